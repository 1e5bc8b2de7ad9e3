package gov.nasa.giss.map.proj;

/**
 * Base for projections symmetric about the central meridian only (e.g. conic projections): the
 * inverse array is computed for the eastern half and mirrored into the western half with
 * {@link #setBiSymmetricPoints(int, int, double, double)}.
 */
public abstract class BiSymmetricProjection extends AbstractProjection {

    /** @see AbstractProjection#AbstractProjection(String, int, int, int, int, int, double, double) */
    public BiSymmetricProjection(String name, int properties, int width, int height,
                                 int xmargin, int ymargin, double wf, double hf) {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /**
     * Stores one solved cell of the eastern half and its mirror image. With cx the integer centre
     * column, the cell sampled at ix + 0.5 pixels right of the centre in image row py sets
     * (cx+ix, py) to (copLon_ + lonDeg, latDeg) and (cx-1-ix, py) to (copLon_ - lonDeg, latDeg).
     *
     * @param ix pixels right of the centre, from 0
     * @param py the image row
     * @param lonDeg longitude offset from the centre in degrees, &gt;= 0
     * @param latDeg latitude in degrees
     */
    protected void setBiSymmetricPoints(int ix, int py, double lonDeg, double latDeg) {
        int cx = (int) dstCenter_.x;
        setInversePoint(cx + ix, py, copLon_ + lonDeg, latDeg);
        setInversePoint(cx - 1 - ix, py, copLon_ - lonDeg, latDeg);
    }
}
