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
}
