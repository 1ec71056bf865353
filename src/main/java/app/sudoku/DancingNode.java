package app.sudoku;

// A node of the dancing links matrix, linked in four directions.
class DancingNode {
    DancingNode left;
    DancingNode right;
    DancingNode up;
    DancingNode down;
    /**
     * For a column header, column points back at the header itself.
     */
    ColumnNode column;
}
