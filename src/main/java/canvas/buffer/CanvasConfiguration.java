package canvas.buffer;

/**
 * Configuration of a {@link BufferedCanvas}. All instances are equal.
 */
public final class CanvasConfiguration {

    /**
     * Equal to every other configuration.
     */
    public final boolean equals(Object x) {
        // Equality depends only on the type. This matches the constant hashCode, so equal
        // instances always hash alike.
        if (x == this) {
            return true;
        }
        if (!(x instanceof CanvasConfiguration)) {
            return false;
        }

        return true;
    }

    /**
     * Constant hashcode, as all instances are equal.
     */
    public final int hashCode() {
        return 9301;
    }

    /**
     * Fixed string representation.
     */
    public final String toString() {
        return "BufferedGameCanvas.Configuration("
                + "isSetPaintLocale=false, "
                + "useExtendedSetOfPaintProperties=false)";
    }
}
