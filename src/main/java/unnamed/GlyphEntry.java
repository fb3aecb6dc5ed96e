/*
 * One glyph's horizontal offset, advance width and outline path, which may be null.
 */
package unnamed;

public final class GlyphEntry
{
    public int offsetX = 0;
    public int advance = 1024;
    public PathBuilder outline;
}
