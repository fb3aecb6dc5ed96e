/*
 * Timer task that slides the splash logo toward the screen's horizontal centre, drawing each frame
 * into the splash's offscreen buffer and repainting. It cancels itself once the splash is hidden
 * or the slide has settled.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

final class ShowAnimationTask extends TimerTask
{
    private final SplashCanvas splash;

    ShowAnimationTask(SplashCanvas splash) {
        this.splash = splash;
    }

    public final void run() {
        if (!splash.isShown())
        {
            cancel();
            return;
        }

        // Animate logo image offset
        SplashCanvas.setOffset(
            SplashCanvas.getOffset() - 2 * 5 * SplashCanvas.getOffset() / (
                SplashCanvas.getWidth(splash) / 2)
        );

        // Calculate next logo position: the offset is measured from the screen's centre
        SplashCanvas.setX(SplashCanvas.getWidth(splash) / 2 + SplashCanvas.getOffset());

        // Each run shrinks the offset by a factor of 1 - 10 / (width / 2); on a 240-wide screen,
        // 120 becomes 110, so the offset nears zero geometrically. Once it drops under 0.1, the
        // task pauses 800 ms on the timer thread and cancels, and this last frame still draws,
        // with the label.
        if (SplashCanvas.getOffset() < 0.1)
        {
            try
            {
                Thread.sleep(800L);
            }
            catch (Exception e)
            {
                System.err.println("Thread error: " + e);
            }
            cancel();
        }

        Graphics g = SplashCanvas.getBuffer().getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, SplashCanvas.getWidth(splash), -20 + SplashCanvas.getHeight(splash) / 2);
        // x is the image centre and y its bottom edge
        g.drawImage(
            SplashCanvas.getLogo(splash),
            (int)SplashCanvas.getX(),
            -20 + SplashCanvas.getHeight(splash) / 2,
            Graphics.HCENTER | Graphics.BOTTOM
        );

        if (SplashCanvas.getOffset() < 0.1) {
            g.drawImage(
                SplashCanvas.getLabelImage(splash),
                SplashCanvas.getWidth(splash) / 2,
                SplashCanvas.getHeight(splash) - 60,
                Graphics.HCENTER | Graphics.BOTTOM
            );
        }

        splash.repaint();
    }
}
