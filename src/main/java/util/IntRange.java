/*
 * Static helpers for int constants numbered from 1, mapping each one to a 0-based ordinal or array
 * index.
 */
package util;

/**
 * Helpers for int constants numbered from 1, whose ordinals count from 0.
 */
public final class IntRange {

    private IntRange() {
    }

    /**
     * The values 1 to count.
     */
    public static int[] values(final int count) {
        // A count of 0 gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        final int[] values = new int[count];

        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(final int value) {
        // Example: value 1 gives ordinal 0 and value 9 gives 8; the value is not range-checked.
        return value - 1;
    }

    public static int indexOf(final int value) {
        return ordinal(value);
    }

}
