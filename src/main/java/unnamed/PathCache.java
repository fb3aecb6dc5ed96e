package unnamed;

/**
 * the pixels a RenderItem is drawn into, and the part of them that drawing may touch
 */
public final class PathCache {
    Bitmap bitmap;
    Bounds area;

    public final void attach(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * the area in pixels; until one is attached the whole bitmap may be drawn
     */
    public final void attach(Bounds area) {
        this.area = area;
    }

    /**
     * the ARGB pixels, width * height of them
     */
    public final int[] getBuffer() {
        return this.bitmap.pixels;
    }
}
