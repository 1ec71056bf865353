/*
 * Immutable rectangle given by its top-left corner and its size.
 */
package geometry;

/**
 * An area given by its left and top corner, width and height.
 */
public final class Bounds {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Bounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The values are stored as given, without checks, and cannot change afterwards.
     */
    public static Bounds of(final int x, final int y, final int width, final int height) {
        return new Bounds(x, y, width, height);
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

}
