/*
 * Plays game sounds through a SoundPool and tracks them so they can be paused, resumed, silenced
 * and released together. Loaded effects are cached by a string key and mapped to a SoundType, and
 * that type's on/off switch and the device stream volumes decide each effect's loudness in
 * getVolume. Resumable sounds enter the active list only when played, and pause drops those no
 * longer playing or looping.
 */
package app.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.audiofx.HapticGenerator;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public final class SoundManager implements PausableService {

    private final SoundPool soundPool;
    private final AudioManager audioManager;
    private boolean useSystemVolume = true;

    /**
     * Maps a name-type-source key to its SoundEffect, so each sound loads once.
     */
    private final HashMap loadedSounds = new HashMap();
    /**
     * Maps each loaded SoundEffect to its SoundType; getVolume and release go through it.
     */
    private final HashMap soundTypes = new HashMap();

    private final Context context;
    /**
     * Keyed by SoundType ordinal; both types start enabled.
     */
    private final SparseBooleanArray enabledTypes = new SparseBooleanArray();

    private final ArrayList activeSounds = new ArrayList();

    private HapticGenerator haptic = null;

    private SoundManager(final Context context) {
        this.context = context;

        // At most five streams play at once, with game and sonification attributes.
        this.soundPool = (new SoundPool.Builder())
                .setMaxStreams(5)
                .setAudioAttributes((new AudioAttributes.Builder())
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .build())
                .build();

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Index 0 is SOUND, 1 is MUSIC.
        this.enabledTypes.put(0, true);
        this.enabledTypes.put(1, true);
    }

    @Override
    public final void resume() {
        this.soundPool.autoResume();
        Iterator iterator = this.activeSounds.iterator();

        while (iterator.hasNext()) {
            ((ResumableSound) iterator.next()).resume();
        }

    }

    @Override
    public final void pause() {
        this.soundPool.autoPause();
        // Sounds still playing or looping are paused and kept for resume; finished ones leave the
        // list so resume skips them.
        ListIterator iterator = this.activeSounds.listIterator();

        while (iterator.hasNext()) {
            ResumableSound sound = (ResumableSound) iterator.next();
            if (sound.isPlaying() || sound.isLooping()) {
                sound.pause();
                continue;
            }

            iterator.remove();
        }

    }

    /**
     * Stops every sound with a type, ignoring failures, then empties all maps and lists and frees
     * the pool.
     */
    public final void release() {
        try {
            final Iterator iterator = this.soundTypes.keySet().iterator();

            while (iterator.hasNext()) {
                ((SoundEffect) iterator.next()).stop();
            }
        } catch (Exception ex) {
            // silently ignore
        }

        this.soundTypes.clear();
        this.loadedSounds.clear();
        this.activeSounds.clear();
        this.soundPool.release();

        // release the haptic generator, if there is one
        final HapticGenerator haptic = this.haptic;
        // HapticGenerator exists only from API level S on.
        if (haptic != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            haptic.release();
        }

    }

    /**
     * Unknown sounds and disabled types are silent; otherwise the music stream's share sets the
     * level.
     */
    protected final float getVolume(SoundEffect sound) {
        SoundType soundType = (SoundType) this.soundTypes.get(sound);
        if (soundType == null) {
            return 0.0F;
        } else {
            if (!this.enabledTypes.get(soundType.ordinal())) {
                return 0.0F;
            } else {
                // The result is the music stream's share of its maximum, e.g. 6 of 15 gives 0.4.
                float volume = this.audioManager == null ? 0.0F : (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float systemVolume = 0.0F;
                if (this.useSystemVolume) {
                    if (this.audioManager == null) {
                        systemVolume = 0.0F;
                    } else {
                        // The system stream's share multiplies the music share, e.g. 0.4 times
                        // 0.5 gives 0.2.
                        systemVolume = (float) this.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) / (float) this.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                    }
                } else {
                    // Without the system volume setting, the music share alone is the result, e.g.
                    // 0.4.
                    systemVolume = 1.0F;
                }

                volume *= systemVolume;
                return volume;
            }
        }
    }

    /**
     * Returns the cached effect on later calls; the first call loads it from a raw resource, else
     * from assets.
     */
    public final SoundEffect loadSolvedSound() {
        SoundType soundType = SoundType.SOUND;
        String key = "solved.wav" + "-" + soundType + "-" + SoundSourceNames.nameOf(2);
        SoundEffect sound;
        SoundEffect effect = (SoundEffect) this.loadedSounds.get(key);
        if (effect == null) {
            Resources resources = this.context.getResources();

            // try to load by resource naming
            int soundRes = resources.getIdentifier("solved", "raw", context.getPackageName());
            // getIdentifier gives 0 when no raw resource named solved exists.
            if (soundRes != 0) {
                int soundId = this.soundPool.load(this.context, soundRes, 1);
                sound = new PooledSound(this, soundId);
            } else {
                // try to load by asset naming
                try {
                    final AssetFileDescriptor afd = this.context.getAssets().openFd("audio/solved.wav");
                    int soundId = soundPool.load(afd, 1);
                    sound = new PooledSound(this, soundId);
                    afd.close();
                } catch (IOException ex) {
                    // A missing asset surfaces as IllegalArgumentException, keeping the
                    // IOException as cause.
                    throw new IllegalArgumentException("Could not load sound " + "solved" + ".wav", ex);
                }
            }

            sound.name = "solved.wav";
            // Registering the type lets getVolume find it; the key makes later calls hit the
            // cache.
            this.soundTypes.put(sound, soundType);
            this.loadedSounds.put(key, sound);
            Log.d(SoundManager.class.getSimpleName(), "Loaded sound " + "solved.wav");
            effect = sound;
        }

        return effect;
    }

    /**
     * A null sound is ignored, and failures while playing are logged, not thrown.
     */
    public final void play(SoundEffect sound) {
        if (sound != null) {
            try {
                sound.play();
                if (sound instanceof ResumableSound && !activeSounds.contains(sound)) {
                    // Only resumable sounds are tracked, once each, for pause, resume and volume
                    // updates.
                    activeSounds.add(sound);
                }
            } catch (Exception ex) {
                // only log it
                Log.d(SoundManager.class.getSimpleName(), "Could not play sound " + sound.name, ex);
            }
        }
    }

    /**
     * Toggles only the SOUND type; active sounds refresh their volume so the change applies at
     * once.
     */
    public final void setSoundEnabled(boolean enabled) {
        this.enabledTypes.put(0, enabled);
        Iterator iterator = this.activeSounds.iterator();

        while (iterator.hasNext()) {
            ResumableSound sound = (ResumableSound) iterator.next();
            sound.updateVolume();
        }

    }

    public static SoundManager create(Context context) {
        return new SoundManager(context);
    }

    public final SoundPool getSoundPool() {
        return this.soundPool;
    }

    public final void setUseSystemVolume(boolean useSystemVolume) {
        this.useSystemVolume = useSystemVolume;
    }
}
