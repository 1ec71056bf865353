/*
 * Adds the keep-screen-on flag to the loop's activity window; the game loop posts it through
 * runOnUiThread as its run starts.
 */
package app.game;

import android.view.WindowManager;

public final class ScreenOnRunnable implements Runnable {

    public final GameLoop loop;

    public ScreenOnRunnable(final GameLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        this.loop.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
