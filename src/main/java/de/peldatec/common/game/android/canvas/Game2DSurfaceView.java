package de.peldatec.common.game.android.canvas;

import android.content.Context;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import de.peldatec.common.game.android.ControlSet;
import de.peldatec.common.game.android.GameContext;
import de.peldatec.common.game.android.controls.GameControl;

/**
 * Simple base class for 2D games.
 * Routes key events to the active controls of the game.
 */
public abstract class Game2DSurfaceView extends SurfaceViewExt {

    /**
     * Game context providing the active controls
     */
    private final GameContext gameContext;
    
        /**
     * Sets up a new game view
     * @param gameContext   game context providing the active controls
     */
    public Game2DSurfaceView(Context context, GameContext gameContext) {
        // The GameContext is kept for the whole life of the view, and every key event reads it.
        super(context);
        this.gameContext = gameContext;
    }
    

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // schedule a redraw once the view is attached
        postInvalidate();
    }    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean handled = false;

        // route the key event to the controls only if they are enabled
        if (this.gameContext.areControlsEnabled()) {
            // if possible look up the key code in the map that holds our active controllers
            final ControlSet controlSet = this.gameContext.getControlSet();
            final GameControl control;

            // Lock the control set itself so this lookup uses the same monitor as any other code
            // that locks it while changing keyControls.
            synchronized (controlSet) {
                control = controlSet.keyControls.get(keyCode);
            }
            
            // A key code with no mapped control gets null here. Such keys fall through to the
            // default handling below.
            if (control != null) {
                control.press();
                handled = true;
            }
        }

        // Keys the game does not consume, such as an unmapped back key, still reach the normal
        // view handling.
        return handled || super.onKeyDown(keyCode, msg);
    }    

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent msg) {
        // avoid sending the menu and back keys to IME
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            // Menu and back keys keep the standard pre-IME path. This way the platform can still
            // act on them.
            return super.onKeyPreIme(keyCode, msg);
        } else if (msg.getAction() == KeyEvent.ACTION_DOWN) {
            // Other keys are handled before the IME sees them. Returning true keeps the key from
            // the input method.
            return onKeyDown(keyCode, msg);
        } else {
            // Every action other than ACTION_DOWN, including ACTION_MULTIPLE, counts as a release.
            return onKeyUp(keyCode, msg);
        }
    }    

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean handled = false;

        // route the key event to the controls only if they are enabled
        if (this.gameContext.areControlsEnabled()) {
            // if possible look up the key code in the map that holds our active controllers
            final ControlSet controlSet = this.gameContext.getControlSet();   
            final GameControl control;
            
            synchronized (controlSet) {
                control = controlSet.keyControls.get(keyCode);
            }
            
            if (control != null) {
                control.release();
                handled = true;
            }
        }

        return handled || super.onKeyUp(keyCode, msg);
    }    

    /**
     * This replaces the base class's empty handler and does not call it. A surface change leads
     * only to a redraw request.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder sh, final int fmt, final int w, final int h) {
        // schedule a frame render when the surface has changed
        postInvalidate();
    }    
}
