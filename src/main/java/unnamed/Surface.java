package unnamed;

/**
 * the RenderItem a canvas draws into: its pixels are the bitmap attached to its pathCache
 */
public final class Surface extends RenderItem {
    public ScreenHost owner;

    public final boolean isValid() {
        return this.visible && this.pathCache.bitmap != null;
    }
}
