/*
 * draw ties the steps together: it takes the handed path, or else shape, sets the clip rectangle,
 * turns the path into contours of points in pixels << 8, then fills the closed ones as one
 * even-odd group, draws the open ones as lines and last strokes every contour. The clip fields are
 * the only state the steps share: clip() resets them at the start of each draw, and fill, span and
 * lines read them, so those must run after it. Fill coverage is counted in 1/256 of a pixel per
 * sample line, four lines a row, so a fully covered pixel reaches 1024, which blend takes as
 * whole.
 */
package unnamed;

import java.util.Vector;

/**
 * draws one path into a RenderItem's ARGB pixels, blended source-over. Path points are pixels << 8,
 * or are mapped there by transform. Closed contours, or all of them when filled is set, are filled
 * with fillColor (even-odd, anti-aliased); open ones are drawn as one-pixel lines in fillColor; a
 * visible strokeColor also outlines every contour. shapeBounds (pixels << 8) clips.
 */
public class Layer extends RenderTarget {
    /**
     * the handed path: drawn once, then dropped
     */
    public PathBuilder path;
    /**
     * drawn when no path was handed
     */
    public PathBuilder shape;
    public Bounds shapeBounds;
    public Bounds pathBounds;
    public Matrix2D transform;
    public RgbColor fillColor;
    public RgbColor strokeColor;
    /**
     * when set, open contours are filled too; fill joins each contour's last point to its first,
     * so they are treated as closed
     */
    public boolean filled;
    public int zOrder;

    /**
     * the clip rectangle in whole pixels, the minimums inclusive and the maximums exclusive; it
     * can end up empty, and then nothing is drawn
     */
    private int clipX0;
    private int clipY0;
    private int clipX1;
    private int clipY1;

    public final void addPath(PathBuilder p) {
        this.path = p;
    }

    public final void setFill(RgbColor color) {
        this.fillColor = color;
    }

    public final void setStroke(RgbColor color) {
        this.strokeColor = color;
    }

    public void draw(RenderItem item) {
        // the handed path is cleared before any early return, so it is dropped even when nothing
        // gets drawn
        PathBuilder p = this.path != null ? this.path : this.shape;
        Bitmap bitmap = item.pathCache.bitmap;
        this.path = null;

        if(p == null || bitmap == null) {
            return;
        }

        this.clip(item.pathCache.area, bitmap);
        Vector contours = this.flatten(p);
        Vector fills = new Vector();

        for(int i = 0; i < contours.size(); ++i) {
            PointList contour = (PointList) contours.elementAt(i);

            // an open contour goes to the lines only when filled is off
            if(this.filled || contour.isClosed()) {
                fills.addElement(contour);
            } else if(visible(this.fillColor)) {
                this.lines(contour, bitmap, this.fillColor.argb);
            }
        }

        // all fill contours go through one fill call, so where contours overlap, even-odd leaves
        // holes
        if(!fills.isEmpty() && visible(this.fillColor)) {
            this.fill(fills, bitmap, this.fillColor.argb);
        }

        // the stroke comes after the fill so it lies on top; an open contour with a visible fill
        // is drawn twice
        if(visible(this.strokeColor)) {
            for(int i = 0; i < contours.size(); ++i) {
                this.lines((PointList) contours.elementAt(i), bitmap, this.strokeColor.argb);
            }
        }
    }

    private static boolean visible(RgbColor color) {
        return color != null && (color.argb >>> 24) != 0;
    }

    private void clip(Bounds area, Bitmap bitmap) {
        this.clipX0 = 0;
        this.clipY0 = 0;
        this.clipX1 = bitmap.width;
        this.clipY1 = bitmap.height;

        // area is in whole pixels; shapeBounds is in pixels << 8 and is widened outward, e.g. minX
        // 300 and maxX 700 give pixels 1 up to 3 exclusive, since 955 >> 8 is 3
        if(area != null && !area.isEmpty()) {
            this.clipTo(area.minX, area.minY, area.maxX, area.maxY);
        }

        if(this.shapeBounds != null && !this.shapeBounds.isEmpty()) {
            this.clipTo(this.shapeBounds.minX >> 8, this.shapeBounds.minY >> 8, (this.shapeBounds.maxX + 255) >> 8, (this.shapeBounds.maxY + 255) >> 8);
        }
    }

    private void clipTo(int x0, int y0, int x1, int y1) {
        // each call only narrows the rectangle
        this.clipX0 = MathUtil.max(this.clipX0, x0);
        this.clipY0 = MathUtil.max(this.clipY0, y0);
        this.clipX1 = MathUtil.min(this.clipX1, x1);
        this.clipY1 = MathUtil.min(this.clipY1, y1);
    }

