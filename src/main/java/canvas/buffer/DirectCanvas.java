package canvas.buffer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.SparseArray;

import app.game.DrawTarget;

/**
 * Draw implementation immediately applies all operations to the canvas.
 */
public final class DirectCanvas implements DrawTarget {

    private static final SparseArray CACHE = new SparseArray(100);

    /**
     * Results will be written to this canvas.
     */
    private volatile Canvas canvas;

    /**
     * Paint to be applied before drawing the canvas.
     */
    private final Paint paint;

    /**
     * Creates a new instance that will apply canvas operations directly.
     */
    public DirectCanvas() {
        // This paint is only exposed through getPaint. No draw method in this class uses it.
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);
    }

    // ----------------- DrawTarget interface -----------------

    @Override
    public final void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        canvas.drawBitmap(bitmap, left, top, paint);
    }

    @Override
    public final void drawColor(int color) {
        canvas.drawColor(color);
    }

    @Override
    public final void drawText(String message, float x, float y, Paint paint) {
        // Every method dereferences canvas. setCanvas must supply a non-null canvas before any
        // call, or a NullPointerException is thrown.
        canvas.drawText(message, x, y, paint);
    }

    @Override
    public final int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public final int getWidth() {
        return canvas.getWidth();
    }

    @Override
    public final int save() {
        // Returns the canvas's real save count, unlike BufferedCanvas, which always returns 0.
        return canvas.save();
    }

    @Override
    public final void restore() {
        canvas.restore();
    }

    @Override
    public final void setMatrix(Matrix matrix) {
        canvas.setMatrix(matrix);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Gets the current global paint that will be used for drawing.
     */
    public final Paint getPaint() {
        return paint;
    }

    /**
     * Sets the canvas to write to.
     */
    public final void setCanvas(Canvas c) {
        // The field is volatile, so a canvas set on one thread is visible to the drawing thread.
        // There is no other synchronization.
        this.canvas = c;
    }
}
