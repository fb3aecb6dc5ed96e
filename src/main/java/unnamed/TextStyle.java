package unnamed;

import java.util.Vector;

/**
 * a layer of text: the glyph layers of its current layout, filled with color. Its size is scale,
 * in pixels << 8; alignment 1 starts the text at its position, any other ends it there.
 */
public class TextStyle extends Layer {
    public int alignment = 1;
    public RgbColor color = new RgbColor(0xFF000000);
    public RgbColor backgroundColor;
    public int scale;
    public int weight;
    public int lineWidth;
    public int tracking;
    public int flags;
    public FontFace fontFace;
    public int ascent;
    public Matrix2D matrix;
    public boolean shown;
    /**
     * how many glyph layers the current layout has; 0 starts a new layout
     */
    public int layerCount;
    private final Vector layers = new Vector();

    public void setFont(FontFace face) {
        this.fontFace = face;
    }

    public final FontFace getFont() {
        return this.fontFace;
    }

    public void setSize(int size) {
        this.scale = size;
    }

    public final int getSize() {
        return this.scale;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    /**
     * adds a glyph layer to the current layout, dropping those of older layouts; index -1 puts it
     * last
     */
    public final void addLayer(Layer layer, int index) {
        this.layers.setSize(this.layerCount);
        this.layers.insertElementAt(layer, index < 0 ? this.layerCount : index);
        ++this.layerCount;
    }

    public void prepare(RenderItem item) {
    }

    public final void draw(RenderItem item) {
        this.prepare(item);

        for(int i = 0; this.shown && i < this.layerCount; ++i) {
            Layer glyphs = (Layer) this.layers.elementAt(i);
            PathBuilder outlines = glyphs.path;
            glyphs.fillColor = this.color;
            glyphs.draw(item);
            // the glyphs stay for the next draw of the same layout
            glyphs.path = outlines;
        }
    }

    /**
     * the pixels the current layout's glyphs cover; empty when it has none
     */
    public final Bounds measureBounds() {
        Bounds bounds = new Bounds();

        for(int i = 0; i < this.layerCount; ++i) {
            Layer glyphs = (Layer) this.layers.elementAt(i);

            if(!glyphs.pathBounds.isEmpty()) {
                Point from = new Point();
                Point to = new Point();
                glyphs.transform.transformPoint(corner(glyphs.pathBounds.minX, glyphs.pathBounds.minY), from);
                glyphs.transform.transformPoint(corner(glyphs.pathBounds.maxX, glyphs.pathBounds.maxY), to);
                bounds.union(new Bounds(from.x, from.y, to.x, to.y));
            }
        }

        return bounds;
    }

    private static Point corner(int x, int y) {
        Point p = new Point();
        p.x = x;
        p.y = y;
        return p;
    }
}
