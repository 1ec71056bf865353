/*
 * A link movement method for TextViews that catches any Exception thrown by the superclass while
 * it handles key and touch events.
 */
package app.dialog;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that swallows any exception thrown while handling key and touch events.
 */
final class SafeLinkMovementMethod extends LinkMovementMethod {
    @Override
    public final boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        try {
            return super.onKeyDown(widget, buffer, keyCode, event);
        } catch (Exception ignored) {
            // After a failure, false reports the event as not handled by this method, so the
            // exception does not reach the view.
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception ignored) {
            return false;
        }
    }
}
