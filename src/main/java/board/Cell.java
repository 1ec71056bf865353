/*
 * A GridPoint with a static factory and x/y getters: getX reads the inherited row and getY reads
 * the column, so the grid view and the pixel view share one pair.
 */
package board;

import app.sudoku.GridPoint;

/**
 * A field of the board as (row, column), also used for pixel positions as (x, y).
 */
public final class Cell extends GridPoint {

    private Cell(int x, int y) {
        super(x, y);
    }

    public static Cell of(int x, int y) {
        return new Cell(x, y);
    }

    public final int getX() {
        return row;
    }

    public final int getY() {
        return column;
    }
}
