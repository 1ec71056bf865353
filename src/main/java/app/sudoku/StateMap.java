/*
 * A HashMap from Cell to Candidates that can write itself out. writeTo emits an Integer.MAX_VALUE
 * marker, the entry count, then row, column and candidate bits for each entry in the map's
 * iteration order, and a closing marker.
 */
package app.sudoku;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import board.Cell;

/**
 * Maps cells to their candidate state.
 */
public final class StateMap extends HashMap<Cell, Candidates> {

    public StateMap() {}

    /**
     * Writes the entries between two Integer.MAX_VALUE markers.
     */
    public final void writeTo(DataOutputStream fout) throws IOException {
        fout.writeInt(Integer.MAX_VALUE);

        fout.writeInt(this.size());
        for (Map.Entry<Cell, Candidates> e : this.entrySet()) {
            fout.writeInt(e.getKey().row);
            fout.writeInt(e.getKey().column);
            fout.writeInt(e.getValue().bits());
        }
        fout.writeInt(Integer.MAX_VALUE);
    }
}
