/*
 * Holds one group of CPU cores: its core count, name, revision and clock range, starting at zero
 * cores, empty strings and -1 frequencies.
 */
package GALRALOR;

public class CoreSet
{
	public int m_iNbCores;
	public String m_szName;
	public String m_szRevision;
	public int m_iMinClockFrequency;
	public int m_iMaxClockFrequency;
	
	public String szGetProcessorID()
	{
		return "";
	}
	
	public String szGetProcessorID_2()
	{
		return "";
	}
	
	public CoreSet()
	{
		m_iNbCores = 0;
		m_szName = "";
		m_szRevision = "";
		m_iMinClockFrequency = -1;
		m_iMaxClockFrequency = -1;
	}	
};
