/*
 * Fixed-point 2D affine transform in which the default scale of 65536 acts as one, so a new matrix
 * is the identity. multiply composes in place, transformPoint maps a point into another including
 * translation, and scaledLength measures how a length is stretched, ignoring translation.
 */
package unnamed;

public final class Matrix2D
{
    public int scaleX = 65536;
    public int shearY;
    public int shearX;
    public int scaleY = 65536;

    public int translateX;
    public int translateY;

    public Matrix2D()
    {
    }

    public Matrix2D(Matrix2D p)
    {
        scaleX = p.scaleX;
        shearY = p.shearY;
        shearX = p.shearX;
        scaleY = p.scaleY;
        translateX = p.translateX;
        translateY = p.translateY;
    }

    /**
     * Composes in place so that the result applies this matrix first and m second; the shear terms
     * are skipped when all four shear fields are zero.
     */
    public final void multiply(Matrix2D m)
    {
        int m0 = 0;
        int m3 = 0;
        int m1 = MathUtil.mulFixed(scaleX, m.scaleX);
        int m4 = MathUtil.mulFixed(scaleY, m.scaleY);
        int m2 = MathUtil.mulFixed(translateX, m.scaleX) + m.translateX;
        int m5 = MathUtil.mulFixed(translateY, m.scaleY) + m.translateY;
        if (shearY != 0 || shearX != 0 || m.shearY != 0 || m.shearX != 0)
        {
            m1 += MathUtil.mulFixed(shearY, m.shearX);
            m4 += MathUtil.mulFixed(shearX, m.shearY);
            m0 += MathUtil.mulFixed(scaleX, m.shearY) + MathUtil.mulFixed(shearY, m.scaleY);

            m3 += MathUtil.mulFixed(shearX, m.scaleX) + MathUtil.mulFixed(scaleY, m.shearX);

            m2 += MathUtil.mulFixed(translateY, m.shearX);

            m5 += MathUtil.mulFixed(translateX, m.shearY);
        }
      	// All six values are computed into locals first because each formula still reads the old
      	// fields.
      	scaleX = m1;
      	shearY = m0;
      	shearX = m3;
      	scaleY = m4;
      	translateX = m2;
      	translateY = m5;
    }

    public final void setTranslation(int x, int y)
    {
    	scaleX = 65536;
    	scaleY = 65536;
    	shearX = 0;
    	shearY = 0;
    	translateX = x;
    	translateY = y;
    }

    /**
     * Applies only the linear part, leaving out translation, and overwrites p.
     */
    private final void transformInPlace(Point p)
    {
        int x = MathUtil.mulFixed(scaleX, p.x);
        if (shearX != 0)
        {
            x += MathUtil.mulFixed(shearX, p.y);
        }

        int y = MathUtil.mulFixed(scaleY, p.y);
        if (shearY != 0)
        {
            y += MathUtil.mulFixed(shearY, p.x);
        }

    	p.x = x;
    	p.y = y;
    }

    public final void transformPoint(Point p, Point r)
    {
        int x = MathUtil.mulFixed(scaleX, p.x) + translateX;
        if (shearX != 0)
        {
            x += MathUtil.mulFixed(shearX, p.y);
        }

        int y = MathUtil.mulFixed(scaleY, p.y) + translateY;
        if (shearY != 0)
        {
            y += MathUtil.mulFixed(shearY, p.x);
        }

    	// The shift drops eight fraction bits from each coordinate of the result.
    	r.x = (x >> 8);
    	r.y = (y >> 8);
    }

    /**
     * Maps the origin and the vectors (length, 0) and (0, length) through the linear part, then
     * returns the larger of their two distances from the mapped origin. Under shear or uneven
     * scale, this reports the longer axis.
     */
    final int scaledLength(int length) {

        Point o = new Point();
        Point p1 = new Point();
        Point p2 = new Point();

        o.y = 0;
        o.x = 0;

        transformInPlace(o);

    	p1.x = length;
    	p1.y = 0;

        transformInPlace(p1);

    	p2.x = 0;
    	p2.y = length;

        transformInPlace(p2);

        return MathUtil.max(o.distance(p1), o.distance(p2));
    }
}
