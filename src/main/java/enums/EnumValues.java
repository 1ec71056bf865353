/*
 * Static helpers for int constants used as enum values: their ordinals, equality and hash.
 */
package enums;

/**
 * Helpers for int constants used as enum values.
 */
public final class EnumValues {

    private EnumValues() {
    }

    /**
     * The ordinals 0 to count - 1.
     */
    public static int[] ordinals(final int count) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        final int[] ordinals = new int[count];

        for (int i = 0; i < count; i++) {
            ordinals[i] = i;
        }
        return ordinals;
    }

    public static boolean equal(final int value, final int other) {
        return value == other;
    }

    public static int hash(final int value) {
        // Integer.hashCode returns the value itself.
        return Integer.hashCode(value);
    }

}
