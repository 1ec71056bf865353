package app.sudoku;

import java.util.ArrayList;

public final class SudokuSolver {
    final SudokuGenerator owner;
    /**
     * This is the head node.
     */
    private ColumnNode header;
    /**
     * Each element represents a row in the matrix that is a part of a solution.
     */
    private final ArrayList<DancingNode> solutionRows;
    /**
     * Digit of each cell in the first full solution found by the last solve, or null if none.
     */
    private int[] solution;
    /**
     * Number of rows (and columns) in a full sudoku board
     */
    private int gridSize; // 9
    /**
     * Number of rows (and columns) of cells in each block of the sudoku board.
     */
    private int boxSize; // 3
    /**
     * Number of cells in a full sudoku board
     */
    private int cellCount; // 81
    /**
     * Offset of the block constraints within the constraint columns of one digit.
     */
    private int blockConstraintOffset; // 18
    /**
     * Number of constraint columns (row, column and block) per digit.
     */
    private int constraintsPerDigit; // 27
    /**
     * The column number offset of cell constraints in the exact cover matrix.
     */
    private int cellConstraintOffset; // 243
    /**
     * The number of rows in the exact cover matrix.
     */
    private int candidateCount; // gridSize^3

    /**
     * All sizes are fixed for a 9x9 board with 3x3 blocks. The offsets below must stay consistent
     * with these.
     */
    public SudokuSolver(SudokuGenerator owner) {
        this.owner = owner;
        this.header = null; // the head node for the doubly linked list
        this.solutionRows = new ArrayList<>();
        this.solution = null;
        this.boxSize = 3;
        this.gridSize = 9; // 3 * boxSize;
        this.cellCount = 81; // gridSize ^ 2;
        this.blockConstraintOffset = 18; // 2 * gridSize;
        this.constraintsPerDigit = 27; // 3 * gridSize;
        // 243 = 27 * 9: after the 27 columns of each of the nine value come the 81 cell columns.
        this.cellConstraintOffset = 243;
        this.candidateCount = 729; // gridSize^3 = boxSize^6;
    }

    /**
     * Remove a column node, and all rows related to it, from the list.
     */
    private static void removeColumn(ColumnNode c) {
        // Cover the column node
        c.right.left = c.left;
        // Only the header's horizontal links are cut. Its own up/down links stay intact so
        // restoreColumn can relink it.
        c.left.right = c.right;
        // Cover all rows related to it.
        for (DancingNode row = c.down; row != c; row = row.down) {
            // Starting at row.right skips the node inside c. Each other node of the row is
            // unlinked from its own column.
            for (DancingNode cell = row.right; cell != row; cell = cell.right) {
                // Remove the cell
                cell.down.up = cell.up;
                cell.up.down = cell.down;
                // Sizes count only live rows, so the fewest-rows choice ignores covered ones.
                cell.column.size -= 1;
            }
        }
    }

    /**
     * Add back a column node and all rows related to it, in the reverse order of
     * {@link #removeColumn(ColumnNode)}.
     */
    private static void restoreColumn(ColumnNode c) {
        // This walks up and left, the exact reverse of removeColumn. Each node's saved neighbours
        // are then still valid when it is relinked.
        for (DancingNode row = c.up; row != c; row = row.up) {
            for (DancingNode cell = row.left; cell != row; cell = cell.left) {
                cell.column.size += 1;
                cell.down.up = cell;
                cell.up.down = cell;
            }
        }
        c.right.left = c;
        c.left.right = c;
    }

    /**
     * Search implementation of Algorithm X.
     */
    private void search(int k) {
        // k is the number of solution rows we have chosen so far.
        // If all columns have been removed, then return.
        if (header.right == header) {
            // An empty header ring means every constraint is covered.
            return;
        }
        // Only consider the first column node that has the minimal number of rows.
        ColumnNode best = (ColumnNode) header.right;
        // The loop stops after the column whose right link is the header, so every live column is
        // checked once.
        for (ColumnNode c = best; true; c = (ColumnNode) c.right) {
            // Strict comparison keeps the first column among ties.
            if (c.size < best.size) {
                best = c;
            }
            if (header == c.right) {
                break;
            }
        }
        // Cover the column node with the fewest rows.
        removeColumn(best);
        // Try all rows in that column one by one.
        for (DancingNode row = best.down; row != best; row = row.down) {
            // solutionRows is shared across branches. Slot k is replaced rather than appended, so
            // entries at depth k and above belong to the current path.
            if (k < solutionRows.size()) {
                // Remove old row
                solutionRows.remove(k);
            }
            solutionRows.add(k, row);
            // for each column related to the row, remove the column
            for (DancingNode cell = row.right; cell != row; cell = cell.right) {
               // Covers every other constraint the chosen row satisfies.
               removeColumn(cell.column);
            }
            search(k + 1);
            // Finished trying current row, we go back.
            row = solutionRows.get(k);
            // The row is read back from slot k and uncovered leftwards, reversing the covering
            // loop.
            for (DancingNode cell = row.left; cell != row; cell = cell.left) {
                restoreColumn(cell.column);
            }
            // At the last depth the chosen rows form a full solution.
            if (k == gridSize * gridSize - 1) {
                // Each row covers exactly 4 of the 324 columns. At depth 80, the 81 chosen rows
                // therefore cover them all.
                int[] result = new int[gridSize * gridSize];
                for (DancingNode e : solutionRows) {
                    int pos = -1;
                    int digit = -1;
                    DancingNode curr = e;
                    DancingNode end = curr;
                    do {
                        /* Take the digit from the row constraint and the position from the cell constraint */
                        if (curr.column.constraint.kind == 0) {
                            // Every solution row holds one row-kind node, which gives the digit (1
                            // to 9), and one cell-kind node, which gives the position.
                            digit = curr.column.constraint.digit;
                        } else if (curr.column.constraint.kind == 3) {
                            pos = curr.column.constraint.index;
                        }
                        curr = curr.right;
                    } while (end != curr);
                    result[pos] = digit;
                }
                // The first full cover is kept and ends the search.
                solution = result;
            }
            if (solution != null) {
                break;
            }
        }
        // Uncovering best leaves the matrix as the caller had it.
        restoreColumn(best);
    }

