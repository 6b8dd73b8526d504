/*
 * Plain holder for one cache level's count, level, type and size, each -1 until set.
 */
package GALRALOR;

public class CacheLevel
{
	public int m_iNbCaches;
	public int m_iLevel;
	public int m_iType;
	public int m_iSize;
	
	public CacheLevel()
	{
		m_iNbCaches = -1;
		m_iLevel = -1;
		m_iType = -1;
		m_iSize = -1;
	}
	
	public CacheLevel(int iNbCaches, int iLevel, int iType, int iSize)
	{
		m_iNbCaches = iNbCaches;
		m_iLevel = iLevel;
		m_iType = iType;
		m_iSize = iSize;
	}
}
