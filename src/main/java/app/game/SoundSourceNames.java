/*
 * A single stateless static lookup that names a sound source code; unknown codes yield the
 * four-letter text "null", not a null reference.
 */
package app.game;

public final class SoundSourceNames {

    // returns the name of the given sound source
    public static String nameOf(final int source) {
        // Values other than 1 and 2 print as null.
        return source == 1 ? "ASSETS" : (source == 2 ? "RESOURCES" : "null");
    }

}