    /**
     * the contours of p mapped to pixels << 8, curves cut into 8 lines each; a closed contour ends
     * on its first point
     */
    private Vector flatten(PathBuilder p) {
        Matrix2D m = this.transform != null ? this.transform : new Matrix2D();
        Vector contours = new Vector();
        PointList contour = null;
        int[] xs = new int[p.count];
        int[] ys = new int[p.count];

        for(int i = 0; i < p.count; ++i) {
            // each point is scaled by the 16.16 factors of the matrix, sheared by the other
            // coordinate and then moved
            xs[i] = MathUtil.mulFixed(m.scaleX, p.xs[i]) + MathUtil.mulFixed(m.shearX, p.ys[i]) + m.translateX;
            ys[i] = MathUtil.mulFixed(m.scaleY, p.ys[i]) + MathUtil.mulFixed(m.shearY, p.xs[i]) + m.translateY;
        }

        for(int i = 0; i < p.count; ++i) {
            byte type = p.types[i];

            // type 1 starts a contour, 2 adds a line, 3 a quadratic whose control is this entry
            // and end the next, 4 a cubic with two control entries before its end, and 5 closes
            // the contour; the entry after a close starts a new one
            if(type == 5) {
                if(contour != null) {
                    contour.closeLoop();
                }

                contour = null;
            } else if(contour == null || type == 1) {
                // a path may begin with a line or curve entry: its point starts the contour
                contour = new PointList(16);
                contours.addElement(contour);
                contour.addPoint(xs[i], ys[i]);
            } else if(type == 2) {
                contour.addPoint(xs[i], ys[i]);
            } else if(type == 3 && i + 1 < p.count) {
                // a quadratic passes its control as c2 too; the quadratic branch of curve does not
                // read c2
                curve(contour, xs[i], ys[i], xs[i], ys[i], xs[i + 1], ys[i + 1], false);
                ++i;
            } else if(type == 4 && i + 2 < p.count) {
                curve(contour, xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 2], ys[i + 2], true);
                i += 2;
            }
        }

