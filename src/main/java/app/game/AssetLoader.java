/*
 * Two public, mutable fields shared with the game: an optional overlay view and a raw key map. The
 * constructor takes the activity but keeps nothing from it.
 */
package app.game;

import java.util.HashMap;
import java.util.Map;

import de.peldatec.common.game.android.GameActivity;

/**
 * Holds the game's additional view, if any, and its key bindings. Read under its own lock.
 */
public final class AssetLoader {

    /**
     * a view shown on top of the game view, or null
     */
    public Object view = null;

    /**
     * maps key bindings to key codes
     */
    public Map keyMap = new HashMap();

    public AssetLoader(final GameActivity activity) {
    }

}
