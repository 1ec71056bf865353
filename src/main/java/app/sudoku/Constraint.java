package app.sudoku;

/**
 * Describes the constraint that a column node stands for.
 */
final class Constraint {
    int kind = -1; // 0-- row, 1-- column, 2-- block, 3-- cell, -1-- undefined
    int digit = -1; // the digit of the constraint, -1 if undefined or the type is cell constraint.
    int index = -1; // the row/column/block/cell position of the constraint, -1 if undefined

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        if (kind == 0) {
            sb.append("Digit ").append(digit).append(" in row ");
        } else if (kind == 1) {
            sb.append("Digit ").append(digit).append(" in column ");
        } else if (kind == 2) {
            sb.append("Digit ").append(digit).append(" in block ");
        } else if (kind == 3) {
           // Cell constraints print no digit, since their digit stays -1.
           sb.append("Digit in cell ");
        }
        // The index is printed one-based, so index 0 prints as 1.
        sb.append(index + 1);
        return sb.toString();
    }
}
