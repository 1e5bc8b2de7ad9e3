package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Hammer (Hammer-Aitoff) equal-area projection: the equatorial Lambert azimuthal equal-area
 * projection of the hemisphere (lambda/2, phi), stretched to twice its width.
 * <pre>
 * d = sqrt(1 + cos(phi) * cos(lambda/2))
 * x = 2 * sqrt(2) * cos(phi) * sin(lambda/2) / d
 * y = sqrt(2) * sin(phi) / d
 * </pre>
 * Inverse: with z = sqrt(1 - (x/4)^2 - (y/2)^2), lambda = 2 * atan2(z * x / 2, 2 * z^2 - 1)
 * and phi = asin(z * y).
 */
public class Hammer extends EllipseProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Hammer";
    /** Projection properties. */
    public static final int PROPERTIES = 0;

    private static final double SQRT2 = Math.sqrt(2.0);
    /** The outline is an ellipse: x = +-2 sqrt(2) on the equator, y = +-sqrt(2) at the poles. */
    private static final double WIDTH_FACTOR = 2 * SQRT2;
    private static final double HEIGHT_FACTOR = SQRT2;

    public Hammer(int width, int height)
    { this(width, height, 0, 0); }

    public Hammer(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public Hammer(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public Hammer(int width, int height, int xmargin, int ymargin)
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
        if (Math.abs(lat) > 90.0) return null;
        double halfLambda = lon2LambdaRad(lon) / 2;
        double phiRad = toRadians(lat);
        double d = Math.sqrt(1 + Math.cos(phiRad) * Math.cos(halfLambda));
        double x = 2 * SQRT2 * Math.cos(phiRad) * Math.sin(halfLambda) / d;
        double y = SQRT2 * Math.sin(phiRad) / d;
        return new Point2D.Double(dstCenter_.x + x * rS_, dstCenter_.y - y * rS_);
    }

    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        return pointTransformXY2LL(xx, yy);
    }

    /** (lambda, phi) in radians of (x, y) in sphere units, or null outside the ellipse. */
    @Override
    protected double[] solvePoint(double x, double y)
    {
        double z2 = 1 - x * x / 16 - y * y / 4;
        // 2 z^2 - 1 < 0 is the far side of the edge meridians, outside the ellipse; the poles
        // give 0, which rounding may push just below.
        if (2 * z2 - 1 < -1e-12) return null;
        double z = Math.sqrt(z2);
        return new double[] {2 * Math.atan2(z * x / 2, Math.max(0.0, 2 * z2 - 1)),
                             Math.asin(Math.max(-1.0, Math.min(1.0, z * y)))};
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        fillInverseArrayByPoints(false);
    }
}
