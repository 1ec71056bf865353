/*
 * Immutable nine-bit candidate sets: every change returns a new instance, and queries work on the
 * raw int with bit counting. For example, bits 0b10110 hold the values 1, 2 and 4, which are the
 * digits 2, 3 and 5.
 */
package app.sudoku;

/**
 * The candidates of one cell as a bit set: bit v stands for the zero-based value v, that is
 * the digit v + 1. Instances never change, so a cell saved for undoing keeps its state.
 * Equality is identity: two cells holding the same values are still two entries in a set.
 */
public final class Candidates {
    private final int bits;

    private Candidates(int bits) {
        this.bits = bits;
    }

    public static Candidates of(int bits) {
        return new Candidates(bits);
    }

    public final int bits() {
        return bits;
    }

    /**
     * Adds the zero-based value.
     */
    public final Candidates with(int value) {
        // For example, with(3) on 0b0001 gives 0b1001; a value already present leaves the bits as
        // they were but still yields a new object.
        return of(bits | 1 << value);
    }

    /**
     * Removes the zero-based value.
     */
    public final Candidates remove(int value) {
        return of(bits & ~(1 << value));
    }

    /**
     * Toggles the given bits, so a note entered twice is taken back.
     */
    public final Candidates merge(int bits) {
        return of(this.bits ^ bits);
    }

    /**
     * Removes all values of the other set.
     */
    public final Candidates without(Candidates other) {
        return of(bits & ~other.bits);
    }

    public final boolean contains(int value) {
        return (bits & 1 << value) != 0;
    }

    /**
     * Whether the two sets share a value.
     */
    public final boolean overlaps(Candidates other) {
        return (bits & other.bits) != 0;
    }

    /**
     * Whether every value of the other set is also in this one.
     */
    public final boolean covers(Candidates other) {
        // For example, {1, 2} covers {2}, since 0b100 & ~0b110 is 0; every set covers the empty
        // set.
        return (other.bits & ~bits) == 0;
    }

    public final int size() {
        return Integer.bitCount(bits);
    }

    /**
     * The digit (one-based) of the lowest value, the cell's digit once one value is left.
     */
    public final int digit() {
        // On an empty set this gives 33, because numberOfTrailingZeros(0) is 32.
        return Integer.numberOfTrailingZeros(bits) + 1;
    }

    /**
     * The n-th lowest zero-based value, n counting from 0.
     */
    public final int get(int n) {
        int rest = bits;
        for (int i = 0; i < n; i++) {
            // rest - 1 flips the lowest set bit and the zeros below it, so the and clears exactly
            // that bit. For example, get(1) on 0b10110 leaves 0b10100 after one pass, whose
            // trailing-zero count of 2 is the result. If n reaches the set's size, rest becomes 0
            // and 32 is returned.
            rest &= rest - 1;
        }
        return Integer.numberOfTrailingZeros(rest);
    }
}
