/*
 * Supplies the bitmap cache and game activity that bitmap loading draws on.
 */
package app.game;

import de.peldatec.common.game.android.GameActivity;

public interface CacheHost {

    BitmapCache getBitmapCache();

    GameActivity getContext();

}
