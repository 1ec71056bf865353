/*
 * Base for sounds that the SoundManager plays and stops.
 */
package app.game;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;

public abstract class SoundEffect {

    /**
     * Every instance creates its own pool of ten threads.
     */
    protected final ExecutorService executor = Executors.newFixedThreadPool(10);

    protected final SoundManager soundManager;

    protected String name;

    protected float volume = 1.0f;

    /**
     * Lombok's NonNull makes a null manager throw NullPointerException.
     */
    public SoundEffect(@NonNull final SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public abstract void play();

    public abstract void stop();

}
