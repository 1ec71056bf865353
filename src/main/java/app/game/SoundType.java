/*
 * Sound categories; each ordinal indexes SoundManager's on/off switches, SOUND 0 and MUSIC 1.
 */
package app.game;

public enum SoundType {

    SOUND,

    MUSIC

}
