package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * the fonts of the drawing engine
 */
public final class FontCatalog {
    /**
     * font units in one pixel of the traced font
     */
    private static final int UNIT = 128;
    private static FontFace defaultFace = null;

    /**
     * a face traced once from the phone's default font: each run of ink pixels in a glyph's row
     * becomes a rectangle of its outline. It holds printable ASCII and the Latin-1 superscripts and
     * fractions the formulas use; '#' is a raised small x and '$' a raised small 4. It is
     * registered under its name, "Helvetica".
     */
    public static FontFace defaultFont() {
        if(defaultFace == null) {
            Font font = Font.getDefaultFont();
            int height = font.getHeight();
            int baseline = font.getBaselinePosition();
            int width = 2 * height;
            Image image = Image.createImage(width, height);
            Graphics g = image.getGraphics();
            int[] rgb = new int[width * height];
            FontFace face = new FontFace();
            face.size = height * UNIT;
            g.setFont(font);

            for(char c = ' '; c <= '\u00be'; ++c) {
                if(c > '~' && "\u00b2\u00b3\u00bc\u00bd\u00be".indexOf(c) < 0) {
                    continue;
                }

                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, width, height);
                g.setColor(0);
                g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
                image.getRGB(rgb, 0, width, 0, 0, width, height);
                GlyphEntry glyph = new GlyphEntry();
                glyph.advance = font.charWidth(c) * UNIT;
                glyph.outline = new PathBuilder(16);

                for(int y = 0; y < height; ++y) {
                    for(int x = 0; x < width; ) {
                        int start = x;

                        // ink is any pixel darker than mid gray
                        while(x < width && (rgb[y * width + x] & 0xFF) < 0x80) {
                            ++x;
                        }

                        if(x > start) {
                            int top = (baseline - y) * UNIT;
                            glyph.outline.moveTo(start * UNIT, top);
                            glyph.outline.lineTo(x * UNIT, top);
                            glyph.outline.lineTo(x * UNIT, top - UNIT);
                            glyph.outline.lineTo(start * UNIT, top - UNIT);
                            glyph.outline.close();
                        } else {
                            ++x;
                        }
                    }
                }

                face.glyphs.put(new Integer(c), glyph);
            }

            face.glyphs.put(new Integer('#'), raised((GlyphEntry) face.glyphs.get(new Integer('x')), baseline * UNIT * 2 / 5));
            face.glyphs.put(new Integer('$'), raised((GlyphEntry) face.glyphs.get(new Integer('4')), baseline * UNIT * 2 / 5));
            FontFace.register(face);
            defaultFace = face;
        }

        return defaultFace;
    }

    /**
     * the glyph at three fifths of its size, lifted by lift font units
     */
    private static GlyphEntry raised(GlyphEntry glyph, int lift) {
        GlyphEntry small = new GlyphEntry();
        small.advance = glyph.advance * 3 / 5 + UNIT;
        small.outline = new PathBuilder(glyph.outline.count + 1);

        for(int i = 0; i < glyph.outline.count; ++i) {
            small.outline.append(glyph.outline.xs[i] * 3 / 5, glyph.outline.ys[i] * 3 / 5 + lift, glyph.outline.types[i]);
        }

        return small;
    }
}
