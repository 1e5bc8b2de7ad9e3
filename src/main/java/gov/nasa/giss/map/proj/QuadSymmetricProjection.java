package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

/**
 * Base for projections symmetric about the central meridian and about the equator: the inverse
 * array is computed for one quadrant and mirrored into the other three with
 * {@link #setQSymmetricPoints(int, int, double, double)}.
 */
public abstract class QuadSymmetricProjection extends AbstractProjection {

    /** @see AbstractProjection#AbstractProjection(String, int, int, int, int, int, double, double) */
    public QuadSymmetricProjection(String name, int properties, int width, int height,
                                   int xmargin, int ymargin, double wf, double hf) {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /**
     * Stores one solved quadrant cell and its three mirror images. With (cx, cy) the integer
     * centre {@code dstCenter_}, the cell sampled at offset (ix + 0.5, iy + 0.5) right of and
     * above the centre sets:
     * <ul>
     * <li>(cx+ix, cy-1-iy) to (copLon_ + lonDeg, latDeg)</li>
     * <li>(cx-1-ix, cy-1-iy) to (copLon_ - lonDeg, latDeg)</li>
     * <li>(cx+ix, cy+iy) to (copLon_ + lonDeg, -latDeg)</li>
     * <li>(cx-1-ix, cy+iy) to (copLon_ - lonDeg, -latDeg)</li>
     * </ul>
     *
     * @param ix pixels right of the centre, from 0
     * @param iy pixels above the centre, from 0
     * @param lonDeg longitude offset from the centre in degrees, &gt;= 0
     * @param latDeg latitude in degrees, &gt;= 0
     */
    protected void setQSymmetricPoints(int ix, int iy, double lonDeg, double latDeg) {
        int cx = (int) dstCenter_.x;
        int cy = (int) dstCenter_.y;
        setInversePoint(cx + ix, cy - 1 - iy, copLon_ + lonDeg, latDeg);
        setInversePoint(cx - 1 - ix, cy - 1 - iy, copLon_ - lonDeg, latDeg);
        setInversePoint(cx + ix, cy + iy, copLon_ + lonDeg, -latDeg);
        setInversePoint(cx - 1 - ix, cy + iy, copLon_ - lonDeg, -latDeg);
    }

    /**
     * Solves one row of a map whose x is lambda times a factor that depends on y alone; the
     * projections that use {@link #rowTransformXY2LL} and {@link #fillInverseArrayByRows}
     * override it.
     *
     * @param y height above the equator in units of rS_
     * @return {phiRad, x per radian of lambda}, or null beyond the pole
     */
    protected double[] solveRow(double y) {
        throw new UnsupportedOperationException(getClass().getName() + " does not solve rows");
    }

    /**
     * The inverse transform of a map solved by rows ({@link #solveRow}).
     *
     * @return lon-lat coordinates, or null off the map
     */
    protected PointLL rowTransformXY2LL(double xx, double yy) {
        double x = xx - dstCenter_.x;
        double y = dstCenter_.y - yy;

        if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height) return null;

        double[] row = solveRow(y * oneOverRS_);
        if (row == null) return null;
        double lambdaRad = x * oneOverRS_ / row[1];
        if (!(Math.abs(lambdaRad) <= Math.PI)) return null;
        return new PointLL(copLon_ + toDegrees(lambdaRad), toDegrees(row[0]));
    }

    /**
     * The inverse array of a map solved by rows ({@link #solveRow}): one quadrant is solved and
     * mirrored; lambda is linear in x along a row, so the first pixel past pi ends the row.
     */
    protected void fillInverseArrayByRows() {
        clearInverseArray();

        for (int iy = 0; iy < rmax_.height; iy++) {
            double[] row = solveRow((iy + 0.5) * oneOverRS_);
            if (row == null) break;

            double phi = toDegrees(row[0]);
            double xFactor = oneOverRS_ / row[1];

            for (int ix = 0; ix < rmax_.width; ix++) {
                double lambdaRad = (ix + 0.5) * xFactor;
                if (lambdaRad > Math.PI) break;

                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
            }
        }
        needsUpdate_ = false;
    }

    /**
     * Solves one point of a map whose inverse is worked out point by point; the projections
     * that use {@link #pointTransformXY2LL} and {@link #fillInverseArrayByPoints} override it.
     *
     * @param x right of the centre in units of rS_
     * @param y above the centre in units of rS_
     * @return {lambdaRad, phiRad}, or null off the map
     */
    protected double[] solvePoint(double x, double y) {
        throw new UnsupportedOperationException(getClass().getName() + " does not solve points");
    }

    /**
     * The inverse transform of a map solved point by point ({@link #solvePoint}).
     *
     * @return lon-lat coordinates, or null off the map
     */
    protected PointLL pointTransformXY2LL(double xx, double yy) {
        double[] lp = solvePoint((xx - dstCenter_.x) * oneOverRS_, (dstCenter_.y - yy) * oneOverRS_);
        if (lp == null) return null;
        return new PointLL(copLon_ + toDegrees(lp[0]), toDegrees(lp[1]));
    }

    /**
     * The inverse array of a map solved point by point ({@link #solvePoint}): one quadrant is
     * solved and mirrored; x grows along a row, so the first pixel off the map ends the row.
     *
     * @param throughRmax true where the outline may reach past the truncated rmax_ by less than
     *        a pixel (a circle): rows and columns then run to rmax_ inclusive
     */
    protected void fillInverseArrayByPoints(boolean throughRmax) {
        clearInverseArray();

        int edge = throughRmax ? 1 : 0;
        for (int iy = 0; iy < rmax_.height + edge; iy++) {
            for (int ix = 0; ix < rmax_.width + edge; ix++) {
                double[] lp = solvePoint((ix + 0.5) * oneOverRS_, (iy + 0.5) * oneOverRS_);
                if (lp == null) break;

                setQSymmetricPoints(ix, iy, toDegrees(lp[0]), toDegrees(lp[1]));
            }
        }
        needsUpdate_ = false;
    }

    /** An increasing function and its slope, for {@link #solveNewton}. */
    protected interface Equation {
        /** @return the function's value at t */
        double value(double t);
        /** @return the function's derivative at t (&gt;= 0) */
        double slope(double t);
    }

    /**
     * Solves eq.value(t) = target for t in [lo, hi], where the function increases: Newton steps,
     * with a bisection of the bracket whenever a step would leave it (or the slope is 0), until
     * a step is below 1e-13.
     *
     * @param eq the function
     * @param target the value sought, between eq.value(lo) and eq.value(hi)
     * @param lo lower end of the bracket
     * @param hi upper end of the bracket
     * @return t
     */
    protected static double solveNewton(Equation eq, double target, double lo, double hi) {
        double t = 0.5 * (lo + hi);
        for (int i = 0; i < 100; i++) {
            double f = eq.value(t) - target;
            if (f > 0) hi = t; else lo = t;
            double slope = eq.slope(t);
            double next = slope > 0 ? t - f / slope : lo - 1.0;
            if (!(next > lo && next < hi)) next = 0.5 * (lo + hi);
            if (Math.abs(next - t) < 1e-13) return next;
            t = next;
        }
        return t;
    }
}
