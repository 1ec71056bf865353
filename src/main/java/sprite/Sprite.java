/*
 * Holds a bitmap and draws it at a position with an anchor, a scale and a transparency. fromBitmap
 * wraps the bitmap through the CachedBitmap cache and records its size. draw builds a
 * translate-and-scale matrix from the anchor and picks a paint based on the transparency. A
 * per-sprite paint is created when transparency is set to a value other than 0, 0.5 or 1;
 * otherwise one of two shared static paints is chosen by range. Extra properties such as the grid
 * location live in the map v, which clone copies.
 */
package sprite;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.game.BitmapUtils;
import app.game.DrawTarget;
import util.IntRange;

/**
 * clone is shallow except for v, matrices and alphaPaint; cachedValues and the image stay shared
 * with the original.
 */
public final class Sprite implements java.lang.Cloneable {
    /**
     * Emptied in fromBitmap right after the image is assigned.
     */
    private final transient SparseArray<Object> cachedValues = new SparseArray<>();
    // Looked up by the name "v" in clone()
    private final Map<Object, Object> v = new HashMap<Object, Object>();

    /**
     * Multiplies both the drawn size and the centre offset; 1.0 means no scaling, and
     * shrinkToThird sets it to 0.33.
     */
    private float scale = 1.0f;
    private static final Paint opaquePaint;
    private static final Paint translucentPaint;

    static {
        // Makes sure BitmapUtils is initialized first
        int initMarker = BitmapUtils.defaultValue;

        // Both shared paints filter bitmaps when scaled and skip anti-aliasing; the translucent
        // one differs only in having alpha 128, about half of 255.
        Paint defaultSpritePaint = new Paint();
        defaultSpritePaint.setAntiAlias(false);
        defaultSpritePaint.setFilterBitmap(true);
        opaquePaint = defaultSpritePaint;

        Paint defaultTranslucentPaint = new Paint();
        defaultTranslucentPaint.setAntiAlias(false);
        defaultTranslucentPaint.setFilterBitmap(true);
        defaultTranslucentPaint.setAlpha(128);
        translucentPaint = defaultTranslucentPaint;
    }

    private transient CachedBitmap image;
    /**
     * Anchor code as named in AnchorNames; draw maps it through IntRange.ordinal, where case 0
     * draws from the top-left and case 1 centres the image.
     */
    private int anchor = 1;
    private float positionX = 0;
    private float positionY = 0;
    private transient int width = 0;
    private transient int height = 0;
    /**
     * 0 is fully opaque and 1 is invisible; setTransparency keeps the value within [0, 1].
     */
    private float transparency = 0;
    private transient Matrix[] matrices;
    private transient Paint alphaPaint;

    /**
     * The cache key is bitmap.hashCode(), so two bitmaps with equal hashes can end up sharing the
     * first one's CachedBitmap and its bitmap.
     */
    public static Sprite fromBitmap(Bitmap bitmap) {
        final CachedBitmap image = CachedBitmap.obtain(bitmap.hashCode(), bitmap);
        final Sprite s = new Sprite();

        synchronized (s) {
            s.image = image;
            s.width = image.getBitmap().getWidth();
            s.height = image.getBitmap().getHeight();
            s.cachedValues.clear();
        }

        return s;
    }

    /**
     * Lazily creates the array and the single slot that draw uses, then reuses it, so each call
     * overwrites the matrix returned by the previous call.
     */
    private Matrix currentMatrix() {
        if (matrices == null) {
            matrices = new Matrix[IntRange.values(4).length];
        }
        Matrix matrix = matrices[IntRange.ordinal(1)];
        if (matrix == null) {
            matrix = new Matrix();
            matrices[IntRange.ordinal(1)] = matrix;
        }
        return matrix;
    }

    /**
     * preScale after postTranslate scales the bitmap about its origin first and then moves it.
     * Example: with scale 0.33 and left 10, bitmap x 30 lands at 10 + 9.9 = 19.9.
     */
    public final Matrix matrixAt(int left, int top) {
        Matrix matrix = currentMatrix();
        matrix.reset();
        matrix.postTranslate(left, top);
        float scale = this.scale;
        if (scale != 1.0f) {
            matrix.preScale(scale, scale);
        }
        return matrix;
    }

