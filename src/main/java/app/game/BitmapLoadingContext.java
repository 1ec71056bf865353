/*
 * Pairs the cache host that loading reads from with an int code for where bitmap files come from.
 * The constructor always sets that code to 1, which BitmapSourceNames renders as "ASSETS".
 * Equality, hashing and the text form all use both fields.
 */
package app.game;

import enums.EnumValues;

public final class BitmapLoadingContext {

    private final CacheHost bitmapCacheHolder;
    private final int bitmapSource;

    public BitmapLoadingContext(final CacheHost holder) {
        this.bitmapCacheHolder = holder;
        // load from the assets
        this.bitmapSource = 1;
    }

    public final CacheHost getBitmapCacheHolder() {
        return this.bitmapCacheHolder;
    }

    public final int getBitmapSource() {
        return this.bitmapSource;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BitmapLoadingContext)) {
            return false;
        }
        final BitmapLoadingContext other = (BitmapLoadingContext) o;
        final CacheHost holder = this.bitmapCacheHolder;
        final CacheHost otherHolder = other.bitmapCacheHolder;
        // Holders must both be null or be equal.
        if (holder == null ? otherHolder != null : !holder.equals(otherHolder)) {
            return false;
        }
        final int source = this.bitmapSource;
        final int otherSource = other.bitmapSource;
        // A source of 0 matches only another 0; other codes are compared through EnumValues.
        if (source == 0 ? otherSource != 0 : !EnumValues.equal(source, otherSource)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field adds to result * 59, with 43 for null holder or zero source, e.g. both give
        // (1*59+43)*59+43 = 6061.
        int result = 1;
        final CacheHost holder = this.bitmapCacheHolder;
        result = result * 59 + (holder == null ? 43 : holder.hashCode());
        final int source = this.bitmapSource;
        result = result * 59 + (source == 0 ? 43 : EnumValues.hash(source));
        return result;
    }

    @Override
    public final String toString() {
        return "BitmapUtils.BitmapLoadingContext(bitmapCacheHolder=" + this.bitmapCacheHolder
                + ", bitmapSource=" + BitmapSourceNames.nameOf(this.bitmapSource) + ")";
    }

}
