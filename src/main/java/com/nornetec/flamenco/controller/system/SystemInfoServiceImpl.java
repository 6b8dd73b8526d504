/*
 * Builds and keeps one mutable SystemInfo snapshot of the device: OS, CPU, GPU, memory, battery,
 * power source and optionally thermal zones. The constructor collects fixed values once, and each
 * refresh() then updates the changing values in place. Values come from the CPUID helper when it
 * could be created, otherwise only from Android's sticky battery broadcast. resume() and pause()
 * register and unregister the helper's battery receiver, and the resumed flag decides where
 * refresh takes battery level and power source from. ThermalZoneDataSource entries are found once
 * at construction and read again on every refresh.
 */
package com.nornetec.flamenco.controller.system;

import GALRALOR.CPUIDSafe;
import GALRALOR.CoreSet;
import GALRALOR.Soc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.systeminfo.BatteryData;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.GpuData;
import com.nornetec.arielle.model.systeminfo.MemoryData;
import com.nornetec.arielle.model.systeminfo.PowerSourceType;
import com.nornetec.arielle.model.systeminfo.SoftwareData;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.systeminfo.ThermalData;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.util.SystemUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoServiceImpl implements SystemInfoService {

	private static final Logger logger = LoggerFactory.getLogger(SystemInfoServiceImpl.class);
	/**
	 * Thirty seconds in nanoseconds, compared in registerCollect with SystemInfo's nanosecond
	 * relative timestamps.
	 */
	private static final long LOGGING_INTERVAL = TimeUnit.NANOSECONDS.convert(30, TimeUnit.SECONDS);

	/**
	 * Set by resume() and cleared by pause(); collectVaryingDataInternal reads it to choose the
	 * battery level and power source source.
	 */
	private volatile boolean resumed;

	private static final int CPU_INDEX = 0;

	/**
	 * Cached sticky ACTION_BATTERY_CHANGED intent, used only when CPUID data is missing; static,
	 * so all instances share it.
	 */
	private static Intent batteryIntent;
	
	private final SystemInfo systemInfo;

	private final Context context;

	private final CPUIDSafe cpuid;
	
	private final boolean collectThermalData;

	/**
	 * Filled once by initThermalSources and kept sorted by zone index; empty when thermal
	 * collection is off or no zone qualified.
	 */
	private final List<ThermalZoneDataSource> thermalZoneDataSources = new ArrayList<>();
	
	/**
	 * Stores the application context for later receiver registration, then collects invariant
	 * data, which needs cpuid, so cpuid must be set first.
	 */
	public SystemInfoServiceImpl(Context context, boolean collectThermalData) {
		this.context = context.getApplicationContext();
		this.collectThermalData = collectThermalData;
		this.cpuid = tryGetCpuid(this.context);
		this.systemInfo = new SystemInfo();
		collectInvariantData();
	}

	@Nullable
	private static CPUIDSafe tryGetCpuid(Context context) {
		CPUIDSafe cpuid = null;
		try {
			logger.info("creating CPUID, {}", Thread.currentThread().getId());
            cpuid = CPUIDSafe.getInstance();
        } catch (Throwable t) {
            logger.error("creating CPUID failed.", t);
        }
		if (cpuid != null) {
			try {
				logger.info("initializing CPUID, {}", Thread.currentThread().getId());
				cpuid.init(context);
			} catch (Throwable t) {
				logger.error("initializing CPUID failed.", t);
			}
		}
		return cpuid;
	}

	@Override
	public synchronized void resume() {
        if (resumed) {
        	logger.info("resume: resumed already");
            return;
        }
		resumed = true;
		try {
			if (cpuid != null) {
				logger.info("resume: registering CPUID battery receiver");
				context.registerReceiver(cpuid.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			}
		} catch (Throwable t) {
			logger.error("Registering CPUID battery receiver failed", t);
		}
	}

	@Override
	public synchronized void pause() {
        if (!resumed) {
			logger.info("pause: already paused");
            return;
        }
		resumed = false;
		try {
			if (cpuid != null) {
				logger.info("pause: Unregistering CPUID battery receiver");
				context.unregisterReceiver(cpuid.batteryInfoReceiver);
			}
		} catch (Throwable t) {
			logger.error("Uregistering CPUID battery receiver failed", t);
		}
	}

	@Override
	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	@Override
	public synchronized SystemInfo refresh() {
		collectVaryingData();
		return systemInfo;
	}

	private void collectInvariantData() {
        long start = systemInfo.getRelativeTimestampNs();
        try {
			collectInvariantDataInternal();
			if (collectThermalData) {
				initThermalSources();
			}
		} catch (Exception e) {
        	logger.warn("collectInvariantData failed", e);
		}
		registerCollect(start, false);
	}
	
	/**
	 * Keeps a zone folder only when both its type and temp files are readable, its name contains a
	 * number, its first temp reading is not zero or negative, and its type is not empty; any read
	 * or parse error skips just that folder.
	 */
	private void initThermalSources() {
		thermalZoneDataSources.clear();

		File thermalRoot = new File("sys/class/thermal");
		Pattern indexPattern = Pattern.compile("(\\d+\\b)");

		if (thermalRoot.exists() && thermalRoot.canRead()) {
			for (File folder : thermalRoot.listFiles(File::canRead)) {
				File typeFile = new File(folder, "type");
				File tempFile = new File(folder, "temp");
				
				if (typeFile.canRead() && tempFile.canRead()) {
					int index = -1;
					try {
						// First digit run of the folder name becomes the index, e.g.
						// "thermal_zone3" gives 3; a name with no digits leaves -1 and the folder
						// is skipped.
						Matcher matcher = indexPattern.matcher(folder.getName());
						if (matcher.find()) {
							index = Integer.valueOf(matcher.group(1));
						}
						if (index >= 0) {
							if (!(Float.valueOf(Files.readFirstLine(tempFile, StandardCharsets.UTF_8)) <= 0.0f)) {
								String type = Files.readFirstLine(typeFile, StandardCharsets.UTF_8);
								if (!StringUtils.isEmptyOrNull(type)) {
									// E.g. a type of "cpu" is reported as "thermal_zone_cpu".
									type = "thermal_zone_" + type;
									thermalZoneDataSources.add(new ThermalZoneDataSource(folder, index, type));
								}
							}
						}
					} catch (Exception e) {
						logger.warn("Cannot read index for thermal zone: " + folder.getPath());
					}
				}
			}
		}

		// sort thermal zones for consistent output order
		Collections.sort(thermalZoneDataSources, (o1, o2) -> o1.index - o2.index);
	}
	
	private void collectVaryingData() {
        long start = systemInfo.getRelativeTimestampNs();
        try {
			collectVaryingDataInternal();
			if (collectThermalData && thermalZoneDataSources.size() > 0) {
				collectThermalSources();
			}
        } catch (Exception e) {
            logger.warn("collectVaryingData failed", e);
        }
        registerCollect(start, true);
	}
	
	/**
	 * Builds a new list on each call, so zones whose temp file cannot be read or parsed are
	 * missing from that refresh instead of keeping old values.
	 */
	private void collectThermalSources() {
		List<ThermalData> thermalDataList = new ArrayList<>();
        for (ThermalZoneDataSource dataSource : thermalZoneDataSources) {
        	try {
				Double temp = Double.valueOf(Files.readFirstLine(dataSource.tempFile, StandardCharsets.UTF_8));
				// some systems report temperature in millicelcius
				if (temp > 1000) {
					// E.g. 45000 becomes 45.0; a reading of 1000 or lower is kept as it is.
					temp = temp / 1000;
				}
				thermalDataList.add(new ThermalData(dataSource.thermalZoneType, temp));
			} catch (Exception e) {
				logger.warn("Cannot read temperature for thermal zone: " + dataSource.tempFile.getPath());
			}
		}
		systemInfo.setThermalData(thermalDataList);
	}

	/**
	 * Logs a summary only when the timestamp read after collection is more than LOGGING_INTERVAL
	 * ahead of the one read before it.
	 */
	private void registerCollect(long start, boolean varying) {
		if (start + LOGGING_INTERVAL < systemInfo.getRelativeTimestampNs()) {
			logger.info("collect done, type:{}, bat level:{}, power src:{}",
				varying ? "varying" : "invariant",
				systemInfo.getBattery().getLevel(),
				systemInfo.getPowerSource().getType());
		}
	}
	
	private void collectInvariantDataInternal() {
		// Updates timestamps first; the value read in collectInvariantData before this call is the
		// start of the interval that registerCollect checks.
		systemInfo.updateTimestamps();
		SoftwareData softwareData = systemInfo.getOs();
		softwareData.setOsVersion(Build.VERSION.RELEASE);
		softwareData.setKernelArchitecture(System.getProperty("os.arch"));
		softwareData.setKernelVersion(System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")");

		if (cpuid == null) {
	        logger.debug("No cpuid. Collecting system info incomplete.");
			// Without CPUID, only battery presence is filled here, from the sticky intent; CPU and
			// GPU lists are left unset.
			updateBatteryIntent();
			systemInfo.getBattery().setPresent(batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
	        return;
        }

        systemInfo.getBattery().setPresent(cpuid.batteryinfos.m_bPresent);

		// SoC
		CpuData cpuData = new CpuData();
		// A single CPU entry at CPU_INDEX; collectVaryingDataInternal later fetches it by that
		// index.
		systemInfo.setCpus(ImmutableList.of(cpuData));
		Soc soc = cpuid.socinfos.GetSoc(CPU_INDEX);
        int maxFreq = cpuid.socinfos.getCPUMaxFrequency(CPU_INDEX);
		if (maxFreq > 0) {
			cpuData.setMaxClockFrequencyHz(maxFreq);
			cpuData.setMaximumFrequencyHz(maxFreq);
		}
        String model = soc != null ? soc.m_szName : null;
        if (!StringUtils.isEmptyOrNull(model)) {
        	cpuData.setModel(model);
        }
		model = soc != null ? soc.m_szSubModel : null;
		if (!StringUtils.isEmptyOrNull(model)) {
			cpuData.setSubModel(model);
		}
		model = soc != null ? soc.m_szArchitecture : null;
        if (!StringUtils.isEmptyOrNull(model)) {
			cpuData.setArchitecture(model);
		}
		int count = soc != null ? soc.m_iCoreFrequency.length : 0;
        if (count > 0) {
        	// Zero-filled array sized to the core count; collectVaryingDataInternal fills it per
        	// core through setCoreFrequency.
        	cpuData.setCoreFrequenciesHz(new int[count]);
		}
		CoreSet cluster = soc != null ? soc.m_Clusters[0] : null;
		model = cluster != null ? cluster.m_szRevision : null;
		if (!StringUtils.isEmptyOrNull(model)) {
			cpuData.setRevision(model);
		}
		count = soc != null ? soc.m_iProcess : 0;
        if (count > 0) {
			cpuData.setManufacturingProcessNm(count);
		}

		int minFreq = cpuid.socinfos.getCPUMinFrequency(CPU_INDEX);
		if (minFreq > 0) {
			cpuData.setMinimumFrequencyHz(minFreq);
		}

		// GPU
		GpuData gpuData = new GpuData();
		systemInfo.setGpus(ImmutableList.of(gpuData));
		model = soc != null ? soc.m_szGPUVendor : null;
		if (!StringUtils.isEmptyOrNull(model)) {
			gpuData.setVendor(model);
		}
		model = soc != null ? soc.m_szGPURenderer : null;
		if (!StringUtils.isEmptyOrNull(model)) {
			gpuData.setRenderer(model);
		}

		String governor = cpuid.socinfos.GetScalingGovernor();
		cpuData.setScalingGovernor(governor);
	}

	/**
	 * When no Soc is available, falls back to the sticky battery intent and skips CPU, memory and
	 * the other battery fields. Otherwise it refreshes CPUID and copies its values, setting most
	 * of them only when positive so earlier values survive.
	 */
	private void collectVaryingDataInternal() {
        systemInfo.updateTimestamps();
        Soc soc = cpuid != null ? cpuid.socinfos.GetSoc(CPU_INDEX) : null;
		if (soc == null) {
			logger.debug("No cpuid. Refreshing system info incomplete.");
			updateBatteryIntent();
			BatteryData batteryData = systemInfo.getBattery();
			batteryData.setPresent(batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
			int level = getPercentageLevelFromBatteryIntent(batteryIntent);
			logger.trace("Non cpuid battery status code got level: {}%", level);
			batteryData.setLevel(level);
			PowerSourceType powerSourceType = getPowerSourceFromBatteryIntent();
			systemInfo.getPowerSource().setType(powerSourceType);
			systemInfo.getPowerSource().setMaxDetectedType(powerSourceType);
			// Clearing the cache makes the next updateBatteryIntent accept the new intent even if
			// its level is 0.
			batteryIntent = null;
			return;
		}

        // Must run before the frequency, load, RAM and battery fields are read, because they come
        // from the CPUID data this call updates.
        cpuid.refresh();

        CpuData cpuData = systemInfo.getCpus().get(CPU_INDEX);
        long sum = 0;
        for (int i = 0; i < soc.m_iCoreFrequency.length; i++) {
            int freq = soc.m_iCoreFrequency[i];
            cpuData.setCoreFrequency(i, freq);
			sum += freq;
        }
        // Long division comes before dividing by 1e6, e.g. cores at 1800000000 and 1200000000 Hz
        // sum to 3000000000, halve to 1500000000, giving 1500.0 MHz; an empty array throws
        // ArithmeticException, which collectVaryingData catches and logs.
        cpuData.setAvgOfCoreFrequenciesMhz(sum / soc.m_iCoreFrequency.length / 1e6);
		if (cpuid.socinfos.m_CPULoad != null) {
        	cpuData.setLoadPercentage(cpuid.socinfos.m_CPULoad.m_lUsage);
		}
        
        // RAM
        MemoryData memory = systemInfo.getMemory();
        memory.setTotalRamMB(cpuid.getTotalRAM());
		memory.setAvailableRamMB(cpuid.getAvailableRAM(context));
        
        // battery
        BatteryData battery = systemInfo.getBattery();
        
        if (cpuid.batteryinfos.m_iVoltage > 0) {
			battery.setVoltage(cpuid.batteryinfos.m_iVoltage);
        }
		// While resumed, level and power source come from CPUID fields kept current by its
		// registered receiver; when paused, SystemUtils reads them from the battery broadcast
		// instead.
		if (resumed) {
			if (cpuid.batteryinfos.m_iLevel > 0) {
				battery.setLevel(cpuid.batteryinfos.m_iLevel);
			}
			if (cpuid.batteryinfos.m_iPlugged >= 0) {
				PowerSourceType type = PowerSourceType.fromAndroidPluggedId(cpuid.batteryinfos.m_iPlugged);
				systemInfo.getPowerSource().setType(type);
				systemInfo.getPowerSource().setMaxDetectedType(type);
			}
		} else {
			SystemUtils.updateSiFromBatteryChangedIntent(context, systemInfo);
		}
		if (cpuid.batteryinfos.m_iHealth > 0) {
			battery.setHealth(cpuid.batteryinfos.szGetHealthStatus());
        }
		if (cpuid.batteryinfos.m_iStatus > 0) {
			battery.setStatus(cpuid.batteryinfos.szGetChargeStatus());
		}
		if (cpuid.batteryinfos.m_iTemperature > 0) {
			battery.setTemperature(cpuid.batteryinfos.m_iTemperature);
		}
		if (cpuid.batteryinfos.m_iScale > 0) {
			battery.setScale(cpuid.batteryinfos.m_iScale);
		}
	}

	private PowerSourceType getPowerSourceFromBatteryIntent() {
		// A missing EXTRA_PLUGGED extra is passed on as -1.
		return PowerSourceType.fromAndroidPluggedId(batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
	}

	private void updateBatteryIntent() {
		Intent newIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Keeps the cached intent when the new one gives a level of 0 (missing or bad extras),
		// unless no intent is cached yet.
		if (batteryIntent == null || getPercentageLevelFromBatteryIntent(newIntent) > 0) {
			batteryIntent = newIntent;
		}
	}

	private int getPercentageLevelFromBatteryIntent(Intent intent) {
		int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// E.g. level 45 with scale 50 gives 45/50*100 = 90; a missing level or scale gives 0.
		return (rawLevel >= 0 && scale > 0) ? Math.round(rawLevel / (float) scale * 100) : 0;
	}
}
