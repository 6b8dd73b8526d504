/*
 * Gathers device hardware facts behind a lazily created singleton. getInstance builds one object
 * whose constructor sets up empty SoC and battery holders, plus a broadcast receiver that copies
 * battery extras into the battery holder. init then fills the SoC and battery data and runs a
 * model-keyed lookup through JsonParser, with a screen-size check and a capacity override for two
 * specific model strings. printReport walks the SoC table and many sysfs files to rebuild
 * m_szReport as plain text, and refresh re-reads SoC and battery state later. The storage, RAM and
 * screen helpers stand alone, and the native iCPUID comes from a library loaded when the class
 * initializes.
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

public class CPUID {

    /**
     * Static switches shared process-wide; none of them is read by the methods in this class.
     */
    public static int m_iTemperatureUnit = 0;
    
    public static boolean m_bDoGPU = true;
    public static boolean m_bDoCPULoad = true;
    public static boolean m_bDoSensors = true;

    /**
     * Static, so every CPUID object shares this one helper and it outlives clear(). printReport
     * reaches it through this, but that still resolves to the single shared object.
     */
    public static SystemUtils sysUtils = new SystemUtils();
    /**
     * Created anew on every init call and null before the first one; init's model lookup and
     * capacity override both go through it.
     */
    public JsonParser jsonParser;

    public SocInfos socinfos;
    public BatteryInfos batteryinfos;
    /**
     * Built in the constructor. Its onReceive writes into whatever object batteryinfos holds at
     * the moment a broadcast arrives.
     */
    public BroadcastReceiver batteryInfoReceiver;
    /**
     * Left null by the constructor; no method in this class assigns it.
     */
    public List<Sensor> sensorList;

    public String m_szOpenGLVersion;
    /**
     * Rebuilt from scratch on each printReport call. If an exception cuts the debug section short,
     * it keeps the text appended up to that point.
     */
    public String m_szReport;

    /**
     * Holds the singleton; clear() resets it so that the next getInstance builds a new object.
     */
    private static CPUID instance = null;

    /**
     * Private, so instances come only from getInstance. The receiver is created before
     * batteryinfos is assigned, but it only dereferences that field inside onReceive, which runs
     * after construction.
     */
    private CPUID() {
        this.batteryInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each int extra falls back to 0 when absent. present and technology are read from
                // the extras bundle itself, so a missing technology leaves null and a missing
                // present gives false.
                batteryinfos.m_iHealth = intent.getIntExtra("health", 0);
                batteryinfos.m_iLevel = intent.getIntExtra("level", 0);
                batteryinfos.m_iPlugged = intent.getIntExtra("plugged", 0);
                batteryinfos.m_bPresent = intent.getExtras().getBoolean("present");
                batteryinfos.m_iScale = intent.getIntExtra("scale", 0);
                batteryinfos.m_iStatus = intent.getIntExtra("status",0);
                batteryinfos.m_szTechnology = intent.getExtras().getString("technology");
                batteryinfos.m_iTemperature = intent.getIntExtra("temperature", 0);
                batteryinfos.m_iVoltage = intent.getIntExtra("voltage", 0);
                // A reading below 10 is multiplied by 1000, so 4 becomes 4000 while 4200 stays
                // 4200.
                if (batteryinfos.m_iVoltage < 10) { batteryinfos.m_iVoltage *= 1000; }
            }
        };
        socinfos = new SocInfos();
        batteryinfos = new BatteryInfos();
        // Strings start empty rather than null, so concatenating them before they are filled
        // yields empty text.
        this.sensorList = null;
        this.m_szOpenGLVersion = "";
        this.m_szReport = "";
    }

    public void clear() {
        // Only drops the static reference. Callers that already hold this object keep using it,
        // and the next getInstance constructs a new one with fresh SoC and battery holders.
        CPUID.instance = null;
    }
    
    /**
     * The first call constructs the object; later calls return the same one until clear() runs.
     */
    public static CPUID getInstance() {
        if ( CPUID.instance == null )
            CPUID.instance = new CPUID();
        return CPUID.instance;
    }

    /**
     * Order matters here. SoC and battery data are read before the lookup, and the capacity
     * override runs after vGetInfos, so its assignment replaces whatever the lookup stored in
     * m_iBatteryCapacity.
     */
    public void init(final Context context) {
        this.socinfos.init();
        this.batteryinfos.iGetBatteryData();
        this.jsonParser = new JsonParser(context);
        String szModel_Device = Build.MODEL;
        // For model D5503 the screen is measured. If either side is 720 pixels, the lookup key
        // becomes D5503-C: a 720x1280 screen gives D5503-C, while 1080x1920 keeps D5503. The
        // context must be an Activity on this path, or the cast throws ClassCastException.
        if (szModel_Device.equals("D5503")) {
            int[] iDimensions = {0,0};
            this.getScreenDimensions((Activity)context,iDimensions);
            if (iDimensions[0] == 720 || iDimensions[1] == 720)
                szModel_Device = "D5503-C";
        }
        // The parser looks up the adjusted key, not Build.MODEL itself.
        this.jsonParser.vGetInfos(szModel_Device);
        // Only for this exact model string is the parser's capacity replaced by the value measured
        // through batteryinfos, truncated to int, so 3000.7 becomes 3000.
        if (szModel_Device.equals("ONEPLUS A3003"))
            this.jsonParser.m_iBatteryCapacity = (int)this.batteryinfos.fGetBatteryCapacity(context);
            
    }

    /**
     * Discards any previous report, then appends sections in a fixed order: counts, one block per
     * SoC, Build properties, battery capacity, raw CPU info text, then debug probes. Only the
     * debug section sits inside the try. An exception in the SoC or Build part propagates to the
     * caller, while one in the probes is swallowed and the report ends at the last appended line.
     */
    public void printReport(Context context) {
        int i, j;
        String szCPUName;

        this.m_szReport = "";
        this.m_szReport = this.m_szReport + "CPUs : " + this.socinfos.m_iNbSystemCPUs + "\n";
        this.m_szReport = this.m_szReport + "SoCs : " + this.socinfos.m_SocTable.size() + "\n";

        // i numbers the SoC blocks in table order, starting at 0.
        i = 0;
        for ( Soc tmpSoc : this.socinfos.m_SocTable )
        {
            //General
            this.m_szReport = this.m_szReport + "\nCPU " + i + " : " + tmpSoc.m_szProcInfoName + "\n";
            //Name
            szCPUName = tmpSoc.m_szName;
            // When m_szName is the empty literal, the name is composed from the core sets, so
            // names A and B give A+B. Core set 0 is dereferenced without a null check, so it must
            // be present in that case.
            if (tmpSoc.m_szName == "") {
                szCPUName = tmpSoc.m_CoreSet_0.m_szName;
                if (tmpSoc.m_CoreSet_1 != null)
                    szCPUName += "+" + tmpSoc.m_CoreSet_1.m_szName;
            }
            this.m_szReport = this.m_szReport + "Name : " + szCPUName + "\n";
            //Sub Model
            if (tmpSoc.m_szSubModel != "")
                this.m_szReport = this.m_szReport + "Model : " + tmpSoc.m_szSubModel + "\n";
            //Core Set
            this.m_szReport = this.m_szReport + "CPUs : " + tmpSoc.m_iNbCPUs + "\n";
            this.m_szReport = this.m_szReport + "\n";
            //--0
            if (tmpSoc.m_CoreSet_0 != null) {
                // Frequencies are divided by 1000 with integer division before MHz is printed, so
                // 1804800 shows as 1804 MHz.
                this.m_szReport = this.m_szReport + " Core set 0 : " + tmpSoc.m_CoreSet_0.m_szName + "\n";
                this.m_szReport = this.m_szReport + " Core set 0 Nb Cores : " + tmpSoc.m_CoreSet_0.m_iNbCores + "\n";
                this.m_szReport = this.m_szReport + " Core set 0 Max Clock : " + tmpSoc.m_CoreSet_0.m_iMaxClockFrequency/1000 + " MHz\n";
                // The extra lines depend on the runtime type of the core set. For ProcessorId,
                // each id is printed only when non-negative: implementer, architecture and part
                // number in hex, variant and revision in decimal. An implementer of 65 prints as
                // 0x41.
                if (tmpSoc.m_CoreSet_0 instanceof ProcessorId) {
                    ProcessorId tmpCoreSet_0 = (ProcessorId)tmpSoc.m_CoreSet_0;
                    if (tmpCoreSet_0.implementer >= 0)
                        this.m_szReport = this.m_szReport + "Core set 0 Impl.id : 0x" + Integer.toHexString(tmpCoreSet_0.implementer) + "\n";
                    if (tmpCoreSet_0.architecture >= 0)
                        this.m_szReport = this.m_szReport + "Core set 0 Arch.id : 0x" + Integer.toHexString(tmpCoreSet_0.architecture) + "\n";
                    if (tmpCoreSet_0.variant >= 0)
                        this.m_szReport = this.m_szReport + "Core set 0 Var.id : " + tmpCoreSet_0.variant + "\n";
                    if (tmpCoreSet_0.partNumber >= 0)
                        this.m_szReport = this.m_szReport + "Core set 0 Part.id : 0x" + Integer.toHexString(tmpCoreSet_0.partNumber) + "\n";
                    if (tmpCoreSet_0.revision >= 0)
                        this.m_szReport = this.m_szReport + "Core set 0 Rev.id : " + tmpCoreSet_0.revision + "\n";
                    // The textual revision is skipped when it is the empty literal.
                    if (tmpCoreSet_0.m_szRevision != "")
                        this.m_szReport = this.m_szReport + "Core set 0 Revision : " + tmpCoreSet_0.m_szRevision + "\n";
                }
                else if (tmpSoc.m_CoreSet_0 instanceof CacheInfo) {
                    // Family, model and stepping are joined with dots in hex, so 6, 30 and 5 print
                    // as 6.1e.5.
                    CacheInfo tmpCoreSet_0 = (CacheInfo)tmpSoc.m_CoreSet_0;
                    this.m_szReport = this.m_szReport + "Core set 0 Family.Model.Stepping : " + Integer.toHexString(tmpCoreSet_0.family) + "." + Integer.toHexString(tmpCoreSet_0.model) + "." + Integer.toHexString(tmpCoreSet_0.stepping) + "\n";
                }
                else if (tmpSoc.m_CoreSet_0 instanceof CpuCore) {
                    CpuCore tmpCoreSet_0 = (CpuCore)tmpSoc.m_CoreSet_0;
                }
                this.m_szReport = this.m_szReport + "\n";
            }
            //--1
            if (tmpSoc.m_CoreSet_1 != null) {
                this.m_szReport = this.m_szReport + " Core set 1 : " + tmpSoc.m_CoreSet_1.m_szName + "\n";
                this.m_szReport = this.m_szReport + " Core set 1 NbCores : " + tmpSoc.m_CoreSet_1.m_iNbCores + "\n";
                // Unlike core set 0, the clock line for core set 1 appears only for a positive
                // frequency.
                if (tmpSoc.m_CoreSet_1.m_iMaxClockFrequency > 0)
                    this.m_szReport = this.m_szReport + " Core set 1 Max Clock : " + tmpSoc.m_CoreSet_1.m_iMaxClockFrequency/1000 + " MHz\n";
                // The same id rules as for core set 0 apply to core set 1.
                if (tmpSoc.m_CoreSet_1 instanceof ProcessorId) {
                    ProcessorId tmpCoreSet_1 = (ProcessorId)tmpSoc.m_CoreSet_1;
                    if (tmpCoreSet_1.implementer >= 0)
                        this.m_szReport = this.m_szReport + "Core set 1 Impl.id : 0x" + Integer.toHexString(tmpCoreSet_1.implementer) + "\n";
                    if (tmpCoreSet_1.architecture >= 0)
                        this.m_szReport = this.m_szReport + "Core set 1 Arch.id : 0x" + Integer.toHexString(tmpCoreSet_1.architecture) + "\n";
                    if (tmpCoreSet_1.variant >= 0)
                        this.m_szReport = this.m_szReport + "Core set 1 Var.id : " + tmpCoreSet_1.variant + "\n";
                    if (tmpCoreSet_1.partNumber >= 0)
                        this.m_szReport = this.m_szReport + "Core set 1 Part.id : 0x" + Integer.toHexString(tmpCoreSet_1.partNumber) + "\n";
                    if (tmpCoreSet_1.revision >= 0)
                        this.m_szReport = this.m_szReport + "Core set 1 Rev.id : " + tmpCoreSet_1.revision + "\n";
                    if (tmpCoreSet_1.m_szRevision != "")
                        this.m_szReport = this.m_szReport + "Core set 1 Revision : " + tmpCoreSet_1.m_szRevision + "\n";
                }
                else if (tmpSoc.m_CoreSet_1 instanceof CacheInfo) {
                    CacheInfo tmpCoreSet_1 = (CacheInfo)tmpSoc.m_CoreSet_1;
                }
                else if (tmpSoc.m_CoreSet_1 instanceof CpuCore) {
                    CpuCore tmpCoreSet_1 = (CpuCore)tmpSoc.m_CoreSet_1;
                }
                this.m_szReport = this.m_szReport + "\n";
            }
            //Architecture
            szCPUName = tmpSoc.m_szArchitecture;
            // With no stored architecture text, a summary is built from each core set as count,
            // name and clock, joined by plus signs. Core set 0 is again required to be non-null
            // here.
            if (tmpSoc.m_szArchitecture == "") {
                if (tmpSoc.m_CoreSet_0.m_iNbCores > 0)
                    szCPUName = szCPUName + Integer.toString(tmpSoc.m_CoreSet_0.m_iNbCores) + "x ";
                szCPUName = szCPUName + tmpSoc.m_CoreSet_0.m_szName;
                if (tmpSoc.m_CoreSet_0.m_iMaxClockFrequency > 0) {
                    // Frequencies of at least 1000000 print in GHz with two decimals, using the
                    // default locale's decimal mark; smaller ones print in whole MHz. So 1800000
                    // gives 1.80 GHz and 800000 gives 800 MHz, and four cores named N at 1800000
                    // plus four named M at 800000 read 4x N @1.80 GHz+4x M @800 MHz.
                    String szClockString = (tmpSoc.m_CoreSet_0.m_iMaxClockFrequency >= 1000000)?
                            String.format("%.02f", (float)tmpSoc.m_CoreSet_0.m_iMaxClockFrequency / 1000000.0) + " GHz" :
                            tmpSoc.m_CoreSet_0.m_iMaxClockFrequency / 1000 + " MHz";
                    szCPUName = szCPUName + " @" + szClockString;
                }
                if (tmpSoc.m_CoreSet_1 != null) {
                    szCPUName = szCPUName + "+";
                    // A zero core count or clock drops that part, leaving just the name after the
                    // plus sign.
                    if (tmpSoc.m_CoreSet_1.m_iNbCores > 0) {szCPUName = szCPUName + Integer.toString(tmpSoc.m_CoreSet_1.m_iNbCores) + "x "; }
                    szCPUName = szCPUName + tmpSoc.m_CoreSet_1.m_szName;
                    if (tmpSoc.m_CoreSet_1.m_iMaxClockFrequency > 0) {
                        String szClockString = (tmpSoc.m_CoreSet_1.m_iMaxClockFrequency >= 1000000)?
                                String.format("%.02f", (float)tmpSoc.m_CoreSet_1.m_iMaxClockFrequency / 1000000.0) + " GHz" :
                                tmpSoc.m_CoreSet_1.m_iMaxClockFrequency / 1000 + " MHz";
                        szCPUName = szCPUName + " @" + szClockString;
                    }
                }
                // A third core set is appended under the same rules. It appears only in this
                // summary, not in the per-set lines above.
                if (tmpSoc.m_CoreSet_2 != null) {
                    szCPUName = szCPUName + "+";
                    if (tmpSoc.m_CoreSet_2.m_iNbCores > 0) {szCPUName = szCPUName + Integer.toString(tmpSoc.m_CoreSet_2.m_iNbCores) + "x "; }
                    szCPUName = szCPUName + tmpSoc.m_CoreSet_2.m_szName;
                    if (tmpSoc.m_CoreSet_2.m_iMaxClockFrequency > 0) {
                        String szClockString = (tmpSoc.m_CoreSet_2.m_iMaxClockFrequency >= 1000000)?
                                String.format("%.02f", (float)tmpSoc.m_CoreSet_2.m_iMaxClockFrequency / 1000000.0) + " GHz" :
                                tmpSoc.m_CoreSet_2.m_iMaxClockFrequency / 1000 + " MHz";
                        szCPUName = szCPUName + " @" + szClockString;
                    }
                }
            }
            this.m_szReport = this.m_szReport + "Arch : " + szCPUName + "\n";
            //Codename
            this.m_szReport = this.m_szReport + "Codename : " + tmpSoc.m_szCodename + "\n";
            //Process
            if (tmpSoc.m_iProcess > 0)
                this.m_szReport = this.m_szReport + "Process : " + tmpSoc.m_iProcess + " nm\n";
            //GPU
            this.m_szReport = this.m_szReport + "GPU Vendor : " + tmpSoc.m_szGPUVendor + "\n";
            this.m_szReport = this.m_szReport + "GPU Renderer : " + tmpSoc.m_szGPURenderer + "\n";
            i++;
        }

        this.m_szReport = this.m_szReport + "\n";
        // These lines come from android.os.Build and the os.arch system property, so they describe
        // the whole device rather than any one SoC.
        this.m_szReport = this.m_szReport + "Model : " + Build.MODEL + " (" + Build.PRODUCT + ")\n";
        this.m_szReport = this.m_szReport + "Manufacturer : " + Build.MANUFACTURER + "\n";
        this.m_szReport = this.m_szReport + "Board : " + Build.BOARD + "\n";
        this.m_szReport = this.m_szReport + "Hardware : " + Build.HARDWARE + "\n";
        this.m_szReport = this.m_szReport + "Android Ver. : " + Build.VERSION.RELEASE + "\n";
        this.m_szReport = this.m_szReport + "Kernel Arch. : " + System.getProperty("os.arch") + "\n";
        this.m_szReport = this.m_szReport + "\n";
        // Capacity is measured again here through batteryinfos rather than read from jsonParser,
        // and truncated to int.
        this.m_szReport = this.m_szReport + "Battery capacity : " + (int)this.batteryinfos.fGetBatteryCapacity(context) + "\n";
        this.m_szReport = this.m_szReport + "\n";
        this.m_szReport = this.m_szReport + "--- CPUInfos ---\n";
        // The raw CPU info text from the shared helper is embedded verbatim under its own heading.
        this.m_szReport = this.m_szReport + this.sysUtils.get_cpu_info() + "\n";
       
        this.m_szReport = this.m_szReport + "--- Debug Infos ---\n";
        // Everything from here to the end of the per-CPU loop sits in one try, so the first
        // exception ends the section silently.
        try {
            String szResultString;

            // Each probe reads one sysfs file and appends a line tagged with a fixed label such as
            // 1=, unless the reader hands back the empty-string literal. The labels tell which
            // file a report line came from.
            szResultString = this.sysUtils.readSystemFileAsString("/sys/devices/system/gpu/freq_table");
            if (szResultString != "")
               this.m_szReport = this.m_szReport + "1=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/misc/gpu_clock_control/gpu_control");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "2=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/devices/system/cpu/cpu0/cpufreq/gpu_cur_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "3=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "4=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/gpubusy");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "5=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/module/msm_thermal/parameters/temp_threshold");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "6=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/module/msm_kgsl_core/parameters/up_threshold");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "7=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "8=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/kgsl/kgsl-3d0/kgsl/kgsl-3d0/min_pwrlevel");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "9=" + szResultString + "\n";

            szResultString = this.sysUtils.readSystemFileAsString("/sys/kernel/tegra_gpu/gpu_rate");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "10=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/kernel/tegra_gpu/gpu_available_rates");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "11=" + szResultString + "\n";

            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/misc/mali0/device/clock");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "12=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/misc/mali0/device/utilization");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "12.1=" + szResultString + "\n";

            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/dfrgx/cur_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "13=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/dfrgx/min_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "14=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/dfrgx/max_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "14.1=" + szResultString + "\n";

            szResultString = this.sysUtils.readSystemFileAsString("/sys/devices/platform/gpusysfs/gpu_clock");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "15=" + szResultString + "\n";

            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/devfreq-vpu.0/cur_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "15.1=" + szResultString + "\n";

            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/ddrfreq/cur_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "16=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/ddrfreq/min_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "17=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/ddrfreq/max_freq");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "18=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/devfreq/ddrfreq/available_frequencies");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "19=" + szResultString + "\n";

            // Thermal zones 0 to 17 map to labels 20 to 37. Each line pairs the zone's type file
            // with its temp file as 20=type=temp, and the type file is read only after temp passed
            // the check.
            this.m_szReport = this.m_szReport + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone0/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "20=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone0/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone1/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "21=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone1/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone2/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "22=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone2/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone3/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "23=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone3/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone4/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "24=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone4/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone5/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "25=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone5/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone6/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "26=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone6/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone7/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "27=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone7/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone8/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "28=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone8/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone9/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "29=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone9/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone10/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "30=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone10/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone11/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "31=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone11/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone12/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "32=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone12/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone13/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "33=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone13/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone14/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "34=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone14/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone15/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "35=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone15/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone16/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "36=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone16/type") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone17/temp");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "37=" + this.sysUtils.readSystemFileAsString("/sys/class/thermal/thermal_zone17/type") + "=" + szResultString + "\n";

            // Labels 40 to 42 cover soc_temp_input under hwmon0 to hwmon2, naming each one by its
            // device/name file.
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon0/device/soc_temp_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "40=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon0/device/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon1/device/soc_temp_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "41=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon1/device/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon2/device/soc_temp_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "42=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon2/device/name") + "=" + szResultString + "\n";

            // Labels 50 to 60 cover temp1_input for hwmon0 to hwmon10, named by each hwmon's own
            // name file rather than device/name.
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon0/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "50=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon0/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon1/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "51=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon1/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon2/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "52=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon2/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon3/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "53=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon3/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon4/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "54=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon4/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon5/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "55=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon5/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon6/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "56=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon6/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon7/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "57=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon7/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon8/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "58=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon8/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon9/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "59=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon9/name") + "=" + szResultString + "\n";
            szResultString = this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon10/temp1_input");
            if (szResultString != "")
                this.m_szReport = this.m_szReport + "60=" + this.sysUtils.readSystemFileAsString("/sys/class/hwmon/hwmon10/name") + "=" + szResultString + "\n";

            this.m_szReport = this.m_szReport + "\n";
            // Two max-frequency readings are added for each CPU index from 0 to m_iNbSystemCPUs
            // minus 1, so 8 CPUs add 16 lines.
            for(j = 0; j < this.socinfos.m_iNbSystemCPUs; j++) {
                this.m_szReport = this.m_szReport + "clock " + j + "=" + this.socinfos.getCPUMaxFrequency(j) + "\n";
                this.m_szReport = this.m_szReport + "clock2 " + j + "=" + this.socinfos.getCPUMaxFrequency2(j) + "\n";
            }
        }
        catch (Exception ioe)
        {
        }
    }

    /**
     * Returns the data partition size in GiB: block count times block size, divided by 1024 three
     * times. The product is computed as a long, so large volumes don't overflow int; 1000000
     * blocks of 4096 bytes give about 3.81.
     */
    public float getTotalMemory() {
    	float fRetVal = 0.0f;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        fRetVal = (float)(totalBlocks*blockSize)/1024.0f/1024.0f/1024.0f;
        return fRetVal;
    }
    
    /**
     * Uses the same arithmetic with getFreeBlocks, which counts every free block, including
     * reserved blocks that normal apps cannot use.
     */
    public float getAvailableMemory() {
    	float fRetVal = 0.0f;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getFreeBlocks();
        fRetVal = (float)(availableBlocks*blockSize)/1024.0f/1024.0f/1024.0f;
    	return fRetVal;
    }

    /**
     * Parses only the first line of /proc/meminfo. Splitting on " kB" and then on spaces leaves
     * the number as the last field.
     */
    public int getTotalRAM() {
    	int iRetVal = 0;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            // For the line MemTotal: 3850000 kB this yields 3850000, and the integer division
            // below gives 3759, so the MiB value is rounded down.
            String[]fields1 = load.split(" kB");
            String[]fields2 = fields1[0].split(" ");
            int iValue = Integer.parseInt(fields2[fields2.length - 1]);
            iRetVal = Math.round(iValue/1024);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return iRetVal;
    }

    public int getAvailableRAM(Context context) {
        // activity is the service name behind Context.ACTIVITY_SERVICE. availMem is in bytes, so
        // 2147483648 becomes 2048 MiB.
        ActivityManager actManager = (ActivityManager)context.getSystemService("activity");
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return (int)(memInfo.availMem / 1024L / 1024L);
    }

    /**
     * Writes the width into iDimensions[0] and the height into iDimensions[1], so the array needs
     * at least two slots. It starts from getMetrics and, where the API allows, replaces those
     * values with the full display size through reflection. If a reflective step fails, the
     * earlier values are kept.
     */
    public void getScreenDimensions(Activity activity, int[] iDimensions) {
        Display display = null;
        DisplayMetrics metrics = new DisplayMetrics();
        display = activity.getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // Raw height is only queried when raw width was read successfully
        try
        {
            // getRawWidth and getRawHeight are tried only on API 14 to 16; API 17 and later use
            // getRealSize instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
        }
        catch (Exception ignored) {}
        try
        {
            // getRealSize fills the Point passed to it, and those values replace the metrics-based
            // ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            }
        }
        catch (Exception ignored) {}
        iDimensions[0] = widthPixels;
        iDimensions[1] = heightPixels;
    }

    /**
     * Re-reads SoC state, then battery data. If the SoC refresh throws, the battery read is
     * skipped, and the exception is printed and swallowed.
     */
    public void refresh() {
        try
        {
            this.socinfos.refresh();
            this.batteryinfos.iGetBatteryData();
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
    }

    /**
     * Native method resolved from the library loaded in the static block below.
     */
    public native static int iCPUID(int opt1, int opt2, int opt3[]);

    static
    {
        // Runs once at class initialization, before getInstance or any other member can be used.
        // Android maps the name to libcpuid.so, and a missing library throws UnsatisfiedLinkError
        // at that point.
        System.loadLibrary("cpuid");
    }

}
