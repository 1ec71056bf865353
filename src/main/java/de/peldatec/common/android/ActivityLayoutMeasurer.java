/*
 * Measures how the activity's window is split, stores three stacked rectangles in the activity's
 * statusBarRect, titleBarRect and mainWindowRect fields, and logs them. ActivityExt posts it as a
 * Runnable from onStart and onConfigurationChanged, so it runs later on the UI thread.
 */
package de.peldatec.common.android;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.Window;

public final class ActivityLayoutMeasurer implements Runnable {
    public final ActivityExt activity;

    @Override
    public final void run() {
        ActivityExt activity = this.activity;
        int display_width, display_height;

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point display_size = new Point();
        display.getSize(display_size);
        final Rect r = new Rect(0, 0, display_size.x, display_size.y);
        display_width = r.width();
        display_height = r.height();

        final Window window = activity.getWindow();
        final Rect frame_rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame_rect);
        // Throws if the content view is gone; the activity posts this only after finding that
        // view.
        final int content_top = window.findViewById(android.R.id.content).getTop();
        int title_block_top;

        // The status bar runs from the display top to the top of the visible frame. The title area
        // follows, with the content view's top offset as its height, and the main window fills the
        // rest down to the display height. Example: display 1080x1920, frame top 63 and content
        // top 0 give (0,0,1080,63), (0,63,1080,63) and (0,63,1080,1920).
        activity.statusBarRect = new Rect(
            0,
            0,
            display_width,
            frame_rect.top
        );
        title_block_top = activity.statusBarRect.bottom;
        activity.titleBarRect = new Rect(
            0,
            title_block_top,
            display_width,
            title_block_top + content_top
        );
        title_block_top = activity.titleBarRect.bottom;
        activity.mainWindowRect = new Rect(
            0,
            title_block_top,
            display_width,
            display_height
        );

        Log.d(activity.getClass().getSimpleName(), "display-width: " + display_width + ", height: " + display_height);
        Log.d(activity.getClass().getSimpleName(), "status bar: " + activity.statusBarRect + ", title bar: " + activity.titleBarRect + ", main window: " + activity.mainWindowRect);
    }

    public ActivityLayoutMeasurer(ActivityExt act) {
        this.activity = act;
    }
}
