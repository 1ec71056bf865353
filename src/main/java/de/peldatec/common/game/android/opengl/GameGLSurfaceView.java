package de.peldatec.common.game.android.opengl;

import android.view.KeyEvent;

import de.peldatec.common.game.android.ButtonAssignmentDialog;
import de.peldatec.common.game.android.KeyHandler;

/**
 * Extensions of GLSurfaceViewExt that forward key events to a key handler.
 *
 */
public abstract class GameGLSurfaceView extends GLSurfaceViewExt {

    /**
     * handler for key events
     */
    private KeyHandler inputHandler;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // && binds tighter than ||, so the handler is consulted only while set and active, and
        // super runs if it is missing, inactive or returns false.
        KeyHandler keyHandler = this.inputHandler;

        // first process the key event, then other listeners
        return keyHandler != null && keyHandler.isActive() && keyHandler.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        KeyHandler keyHandler = this.inputHandler;

        // first process the key event, then other listeners
        return keyHandler != null && keyHandler.isActive() && keyHandler.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * On the pre IME event simply delegate to the onKey methods so that we
     * can have a common handling of keys in there
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only keys in the button assignment are taken before the IME sees them; other keys keep
        // the default pre-IME handling.
        if (ButtonAssignmentDialog.isAssignedKey(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onKeyDown(keyCode, event);
            } else {
                return onKeyUp(keyCode, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
