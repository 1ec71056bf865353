/*
 * Holds the game's input state: one touch handler and a map from key codes to key actions.
 */
package game;

import android.util.SparseArray;

import listeners.TouchHandler;

/**
 * The game's input: the touch handler and the actions of the keys, by key code.
 * Read under its own lock.
 */
public final class InputManager {

    public TouchHandler touchHandler = null;

    /**
     * A raw SparseArray keyed by int key code, so the stored values are untyped.
     */
    public final SparseArray keyActions = new SparseArray();

}
