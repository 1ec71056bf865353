/*
 * Clears the keep-screen-on flag on the loop's activity window; the game loop posts it through
 * runOnUiThread when its run ends.
 */
package app.game;

import android.view.WindowManager;

public final class ScreenOffRunnable implements Runnable {

    public final GameLoop loop;

    public ScreenOffRunnable(final GameLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        this.loop.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
