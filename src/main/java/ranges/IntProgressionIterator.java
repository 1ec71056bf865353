/*
 * Iterates a stepped integer range whose end is inclusive and must be reachable from the start in
 * whole steps, because reaching exactly that value is the only thing that stops it.
 */
package ranges;

import collections.IntValueIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntValueIterator {
    private final int finalElement;

    private boolean remaining;

    private int next;

    private final int step;

    public IntProgressionIterator(final int start, final int endInclusive, final int step) {
        this.step = step;
        this.finalElement = endInclusive;
        this.remaining = step > 0 ? start <= endInclusive : start >= endInclusive;
        // An empty range, such as start 3 and end 1 with step 1, begins with nothing remaining;
        // next is parked on the end, so a call to nextInt throws.
        this.next = this.remaining ? start : endInclusive;

    }

    /**
     * Returns true if the iteration has more elements.
     */
    @Override
    public boolean hasNext() {
        return this.remaining;
    }

    /**
     * Returns the next element in the iteration.
     */
    @Override
    public int nextInt() {
        final int value = this.next;
        // Start 1, end 5 and step 2 yield 1, 3 and 5; returning 5 clears remaining.
        if (value == this.finalElement) {
            if (!this.remaining) {
                throw new NoSuchElementException();
            }
            this.remaining = false;
        } else {
            this.next += this.step;
        }
        return value;

    }
}