        return contours;
    }

    /**
     * appends a quadratic (control c1) or cubic (controls c1, c2) curve from the contour's last
     * point
     */
    private static void curve(PointList contour, int c1x, int c1y, int c2x, int c2y, int ex, int ey, boolean cubic) {
        long sx = contour.xs[contour.count - 1];
        long sy = contour.ys[contour.count - 1];

        // t runs from 1 so the start point is not added again; at t = 8, u is 0 and the end point
        // comes out exact, since the weights sum to 512 (8 cubed) or 64 (8 squared)
        for(int t = 1; t <= 8; ++t) {
            int u = 8 - t;

            if(cubic) {
                contour.addPoint((int) ((u * u * u * sx + 3 * u * u * t * c1x + 3 * u * t * t * (long) c2x + t * t * t * (long) ex) / 512),
                                 (int) ((u * u * u * sy + 3 * u * u * t * c1y + 3 * u * t * t * (long) c2y + t * t * t * (long) ey) / 512));
            } else {
                contour.addPoint((int) ((u * u * sx + 2 * u * t * (long) c1x + t * t * (long) ex) / 64),
                                 (int) ((u * u * sy + 2 * u * t * (long) c1y + t * t * (long) ey) / 64));
            }
        }
    }

    /**
     * fills the contours even-odd: four sample lines a pixel row, each pixel covered by the share
     * of those lines' spans that falls on it
     */
    private void fill(Vector contours, Bitmap bitmap, int argb) {
        // the rows the contours touch, bottom exclusive: a point at y 700 (pixels << 8) touches
        // row 2, so bottom becomes at least 3
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;

        for(int i = 0; i < contours.size(); ++i) {
            PointList c = (PointList) contours.elementAt(i);

            for(int j = 0; j < c.count; ++j) {
                top = MathUtil.min(top, c.ys[j] >> 8);
                bottom = MathUtil.max(bottom, (c.ys[j] >> 8) + 1);
            }
        }

        top = MathUtil.max(top, this.clipY0);
        bottom = MathUtil.min(bottom, this.clipY1);
        // one slot more than the width, because span may add to the slot just past clipX1
        int[] coverage = new int[bitmap.width + 1];
        int[] crossings = new int[8];

        for(int row = top; row < bottom; ++row) {
            for(int sample = 0; sample < 4; ++sample) {
                // the sample lines sit at 1/8, 3/8, 5/8 and 7/8 of the row, e.g. row 2 samples y
                // 544, 608, 672 and 736
                int y = (row << 8) + 32 + (sample << 6);
                int n = 0;

                for(int i = 0; i < contours.size(); ++i) {
                    PointList c = (PointList) contours.elementAt(i);

                    for(int j = 0; j < c.count; ++j) {
                        // k wraps to 0, so each contour is treated as closed by its last-to-first
                        // edge
                        int k = j + 1 < c.count ? j + 1 : 0;
                        int ay = c.ys[j];
                        int by = c.ys[k];

                        // an edge counts when the sample line passes between its ends, taken
                        // half-open; a horizontal edge never counts
                        if((ay <= y) != (by <= y)) {
                            // x where the edge meets the sample line; the product is taken in long
                            int x = c.xs[j] + (int) ((long) (y - ay) * (c.xs[k] - c.xs[j]) / (by - ay));

                            if(n == crossings.length) {
                                int[] grown = new int[n * 2];
                                System.arraycopy(crossings, 0, grown, 0, n);
                                crossings = grown;
                            }

                            // kept in order as they come
                            int at = n++;

                            // insertion keeps the crossings sorted by x
                            for(; at > 0 && crossings[at - 1] > x; --at) {
                                crossings[at] = crossings[at - 1];
                            }

                            crossings[at] = x;
                        }
                    }
                }

                // crossings 0-1, 2-3 and so on bound the inside spans of the even-odd rule; an
                // unpaired last crossing is ignored
                for(int i = 0; i + 1 < n; i += 2) {
                    this.span(coverage, crossings[i], crossings[i + 1]);
                }
            }

            // four sample lines of up to 256 each make 1024 for a covered pixel; each slot is
            // cleared for the next row
            for(int x = this.clipX0; x < this.clipX1; ++x) {
                if(coverage[x] > 0) {
                    blend(bitmap.pixels, row * bitmap.width + x, argb, coverage[x]);
                    coverage[x] = 0;
                }
            }
        }
    }

    /**
     * adds the span [from, to) of one sample line (pixels << 8) to the coverage, up to 256 a pixel
     */
    private void span(int[] coverage, int from, int to) {
        // clamped to the clip in pixels << 8
        from = MathUtil.max(from, this.clipX0 << 8);
        to = MathUtil.min(to, this.clipX1 << 8);

        if(from >= to) {
            return;
        }

        int first = from >> 8;
        int last = to >> 8;

        if(first == last) {
            coverage[first] += to - from;
            return;
        }

        // e.g. from 300 to 900: pixel 1 gets 212, pixel 2 gets 256 and pixel 3 gets 132, 600 in
        // all
        coverage[first] += 256 - (from & 255);

        for(int x = first + 1; x < last; ++x) {
            coverage[x] += 256;
        }

        coverage[last] += to & 255;
    }

    /**
     * one-pixel lines through the contour's points
     */
    private void lines(PointList contour, Bitmap bitmap, int argb) {
        for(int i = 0; i + 1 < contour.count; ++i) {
            // +128 before >> 8 rounds to the nearest pixel
            int x0 = (contour.xs[i] + 128) >> 8;
            int y0 = (contour.ys[i] + 128) >> 8;
            int x1 = (contour.xs[i + 1] + 128) >> 8;
            int y1 = (contour.ys[i + 1] + 128) >> 8;
            // Bresenham's line with dy kept negative: error tracks how far the drawn pixels stray
            // from the true line, and each step moves in x, in y or in both
            int dx = Math.abs(x1 - x0);
            int dy = -Math.abs(y1 - y0);
            int stepX = x0 < x1 ? 1 : -1;
            int stepY = y0 < y1 ? 1 : -1;
            int error = dx + dy;

            while(true) {
                if(x0 >= this.clipX0 && x0 < this.clipX1 && y0 >= this.clipY0 && y0 < this.clipY1) {
                    // 1024 draws the color at its full alpha
                    blend(bitmap.pixels, y0 * bitmap.width + x0, argb, 1024);
                }

                if(x0 == x1 && y0 == y1) {
                    break;
                }

                int e2 = 2 * error;

                if(e2 >= dy) {
                    error += dy;
                    x0 += stepX;
                }

                if(e2 <= dx) {
                    error += dx;
                    y0 += stepY;
                }
            }
        }
    }

    /**
     * source-over of argb, its alpha scaled by coverage (1024 is whole), onto pixels[i]
     */
    private static void blend(int[] pixels, int i, int argb, int coverage) {
        // sa is the source alpha times coverage / 1024, capped at full
        int sa = (argb >>> 24) * MathUtil.min(coverage, 1024) >> 10;

        if(sa == 0) {
            return;
        }

        int d = pixels[i];
        // the destination alpha that still shows through the source
        int da = (d >>> 24) * (255 - sa) / 255;
        // sa is above 0 here, so a is never 0 in the division below
        int a = sa + da;
        int color = a << 24;

        for(int shift = 16; shift >= 0; shift -= 8) {
            // each channel is the alpha-weighted mean of source and destination
            color |= ((((argb >> shift) & 255) * sa + ((d >> shift) & 255) * da) / a) << shift;
        }

        pixels[i] = color;
    }
}
