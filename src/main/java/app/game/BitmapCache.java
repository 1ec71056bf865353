/*
 * Least-recently-used cache of bitmaps keyed by integers, whose size limit is counted in bytes
 * because each entry weighs its bitmap's byte count.
 */
package app.game;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<Integer, Bitmap> {

    public BitmapCache(final int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(Integer key, Bitmap value) {
        return value.getByteCount();
    }

}
