/*
 * Base for game surfaces that turns hardware keys into game input. While the game loop runs, each
 * key code is looked up in the input manager's key-action table, and the matching action is
 * pressed on key down and released on key up. Keys without an action, and all keys while the loop
 * is stopped, fall through to the default view handling. It also holds the draw target given at
 * construction and the scale factors that subclasses may set.
 */
package de.peldatec.common.game.android.canvas;

import android.view.KeyEvent;

import de.peldatec.common.game.android.GameActivity;

import app.game.DrawTarget;
import app.game.GameLoop;
import game.InputManager;

import canvas.buffer.BufferedCanvas;

import keys.KeyAction;

public abstract class AbstractGameSurfaceView extends AbstractSurfaceView {

    private final GameLoop gameLoop;
    protected final DrawTarget drawTarget;
    /**
     * Scale factors start at 1, meaning no scaling until a subclass changes them.
     */
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;

    public AbstractGameSurfaceView(GameActivity gameActivity, GameLoop gameLoop, BufferedCanvas bufferedCanvas) {
        super(gameActivity);
        this.gameLoop = gameLoop;
        this.drawTarget = bufferedCanvas;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (this.gameLoop.isRunning()) {
            InputManager inputManager = GameLoop.getInputManager();
            KeyAction keyAction;
            // The lookup locks the input manager, so it doesn't overlap other code that
            // synchronizes on it.
            synchronized (inputManager) {
                keyAction = (KeyAction) inputManager.keyActions.get(keyCode);
            }
            if (keyAction != null) {
                keyAction.press();
                handled = true;
            }
        }
        return handled ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (this.gameLoop.isRunning()) {
            InputManager inputManager = GameLoop.getInputManager();
            KeyAction keyAction;
            synchronized (inputManager) {
                keyAction = (KeyAction) inputManager.keyActions.get(keyCode);
            }
            if (keyAction != null) {
                keyAction.release();
                handled = true;
            }
        }
        return handled ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public DrawTarget getDrawTarget() {
        return this.drawTarget;
    }

    @Override
    public final float getScaleX() {
        return this.scaleX;
    }

    @Override
    public final float getScaleY() {
        return this.scaleY;
    }
}
