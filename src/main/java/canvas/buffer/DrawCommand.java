package canvas.buffer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Represents a single recorded canvas command. Commands will be recorded and
 * objects be reused.
 */
final class DrawCommand {

    /**
     * Each opcode selects a replay branch in BufferedCanvas.draw. Any other value makes replay
     * throw.
     */
    static final int OP_BITMAP = 1;
    static final int OP_BITMAP_RECT = 2;
    static final int OP_BITMAP_TRANSFORMED = 3;
    static final int OP_TEXT = 4;
    static final int OP_RECT = 5;
    static final int OP_TEXTNUM = 6;
    static final int OP_SAVE = 7;
    static final int OP_RESTORE = 8;
    static final int OP_SETMATRIX = 9;
    static final int OP_COLOR = 10;

    final BufferedCanvas owner;

    /**
     * Paint that will be used for this "draw" operation. Check {@link
     * #hasPaint} whether this object will be valid.
     */
    private final Paint paint;

    /**
     * Whether {@link #paint} is valid.
     */
    private boolean hasPaint;

    /**
     * Matrix that will be used for this "draw" operation. Check {@link
     * #hasMatrix} whether this object will be valid.
     */
    private final Matrix matrix;

    /**
     * Whether {@link #matrix} is valid.
     */
    private boolean hasMatrix;

    /**
     * Command's operation code. One of {@link #OP_BITMAP}, {@link #OP_TEXT}, ...
     */
    private int opcode;

    /**
     * Flexible operation value: a color or a number to be drawn as text.
     */
    private int value;

    /**
     * Text Command.
     */
    private String text;

    /**
     * Bitmap Object.
     */
    private Bitmap bitmap;

    /**
     * Command's x value.
     */
    private float x;

    /**
     * Command's y value.
     */
    private float y;

    /**
     * Creates a new command instance.
     */
    public DrawCommand(BufferedCanvas owner) {
        this.owner = owner;
        // Paint and matrix are allocated once per command and overwritten on reuse. Recording
        // copies values into them and keeps no reference to the caller's objects.
        this.paint = new Paint();
        this.matrix = new Matrix();
    }

    /**
     * Gets the paint, or returns `null` if {@link #hasPaint} is `false`.
     */
    public final Paint getPaint() {
        // Returns null after copyPaint(null). A reused command therefore never replays a paint
        // left over from an earlier frame.
        return hasPaint ? paint : null;
    }

    /**
     * Sets the matrix using a copy of the provided matrix data.
     */
    public final void setMatrix(Matrix m) {
        // A null matrix only clears the flag. The old values stay in the matrix, but getMatrix
        // returns null.
        if (m != null) {
            hasMatrix = true;
            matrix.set(m);
        } else {
            hasMatrix = false;
        }
    }

    /**
     * Copies the color, color filter, flags, style and text properties of the paint.
     */
    public final void copyPaint(Paint p) {
        // Only the properties listed below are ever set. Every other property keeps its value from
        // new Paint().
        if (p != null) {
            hasPaint = true;

            paint.setColor(p.getColor());
            paint.setColorFilter(p.getColorFilter());
            paint.setFlags(p.getFlags());
            paint.setStyle(p.getStyle());
            paint.setTextScaleX(p.getTextScaleX());
            paint.setTextSize(p.getTextSize());
            paint.setTypeface(p.getTypeface());
        } else {
            hasPaint = false;
        }
    }

    /**
     * Reuse resets only the opcode. These accessors return whatever the last recording stored in
     * bitmap, text or coordinates.
     */
    static Bitmap bitmapOf(DrawCommand t) {
        return t.bitmap;
    }

    static int numberOf(DrawCommand t) {
        return t.value;
    }

    static int opcodeOf(DrawCommand t) {
        return t.opcode;
    }

    static String textOf(DrawCommand t) {
        return t.text;
    }

    static float xOf(DrawCommand t) {
        return t.x;
    }

    static float yOf(DrawCommand t) {
        return t.y;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Sets the value: the color of a color command.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    public final Matrix getMatrix() {
        return hasMatrix ? matrix : null;
    }

    /**
     * Gets this command's opcode.
     */
    public final int getOpcode() {
        return opcode;
    }

    /**
     * Sets the bitmap object for this command.
     */
    public final void setBitmap(Bitmap b) {
        // The bitmap is stored by reference. It stays referenced until a later recording
        // overwrites it.
        bitmap = b;
    }

    /**
     * Sets this command's opcode.
     */
    public final void setOpcode(int value) {
        this.opcode = value;
    }

    /**
     * Sets the text for this command.
     */
    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the x position for this command.
     */
    public final void setX(float x) {
        this.x = x;
    }

    /**
     * Sets the y position for this command.
     */
    public final void setY(float y) {
        this.y = y;
    }

}
