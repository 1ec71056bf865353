package app.sudoku;

import java.io.DataInputStream;
import java.io.IOException;

final class Snapshot {

    /**
     * The stored state, may be null.
     */
    public final Candidates state;

    public final int row;

    final int column;

    final int moveCount;

    final int flags;

    public Snapshot(
            Candidates state, // state could be null
            int row, int column, int moveCount, int flags) {
        this.state = state;
        this.row = row;
        this.column = column;
        this.moveCount = moveCount;
        this.flags = flags;
    }

    /**
     * Fields are read in a fixed order: a boolean flag, the state bits only if the flag is set,
     * then row, column, move count and flags. The writer must use the same order.
     */
    public Snapshot(DataInputStream fin) throws IOException {
        // A leading flag tells whether a state is stored.
        if (fin.readBoolean()) {
            state = Candidates.of(fin.readInt());
        } else {
            state = null;
        }
        row = fin.readInt();
        column = fin.readInt();
        moveCount = fin.readInt();
        flags = fin.readInt();
    }
}
