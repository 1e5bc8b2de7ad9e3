package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Winkel I projection: the mean of the equirectangular projection with standard parallels
 * +-phi1 and the sinusoidal projection, with Winkel's phi1 = acos(2/pi) (50 deg 28').
 * <pre>
 * x = lambda * (cos(phi1) + cos(phi)) / 2
 * y = phi
 * </pre>
 */
public class Winkel1 extends FlatPoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Winkel I";
    /** Projection properties. */
    public static final int PROPERTIES = PSEUDOCYLINDRICAL;

    /** cos(phi1) = 2/pi. */
    private static final double COS_PHI1 = 2 / Math.PI;
    /** x of lambda = pi on the equator, y of the poles. */
    private static final double WIDTH_FACTOR = Math.PI * (COS_PHI1 + 1) / 2;
    /**
     * y = phi, so the poles sit at pi/2.
     */
    private static final double HEIGHT_FACTOR = Math.PI / 2;

    public Winkel1(int width, int height)
    { this(width, height, 0, 0); }

    public Winkel1(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public Winkel1(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public Winkel1(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    public static String getProjectionName() { return PROJECTION_NAME; }

    public static boolean isAzimuthal() { return false; }

    public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

    @Override
    public Point2D.Double transformLL2XY(double lon, double lat)
    {
        // Points beyond a pole get no pixel.
        if (Math.abs(lat) > 90.0) return null;
        double phiRad = toRadians(lat);
        // At 60 degrees and lambda = pi: (0.6366 + 0.5) / 2 * pi, about 1.785.
        double x = lon2LambdaRad(lon) * (COS_PHI1 + Math.cos(phiRad)) / 2;
        return new Point2D.Double(dstCenter_.x + x * rS_, dstCenter_.y - phiRad * rS_);
    }

    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        // Screen y grows downward, so the offset is taken from the center minus yy.
        double phiRad = (dstCenter_.y - yy) * oneOverRS_;
        if (Math.abs(phiRad) > Math.PI / 2) return null;
        // With |phi| <= pi/2, cos(phi) >= 0, so the divisor is at least 2/pi and never zero.
        double lambdaRad = 2 * (xx - dstCenter_.x) * oneOverRS_ / (COS_PHI1 + Math.cos(phiRad));
        if (Math.abs(lambdaRad) > Math.PI) return null;
        return new PointLL(copLon_ + toDegrees(lambdaRad), toDegrees(phiRad));
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();
        for (int iy = 0; iy < rmax_.height; iy++) {
            double phiRad = (iy + 0.5) * oneOverRS_;
            // phi grows with iy, so the first row past the pole ends the loop.
            if (phiRad > Math.PI / 2) break;
            // The x-to-lambda factor depends only on phi, so it is computed once per row.
            double scale = 2 * oneOverRS_ / (COS_PHI1 + Math.cos(phiRad));
            for (int ix = 0; ix < rmax_.width; ix++) {
                double lambdaRad = (ix + 0.5) * scale;
                // lambda grows with ix, so the first pixel past the edge ends the row.
                if (lambdaRad > Math.PI) break;
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
            }
        }
        // Marked current only after every row is filled.
        needsUpdate_ = false;
    }
}
