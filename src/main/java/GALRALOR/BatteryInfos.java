/*
 * Holds one battery snapshot in public fields and turns their raw codes into readable text. Each
 * field starts at -1, false or "Unknown" until a caller fills it. The level, power source, health
 * and charge status come only from those fields. Current and design capacity are instead read
 * straight from the system: one from a sysfs file, the other through reflection on the internal
 * PowerProfile class.
 */
package GALRALOR;

import android.content.Context;
import android.os.BatteryManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BatteryInfos
{
	public static final String TAG = "BatteryInfos";
	
	/**
	 * Public and filled by callers; -1 means a value is not yet known, as the constructor sets.
	 */
	public int m_iHealth, m_iLevel, m_iPlugged, m_iScale, m_iStatus, m_iTemperature, m_iVoltage;
	public String m_szTechnology;
	public boolean m_bPresent;
	public int m_iChargeCounter, m_iCurrent, m_iCurrentAverage;
	public long m_lEnergyCounter;
	
	// Constructor
	public BatteryInfos()
	{
		m_iHealth = -1;
		m_iLevel = -1;
		m_iPlugged = -1;
		m_bPresent = false;
		m_iScale = -1;
		m_iStatus = -1;
		m_szTechnology = "Unknown";
		m_iTemperature = -1;
		m_iVoltage = -1;
		m_iChargeCounter = -1;
		m_lEnergyCounter = -1;
		m_iCurrentAverage = -1;
		m_iCurrent = -1;
	}
	
	/**
	 * Turns the raw level into a percentage of m_iScale, using integer division: level 45 on scale
	 * 50 gives 90. A negative (unset) level gives -1.
	 */
	public int iGetLevel()
	{
		if (m_iLevel >= 0)
			return (m_iLevel*100) / m_iScale;
		return -1;
	}
	
	public String szGetPowerSource()
	{
		// An unplugged value of 0 means running on battery; any code not listed, including -1,
		// falls through to "Unknown".
		switch (m_iPlugged)
		{
			case 0: return "Battery";
			case BatteryManager.BATTERY_PLUGGED_AC: return "AC Charger";
			case BatteryManager.BATTERY_PLUGGED_USB: return "USB Port";
			case BatteryManager.BATTERY_PLUGGED_WIRELESS: return "Wireless";
		}
		return "Unknown";
	}
	
	public String szGetHealthStatus()
	{
		// Codes 2 to 7 follow the numbering of BatteryManager's BATTERY_HEALTH constants; any
		// other value, such as -1, gives "Unknown".
		switch (m_iHealth)
		{
			case 2: return "Good";
			case 3: return "Overheat";
			case 4: return "Dead";
			case 5: return "Over Voltage";
			case 6: return "Unspecified Failure";
			case 7: return "Cold";
		}
		return "Unknown";
	}
	
	public String szGetChargeStatus()
	{
		// Codes 2 to 5 follow BatteryManager's BATTERY_STATUS numbering; any other value gives
		// "Unknown".
		switch (m_iStatus)
		{
			case 2: return "Charging";
			case 3: return "Discharging";
			case 4: return "Not Charging";
			case 5: return "Full";
		}
		return "Unknown";
	}
	
	public int iReadCurrent()
	{
		try
		{
			// The raw sysfs value is divided by 1000, so a reading of 350000 returns 350. Any read
			// or parse failure returns -1, and m_iCurrent is not touched.
			int iCurrent = CPUID.sysUtils.readSystemFileAsInt("/sys/class/power_supply/battery/current_now");
			return iCurrent / 1000;
		}
		catch(Exception e) { e.printStackTrace(); }
		return -1;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public float fGetBatteryCapacity(Context context)
	{ 
		float iCapacity = -1.0f;
		Class powerProfileClass = null;
		Object powerProfile = null;
	 
		try
		{
			// PowerProfile is not public API, so it is reached by name through reflection. If this
			// block fails, powerProfileClass stays null and the next block throws, which is
			// caught, so -1.0 is returned.
			powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
			Constructor cons = powerProfileClass.getConstructor(Context.class);
			powerProfile = cons.newInstance(context);
		}
		catch (Exception e) { e.printStackTrace(); }
	 
		try
		{
			Method method = powerProfileClass.getMethod("getAveragePower", java.lang.String.class);
			// getAveragePower returns a Double for the "battery.capacity" key, which is narrowed
			// to float.
			Double value = (Double) method.invoke(powerProfile, "battery.capacity");
			iCapacity = value.floatValue();
		}
		catch (Exception e) { e.printStackTrace(); }
		
		return iCapacity;
	}
	
	public int iGetBatteryData()
	{
		return 0;
	}
}
