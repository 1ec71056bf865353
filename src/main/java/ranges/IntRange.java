package ranges;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends IntProgression {
    static {
        // an empty range
        new IntRange(1, 0);
    }

    /**
     * Creates a range from the specified [start] and [end] values.
     */
    public IntRange(final int start, final int end) {
        super(start, end, 1);
    }

    @Override
    public final boolean equals(final Object other) {
        // All empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..2.
        return other instanceof IntRange
                ? (isEmpty() && ((IntRange) other).isEmpty()
                || (getFirst() == ((IntRange) other).getFirst()) && (getLast() == ((IntRange) other).getLast()))
                : false;

    }

    @Override
    public final int hashCode() {
        // Empty ranges all hash to -1, matching equals. Otherwise, e.g. 2..5 hashes to 31*2+5 =
        // 67.
        return isEmpty() ? -1 : 31 * getFirst() + getLast();

    }

    public final boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public final String toString() {
        return getFirst() + ".." + getLast();

    }
}
