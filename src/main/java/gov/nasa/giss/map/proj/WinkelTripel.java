package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Winkel Tripel projection: the mean of the equirectangular projection with standard parallels
 * +-phi1 (Winkel's phi1 = acos(2/pi), 50 deg 28') and the Aitoff projection.
 * <pre>
 * alpha = acos(cos(phi) * cos(lambda/2))
 * x = (lambda * cos(phi1) + 2 * cos(phi) * sin(lambda/2) * alpha / sin(alpha)) / 2
 * y = (phi + sin(phi) * alpha / sin(alpha)) / 2
 * </pre>
 * The inverse has no closed form and is found by Newton iteration.
 */
public class WinkelTripel extends FlatPoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Winkel Tripel";
    /** Projection properties. */
    public static final int PROPERTIES = 0;

    /** cos(phi1) = 2/pi. */
    private static final double COS_PHI1 = 2 / Math.PI;
    /** x of lambda = pi on the equator, (2 + pi)/2; y of the poles, pi/2. */
    private static final double WIDTH_FACTOR = (Math.PI * COS_PHI1 + Math.PI) / 2;
    private static final double HEIGHT_FACTOR = Math.PI / 2;

    public WinkelTripel(int width, int height)
    { this(width, height, 0, 0); }

    public WinkelTripel(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public WinkelTripel(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public WinkelTripel(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    public static String getProjectionName() { return PROJECTION_NAME; }

    public static boolean isAzimuthal() { return false; }

    public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

    /** The forward transform in sphere units. */
    private static void project(double lambdaRad, double phiRad, double[] xy)
    {
        double cosPhi = Math.cos(phiRad);
        double alpha = Math.acos(Math.max(-1.0, Math.min(1.0, cosPhi * Math.cos(lambdaRad / 2))));
        // alpha / sin(alpha) tends to 1 at the centre.
        double k = (alpha < 1e-10) ? 1.0 : alpha / Math.sin(alpha);
        xy[0] = (lambdaRad * COS_PHI1 + 2 * cosPhi * Math.sin(lambdaRad / 2) * k) / 2;
        xy[1] = (phiRad + Math.sin(phiRad) * k) / 2;
    }

    @Override
    public Point2D.Double transformLL2XY(double lon, double lat)
    {
        if (Math.abs(lat) > 90.0) return null;
        double[] xy = new double[2];
        project(lon2LambdaRad(lon), toRadians(lat), xy);
        return new Point2D.Double(dstCenter_.x + xy[0] * rS_, dstCenter_.y - xy[1] * rS_);
    }

    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        double x = (xx - dstCenter_.x) * oneOverRS_, y = (dstCenter_.y - yy) * oneOverRS_;
        // Start from the equator's x = lambda * (cos(phi1) + 1) / 2.
        double[] lp = {2 * x / (COS_PHI1 + 1), y};
        if (!inverse(x, y, lp)) return null;
        return new PointLL(copLon_ + toDegrees(lp[0]), toDegrees(lp[1]));
    }

    /** Solves for (lambda, phi) from the start in lp; false off the map. */
    private static boolean inverse(double x, double y, double[] lp)
    {
        if (Math.abs(y) > Math.PI / 2) return false;
        lp[0] = Math.max(-Math.PI, Math.min(Math.PI, lp[0]));
        return newtonInverse(WinkelTripel::project, x, y, lp);
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();
        double[] lp = new double[2];
        for (int iy = 0; iy < rmax_.height; iy++) {
            // Each row starts on the central meridian, each pixel from its left neighbour.
            lp[0] = 0.0;
            lp[1] = (iy + 0.5) * oneOverRS_;
            for (int ix = 0; ix < rmax_.width; ix++) {
                // lambda grows along the row, so the first pixel past the edge ends it.
                if (!inverse((ix + 0.5) * oneOverRS_, (iy + 0.5) * oneOverRS_, lp)) break;
                setQSymmetricPoints(ix, iy, toDegrees(lp[0]), toDegrees(lp[1]));
            }
        }
        needsUpdate_ = false;
    }
}
