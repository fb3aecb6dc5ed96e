/*
 * A splash screen drawn off screen: paint only copies the static buffer image to the display. One
 * Timer drives both tasks, which are given this canvas and reach offset, x, the buffer and the two
 * images through the static accessors. dismiss cancels that timer before raising the event, so
 * neither task runs again afterwards.
 */
package unnamed;

import MG.MathGraph;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * the start screen: ShowAnimationTask slides the logo in and shows the label, then DismissTask
 * raises event 10001 on the MIDlet
 */
public final class SplashCanvas extends Canvas {
    /**
     * static, so every instance shares this state
     */
    private static double offset;
    private static double x;
    private static Image buffer;

    private final MathGraph app;
    private final Timer timer = new Timer();
    private final Image logo;
    private final Image label;

    public SplashCanvas(MathGraph app) {
        this.app = app;
        this.setFullScreenMode(true);
        // load gives null for an image it cannot read
        this.logo = load("/res/logo.gif");
        this.label = load("/res/label.gif");
        buffer = Image.createImage(this.getWidth(), this.getHeight());
        // the logo starts half a screen to the right of its place
        offset = this.getWidth() / 2;
        // the animation runs every 40 ms; dismissal is first tried after 3 s, then every 200 ms
        // until the timer is cancelled
        this.timer.schedule(new ShowAnimationTask(this), 40, 40);
        this.timer.schedule(new DismissTask(this), 3000, 200);
    }

    private static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch(Exception e) {
            return null;
        }
    }

    protected final void sizeChanged(int w, int h) {
        // a new, blank buffer of the new size replaces the old one
        buffer = Image.createImage(w, h);
    }

    protected final void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    static void dismiss(SplashCanvas splash) {
        splash.timer.cancel();
        splash.app.HandleEvent(10001, null, null, null);
    }

    static double getOffset() {
        return offset;
    }

    static void setOffset(double value) {
        offset = value;
    }

    static double getX() {
        return x;
    }

    static void setX(double value) {
        x = value;
    }

    static Image getBuffer() {
        return buffer;
    }

    static int getWidth(SplashCanvas splash) {
        return splash.getWidth();
    }

    static int getHeight(SplashCanvas splash) {
        return splash.getHeight();
    }

    static Image getLogo(SplashCanvas splash) {
        return splash.logo;
    }

    static Image getLabelImage(SplashCanvas splash) {
        return splash.label;
    }
}
