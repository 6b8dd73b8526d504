package com.nornetec.flamenco.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryUtils
{
	//expecting 1GB should be sufficient
	private static final long REQUIRED_MEMORY_AMOUNT=1073741824l;
	/**
	 * Returned as a fallback large enough that callers' memory checks pass.
	 */
	private static final long SAFE_MEMORY_AMOUNT=10737418240l;

	/** Total internal storage on the device. The value is cached after the first lookup. */
	private static long totalMemoryBytes;

	private static final Logger logger = LoggerFactory.getLogger(MemoryUtils.class);

	/**
	 * Get free memory.
	 *
	 * @param context Context.
	 * @return Free memory in bytes.
	 */
	public static long getFreeMemoryBytes(Context context)
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		// This is system-wide available RAM, not this app's heap.
		return memoryInfo.availMem;
	}

	/**
	 * Get free memory of the application runtime.
	 *
	 * @return Free application memory in bytes, or -1 on failure.
	 */
	public static long getFreeMemoryBytesApp()
	{
		long memoryValue = -1;
		try
		{
			memoryValue = Runtime.getRuntime().freeMemory();
		}
		catch (Exception e)
		{
			MemoryUtils.logger.error("Could not get app memory usage", e);
		}
		return memoryValue;
	}

	/**
	 * Get total memory of the application runtime.
	 *
	 * @return Total application memory in bytes, or -1 on failure.
	 */
	public static long getTotalMemoryBytesApp()
	{
		long memoryValue = -1;
		try
		{
			memoryValue = Runtime.getRuntime().totalMemory();
		}
		catch (Exception e)
		{
			MemoryUtils.logger.error("Could not get app memory usage", e);
		}
		return memoryValue;
	}

	/**
	 * Compares internal storage size, not RAM, against the 1GB threshold.
	 */
	public static boolean sufficientTotalMemory()
	{
		long deviceMemory=getTotalInternalMemoryBytes();
		MemoryUtils.logger.debug("total memory bytes:"+deviceMemory+", required: "+REQUIRED_MEMORY_AMOUNT);
		return (deviceMemory>=REQUIRED_MEMORY_AMOUNT);
	}

	public static long getTotalMemoryBytes()
	{
		RandomAccessFile reader = null;
		String load = null;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");

			//Read first line of meminfo
			load = reader.readLine();
			reader.close();

			//Extract numeric value from the first line
			Pattern p = Pattern.compile("\\s*MemTotal\\:\\s*(\\d+)\\s*kB");
			logger.debug("meminfo:"+load);
			// A null line from an empty file throws inside matcher and is caught below.
			Matcher m = p.matcher(load);
			if(m.matches())
			{
				//convert from kb to bytes
				return Long.parseLong(m.group(1)) * 1024;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					// A second close after the one above is harmless for RandomAccessFile; it
					// covers the paths where an exception skipped it.
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// can't get actual memory size, just use 10G in default to pass memory check
		return SAFE_MEMORY_AMOUNT;
	}
	@SuppressWarnings("deprecation")
	public static long getTotalInternalMemoryBytes() 
	{
		if ( totalMemoryBytes == 0 )
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Both factors are widened to long before multiplying, so the product of two ints
			// cannot overflow.
			totalMemoryBytes = (long)stat.getBlockSize() * (long)stat.getBlockCount();
		}
		return totalMemoryBytes;
	}
}
