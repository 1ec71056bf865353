/*
 * Returns a display name for an input mode int: 1 gives "SOLVE" and 2 gives "NOTES".
 */
package modes;

public final class InputModeNames {

    // returns the name of the given input mode
    public static String nameOf(final int mode) {
        // Values other than 1 and 2 print as null.
        return mode == 1 ? "SOLVE" : (mode == 2 ? "NOTES" : "null");
    }

}
