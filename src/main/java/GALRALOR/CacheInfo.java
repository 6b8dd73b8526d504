/*
 * Collects cache descriptor entries and processor family, model and stepping for one core set.
 * buildCacheLevel counts how many distinct entry addresses remain once the low bits covered by one
 * cache line are masked off, and wraps that count in a CacheLevel. szGetProcessorID gives the
 * dotted hex ID, and szGetProcessorID_2 returns the same string.
 */
package GALRALOR;

import java.util.ArrayList;

final class CacheInfo 
	extends CoreSet {

    public int				family = -1;
    public int				model = -1;
    public int				stepping = -1;
    public int				extModel = -1;
	public ArrayList<CacheDescriptor> entries = new ArrayList<CacheDescriptor>();

	/* Constructor */
	public CacheInfo()
	{
	}

	public final CacheLevel buildCacheLevel(int level, int ways, int lineSize, int partitions)
	{
        boolean found;
		// Each slot starts at -1; pos counts how many distinct masked addresses have been stored
		// so far.
		int[] addresses = new int[32];
        
        for(int i = 0; i < 32; i++) {
            addresses[i] = -1;
        }
        int pos = 0;
        for (CacheDescriptor entry : this.entries) {
            // Entries still at the -1 default address are skipped, so they are never counted.
            if (entry.address < 0) {
                continue;
            }
            // lineSize is rounded up to a power of two before masking. For example, lineSize 48
            // rounds to 64, the mask is 63, and address 0x1234 becomes 0x1200.
            int coherencyMask = CPUID.sysUtils.Next_Highest_Pow2(lineSize) - 1;
            int maskedAddress = entry.address & (~coherencyMask);
            found = false;
            // Linear search over the addresses stored so far, so two entries on the same line are
            // counted once.
            for (int i = 0; i < pos; i++) {
                if (addresses[i] != maskedAddress) {
                    continue;
                }
                found = true;
            }
            if (!found) {
                addresses[pos] = maskedAddress;
                pos++;
            }
        }
        // The distinct-line count becomes the first CacheLevel argument; with no addressed entries
        // the result is null.
        if (pos > 0) {
            return new CacheLevel(pos, level, ways, partitions);
        }
        return null;
	}
	
    /* Method to return standard processor ID string */
	@Override
	public final String szGetProcessorID() 
	{
		String szName = "";

		// Gives an empty string unless all three fields are set; for example family 6, model 0x9e,
		// stepping 10 gives "6.9e.a".
		if ((family >= 0) && (model >= 0) && (stepping >= 0))
		{
			szName += Integer.toHexString(family) + ".";
			szName += Integer.toHexString(model) + ".";
			szName += Integer.toHexString(stepping);
		}

		return szName;
	}

		/* Method to return standard processor ID's */
	@Override
	public final String szGetProcessorID_2() 
	{
		return szGetProcessorID();
	}
}
