/*
 * Font face with a glyph table, plus a static registry keyed by name; registering a second face
 * with the same name replaces the first.
 */
package unnamed;

import java.util.Hashtable;

public final class FontFace {
    public String name = "Helvetica";
    public int size = 0x00000800;
    public Hashtable glyphs = new Hashtable();

    private static Hashtable registry = new Hashtable();

    public static void register(FontFace face) {
        registry.put(face.name, face);
    }

    public static FontFace forName(String name) {
        return (FontFace) registry.get(name);
    }
}
