package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Aitoff projection: the equatorial azimuthal equidistant projection of the hemisphere
 * (lambda/2, phi), stretched to twice its width.
 * <pre>
 * alpha = acos(cos(phi) * cos(lambda/2))
 * x = 2 * cos(phi) * sin(lambda/2) * alpha / sin(alpha)
 * y = sin(phi) * alpha / sin(alpha)
 * </pre>
 * The inverse is the azimuthal equidistant one: with c = sqrt((x/2)^2 + y^2),
 * phi = asin(y * sin(c) / c) and lambda = 2 * atan2(x/2 * sin(c), c * cos(c)).
 */
public class Aitoff extends EllipseProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Aitoff";
    /** Projection properties. */
    public static final int PROPERTIES = 0;

    /** The outline is an ellipse: x = +-pi on the equator, y = +-pi/2 at the poles. */
    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI / 2;

    public Aitoff(int width, int height)
    { this(width, height, 0, 0); }

    public Aitoff(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public Aitoff(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public Aitoff(int width, int height, int xmargin, int ymargin)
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
        double alpha = Math.acos(Math.cos(phiRad) * Math.cos(halfLambda));
        // alpha / sin(alpha) tends to 1 at the centre.
        double k = (alpha < 1e-10) ? 1.0 : alpha / Math.sin(alpha);
        double x = 2 * Math.cos(phiRad) * Math.sin(halfLambda) * k;
        double y = Math.sin(phiRad) * k;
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
        double halfX = x / 2;
        double c = Math.sqrt(halfX * halfX + y * y);
        if (c > Math.PI / 2) return null;
        if (c < 1e-10) return new double[] {x, y};
        double sinC = Math.sin(c);
        double phiRad = Math.asin(Math.max(-1.0, Math.min(1.0, y * sinC / c)));
        return new double[] {2 * Math.atan2(halfX * sinC, c * Math.cos(c)), phiRad};
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        fillInverseArrayByPoints(false);
    }
}
