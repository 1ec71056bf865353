/*
 * Callback pair a game key fires: press on key down and release on key up.
 */
package keys;

/**
 * What a game key does when it is pressed and released.
 */
public interface KeyAction {

    void press();

    void release();

}
