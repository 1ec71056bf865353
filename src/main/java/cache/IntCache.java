/*
 * An LruCache of Objects keyed by Integer; because sizeOf is not overridden, maxSize counts
 * entries.
 */
package cache;

import android.util.LruCache;

/**
 * A cache of objects under int keys that drops the least recently used entry when full.
 */
public final class IntCache extends LruCache<Integer, Object> {

    public IntCache(final int maxSize) {
        super(maxSize);
    }

}
