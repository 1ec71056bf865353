/*
 * Adapts GameListener so subclasses implement only gameStarted and gameFinished. onStart and
 * onStop forward to them, and pause and resume are ignored.
 */
package listeners;

import app.events.GameListener;
import app.game.GameLoop;

/**
 * A game listener that only reacts to the start and the end of a game.
 */
public abstract class GameListenerBase implements GameListener {

    public abstract void gameStarted(GameLoop game);

    public abstract void gameFinished(GameLoop game);

    @Override
    public void onStart(final GameLoop game) {
        gameStarted(game);
    }

    @Override
    public void onStop(final GameLoop game) {
        gameFinished(game);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