    @Override
    public final Object clone() {
        try {
            final Sprite copy = (Sprite) super.clone();
            // Cleared so that the copy builds its own matrix on first use instead of sharing and
            // overwriting the original's.
            copy.matrices = null;
            // A copy of its own, so a transparency set on the copy leaves the original as it was.
            if (this.alphaPaint != null) {
                copy.alphaPaint = new Paint(this.alphaPaint);
            }
            // v is final, so it can only be replaced through reflection; giving the copy its own
            // HashMap keeps grid locations set on one sprite from showing on the other.
            final Field declaredField = Sprite.class.getDeclaredField("v");
            declaredField.setAccessible(true);
            declaredField.set(copy, new HashMap<Object, Object>(this.v));
            return copy;
        } catch (CloneNotSupportedException | IllegalAccessException | NoSuchFieldException e) {
            throw new IllegalStateException("Could not clone object " + this, e);
        }
    }

    public final void draw(DrawTarget drawTo) {
        // The position is truncated toward zero to whole pixels.
        final int leftX = (int) positionX;
        final int topY = (int) positionY;
        final Matrix matrix;
        if (image == null) {
            Log.d(Sprite.class.getSimpleName(), "Sprite has no image: " + this);
            return;
        }

        switch (IntRange.ordinal(anchor)) {
            case 0:
                matrix = matrixAt(leftX, topY);
                break;
            case 1:
                // Centre example: width 100 at scale 0.33 gives scaledWidth 33, so the left edge
                // is drawn at positionX - 16.
                final int scaledWidth = (int) (width * scale);
                final int scaledHeight = (int) (height * scale);
                matrix = matrixAt(leftX - scaledWidth / 2, topY - scaledHeight / 2);
                break;
            // Any other anchor throws, naming the anchor through AnchorNames.
            default:
                throw new IllegalStateException("Painting for anchor point type " + AnchorNames.anchorName(anchor) + " not yet implemented!");
        }
        final Bitmap bitmap = image.getBitmap();
        final Paint p = alphaPaint;
        // A per-sprite paint wins whenever one exists. Without it, below 0.33 draws opaque, 0.33
        // up to below 0.66 draws half alpha, 0.66 up to below 1 only logs a warning, and 1 draws
        // nothing.
        if (p != null && transparency < 1) {
            drawTo.drawBitmap(bitmap, matrix, p);
        } else if (transparency < 0.33f) {
            drawTo.drawBitmap(bitmap, matrix, opaquePaint);
        } else if (transparency >= 0.33f && transparency < 0.66f) {
            drawTo.drawBitmap(bitmap, matrix, translucentPaint);
        } else if (transparency < 1.0f) {
            Log.w(Sprite.class.getSimpleName(), "No painting even though transparency is <100%!");
        }
    }

    public final void setPosition(float x, float y) {
        if (x != this.positionX || y != this.positionY) {
            this.positionX = x;
            this.positionY = y;
        }

    }

    public final void setTransparency(float transparency) {
        if (transparency < 0 || transparency > 1) {
            throw new IllegalArgumentException("Transparency must be >= 0 && <= 1!");
        }
        if (this.transparency != transparency) {
            this.transparency = transparency;
            // Example: transparency 0.25 gives 255 - 63 = 192.
            int alphaValue = 255 - (int) (255 * transparency);
            final Paint p = this.alphaPaint;
            // Once a per-sprite paint exists it is always updated, even for 0 or 0.5, and draw
            // keeps using it for those values.
            if (p != null) {
                p.setAlpha(alphaValue);
            } else if (transparency != 0 && transparency != 0.5f && transparency != 1) {
                // 0, 0.5 and 1 are handled by the shared paints in draw()
                this.alphaPaint = new Paint();
                this.alphaPaint.setAlpha(alphaValue);
            }
        }

    }

    /**
     * Kept under the gridLocation key of v, so each clone carries its own entry.
     */
    public final void setGridLocation(final Object xy) {
        this.v.put("gridLocation", xy);
    }

    public final Object getGridLocation() {
        return this.v.get("gridLocation");
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Whether the sprite shows at all: true for any transparency below 1, fully opaque 0 included.
     */
    public final boolean isVisible() {
        return transparency < 1;
    }

    /**
     * Afterwards getGridLocation returns null.
     */
    public final void clearGridLocation() {
        this.v.remove("gridLocation");
    }

    public final void shrinkToThird() {
        // Only the scale changes; width and height keep the bitmap's size, and draw applies the
        // scale.
        scale = 0.33f;
    }
}
