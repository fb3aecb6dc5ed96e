package unnamed;

public final class Point {
    public int x;
    public int y;

    /**
     * the length of the line between this point and p
     */
    public final int distance(Point p) {
        double dx = p.x - this.x;
        double dy = p.y - this.y;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
