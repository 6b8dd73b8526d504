/*
 * Static helpers that create a BenchmarkRunState and fill it in, where a state holds workload sets
 * that hold workloads, and each of the three levels keeps its own local settings.
 * complementBenchmarkRunState is the main path. It first creates any missing sets and workloads
 * from the repository templates of the selected test items. It then merges, for each workload, the
 * template settings, the caller's environment map and computed builtin values, and applies
 * type-specific adjustments. Finally it removes duplicate or unused settings between levels and
 * lifts shared CPU settings upward. The deprecated builders instead build a state straight from
 * one preset template, and createEnvironmentParameters produces the environment map that
 * complementBenchmarkRunState reads, including the desktop size used to fit resolutions.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.arielle.model.AbstractWorkloadSettingSource;
import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.impl.InfoItemImpl;
import com.nornetec.arielle.model.structure.BenchmarkTest;
import com.nornetec.arielle.model.structure.ChangeBehaviour;
import com.nornetec.arielle.model.structure.PresetTemplate;
import com.nornetec.arielle.model.structure.SettingSource;
import com.nornetec.arielle.model.structure.SettingTemplate;
import com.nornetec.arielle.model.structure.WorkloadSetTemplate;
import com.nornetec.arielle.model.structure.WorkloadTemplate;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestKey;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.productdb.BenchmarkTestDefRepository;
import com.nornetec.arielle.productdb.ClasspathBenchmarkTestDefRepository;
import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BenchmarkRunStateBuilder {

	private static final Logger log = LoggerFactory.getLogger(BenchmarkRunStateBuilder.class);

	/**
	 * Private so the class only serves as a holder of static methods.
	 */
	private BenchmarkRunStateBuilder() {}

	/**
	 * Creates a state whose test info items come from every benchmark test, and every custom test,
	 * that the DLC definitions for this product and UI version provide. Each item starts with
	 * TestRunType.NONE, and no sets or workloads are created here, so callers still have to choose
	 * run types and complement the state.
	 */
	public static BenchmarkRunState getIntialBenchmarkRunState(final Product product, final Version dialogUiVersion) {
		BenchmarkRunState state = new BenchmarkRunState(product, dialogUiVersion);
		ImmutableList.Builder<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder = new ImmutableList.Builder<>();

		// Test definitions are read from the classpath relative to this class, not from a
		// repository passed in by the caller.
		ClasspathBenchmarkTestDefRepository testRepository =
				new ClasspathBenchmarkTestDefRepository(BenchmarkRunStateBuilder.class);

		ImmutableList<DlcDefinition> dlcDefinitions =
				testRepository.findDlcDefinitions(new ProductVersionKey(product, dialogUiVersion));

		// Pairs are gathered in an ImmutableSet, so pairs equal under Pair.equals yield one item,
		// and the items follow the set's insertion order.
		ImmutableSet.Builder<Pair<TestAndPresetType, Version>> benchmarkVersionTupleBuilder = new ImmutableSet.Builder<>();
		for (DlcDefinition dlcDefinition : dlcDefinitions) {
			for (DlcProvidedBenchmarkTest providedBenchmarkTest : dlcDefinition.getProvidedBenchmarkTests()) {

				// The version is wrapped once and shared by the test and its custom test, so both
				// items carry the same DLC version.
				Version dlcVersion = new Version(providedBenchmarkTest.getVersion());
				benchmarkVersionTupleBuilder
						.add(Pair.makePair(providedBenchmarkTest.getBenchmarkTest(), dlcVersion));
				// A custom test is optional; when present it becomes its own pair at the same
				// version.
				if (providedBenchmarkTest.getCustomTest() != null) {
						benchmarkVersionTupleBuilder
								.add(Pair.makePair(providedBenchmarkTest.getCustomTest(), dlcVersion));
				}
			}
		}

		for (Pair<TestAndPresetType, Version> testVersionTuple : benchmarkVersionTupleBuilder.build()) {
			BenchmarkTestVersion benchmarkTestVersion =
					new BenchmarkTestVersion(testVersionTuple.first, testVersionTuple.second);
			BenchmarkTestInfoItem testInfoItem =
					new BenchmarkTestInfoItem(benchmarkTestVersion, TestRunType.NONE);
			benchmarkTestInfoListBuilder.add(testInfoItem);
		}

		state.setBenchmarkTestInfoItems(benchmarkTestInfoListBuilder.build());
		return state;
	}

	/**
	 * Finds all default WorkloadSetTypes allowed by the testRepository for the BenchmarkTests/Presets in benchmarkTestInfoItem list
	 * (state/testRepository), then adds the allowed defaults of found WorkloadSetTypes to the state.
	 */
	public static void addDefaultWorkloadSets(final BenchmarkRunState state,
			final BenchmarkTestDefRepository testRepository, final boolean runDemo) {
		// Only emptiness is checked here; items whose run type is not selected are skipped in the
		// loop, so they contribute no sets.
		List<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder = state.getBenchmarkTestInfoItems();
		if (benchmarkTestInfoListBuilder.isEmpty()) {
			throw new IllegalArgumentException("No BenchmarkTestInfoItems found! You should define at least one with an EXPLICIT " +
					"testRunType to complement a BenchmarkRunState");
		}
		for (BenchmarkTestInfoItem benchmarkTestInfoItem : benchmarkTestInfoListBuilder) {
			if (!benchmarkTestInfoItem.getTestRunType().isSelectedToRun()) {
				continue;
			}
			TestAndPresetType testType = benchmarkTestInfoItem.getTestAndPresetType();
			// getProductVersion builds the key, so a state product version of "0" makes the lookup
			// use this item's own test version.
			BenchmarkTestKey testKey =
					new BenchmarkTestKey(state.getProduct(), getProductVersion(state, benchmarkTestInfoItem), testType);
			ImmutableList<WorkloadSetTemplate> workloadSetTemplates = testRepository.findWorkloadSetRuns(testKey);

			for (WorkloadSetTemplate setTemplate : workloadSetTemplates) {
				// getWorkloadSet reports a missing set with IllegalArgumentException, which is
				// treated like a null result; only then is a new set built. An existing set of
				// this type is left untouched, even if it lacks some of the template's workloads.
				WorkloadSet newSet = null;
				try {
					newSet = state.getWorkloadSet(setTemplate.getType());
				} catch (IllegalArgumentException e) {
					log.trace("WorkloadSetType not found, complementing set {}", setTemplate.getType());
				}
				if (newSet == null) {
					newSet = new WorkloadSet(setTemplate.getType(), state);
					// The demo check looks for DEMO in the upper-cased set type name. When runDemo
					// is false, such a set is dropped before its workloads are created and before
					// it is added to the state's selected types and sets.
					if (setTemplate.getType().getName().toUpperCase().contains("DEMO") && !runDemo) {
						log.info("skipping demo workload set {}, because not demo", setTemplate.getType());
						continue;
					}
					for (WorkloadTemplate workloadTemplate : setTemplate.getWorkloads()) {
						Workload workload = new Workload(workloadTemplate.getType(), newSet);
						newSet.addWorkload(workload);
					}
					// Recording the type as selected means that complementWithWorkloads, which
					// filters by the state's selected types, later treats this set as chosen.
					state.addSelectedWorkloadSetType(newSet.getType());
					state.addSet(newSet);
				}
			}
		}
	}

	/**
	 * @deprecated Use {@link #complementBenchmarkRunState(BenchmarkRunState, BenchmarkTestDefRepository, WorkloadSelector, Version.Bitness, Map)} instead.
	 */
	@Deprecated
	public static void complementBenchmarkRunState(final BenchmarkRunState state,
			final BenchmarkTestDefRepository testRepository, final boolean runDemo, final int threadNumber,
			final String resourceRoot) {
		// Adapts the old signature. Demo workload types run only when runDemo is true. Bitness
		// UNKNOWN means the x86 binary key is used and RUN_IN_32_BIT_MODE becomes "false". The
		// environment map comes from the two-argument createEnvironmentParameters, so the desktop
		// size is 0 x 0.
		complementBenchmarkRunState(state, testRepository, new WorkloadSelector() {
			@Override
			public boolean inSelectedToRun(WorkloadType type) {
				if (type.isDemo()) {
					return runDemo;
				}
				return true;
			}
		}, Version.Bitness.UNKNOWN, createEnvironmentParameters(threadNumber, resourceRoot));
	}

	/**
	 * Completes every workload of the state with validated settings and then tidies the setting
	 * tree. For each workload, the template settings are copied, builtin and environment values
	 * are validated into the copies, and the workload's earlier settings are merged against them.
	 * Throws IllegalArgumentException when a selected workload has no template or a value breaks
	 * an immutable or value-set rule. Throws RuntimeException when neither a specific DLC name nor
	 * DLC_NAME exists.
	 */
	public static void complementBenchmarkRunState(final BenchmarkRunState state,
			final BenchmarkTestDefRepository testRepository, final WorkloadSelector workloadSelector,
			final Version.Bitness bitness, final Map<SettingType, String> environmentSettings) {

		List<String> updateErrors = Lists.newArrayList();
		Product product = state.getProduct();
		Version productVersion = state.getProductVersion();

		/*
		 * Create a list of all BenchmarkTests and Presets to be run, and set the
		 * (correct) version number to each benchmark.
		 */
		List<BenchmarkTestInfoItem> testInfoItems = getTestInfoItems(state);
		// Test versions are written into the items before any lookup below, because with a product
		// version of "0" the friendly-workload and workload-set lookups key on these item
		// versions.
		setTestVersions(testInfoItems, testRepository, product, productVersion);

		// Maps each workload type of the selected tests' presets to its template; the map's
		// insertion order is also the run order used when sorting below.
		Map<WorkloadType, WorkloadTemplate> friendlyWorkloads = getListOfFriendlyWorkloads(product,
				productVersion, testInfoItems, testRepository);
		// Missing sets and workloads are created before the state's workloads are collected, so
		// workloads added here are completed in the same pass.
		complementWithWorkloads(testInfoItems, state.getSelectedWorkloadSetTypes(), state, testRepository);

		Map<WorkloadType, Workload> workloadsToRun = getSortedListOfWorkloadsToRun(state,
				friendlyWorkloads);

		// One result id per call, shared by every workload completed in this pass.
		String resultId = UUID.randomUUID().toString();
		// The loop walks a freshly built sorted map, so removing a workload from the state inside
		// it does not change the iteration.
		for (Workload workload : workloadsToRun.values()) {
			if (!workloadSelector.inSelectedToRun(workload.getType())) {
				log.trace("removing workload {} as it is not selected to run", workload.getType());
				state.removeWorkload(workload);
				continue;
			}

			// Reached only for selected workloads; a selected type missing from every selected
			// preset makes getFriendlyWorkload throw.
			final WorkloadTemplate template = getFriendlyWorkload(friendlyWorkloads, workload.getType());

			// Work on copies of the template settings
			ImmutableList<ConcreteSetting> oldSettings = workload.getSettings();
			List<SettingTemplate> allowedSettings = copy(template.getSettings());

			// The resource root followed by dlc and a trailing separator. For a root of /res on a
			// system whose separator is /, this gives /res/dlc/, and a DLC name abc then gives
			// /res/dlc/abc.
			String dlcFolder = environmentSettings.get(SettingType.WORKLOAD_RESOURCE_ROOT) + File.separator + "dlc" + File.separator;
			// Each DLC name falls back to the generic DLC_NAME template when its specific type is
			// absent; if neither exists, findFriendly throws.
			SettingTemplate workloadDlcName = findFriendlyOr(SettingType.WORKLOAD_DLC_NAME, allowedSettings,
					SettingType.DLC_NAME);
			SettingTemplate resourceDlcName = findFriendlyOr(SettingType.RESOURCE_DLC_NAME, allowedSettings,
					SettingType.DLC_NAME);
			String resourceDirectory = dlcFolder + resourceDlcName.getStringValue();
			String workloadDlcFolder = dlcFolder + workloadDlcName.getStringValue();

			// Only BIT64 selects the x64 binary; BIT32 and UNKNOWN both use the x86 one. A
			// template without that binary setting yields null, and then no LAUNCH_BINARY, BINARY
			// or DLC_DIRECTORY entries are added.
			SettingTemplate binarySetting = findFriendlyOrNull(bitness == Version.Bitness.BIT64 ?
					SettingType.LAUNCH_BINARY_X64 : SettingType.LAUNCH_BINARY_X86, allowedSettings);

			ImmutableMap.Builder<SettingType, String> builtinSettings = ImmutableMap.builder();
			if(binarySetting != null) {
				// The template path uses / and is converted to the platform separator. On a system
				// whose separator is \, a value bin/app.exe becomes bin\app.exe appended to the
				// workload DLC folder.
				builtinSettings.put(SettingType.LAUNCH_BINARY, workloadDlcFolder +  File.separator
							+ binarySetting.getStringValue().replace('/', File.separatorChar));
				builtinSettings.put(SettingType.BINARY, workloadDlcFolder +  File.separator
							+ binarySetting.getStringValue().replace('/', File.separatorChar));
				builtinSettings.put(SettingType.DLC_DIRECTORY, dlcFolder);
			}

			// ImmutableMap.Builder throws IllegalArgumentException on build() when a key was put
			// twice. environmentSettings therefore must not contain keys put here, such as
			// RESULT_ID, RESOURCE_DIRECTORY or LAUNCH_BINARY.
			builtinSettings.putAll(environmentSettings);
			builtinSettings.put(SettingType.RUN_IN_32_BIT_MODE, Boolean.toString(bitness == Version.Bitness.BIT32));
			builtinSettings.put(SettingType.RESULT_ID, resultId);
			builtinSettings.put(SettingType.RESOURCE_DIRECTORY, resourceDirectory);
			builtinSettings.put(SettingType.WORKLOAD_NAME, workload.getType().getName());
			builtinSettings.put(SettingType.SET_NAME, workload.getParentWorkload().getType().getName());
			// PRESET is added only when the workload type has a preset, using its short name.
			if(workload.getType().getPreset() != null)
				builtinSettings.put(SettingType.PRESET, workload.getType().getPreset().getShortName());

			// Order matters. Stale settings are dropped first, builtins are validated into the
			// template copies so the copies carry environment values, and then the old settings
			// are merged against those copies. Only after that do the type-specific handlers and
			// value sources adjust the merged result.
			removeUnknownSettings(allowedSettings, oldSettings, workload);
			validateAndMerge(allowedSettings, builtinSettings.build());
			validateAndMerge(allowedSettings, oldSettings, workload);
			handleHaswellDeviceSettings(workload, environmentSettings);
			handleApiOverheadSettings(workload);
			// A second build of the same builder, so the value sources see exactly the entries
			// validated above.
			handleValueSources(allowedSettings, builtinSettings.build(), workload);
			handleTimeSpySettings(state, workload);
			handleVRMarkSettings(state, workload, environmentSettings);
			handleImageQualitySettings(state, workload);
		}

		/*
		 * Remove settings from workloads and sets if their exact equivalent
		 * is found in the state.
		 */
		for (ConcreteSetting localSetting : state.getLocalSettings()) {
			for (Workload anyWorkload : state.getAllWorkloads()) {
				clearDeepEqualSettingFrom(localSetting, anyWorkload);
			}
			for (WorkloadSet workloadSet : state.getSets()) {
				clearDeepEqualSettingFrom(localSetting, workloadSet);
			}
		}

		/*
		 * Remove settings from workloads if their exact equivalent is found in their set.
		 */
		for (WorkloadSet set : state.getSets()) {
			for (ConcreteSetting setSetting : set.getLocalSettings()) {
				for (Workload workloadInSet : set.getWorkloads()) {
					clearDeepEqualSettingFrom(setSetting, workloadInSet);
				}
			}
		}

		// Drops state settings that no workload's getSettings() contains as the very same object,
		// then does the same for each set against its own workloads.
		clearNotNeededSettings(state, state.getAllWorkloads());
		for (WorkloadSet workloadSet : state.getSets()) {
			clearNotNeededSettings(workloadSet, workloadSet.getWorkloads());
		}

		// Remove state and set settings equal to a workload setting; the last preWorkloadAppsToRun found goes to the state
		ConcreteSetting setting = new ConcreteSetting(SettingType.PRE_WORKLOAD_APPS_TO_RUN, new String[0]);
		// The state receives this empty-array value when no workload holds
		// PRE_WORKLOAD_APPS_TO_RUN.
		for (Workload workload : state.getAllWorkloads()) {
			for (ConcreteSetting concreteSetting : workload.getLocalSettings()) {
				if (concreteSetting.getType() == SettingType.PRE_WORKLOAD_APPS_TO_RUN) {
					setting = concreteSetting;
				}
				// Each workload setting removes deep-equal copies from the state and from the
				// workload's own set, so that value stays only at the workload level.
				clearDeepEqualSettingFrom(concreteSetting, state);
				clearDeepEqualSettingFrom(concreteSetting, workload.getParentWorkload());
			}
		}
		for (WorkloadSet workloadSet : state.getSets()) {
			for (ConcreteSetting concreteSetting : workloadSet.getLocalSettings()) {
				clearDeepEqualSettingFrom(concreteSetting, state);
			}
		}

		// Lifting runs bottom-up, first from workloads into their set and then from sets into the
		// state, so a CPU setting shared by every workload of every set can end up on the state.
		for (WorkloadSet workloadSet : state.getSets()) {
			restructureSettingToParent(workloadSet.getWorkloads());
		}

		restructureSettingToParent(state.getSets());

		// Set after the cleanup and lifting passes, so those passes cannot remove the chosen value
		// from the state.
		state.setSetting(setting);

		if (log.isTraceEnabled()) {
			printAllSettings(state);
		}

		// Installed workload versions come from the product's dependency properties file.
		addVersionInformation(state);

		if (!updateErrors.isEmpty()) {
			throw new IllegalArgumentException(updateErrors.toString());
		}
	}

	/**
	 * Acts only for a workload holding VR_RENDERING_RESOLUTION. That setting is copied onto the
	 * state, and then every workload's RENDERING_RESOLUTION is fitted to the desktop. Fitting
	 * again leaves sizes unchanged, because a fitted size already fits and the scale is capped at
	 * 1.0.
	 */
	private static void handleVRMarkSettings(BenchmarkRunState state, Workload workload,
			Map<SettingType, String> environmentSettings) {
		if(workload.getSettingByType(SettingType.VR_RENDERING_RESOLUTION) != null) {
			state.setSetting(workload.getSettingByType(SettingType.VR_RENDERING_RESOLUTION));
			fixDisplayResolutionOnSmallScreens(state, environmentSettings);
			// For VR experience workload types, scene audio follows IS_AUDIO_ENABLED, taken from
			// the workload when present and from the state otherwise. With neither,
			// IS_SCENE_AUDIO_ENABLED is not set.
			if (WorkloadType.VR_EXPERIENCE_TYPES.contains(workload.getType())) {
				ConcreteSetting enabled = workload.getSettingByType(SettingType.IS_AUDIO_ENABLED) == null ?
						state.getSettingByType(SettingType.IS_AUDIO_ENABLED) : workload.getSettingByType(SettingType.IS_AUDIO_ENABLED);
				if (enabled != null) {
					workload.setSetting(new ConcreteSetting(SettingType.IS_SCENE_AUDIO_ENABLED, enabled.getBooleanValue()));
				}
			}
		}
	}

	/**
	 * Normalises USE_SECONDARY_COMMAND_BUFFERS for the API overhead custom workloads, on the
	 * workload, its parent and its parent's parent alike. An empty value removes the setting at
	 * all three levels. false and true, in any letter case, become "0" and "1", and any other
	 * value is left as is.
	 */
	private static void handleApiOverheadSettings( Workload workload ) {
		if (isApiOverheadWorkload(workload)) {
			ConcreteSetting useScb = workload.getSettingByType( SettingType.USE_SECONDARY_COMMAND_BUFFERS);
			if ( useScb != null ) {
				if ( useScb.getStringValue().isEmpty() ) {
					workload.removeSettingByType( SettingType.USE_SECONDARY_COMMAND_BUFFERS );
					workload.getParent().removeSettingByType( SettingType.USE_SECONDARY_COMMAND_BUFFERS );
					workload.getParent().getParent().removeSettingByType( SettingType.USE_SECONDARY_COMMAND_BUFFERS );
				} else if ( useScb.getStringValue().toLowerCase( Locale.ROOT ).equals( "false" )) {
					workload.setSetting( new ConcreteSetting( SettingType.USE_SECONDARY_COMMAND_BUFFERS, "0" ));
					workload.getParent().setSetting( new ConcreteSetting( SettingType.USE_SECONDARY_COMMAND_BUFFERS, "0" ));
					workload.getParent().getParent().setSetting( new ConcreteSetting( SettingType.USE_SECONDARY_COMMAND_BUFFERS, "0" ));
				} else if ( useScb.getStringValue().toLowerCase( Locale.ROOT ).equals( "true" )) {
					workload.setSetting(new ConcreteSetting(SettingType.USE_SECONDARY_COMMAND_BUFFERS, "1"));
					workload.getParent().setSetting(new ConcreteSetting(SettingType.USE_SECONDARY_COMMAND_BUFFERS, "1"));
					workload.getParent().getParent().setSetting(new ConcreteSetting(SettingType.USE_SECONDARY_COMMAND_BUFFERS, "1"));
				}
			}
		}
	}

	/**
	 * True only for the nine *_CUSTOM workload types compared here.
	 */
	private static boolean isApiOverheadWorkload(Workload workload) {
		return workload.getType() == WorkloadType.FARANDOLE_VULKAN_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_OPENGL_ES_30_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_DX11_1_MULTI_THREADED_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_DX11_1_SINGLE_THREADED_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_DX11_MULTI_THREADED_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_DX11_SINGLE_THREADED_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_DX12_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_FT1_CUSTOM ||
				workload.getType() == WorkloadType.FARANDOLE_MANTLE_CUSTOM;
	}

	/**
	 * Only values above zero count, so null, 0 and negative values all read as no frame sequence.
	 */
	private static boolean settingHasNonZeroValue( ConcreteSetting setting ) {
		return setting != null && setting.getIntValue() > 0;
	}

	/**
	 * One bound above zero on either level is enough. Only the workload's audio flags change, and
	 * nothing turns them back on when every bound is zero or missing.
	 */
	private static void handleImageQualitySettings( BenchmarkRunState state, Workload workload ) {
		ConcreteSetting workloadFrameSequenceBegin = workload.getSettingByType( SettingType.FRAME_SEQUENCE_BEGIN );
		ConcreteSetting workloadFrameSequenceEnd = workload.getSettingByType( SettingType.FRAME_SEQUENCE_END );
		ConcreteSetting workloadFrameSequenceOutputBegin = workload.getSettingByType( SettingType.FRAME_OUTPUT_SEQUENCE_BEGIN );
		ConcreteSetting workloadFrameSequenceOutputEnd = workload.getSettingByType( SettingType.FRAME_OUTPUT_SEQUENCE_END );

		ConcreteSetting stateFrameSequenceBegin = state.getSettingByType( SettingType.FRAME_SEQUENCE_BEGIN );
		ConcreteSetting stateFrameSequenceEnd = state.getSettingByType( SettingType.FRAME_SEQUENCE_END );
		ConcreteSetting stateFrameSequenceOutputBegin = state.getSettingByType( SettingType.FRAME_OUTPUT_SEQUENCE_BEGIN );
		ConcreteSetting stateFrameSequenceOutputEnd = state.getSettingByType( SettingType.FRAME_OUTPUT_SEQUENCE_END );

		// Audio is turned off when a frame sequence is requested on either the state or the workload
		if( settingHasNonZeroValue( stateFrameSequenceBegin ) || settingHasNonZeroValue( stateFrameSequenceEnd ) ||
				settingHasNonZeroValue( stateFrameSequenceOutputBegin ) || settingHasNonZeroValue( stateFrameSequenceOutputEnd ) ||
				settingHasNonZeroValue( workloadFrameSequenceBegin ) || settingHasNonZeroValue( workloadFrameSequenceEnd ) ||
				settingHasNonZeroValue( workloadFrameSequenceOutputBegin ) || settingHasNonZeroValue( workloadFrameSequenceOutputEnd ) )  {
			workload.setSetting( new ConcreteSetting( SettingType.IS_AUDIO_ENABLED, false ));
			workload.setSetting( new ConcreteSetting( SettingType.ENABLE_AUDIO, false ));
		}
	}

	/**
	 * Applies only to WorkloadType.TIME_SPY_WORKLOADS. The CPU custom workload takes CONFIG_PATH
	 * from the state's CPU_CONFIG_PATH when the state has one, and the extreme demo gets a fixed
	 * 3840 x 2160 rendering resolution. Both change an existing setting object, so the workload
	 * must already hold CONFIG_PATH or RENDERING_RESOLUTION.
	 */
	private static void handleTimeSpySettings(BenchmarkRunState state, Workload workload ) {
		if( WorkloadType.TIME_SPY_WORKLOADS.contains( workload.getType() )) {
			if ( workload.getType().equals( WorkloadType.TIME_SPY_CPU_TEST_CUSTOM ) && state.getSettingByType( SettingType.CPU_CONFIG_PATH ) != null) {
				workload.getSettingByType( SettingType.CONFIG_PATH ).setValue( state.getSettingByType( SettingType.CPU_CONFIG_PATH ).getStringValue() );
			} else if (workload.getType().equals( WorkloadType.TIME_SPY_DEMO_EXTREME )) {
					workload.getSettingByType( SettingType.RENDERING_RESOLUTION ).setValue( new Integer[] { 3840, 2160 } );
			}
			// A DRAW_LOADING_SCREEN of false is replaced by a new true setting; true or missing is
			// left alone.
			if (workload.getSettingByType( SettingType.DRAW_LOADING_SCREEN ) != null && !workload.getSettingByType( SettingType.DRAW_LOADING_SCREEN ).getBooleanValue()) {
				workload.removeSettingByType( SettingType.DRAW_LOADING_SCREEN );
				workload.setSetting( new ConcreteSetting( SettingType.DRAW_LOADING_SCREEN, true )) ;
			}
		}
	}

	/**
	 * For the two demo types checked here, a true IS_HASWELL_DEVICE entry sets the rendering
	 * resolution to 1920 x 1080 and TEST_ID to demo_low. Boolean.parseBoolean accepts true in any
	 * letter case; a missing entry or any other text leaves the workload as is.
	 */
	private static void handleHaswellDeviceSettings(Workload workload, Map<SettingType, String> environmentSettings) {
		if( workload.getType().equals( WorkloadType.TIME_SPY_DEMO_CUSTOM ) || workload.getType().equals( WorkloadType.TIME_SPY_DEMO_PERFORMANCE )) {
			if ( environmentSettings.containsKey( SettingType.IS_HASWELL_DEVICE ) && Boolean.parseBoolean( environmentSettings.get( SettingType.IS_HASWELL_DEVICE ) )) {
				Integer[] scaled = { 1920, 1080 };
				workload.removeSettingByType( SettingType.RENDERING_RESOLUTION );
				workload.setSetting( new ConcreteSetting( SettingType.RENDERING_RESOLUTION, scaled ) );
				workload.removeSettingByType( SettingType.TEST_ID );
				workload.setSetting( new ConcreteSetting( SettingType.TEST_ID, "demo_low" ) );
			}
		}
	}

	/**
	 * For each template setting with an onChange value source, computes a new value from the
	 * workload's current value and the builtin settings. Resolution types take the new value
	 * directly. Other types are stored only when the template's value set accepts it. The workload
	 * must hold a setting of each such type, since its value is read without a null check.
	 */
	private static void handleValueSources(List<SettingTemplate> allowedSettings,
                                           ImmutableMap<SettingType, String> builtInSettings, Workload workload) {
		for( SettingTemplate setting : allowedSettings ) {
			ChangeBehaviour changeBehaviour = setting.getOnChange();
			if(changeBehaviour != null) {
				if(changeBehaviour.getValueSource() != null) {
					Object initialValue = workload.getSettingByType( setting.getType() ).getValue();
					Object newValue = changeBehaviour.getValueSource().valueFor(initialValue, builtInSettings);
					if( setting.getType().equals( SettingType.RENDERING_RESOLUTION )
							|| setting.getType().equals( SettingType.VR_RENDERING_RESOLUTION )) {
						workload.removeSettingByTypeWithParentResolution( setting.getType() );
						workload.setSetting( new ConcreteSetting( setting.getType(), newValue ) );
					}
					else {
						// trySet works on the template copy, so on success toModelSetting carries
						// the new value; on failure the workload is not touched.
						if( setting.getValueSet().trySet( newValue )) {
							workload.removeSettingByTypeWithParentResolution( setting.getType() );
							workload.setSetting(setting.toModelSetting());
						}
					}

				}
			}
		}
	}

	/**
	 * For each old setting whose type has no template, walks from the workload up through its
	 * parents. It removes the setting at every level whose local value has the same string form. A
	 * level holding a different value for that type keeps it, and settings of known types are
	 * never touched here.
	 */
	private static void removeUnknownSettings(List<SettingTemplate> allowedSettings,
                                              List<ConcreteSetting> oldSettings, Workload workload) {
		for (ConcreteSetting old : oldSettings) {

			boolean isKnown = false;
			for (SettingTemplate model : allowedSettings) {
				if (model.getType() == old.getType()) {
					isKnown = true;
					break;
				}
			}

			SettingSource currentSettingSource = workload;

			while (currentSettingSource != null && !isKnown) {
				ConcreteSetting compareSetting = SettingUtil.findSettingByType(currentSettingSource.getLocalSettings(), null, old.getType());
				if (compareSetting != null && compareSetting.getStringValue().equals(old.getStringValue())) {
					currentSettingSource.removeSettingByType(old.getType());
				}
				currentSettingSource = currentSettingSource.getParent();
			}
		}
	}

	/**
	 * Replaces each item's test version with the one from the preset template found under the
	 * state's product version, which is used as given.
	 */
	private static void setTestVersions(List<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder,
			BenchmarkTestDefRepository testRepository, Product product, Version productVersion) {
		for (BenchmarkTestInfoItem testItem : benchmarkTestInfoListBuilder) {
			BenchmarkTestKey testKey = new BenchmarkTestKey(product, productVersion, testItem.getTestAndPresetType());
			BenchmarkTest test = testRepository.get(testKey);
			PresetTemplate presetTemplate = test.getPresetTemplate(testItem.getTestAndPresetType());
			testItem.getBenchmarkTestVersion().setVersion(presetTemplate.getTestVersion());
		}
	}

	/**
	 * The returned list cannot grow, but the copied templates can still have their values set,
	 * which validateAndMerge relies on.
	 */
	private static List<SettingTemplate> copy(ImmutableList<SettingTemplate> settings) {
		ImmutableList.Builder<SettingTemplate> list = ImmutableList.builder();

		for (SettingTemplate setting : settings) {
			list.add(setting.copy());
		}
		return list.build();
	}

	/**
	 * Throws IllegalArgumentException naming the type when no selected test's preset defines it.
	 */
	private static WorkloadTemplate getFriendlyWorkload(Map<WorkloadType, WorkloadTemplate> friendlyWorkloads,
			WorkloadType workloadType) {
		WorkloadTemplate friendlyWorkload = friendlyWorkloads.get(workloadType);
		if (friendlyWorkload == null) {
			throw new IllegalArgumentException("Could not find allowed workload with type " + workloadType
					+ "!");
		}
		return friendlyWorkload;
	}

	/**
	 * Checks each builtin entry against the template copy of the same type; entries without a
	 * template are ignored, and equal strings need no action. A differing value is refused for
	 * immutable templates and is otherwise written into the copy through trySetString, where a
	 * refused value throws. Example: THREAD_COUNT "8" against a mutable template holding 4 updates
	 * the copy to 8.
	 */
	private static void validateAndMerge(List<SettingTemplate> settings,
			Map<SettingType, String> builtinSettings) {
		for (Map.Entry<SettingType, String> entry : builtinSettings.entrySet()) {
			SettingTemplate allowed = findFriendlyOrNull(entry.getKey(), settings);
			if (allowed != null) {
				if (!allowed.getStringValue().equals(entry.getValue())) {
					if (allowed.isImmutable()) {
						throw new IllegalArgumentException("Not allowed to change immutable setting "
								+ allowed.getType() + "!");
					}
					if (!allowed.getValueSet().trySetString(entry.getValue())) {
						throw new IllegalArgumentException("Not allowed to set "
								+ (allowed.isImmutable() ? "immutable" : "mutable") + " setting "
								+ allowed.getType() + " to '" + entry.getValue() + "'!");
					}
				}
			}

		}
	}

	/**
	 * Unlike findFriendlyOrNull, a missing type throws RuntimeException.
	 */
	private static SettingTemplate findFriendly(SettingType settingType, List<SettingTemplate> allowedSettings) {
		for (SettingTemplate allowed : allowedSettings) {
			if (allowed.getType() == settingType) {
				return allowed;
			}
		}
		throw new RuntimeException("Could not find friendly setting " + settingType);
	}

	/**
	 * Prefers settingType and falls back to fallbackType, which then must exist.
	 */
	private static SettingTemplate findFriendlyOr(SettingType settingType,
			List<SettingTemplate> allowedSettings, SettingType fallbackType) {
		SettingTemplate allowed = findFriendlyOrNull(settingType, allowedSettings);
		if (allowed != null) {
			return allowed;
		}
		return findFriendly(fallbackType, allowedSettings);
	}

	private static SettingTemplate findFriendlyOrNull(SettingType settingType,
			List<SettingTemplate> allowedSettings) {
		for (SettingTemplate allowed : allowedSettings) {
			if (allowed.getType() == settingType) {
				return allowed;
			}
		}
		return null;
	}

	/**
	 * The first old setting of the type, or null when the workload had none.
	 */
	private static ConcreteSetting findHostile(SettingType settingType, List<ConcreteSetting> oldSettings) {
		for (ConcreteSetting old : oldSettings) {
			if (old.getType() == settingType) {
				return old;
			}
		}
		return null;
	}

	/**
	 * Reconciles each template setting with the workload's previous setting of the same type and
	 * writes the result to the workload. Per type, either the template value is used, or the old
	 * value is kept or normalised through the template's value set, or an invalid mutable value
	 * throws IllegalArgumentException. Old settings whose type has no template are not visited.
	 */
	private static void validateAndMerge(List<SettingTemplate> allowedSettings,
			List<ConcreteSetting> oldSettings, Workload workload) {
		for (SettingTemplate allowed : allowedSettings) {

			ConcreteSetting old = findHostile(allowed.getType(), oldSettings);
			// No previous setting, so the template value is added as is.
			if (old == null) {

				//ADD NEW:
				workload.setSetting(allowed.toModelSetting());

			} else {

				// Loading badge/screen paths always take the template value
				if (allowed.getType() == SettingType.LOADING_BADGE_PATH ||
						allowed.getType() == SettingType.LOADING_SCREEN_PATH ||
						allowed.getType() == SettingType.LOADING_SCREEN_BADGE_PATH) {
					// Overwriting old with the template value first makes the comparison below
					// equal, so these paths always take the equal-value branch.
					old.setValue(allowed.getValue());
				}

				// Equal string forms: the template copy is loaded from the old string and its
				// value written back into old, and a refused value only logs at trace level.
				// Either way, the workload then receives the template's model setting.
				if (allowed.getStringValue().equals(old.getStringValue())) {
					// NO UPDATE NEEDED:
					if (allowed.getValueSet().trySetString(old.getStringValue())) {
						old.setValue(allowed.getValue());
					} else {
						String warning = String.format(
								"could not use invalid value '%s' for %s setting %s!",
								old.getStringValue(), allowed.isImmutable() ? "immutable" : "mutable",
								allowed.getType());
						log.trace(warning);
					}

					workload.setSetting(allowed.toModelSetting());
				} else {

					// A differing value for an immutable template is discarded. The old setting is
					// removed with parent resolution, the template value is set on the workload,
					// and only a trace log records it.
					if (allowed.isImmutable()) {

						// SKIP VITAL PARAMETERS:
						String warning = String.format(
								"not allowed to use '%s' as value for immutable setting %s; the only allowed value is '%s'!",
								old.getStringValue(), old.getType(), allowed.getStringValue());
						workload.removeSettingByTypeWithParentResolution(allowed.getType());
						workload.setSetting(allowed.toModelSetting());
						log.trace("skipping parameter definition due to: {}", warning);

					} else {

						//Time Spy hack
						if (allowed.getType().equals(SettingType.SCALING_MODE) && WorkloadType.TIME_SPY_WORKLOADS.contains(workload.getType()))
							if (old.getValue().equals("stretched")) {
								old.setValue("scaled");
							}

						// Array values are taken as they are
						if (allowed.getValue() instanceof Object[]) {
							workload.setSetting(old);

						} else {

							// A value the template's value set rejects as a string is fatal for
							// mutable settings.
							if (allowed.getValueSet().isValidString(old.getStringValue())) {

								// UPDATE:
								if (!SettingType.MUTABLE_TIME_SPY_AND_SLING_SHOT_CPU_SETTINGS
										.contains(allowed.getType())) {

									// For types outside
									// MUTABLE_TIME_SPY_AND_SLING_SHOT_CPU_SETTINGS, these two CPU
									// custom workload types take the template value, so even a
									// valid old value is dropped, and continue skips the
									// normalisation below.
									if (workload.getType().equals(WorkloadType.TIME_SPY_CPU_TEST_CUSTOM) ||
											workload.getType().equals(WorkloadType.SLING_SHOT_PHYSICS_CUSTOM)) {
										workload.setSetting(allowed.toModelSetting());
										continue;

									} else if (allowed.getType() == SettingType.RENDERING_RESOLUTION || allowed.getType() == SettingType.VR_RENDERING_RESOLUTION) {
										workload.setSetting(old);
										continue;

									}
								}
								// The valid old string is loaded into the template copy, and the
								// copy's value is written back into old, so old ends up in the
								// value set's own form; a refused value is only logged.
								if (allowed.getValueSet().trySetString(old.getStringValue())) {

									old.setValue(allowed.getValue());

								} else {
									String warning = String.format(
											"could not use invalid value '%s' for %s setting %s!",
											old.getStringValue(), allowed.isImmutable() ? "immutable"
													: "mutable", allowed.getType());
									log.error(warning);

								}

							} else {
								String errorMessage = String.format(
										"not allowed to use invalid value '%s' for %s setting %s!",
										old.getStringValue(), allowed.isImmutable() ? "immutable" : "mutable",
										allowed.getType());
								throw new IllegalArgumentException(errorMessage);

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Collects workload templates for every selected item, keyed by workload type, in test, then
	 * set, then workload order. ImmutableMap.Builder throws on build when two selected tests list
	 * the same workload type, so the selected presets must not share workload types.
	 */
	private static Map<WorkloadType, WorkloadTemplate> getListOfFriendlyWorkloads(final Product product,
			final Version productVersion, List<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder,
			BenchmarkTestDefRepository testRepository) {

		ImmutableMap.Builder<WorkloadType, WorkloadTemplate> friendlyWorkloadBuilder = ImmutableMap.builder();
		for (BenchmarkTestInfoItem testItem : benchmarkTestInfoListBuilder) {
			if (!testItem.getTestRunType().isSelectedToRun()) {
				continue;
			}
			// A product version of 0 means the test item's own version is used
			final Version versionUsingPcMarkOnly = productVersion.equals(new Version("0"))?
					testItem.getBenchmarkTestVersion().getVersion() : productVersion;

			TestAndPresetType testType = testItem.getTestAndPresetType();
			BenchmarkTestKey testKey =
					new BenchmarkTestKey(product, versionUsingPcMarkOnly, testType);
			PresetTemplate presetTemplate = testRepository.findPresetRuns(testKey);
			List<WorkloadSetTemplate> setsToRunBuilder = presetTemplate.getWorkloadSets();

			for (WorkloadSetTemplate setTemplate : setsToRunBuilder) {
				for (WorkloadTemplate workloadTemplate : setTemplate.getWorkloads()) {
					friendlyWorkloadBuilder.put(workloadTemplate.getType(), workloadTemplate);
				}
			}
		}
		return friendlyWorkloadBuilder.build();
	}

	private static ImmutableMap<WorkloadType, Workload> getListOfWorkloadsToRun(BenchmarkRunState state) {
		return state.getAllWorkloadsMap();
	}

	/**
	 * Orders the state's workloads by their position in friendlyWorkloads. A type absent from that
	 * map gets index -1 and sorts ahead of all known ones. For example, the order [A, B, C] with
	 * state workloads {C, X, A} gives X, A, C.
	 */
	private static ImmutableMap<WorkloadType, Workload> getSortedListOfWorkloadsToRun(
			BenchmarkRunState state, Map<WorkloadType, WorkloadTemplate> friendlyWorkloads) {
		Map<WorkloadType, Workload> oldNeededWorkloads = getListOfWorkloadsToRun(state);

		final List<WorkloadType> friendlyWorkloaOrder = ImmutableList.copyOf(friendlyWorkloads.keySet());

		List<WorkloadType> workloadTypes = new ArrayList<>(oldNeededWorkloads.keySet());
		Collections.sort(workloadTypes, new Comparator<WorkloadType>() {
			@Override
			public int compare(WorkloadType o1, WorkloadType o2) {
				return friendlyWorkloaOrder.indexOf(o1) - friendlyWorkloaOrder.indexOf(o2);
			}
		});

		ImmutableMap.Builder<WorkloadType, Workload> sortedWorkloadsBuilder = ImmutableMap.builder();
		for (WorkloadType workloadType : workloadTypes) {
				sortedWorkloadsBuilder.put(workloadType, oldNeededWorkloads.get(workloadType));
		}
		return sortedWorkloadsBuilder.build();
	}

	/**
	 * Only emptiness is checked; each caller examines the items' run types itself.
	 */
	private static List<BenchmarkTestInfoItem> getTestInfoItems(BenchmarkRunState state) {
		List<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder = state.getBenchmarkTestInfoItems();
		if (benchmarkTestInfoListBuilder.isEmpty()) {
			throw new IllegalArgumentException("No BenchmarkTestInfoItems found! You should define at least one with an EXPLICIT " +
					"testRunType to complement a BenchmarkRunState");
		}
		return benchmarkTestInfoListBuilder;
	}

	/**
	 * For each selected test item, creates sets missing from the state and adds to existing sets
	 * any template workloads they lack. A non-empty selectedWorkloadSetTypes limits the work to
	 * those types, while an empty one means every template set. The argument is an ImmutableSet,
	 * so types added to the state's selection here do not widen the filter, and no demo sets are
	 * skipped.
	 */
	private static void complementWithWorkloads(List<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder,
			ImmutableSet<WorkloadSetType> selectedWorkloadSetTypes, BenchmarkRunState state,
			BenchmarkTestDefRepository testRepository) {

		for (BenchmarkTestInfoItem benchmarkTestInfoItem : benchmarkTestInfoListBuilder) {
			if (!benchmarkTestInfoItem.getTestRunType().isSelectedToRun()) {
				continue;
			}
			TestAndPresetType testType = benchmarkTestInfoItem.getTestAndPresetType();
			BenchmarkTestKey testKey =
					new BenchmarkTestKey(state.getProduct(), getProductVersion(state, benchmarkTestInfoItem), testType);
			ImmutableList<WorkloadSetTemplate> workloadSetTemplates = testRepository.findWorkloadSetRuns(testKey);

			for (WorkloadSetTemplate setTemplate : workloadSetTemplates) {
				WorkloadSet set = null;
				try {
					set = state.getWorkloadSet(setTemplate.getType());
				} catch (IllegalArgumentException ignored) {}

				if (!selectedWorkloadSetTypes.isEmpty() && !selectedWorkloadSetTypes.contains(setTemplate.getType())) {
					continue;
				}

				if (set == null) {
					set = new WorkloadSet(setTemplate.getType(), state);
					for (WorkloadTemplate workloadTemplate : setTemplate.getWorkloads()) {
						Workload workload = new Workload(workloadTemplate.getType(), set);
						set.addWorkload(workload);
					}
					state.addSelectedWorkloadSetType(set.getType());
					state.addSet(set);
				} else {
					for (WorkloadTemplate workloadTemplate : setTemplate.getWorkloads()) {
						// Workloads already in the set keep their object and settings; only
						// missing types are appended.
						if (set.getWorkloadByType(workloadTemplate.getType()) != null) {
							continue;
						}
						Workload workload = new Workload(workloadTemplate.getType(), set);
						set.addWorkload(workload);
					}
				}
			}
		}
	}

	/**
	 * Stores the hashed license key as the UPGRADE_KEY info, creating ApplicationInfo when the
	 * state has none. LICENSE_KEY is replaced only on the state and on workloads where
	 * getSettingByType finds one. Sets are not updated, and no new LICENSE_KEY is added.
	 */
	private static void addLicenseKey(LicenseInfo licenseInfo, BenchmarkRunState startingState) {
		ApplicationInfo applicationInfo = startingState.getApplicationInfo();
		if (applicationInfo == null) {
			applicationInfo = new ApplicationInfo();
			startingState.setApplicationInfo(applicationInfo);
		}
		String key = licenseInfo.getLicenseKey().getHashedKey();
		applicationInfo.setInfo(new InfoItemImpl(InfoItemType.UPGRADE_KEY, key));

		ConcreteSetting licenseKeySetting = startingState.getSettingByType(SettingType.LICENSE_KEY);
		if (licenseKeySetting != null) {
			startingState.setSetting(new ConcreteSetting(SettingType.LICENSE_KEY, key));
		}

		for (Workload workload : startingState.getAllWorkloads()) {
			licenseKeySetting = workload.getSettingByType(SettingType.LICENSE_KEY);
			if (licenseKeySetting != null) {
				workload.setSetting(new ConcreteSetting(SettingType.LICENSE_KEY, key));
			}
		}

	}

	/**
	 * Returns the state's product version unless it equals Version "0", in which case the item's
	 * test version is used; this matches the rule in getListOfFriendlyWorkloads.
	 */
	private static Version getProductVersion(BenchmarkRunState state, BenchmarkTestInfoItem benchmarkTestInfoItem) {
		Version versionUsingPcMarkOnly = state.getProductVersion();
		log.debug("version number from applicationInfo {}", versionUsingPcMarkOnly.toString());
		if (versionUsingPcMarkOnly.equals(new Version("0"))) {
			log.debug("no version number from applicationInfo because it was 0");
			versionUsingPcMarkOnly = benchmarkTestInfoItem.getBenchmarkTestVersion().getVersion();
			log.debug("version number from testInfoItem {}", versionUsingPcMarkOnly.toString());
		}
		return versionUsingPcMarkOnly;
	}

	/**
	 * Logs at trace level the state's local settings, then those of each set and each of its
	 * workloads; only local settings are printed at each level.
	 */
	private static void printAllSettings(BenchmarkRunState state) {
		log.trace("BenchmarkRunState settings: ");
		printSettings(state);
		for (WorkloadSet workloadSet: state.getSets()) {
			log.trace("Set {} settings: ", workloadSet.getType());
			printSettings(workloadSet);
			for (Workload workload: workloadSet.getWorkloads()) {
				log.trace("workload {} settings: ", workload.getType());
				printSettings(workload);
			}
		}
	}

	/**
	 * Moves a setting of a source to its parent when every sibling has a deep equal setting
	 * and the setting type is one of the mutable Time Spy and Sling Shot CPU settings.
	 * A sibling holding the same setting with a different value keeps the setting where it is.
	 */
	private static void restructureSettingToParent( ImmutableList<? extends SettingSource<ConcreteSetting>> sources) {
		for (SettingSource<ConcreteSetting> source : sources) {
			SettingSource parent = source.getParent();
			nextLocalSetting:
			for (ConcreteSetting localSetting : source.getLocalSettings()) {

				// Set when some sibling has no setting equal to this one, so the value is not
				// shared by every sibling.
				boolean sibblingsHaveSplitSettingValue = false;

				for( SettingSource<ConcreteSetting> relative : sources ) {

					if( relative == source ) {
						continue;
					}

					boolean relativeHasEqualSetting = false;

					for( ConcreteSetting relativeSetting : relative.getLocalSettings() ) {

						// An equals match that is not deep-equal means a sibling holds this
						// setting with another value, so the labelled continue leaves the setting
						// where it is.
						if( relativeSetting.equals( localSetting )) {
							if( relativeSetting.deepEquals( localSetting )) {
								relativeHasEqualSetting = true;
							}
							else {
								continue nextLocalSetting;
							}
						}
					}

					if( !relativeHasEqualSetting ) {
						sibblingsHaveSplitSettingValue = true;
					}
				}

				// With a single source there are no siblings, so each of its settings whose type
				// is in the mutable CPU set moves to the parent.
				if( !sibblingsHaveSplitSettingValue && SettingType.MUTABLE_TIME_SPY_AND_SLING_SHOT_CPU_SETTINGS.contains( localSetting.getType() )) {
					source.removeSettingByType( localSetting.getType() );
					parent.setSetting( localSetting );
				}
			}
		}
	}

	private static void printSettings(AbstractWorkloadSettingSource settingSource) {
		for (ConcreteSetting setting: settingSource.getLocalSettings()) {
			log.trace("    {} -> {}", setting.getType(), setting.getStringValue());
		}
	}

	/**
	 * Removes from the source every local setting deep-equal to the given one; the given setting
	 * itself is not changed.
	 */
	private static void clearDeepEqualSettingFrom(ConcreteSetting workloadSetting, AbstractWorkloadSettingSource workload) {
		for (ConcreteSetting concreteSetting : workload.getLocalSettings()) {
			if (concreteSetting.deepEquals(workloadSetting)) {
				workload.removeSettingByType(concreteSetting.getType());
			}
		}
	}

	private static void clearNotNeededSettings(AbstractWorkloadSettingSource workload, ImmutableList<? extends AbstractWorkloadSettingSource> sources) {
		// Remove local settings that none of the given sources resolve to (compared by identity).
		for (ConcreteSetting concreteSetting : workload.getLocalSettings()) {
			boolean found = false;
			for (AbstractWorkloadSettingSource source : sources) {
				for (Object sourceConcreteSetting : source.getSettings()) {
					// Identity comparison, so an equal but separate object in a source does not
					// keep the setting.
					if (sourceConcreteSetting == concreteSetting) {
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
			if (!found) {
				workload.removeSettingByType(concreteSetting.getType());
			}
		}
	}

	/**
	 * Adds the complementary tests of every test info item to the state as implicit tests,
	 * or marks already present but unselected ones as implicit.
	 */
	public static void complementBenchmarkTests(BenchmarkRunState state) {

		for (BenchmarkTestInfoItem testInfoItem : state.getBenchmarkTestInfoItems()) {
			for (TestAndPresetType testAndPreset : TestDb.findComplementaryTestBaseTests(testInfoItem.getTestAndPresetType())) {
				BenchmarkTestInfoItem complementTest = state.findBenchmarkTestInfoItem(testAndPreset);
				if (complementTest != null) {
					if (!complementTest.isSelectedToRun()) {
						complementTest.setTestRunType(TestRunType.IMPLICIT);
					}
				} else {
					// A newly added complementary test takes the version of the item that requires
					// it.
					Version v = testInfoItem.getBenchmarkTestVersion().getVersion();
					BenchmarkTestVersion btv = new BenchmarkTestVersion(testAndPreset, v);
					BenchmarkTestInfoItem newTest = new BenchmarkTestInfoItem(btv, TestRunType.IMPLICIT);
					state.addBenchmarkTestInfoitem(newTest);
				}
			}
		}
	}

	/**
	 * Each key of the form prefix/name/version with exactly three parts names an installed
	 * workload. The product short name with its first letter upper-cased, followed by the middle
	 * part, is looked up with WorkloadType.findByName. For short name abc and key lib/Foo/version
	 * the lookup is AbcFoo. Keys with two or four parts, and names resolving to UNKNOWN, are
	 * skipped.
	 */
	private static void addVersionInformation(BenchmarkRunState state) {
		Product product = state.getProduct();
		Properties dependencies = loadDependencies(product);

		for (String dependency : dependencies.stringPropertyNames()) {
			if (dependency.endsWith("/version")) {

				String[] parts = dependency.split("/");
				if (parts.length != 3) {
					continue;
				}
				String pcmWorkloadName = parts[1];
				String shortName = product.getShortName();
				String workloadName = Character.toUpperCase(shortName.charAt(0)) + shortName.substring(1);
				WorkloadType dependencyType = WorkloadType.findByName(workloadName + pcmWorkloadName);
				if (dependencyType != WorkloadType.UNKNOWN) {
					state.addInstalledWorkload(dependencyType, new Version(dependencies.getProperty(dependency)));
				}
			}
		}

	}

	/**
	 * Acts only for Product.PCM_ANDROID. Each of the product's test items present in the state
	 * gets the work version when one was found. Missing items, or any other exception, are
	 * ignored.
	 */
	private static void updateTestVersions(BenchmarkRunState state) {

		Product product = state.getProduct();
		if (product == Product.PCM_ANDROID){

			Version workVersion = getWorkVersion();

			for (TestAndPresetType testAndPresetType : TestDb.findTestsByProduct(product)) {

				try {
					BenchmarkTestInfoItem existingTestItem = state.getBenchmarkTestInfoItem(testAndPresetType);
					if(workVersion != null) {
						existingTestItem.setBenchmarkTestVersion(new BenchmarkTestVersion(testAndPresetType, workVersion));
					}
				} catch (Exception ignored) {}
			}
		}
	}

	/**
	 * Scans the dependency properties for a three-part version key whose middle part is the
	 * literal compared here, and returns that version cut by getVersionString(2), or null when no
	 * key matches. With several matches, the last in stringPropertyNames iteration order wins.
	 */
	private static Version getWorkVersion() {
		Properties deps = loadDependencies(Product.PCM_ANDROID);
		Version workVersion = null;

		for (String dependency : deps.stringPropertyNames()) {
			if (dependency.endsWith("/version")) {

				String[] parts = dependency.split("/");
				if (parts.length != 3) {
					continue;
				}
				if (parts[1].equals("PCMarkAndroidWork"))  {
					Version fullVersion = new Version(deps.getProperty(dependency));
					if (fullVersion != null) {
						workVersion = new Version(fullVersion.getVersionString(2));
					}
				}
			}
		}
		return workVersion;
	}

	/**
	 * Loads the short name plus -dependencies.properties through this class's class loader. A
	 * missing resource yields empty Properties, so callers find no entries. A read failure is
	 * logged, and the Properties object is returned as it stands.
	 */
	private static Properties loadDependencies(Product product) {
		InputStream dependencyInputStream = BenchmarkRunStateBuilder.class.getClassLoader().getResourceAsStream(product.getShortName() + "-dependencies.properties");
		if (dependencyInputStream == null) {
			log.debug("could not find dependency properties, unable to report dependencies and versions in the result file");
			return new Properties();
		}

		Properties properties = new Properties();
		try {
			properties.load(dependencyInputStream);
		} catch (IOException e) {
			log.error("failed to load dependency properties, unable to report dependencies and versions in the result file", e);
		}
		return properties;
	}

	/**
	 * @deprecated Doesn't return complete solution for example all settings needed by the engine.
	 */
	@Deprecated
	public static BenchmarkRunState build(Product product, Version productVersion, BenchmarkTest benchmarkTest,
			Preset preset, BenchmarkTestVersion benchmarkTestVersion) {
		// Returns the state for the first preset template whose type equals preset, or null when
		// none does. It carries the template's settings, one EXPLICIT item, and sets and workloads
		// with their template settings. Every preset set type is selected without demo filtering,
		// and the product version is finally replaced by the test version.
		for (PresetTemplate presetTemplate : benchmarkTest.getPresetTemplates()) {
			if (presetTemplate.getType() == preset) {
				BenchmarkRunState runState = new BenchmarkRunState(product, productVersion);
				runState.setSettings(presetTemplate.getModelSettings());
				ImmutableList.Builder<BenchmarkTestInfoItem> benchmarkTestInfoListBuilder = new ImmutableList.Builder<>();
				benchmarkTestInfoListBuilder.add(new BenchmarkTestInfoItem(benchmarkTestVersion, TestRunType.EXPLICIT));

				runState.setBenchmarkTestInfoItems(benchmarkTestInfoListBuilder.build());
				ApplicationInfo applicationInfo = new ApplicationInfo();
				applicationInfo
						.setInfo(new InfoItemImpl(InfoItemType.BENCHMARK_TEST, benchmarkTestVersion.getTestAndPresetType()
								.getCamelCaseName()));
				runState.setApplicationInfo(applicationInfo);
				ImmutableList.Builder<WorkloadSet> benchmarkSetListBuilder = new ImmutableList.Builder<>();
				for (WorkloadSetTemplate workloadSetTemplate : presetTemplate.getWorkloadSets()) {
					WorkloadSet workloadSet = new WorkloadSet(workloadSetTemplate.getType(), runState);
					workloadSet.setSettings(workloadSetTemplate.getModelSettings());
					ImmutableList.Builder<Workload> workloadListBuilder = new ImmutableList.Builder<>();
					for (WorkloadTemplate workloadTemplate : workloadSetTemplate.getWorkloads()) {
						Workload workload = new Workload(workloadTemplate.getType(), workloadSet);
						workload.setSettings(workloadTemplate.getModelSettings());
						workloadListBuilder.add(workload);

					}
					workloadSet.setWorkloads(workloadListBuilder.build());
					benchmarkSetListBuilder.add(workloadSet);
				}
				runState.setSets(benchmarkSetListBuilder.build());
				runState.setSelectedWorkloadSetTypes(presetTemplate.getWorkloadSetTypes());
				runState.setProductVersion(benchmarkTestVersion.getVersion());
				return runState;
			}
		}
		return null;
	}

	/**
	 * Builds workstate based on provided benchmark test, preset and version.
	 * All state components (testInfoItems, applicationInfo, workloadsets + workloads, selected workloadset types)
	 * are built from preset template. All settings are also included.
	 * @param benchmarkTest BenchmarkTest the state is build for.
	 * @param preset Preset whose template is used.
	 * @param uiVersion Version of the UI application.
	 * @param runDemo Is demo workloads going to run.
	 * @return complete BenchmarkState for the requested benchmark test/preset/version.
	 */
	@Deprecated
	public static BenchmarkRunState buildState(BenchmarkTest benchmarkTest, Preset preset, String uiVersion,
										boolean runDemo) {
		// Stays null when no template matches. The loop does not stop at a match, so with several
		// matching templates the last one builds the returned state.
		BenchmarkRunState runState = null;

		for (PresetTemplate presetTemplate : benchmarkTest.getPresetTemplates()) {
			if (presetTemplate.getType() == preset) {

				TestAndPresetType testAndPreset = presetTemplate.getTestAndPresetType();

				// Start a new state build.
				runState = new BenchmarkRunState(benchmarkTest.getProduct(), new Version(uiVersion));
				runState.setProduct(benchmarkTest.getProduct());

				runState.setSettings(presetTemplate.getModelSettings());
				runState.setBenchmarkTestInfoItems(buildTestVersions(benchmarkTest, testAndPreset));
				runState.setApplicationInfo(buildApplicationInfo(benchmarkTest, testAndPreset, uiVersion));
				runState.setSets(buildWorkloadSets(runState, presetTemplate, runDemo));

				// Demo set types are selected only when demos are run.
				ImmutableSet.Builder<WorkloadSetType> selectedSets = ImmutableSet.builder();
				for (WorkloadSetType setType : presetTemplate.getWorkloadSetTypes()) {
					if (setType.isDemo() && !runDemo) {
						continue;
					}
					selectedSets.add(setType);
				}
				runState.setSelectedWorkloadSetTypes(selectedSets.build());
			}
		}
		return runState;
	}

	private static ImmutableList<BenchmarkTestInfoItem> buildTestVersions(BenchmarkTest benchmarkTest, TestAndPresetType testAndPreset) {
		ImmutableList.Builder<BenchmarkTestInfoItem> testInfoList = new ImmutableList.Builder<>();

		// The single item uses the benchmark test's own version and is marked EXPLICIT.
		BenchmarkTestVersion version = new BenchmarkTestVersion(testAndPreset, benchmarkTest.getBenchmarkTestVersion());
		testInfoList.add(new BenchmarkTestInfoItem(version, TestRunType.EXPLICIT));

		return testInfoList.build();
	}

	private static ApplicationInfo buildApplicationInfo(BenchmarkTest benchmarkTest, TestAndPresetType testAndPreset,
														String uiVersion) {

		ApplicationInfo applicationInfo = new ApplicationInfo();
		applicationInfo.setInfo(new InfoItemImpl(InfoItemType.BENCHMARK_TEST, testAndPreset.getCamelCaseName()));
		applicationInfo.setInfo(new InfoItemImpl(InfoItemType.UI_VERSION, uiVersion));
		// The same uiVersion string fills both UI_VERSION and APPLICATION_VERSION.
		applicationInfo.setInfo(new InfoItemImpl(InfoItemType.APPLICATION_VERSION, uiVersion));

		return applicationInfo;
	}

	/**
	 * Builds each preset set with its template settings and workloads. When runDemo is false, one
	 * demo workload drops its whole set, not only that workload. For example, a set holding one
	 * demo and two normal workloads is omitted entirely.
	 */
	private static ImmutableList<WorkloadSet> buildWorkloadSets(BenchmarkRunState runState, PresetTemplate presetTemplate,
																boolean runDemo) {

		ImmutableList.Builder<WorkloadSet> workloadSets = new ImmutableList.Builder<>();
		for (WorkloadSetTemplate workloadSetTemplate : presetTemplate.getWorkloadSets()) {
			boolean addSet = true;
			WorkloadSet workloadSet = new WorkloadSet(workloadSetTemplate.getType(), runState);
			workloadSet.setSettings(workloadSetTemplate.getModelSettings());
			ImmutableList.Builder<Workload> workloads = new ImmutableList.Builder<>();

			for (WorkloadTemplate workloadTemplate : workloadSetTemplate.getWorkloads()) {
				Workload workload = new Workload(workloadTemplate.getType(), workloadSet);
				workload.setSettings(workloadTemplate.getModelSettings());
				if (workload.isDemo() && !runDemo) {
					addSet = false;
					continue;
				}
				workloads.add(workload);
			}
			if (addSet) {
				workloadSet.setWorkloads(workloads.build());
				workloadSets.add(workloadSet);
			}
		}

		return workloadSets.build();
	}


	/**
	 * @deprecated In order to become new uuids, existing BenchmarkRunState should have its uuids strip away before ui generates and adds its uuids.
	 */
	@Deprecated
	public static void addUuidsToBenchmarkRunState(BenchmarkRunState state) {
		// Creates ApplicationInfo when missing; each call generates two new random UUIDs, one for
		// BENCHMARK_RUN_ID and one for INSTALL_ID.
		if (state.getApplicationInfo() == null) {
			state.setApplicationInfo(new ApplicationInfo());
		}
		state.getApplicationInfo()
				.setInfo(new InfoItemImpl(InfoItemType.BENCHMARK_RUN_ID, UUID.randomUUID().toString()));
		state.getApplicationInfo().setInfo(new InfoItemImpl(InfoItemType.INSTALL_ID, UUID.randomUUID().toString()));
	}

	/**
	 * Creates builtin settings from provided input parameters.
	 * @param threadNumber Maximum number of thread engines should use
	 * @param resourceRoot Path attached with all paths this engine uses
	 * @return builtin settings as a map
	 */
	public static Map<SettingType, String> createEnvironmentParameters(int threadNumber, String resourceRoot) {
		// Uses LicenseType.BASIC as the license type.
		return createEnvironmentParameters(threadNumber, resourceRoot, LicenseType.BASIC);
	}

	public static Map<SettingType, String> createEnvironmentParameters(int threadNumber, String resourceRoot,
																	LicenseType licenseType) {
		// Defaults are DX12 memory -1, a 0 x 0 desktop, IS_HASWELL_DEVICE false and
		// Product.UNKNOWN, which keeps the EDITION entry. A 0 x 0 desktop makes
		// getScaledResolution leave resolutions unchanged.
		return createEnvironmentParameters(threadNumber, resourceRoot, licenseType, -1, 0, 0, false, Product.UNKNOWN);
	}

	public static Map<SettingType, String> createEnvironmentParameters(int threadNumber, String resourceRoot,
                                                                      LicenseType licenseType, int dx12Memory,
                                                                      int desktopWidth, int desktopHeight, boolean isHaswellDevice,
                                                                      Product product) {
		ImmutableMap.Builder<SettingType, String> builtinSettings = ImmutableMap.builder();
		// Numbers and booleans are stored as strings, for example 8 becomes "8" and false becomes
		// "false", the forms that later steps parse back.
		builtinSettings.put(SettingType.THREAD_COUNT, "" + threadNumber);
		builtinSettings.put(SettingType.INTERNAL_GPU_DX12_MEMORY_MB, "" + dx12Memory);
		builtinSettings.put( SettingType.DESKTOP_WIDTH, "" + desktopWidth);
		builtinSettings.put( SettingType.DESKTOP_HEIGHT,  "" + desktopHeight);
		builtinSettings.put(SettingType.IS_HASWELL_DEVICE, "" + isHaswellDevice );
		// A null resourceRoot omits WORKLOAD_RESOURCE_ROOT entirely.
		if (resourceRoot != null) {
			builtinSettings.put(SettingType.WORKLOAD_RESOURCE_ROOT, resourceRoot);
		}
		// No edition setting for PCMark 10.
		if(product != Product.PCMARK_10) {
			builtinSettings.put(SettingType.EDITION, licenseType.getLicenseName());
		}
		return builtinSettings.build();
	}

	/**
	 * Fits every workload's RENDERING_RESOLUTION into 90 percent of the desktop size from
	 * environmentSettings, skipping workloads without that setting. DESKTOP_WIDTH and
	 * DESKTOP_HEIGHT must be present and numeric, since Double.parseDouble throws
	 * NullPointerException on null and NumberFormatException on other text.
	 */
	public static void fixDisplayResolutionOnSmallScreens( BenchmarkRunState state, Map<SettingType,String> environmentSettings ) {
		for( Workload workload : state.getAllWorkloads() ) {
			ConcreteSetting resolution = workload.getSettingByType( SettingType.RENDERING_RESOLUTION );
			Pair<Double, Double> displayResolution = getUsableAreaOfDesktop( Double.parseDouble( environmentSettings.get( SettingType.DESKTOP_WIDTH ) ), Double.parseDouble( environmentSettings.get( SettingType.DESKTOP_HEIGHT ) ), 90.0 / 100.0 );
			if( resolution != null ) {
				// The setting object is changed in place and then removed and set again on the
				// workload.
				resolution.setValue( getScaledResolution( resolution.getIntegerArrayValue(), displayResolution ) );
				workload.removeSettingByType( resolution.getType() );
				workload.setSetting( resolution );
			}
		}
	}

	/**
	 * Scales both sides by the smaller of the width and height ratios, capped at 1.0 so a
	 * resolution is never enlarged. Usable 1728 x 972 with initial 3840 x 2160 gives ratios 0.45
	 * and 0.45, so 1728 x 972. Initial 1280 x 720 gives 1.35 each, capped to 1.0, so it stays 1280
	 * x 720.
	 */
	public static Integer[] getScaledResolution( Integer[] initialResolution, Pair<Double, Double> usableAreaOfDesktop) {
		double perecentUsedWidth = usableAreaOfDesktop.first / initialResolution[0];
		double perecentUsedHeight = usableAreaOfDesktop.second / initialResolution[1];
		double percentUsed = perecentUsedWidth < perecentUsedHeight ? perecentUsedWidth : perecentUsedHeight;
		double scale = Math.min( percentUsed, 1.0);
		// A scale of 0, as with a 0 x 0 desktop, would give a zero side, so the original side is
		// kept instead; otherwise the cast truncates, so 1000 times 0.3333 gives 333.
		int width = initialResolution[0]*scale != 0 ? (int)(initialResolution[0]*scale) : initialResolution[0];
		int height = initialResolution[1]*scale != 0 ? (int)(initialResolution[1]*scale) : initialResolution[1];
		return new Integer[]{width , height};
	}

	/**
	 * Multiplies each side by the fraction, so 1920 x 1080 at 0.9 gives 1728 x 972.
	 */
	public static Pair<Double, Double> getUsableAreaOfDesktop( double desktopWidth, double desktopHeight, double percentUsed ) {
		return Pair.makePair( desktopWidth * percentUsed, desktopHeight * percentUsed);
	}

}
