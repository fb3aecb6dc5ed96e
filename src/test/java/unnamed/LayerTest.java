/*
 * Unit-tests the vector layer renderer on a 10×10 surface: filling closed paths, with partial
 * coverage as partial alpha; stroking open paths; drawing a layer's own shape clipped to its
 * bounds; and source-over blending. It also checks text widths and glyph outlines. Coordinates are
 * fixed point with 8 fraction bits, so 2 << 8 is pixel 2. Pixels are read as ARGB ints in
 * row-major order. Only the text test needs the app, and it starts the app when no earlier test
 * has.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import org.junit.Test;

public class LayerTest {
    private static final int RED = 0xFFFF0000;

    /**
     * Draws go into a new 10×10 bitmap, the width that at() assumes.
     */
    private static Surface surface() {
        Surface surface = new Surface();
        surface.pathCache.attach(new Bitmap(10, 10));
        return surface;
    }

    private static int at(Surface s, int x, int y) {
        // Row-major index: y times 10 plus x.
        return s.getPixels()[y * 10 + x];
    }

    private static Layer layer(PathBuilder path, int argb) {
        Layer layer = new Layer();
        layer.setFill(new RgbColor(argb));
        layer.addPath(path);
        return layer;
    }

    @Test
    public void aClosedPathIsFilledOverThePixelsItCovers() {
        Surface s = surface();
        // 2 to 5 across and 1 to 3.5 down, pixels << 8
        layer(PathBuilder.createRect(2 << 8, 1 << 8, 5 << 8, 896), RED).draw(s);
        assertEquals(RED, at(s, 2, 1));
        assertEquals(RED, at(s, 4, 2));
        // The fill covers columns 2 to 4. Column 5 starts at the right edge and stays empty.
        assertEquals(0, at(s, 5, 2));
        assertEquals(0, at(s, 1, 2));
        // half of row 3 is covered: half the alpha
        assertEquals(0x7F, at(s, 3, 3) >>> 24);
        assertEquals(0, at(s, 3, 4));
    }

    @Test
    public void anOpenPathIsALineUnlessFilled() {
        Surface s = surface();
        PathBuilder path = new PathBuilder(4);
        path.moveTo(1 << 8, 1 << 8);
        path.lineTo(8 << 8, 1 << 8);
        path.lineTo(8 << 8, 8 << 8);
        // Unfilled, the layer strokes the two segments, along row 1 and down column 8.
        layer(path, RED).draw(s);
        assertEquals(RED, at(s, 5, 1));
        assertEquals(RED, at(s, 8, 5));
        // (6,3) lies inside the triangle that the path would enclose, and is left empty while only
        // stroked.
        assertEquals(0, at(s, 6, 3));

        Layer filled = layer(path, RED);
        // Filled, the path closes to the triangle (1,1), (8,1), (8,8). This covers (6,3) but not
        // (2,6), which lies below the diagonal.
        filled.filled = true;
        filled.draw(s);
        assertEquals(RED, at(s, 6, 3));
        assertEquals(0, at(s, 2, 6));
    }

    @Test
    public void withoutAHandedPathTheShapeIsDrawnAndClipped() {
        Surface s = surface();
        // With no path handed, draw uses the shape field, stroked in blue at its left edge and
        // filled red inside.
        Layer layer = layer(null, RED);
        layer.shape = PathBuilder.createRect(0, 0, 10 << 8, 10 << 8);
        // The bounds end at row 4, so row 4 and the rows below stay empty.
        layer.shapeBounds = new Bounds(0, 0, 10 << 8, 4 << 8);
        layer.strokeColor = new RgbColor(0xFF0000FF);
        layer.draw(s);
        assertEquals(0xFF0000FF, at(s, 0, 2));
        assertEquals(RED, at(s, 5, 2));
        assertEquals(0, at(s, 5, 4));

        // a handed path is drawn once, then the shape again
        PathBuilder dot = PathBuilder.createRect(5 << 8, 6 << 8, 6 << 8, 7 << 8);
        layer.shapeBounds = null;
        layer.addPath(dot);
        // The throwaway surface takes the handed dot. The next draw on s shows the shape again in
        // green at (5,6), since no bounds clip it now.
        layer.draw(new Surface());
        layer.fillColor = new RgbColor(0xFF00FF00);
        layer.draw(s);
        assertEquals(0xFF00FF00, at(s, 5, 6));
    }

    @Test
    public void colorsBlendSourceOver() {
        Surface s = surface();
        // Rows 0 to 4, the first 50 pixels, become opaque white.
        java.util.Arrays.fill(s.getPixels(), 0, 50, 0xFFFFFFFF);
        // half-transparent red over white rows 0 to 4 and over the empty rows below
        layer(PathBuilder.createRect(0, 0, 10 << 8, 10 << 8), 0x80FF0000).draw(s);
        // Green and blue become 255 × (1 - 0x80/255) = 127 = 0x7F. Red stays 0xFF and alpha stays
        // opaque.
        assertEquals(0xFFFF7F7F, at(s, 3, 2));
        // Over a fully transparent pixel the source is stored unchanged.
        assertEquals(0x80FF0000, at(s, 3, 7));
    }

    @Test
    public void textEndsWhereDrawTextSaysAndRaisesTheSmallGlyphs() throws Exception {
        if(MathGraph.instance == null) {
            Phone.startDrawing(1);
        }
        GraphCanvas host = Phone.graph();
        // drawText returns the x where the text ends. An empty string ends at its start, 40, and a
        // second argument of 10 ends before one of 14.
        int short_ = host.drawText("f(x)", 14, 0, 2, 30);
        int long_ = host.drawText("f(x)=2x", 14, 0, 2, 30);
        assertTrue(short_ > 10);
        assertTrue(long_ > short_ + 10);
        assertEquals(40, host.drawText("", 14, 0, 40, 30));
        assertTrue(host.drawText("ff", 10, 0, 2, 30) < host.drawText("ff", 14, 0, 2, 30));

        // '#' is a small x and '$' a small 4, both lifted off the baseline
        FontFace face = FontCatalog.defaultFont();
        // lowest gives the outline's smallest y. '#' having a larger one than 'x' is what this
        // check takes as raised.
        assertTrue(lowest((GlyphEntry) face.glyphs.get(new Integer('#'))) > lowest((GlyphEntry) face.glyphs.get(new Integer('x'))));
        assertTrue(lowest((GlyphEntry) face.glyphs.get(new Integer('$'))) > 0);
        // '½' must have at least one outline point.
        assertTrue(((GlyphEntry) face.glyphs.get(new Integer('\u00bd'))).outline.count > 0);
    }

    private static int lowest(GlyphEntry glyph) {
        return glyph.outline.getBounds().minY;
    }
}
