package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner VII (Hammer-Wagner) equal-area projection: the equatorial Lambert azimuthal equal-area
 * projection of (lambda/3, theta), sin(theta) = sin(65 deg) sin(phi), scaled. Its pole lines
 * are concave curves.
 * <pre>
 * D = 1 / sqrt((1 + cos(theta) * cos(lambda/3)) / 2)
 * x = 2.66723 * cos(theta) * sin(lambda/3) * D
 * y = 1.24104 * sin(theta) * D
 * </pre>
 * Inverse: with X = x / 2.66723, Y = y / 1.24104 and z = sqrt(1 - (X^2 + Y^2)/4),
 * sin(theta) = z * Y and lambda = 3 * atan2(z * X, 2 * z^2 - 1).
 */
public class Wagner7 extends ConcavePoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Wagner VII";
    /** Projection properties. */
    public static final int PROPERTIES = CONCAVE_POLE_LINE;

    private static final double CX = 2.66723;
    private static final double CY = 1.24104;
    private static final double SIN65 = Math.sin(toRadians(65.0));
    private static final double COS65 = Math.cos(toRadians(65.0));
    /** x of lambda = pi on the equator, where sin(pi/3) * D = 1. */
    private static final double WIDTH_FACTOR = CX;
    /** y of the pole line's ends (lambda = +-pi). */
    private static final double HEIGHT_FACTOR = CY * SIN65 / Math.sqrt((1 + COS65 * 0.5) / 2);

    public Wagner7(int width, int height)
    { this(width, height, 0, 0); }

    public Wagner7(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public Wagner7(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public Wagner7(int width, int height, int xmargin, int ymargin)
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
        double thirdLambda = lon2LambdaRad(lon) / 3;
        double sinT = SIN65 * Math.sin(toRadians(lat));
        double cosT = Math.sqrt(1 - sinT * sinT);
        double d = 1 / Math.sqrt((1 + cosT * Math.cos(thirdLambda)) / 2);
        double x = CX * cosT * Math.sin(thirdLambda) * d;
        double y = CY * sinT * d;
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
        double bx = x / CX, by = y / CY;
        double z2 = 1 - (bx * bx + by * by) / 4;
        if (z2 < 0) return null;
        double z = Math.sqrt(z2);
        double sinPhi = z * by / SIN65;
        double lambdaRad = 3 * Math.atan2(z * bx, 2 * z2 - 1);
        // On the pole lines |sinPhi| is 1, give or take rounding.
        if (Math.abs(sinPhi) > 1 + 1e-12 || Math.abs(lambdaRad) > Math.PI) return null;
        return new double[] {lambdaRad, Math.asin(Math.max(-1.0, Math.min(1.0, sinPhi)))};
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();
        for (int iy = 0; iy < rmax_.height; iy++) {
            for (int ix = 0; ix < rmax_.width; ix++) {
                double[] lp = solvePoint((ix + 0.5) * oneOverRS_, (iy + 0.5) * oneOverRS_);
                // Above the pole's centre a row enters the map only further out: keep going.
                if (lp == null) continue;
                setQSymmetricPoints(ix, iy, toDegrees(lp[0]), toDegrees(lp[1]));
            }
        }
        needsUpdate_ = false;
    }
}
