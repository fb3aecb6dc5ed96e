package unnamed;

/**
 * something that draws into a RenderItem's pixels; kind says what it draws (2: text glyphs)
 */
public abstract class RenderTarget {
    public int kind;

    public abstract void draw(RenderItem item);
}
