package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Van der Grinten I projection: the whole sphere in a circle of radius pi, with the forward and
 * the closed-form inverse of Snyder's working manual. Forward, with theta = asin|2 phi / pi|:
 * <pre>
 * A = |pi/lambda - lambda/pi| / 2,  G = cos(theta) / (sin(theta) + cos(theta) - 1)
 * P = G * (2 / sin(theta) - 1),     Q = A^2 + G
 * x = +-pi * (A (G - P^2) + sqrt(A^2 (G - P^2)^2 - (P^2 + A^2)(G^2 - P^2))) / (P^2 + A^2)
 * y = +-pi * (P Q - A sqrt((A^2 + 1)(P^2 + A^2) - Q^2)) / (P^2 + A^2)
 * </pre>
 * with x = lambda, y = 0 on the equator and x = 0, y = +-pi tan(theta/2) on the central
 * meridian and at the poles.
 */
public class VanDerGrinten1 extends EllipseProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Van der Grinten I";
    /** Projection properties. */
    public static final int PROPERTIES = 0;

    /** The outline is a circle of radius pi. */
    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI;

    public VanDerGrinten1(int width, int height)
    { this(width, height, 0, 0); }

    public VanDerGrinten1(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public VanDerGrinten1(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public VanDerGrinten1(int width, int height, int xmargin, int ymargin)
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
        double lambdaRad = lon2LambdaRad(lon);
        double phiRad = toRadians(lat);
        double x = 0.0, y = 0.0;
        double theta = Math.asin(Math.min(1.0, Math.abs(2 * phiRad / Math.PI)));
        if (Math.abs(phiRad) < 1e-10) {
            x = lambdaRad;
        } else if (Math.abs(lambdaRad) < 1e-10 || Math.abs(phiRad) > Math.PI / 2 - 1e-10) {
            y = Math.PI * Math.tan(theta / 2);
        } else {
            double a = 0.5 * Math.abs(Math.PI / lambdaRad - lambdaRad / Math.PI);
            double a2 = a * a;
            double sinT = Math.sin(theta), cosT = Math.cos(theta);
            double g = cosT / (sinT + cosT - 1);
            double p = g * (2 / sinT - 1);
            double p2 = p * p;
            double q = a2 + g;
            double p2a2 = p2 + a2;
            double gp = g - p2;
            x = Math.PI * (a * gp + Math.sqrt(Math.max(0.0, a2 * gp * gp - p2a2 * (g * g - p2)))) / p2a2;
            y = Math.PI * (p * q - a * Math.sqrt(Math.max(0.0, (a2 + 1) * p2a2 - q * q))) / p2a2;
            if (lambdaRad < 0) x = -x;
        }
        if (phiRad < 0) y = -y;
        return new Point2D.Double(dstCenter_.x + x * rS_, dstCenter_.y - y * rS_);
    }

    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        return pointTransformXY2LL(xx, yy);
    }

    /** (lambda, phi) in radians of (x, y) in sphere units, or null outside the circle. */
    @Override
    protected double[] solvePoint(double x, double y)
    {
        double bx = x / Math.PI, by = y / Math.PI;
        double bx2 = bx * bx, by2 = by * by, r2 = bx2 + by2;
        // The edge meridians lie on the circle r2 = 1, give or take rounding.
        if (r2 > 1 + 1e-12) return null;
        if (r2 < 1e-24) return new double[] {0.0, 0.0};
        double c1 = -Math.abs(by) * (1 + r2);
        double c2 = c1 - 2 * by2 + bx2;
        double c3 = -2 * c1 + 1 + 2 * by2 + r2 * r2;
        double d = by2 / c3 + (2 * c2 * c2 * c2 / (c3 * c3 * c3) - 9 * c1 * c2 / (c3 * c3)) / 27;
        double a1 = (c1 - c2 * c2 / (3 * c3)) / c3;
        double m1 = 2 * Math.sqrt(-a1 / 3);
        // Rounding can push the argument just past -1 on the equator.
        double t1 = Math.acos(Math.max(-1.0, Math.min(1.0, 3 * d / (a1 * m1)))) / 3;
        double phiRad = Math.PI * (-m1 * Math.cos(t1 + Math.PI / 3) - c2 / (3 * c3));
        if (by < 0) phiRad = -phiRad;
        double lambdaRad = (bx == 0) ? 0.0 : Math.PI * (r2 - 1
            + Math.sqrt(Math.max(0.0, 1 + 2 * (bx2 - by2) + r2 * r2))) / (2 * bx);
        return new double[] {Math.max(-Math.PI, Math.min(Math.PI, lambdaRad)),
                             Math.max(-Math.PI / 2, Math.min(Math.PI / 2, phiRad))};
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        fillInverseArrayByPoints(false);
    }
}
