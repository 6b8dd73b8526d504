/*
 * Computes the machine's total CPU busy percentage from the counters in /proc/stat. readStat() is
 * the only method that writes the last-total and last-idle counters. The constructor primes them,
 * and each getUsage() call copies them before refreshing, so the result always covers the interval
 * since the previous successful read.
 */
package GALRALOR;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Total CPU load read from /proc/stat. Each getUsage() call compares the counters with those of
 * the previous call and leaves the busy share of that interval, in percent, in m_lUsage.
 */
public class CPULoad
{
	public static final String TAG = "CPULoad";

	public long m_lUsage;
	private long m_lLastTotal;
	private long m_lLastIdle;

	public CPULoad()
	{
		m_lUsage = 0;
		readStat();
	}

	public long getUsage()
	{
		long lTotal = m_lLastTotal;
		long lIdle = m_lLastIdle;
		if (readStat())
		{
			long lDeltaTotal = m_lLastTotal - lTotal;
			long lDeltaIdle = m_lLastIdle - lIdle;
			// A zero delta, as when two reads fall within one tick, keeps the previous percentage
			// instead of dividing by zero.
			if (lDeltaTotal > 0)
				m_lUsage = (100 * (lDeltaTotal - lDeltaIdle)) / lDeltaTotal;
		}
		return m_lUsage;
	}

	// Reads the aggregate "cpu" line: user nice system idle iowait irq softirq steal ...
	private boolean readStat()
	{
		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");
			String szLine = reader.readLine();
			if (szLine == null || !szLine.startsWith("cpu"))
				return false;
			String[] toks = szLine.trim().split("\\s+");
			long lTotal = 0;
			for (int i = 1; i < toks.length; i++)
				lTotal += Long.parseLong(toks[i]);
			// Idle is the sum of the fourth and fifth numbers, idle and iowait. A line with too
			// few numbers throws here and is caught as a failed read.
			long lIdle = Long.parseLong(toks[4]);
			if (toks.length > 5)
				lIdle += Long.parseLong(toks[5]);
			m_lLastTotal = lTotal;
			m_lLastIdle = lIdle;
			return true;
		} catch (IOException | RuntimeException ex) {
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
