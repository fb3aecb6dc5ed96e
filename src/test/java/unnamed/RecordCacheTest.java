/*
 * Tests the drawing cache with three slots, kept in a record store: adding, updating and removing
 * entries, and rebuilding the slots from the stored records. Each test deletes and reopens its own
 * named store. A second ItemFactory on the same name reads back what the first wrote. Records that
 * do not read back as a complete drawing stay in the store but out of the slots.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordCacheTest {
    @BeforeClass
    public static void phone() throws Exception {
        // Starts the app once, unless another test class already has.
        if(MathGraph.instance == null) {
            Phone.startFresh();
        }
    }

    /**
     * a new store for each test: an open store cannot be deleted
     */
    private static ItemFactory store(String name) {
        try {
            // Deleting a store that does not exist throws, and that is ignored.
            RecordStore.deleteRecordStore(name);
        } catch(Exception e) {
        }
        // 3 is the slot count, so the cache is full after three entries.
        return new ItemFactory(name, 3);
    }

    private static RecordItem drawing(int slot, double a) {
        RecordItem item = new RecordItem(new ResultRecord(new Stats(6, a, 0, 0, 0)));
        // index is the slot that addEntry fills.
        item.index = slot;
        return item;
    }

    private static double a(RecordCache cache, int slot) {
        return ((RecordItem) cache.slots[slot]).result.stats.a;
    }

    @Test
    public void addedAndUpdatedEntriesReloadInTheirSlots() {
        ItemFactory cache = store("update_db");
        cache.addEntry(drawing(2, 1));
        cache.addEntry(drawing(0, 2));
        ((RecordItem) cache.slots[2]).result.stats.a = 3;
        cache.updateEntry(2);

        // A new factory on the same name reads the store: two entries, with slot 1 empty.
        ItemFactory reloaded = new ItemFactory("update_db", 3);
        assertEquals(2, reloaded.size);
        assertEquals(2, a(reloaded, 0), 0);
        assertNull(reloaded.slots[1]);
        assertEquals(3, a(reloaded, 2), 0);
        // findFreeSlot(0) returns the first empty slot from 0 on, here 1, and -1 when every slot
        // is taken.
        assertEquals(1, reloaded.findFreeSlot(0));
    }

    @Test
    public void removingMovesTheLaterEntriesDown() {
        ItemFactory cache = store("remove_db");
        cache.addEntry(drawing(0, 1));
        cache.addEntry(drawing(1, 2));
        cache.addEntry(drawing(2, 3));
        assertTrue(cache.isFull());
        assertEquals(-1, cache.findFreeSlot(0));

        // Removing slot 0 moves slots 1 and 2 down to 0 and 1 and empties slot 2. The reload shows
        // the stored records match.
        cache.removeEntry(0);
        assertFalse(cache.isFull());
        assertEquals(2, a(cache, 0), 0);
        assertEquals(3, a(cache, 1), 0);
        assertNull(cache.slots[2]);

        cache.reload();
        assertEquals(2, cache.size);
        assertEquals(2, a(cache, 0), 0);
        assertEquals(3, a(cache, 1), 0);
        assertEquals(2, cache.findFreeSlot(0));
    }

    @Test
    public void aRecordWithoutASlotStaysOutOfTheCache() throws Exception {
        ItemFactory cache = store("unknown_db");
        byte[] unknown = "2;0;0;".getBytes();
        cache.store.addRecord(unknown, 0, unknown.length);
        // one cut short after its slot has no drawing
        byte[] cut = "1;0;1".getBytes();
        cache.store.addRecord(cut, 0, cut.length);
        cache.addEntry(drawing(1, 5));

        cache.reload();
        assertEquals(1, cache.size);
        assertEquals(5, a(cache, 1), 0);
        // All three records stay in the store. Only the complete drawing fills a slot.
        assertEquals(3, cache.recordCount());
        assertTrue(new ItemFactory("unknown_db", 3).slots[0] == null);
    }
}
