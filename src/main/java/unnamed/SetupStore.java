package unnamed;

import MG.MathGraph;

/**
 * the record store of the settings: one ScoreItem in slot 0
 */
public final class SetupStore extends RecordCache {
    public SetupStore(String storeName) {
        super(storeName, MathGraph.MAX_SETUP_RMS_SIZE);
    }

    protected final RecordEntry createEntry(int id, String data) {
        return new ScoreItem(id, data);
    }
}
