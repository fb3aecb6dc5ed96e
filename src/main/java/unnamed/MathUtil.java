package unnamed;

/**
 * integer helpers of the drawing engine; fixed-point values carry 16 fractional bits
 */
public final class MathUtil {
    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * the 16.16 product, taken in long so that it does not overflow on the way
     */
    public static int mulFixed(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    /**
     * a corner radius no larger than limit
     */
    public static int clampRadius(int radius, int limit) {
        return min(radius, limit);
    }

    /**
     * radius scaled by the 16.16 factor, e.g. the distance of a corner's control points
     */
    public static int scaleCorner(int factor, int radius) {
        return mulFixed(factor, radius);
    }

    /**
     * needed rounded up to a whole number of steps
     */
    public static int growthStep(int needed, int step) {
        return (needed + step - 1) / step * step;
    }
}
