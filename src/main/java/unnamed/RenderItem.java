package unnamed;

public abstract class RenderItem {
    public RenderTarget target;
    public boolean visible;
    public Bounds bounds;
    public int zOrder;
    public int layerIndex;
    public PathCache pathCache = new PathCache();

    Matrix2D transform;

    /**
     * Returns whatever array pathCache currently holds for this item's path.
     */
    public final int[] getPoints() {
        return pathCache.getValues();
    }

    public abstract boolean isValid();

    public Bounds clipBounds = new Bounds();

    /**
     * A new item starts with empty bounds (all fields Integer.MIN_VALUE) and an identity
     * transform.
     */
    public RenderItem() {
        bounds = new Bounds();
        transform = new Matrix2D();
    }
}
