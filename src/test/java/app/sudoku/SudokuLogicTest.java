/*
 * Tests the sudoku generator, solver and board formats against one fixed puzzle and its solution.
 * Generated puzzles are checked for a rating strictly inside each range and for a unique solution,
 * using an independent backtracking counter. formatSolution is checked for its per-cell text, and
 * a board goes through encode and parse and through save and load byte streams. solve is checked
 * for filling the fixed puzzle from its clues, for rejecting a move that contradicts the board,
 * and for removing a naked pair's digits from the rest of a row.
 */
package app.sudoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class SudokuLogicTest {
    // Singles alone do not fill it: it needs locked candidates (on the digit 1) and the spread of
    // the singles that eliminations leave.
    private static final String PUZZLE =
            ".5.6...8...4.7.52.8......34....9...374.8.........1.65....2......6.4....1..89....5";
    private static final String SOLUTION =
            "152643789934178526876529134615792843743856912289314657591237468367485291428961375";

    @Test
    public void generatePuzzleInRangeGivesUniquePuzzleRatedInRange() {
        final SudokuGenerator generator = new SudokuGenerator();
        // Read as bound pairs: (5000, 8000), (10000, 13000) and (15000, 30000); the loop steps by
        // 2, and both bounds are exclusive.
        final int[] ranges = {5000, 8000, 10000, 13000, 15000, 30000};
        for (int n = 0; n < ranges.length; n += 2) {
            final String puzzle = generator.generatePuzzleInRange(ranges[n], ranges[n + 1]);
            final long rating = new PuzzleValidator(generator).rate(puzzle);
            assertTrue(puzzle + " rated " + rating, rating > ranges[n] && rating < ranges[n + 1]);
            // countSolutions stops counting at 2, so 1 means the puzzle has exactly one solution.
            assertEquals(puzzle, 1, countSolutions(puzzle.toCharArray(), 0));
        }
    }

    @Test(timeout = 60000)
    public void formatSolutionMarksGivensOnSolvedBoard() {
        // The expected text is "9:" followed, for each cell, by its solution digit, with "*" added
        // after the cells that are clues.
        final StringBuilder expected = new StringBuilder("9:");
        for (int i = 0; i < 81; i++) {
            expected.append(SOLUTION.charAt(i)).append(PUZZLE.charAt(i) == '.' ? "" : "*");
        }
        final SudokuGenerator generator = new SudokuGenerator();
        assertEquals(expected.toString(), generator.formatSolution(PUZZLE));

        // a board with many solutions gets one of them at once
        final Sudoku any = new Sudoku();
        // An empty board has many solutions; formatSolution must still return one that parses to a
        // valid board.
        any.parse(generator.formatSolution(".".repeat(81)));
        assertTrue(any.isValid());

        // clues that clash have none, and the last board's solution is not given instead
        try {
            // Two 1s in the first two cells of row 0 make the board unsolvable, and the call must
            // throw IllegalArgumentException rather than return text.
            generator.formatSolution("11" + ".".repeat(79));
            fail("a board without a solution is solved");
        } catch (IllegalArgumentException expectedFailure) {
            // the solver finds no cover
        }
    }

    @Test
    public void sudokuSurvivesSaveLoadAndEncodeParse() throws IOException {
        final String text = new SudokuGenerator().formatSolution(PUZZLE);
        final Sudoku game = new Sudoku();
        game.parse(text);
        // Placement arguments are (value 0 to 8, row, column), so this places digit 1 at (0,0), a
        // cell with no clue.
        game.recordMove(Placement.of(0, 0, 0));
        final StringBuffer encoded = new StringBuffer();
        game.encode(encoded);
        // That move turns the bare "1" of the first cell into "1+"; substring(3) drops "9:" and
        // that one character.
        assertEquals("9:1+" + text.substring(3), encoded.toString());
        final Sudoku parsed = new Sudoku();
        parsed.parse(encoded.toString());
        final StringBuffer again = new StringBuffer();
        parsed.encode(again);
        // Encoding the parsed board must reproduce the same text.
        assertEquals(encoded.toString(), again.toString());

        final Sudoku sudoku = new Sudoku(9);
        assertTrue(sudoku.solve(Placement.of(4, 0, 1), 2));
        sudoku.recordMove(Placement.of(4, 0, 1));
        final byte[] saved = save(sudoku);
        final Sudoku loaded = new Sudoku();
        loaded.load(new DataInputStream(new ByteArrayInputStream(saved)));
        // The loaded board must save to the same bytes and print the same as the original.
        assertArrayEquals(saved, save(loaded));
        assertEquals(sudoku.toString(), loaded.toString());

        // The final byte of the saved data is set to 0, and load must then throw IOException.
        saved[saved.length - 1] = 0;
        try {
            new Sudoku().load(new DataInputStream(new ByteArrayInputStream(saved)));
            fail("a missing end marker is accepted");
        } catch (IOException expectedFailure) {
            // the marker check rejects it
        }
    }

    @Test
    public void solveFillsBoardAndRefusesContradictingMove() {
        final Sudoku sudoku = new Sudoku(9);
        for (int i = 0; i < 81; i++) {
            if (PUZZLE.charAt(i) != '.') {
                // A clue character becomes a 0-based value, and i / 9 and i % 9 give the row and
                // column.
                assertTrue(sudoku.solve(Placement.of(PUZZLE.charAt(i) - '1', i / 9, i % 9), 2));
            }
        }
        assertTrue(sudoku.getUnsolved().isEmpty());
        final StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 81; i++) {
            digits.append(sudoku.getCell(i / 9, i % 9).digit());
        }
        assertEquals(SOLUTION, digits.toString());

        // Digits 1 to 7 fill row 0 up to column 6, leaving 8 and 9 to (0,7) and (0,8). An 8 at
        // (1,7) takes 8 from both, so both would need a 9.
        final Sudoku board = new Sudoku(9);
        for (int value = 0; value < 7; value++) {
            assertTrue(board.solve(Placement.of(value, 0, value), 2));
        }
        // The rejected move leaves the board unchanged: (0,7) keeps both candidates, and value 7
        // (digit 8) is not placed in (1,7).
        assertFalse(board.solve(Placement.of(7, 1, 7), 2));
        assertEquals(2, board.getCell(0, 7).size());
        assertFalse(board.getCell(1, 7).contains(7));

        // Digits 5 to 9 in row 0 and a 3 and a 4 in box 0 leave (0,0) and (0,1) the pair 1 and 2,
        // which (0,4) and (0,5) then lose.
        final Sudoku pair = new Sudoku(9);
        for (final int[] move : new int[][]{{4, 0, 2}, {5, 0, 3}, {6, 0, 6}, {7, 0, 7}, {8, 0, 8}, {2, 1, 0}, {3, 2, 1}}) {
            assertTrue(pair.solve(Placement.of(move[0], move[1], move[2]), 2));
        }
        // A null placement runs the deductions without adding a move.
        assertTrue(pair.solve(null, 2));
        // Bit v stands for value v, so 0b1100 means digits 3 and 4 are the only candidates left.
        assertEquals(0b1100, pair.getCell(0, 4).bits());
        assertEquals(0b1100, pair.getCell(0, 5).bits());
    }

    private static byte[] save(Sudoku sudoku) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sudoku.save(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** Plain backtracking over the cells in order, counting up to two solutions. */
    private static int countSolutions(char[] board, int pos) {
        // Every cell up to the end is filled, which counts as one solution.
        if (pos == 81) {
            return 1;
        }
        if (board[pos] != '.') {
            return countSolutions(board, pos + 1);
        }
        int count = 0;
        for (char c = '1'; c <= '9' && count < 2; c++) {
            // box is the index of the box's top-left cell, e.g. pos 40 gives row 4, column 4 and
            // box 1 * 27 + 1 * 3 = 30, which is cell (3,3).
            final int row = pos / 9, column = pos % 9, box = row / 3 * 27 + column / 3 * 3;
            boolean free = true;
            for (int i = 0; i < 9; i++) {
                // box + i / 3 * 9 + i % 3 walks the 3x3 box row by row.
                free &= board[row * 9 + i] != c && board[i * 9 + column] != c && board[box + i / 3 * 9 + i % 3] != c;
            }
            if (free) {
                board[pos] = c;
                count += countSolutions(board, pos + 1);
                // The cell is cleared again so the caller's board is unchanged after the search.
                board[pos] = '.';
            }
        }
        return count;
    }
}
