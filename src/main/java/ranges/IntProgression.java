package ranges;

import androidx.lifecycle.z0_2;

public class IntProgression implements Iterable {
    private final int first;

    private final int step;

    private final int last;

    /**
     * Creates a progression for the range {@code first <= i <= last} and with the specified non-zero [step].
     *
     * @param first the first number in the range
     * @param last  the last number in the range (inclusive)
     * @param step  the step to increment the number - a non-zero value
     */
    public IntProgression(final int first, final int last, final int step) {
        // A zero step never advances, and Integer.MIN_VALUE cannot be negated within an int, so
        // both are rejected.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = first;
        // the last element which the progression actually reaches
        this.last = z0_2.a(first, last, step);
        this.step = step;

    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    /**
     * Creates an Iterator to iterate over all elements in the range
     *
     * @return the int Iterator
     */
    @Override
    public final IntProgressionIterator iterator() {
        // Each call returns a fresh iterator, so the progression can be walked repeatedly. The
        // iterator stops only on reaching last exactly.
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
