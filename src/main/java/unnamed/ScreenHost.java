package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

/**
 * the full-screen canvas that owns the drawing surface: the graph draws on it, and its ListCanvas
 * draws its text and arrows through it
 */
public abstract class ScreenHost extends Canvas {
    protected Display display;
    protected ListCanvas menuScreen = null;
    protected int screenWidth;
    protected int screenHeight;
    protected short fontSize = getFontSize();
    protected short lineHeight = getFontHeight(fontSize);
    protected int headerHeight;

    protected Surface renderTarget;
    protected LayerManager layerManager;
    protected TextLayer textLayer;
    protected Layer backdropLayer = new Layer();
    protected RgbColor highlightColor = new RgbColor(0);

    /**
     * the inbox list is rebuilt and the archive opened on their first visit
     */
    protected boolean refreshPending = true;
    protected boolean archiveDirty = true;

    protected ScreenHost(Display display) {
        this.display = display;
    }

    /**
     * the text size in pixels: the height of the phone's default font
     */
    public static short getFontSize() {
        return (short) Font.getDefaultFont().getHeight();
    }

    /**
     * the height of a line of text of the given size
     */
    public static short getFontHeight(short size) {
        return size;
    }

    public abstract void handleKey(int keyCode);

    public abstract void setSize(int width, int height, boolean updateList);

    /**
     * draws text of the given size (pixels) from x with its baseline at y, and returns the x of its
     * right edge
     */
    public final int drawText(String text, int size, int argb, int x, int y) {
        this.textLayer.text = text.toCharArray();
        this.textLayer.setSize(size << 8);
        this.textLayer.position.x = x << 8;
        this.textLayer.position.y = y << 8;
        this.textLayer.color.argb = argb;
        this.textLayer.draw(this.renderTarget);

        Bounds bounds = this.textLayer.measureBounds();
        return bounds.isEmpty() ? x : bounds.maxX;
    }

    /**
     * a scroll arrow in the 11-pixel left margin: its base from (2, leftY) to (9, rightY), its tip
     * at tipY
     */
    public final void drawArrow(int leftY, int rightY, int tipY, int argb) {
        PathBuilder arrow = new PathBuilder(5);
        arrow.moveTo(2 << 8, leftY << 8);
        arrow.lineTo(9 << 8, rightY << 8);
        arrow.lineTo(11 << 7, tipY << 8);
        arrow.close();
        this.backdropLayer.setFill(new RgbColor(argb));
        this.backdropLayer.addPath(arrow);
        this.backdropLayer.draw(this.renderTarget);
    }

    /**
     * the left soft key (-6, or -10 from a touch) gives -9998, the right one (-7) -9999; other
     * codes stay
     */
    public final int translateKey(int keyCode) {
        switch(keyCode) {
            case -6:
            case -10:
                return -9998;
            case -7:
                return -9999;
            default:
                return keyCode;
        }
    }
}
