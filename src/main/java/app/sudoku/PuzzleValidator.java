/*
 * Generation and rating share one depth-first search that fills cells in place and leaves its
 * results in fields: solution holds the array of the last solved branch, and effort holds the
 * summed work. generateBatch first searches with limit 1 to grow a random solved board, then with
 * limit 2 to test each emptied cell for uniqueness. rate resets effort and searches with limit 2,
 * so every branch of a unique puzzle is walked, dead ends included.
 */
package app.sudoku;

import java.util.Random;

/**
 * Makes the batches of puzzles that {@link SudokuGenerator} picks from and rates them. Each
 * puzzle has exactly one solution. The rating is the work of solving it the way a person
 * would: singles where there are any, else trying the values of the cell with the fewest
 * candidates, dead ends included.
 */
public final class PuzzleValidator {
    /** Work of placing the only value left in a cell. */
    private static final long NAKED_SINGLE = 75;
    /** Work of placing a value that fits into one cell of a row, column or box only. */
    private static final long HIDDEN_SINGLE = 50;
    /** Work of trying one value of a cell when no single is left. */
    private static final long GUESS = 1000;

    final SudokuGenerator owner;

    /**
     * Digits 1 to 9 of the cells of the last solution found by search.
     */
    private int[] solution;

    /**
     * The work summed up by search.
     */
    private long effort;

    public PuzzleValidator(SudokuGenerator owner) {
        this.owner = owner;
    }

    /**
     * Returns five puzzles of 81 characters, '.' for an empty cell, made from a random solved
     * board by emptying cells in random order as long as the solution stays unique.
     */
    public final String[] generateBatch(long seed) {
        final Random rand = new Random(seed);
        final String[] batch = new String[5];
        for (int n = 0; n < batch.length; n++) {
            // With limit 1 and a random value order, a search on an empty board stops at its first
            // solution, a random solved grid left in solution.
            search(new int[81], 1, rand);
            // This takes that array itself; the uniqueness checks below replace the field but
            // search clones, so board is not changed by them.
            final int[] board = solution;
            final int[] order = new int[81];
            for (int i = 0; i < 81; i++) {
                order[i] = i;
            }
            // An in-place Fisher-Yates shuffle: order[j] is taken and order[i] moves into its
            // slot, so each cell is tried exactly once, in random order.
            for (int i = 80; i >= 0; i--) {
                final int j = rand.nextInt(i + 1);
                final int pos = order[j];
                order[j] = order[i];
                final int digit = board[pos];
                board[pos] = 0;
                // A clone is searched because search fills cells in place. A count of 2 means a
                // second solution exists without this digit, so the digit is put back.
                if (search(board.clone(), 2, null) != 1) {
                    board[pos] = digit;
                }
            }
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 81; i++) {
                sb.append(board[i] == 0 ? '.' : (char) ('0' + board[i]));
            }
            batch[n] = sb.toString();
        }
        return batch;
    }

    /**
     * Rates a puzzle of 81 characters; any character but '1' to '9' is an empty cell.
     */
    public final long rate(String puzzle) {
        final int[] board = new int[81];
        for (int i = 0; i < 81; i++) {
            final char c = puzzle.charAt(i);
            // A string shorter than 81 characters makes charAt throw
            // StringIndexOutOfBoundsException.
            board[i] = c >= '1' && c <= '9' ? c - '0' : 0;
        }
        effort = 0;
        search(board, 2, null);
        return effort;
    }

    /**
     * Fills in singles and then tries each value of the cell with the fewest candidates, in
     * random order when rand is given. Returns the number of solutions, counting up to limit.
     */
    private int search(int[] board, int limit, Random rand) {
        int best = -1;
        boolean placed = true;
        while (placed) {
            placed = false;
            best = -1;
            // Naked singles are written during the scan, so later cells in the same pass already
            // see them. best keeps the empty cell with the fewest candidates, recounted because
            // earlier placements shrink them.
            for (int pos = 0; pos < 81; pos++) {
                if (board[pos] == 0) {
                    final int bits = candidates(board, pos);
                    if (bits == 0) {
                        // An empty cell with no candidate left makes this branch a dead end with
                        // no solutions.
                        return 0;
                    }
                    if (Integer.bitCount(bits) == 1) {
                        board[pos] = Integer.numberOfTrailingZeros(bits) + 1;
                        effort += NAKED_SINGLE;
                        placed = true;
                    } else if (best < 0 || Integer.bitCount(bits) < Integer.bitCount(candidates(board, best))) {
                        best = pos;
                    }
                }
            }
            // After any placement the scan repeats. When no empty cell is left, the loop also
            // ends, because placed stays false.
            if (placed || best < 0) {
                continue;
            }
            // Units 0-8 are the rows, 9-17 the columns and 18-26 the boxes.
            for (int unit = 0; !placed && unit < 27; unit++) {
                for (int digit = 1; !placed && digit <= 9; digit++) {
                    int count = 0, at = -1;
                    for (int i = 0; i < 9; i++) {
                        // For box unit 22, the base is 4 / 3 * 27 + 4 % 3 * 3 = 30, and i = 4 adds
                        // 9 + 1, which gives cell 40, the centre of the board.
                        final int pos = unit < 9 ? unit * 9 + i : unit < 18 ? i * 9 + unit - 9
                                : (unit - 18) / 3 * 27 + (unit - 18) % 3 * 3 + i / 3 * 9 + i % 3;
                        if (board[pos] == 0 && (candidates(board, pos) & 1 << digit - 1) != 0) {
                            count++;
                            at = pos;
                        }
                    }
                    if (count == 1) {
                        board[at] = digit;
                        effort += HIDDEN_SINGLE;
                        placed = true;
                    }
                }
            }
        }
        if (best < 0) {
            solution = board;
            return 1;
        }
        // Each tried value costs GUESS and runs on a fresh clone. Its limit shrinks by the
        // solutions already counted, so count never exceeds limit.
        int bits = candidates(board, best);
        int count = 0;
        while (bits != 0 && count < limit) {
            // Without rand, the lowest remaining value is always tried first, which makes rating
            // repeatable.
            final int value = Candidates.of(bits).get(rand == null ? 0 : rand.nextInt(Integer.bitCount(bits)));
            final int[] next = board.clone();
            next[best] = value + 1;
            effort += GUESS;
            count += search(next, limit - count, rand);
            bits &= ~(1 << value);
        }
        return count;
    }

    /**
     * The values (bit v for digit v + 1) that no other cell of the row, column or box holds.
     */
    private static int candidates(int[] board, int pos) {
        final int row = pos / 9, column = pos % 9, box = row / 3 * 27 + column / 3 * 3;
        int used = 0;
        for (int i = 0; i < 9; i++) {
            // An empty cell sets bit 0 and digit d sets bit d; the cell at pos is itself empty
            // here, so it adds only bit 0.
            used |= 1 << board[row * 9 + i] | 1 << board[i * 9 + column] | 1 << board[box + i / 3 * 9 + i % 3];
        }
        // Shifting the complement right drops bit 0, and the mask keeps nine bits. For example, if
        // only 1 and 5 appear in the cell's units, bits 0 and 4 are clear: 0b111101110.
        return ~used >> 1 & 511;
    }
}
