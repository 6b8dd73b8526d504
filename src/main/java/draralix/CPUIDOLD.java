/*
 * Collects device information into a lazily created shared instance: SOC details, battery values
 * from a broadcast receiver, and GPU strings set elsewhere. printReport turns these into a text
 * report in m_szReport, and the memory helpers read storage and RAM sizes from StatFs,
 * /proc/meminfo and ActivityManager. init and refresh delegate to SOCInfos, so they must run
 * before the report carries SOC data.
 */
package draralix;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class CPUIDOLD 
{
	public static int m_iTemperatureUnit;
	public static boolean m_bDoCPULoad = true;
	public static boolean m_bDoGPU = true;
	public static boolean m_bDoSensors = true;
	private static CPUIDOLD instance;
	public List<Sensor> sensorList = null;
	public static SystemUtils sysUtils = new SystemUtils();
	
	public SOCInfos socinfos = new SOCInfos();
		
	public GALRALOR.BatteryInfos batteryinfos = new GALRALOR.BatteryInfos();
	
	/**
	 * Copies the battery intent's extras into the shared instance's batteryinfos rather than into
	 * the object that owns the receiver; absent int extras become 0.
	 */
	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() 
	{
        @Override
        public final void onReceive(Context context, Intent intent) 
        {
            // getting battery info
        	instance.batteryinfos.m_iHealth=intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        	instance.batteryinfos.m_iLevel=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        	instance.batteryinfos.m_iPlugged=intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        	instance.batteryinfos.m_bPresent=intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
        	instance.batteryinfos.m_iScale=intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        	instance.batteryinfos.m_iStatus=intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        	instance.batteryinfos.m_szTechnology=intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
        	instance.batteryinfos.m_iTemperature=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        	instance.batteryinfos.m_iVoltage=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        }
	};
	
	public String m_szReport = "";
	
	private CPUIDOLD() 
	{

	}
	
	/**
	 * Drops only the static reference, so the next getInstance call builds a fresh object with
	 * empty infos.
	 */
	public void clear()
	{
		instance = null;
	}
	
	public static CPUIDOLD getInstance() 
	{
	    if (instance == null) 
	    {
	    	instance = new CPUIDOLD();
	    }
	    return instance;
	}
	
	public void init()
	{
			socinfos.init();
	}
	
	public void printReport()
	{		
		// Rebuilds the report from scratch on each call.
		m_szReport = "";
		m_szReport += "CPU : "+socinfos.m_szProcInfoName+"\n";
		m_szReport += "Name : "+socinfos.m_szName+"\n";
		if(socinfos.m_szSubModel!="")m_szReport += "Model : "+socinfos.m_szSubModel+"\n";
		m_szReport += "Arch : "+socinfos.m_szArchitecture+"\n";		
		m_szReport += "Rev : "+socinfos.m_szRevision+"\n";
		m_szReport += "Cores : "+socinfos.m_iNbCPUs+"\n";
		if(socinfos.m_iCPUID_L>0)m_szReport += "CPUID : 0x"+String.format("%08X", socinfos.m_iCPUID_L)+"\n";
		if(socinfos.m_iNbCompCores>0)m_szReport += "Comp. Cores : "+socinfos.m_iNbCompCores+"\n";
		if(socinfos.m_iProcess>0)m_szReport += "Process : "+socinfos.m_iProcess+" nm\n";
		// The frequency is divided by 1000 for MHz, so it is held in kHz; for example 1800000
		// becomes 1800.
		m_szReport += "Max Clock : "+socinfos.m_iMaxClockFrequency/1000+" MHz\n";
		m_szReport += "GPU Vendor : "+socinfos.m_szGPUVendor+"\n";
		m_szReport += "GPU Renderer : "+socinfos.m_szGPURenderer+"\n";
		
		// The implementer, architecture, variant, part and revision lines are written only when an
		// implementer id is present, which is when it is zero or more.
		if(socinfos.m_iImplementerId>=0)
		{
			m_szReport += "Impl.id : 0x"+Integer.toHexString(socinfos.m_iImplementerId)+"\n";
			m_szReport += "Arch.id : 0x"+Integer.toHexString(socinfos.m_iArchitecture)+"\n";
			m_szReport += "Var.id : "+socinfos.m_iVariant+"\n";
			m_szReport += "Part.id : 0x"+Integer.toHexString(socinfos.m_iPart)+"\n";
			m_szReport += "Rev.id : "+socinfos.m_iRevision+"\n";
			m_szReport +="\n";
		}
		m_szReport += "Model : "+Build.MODEL+" ("+Build.PRODUCT+")\n";
		m_szReport += "Manufacturer : "+Build.MANUFACTURER+"\n";
		m_szReport += "Board : "+Build.BOARD+"\n";
		m_szReport += "Hardware : "+Build.HARDWARE+"\n";
		m_szReport += "Android Ver. : "+Build.VERSION.RELEASE+"\n";
		m_szReport += "\nCPUInfos : \n"+sysUtils.get_cpu_info()+"\n";
	}

	public float getTotalMemory() 
	{
	    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    // Bytes are divided by 1024 and then by 1024², that is by 2^30; for example 64424509440
	    // bytes gives 60.0.
	    return ((totalBlocks * blockSize)/(1024.f)) / (1024.f*1024.f); // in Gb
	}
 
	public float getAvailableMemory() 
	{
	    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getFreeBlocks();
	    return ((availableBlocks * blockSize)/(1024.f)) / (1024.f*1024.f);		
	}
	
	public int getTotalRAM() 
	{
		int result = 0;
		try {
			// Only the first line is read, which is expected to hold the total.
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String load = reader.readLine();

			String[] firstline = load.split(" kB");
			// For the line "MemTotal:  3891240 kB", cutting at " kB" and taking the last
			// space-separated token gives 3891240, and dividing by 1024 gives 3800 MB.
			String[] arrData = firstline[0].split(" ");

			int memory = Integer.parseInt(arrData[arrData.length-1]);
			int memoryMB = Math.round(memory / 1024);

			result = memoryMB;

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Returns 0 when the file cannot be read.
		return result;
	}

	public int getAvailableRAM(Context context) 
	{
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		// Bytes to MB, for example 2147483648 becomes 2048.
		long availableMegs = (int) (mi.availMem / 1024 / 1024); 
		return (int) availableMegs;
	}
	
	public void refresh()
	{
		// Any exception from SOCInfos is printed and swallowed, so the infos keep their earlier
		// values.
		try {			
			socinfos.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
