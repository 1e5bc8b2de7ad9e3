package gov.nasa.giss.map.proj;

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
