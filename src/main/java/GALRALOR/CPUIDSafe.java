/*
 * Gathers hardware details of an Android device and turns them into a plain-text report. A single
 * shared CPUIDSafe object holds SoC and battery state. init fills that state, refresh re-reads it,
 * and printReport walks each detected SoC and its core sets. It then adds build properties,
 * battery capacity, CPU info text and raw sysfs readings into m_szReport. Helper methods read
 * storage size from the data partition, RAM from /proc/meminfo and the activity manager, and
 * screen size from the default display. A broadcast receiver copies battery intent extras into the
 * shared object's battery state.
 */
package GALRALOR;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class CPUIDSafe {
	// --- System access wrapper ---
	public static SystemUtils sysUtils = new SystemUtils();
	public List<Sensor> sensorList = null;
	// --- Wrapper nodes ---
	public static boolean m_bDoGPU = true;
	public static boolean m_bDoCPULoad = true;
	public static boolean m_bDoSensors = true;
	public static int m_iTemperatureUnit = 0;
	public SocInfos socinfos = new SocInfos();
	public BatteryInfos batteryinfos = new BatteryInfos();
	public String m_szOpenGLVersion = "";
	/**
	 * Rebuilt from scratch by each printReport call, so it only ever holds the latest report.
	 */
	public String m_szReport = "";
	// -------------------------------------------------
	// Singleton
	// -------------------------------------------------
	private static CPUIDSafe instance = null;

	private CPUIDSafe() {
	};

	public void clear() {
		// Only drops the static reference, so the next getInstance builds a fresh object with new
		// SocInfos and BatteryInfos; callers still holding the old object keep using it.
		instance = null;
	}

	static {
		// Runs once when the class is first loaded; if the library cannot be found, class
		// initialisation fails and every later use of the class fails with it.
		System.loadLibrary("cpuid"); // libcpuid.so
	}
	/**
	 * Not synchronized, so two threads calling this at the same time for the first time could each
	 * create an object.
	 */
	public static CPUIDSafe getInstance() {
		if (instance == null) {
			instance = new CPUIDSafe();
		}
		return instance;
	}
	public void init(Context context) {
		// SoC data is filled before battery data, and printReport relies on both being set up by
		// this call.
		socinfos.init();
		batteryinfos.iGetBatteryData();

		String strDevice = Build.MODEL;
		// On this one model the context is cast to Activity, so passing any other Context here
		// throws ClassCastException.
		if (strDevice.equals("D5503")) {
			int[] m_iScreenDimensions = new int[2];
			// Get physical screen dimensions
			Activity activity = (Activity) context;
			getScreenDimensions(activity, m_iScreenDimensions);
			if (m_iScreenDimensions[0] == 720) {
			} else {
				int toto = m_iScreenDimensions[1];
			}

		}
	}

	public void printReport(Context context) {
		m_szReport = "";

		m_szReport += "CPUs : " + socinfos.m_iNbSystemCPUs + "\n";

		m_szReport += "SoCs : " + socinfos.m_SocTable.size() + "\n";

		int iSocIndex = 0;

		// Each SoC gets its own numbered section; iSocIndex counts from 0 in table order.
		for (Soc soc : socinfos.m_SocTable) {

			m_szReport += "\n" + "CPU " + iSocIndex + " : "
					+ soc.m_szProcInfoName + "\n";

			String szProductName = soc.m_szName;

			// The fallback name joins core set 0 with core set 1, when present, using a plus, e.g.
			// "A53+A72".
			if (soc.m_szName == "") {
				szProductName = soc.m_CoreSet_0.m_szName;
				if (soc.m_CoreSet_1 != null) {
					szProductName += "+";
					szProductName += soc.m_CoreSet_1.m_szName;
				}
			}
			m_szReport += "Name : " + szProductName + "\n";

			if (soc.m_szSubModel != "") {
				m_szReport += "Model : " + soc.m_szSubModel + "\n";
			}

			m_szReport += "CPUs : " + soc.m_iNbCPUs + "\n";

			m_szReport += "\n";

			if (soc.m_CoreSet_0 != null) {
				m_szReport += " Core set 0 : " + soc.m_CoreSet_0.m_szName
						+ "\n";
				m_szReport += " Core set 0 Nb Cores : " + soc.m_CoreSet_0.m_iNbCores + "\n";
				// Core set 0's clock is printed even when it is zero, while core set 1's is
				// printed only when positive; the division by 1000 is integer, so 1512000 becomes
				// 1512.
				m_szReport += " Core set 0 Max Clock : "
						+ soc.m_CoreSet_0.m_iMaxClockFrequency / 1000 + " MHz" + "\n";

				// The concrete type of the core set decides which ids are printed; a negative id
				// field is left out of the report.
				if (soc.m_CoreSet_0 instanceof ProcessorId) {
					ProcessorId pro = (ProcessorId) soc.m_CoreSet_0;
					if (pro.implementer >= 0) {
						m_szReport += "Core set 0 Impl.id : 0x"
								+ Integer.toHexString(pro.implementer) + "\n";
					}
					if (pro.architecture >= 0) {
						m_szReport += "Core set 0 Arch.id : 0x"
								+ Integer.toHexString(pro.architecture) + "\n";
					}
					if (pro.variant >= 0) {
						m_szReport += "Core set 0 Var.id : " + pro.variant
								+ "\n";
					}
					if (pro.partNumber >= 0) {
						m_szReport += "Core set 0 Part.id : 0x"
								+ Integer.toHexString(pro.partNumber) + "\n";
					}
					if (pro.revision >= 0) {
						m_szReport += "Core set 0 Rev.id : " + pro.revision
								+ "\n";
					}
					if (pro.m_szRevision != "") {
						m_szReport += "Core set 0 Revision : " + pro.m_szRevision
								+ "\n";
					}
				} else if (soc.m_CoreSet_0 instanceof CacheInfo) {
					CacheInfo cache = (CacheInfo) soc.m_CoreSet_0;
					// Family, model and stepping are each printed in hex and joined with dots,
					// e.g. 6, 58 and 9 give "6.3a.9".
					m_szReport += "Core set 0 Family.Model.Stepping : "
							+ Integer.toHexString(cache.family) + "."
							+ Integer.toHexString(cache.model) + "."
							+ Integer.toHexString(cache.stepping) + "\n";
				} else if (soc.m_CoreSet_0 instanceof CpuCore) {

				}
				m_szReport += "\n";
			}

			if (soc.m_CoreSet_1 != null) {
				m_szReport += " Core set 1 : " + soc.m_CoreSet_1.m_szName
						+ "\n";
				m_szReport += " Core set 1 NbCores : " + soc.m_CoreSet_1.m_iNbCores + "\n";
				if (soc.m_CoreSet_1.m_iMaxClockFrequency > 0) {
					m_szReport += " Core set 1 Max Clock : "
							+ soc.m_CoreSet_1.m_iMaxClockFrequency / 1000
							+ " MHz" + "\n";
				}

				if (soc.m_CoreSet_1 instanceof ProcessorId) {
					ProcessorId pro = (ProcessorId) soc.m_CoreSet_1;
					if (pro.implementer >= 0) {
						m_szReport += "Core set 1 Impl.id : 0x"
								+ Integer.toHexString(pro.implementer) + "\n";
					}
					if (pro.architecture >= 0) {
						m_szReport += "Core set 1 Arch.id : 0x"
								+ Integer.toHexString(pro.architecture) + "\n";
					}
					if (pro.variant >= 0) {
						m_szReport += "Core set 1 Var.id : " + pro.variant
								+ "\n";
					}
					if (pro.partNumber >= 0) {
						m_szReport += "Core set 1 Part.id : 0x"
								+ Integer.toHexString(pro.partNumber) + "\n";
					}

					if (pro.revision >= 0) {
						m_szReport += "Core set 1 Rev.id : " + pro.revision
								+ "\n";
					}
					if (pro.m_szRevision != "") {
						m_szReport += "Core set 1 Revision : " + pro.m_szRevision
								+ "\n";
					}
				} else if (soc.m_CoreSet_1 instanceof CacheInfo) {

				} else if (soc.m_CoreSet_1 instanceof CpuCore) {

				}
				m_szReport += "\n";
			}

			String szArchitecture = soc.m_szArchitecture;
			// Builds a summary such as "4x N @1.50 GHz+4x M @800 MHz". Each part gives its core
			// count (only if positive), its name, and its clock (only if positive). A clock of
			// 1500000 or more is divided by 1000000.0 and shown as GHz with two decimals, using
			// the default locale's decimal separator; a smaller clock such as 800000 is divided by
			// 1000 and shown as MHz.
			if (soc.m_szArchitecture == "") {
				// Core set 0 is dereferenced without a null check here, unlike sets 1 and 2.
				if (soc.m_CoreSet_0.m_iNbCores > 0) {
					szArchitecture += Integer.toString(soc.m_CoreSet_0.m_iNbCores)
							+ "x ";
				}
				szArchitecture += soc.m_CoreSet_0.m_szName;
				if (soc.m_CoreSet_0.m_iMaxClockFrequency > 0) {
					szArchitecture += " @"
							+ (soc.m_CoreSet_0.m_iMaxClockFrequency >= 1000000 ? String
									.format("%.02f",
											(float) soc.m_CoreSet_0.m_iMaxClockFrequency / 1000000.0)
									+ " GHz"
									: (soc.m_CoreSet_0.m_iMaxClockFrequency / 1000)
											+ " MHz");
				}
				if (soc.m_CoreSet_1 != null) {
					szArchitecture += "+";
					if (soc.m_CoreSet_1.m_iNbCores > 0) {
						szArchitecture += Integer.toString(soc.m_CoreSet_1.m_iNbCores)
								+ "x ";
					}
					szArchitecture += soc.m_CoreSet_1.m_szName;
					if (soc.m_CoreSet_1.m_iMaxClockFrequency > 0) {
						szArchitecture += " @"
								+ (soc.m_CoreSet_1.m_iMaxClockFrequency >= 1000000 ? String
										.format("%.02f",
												(float) soc.m_CoreSet_1.m_iMaxClockFrequency / 1000000.0)
										+ " GHz"
										: (soc.m_CoreSet_1.m_iMaxClockFrequency / 1000)
												+ " MHz");
					}
				}
				// A third core set is only used in this summary line, not in the per-set blocks
				// above.
				if (soc.m_CoreSet_2 != null) {
					szArchitecture += "+";
					if (soc.m_CoreSet_2.m_iNbCores > 0) {
						szArchitecture += Integer.toString(soc.m_CoreSet_2.m_iNbCores)
								+ "x ";
					}
					szArchitecture += soc.m_CoreSet_2.m_szName;
					if (soc.m_CoreSet_2.m_iMaxClockFrequency > 0) {
						szArchitecture += " @"
								+ (soc.m_CoreSet_2.m_iMaxClockFrequency >= 1000000 ? String
										.format("%.02f",
												(float) soc.m_CoreSet_2.m_iMaxClockFrequency / 1000000.0)
										+ " GHz"
										: (soc.m_CoreSet_2.m_iMaxClockFrequency / 1000)
												+ " MHz");
					}
				}
			}

			m_szReport += "Arch : " + szArchitecture + "\n";

			m_szReport += "Codename : " + soc.m_szCodename + "\n";

			if (soc.m_iProcess > 0) {
				m_szReport += "Process : " + soc.m_iProcess + " nm\n";
			}

			m_szReport += "GPU Vendor : " + soc.m_szGPUVendor + "\n";

			m_szReport += "GPU Renderer : " + soc.m_szGPURenderer + "\n";

			iSocIndex++;
		}

		m_szReport += "\n";

		// Global
		m_szReport += "Model : " + Build.MODEL + " (" + Build.PRODUCT + ")"
				+ "\n";

		m_szReport += "Manufacturer : " + Build.MANUFACTURER + "\n";

		m_szReport += "Board : " + Build.BOARD + "\n";

		m_szReport += "Hardware : " + Build.HARDWARE + "\n";

		m_szReport += "Android Ver. : " + Build.VERSION.RELEASE + "\n";

		m_szReport += "Kernel Arch. : " + System.getProperty("os.arch") + "\n";

		m_szReport += "\n";

		// The cast truncates the capacity, so 3000.7 is shown as 3000.
		m_szReport += "Battery capacity : "
				+ (int) batteryinfos.fGetBatteryCapacity(context) + "\n";

		m_szReport += "\n";
		m_szReport += "--- CPUInfos ---" + "\n";

		m_szReport += sysUtils.get_cpu_info() + "\n";

		m_szReport += "--- Debug Infos ---" + "\n";
		// Any exception in this block stops the remaining reads, but every line appended before it
		// stays in the report.
		try {
			String szValue = "";

			// GPU INFOS
			szValue = sysUtils
					.readSystemFileAsString("/sys/devices/system/gpu/freq_table");
			// Each probe's key is a fixed number, so a line appears only for files that returned
			// text and the keys stay stable across devices.
			if (szValue != "")
				m_szReport += "1=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/class/misc/gpu_clock_control/gpu_control");
			if (szValue != "")
				m_szReport += "2=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/devices/system/cpu/cpu0/cpufreq/gpu_cur_freq");
			if (szValue != "")
				m_szReport += "3=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
			if (szValue != "")
				m_szReport += "4=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/gpubusy");
			if (szValue != "")
				m_szReport += "5=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/module/msm_thermal/parameters/temp_threshold");
			if (szValue != "")
				m_szReport += "6=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/module/msm_kgsl_core/parameters/up_threshold");
			if (szValue != "")
				m_szReport += "7=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies");
			if (szValue != "")
				m_szReport += "8=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/kgsl/kgsl-3d0/min_pwrlevel");
			if (szValue != "")
				m_szReport += "9=" + szValue + "\n";

			// Tegra
			szValue = sysUtils
					.readSystemFileAsString("/sys/kernel/tegra_gpu/gpu_rate");
			if (szValue != "")
				m_szReport += "10=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/kernel/tegra_gpu/gpu_available_rates");
			if (szValue != "")
				m_szReport += "11=" + szValue + "\n";

			// Mali
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/misc/mali0/device/clock");
			if (szValue != "")
				m_szReport += "12=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/misc/mali0/device/utilization");
			if (szValue != "")
				m_szReport += "12.1=" + szValue + "\n";

			// devfreq
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/dfrgx/cur_freq");
			if (szValue != "")
				m_szReport += "13=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/dfrgx/min_freq");
			if (szValue != "")
				m_szReport += "14=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/dfrgx/max_freq");
			if (szValue != "")
				m_szReport += "14.1=" + szValue + "\n";

			szValue = sysUtils
					.readSystemFileAsString("/sys/devices/platform/gpusysfs/gpu_clock");
			if (szValue != "")
				m_szReport += "15=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/devfreq-vpu.0/cur_freq");
			if (szValue != "")
				m_szReport += "15.1=" + szValue + "\n";

			// DDR INFOS
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/ddrfreq/cur_freq");
			if (szValue != "")
				m_szReport += "16=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/ddrfreq/min_freq");
			if (szValue != "")
				m_szReport += "17=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/ddrfreq/max_freq");
			if (szValue != "")
				m_szReport += "18=" + szValue + "\n";
			szValue = sysUtils
					.readSystemFileAsString("/sys/class/devfreq/ddrfreq/available_frequencies");
			if (szValue != "")
				m_szReport += "19=" + szValue + "\n";

			m_szReport += "\n";

			String szZoneID = "";

			// Temp ZONES 0 - 17
			for (int i = 0; i < 18; i++) {
				szZoneID = "/sys/class/thermal/thermal_zone" + i + "/temp";
				szValue = sysUtils.readSystemFileAsString(szZoneID);
				if (szValue != "") {
					m_szReport += (20 + i) + "="
							+ sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone"
									+ i + "/type")
							+ "=" + szValue + "\n";
				}
			}

			// Temp HWMON 0-2
			for (int i = 0; i < 3; i++) {
				szZoneID = "/sys/class/hwmon/hwmon" + i + "/device/soc_temp_input";
				szValue = sysUtils.readSystemFileAsString(szZoneID);
				if (szValue != "") {
					m_szReport += (40 + i) + "="
							+ sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon"
									+ i + "/device/name")
							+ "=" + szValue + "\n";
				}
			}

			// Temp HWMON 0-10
			for (int i = 0; i < 11; i++) {
				szZoneID = "/sys/class/hwmon/hwmon" + i + "/temp1_input";
				szValue = sysUtils.readSystemFileAsString(szZoneID);
				if (szValue != "") {
					m_szReport += (50 + i) + "="
							+ sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon"
									+ i + "/name")
							+ "=" + szValue + "\n";
				}
			}

			m_szReport += "\n";

			// Two separately obtained maximum frequencies are printed for each system CPU, one
			// pair per index from 0 to m_iNbSystemCPUs minus 1.
			for (int i = 0; i < socinfos.m_iNbSystemCPUs; i++) {

				m_szReport += "clock " + i + "=" + socinfos.getCPUMaxFrequency(i )+ "\n";
				m_szReport += "clock2 " + i + "=" + socinfos.getCPUMaxFrequency2(i )+ "\n";
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * The result is in binary gigabytes: block size times block count in bytes, divided by 1024
	 * three times. For example, 4096 times 2621440 gives 10.0.
	 */
	public float getTotalMemory() {
		// get a StatFs object linked with data dir
		StatFs statFs = new StatFs(Environment.getDataDirectory()
				.getPath());
		// get the block size and number of blocks
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		// calculate and return total storage in Gb
		return (blockSize * blockCount) / 1024.0F / 1024.0F / 1024.0F;
	}
	public float getAvailableMemory() {
		// get a StatFs object linked with data dir
		StatFs statFs = new StatFs(Environment.getDataDirectory()
				.getPath());
		// get the block size and number of free blocks
		long blockSize = statFs.getBlockSize();
		// Free blocks also count blocks reserved for the system, so the result can exceed what an
		// app may actually write.
		long availableBlocks = statFs.getFreeBlocks();
		// calculate and return free storage in Gb
		return (blockSize * availableBlocks) / 1024.0F / 1024.0F / 1024.0F;
	}

	// Reads MemTotal (first line of /proc/meminfo) and returns it in MB
	public int getTotalRAM() {
		RandomAccessFile memInfoFile;
		int totalRam = 0;
		try {
			memInfoFile = new RandomAccessFile("/proc/meminfo", "r");
			// A first line such as "MemTotal: 3882832 kB" is cut at " kB", then split on spaces;
			// the last token, "3882832", is the value in kB.
			String[] tokens = memInfoFile.readLine().split(
					" kB")[0].split(" ");
			// Integer division by 1024 truncates before Math.round sees it, so 3882832 gives 3791.
			// A parse failure is not an IOException and passes to the caller.
			totalRam = Math.round(Integer.parseInt(tokens[(-1 + tokens.length)]) / 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays 0 if the file could not be opened or read.
		return totalRam;
	}

	public int getAvailableRAM(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes; two divisions by 1024 give MB, so 1610612736 becomes 1536.
		return (int) (memoryInfo.availMem / 1024 / 1024);
	}
	/**
	 * Writes width into dimensions[0] and height into dimensions[1], so the caller must pass an
	 * array of at least two elements.
	 */
	public void getScreenDimensions(Activity activity,
			int[] dimensions) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Starts from the metrics size, which is kept if neither branch below applies or its call
		// throws.
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		// 13 for 3.2, 14 for 4.0, 16 for 4.1, 17 for 4.2, 18 for 4.3
		{
			try {
				// The raw-size getters are reached by reflection on these API levels; a failure
				// keeps the metrics size.
				width = ((Integer) Display.class.getMethod("getRawWidth")
						.invoke(display)).intValue();
				height = ((Integer) Display.class.getMethod("getRawHeight")
						.invoke(display)).intValue();
			} catch (Exception e) {
				;
			}
		}
		// From API 17 the real display size replaces any earlier value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point point = new Point();
			try {
				display.getRealSize(point);
				width = point.x;
				height = point.y;
			} catch (Exception e) {
			}
		}
		dimensions[0] = width;
		dimensions[1] = height;
	}

	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context,
				Intent intent) {
			// Missing integer extras default to 0.
			instance.batteryinfos.m_iHealth = intent.getIntExtra("health",
					0);
			instance.batteryinfos.m_iLevel = intent.getIntExtra("level", 0);
			instance.batteryinfos.m_iPlugged = intent.getIntExtra("plugged",
					0);
			// getExtras() is dereferenced directly, so an intent with no extras throws here.
			instance.batteryinfos.m_bPresent = intent.getExtras().getBoolean(
					"present");
			instance.batteryinfos.m_iScale = intent.getIntExtra("scale", 0);
			instance.batteryinfos.m_iStatus = intent.getIntExtra("status",
					0);
			instance.batteryinfos.m_szTechnology = intent.getExtras().getString(
					"technology");
			instance.batteryinfos.m_iTemperature = intent.getIntExtra(
					"temperature", 0);
			instance.batteryinfos.m_iVoltage = intent.getIntExtra("voltage",
					0);

			// Voltage reported in volts: convert to millivolts
			if (instance.batteryinfos.m_iVoltage < 10) {
				// For example, 4 becomes 4000, while 3850 is already in millivolts and stays
				// unchanged.
				instance.batteryinfos.m_iVoltage *= 1000;
			}
		}
	};
	public void refresh() {
		// Refreshes SoC state before battery state. A failure in either is only logged, so the
		// battery read is skipped when the SoC refresh throws.
		try {
			socinfos.refresh();
			batteryinfos.iGetBatteryData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
