package canvas.buffer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

import app.game.DrawTarget;

/**
 * Draw implementation for renderers.
 * <p>
 * Calls to e.g., {@code drawText(..)} record corresponding {@link DrawCommand}s
 * (copying the needed paint data), which are replayed on a real canvas in
 * {@link #draw(Canvas)} after {@link #swapBuffers()}.
 */
public final class BufferedCanvas implements DrawTarget {

    /**
     * Cache to remove a few object allocations during drawings.
     */
    private static final SparseArray textCache = new SparseArray(100);

    /**
     * Width of the raw context (as reported in {@link #draw(Canvas)}).
     */
    private volatile int width;

    /**
     * Height of the raw context (as reported in {@link #draw(Canvas)}).
     */
    private volatile int height;

    /**
     * Pool of commands that is used to write the view.
     */
    private final CommandPool pool;

    /**
     * Number of commands.
     */
    private volatile int commandCount;

    /**
     * Paint to be applied before drawing the canvas.
     */
    private final Paint paint;

    /**
     * Basic configuration of this instance.
     */
    private final CanvasConfiguration configuration;

    /**
     * Creates a new instance that will write and record rendering commands
     * asynchronous to the canvas of a view.
     */
    public BufferedCanvas() {
        this.configuration = new CanvasConfiguration();
        this.commandCount = 0;
        this.pool = new CommandPool(this);

        this.paint = new Paint();
        // This black fill covers the whole canvas at the start of every replay and clears the
        // previous frame.
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Gets a reused command or creates a new one.
     */
    private DrawCommand obtainCommand(int opcode) {
        // Only the opcode is set here. Each recording method must set every field its replay
        // branch reads, or stale values from a previous frame are replayed.
        DrawCommand c = (DrawCommand) pool.nextCommand();
        c.setOpcode(opcode);
        return c;
    }

    /**
     * Redraws the current recorded drawing commands within the given
     * canvas implementation. Runtime exceptions while drawing are logged.
     *
     * @param canvas Canvas that will paint the recorded data.
     */
    public final void draw(Canvas canvas) {
        // Replay reads the spare list, which holds the frame finished by the last swapBuffers.
        // Recording continues in the current list under that list's own lock.
        synchronized (this.pool.getSpareCommands()) {
            try {
                // The size is captured here, so getWidth and getHeight report the last replayed
                // canvas. Both are 0 before the first draw.
                this.width = canvas.getWidth();
                this.height = canvas.getHeight();

                List records = pool.getSpareCommands();
                // commandCount is the cursor value at the last swap. Only commands from that frame
                // replay. Entries beyond it are leftovers from larger frames.
                final int count = commandCount;

                canvas.drawPaint(paint);

                for (int i = 0; i < count; i++) {
                    DrawCommand c = (DrawCommand) records.get(i);

                    switch (c.getOpcode()) {
                        case DrawCommand.OP_RESTORE:
                            canvas.restore();
                            break;

                        case DrawCommand.OP_SAVE:
                            canvas.save();
                            break;

                        case DrawCommand.OP_SETMATRIX:
                            // After setMatrix(null) the recorded matrix is null, and null is
                            // passed to the canvas as is.
                            canvas.setMatrix(c.getMatrix());
                            break;

                        case DrawCommand.OP_COLOR:
                            canvas.drawColor(c.getValue());
                            break;

                        case DrawCommand.OP_BITMAP:
                            canvas.drawBitmap(DrawCommand.bitmapOf(c),
                                    DrawCommand.xOf(c), DrawCommand.yOf(c), c.getPaint());
                            break;

                        case DrawCommand.OP_BITMAP_RECT:
                            canvas.drawBitmap(DrawCommand.bitmapOf(c),
                                    (Rect) null, (Rect) null, c.getPaint());
                            break;

                        case DrawCommand.OP_BITMAP_TRANSFORMED:
                            canvas.drawBitmap(DrawCommand.bitmapOf(c),
                                    c.getMatrix(), c.getPaint());
                            break;

                        case DrawCommand.OP_TEXT: {
                            canvas.drawText(DrawCommand.textOf(c),
                                    DrawCommand.xOf(c), DrawCommand.yOf(c),
                                    c.getPaint());
                        }
                        break;

                        case DrawCommand.OP_TEXTNUM: {
                            // Number strings are cached in a static map shared by all instances,
                            // so a repeated number does not allocate a String each frame. Entries
                            // are never removed.
                            int key = DrawCommand.numberOf(c);
                            String value = (String) textCache.get(key);
                            if (value == null) {
                                value = Integer.toString(key);
                                textCache.put(key, value);
                            }
                            canvas.drawText(value, DrawCommand.xOf(c), DrawCommand.yOf(c), c.getPaint());
                            break;
                        }

                        case DrawCommand.OP_RECT:
                            canvas.drawRect(DrawCommand.xOf(c), DrawCommand.yOf(c),
                                    DrawCommand.xOf(c) + 0, DrawCommand.yOf(c) + 0,
                                    c.getPaint());
                            break;

                        default:
                            // Thrown for an unknown opcode and caught below. The rest of this
                            // frame is skipped, and the next draw starts normally.
                            throw new UnsupportedOperationException("Canvas Operation '"
                                    + DrawCommand.opcodeOf(c) + "' not supported yet.");
                    }
                }
            } catch (RuntimeException ex) {
                // A runtime exception ends the replay of this frame. It is logged and not
                // rethrown, so the caller's draw loop keeps running.
                Log.w(BufferedCanvas.class.getSimpleName(), "Exception while drawing frame",
                        ex);
            }
        }
    }

    /**
     * Swaps the command pools and switches to the next render iteration.
     */
    public final void swapBuffers() {
        // Holding the current lock blocks recording and holding the spare lock blocks replay. The
        // cursor read and the swap therefore fall between frames.
        synchronized (pool.getCommands()) {
            synchronized (pool.getSpareCommands()) {
                // The cursor must be read before swap() resets it to 0.
                commandCount = pool.getCursor();
                pool.swap();
            }
        }
    }

    // ----------------- DrawTarget interface -----------------

    @Override
    public final void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        final DrawCommand r = obtainCommand(DrawCommand.OP_BITMAP);
        r.setBitmap(bitmap);
        r.setX(left);
        r.setY(top);
        r.copyPaint(paint);
    }

    @Override
    public final void drawColor(int color) {
        DrawCommand r = obtainCommand(DrawCommand.OP_COLOR);
        r.setValue(color);
    }

    @Override
    public final void drawText(String message, float x, float y, Paint paint) {
        DrawCommand r = obtainCommand(DrawCommand.OP_TEXT);
        // The string is stored by reference.
        r.setText(message);
        r.setX(x);
        r.setY(y);
        r.copyPaint(paint);
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int save() {
        obtainCommand(DrawCommand.OP_SAVE);
        // Returns 0 because the canvas save happens only at replay time.
        return 0;
    }

    @Override
    public final void restore() {
        obtainCommand(DrawCommand.OP_RESTORE);
    }

    @Override
    public final void setMatrix(Matrix matrix) {
        DrawCommand r = obtainCommand(DrawCommand.OP_SETMATRIX);
        // The matrix values are copied, so the caller may change its matrix after this call.
        r.setMatrix(matrix);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        DrawCommand r = obtainCommand(DrawCommand.OP_BITMAP_TRANSFORMED);
        r.setBitmap(bitmap);
        r.setMatrix(matrix);
        r.copyPaint(paint);
    }

    /**
     * Returns readonly configuration details of this instance.
     */
    public final CanvasConfiguration getConfiguration() {
        return this.configuration;
    }
}
