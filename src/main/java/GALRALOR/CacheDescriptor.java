/*
 * Plain holder for one cache entry; address -1 marks an entry with no address.
 */
package GALRALOR;

final class CacheDescriptor 
{
    public int address = -1;
    public int level = 0;
    public int lineSize = 1;
    public int partitions = 1;
    public int ways = 1;

    public CacheDescriptor()
    {
    }
}
