/*
 * Wraps a bitmap together with an integer id and reuses the wrappers through an IntCache created
 * with 500, so repeated requests for the same id can return one shared object. obtain looks the id
 * up by its hash and keeps a hit only if the stored id equals the requested one. Otherwise it
 * builds a new wrapper and puts it in that slot. Equality and hashing both depend only on the id.
 */
package sprite;

import android.graphics.Bitmap;

import cache.IntCache;
import lombok.NonNull;

public final class CachedBitmap {
    private static final IntCache cache = new IntCache(500);

    private final Object key;
    private final Bitmap bitmap;

    public static CachedBitmap obtain(final Integer id, final Bitmap bitmap) {
        final int cacheKey = id.hashCode();
        CachedBitmap cached = (CachedBitmap) cache.get(cacheKey);
        // On a hit the cached wrapper is returned even if a different bitmap was passed, and that
        // new bitmap is ignored.
        if (cached == null || !cached.key.equals(id)) {
            cached = new CachedBitmap(id, bitmap);
            cache.put(cacheKey, cached);
        }
        return cached;
    }

    protected CachedBitmap(@NonNull Integer id, @NonNull Bitmap bitmap) {
        if (id == null) {
            throw new NullPointerException("id is marked non-null but is null");
        }
        if (bitmap == null) {
            throw new NullPointerException("bitmap is marked non-null but is null");
        }
        this.key = id;
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        // Equality compares only the ids' hash codes, which for an Integer is its own value.
        if (other == null || CachedBitmap.class != other.getClass() || this.key.hashCode() != ((CachedBitmap) other).key.hashCode()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
