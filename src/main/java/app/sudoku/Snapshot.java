package app.sudoku;

import java.io.DataInputStream;
import java.io.IOException;

final class Snapshot {

    /**
     * The stored state, may be null.
     */
    public final Candidates state;

    public final int index;

    final int start;

    final int end;

    final int length;

    /**
     * freq is stored as length.
     */
    public Snapshot(
            Candidates state, // state could be null
            int index, int start, int end, int freq) {
        this.state = state;
        this.index = index;
        this.start = start;
        this.end = end;
        this.length = freq;
    }

    /**
     * Fields are read in a fixed order: a boolean flag, the state bits only if the flag is set,
     * then index, start, end and length. The writer must use the same order.
     */
    public Snapshot(DataInputStream fin) throws IOException {
        // A leading flag tells whether a state is stored.
        if (fin.readBoolean()) {
            state = Candidates.fromBits(fin.readInt());
        } else {
            state = null;
        }
        index = fin.readInt();
        start = fin.readInt();
        end = fin.readInt();
        length = fin.readInt();
    }
}
