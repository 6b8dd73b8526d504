/*
 * Drives one benchmark screen: a parallax header, a description, compatibility or score-cap
 * warnings, optional recommended messages, and floating buttons that either install the DLC
 * holding the screen's tests or start those tests. newInstance stores a Parcelable
 * BenchmarkFragmentBundle as arguments. onCreate unpacks it and starts loading messages, and
 * onCreateView binds the views and checks for issues. onResume and ChopsProgressEvent bus events
 * then feed updateDlcUI, which picks the button icons, click actions and progress row from the
 * install state. The messages list backs messageAdapter, whose observer reruns
 * updateMessageStatus, and most layout changes post fixToolbarPlaceHolderHeight so the header
 * placeholder fits the remaining space.
 */
package com.nornetec.flamenco.ui.main.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.DataSetObserver;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.FormatUtil;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.progress.Progress;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.bus.progress.ChopsProgressEvent;
import com.nornetec.flamenco.controller.product.DlcInstallState;
import com.nornetec.flamenco.controller.product.compatibility.CompatibilityIssue;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.ui.BaseFragment;
import com.nornetec.flamenco.ui.ViewFragment;
import com.nornetec.flamenco.ui.components.ParallaxView;
import com.nornetec.flamenco.ui.main.BaseMainActivity;
import com.nornetec.flamenco.ui.main.MainActivityPresenter;
import com.nornetec.flamenco.ui.main.fragment.dialog.CustomRunDialogFragment;
import com.nornetec.flamenco.util.EspressoIdlingResource;
import com.nornetec.flamenco.util.FHtml;
import com.nornetec.flamenco.util.FOptional;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.PairP;
import com.nornetec.flamenco.util.ResUtils;
import com.nornetec.flamenco.util.SystemUtils;
import com.nornetec.flamenco.util.impl.TransitionListenerAdapter;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.squareup.otto.Subscribe;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkFragment extends BaseFragment<MainActivityPresenter> implements ViewFragment {

	private static final Logger log = LoggerFactory.getLogger(BenchmarkFragment.class);

	/**
	 * Sentinel meaning no progress percentage has been recorded yet; onCreateView resets
	 * lastNotifiedProgress to it.
	 */
	private static final int PROGRESS_INVALID = -1;
	/**
	 * Values for benchmarkFragmentMode; onCreate throws for any other value, so later branches on
	 * the mode cover every accepted case.
	 */
	public static final int MODE_MULTIPLE_CHOICE = 0;
	public static final int MODE_SINGLE_CHOICE = 1;
	public static final int MODE_PRIMARY_AND_SECONDARY = 2;

	private CoordinatorLayout root;
	private View vBottomContent;

	private FloatingActionButton fabDefaultBenchmark;
	private FABProgressCircle fabProgressCirle;

	private FloatingActionButton fabCustomBenchmarks;

	private ProgressBar progressBar;
	private TextView tvProgressPerc;
	private TextView tvProgressSpeed;

	private TextView tvBenchmarkDescription;
	private TextView tvBenchmarkWarning;
	private TextView tvBenchmarkUpdate;
	private TextView tvLabelProgress;
	private TextView tvVulkanWarning;

	private AppBarLayout appBarLayout;
	private ParallaxView parallaxView;
	private View llProgressDownloadDlc;
	private View vToolbarPlaceHolder;
	private int llProgressHeight;
	/**
	 * Null until the first updateDlcUI after a view is created; shouldShowFabCustomBenchmarks
	 * returns false while it is null.
	 */
	private InstallState lastInstallStateNotified;
	private int lastNotifiedProgress = PROGRESS_INVALID;

	private String title;
	private String screenId;
	private boolean recommended;

	private int benchmarkFragmentMode; // SINGLE_CHOICE, MULTIPLE_CHOICE, PRIMARY_AND_SECONDARY
	private String[] testAndPresetTypes;
	private String dlcName;
	/**
	 * One selection flag per entry of testAndPresetTypes, in the same order; extractEnabledTests
	 * depends on the equal length, and when every flag is false both buttons are hidden.
	 */
	private boolean[] statusesForTests;

	private int verticalMargin;
	private int verticalMarginBig;

	private View vMessageLabelContainer;
	private TextView tvBenchmarkMessage;
	private ImageButton ibMessagePrevious;
	private ImageButton ibMessageNext;
	/**
	 * Backing list of messageAdapter, which is built over this same list, so items added here
	 * reach the adapter's count once notifyDataSetChanged runs.
	 */
	private List<CharSequence> messages;
	/**
	 * Zero-saturation colour filter used to show the parallax header in grey while there are
	 * issues or the DLC is not installed.
	 */
	private ColorFilter mBWFilter;
	private ArrayAdapter<CharSequence> messageAdapter = null;
	/**
	 * Reruns updateMessageStatus on every adapter change notification; registered in onCreateView
	 * and unregistered in onDestroyView.
	 */
	private DataSetObserver messageObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateMessageStatus();
		}
	};
	private BenchmarkFragmentBundle dataBundle;
	private NestedScrollView vNestedScroll;
	/**
	 * -1 means no message has been shown yet; updateMessageStatus moves it to 0 when the first
	 * message is displayed.
	 */
	private int indexDisplayed = -1;
	/**
	 * Result of checkBenchmarkIssues; while true, the header stays grey and the update label stays
	 * hidden.
	 */
	private boolean hasIssues;
	/**
	 * Whether the progress row is currently shown, so showProgressLayout only starts a transition
	 * when this actually flips.
	 */
	boolean isShowing = false;

	/**
	 * Arguments describing one benchmark screen; writeToParcel and the Parcel constructor must
	 * handle the fields in exactly the same order.
	 */
	public static class BenchmarkFragmentBundle implements Parcelable {

		public final String screenId;
		public final int benchmarkFragmentMode;
		@LayoutRes public final int parallaxViewLayoutRes;
		public final List<String> testAndPresetTypes;
		@StringRes public final int descriptionRes;
		@StringRes public final int fragmentTitleRes;
		@DrawableRes public final int fabDefaultPlayIcon;
		@DrawableRes public final int fabCustomPlayIcon;
		/**
		 * Mutable flags set to true and false by the constructor and not restored from anywhere
		 * else; onCreate reads only recommended.
		 */
		public boolean compatibleWithDevice;
		public boolean recommended;

		/**
		 * Shortcut constructor that fills in the default play and playlist icons.
		 */
		public BenchmarkFragmentBundle(String screenId,
									   int benchmarkFragmentMode,
									   @LayoutRes int parallaxViewLayoutRes,
									   List<String> testAndPresetTypes,
									   @StringRes int descriptionRes,
									   @StringRes int fragmentTitleRes) {
			this(screenId, benchmarkFragmentMode, parallaxViewLayoutRes, testAndPresetTypes, descriptionRes,
					fragmentTitleRes, R.drawable.ic_play_arrow, R.drawable.ic_playlist_play_black_24px);
		}

		public BenchmarkFragmentBundle(String screenId,
									   int benchmarkFragmentMode,
									   @LayoutRes int parallaxViewLayoutRes,
									   List<String> testAndPresetTypes,
									   @StringRes int descriptionRes,
									   @StringRes int fragmentTitleRes,
									   @DrawableRes int fabDefaultPlayIcon,
									   @DrawableRes int fabCustomPlayIcon) {
			this.screenId = screenId;
			this.benchmarkFragmentMode = benchmarkFragmentMode;
			this.parallaxViewLayoutRes = parallaxViewLayoutRes;
			this.testAndPresetTypes = testAndPresetTypes;
			this.descriptionRes = descriptionRes;
			this.fragmentTitleRes = fragmentTitleRes;
			this.fabDefaultPlayIcon = fabDefaultPlayIcon;
			this.fabCustomPlayIcon = fabCustomPlayIcon;
			this.compatibleWithDevice = true;
			this.recommended = false;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The field order here must mirror the Parcel constructor; booleans go out as bytes 1
			// or 0, and the two icons come last.
			dest.writeString(this.screenId);
			dest.writeInt(this.benchmarkFragmentMode);
			dest.writeInt(this.parallaxViewLayoutRes);
			dest.writeStringList(this.testAndPresetTypes);
			dest.writeInt(this.descriptionRes);
			dest.writeInt(this.fragmentTitleRes);
			dest.writeByte(this.compatibleWithDevice ? (byte) 1 : (byte) 0);
			dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
			dest.writeInt(this.fabDefaultPlayIcon);
			dest.writeInt(this.fabCustomPlayIcon);
		}

		/**
		 * Reads fields in writeToParcel order; any nonzero byte becomes true.
		 */
		protected BenchmarkFragmentBundle(Parcel in) {
			this.screenId = in.readString();
			this.benchmarkFragmentMode = in.readInt();
			this.parallaxViewLayoutRes = in.readInt();
			this.testAndPresetTypes = in.createStringArrayList();
			this.descriptionRes = in.readInt();
			this.fragmentTitleRes = in.readInt();
			this.compatibleWithDevice = in.readByte() != 0;
			this.recommended = in.readByte() != 0;
			this.fabDefaultPlayIcon = in.readInt();
			this.fabCustomPlayIcon = in.readInt();
		}

		public static final Parcelable.Creator<BenchmarkFragmentBundle> CREATOR = new Parcelable.Creator<BenchmarkFragmentBundle>() {
			@Override
			public BenchmarkFragmentBundle createFromParcel(Parcel source) {
				return new BenchmarkFragmentBundle(source);
			}

			@Override
			public BenchmarkFragmentBundle[] newArray(int size) {
				return new BenchmarkFragmentBundle[size];
			}
		};
	}

	public static BenchmarkFragment newInstance(@NonNull BenchmarkFragmentBundle bundle) {
		BenchmarkFragment fragment = new BenchmarkFragment();
		Bundle args = new Bundle();
		// onCreate reads the bundle back with this same key.
		args.putParcelable("com.nornetec.android.KEY_BENCHMARK_FRAGMENT_BUNDLE", bundle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BenchmarkFragmentBundle bundle = getArguments().getParcelable("com.nornetec.android.KEY_BENCHMARK_FRAGMENT_BUNDLE");
		// A bundle missing under the key makes the fragment unusable, so creation fails
		// immediately.
		if (bundle == null) {
			throw new IllegalArgumentException("Missing fragment arguments");
		}
		dataBundle = bundle;

		benchmarkFragmentMode = bundle.benchmarkFragmentMode;
		if (benchmarkFragmentMode != MODE_SINGLE_CHOICE && benchmarkFragmentMode != MODE_MULTIPLE_CHOICE && benchmarkFragmentMode != MODE_PRIMARY_AND_SECONDARY) {
			throw new IllegalArgumentException("Invalid benchmark fragment mode");
		}
		// Copied into an array because the install lookup, the dialogs and the start requests all
		// take String[].
		testAndPresetTypes = bundle.testAndPresetTypes.toArray(new String[bundle.testAndPresetTypes.size()]);
		recommended = bundle.recommended;
		title = getString(bundle.fragmentTitleRes);
		screenId = bundle.screenId;

		statusesForTests = Flamenco.productCtrl().getSelectionStatusesForTests(testAndPresetTypes);

		messages = new ArrayList<>();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 removes all colour, producing the grayscale filter.
		matrix.setSaturation(0);
		mBWFilter = new ColorMatrixColorFilter(matrix);

		messages.clear();
		// Only recommended screens load messages. Empty messages are filtered out, the work runs
		// on the io scheduler and results arrive on the main thread. The idling resource is
		// incremented before subscribing and decremented on completion. On error the message box
		// is hidden and the description gets the big top spacing back.
		if (recommended) {
			EspressoIdlingResource.increment();
			addSubscription(Flamenco.productCtrl().getStoriesProvider().getRecommendedMessages(Flamenco.systemCtrl().getMyDeviceInfo())
					.filter(singleMessage -> singleMessage.getLength() > 0)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(story -> {
						final CharSequence textString = story.getText();
						// skip messages that are already listed
						if (JavaUtil.none(messages, text -> text.toString().equals(textString.toString()))) {
							messages.add(textString);
							// Before onCreateView the adapter does not exist yet; the message then
							// just waits in the list and is counted once the adapter is built over
							// it.
							if (messageAdapter != null) {
								messageAdapter.notifyDataSetChanged();
							}
						}
					}, throwable -> {
						log.error("Error during getRecommendedMessages", throwable);
						setTopPaddingForDescription(verticalMarginBig);
						FViews.hide(vMessageLabelContainer);
					}, EspressoIdlingResource::decrement));
		}
	}

	@SuppressLint("NewApi")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// Every install-state lookup, progress lookup and bus event is matched against this DLC
		// name.
		dlcName = MainActivityPresenter.findDlcForTests(testAndPresetTypes);
		log.debug("BenchmarkFragment|onCreateView|TPTs:" + Arrays.toString(testAndPresetTypes) + "|dlc:" + dlcName);

		root = (CoordinatorLayout) inflater.inflate(R.layout.flm_fragment_benchmark, container, false);
		ViewGroup parallaxContainer = root.findViewById(R.id.flm_parallax_container);
		// The header layout comes from the bundle and is inserted as the container's first child.
		parallaxView = (ParallaxView) inflater.inflate(dataBundle.parallaxViewLayoutRes, parallaxContainer, false);
		parallaxContainer.addView(parallaxView, 0);

		appBarLayout = root.findViewById(R.id.flm_app_bar_layout_benchmark_fragment);
		llProgressDownloadDlc = root.findViewById(R.id.flm_ll_progress_dlc_install);
		vMessageLabelContainer = root.findViewById(R.id.flm_bottom_label_content);
		tvLabelProgress = root.findViewById(R.id.tvLabelProgress);
		progressBar = root.findViewById(R.id.flm_progress_dlc);
		tvBenchmarkMessage = root.findViewById(R.id.flm_tv_benchmark_message);
		tvBenchmarkDescription = root.findViewById(R.id.flm_tv_benchmark_description);
		tvBenchmarkDescription.setText(FHtml.fromHtml(getString(dataBundle.descriptionRes)));
		tvProgressPerc = root.findViewById(R.id.flm_tv_progress_perc);
		tvProgressSpeed = root.findViewById(R.id.flm_tv_progress_speed);
		tvBenchmarkWarning = root.findViewById(R.id.flm_tv_benchmark_warning);
		tvBenchmarkUpdate = root.findViewById(R.id.flm_tv_benchmark_update);
		// Hidden until updateDlcUI reports a state that is update-only.
		FViews.hide(tvBenchmarkUpdate);
		vToolbarPlaceHolder = root.findViewById(R.id.flm_toolbar_placeholder);
		vBottomContent = root.findViewById(R.id.flm_v_bottom_content);
		fabDefaultBenchmark = root.findViewById(R.id.flm_fab_benchmark);
		fabProgressCirle = root.findViewById(R.id.flm_fab_progress_circle);
		fabCustomBenchmarks = root.findViewById(R.id.flm_fab_settings);
		vNestedScroll = root.findViewById(R.id.flm_nested_scroll_benchmark);
		tvVulkanWarning = root.findViewById(R.id.flm_tv_vulkan_warning);

		fabCustomBenchmarks.setImageResource(dataBundle.fabCustomPlayIcon);
		// Uses the install state left from any previous view. On a first creation that state is
		// null, so the button starts hidden, and updateDlcUI corrects it on resume.
		FViews.visib(shouldShowFabCustomBenchmarks(), fabCustomBenchmarks);
		FViews.visib(recommended, root.findViewById(R.id.flm_v_recommended));
		llProgressHeight = getResources().getDimensionPixelSize(R.dimen.flm_ll_progress_height);
		ibMessagePrevious = root.findViewById(R.id.flm_ib_message_previous);
		ibMessagePrevious.setOnClickListener(v -> goToMessagePrevious());
		ibMessageNext = root.findViewById(R.id.flm_ib_message_next);
		ibMessageNext.setOnClickListener(v -> goToMessageNext());

		// Cleared so that the first updateDlcUI for this new view is never skipped as a duplicate
		// of an earlier one.
		lastInstallStateNotified = null;
		lastNotifiedProgress = PROGRESS_INVALID;
		verticalMargin = getResources().getDimensionPixelSize(R.dimen.flm_margin_small);
		verticalMarginBig = getResources().getDimensionPixelSize(R.dimen.flm_margin_big);
		// Resource ids are 0 because only the adapter's count, items and change notifications are
		// used here.
		messageAdapter = new ArrayAdapter<>(getContext(), 0, 0, messages);
		messageAdapter.registerDataSetObserver(messageObserver);

		// Runs before updateMessageStatus because the warning's visibility decides where
		// setTopPaddingForDescription puts the spacing.
		hasIssues = checkBenchmarkIssues();
		updateMessageStatus();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (parallaxView != null) {
			parallaxView.onResume();
		}
		// Pulls the current state from the presenter, so a state change missed while paused is
		// still shown.
		updateDlcUI(getDlcInstallState(), getDlcProgress());
		// Posted so the heights are read after the views have been measured.
		root.post(this::fixToolbarPlaceHolderHeight);
	}

	@Override
	public void onPause() {
		log.debug("onPause() - TPTs: {}", Arrays.toString(testAndPresetTypes));
		if (parallaxView != null) {
			parallaxView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view creates a new adapter, so the observer must be detached from the old one here.
		messageAdapter.unregisterDataSetObserver(messageObserver);
	}

	/**
	 * Puts the spacing on the first visible block above the description: the warning, otherwise
	 * the update label, otherwise the description's own top padding. The other spacing is set to 0
	 * so it is not applied twice.
	 */
	private void setTopPaddingForDescription(int padding) {
		if (tvBenchmarkWarning.isShown()) {
			FViews.setMarginTop(tvBenchmarkWarning, padding);
			FViews.setPaddingTop(tvBenchmarkDescription, 0);
		} else if (tvBenchmarkUpdate.isShown()) {
			FViews.setMarginTop(tvBenchmarkUpdate, padding);
			FViews.setPaddingTop(tvBenchmarkDescription, 0);
		} else {
			FViews.setPaddingTop(tvBenchmarkDescription, padding);
		}
	}

	/**
	 * Reads testAndPresetTypes, checks for compatibility issues, shows warnings and returns true if any issue.
	 * @return true if any compatibility issue, false otherwise.
	 */
	private boolean checkBenchmarkIssues() {
		List<CompatibilityIssue> issues = new ArrayList<>();
		boolean requiredVulkan = false;

		for (String tpt : testAndPresetTypes) {
			TestAndPresetType test = TestDb.findTestByJavaConstantName(tpt);
			CompatibilityIssue issue = Flamenco.productCtrl().getCompatibilityIssue(test);

			// Once any test needs Vulkan, the flag stays true for the rest of the loop.
			if (!requiredVulkan) {
				requiredVulkan = Flamenco.productCtrl().requiresVulkan(test);
			}

			// Add issue if any.
			if (issue != null) {
				issues.add(issue);
			}
		}
		// Only issues.get(0) is shown, so sorting by CompatibilityIssue's natural order decides
		// which message wins.
		Collections.sort(issues);
		if (issues.size() > 0) {
			tvBenchmarkWarning.setTextColor(ResUtils.getColor(getContext(), R.color.flm_red_text));
			tvBenchmarkWarning.setBackgroundResource(R.drawable.bg_red_top_bottom_line);
			tvBenchmarkWarning.setText(issues.get(0).getMessageLocalized(getContext()));
			FViews.show(tvBenchmarkWarning);
			FViews.hide(tvVulkanWarning);
			return true;
		} else {
			FViews.hide(tvBenchmarkWarning);
			FViews.visib(requiredVulkan, tvVulkanWarning);
		}
		// Reached only when there are no issues, so the asynchronous cap check can replace the
		// hidden warning with a blue one.
		checkTestCapped();
		return false;
	}

	private void checkTestCapped() {
		EspressoIdlingResource.increment();
		// Fetches the device list metadata and this device in parallel, then loads that device's
		// results. For each test it compares the overall score with the reference score cap whose
		// OS version is "ALL". The first capped test ends the loop: it yields a warning naming a
		// recommended test when that test differs, and an empty value otherwise.
		addSubscription(Single.zip(
				Flamenco.networkCtrl().getDeviceListMetadata(),
				Flamenco.networkCtrl().getMyDevice(Flamenco.systemCtrl().getMyDeviceInfo()), PairP::create)
				.flatMap(deviceListMetadata -> Flamenco.networkCtrl().getResultsByDevice(deviceListMetadata.second.getId())
						.map(resultsByDevice -> {
							DeviceListMetadata metadata = deviceListMetadata.first;
							String name = deviceListMetadata.second.getName();
							for (String tpt : testAndPresetTypes) {
								TestAndPresetType testType = TestDb.findTestByJavaConstantName(tpt);
								final TestAndPresetType recommended;

								ResultJson currentResult = JavaUtil.first(resultsByDevice.getResults(), result ->
										testType.equals(result.getTestAndPresetType()));

								MaxAndAvgReferenceScoreJson maxAndAvgReferenceScoreJson = JavaUtil.first(metadata.getReferenceScores(), referenceScore ->
										referenceScore.getTestAndPresetType().equals(testType) &&
												"ALL".equals(referenceScore.getOsVersion()));

								// Skips the test when there is no reference score, the cap is 0 or
								// less, there is no result, or the score does not exceed the cap.
								// For example, a cap of 5000 with a score of 5000 is skipped,
								// while 5001 counts as capped.
								if (maxAndAvgReferenceScoreJson == null || maxAndAvgReferenceScoreJson.getScoreCap() <= 0
										|| currentResult == null || !(currentResult.getOverallScore() > maxAndAvgReferenceScoreJson.getScoreCap())) {
									// no capped or no info
									continue;
								}
								recommended = Flamenco.productCtrl().getRecommendedTestIfCapped(testType);
								if (!recommended.equals(testType)) {
									// there is better test!
									String recommendedName = Flamenco.resProvider().getTestName(recommended);
									// take the part before the first dash
									if (recommendedName.length() > 0) {
										// Trim removes the space left before the dash, so "Alpha -
										// Beta" becomes "Alpha".
										recommendedName = recommendedName.split("-")[0].trim();
									}
									return FOptional.of(getString(R.string.flm_warning_device_too_powerful_for_test, name, recommendedName));
								} else {
									return FOptional.<String>empty();
								}
							}
							return FOptional.<String>empty();
						})
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(string -> {
					EspressoIdlingResource.decrement();
					if (string.isPresent()) {
						tvBenchmarkWarning.setTextColor(ResUtils.getColor(getContext(), R.color.flm_light_blue_text));
						tvBenchmarkWarning.setBackgroundResource(R.drawable.bg_light_blue_top_bottom_line);
						tvBenchmarkWarning.setText(string.get());
						FViews.show(tvBenchmarkWarning);
					} else {
						FViews.hide(tvBenchmarkWarning);
					}
					updateMessageStatus();
				}, throwable -> {
					EspressoIdlingResource.decrement();
					log.error("Error during check if " + screenId + " is capped for device", throwable);
				}));
	}

	private void showUpdateAvailable(boolean show) {
		FViews.visib(show, tvBenchmarkUpdate);
		updateMessageStatus();
	}

	private boolean shouldShowFabCustomBenchmarks() {
		// All four conditions must hold: a known state, installed, more than one test, and a mode
		// that offers a second action.
		return lastInstallStateNotified != null &&
				lastInstallStateNotified.isInstalled() &&
				testAndPresetTypes.length > 1 &&
				(benchmarkFragmentMode == MODE_MULTIPLE_CHOICE || benchmarkFragmentMode == MODE_PRIMARY_AND_SECONDARY);
	}

	/**
	 * Shrinks the toolbar placeholder by however much the header plus bottom content overflow the
	 * root, without going below the collapse-limit dimension or above the header's height. For
	 * example, with root 1000, header 400 and bottom 700, the overflow is 100 and the placeholder
	 * becomes 300 (or the limit, if that is larger). With no overflow it equals the header's
	 * height.
	 */
	private void fixToolbarPlaceHolderHeight() {
		// Posted runnables can run after the fragment has left its activity.
		if (!isAttachedToActivity()) {
			return;
		}
		int bottomMeasured = vBottomContent.getMeasuredHeight();
		int parallaxMeasured = parallaxView.getMeasuredHeight();
		final int extraHeight = (bottomMeasured + parallaxMeasured) - this.root.getMeasuredHeight();

		int parallaxHeight = parallaxMeasured;
		int limit = getResources().getDimensionPixelSize(R.dimen.flm_dimen_parallax_collapse_limit);
		if (extraHeight > 0) {
			parallaxHeight = parallaxMeasured - extraHeight;
			parallaxHeight = Math2.clipRange(parallaxHeight, limit, parallaxMeasured);
		}

		// Resizing only when both the laid-out height and the pending layout params differ avoids
		// repeating a layout pass that is already queued. Reassigning the app bar's own params
		// requests a layout of it, and the posted root layout follows.
		if (vToolbarPlaceHolder.getHeight() != parallaxHeight && vToolbarPlaceHolder.getLayoutParams().height != parallaxHeight) {
			FViews.setHeight(vToolbarPlaceHolder, parallaxHeight);
			this.appBarLayout.setLayoutParams(this.appBarLayout.getLayoutParams());
			root.post(() -> {
				if (isAttachedToActivity()) {
					root.requestLayout();
				}
			});
		}
	}

	private void updateMessageStatus() {
		// Without messages, or on a screen that is not recommended, the message box is hidden and
		// the description gets the big spacing back.
		if (!recommended || messageAdapter.getCount() == 0) {
			setTopPaddingForDescription(verticalMarginBig);
			FViews.hide(vMessageLabelContainer);
			root.post(this::fixToolbarPlaceHolderHeight);
			return;
		}
		// tvBenchmarkDescription top has vertical padding, do not want it if recommended
		setTopPaddingForDescription(0);
		// The first time the box appears, an AutoTransition animates it in. When the transition
		// ends, the placeholder is resized and the CoordinatorLayout is told the scroll view
		// changed, so views that depend on it update.
		if (!vMessageLabelContainer.isShown()) {
			FViews.show(vMessageLabelContainer);
			Transition autoTransition = new AutoTransition();
			autoTransition.addListener(new TransitionListenerAdapter() {
				@Override
				public void onTransitionEnd(Transition transition) {
					fixToolbarPlaceHolderHeight();
					root.dispatchDependentViewsChanged(vNestedScroll);
				}
			});
			TransitionManager.beginDelayedTransition((ViewGroup)vMessageLabelContainer.getParent(), autoTransition);
		}
		if (indexDisplayed < 0) {
			indexDisplayed = 0;
		}
		final CharSequence text = messageAdapter.getItem(indexDisplayed);
		// Only a different text triggers the fade: fade out, swap the text, fade in, then resize
		// the placeholder to the new text height.
		if (!tvBenchmarkMessage.getText().equals(text)) {
			tvBenchmarkMessage.animate().alpha(0).setInterpolator(new AccelerateInterpolator())
					.withEndAction(() -> {
						tvBenchmarkMessage.setText(text);
						tvBenchmarkMessage.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).start();
						root.post(this::fixToolbarPlaceHolderHeight);
					})
					.start();
		}
		// The arrows hide at the ends; with 3 messages at index 2, only the previous arrow shows.
		FViews.visib(indexDisplayed < messageAdapter.getCount() - 1, ibMessageNext);
		FViews.visib(indexDisplayed > 0, ibMessagePrevious);
	}

	private void goToMessagePrevious() {
		// At the first message, or with no messages, there is nothing earlier to show.
		if (indexDisplayed < 1 || messageAdapter.getCount() <= 0) {
			return;
		}
		--indexDisplayed;
		updateMessageStatus();
	}

	private void goToMessageNext() {
		if (indexDisplayed + 1 >= messageAdapter.getCount()) {
			return;
		}
		++indexDisplayed;
		updateMessageStatus();
	}

	private void updateDlcUI(InstallState newState, Progress progress) {
		if (getView() == null) {
			return;
		}

		// Skips only when the state equals the last one, progress is non-null and its percentage
		// is unchanged; a null progress always redraws.
		if (newState.equals(lastInstallStateNotified) // No state change
				&& progress != null
				&& progress.getPercentage() == lastNotifiedProgress // progress not changed
				&& Math.abs(progress.getPercentage() - lastNotifiedProgress) < 50) {
			return;
		}
		lastInstallStateNotified = newState;
		if (progress != null)
			lastNotifiedProgress = progress.getPercentage();

		log.debug("updateDlcUI|fragment:{}|state:{}|progress:{}", title, newState, progress != null ? progress.getPercentage() : "null");

		// The header is grey while there are issues or the DLC is not installed.
		parallaxView.setColorFilter(hasIssues || !newState.isInstalled() ? mBWFilter : null);
		showUpdateAvailable(!hasIssues && newState.isUpdateableOnly());

		// Installed: the download icon, if it is an animated vector, plays its morph and is
		// replaced by the play icon when it ends. That end callback is only registered on API 23
		// and above. A non-animated drawable, or a device where SystemUtils.gtLollipop() is false,
		// gets the play icon at once.
		if (newState.isInstalled()) {
			showProgressLayout(false, false);
			if (SystemUtils.gtLollipop()) {
				Drawable drawable = fabDefaultBenchmark.getDrawable();
				if (drawable instanceof AnimatedVectorDrawable) {
					final AnimatedVectorDrawable downloadIcon = (AnimatedVectorDrawable)drawable;
					if (!downloadIcon.isRunning()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							downloadIcon.registerAnimationCallback(new Animatable2.AnimationCallback() {
								@TargetApi(Build.VERSION_CODES.M)
								@Override
								public void onAnimationEnd(Drawable drawable) {
									downloadIcon.clearAnimationCallbacks();
									showPlayIcon();
								}
							});
						}
						downloadIcon.start();
					}
				} else {
					showPlayIcon();
				}
			} else {
				showPlayIcon();
			}
			fabDefaultBenchmark.setEnabled(true);
			fabProgressCirle.hide();
			// Secondary button per mode: in multiple choice it opens a checklist dialog preset
			// with statusesForTests; in primary-and-secondary it starts only the second test.
			if (benchmarkFragmentMode == MODE_MULTIPLE_CHOICE) {
				fabCustomBenchmarks.setOnClickListener(v -> {
					final CustomRunDialogFragment settingsDialog = CustomRunDialogFragment.newInstance(
							CustomRunDialogFragment.MODE_MULTIPLE_CHOICE,
							Flamenco.resProvider().getTitleForTestGroup(Arrays.asList(testAndPresetTypes)),
							testAndPresetTypes,
							statusesForTests,
							screenId,
							recommended);
					Flamenco.systemCtrl().getEventTracker().onOpenCustomStart(screenId, this.recommended);
					settingsDialog.show(getActivity().getSupportFragmentManager(), "SettingsDialog");
				});
			} else if (benchmarkFragmentMode == MODE_PRIMARY_AND_SECONDARY && testAndPresetTypes.length > 1) {
				fabCustomBenchmarks.setOnClickListener(v -> {
					final String[] secondTestsToStart = { testAndPresetTypes[1] };
					Flamenco.systemCtrl().getEventTracker().onStartTests(screenId, secondTestsToStart, recommended, true);
					((BaseMainActivity) getActivity()).requestStartBenchmark(secondTestsToStart); // just secondary test
				});
			}
			// Main button per mode: in multiple choice it starts only the selected tests, in
			// single choice it opens a single-choice dialog, and in primary-and-secondary it
			// starts only the first test.
			if (benchmarkFragmentMode == MODE_MULTIPLE_CHOICE) {
				fabDefaultBenchmark.setOnClickListener(v -> {
					final String[] testsToStart = extractEnabledTests(testAndPresetTypes, statusesForTests);
					Flamenco.systemCtrl().getEventTracker().onStartTests(screenId, testsToStart, recommended, true);
					((BaseMainActivity) getActivity()).requestStartBenchmark(testsToStart); // just selected tests
				});
			} else if (benchmarkFragmentMode == MODE_SINGLE_CHOICE) {
				fabDefaultBenchmark.setOnClickListener(v -> {
					final CustomRunDialogFragment settingsDialog = CustomRunDialogFragment.newInstance(CustomRunDialogFragment.MODE_SINGLE_CHOICE,
							Flamenco.resProvider().getTitleForTestGroup(Arrays.asList(testAndPresetTypes)),
							testAndPresetTypes,
							null,
							screenId,
							recommended);
					settingsDialog.show(getActivity().getSupportFragmentManager(), "SettingsDialog");
				});
			} else if (benchmarkFragmentMode == MODE_PRIMARY_AND_SECONDARY) {
				if (testAndPresetTypes.length > 0) {
					fabDefaultBenchmark.setOnClickListener(v -> {
						final String[] firstTestsToStart = { testAndPresetTypes[0] };
						Flamenco.systemCtrl().getEventTracker().onStartTests(screenId, firstTestsToStart, recommended, true);
						((BaseMainActivity) getActivity()).requestStartBenchmark(firstTestsToStart); // just primary test
					});
				}
			}

		} else if (newState.isInitialState()) { // show wait
			// Initial state means waiting: the spinner runs around a disabled hourglass button
			// with no click action.
			showProgressLayout(false, false);
			fabProgressCirle.show(0);
			fabDefaultBenchmark.setImageResource(R.drawable.ic_hourglass_24dp);
			fabDefaultBenchmark.setOnClickListener(null);
			fabDefaultBenchmark.setEnabled(false);
		} else if (newState.isInstallable() || newState.isUpdateable()) { // normal download state that requires user confirmation
			showProgressLayout(false, false);
			fabProgressCirle.hide();
			int resId;
			// On Lollipop and above, the animated download icon is picked per mode; it is this
			// drawable that the installed branch later plays. Mode validation in onCreate means
			// the 0 fallback is never reached.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (benchmarkFragmentMode == MODE_MULTIPLE_CHOICE || benchmarkFragmentMode == MODE_PRIMARY_AND_SECONDARY) {
					resId = R.drawable.ic_download_animated_to_single;
				} else if (benchmarkFragmentMode == MODE_SINGLE_CHOICE) {
					resId = R.drawable.ic_download_animated_to_multiple;
				} else {
					resId = 0;
				}
			} else {
				resId = R.drawable.ic_download_24dp;
			}
			fabDefaultBenchmark.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, getActivity().getTheme()));
			fabDefaultBenchmark.setEnabled(true);
			// Tapping shows the progress row with animation, records the event and asks the
			// presenter to install dlcName.
			fabDefaultBenchmark.setOnClickListener(v -> {
				// Start install
				showProgressLayout(true, true);
				Flamenco.systemCtrl().getEventTracker().onInstallBenchmarkDlc(dlcName, screenId, recommended);
				getPresenter().requestStartDlcInstall(dlcName);
			});
		} else if (newState.isInstalling() || newState.isUninstalling()) { // progress
			showProgressLayout(true, false);
			fabProgressCirle.hide();
			tvLabelProgress.setText(newState.isInstalling() ? R.string.flm_installing_dashed : R.string.flm_uninstalling_dashed);
			if (progress != null) {
				progressBar.setProgress(progress.getPercentage());
				String perc = getString(R.string.flm_formatter_value_with_unit_perc, String.valueOf(progress.getPercentage()));
				tvProgressPerc.setText(perc);
				tvProgressPerc.setVisibility(View.VISIBLE);

				// Bytes per second are divided by 1000, and divided by 1000 again above 1000 with
				// the second unit string. For example, 2,500,000 gives 2500, which becomes 2.5.
				double kbps = progress.getEstimatedBytesPerSecond() / 1000.0;
				String unit = getString(R.string.flm_formatter_unit_kbps);
				if (kbps > 1000) {
					kbps = kbps / 1000;
					unit = getString(R.string.flm_formatter_unit_mbps);
				}
				tvProgressSpeed.setText(String.format("%s %s", FormatUtil.to1DecimalString(kbps), unit));
				tvProgressSpeed.setVisibility(View.VISIBLE);
			} else {
				progressBar.setProgress(0);
				tvProgressPerc.setVisibility(View.GONE);
				tvProgressSpeed.setVisibility(View.GONE);
			}
		}

		// Rechecked after the branches, because showProgressLayout(false, ...) shows both buttons
		// unconditionally.
		if (shouldShowFabCustomBenchmarks()) {
			fabCustomBenchmarks.show();
		} else {
			fabCustomBenchmarks.hide();
		}

		// do not show FABs if no test is enabled
		if (JavaUtil.all(statusesForTests, false)) {
			fabDefaultBenchmark.hide();
			fabCustomBenchmarks.hide();
		}
	}

	private void showPlayIcon() {
		// Single-choice screens use the custom icon on the main button, because that button opens
		// the chooser dialog.
		if (benchmarkFragmentMode == MODE_MULTIPLE_CHOICE || benchmarkFragmentMode == MODE_PRIMARY_AND_SECONDARY) {
			fabDefaultBenchmark.setImageResource(dataBundle.fabDefaultPlayIcon);
		} else if (benchmarkFragmentMode == MODE_SINGLE_CHOICE) {
			fabDefaultBenchmark.setImageResource(dataBundle.fabCustomPlayIcon);
		}
	}

	/**
	 * Returns the tests whose flag is true, in their original order; for example, {A, B, C} with
	 * {true, false, true} gives {A, C}. It fails through JavaUtil checks when either array is null
	 * or the lengths differ.
	 */
	public static String[] extractEnabledTests(String[] testAndPresetTypes, boolean[] selectionStatusesForTests) {
		JavaUtil.checkNotNull(testAndPresetTypes, "testAndPresetTypes cannot be null");
		JavaUtil.checkNotNull(selectionStatusesForTests, "statusesForTests cannot be null");
		JavaUtil.checkTrue(testAndPresetTypes.length == selectionStatusesForTests.length, "testAndPresetTypes and statusesForTests have to be of same size");
		List<String> testsToStart = new ArrayList<>();
		for (int i = 0; i < testAndPresetTypes.length; ++i) {
			if (selectionStatusesForTests[i]) {
				testsToStart.add(testAndPresetTypes[i]);
			}
		}
		return testsToStart.toArray(new String[testsToStart.size()]);
	}

	private InstallState getDlcInstallState() {
		return getPresenter().getDlcInstallState(dlcName);
	}

	@Nullable
	private Progress getDlcProgress() {
		return getPresenter().getDlcProgress(dlcName);
	}

	/**
	 * Bus handler; events without a map, or without an entry for this screen's dlcName, are
	 * ignored.
	 */
	@Subscribe
	public void onChopsProgressEvent(ChopsProgressEvent event) {
		if (event.dlcInstallStateMap != null) {
			DlcInstallState dlcInstallData = event.dlcInstallStateMap.get(dlcName);
			if (dlcInstallData != null) {
				updateDlcUI(dlcInstallData.getInstallState(), dlcInstallData.getProgress());
			}
		}
	}

	/**
	 * Showing the progress row hides both buttons, and hiding it shows them again. The top spacing
	 * also tightens: the message box padding becomes 0, or the description spacing drops to the
	 * small margin. A layout transition runs only when the shown state actually changes.
	 */
	private void showProgressLayout(boolean show, boolean animate) {
		log.debug("{}-showProgressLayout(show={}, animate={})", screenId, show, animate);
		if (getView() == null) {
			return;
		}
		final boolean animateWithLayout = animate && getView().isAttachedToWindow();
		// The spacing goes to the message box when it is visible, otherwise through
		// setTopPaddingForDescription.
		if (vMessageLabelContainer.isShown()) {
			FViews.setPaddingTop(vMessageLabelContainer, show ? 0 : verticalMargin);
		} else {
			setTopPaddingForDescription(show ? verticalMargin : verticalMarginBig);
		}
		if (!show) {
			fabDefaultBenchmark.show();
			fabCustomBenchmarks.show();

			FViews.hide(llProgressDownloadDlc);

		} else {
			FViews.show(llProgressDownloadDlc);
			fabDefaultBenchmark.hide();
			fabCustomBenchmarks.hide();
		}

		// Animate rest of layout having progress bar
		if (this.isShowing != show) {
			TransitionManager.beginDelayedTransition((ViewGroup)llProgressDownloadDlc.getParent()); // allows animation of change in layout
		}
		this.isShowing = show;
	}
}
