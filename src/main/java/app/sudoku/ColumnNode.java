package app.sudoku;

/**
 * Column header of the dancing links matrix.
 */
final class ColumnNode extends DancingNode {
    /**
     * removeColumn and restoreColumn keep this count in step. search picks the column with the
     * smallest size.
     */
    int size = 0; // The number of data nodes in this column.
    /**
     * Constraint information of this column node.
     */
    Constraint constraint;
}
