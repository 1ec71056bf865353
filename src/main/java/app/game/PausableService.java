/*
 * Has only two callbacks, both taking and returning nothing, for stopping and restarting the
 * service's work.
 */
package app.game;

/**
 * A service that GameLoop pauses and resumes together with the game.
 */
public interface PausableService {

    void pause();

    void resume();

}
