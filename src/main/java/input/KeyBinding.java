package input;

/**
 * A game action that a key can be bound to; the asset loader's key map uses these as keys and
 * GameActivity lists them by their text.
 */
public class KeyBinding {
}
