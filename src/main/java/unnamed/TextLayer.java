/*
 * Lays out a text layer's characters as one filled path Layer built from the font's glyph
 * outlines, and rebuilds it only when the position, font or size changes. setFont and setSize drop
 * the cached layer so that the next prepare rebuilds it. prepare does nothing while the layer is
 * hidden; otherwise it passes on to TextStyle.prepare after any rebuild.
 */
package unnamed;

public final class TextLayer extends TextStyle {
    public char[] text;
    private FontFace font;
    private int cachedX;
    private int cachedY;
    private int cachedSize;
    public Point position = new Point();
    public Layer glyphs;

    public final void setFont(FontFace f) {
        glyphs = null;
        super.setFont(f);
    }

    public final void setSize(int s) {
        glyphs = null;
        super.setSize(s);
    }

    public final void prepare(RenderItem t) {
        if (shown) {
            if (glyphs == null
                || cachedX != position.x
                || cachedY != position.y
                || font != getFont()
                || cachedSize != getSize()) {
                // layerCount is cleared before addLayer below, and the cached position, font and
                // size are updated so that the next prepare can skip the rebuild.
                layerCount = 0;
                cachedX = position.x;
                cachedY = position.y;
                font = getFont();
                cachedSize = getSize();
                // With null or empty text no layer is built and glyphs stays null, so every later
                // prepare repeats this check.
                if (text != null && text.length != 0) {
                    char[] txt = text;
                    int len = text.length;
                    Matrix2D t2 = new Matrix2D();
		            t2.setTranslation(cachedX, cachedY);

                    Matrix2D t3 = new Matrix2D();
                    // Scales from font units to the requested size; size 4096 with font.size 2048
                    // gives 512. scaleY is negated to flip glyph y, and multiply then adds the
                    // position translation after the scaling.
                    t3.scaleX = (cachedSize << 8) / font.size;
                    t3.scaleY = -t3.scaleX;

                    t3.multiply(t2);
                    PathBuilder pb = new PathBuilder(20);
                    int xp = 0;

                    for (int i = 0; i < len; i++) {
                        // Glyphs are keyed by the character code as an Integer. Characters without
                        // an entry are skipped and add no advance, while an entry without an
                        // outline only advances.
                        Integer c = new Integer(txt[i]);
                        GlyphEntry g = (GlyphEntry) font.glyphs.get(c);
                        if (g != null) {
                            if (g.outline != null) {
                                int j = g.outline.count;
                                for (int k = 0; k < j; k++) {
                                    // The addition binds before the shift, so each point is moved
                                    // right by the pen position and then shifted left eight bits.
                                    pb.append(g.outline.xs[k] + xp << 8,
                                        g.outline.ys[k] << 8, g.outline.types[k]);
                                }
                            }
                            xp += g.advance;
                        }
                    }

                    glyphs = new Layer();
                    glyphs.kind = 2;
                    glyphs.pathBounds = pb.getBounds();
                    // For any alignment but 1, the path is first moved left by its full advance xp
                    // before t3 applies.
                    if (getAlignment() != 1) {
                        t2.setTranslation(-xp, 0);
                        // t3 becomes t2 * t3, the result is kept in t3
                        int shearY = 0;
                        int shearX = 0;
                        int scaleX = MathUtil.mulFixed(t2.scaleX, t3.scaleX);
                        int scaleY = MathUtil.mulFixed(t2.scaleY, t3.scaleY);
                        int translateX = MathUtil.mulFixed(t2.translateX, t3.scaleX) + t3.translateX;
                        int translateY = MathUtil.mulFixed(t2.translateY, t3.scaleY) + t3.translateY;
                        if (t2.shearY != 0 || t2.shearX != 0 || t3.shearY != 0 || t3.shearX != 0) {
                            scaleX += MathUtil.mulFixed(t2.shearY, t3.shearX);
                            scaleY += MathUtil.mulFixed(t2.shearX, t3.shearY);
                            shearY = MathUtil.mulFixed(t2.scaleX, t3.shearY) + MathUtil.mulFixed(t2.shearY, t3.scaleY);
                            shearX = MathUtil.mulFixed(t2.shearX, t3.scaleX) + MathUtil.mulFixed(t2.scaleY, t3.shearX);
                            translateX += MathUtil.mulFixed(t2.translateY, t3.shearX);
                            translateY += MathUtil.mulFixed(t2.translateX, t3.shearY);
                        }
                        t3.scaleX = scaleX;
                        t3.shearY = shearY;
                        t3.shearX = shearX;
                        t3.scaleY = scaleY;
                        t3.translateX = translateX;
                        t3.translateY = translateY;
                    }
                    glyphs.path = pb;
                    glyphs.transform = t3;
                    glyphs.filled = true;
                    addLayer(glyphs, -1);
                }
            }
            super.prepare(t);
        }
    }
}
