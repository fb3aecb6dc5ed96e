/*
 * Abstract drawable item with a target, bounds, clip bounds, transform and path cache; subclasses
 * decide validity, and getPixels exposes the cache's current buffer.
 */
package unnamed;

public abstract class RenderItem {
    public RenderTarget target;
    public boolean visible;
    public Bounds bounds;
    public int width;
    public int height;
    public PathCache pathCache = new PathCache();

    Matrix2D transform;

    /**
     * Returns the pixels of the bitmap that pathCache currently holds.
     */
    public final int[] getPixels() {
        return pathCache.getBuffer();
    }

    public abstract boolean isValid();

    public Bounds clipBounds = new Bounds();

    public RenderItem() {
        bounds = new Bounds();
        transform = new Matrix2D();
    }
}
