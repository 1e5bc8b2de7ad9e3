package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Eckert-Greifendorff equal-area projection: the equatorial Lambert azimuthal equal-area
 * projection of (lambda/4, phi), stretched to four times its width. The poles are points.
 * <pre>
 * d = sqrt(1 + cos(phi) * cos(lambda/4))
 * x = 4 * sqrt(2) * cos(phi) * sin(lambda/4) / d
 * y = sqrt(2) * sin(phi) / d
 * </pre>
 * Inverse: with z = sqrt(1 - (x/8)^2 - (y/2)^2), lambda = 4 * atan2(z * x / 4, 2 * z^2 - 1)
 * and phi = asin(z * y).
 */
public class EckertGreifendorff extends PointPoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Eckert-Greifendorff";
    /** Projection properties. */
    public static final int PROPERTIES = 0;

    private static final double SQRT2 = Math.sqrt(2.0);
    /** x of lambda = pi on the equator: 4 * sqrt(2) * sin(pi/4) / sqrt(1 + cos(pi/4)). */
    private static final double WIDTH_FACTOR = 4 / Math.sqrt(1 + Math.cos(Math.PI / 4));
    /** y at the poles. */
    private static final double HEIGHT_FACTOR = SQRT2;

    public EckertGreifendorff(int width, int height)
    { this(width, height, 0, 0); }

    public EckertGreifendorff(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public EckertGreifendorff(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public EckertGreifendorff(int width, int height, int xmargin, int ymargin)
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
        double quarterLambda = lon2LambdaRad(lon) / 4;
        double phiRad = toRadians(lat);
        double d = Math.sqrt(1 + Math.cos(phiRad) * Math.cos(quarterLambda));
        double x = 4 * SQRT2 * Math.cos(phiRad) * Math.sin(quarterLambda) / d;
        double y = SQRT2 * Math.sin(phiRad) / d;
        return new Point2D.Double(dstCenter_.x + x * rS_, dstCenter_.y - y * rS_);
    }

    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        return pointTransformXY2LL(xx, yy);
    }

    /** (lambda, phi) in radians of (x, y) in sphere units, or null off the map. */
    @Override
    protected double[] solvePoint(double x, double y)
    {
        double z2 = 1 - x * x / 64 - y * y / 4;
        if (z2 < 0) return null;
        double z = Math.sqrt(z2);
        double lambdaRad = 4 * Math.atan2(z * x / 4, 2 * z2 - 1);
        if (Math.abs(lambdaRad) > Math.PI) return null;
        return new double[] {lambdaRad, Math.asin(Math.max(-1.0, Math.min(1.0, z * y)))};
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        fillInverseArrayByPoints(false);
    }
}
