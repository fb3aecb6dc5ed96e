/*
 * An integer axis-aligned box that grows to cover points and other boxes, with an empty state
 * marked by Integer.MIN_VALUE in minX. Both union and extend treat an empty box specially: they
 * copy the first input instead of comparing against it.
 */
package unnamed;

public final class Bounds {
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;

    public Bounds() {
        maxY = Integer.MIN_VALUE;
        maxX = Integer.MIN_VALUE;
        minY = Integer.MIN_VALUE;
        minX = Integer.MIN_VALUE;
    }

    public Bounds(Bounds b) {
        minX = b.minX;
        minY = b.minY;
        maxX = b.maxX;
        maxY = b.maxY;
    }

    /**
     * Orders each pair, so Bounds(5, 2, 1, 8) gives minX 1, maxX 5, minY 2, maxY 8.
     */
    public Bounds(int x1, int y1, int x2, int y2) {
        if (x1 < x2) {
            minX = x1;
            maxX = x2;
        } else {
            minX = x2;
            maxX = x1;
        }
        if (y1 < y2) {
            minY = y1;
            maxY = y2;
        } else {
            minY = y2;
            maxY = y1;
        }
    }

    public final void reset() {
        maxY = Integer.MIN_VALUE;
        minY = Integer.MIN_VALUE;
        maxX = Integer.MIN_VALUE;
        minX = Integer.MIN_VALUE;
    }

    public final boolean isEmpty() {
        // Only minX is checked, so a box whose minX is Integer.MIN_VALUE reads as empty.
        return minX == Integer.MIN_VALUE;
    }

    public final void union(Bounds b) {
        if (b.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            minX = b.minX;
            maxX = b.maxX;
            minY = b.minY;
            maxY = b.maxY;
        } else {
            minX = MathUtil.min(minX, b.minX);
            maxX = MathUtil.max(maxX, b.maxX);
            minY = MathUtil.min(minY, b.minY);
            maxY = MathUtil.max(maxY, b.maxY);
        }
    }

    public final void extend(Point p) {
        if (isEmpty()) {
            minX = (maxX = p.x);
            minY = (maxY = p.y);
            return;
        }
        // Else branches are enough here because a point below minX cannot also lie above maxX
        // while minX is at most maxX.
        if (p.x < minX) {
            minX = p.x;
        } else if (p.x > maxX) {
            maxX = p.x;
        }
        if (p.y < minY) {
            minY = p.y;
        } else if (p.y > maxY) {
            maxY = p.y;
        }
    }
}
