/*
 * Plays a sound pool entry once, at the volume the sound manager gives it. It remembers only the
 * latest stream, so stop halts just the newest play and leaves earlier overlapping plays running.
 */
package app.game;

/**
 * A short sound effect loaded into the sound manager's sound pool.
 */
public final class PooledSound extends SoundEffect {

    /**
     * the sound pool's id of the loaded sound
     */
    private final int soundId;

    /**
     * the stream of the last play, 0 if none
     */
    private int streamId = 0;

    public PooledSound(final SoundManager soundManager, final int soundId) {
        super(soundManager);
        this.soundId = soundId;
    }

    @Override
    public final void play() {
        final float volume = this.soundManager.getVolume(this);

        // Both channels get the same volume. Priority is 1, loop 0 plays the sound once, and rate
        // 1 is normal speed; SoundPool returns 0 when it cannot play.
        this.streamId = this.soundManager.getSoundPool().play(this.soundId, volume, volume, 1, 0, 1f);
    }

    @Override
    public final void stop() {
        this.soundManager.getSoundPool().stop(this.streamId);
    }

}
