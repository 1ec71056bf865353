package app.sudoku;

import java.util.HashMap;

/**
 * Information regarding a particular move on the grid. Just
 * saves both the value and point associated with a given move.
 */
public final class Placement extends GridPoint {
    /**
     * Shared by all callers: equal arguments to of return the same instance. Entries are never
     * removed.
     */
    private final static HashMap<Integer, Placement> cache = new HashMap<>();
    
    public final int value;
    
    /**
     * Standard constructor with the value and grid point.
     * 
     * @param value 
     * The value to store. Typically a valid candidate.
     * 
     * @param row 
     * The corresponding row index for this placement.
     * 
     * @param column
     * The corresponding column index for this placement.
     */
    protected Placement(int value, int row, int column) {
        super(row, column);
        this.value = value;
    }
    
    /**
     * Replica of the constructor, but pulls data from some internal
     * cache instead of allocating a new object every time a constructor
     * is called.
     * 
     * @param value 
     * The value to store. Typically a valid candidate.
     * 
     * @param row 
     * The corresponding row index for this placement.
     * 
     * @param column 
     * The corresponding column index for this placement.
     */
    public static Placement of(int value, int row, int column) {
        // The key packs value, row and column: value 4 at row 2, column 7 gives 67108864 + 8192 +
        // 7 = 67117063. Keys stay distinct only while row and column are below 4096.
        final int index = (value<<24) + (row<<12) + column;
        Placement placement = cache.get(index);
        if (placement == null) {
            placement = new Placement(value, row, column);
            cache.put(index, placement);
        }
        return placement;
    }
    
    @Override
    public final boolean equals(Object obj) {
        // Only another Placement can be equal.
        return obj instanceof Placement && value == ((Placement)obj).value &&
            row == ((Placement)obj).row && 
            column == ((Placement)obj).column;
    }
    
    @Override
    public final int hashCode() {
        // Same formula as the cache key, so equal placements hash alike.
        return (value<<24) + (row<<12) + column;
    }
    
    @Override
    public final String toString() {
        return Placement.class + "[" + value + " at " + row + "," + column + "]";
    }
}
