/*
 * Holds one int per pixel in pixels, sized width times height when constructed.
 */
package unnamed;

public final class Bitmap {
    public int width;
    public int height;
    public int[] pixels;
    public int depth;
    private int area;

    public Bitmap(int w, int h) {
        width = w;
        height = h;
        area = (w * h);
        pixels = new int[area];
    }
}
