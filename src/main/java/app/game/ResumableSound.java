/*
 * Subclasses supply pausing, resuming and state queries. They also reapply the sound manager's
 * volume when updateVolume is called, so a volume change reaches a sound that is already playing.
 */
package app.game;

/**
 * A sound that keeps playing across a pause, such as music; SoundManager pauses and resumes it.
 */
public abstract class ResumableSound extends SoundEffect {

    public ResumableSound(final SoundManager soundManager) {
        super(soundManager);
    }

    public abstract void resume();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract boolean isLooping();

    /**
     * Apply the volume the sound manager now gives this sound.
     */
    public abstract void updateVolume();

}
