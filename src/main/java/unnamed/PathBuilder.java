/*
 * Builds a drawing path as parallel arrays of coordinates and segment codes. moveTo appends code
 * 1, lineTo 2, each quadTo point 3 and each cubicTo point 4, while close appends a 5 marker that
 * carries no real point. Every adder goes through append, which grows the arrays. The static
 * factories build closed rectangles and rounded rectangles from these calls, getBounds scans the
 * stored points, and reset empties the path while keeping its arrays.
 */
package unnamed;

public final class PathBuilder {

    int[] xs;
    int[] ys;
    
    byte[] types;
    
    /**
     * Number of used entries; a curve adds one entry per point, so this is not a segment count.
     */
    public int count;

    public PathBuilder(int capacity) {
        this.xs = new int[capacity];
        this.ys = new int[capacity];
        this.types = new byte[capacity];
        this.count = 0;
    }

    public final void lineTo(int x, int y) {
        this.append(x, y, (byte) 2);
    }

    public final void moveTo(int x, int y) {
        this.append(x, y, (byte) 1);
    }
    
    public final void reset() {
        this.count = 0;
    }

    /**
     * A repeated close is ignored, and getBounds skips the marker's (0, 0).
     */
    public final void close() {
        if(this.count > 0 && this.types[this.count - 1] == 5) {
            return;
        }

        this.append(0, 0, (byte) 5);
    }

    public final void quadTo(int controlX, int controlY, int endX, int endY) {
        this.append(controlX, controlY, (byte) 3);
        this.append(endX, endY, (byte) 3);
    }

    public final void cubicTo(int controlX1, int controlY1, int controlX2, int controlY2, int endX, int endY) {
        this.append(controlX1, controlY1, (byte) 4);
        this.append(controlX2, controlY2, (byte) 4);
        this.append(endX, endY, (byte) 4);
    }

    /**
     * An empty path, or one holding only close markers, yields Integer.MAX_VALUE minima and
     * Integer.MIN_VALUE maxima.
     */
    public final Bounds getBounds() {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = minX;
        int maxY = maxX;

        for(int i = 0; i < this.count; ++i) {
            // only point-carrying segments count, the close marker is skipped
            switch(this.types[i]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    if(this.xs[i] < minX) {
                        minX = this.xs[i];
                    }

                    if(this.xs[i] > maxX) {
                        maxX = this.xs[i];
                    }

                    if(this.ys[i] < minY) {
                        minY = this.ys[i];
                    }

                    if(this.ys[i] > maxY) {
                        maxY = this.ys[i];
                    }
                    break;
            }
        }

        return new Bounds(minX, minY, maxX, maxY);
    }

    /**
     * The arrays grow by 16 as soon as count reaches one below their length, before the write.
     * Example: with capacity 6, the sixth append, at count 5, grows them to 22.
     */
    public final void append(int x, int y, byte type) {
        if(this.count == this.types.length - 1) {
            int capacity = this.types.length + 16;
            int[] newXs = new int[capacity];
            int[] newYs = new int[capacity];
            byte[] newTypes = new byte[capacity];
            System.arraycopy(this.xs, 0, newXs, 0, this.count);
            System.arraycopy(this.ys, 0, newYs, 0, this.count);
            System.arraycopy(this.types, 0, newTypes, 0, this.count);
            this.xs = newXs;
            this.ys = newYs;
            this.types = newTypes;
        }

        this.xs[this.count] = x;
        this.ys[this.count] = y;
        this.types[this.count] = type;
        ++this.count;
    }

    public static PathBuilder createRect(int left, int top, int right, int bottom) {
        PathBuilder path = new PathBuilder(6);
        path.append(left, top, (byte) 1);
        path.append(right, top, (byte) 2);
        path.append(right, bottom, (byte) 2);
        path.append(left, bottom, (byte) 2);
        path.close();
        return path;
    }

    /**
     * Corner radii and control offsets come from MathUtil. The path starts where the top-right
     * corner begins and runs clockwise through the four cubic corners and the straight sides,
     * ending at (left + rx, top), where close joins it. Its 17 entries fit the initial 18 without
     * growth. A zero radius on either axis gives a plain rectangle.
     */
    public static PathBuilder createRoundRect(int left, int top, int width, int height) {
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        PathBuilder b = new PathBuilder(18);
        int rx = MathUtil.clampRadius(halfWidth, halfWidth);
        int ry = MathUtil.clampRadius(halfHeight, halfHeight);
        int right = left + width;
        int bottom = top + height;

        if(rx != 0 && ry != 0) {
            // control point offsets for the cubic corner arcs
            int cx = MathUtil.scaleCorner(29341, rx);
            int cy = MathUtil.scaleCorner(29341, ry);
            b.append(right - rx, top, (byte) 1);
            b.cubicTo(right - cx, top, right, top + cy, right, top + ry);
            b.append(right, bottom - ry, (byte) 2);
            b.cubicTo(right, bottom - cy, right - cx, bottom, right - rx, bottom);
            b.append(left + rx, bottom, (byte) 2);
            b.cubicTo(left + cx, bottom, left, bottom - cy, left, bottom - ry);
            b.append(left, top + ry, (byte) 2);
            b.cubicTo(left, top + cy, left + cx, top, left + rx, top);
            b.close();
        } else {
            b.append(left, top, (byte) 1);
            b.append(right, top, (byte) 2);
            b.append(right, bottom, (byte) 2);
            b.append(left, bottom, (byte) 2);
            b.close();
        }

        return b;
    }
}
