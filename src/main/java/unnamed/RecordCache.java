/*
 * Mirrors a record store in a fixed array of slots, where each entry's index field picks its slot.
 * Subclasses turn each record's text into an entry through createEntry. reload fills the slots
 * from the store, and addEntry, updateEntry and removeEntry write changes back. Record data is
 * converted between String and bytes with the platform default encoding. Store errors are
 * swallowed, leaving the slots as far as they got.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public abstract class RecordCache {

    /**
     * Null when openStore failed; later store calls then throw and are caught.
     */
    public RecordStore store;
    public int         capacity;

    public final RecordEntry[] slots;

    /**
     * Number of occupied slots, kept in step by reload, addEntry and removeEntry.
     */
    public int size = 0;

    public String storeName;

    /**
     * An entry returned with index -1 makes reload drop that record.
     */
    protected abstract RecordEntry createEntry(int recordId, String data);

    public RecordCache(String storeName, int capacity) {
        this.capacity = capacity;
        this.storeName = storeName;
        this.slots = new RecordEntry[this.capacity];
        this.store = openStore(this.storeName);
        this.reload();
    }

    public static RecordStore openStore(String storeName) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(storeName, true);
        } catch(Exception e) {}

        return store;
    }

    /**
     * Returns -1 when the store cannot be read.
     */
    public final int recordCount() {
        try {
            return this.store.getNumRecords();
        } catch(Exception e) {
            return -1;
        }
    }

    /**
     * Clears every slot, then reads at most slots.length records in enumeration order and places
     * each at its own index. A later record with the same index overwrites the earlier one but
     * still counts toward size.
     */
    public final void reload() {
        try {
            RecordEntry entry;
            RecordEnumeration enm;
            int recordId;
            int i;
            int recs = this.slots.length;

            for(i = 0; i < this.capacity; ++i) {
                this.slots[i] = null;
            }

            this.size = 0;

            if(this.store.getNumRecords() > 0) {
                enm = this.store.enumerateRecords(null, null, false);

                while(enm.hasNextElement() && recs != 0) {
                    --recs;
                    recordId = enm.nextRecordId();
                    entry = this.createEntry(recordId, new String(this.store.getRecord(recordId)));

                    if(entry.index > -1) {
                        this.slots[entry.index] = entry;
                        ++this.size;
                    }
                }
            }

            return;
        } catch(Exception e) {
            return;
        }
    }

    public final void updateEntry(int slot) {
        RecordEntry entry;
        byte[] data;

        if(slot > -1 && this.slots[slot] != null) {
            data = (entry = this.slots[slot]).serialize().getBytes();

            try {
                this.store.setRecord(entry.recordId, data, 0, data.length);
                return;
            } catch(Exception e) {
                return;
            }
        }
    }

    /**
     * The slot is set before addRecord so the assigned record ID can be stored on it; if adding
     * fails, the slot is cleared and size is unchanged.
     */
    public final void addEntry(RecordEntry entry) {
        byte[] data;

        if(entry != null && entry.index > -1) {
            data = entry.serialize().getBytes();

            try {
                this.slots[entry.index] = entry;
                this.slots[entry.index].recordId = this.store.addRecord(data, 0, data.length);
                ++this.size;
            } catch(Exception e) {
                this.slots[entry.index] = null;
            }
        }
    }

    /**
     * After the deletion, the following entries up to the first empty slot move down one place and
     * are rewritten with their new index. Example: removing slot 0 from A, B, C leaves B in slot
     * 0, C in slot 1 and slot 2 empty. If deletion fails, the slot is still cleared but size
     * stays.
     */
    public final void removeEntry(int slot) {
        int i = slot;

        try {
            this.store.deleteRecord(this.slots[slot].recordId);
            this.slots[slot].recordId = -1;
            --this.size;
        } catch(Exception e) {}

        this.slots[slot] = null;

        // shift the following entries down by one and persist their new index
        for(++i; i < this.capacity && this.slots[i] != null; ++i) {
            this.slots[i - 1] = this.slots[i];
            this.slots[i - 1].index = i - 1;
            this.updateEntry(i - 1);
        }

        this.slots[i - 1] = null;
    }

    public final boolean isEmpty() {
        if(this.size == 0) {
            return true;
        }

        return false;
    }

    public final boolean isFull() {
        if(this.size == this.capacity) {
            return true;
        }

        return false;
    }

    /**
     * Returns the lowest empty slot, or -1 when every slot is occupied.
     */
    public final int findFreeSlot(int free) {
        int i = 0;
        int slot = -1;

        for(; i < this.capacity; ++i) {
            if(this.slots[i] == null) {
                slot = i;
                break;
            }
        }

        return slot;
    }
}
