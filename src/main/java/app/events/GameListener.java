/*
 * Callbacks for a game loop's life cycle: start and stop receive the loop, while pause and resume
 * receive nothing.
 */
package app.events;

import app.game.GameLoop;

/**
 * Informed by GameLoop when its game starts, pauses, resumes and stops.
 */
public interface GameListener {

    void onStart(GameLoop game);

    void onStop(GameLoop game);

    void onPause();

    void onResume();

}
