/*
 * Two decode setups for bitmaps: a full ARGB_8888 one and an RGB_565 one without alpha at two
 * bytes per pixel.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

enum BitmapConfig {

    STANDARD(Bitmap.Config.ARGB_8888),
    OPAQUE(Bitmap.Config.RGB_565);

    /**
     * Each constant owns one options object, value array and matrix, reused by every load, so
     * callers must serialize their use.
     */
    public final BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Holds the nine values of a 3x3 matrix.
     */
    public final float[] matrixValues = new float[9];
    public final Matrix matrix = new Matrix();

    BitmapConfig(final Bitmap.Config config) {
        this.options.inPreferredConfig = config;
        this.options.inDither = true;
    }

}
