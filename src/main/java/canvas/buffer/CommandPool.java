package canvas.buffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of reusable draw commands (see {@link #nextCommand()}).
 * Access to the current commands is guarded by the lock of {@link #getCommands()}.
 * Calls to {@link #swap()} exchange the current list with the spare list and thus
 * must be guarded by the locks of both lists.
 */
final class CommandPool {

    final BufferedCanvas owner;

    /**
     * Cursor within the current command pool.
     */
    private int cursor;

    /**
     * List of all commands that are allocated by this pool.
     */
    private List commands;

    /**
     * List of all commands that are allocated by this pool and currently not used but will be soon.
     */
    private List spareCommands;

    /**
     * Creates a new pool.
     */
    CommandPool(BufferedCanvas owner) {
        this.owner = owner;
        this.cursor = 0;
        // Both lists start with room for 384 commands (16 * 24) so the first frames append without
        // regrowing the backing arrays.
        this.commands = new ArrayList(16 * 24);
        this.spareCommands = new ArrayList(16 * 24);
    }

    /**
     * Gets a potentially reused command.
     */
    public final Object nextCommand() {
        // Recording locks the current list. swap() replaces this field, so callers of swap() must
        // hold both list locks, or a recording could land in the list being swapped.
        synchronized (this.commands) {
            Object command;
            List commands = this.commands;
            // A command is allocated once and kept, so the list only grows. Slots below its size
            // are reused from earlier frames.
            if (cursor >= commands.size()) {
                command = new DrawCommand(owner);
                commands.add(command);
            } else {
                command = commands.get(cursor);
            }
            cursor++;
            return command;
        }
    }

    /**
     * Swaps the command list with the spare command list.
     */
    public final void swap() {
        // This method does not lock. The caller holds both list locks. Resetting the cursor makes
        // the next frame overwrite recorded commands from index 0.
        List temp = spareCommands;
        spareCommands = commands;
        commands = temp;
        cursor = 0;
    }

    /**
     * Returns the list of current commands.
     */
    public final List getCommands() {
        return commands;
    }

    /**
     * Returns the list of spare commands.
     */
    public final List getSpareCommands() {
        return spareCommands;
    }

    /**
     * Returns the cursor value.
     */
    public final int getCursor() {
        return cursor;
    }
}
