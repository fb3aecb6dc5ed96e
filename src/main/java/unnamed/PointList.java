/*
 * Stores a growable list of integer points in parallel arrays, with helpers that close the list
 * into a loop by repeating its first point.
 */
package unnamed;

final class PointList {

    int[] xs;
    int[] ys;
    
    int count;

    PointList(int capacity) {
        this.xs = new int[capacity];
        this.ys = new int[capacity];
        this.count = 0;
    }

    public final void clear() {
        this.count = 0;
    }

    /**
     * Copies the first size points into fresh arrays of the given capacity, which must be at least
     * size.
     */
    PointList(int[] xs, int[] ys, int size, int capacity) {
        this.count = size;
        this.xs = new int[capacity];
        this.ys = new int[capacity];
        System.arraycopy(xs, 0, this.xs, 0, this.count);
        System.arraycopy(ys, 0, this.ys, 0, this.count);
    }

    /**
     * When the arrays are full, both grow by the step that MathUtil.growthStep(1, 16) returns
     * before the point is written.
     */
    public final void addPoint(int x, int y) {
        PointList list = this;

        if(this.count + 1 > list.xs.length) {
            int delta;
            int[] newXs = new int[this.count + (delta = MathUtil.growthStep(1, 16))];
            System.arraycopy(list.xs, 0, newXs, 0, list.count);
            list.xs = newXs;
            int[] newYs = new int[list.count + delta];
            System.arraycopy(list.ys, 0, newYs, 0, list.count);
            list.ys = newYs;
        }

        this.xs[this.count] = x;
        this.ys[this.count] = y;
        ++this.count;
    }

    /**
     * Needs at least two points and appends nothing when the last point already equals the first,
     * so repeated calls add the point only once.
     */
    public final void closeLoop() {
        if(!this.isClosed() && this.count > 1) {
            this.addPoint(this.xs[0], this.ys[0]);
        }
    }

    public final boolean isClosed() {
        if(this.count > 1 && this.xs[this.count - 1] == this.xs[0] && this.ys[this.count - 1] == this.ys[0]) {
            return true;
        }

        return false;
    }
}
