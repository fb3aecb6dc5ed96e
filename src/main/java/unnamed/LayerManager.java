package unnamed;

import java.util.Vector;

/**
 * draws its layers in order, the first one first
 */
public final class LayerManager extends RenderTarget {
    private final Vector layers = new Vector();

    /**
     * index -1 puts the layer last
     */
    public final void addLayer(Layer layer, int index) {
        this.layers.insertElementAt(layer, index < 0 ? this.layers.size() : index);
    }

    public final void draw(RenderItem item) {
        for(int i = 0; i < this.layers.size(); ++i) {
            ((Layer) this.layers.elementAt(i)).draw(item);
        }
    }
}
