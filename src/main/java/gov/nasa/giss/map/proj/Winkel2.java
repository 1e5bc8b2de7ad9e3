package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Winkel II projection: the mean of the equirectangular projection with standard parallels
 * +-phi1 (Winkel's phi1 = acos(2/pi), 50 deg 28') and the Mollweide projection scaled to the
 * same equator.
 * <pre>
 * 2 theta + sin(2 theta) = pi * sin(phi)
 * x = lambda * (cos(theta) + cos(phi1)) / 2
 * y = pi/4 * sin(theta) + phi/2
 * </pre>
 * theta and, in the inverse, phi (y grows with phi) are found by Newton iteration; lambda then
 * follows from x.
 */
public class Winkel2 extends FlatPoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Winkel II";
    /** Projection properties. */
    public static final int PROPERTIES = PSEUDOCYLINDRICAL;

    /** cos(phi1) = 2/pi. */
    private static final double COS_PHI1 = 2 / Math.PI;
    /** x of lambda = pi on the equator, y of the poles (pi/4 + pi/4). */
    private static final double WIDTH_FACTOR = Math.PI * (1 + COS_PHI1) / 2;
    private static final double HEIGHT_FACTOR = Math.PI / 2;

    public Winkel2(int width, int height)
    { this(width, height, 0, 0); }

    public Winkel2(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public Winkel2(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public Winkel2(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    public static String getProjectionName() { return PROJECTION_NAME; }

    public static boolean isAzimuthal() { return false; }

    public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

    /** The Mollweide angle theta of phi (radians), by Newton iteration on 2 theta. */
    private static double theta(double phiRad)
    {
        if (Math.abs(phiRad) >= Math.PI / 2) return phiRad;
        double k = Math.PI * Math.sin(phiRad);
        double t = phiRad;
        for (int iter = 0; iter < 50; iter++) {
            double dt = (t + Math.sin(t) - k) / (1 + Math.cos(t));
            t -= dt;
            if (Math.abs(dt) < 1e-13) break;
        }
        return t / 2;
    }

    @Override
    public Point2D.Double transformLL2XY(double lon, double lat)
    {
        if (Math.abs(lat) > 90.0) return null;
        double phiRad = toRadians(lat);
        double theta = theta(phiRad);
        double x = lon2LambdaRad(lon) * (Math.cos(theta) + COS_PHI1) / 2;
        double y = Math.PI / 4 * Math.sin(theta) + phiRad / 2;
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
        if (Math.abs(y) > Math.PI / 2) return null;
        double phiRad = y;
        double theta = theta(phiRad);
        for (int iter = 0; iter < 50; iter++) {
            // dy/dphi = pi/4 cos(theta) dtheta/dphi + 1/2, dtheta/dphi = pi cos(phi) / (4 cos^2(theta)).
            double c = Math.cos(theta);
            double dy = (c > 1e-12) ? Math.PI * Math.PI * Math.cos(phiRad) / (16 * c) + 0.5 : 0.5;
            double dPhi = (Math.PI / 4 * Math.sin(theta) + phiRad / 2 - y) / dy;
            phiRad = Math.max(-Math.PI / 2, Math.min(Math.PI / 2, phiRad - dPhi));
            theta = theta(phiRad);
            if (Math.abs(dPhi) < 1e-13) break;
        }
        double lambdaRad = 2 * x / (Math.cos(theta) + COS_PHI1);
        if (Math.abs(lambdaRad) > Math.PI) return null;
        return new double[] {lambdaRad, phiRad};
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        fillInverseArrayByPoints(false);
    }
}
