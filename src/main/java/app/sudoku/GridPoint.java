package app.sudoku;

import java.util.HashMap;

/**
 * A cached (row, column) pair; equal pairs are shared through {@link #of(int, int)}.
 */
public class GridPoint {
    /**
     * Keyed by the packed Integer from of(). Entries are never removed.
     */
    private final static HashMap<Integer, GridPoint> INSTANCES = new HashMap<>();
    public final int row, column;

    protected GridPoint(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static GridPoint of(int row, int col) {
        // Row goes in the high 16 bits. Example: (2, 5) gives 131072 + 5 = 131077.
        int key = (row << 16) + col;
        GridPoint point = INSTANCES.get(key);
        if (point == null) {
            point = new GridPoint(row, col);
            INSTANCES.put(key, point);
        }
        return point;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GridPoint) {
            GridPoint that = (GridPoint) obj;
            return (that.row == this.row && that.column == this.column);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same packing as the cache key, so equal points hash equally.
        return (row << 16) + column;
    }
}
