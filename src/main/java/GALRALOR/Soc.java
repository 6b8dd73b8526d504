/*
 * Holds what is known about a system-on-chip: names, architecture, CPU count, up to three core
 * sets and clusters, GPU values and a list of cache levels. Each field stays empty, -1, 0 or null
 * until filled.
 */
package GALRALOR;

import java.util.ArrayList;

public class Soc
{
	public String m_szProcInfoName;
	public String m_szName;
	public String m_szCodename, m_szSubModel, m_szArchitecture, m_szArchitecture_2;
	public int m_iID, m_iNbCPUs, m_iProcess, m_iLogo_ID;
	public int[] m_iCoreFrequency;
	public int m_big_LITTLE;
	public CoreSet m_CoreSet_0, m_CoreSet_1, m_CoreSet_2;	
	public int m_iNbClusters;
	public CoreSet m_Clusters[];
	public String m_szGPUVendor;
	public String m_szGPURenderer;
	public int m_iGPUFrequency;
	public int m_iMaxGPUFrequency;
	public int m_iGPULoad;
	public ArrayList<CacheLevel> m_Caches;
	
	public Soc()
	{
		m_szProcInfoName = "";
		m_szName = "";
		m_szCodename = "";
		m_szSubModel = "";
		m_szArchitecture = "";
		m_szArchitecture_2 = "";
		m_iID = 0;
		// Starts at 1 because iGetNbCores falls back to it when no core set reports cores.
		m_iNbCPUs = 1;
		m_iProcess = -1;
		m_iLogo_ID = 0;
		m_iCoreFrequency = null;
		m_big_LITTLE = 0;
		m_CoreSet_0 = null;
		m_CoreSet_1 = null;
		m_CoreSet_2 = null;
		m_iNbClusters = 0;
		// The array has three slots, matching the three core-set fields.
		m_Clusters = new CoreSet[3];
		(m_Clusters[0]) = (m_Clusters[1]) = (m_Clusters[2]) = null;
		
		m_szGPUVendor = "";
		m_szGPURenderer = "";
		m_iGPUFrequency = -1;
		m_iMaxGPUFrequency = -1;
		m_iGPULoad = -1;
		
		m_Caches = new ArrayList<CacheLevel>();
	}
	
	/**
	 * Adds the positive core counts of up to three core sets, skipping a null second or third set.
	 * Sets of 4 and 4 cores give 8. A total of 0 falls back to m_iNbCPUs. m_CoreSet_0 is read
	 * without a null check, so it must be set before this is called.
	 */
	public int iGetNbCores()
	{
		int iGlbNbCores = 0;
		
		if (m_CoreSet_0.m_iNbCores > 0)
			iGlbNbCores += m_CoreSet_0.m_iNbCores;
		
		if (m_CoreSet_1 != null)
		{
			if (m_CoreSet_1.m_iNbCores > 0)
				iGlbNbCores += m_CoreSet_1.m_iNbCores;
		}
		
		if (m_CoreSet_2 != null)
		{
			if (m_CoreSet_2.m_iNbCores > 0)
				iGlbNbCores += m_CoreSet_2.m_iNbCores;
		}
		if (iGlbNbCores <= 0)
			iGlbNbCores = m_iNbCPUs;
		return iGlbNbCores;
	}
}
