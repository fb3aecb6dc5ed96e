package unnamed;

/**
 * one record of a RecordCache: recordId is its id in the record store (-1 while it has none), index
 * its slot in the cache (a negative index keeps it out of the cache)
 */
public abstract class RecordEntry {
    public int recordId = -1;
    public int index = -1;

    public abstract String serialize();
}
