/*
 * Timer task that checks on each run whether the splash canvas is shown, and the first time it is,
 * cancels itself and dismisses the splash.
 */
package unnamed;

import java.util.TimerTask;

final class DismissTask extends TimerTask
{
    private final SplashCanvas splash;

    DismissTask(SplashCanvas splash) {
        this.splash = splash;
    }

    public final void run() {
        if (splash.isShown()) {
            cancel();
            SplashCanvas.dismiss(splash);
            return;
        }
    }
}
