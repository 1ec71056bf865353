/*
 * Callback a game view passes its touch events to; the handler reports whether it consumed each
 * one.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles the touches on a game view; returns true when the event was consumed.
 */
public interface TouchHandler {

    boolean handleTouchEvent(MotionEvent event, View view);

}