    /**
     * Given initial matrix, return the solution (full filled sudoku). If sudoku has multiple
     * solutions, only one of them will be returned.
     *
     * @param s is the initial matrix which specify a sudoku instance.
     */
    public final String solve(String s) {
        int[][] a = new int[gridSize][gridSize];
        int digit;
        // Input is read row-major. Any character other than '1' to '9' leaves its cell 0 (empty),
        // and a digit past position 80 indexes beyond the 9 rows.
        for (int i = 0; i < s.length(); i++) {
            digit = s.charAt(i);
            if (digit >= '1' && digit <= (gridSize + '0')) {
                a[i / gridSize][i % gridSize] = digit - '0';
            }
        }
        // a is the initial matrix which specifies the problem we wish to solve.
        if (a != null) {
            // Sanity check
            if (a.length != gridSize) {
                throw new RuntimeException(
                        "dimension of initial matrix (" + a.length + ") does not match the given row/column number: " + gridSize);
            }
            // Collect the cells that are already filled in, as {digit, row, column}.
            int[][] filledCells = null;
            int count = 0;
            ArrayList<int[]> filledList = new ArrayList<>();
            for (int i = 0; i < gridSize; i++) {
                for (int j = 0; j < gridSize; j++) {
                    // digit ranged from 1 to 9
                    digit = a[i][j];
                    if (digit > 0) {
                        // Track the total number of initialized cells
                        filledList.add(new int[] {digit, i, j});
                        count++;
                    }
                }
            }
            // Turns the list of filled cells into an array of {digit, row, column} triples.
            filledCells = new int[count][];
            for (int i = 0; i < count; i++) {
                filledCells[i] = filledList.get(i);
            }
            // Build the binary exact cover matrix: one row per (digit, row, column) candidate,
            // leaving out the candidates that conflict with the filled-in cells.
            short[][] binaryMatrix = new short[candidateCount][cellCount * 4];
            int index;
            for (int row = 0; row < gridSize; row++) {
                for (int col = 0; col < gridSize; col++) {
                    for (int value = 0; value < gridSize; value++) {
                        // If this candidate does not conflict with a filled-in cell, add it to the matrix
                        boolean conflicts = false;
                        if (filledCells != null) {
                            for (int[] filled : filledCells) {
                                // Calculate which sub-board does this cell locate.
                                int colOfSubBoard = (filled[2] / boxSize) * boxSize;
                                int rowOfSubBoard = (filled[1] / boxSize) * boxSize;
                                // A matching candidate stays an all-zero matrix row and so never
                                // becomes a node.
                                boolean conflict = (
                                    // Another digit in the filled-in cell
                                    (filled[0] - 1 != value && row == filled[1] && col == filled[2])
                                    // The same digit elsewhere in the row or column of the filled-in cell
                                    || (filled[0] - 1 == value && (row == filled[1] || col == filled[2]) && (row != filled[1] || col != filled[2]))
                                    // The same digit elsewhere inside the block of the filled-in cell
                                    || (filled[0] - 1 == value && (row > rowOfSubBoard && row < rowOfSubBoard + boxSize) && (col > colOfSubBoard && col < colOfSubBoard + boxSize) && (row != filled[1] || col != filled[2]))
                                );
                                if (conflict) {
                                    conflicts = true;
                                    break;
                                }
                            }
                        }
                        if (!conflicts) {
                            index = row * gridSize + col;
                            // Block number, left to right and top to bottom. Example: row 4,
                            // column 7 gives 2 + 3 = 5.
                            int block = (col / boxSize) + (row / boxSize) * boxSize;
                            // Matrix row = digit * 81 + cell. Example: digit 5 at row 2, column 7
                            // is cell 25, so row 349, with ones at columns 110, 124, 128 and 268.
                            short[] matrixRow = binaryMatrix[gridSize * gridSize * value + index];
                            // row constraint
                            matrixRow[value * constraintsPerDigit + row] = 1;
                            // column constraint
                            matrixRow[value * constraintsPerDigit + gridSize + col] = 1;
                            // block constraint
                            matrixRow[value * constraintsPerDigit + blockConstraintOffset + block] = 1;
                            // cell constraint
                            matrixRow[constraintsPerDigit * gridSize + index] = 1;
                        }
                    }
                }
            }
            // Each column except the root node carries some constraint.
            ColumnNode prev = new ColumnNode();
            // The header carries no Constraint and is skipped by search, since every loop stops
            // when it reaches it.
            header = prev;
            for (int col = 0; col < binaryMatrix[0].length; col++) {
                Constraint constraint = new Constraint();
                if (col < cellConstraintOffset) {
                    // Example: column 130 gives digitIndex = 4 (digit 5). 130 - 108 = 22 is at least 18,
                    // so it is block 22 - 18 = 4.
                    int digitIndex = col / constraintsPerDigit;
                    constraint.digit = 1 + digitIndex;
                    // Digit digitIndex + 1 in row
                    if (col - digitIndex * constraintsPerDigit < gridSize) {
                        constraint.kind = 0;
                        constraint.index = col - digitIndex * constraintsPerDigit;
                    } else if (col - digitIndex * constraintsPerDigit < blockConstraintOffset) {
                        // Digit digitIndex + 1 in column
                        constraint.kind = 1;
                        constraint.index = col - digitIndex * constraintsPerDigit - gridSize;
                    } else {
                        // Digit digitIndex + 1 in block
                        constraint.kind = 2;
                        constraint.index = col - digitIndex * constraintsPerDigit - blockConstraintOffset;
                    }
                } else {
                    // Digit conflicts in cell
                    constraint.kind = 3;
                    constraint.index = col - cellConstraintOffset;
                }
                ColumnNode node = new ColumnNode();
                // Append the new column after prev
                prev.right = node;
                node.left = prev;
                node.constraint = constraint;
                // The header's column points to itself, like every column node.
                node.column = node;
                prev = node;
            } // Connect the last column back to the header
            // Closes the header ring so search can walk it round.
            prev.right = this.header;
            this.header.left = prev;
            // Now add all the ones in the binary matrix
            for (short[] row : binaryMatrix) {
                // c must advance in step with the matrix column index. This is why the header ring
                // is built in column order.
                ColumnNode c = (ColumnNode) this.header.right;
                // Keep track of the first and previous nodes for this row
                DancingNode first = null;
                DancingNode prevRow = null;
                // For each column in that row
                for (short x : row) {
                    // If the current node is 1
                    if (x == 1) {
                        // Move to the end of this column ('cause we may have already
                        // added other rows) and add this row there
                        DancingNode cur = c;
                        // down stays null until the vertical rings are closed below, so null marks
                        // the current end of the column.
                        while (true) {
                            DancingNode next = cur.down;
                            if (next == null) {
                                break;
                            }
                            cur = next;
                        }
                        DancingNode next = new DancingNode();
                        cur.down = next;
                        // If this is the first node we've found in this row, save it
                        if (first == null) {
                            first = next;
                        }
                        // Link it up to the node above and to the previous node of the row
                        next.up = cur;
                        // The first node's left is null until the row ring is closed.
                        next.left = prevRow;
                        next.column = c;
                        if (prevRow != null) {
                            prevRow.right = next;
                        }
                        // Count the node in its column's size, used to pick the column
                        // with the fewest rows
                        c.size++;
                        // Update the pointer to the previous node in this row
                        prevRow = next;
                    }
                    // c moves on for every entry, whether it is 0 or 1.
                    c = (ColumnNode) c.right;
                }
                // All-zero rows (excluded candidates) add no nodes.
                if (prevRow != null) {
                    /* Close the row into a ring */
                    prevRow.right = first;
                    first.left = prevRow;
                }
            }
            // Form the column nodes into circularly linked lists
            DancingNode col = this.header.right;
            // For each column
            for (int i = 0; i < binaryMatrix[0].length; i++) {
                // Find the last node in that column
                DancingNode cur = col;
                while (true) {
                    DancingNode next = cur.down;
                    if (next == null) {
                        break;
                    }
                    cur = next;
                }
                // Link it to the first node
                cur.down = col;
                // A column with no rows links to itself. With size 0 it is picked first in search
                // and offers no row, so that branch ends at once.
                col.up = cur;
                col = col.right;
            }
        }
        // Begin the action
        solution = null;
        search(0);
        if (solution == null) {
            throw new IllegalArgumentException("Invalid board!");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cellCount; i++) {
            // Converts value 1 to 9 back into the characters '1' to '9'.
            sb.append((char) (solution[i] + '0'));
        }
        return sb.toString();
    }
}
