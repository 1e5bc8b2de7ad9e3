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

    /** Iterations after which {@link #solveNewton} gives up and returns its last estimate. */
    private static final int NEWTON_MAX_ITERATIONS = 100;
    /** {@link #solveNewton} stops when a step is smaller than this. */
    private static final double NEWTON_TOLERANCE = 1e-13;

    /**
     * An equation g(t) = target in one unknown, e.g. the auxiliary angle of Mollweide, Eckert IV
     * and VI, for {@link #solveNewton}.
     */
    protected interface NewtonFunction {
        /** @return g(t) */
        double value(double t);

        /** @return g'(t) */
        double derivative(double t);
    }

    /**
     * Shared Newton iteration: solves g(t) = target for t in [lo, hi], g increasing there. A step
     * that would leave the interval (or a zero derivative, e.g. at a pole) goes halfway to the
     * bound instead, so the iteration stays in the interval and also reaches a root on a bound.
     *
     * @param g the function and its derivative
     * @param target the right-hand side
     * @param t0 the first estimate, in [lo, hi]
     * @param lo lower bound of t
     * @param hi upper bound of t
     * @return t, to about 1e-13
     */
    protected static double solveNewton(NewtonFunction g, double target, double t0, double lo, double hi) {
        double t = t0;
        for (int i = 0; i < NEWTON_MAX_ITERATIONS; i++) {
            double r = g.value(t) - target;
            if (r == 0) return t;
            double next = t - r / g.derivative(t);
            if (!(next > lo)) next = 0.5 * (t + lo);
            else if (!(next < hi)) next = 0.5 * (t + hi);
            if (Math.abs(next - t) < NEWTON_TOLERANCE) return next;
            t = next;
        }
        return t;
    }
}
