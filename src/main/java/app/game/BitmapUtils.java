package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.LruCache;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Utility class, which helps to load bitmaps.<br>
 * Loaded bitmaps will be stored in a cache.
 */
public final class BitmapUtils {

    public static final int defaultValue = 0;

    private static final HashMap bitmapCache = new HashMap();
    private static final Matrix tintMatrix = new Matrix();

    /**
     * Returns the bitmap for fileName under scaleMatrix, from the host's cache if present and not
     * recycled, otherwise decoded and cached.
     */
    public static Bitmap loadImage(final BitmapLoadingContext ctx, final String fileName, final Matrix scaleMatrix) throws IOException {
        final Class<BitmapUtils> lock = BitmapUtils.class;
        Bitmap bitmap = null;
        synchronized (lock) {
            // JPEG has no alpha, so it decodes as RGB_565 at two bytes per pixel instead of four.
            boolean opaque = fileName.endsWith(".jpg");

            // configuration for the bitmap to load
            final BitmapConfig config = opaque ? BitmapConfig.OPAQUE : BitmapConfig.STANDARD;

            // determine key for internal cache
            scaleMatrix.getValues(config.matrixValues);
            final int matrixHash = Arrays.hashCode(config.matrixValues);
            final Integer cacheKey = matrixHash ^ fileName.hashCode();

            final CacheHost holder = ctx.getBitmapCacheHolder();

            // check if the bitmap is already in cache
            final LruCache cache = holder.getBitmapCache();
            // A null cache only disables caching; loading still works.
            if (cache != null) {
                bitmap = (Bitmap) cache.get(cacheKey);
            }

            // nope, requested bitmap is not yet in cache
            if (bitmap == null || bitmap.isRecycled()) {
                // Free and total heap are logged before and after decoding to show the cost of
                // each load.
                String message = String.format("Game.loadImage (1): file %1$s, free mem=%2$s of %3$s",
                        fileName, Runtime.getRuntime().freeMemory(), Runtime.getRuntime().totalMemory());
                Log.d("f", message);

                final InputStream bitmapStream;
                // load bitmap from asset folder
                if (ctx.getBitmapSource() == 1) {
                    // Asset names are relative to the drawable folder; for any other source
                    // fileName is a file path.
                    bitmapStream = holder.getContext().getAssets().open("drawable/" + fileName);
                } else {
                    // load by loading file, buffering the stream
                    bitmapStream = new BufferedInputStream(new FileInputStream(fileName));
                }

                try {
                    // Use BitmapFactory to load our images.  We can optionally ask BitmapFactory to
                    // sample the image down by a power-of-two.  If we do so, we will need to alter our
                    // Matrix transformation to account for this.
                    final BitmapFactory.Options options = config.options;
                    // With the identity matrix the image is decoded at full size with no matrix
                    // pass.
                    if (scaleMatrix.isIdentity()) {
                        // No scaling, so just load the bitmap.
                        bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                    } else {
                        // We need to apply some scaling during loading.

                        // Extract the scale factors from the matrix
                        scaleMatrix.getValues(config.matrixValues);
                        // Only the diagonal scale factors are read; skew and translation stay as
                        // they are.
                        final float scaleX = config.matrixValues[Matrix.MSCALE_X];
                        final float scaleY = config.matrixValues[Matrix.MSCALE_Y];

                        // Calculate the required down-sampling
                        float downScale = Math.min(1f / scaleX, 1f / scaleY);

                        // Find the next power-of-2 which is less than or equal to the down-scaling
                        final Bitmap.Config preferredConfig = options.inPreferredConfig;
                        // Example: scale 0.3 gives downScale 3.33 and sample size 2; the matrix
                        // scale then becomes 0.6 to make up for the halved decode.
                        options.inSampleSize = downScale >= 4f
                                ? 4
                                : (downScale >= 2f ? 2 : 1);
                        // Density scaling is off, so only the sample size shrinks the decode.
                        options.inScaled = false;
                        options.inPreferredConfig = preferredConfig;

                        // Now load the image.
                        final Bitmap temp = BitmapFactory.decodeStream(bitmapStream, null, options);
                        options.inPreferredConfig = preferredConfig;

                        // Modify the scaling matrix to account for the down-sampling
                        // done by BitmapFactory
                        config.matrixValues[Matrix.MSCALE_X] *= options.inSampleSize;
                        config.matrixValues[Matrix.MSCALE_Y] *= options.inSampleSize;
                        config.matrix.setValues(config.matrixValues);

                        synchronized (lock) {
                            // The nested lock is on the same class and re-enters at once;
                            // filtering smooths the scaled result.
                            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), config.matrix, true);
                        }
                    }
                } catch (final Throwable throwable) {
                    // On any failure the stream is closed, a close failure is added as suppressed,
                    // and the first error is rethrown.
                    if (bitmapStream != null) {
                        try {
                            bitmapStream.close();
                        } catch (final Throwable pre) {
                            throwable.addSuppressed(pre);
                        }
                    }

                    throw throwable;
                }

                // everything went well, so close the stream and store the loaded bitmap in cache
                bitmapStream.close();
                if (cache != null) {
                    cache.put(cacheKey, bitmap);
                }

                message = String.format("BitmapUtils.loadImage (2): file %1$s, free mem=%2$s of %3$s",
                        fileName, Runtime.getRuntime().freeMemory(), Runtime.getRuntime().totalMemory());
                Log.d("f", message);
            }
        }

        return bitmap;
    }

    private BitmapUtils() {
    }

}
