package draralix;

/**
 * Describes one cache level: how many caches it has, its level, its type and its size, with -1
 * meaning not set.
 */
public class CacheLevel
{
	public int m_iNbCaches;	// caches count

	public int m_iLevel;

	public int m_iType;
	public int m_iSize;

	public CacheLevel()
	{
		m_iNbCaches	= -1;
		m_iLevel	= -1;
		m_iType		= -1;
		m_iSize		= -1;
	}


	public CacheLevel(int cacheCount, int cacheLevel, int type, int size)
	{
		m_iNbCaches	= cacheCount;
		m_iLevel	= cacheLevel;
		m_iType		= type;
		m_iSize		= size;
	}
}
