/*
 * Fills the inherited TextStyle fields with fixed defaults, an identity Matrix2D and the face
 * registered as "Helvetica", which is null if no face of that name is registered.
 */
package unnamed;

public final class DefaultTextStyle extends TextStyle {
    public DefaultTextStyle() {
        alignment = 2;
        color = new RgbColor(0xFF000000);
        backgroundColor = RgbColor.DEFAULT;
        scale = 256;
        weight = 1;
        lineWidth = 1;
        tracking = 1024;
        flags = 1;
        fontFace = FontFace.forName("Helvetica");
        ascent = 3072;
        matrix = new Matrix2D();
    }
}
