/*
 * Lifecycle view model that keeps the current game loop and an untyped data object across activity
 * re-creation.
 */
package app.game;

import androidx.lifecycle.ViewModel;

public final class GameViewModel extends ViewModel {

    /**
     * Volatile so a loop set on one thread is seen by others.
     */
    private volatile GameLoop gameLoop = null;

    private Object data = null;

    /**
     * Releases the shared sound manager and empties the bitmap cache before dropping the loop;
     * does nothing when no loop is set.
     */
    public final void clearGame() {
        // clear the game and the cache
        if (this.gameLoop != null) {
            GameLoop.getSoundManager().release();
            this.gameLoop.clearCache();
            this.gameLoop = null;
        }
    }

    public final void onStart() {
        if (this.gameLoop != null && this.gameLoop.getRenderer() != null) {
            this.gameLoop.getRenderer().getClass();
        }
    }

    public final void onStop() {
        if (this.gameLoop != null && this.gameLoop.getRenderer() != null) {
            this.gameLoop.getRenderer().getClass();
        }
    }

    public final GameLoop getGameLoop() {
        return this.gameLoop;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setGameLoop(GameLoop gameLoop) {
        this.gameLoop = gameLoop;
    }

    public final void setData(Object data) {
        this.data = data;
    }

}
