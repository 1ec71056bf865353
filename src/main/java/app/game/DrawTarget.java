/*
 * Lets game code draw without holding a Canvas: bitmaps at a point or through a matrix, colour
 * fills, text and the target size, with save and restore bracketing matrix changes.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The drawing operations a game uses, as an android Canvas offers them.
 */
public interface DrawTarget {

    void drawBitmap(Bitmap bitmap, float left, float top, Paint paint);

    void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint);

    void drawColor(int color);

    void drawText(String message, float x, float y, Paint paint);

    int getWidth();

    int getHeight();

    int save();

    void restore();

    void setMatrix(Matrix matrix);

}
