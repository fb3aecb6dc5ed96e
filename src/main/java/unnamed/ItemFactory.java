/*
 * RecordCache subclass whose createEntry parses each record's id and data string into a
 * RecordItem.
 */
package unnamed;

public final class ItemFactory extends RecordCache {
    public ItemFactory(String storeName, int capacity) {
        super(storeName, capacity);
    }

    protected final RecordEntry createEntry(int id, String data) {
        return new RecordItem(id, data);
    }
}
