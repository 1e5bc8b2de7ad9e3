package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Raisz Armadillo projection: the globe drawn on a torus seen in an oblique orthographic view,
 * tilted by phi0 = 20 degrees. With K = (1 + sin(phi0) - cos(phi0)) / 2, which centres the map:
 * <pre>
 * x = (1 + cos(phi)) * sin(lambda/2)
 * y = K + sin(phi) * cos(phi0) - (1 + cos(phi)) * sin(phi0) * cos(lambda/2)
 * </pre>
 * Only the near side shows: phi &gt;= -atan(cos(lambda/2) / tan(phi0)), the limb, where the
 * Jacobian vanishes; the far south is hidden. The north pole is a curve, and the outline is that
 * curve, the edge meridians from the pole to the equator and the limb. The inverse has no closed
 * form and is found by Newton iteration.
 */
public class RaiszArmadillo extends BiSymmetricProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Raisz Armadillo";
    /** Projection properties. */
    public static final int PROPERTIES = 0;

    private static final double SIN_PHI0 = Math.sin(toRadians(20.0));
    private static final double COS_PHI0 = Math.cos(toRadians(20.0));
    private static final double TAN_PHI0 = SIN_PHI0 / COS_PHI0;
    private static final double TERMK = (1 + SIN_PHI0 - COS_PHI0) / 2;
    /** x of lambda = pi on the equator. */
    private static final double WIDTH_FACTOR = 2.0;
    /** y of the pole curve's ends, K + cos(phi0); the limb's lowest point is its mirror image. */
    private static final double HEIGHT_FACTOR = TERMK + COS_PHI0;

    public RaiszArmadillo(int width, int height)
    { this(width, height, 0, 0); }

    public RaiszArmadillo(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /** The constructor that ProjectionFactory calls. */
    public RaiszArmadillo(Integer width, Integer height, Integer xmargin, Integer ymargin)
    { this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue()); }

    public RaiszArmadillo(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    public static String getProjectionName() { return PROJECTION_NAME; }

    public static boolean isAzimuthal() { return false; }

    public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

    /** The forward transform in sphere units, near side or not. */
    private static void project(double lambdaRad, double phiRad, double[] xy)
    {
        double a = 1 + Math.cos(phiRad);
        xy[0] = a * Math.sin(lambdaRad / 2);
        xy[1] = TERMK + Math.sin(phiRad) * COS_PHI0 - a * SIN_PHI0 * Math.cos(lambdaRad / 2);
    }

    /** The latitude of the limb at lambda (radians). */
    private static double limb(double lambdaRad)
    {
        return -Math.atan(Math.cos(lambdaRad / 2) / TAN_PHI0);
    }

    @Override
    public Point2D.Double transformLL2XY(double lon, double lat)
    {
        if (Math.abs(lat) > 90.0) return null;
        double lambdaRad = lon2LambdaRad(lon);
        double phiRad = toRadians(lat);
        if (phiRad < limb(lambdaRad) - 1e-9) return null;
        double[] xy = new double[2];
        project(lambdaRad, phiRad, xy);
        return new Point2D.Double(dstCenter_.x + xy[0] * rS_, dstCenter_.y - xy[1] * rS_);
    }

    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        double x = (xx - dstCenter_.x) * oneOverRS_;
        double[] lp = {Math.PI / 2 * x, 0.0};
        if (!inverse(x, (dstCenter_.y - yy) * oneOverRS_, lp)) return null;
        return new PointLL(copLon_ + toDegrees(lp[0]), toDegrees(lp[1]));
    }

    /**
     * Solves for (lambda, phi) from the start in lp; true when the solution is on the near side.
     */
    private static boolean inverse(double x, double y, double[] lp)
    {
        if (Math.abs(x) > WIDTH_FACTOR || Math.abs(y) > HEIGHT_FACTOR) return false;
        return newtonInverse(RaiszArmadillo::project, x, y, lp) && lp[1] >= limb(lp[0]) - 1e-9;
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();
        double[] lp = new double[2];
        for (int py = 0; py < dstSize_.height; py++) {
            double y = (dstCenter_.y - py - 0.5) * oneOverRS_;
            boolean warm = false;
            for (int ix = 0; ix < rmax_.width; ix++) {
                double x = (ix + 0.5) * oneOverRS_;
                // Each pixel starts from its left neighbour's solution when there is one.
                if (!warm) {
                    lp[0] = Math.PI / 2 * x;
                    lp[1] = 0.0;
                }
                warm = inverse(x, y, lp);
                if (warm) setBiSymmetricPoints(ix, py, toDegrees(lp[0]), toDegrees(lp[1]));
            }
        }
        needsUpdate_ = false;
    }

    /** Draws the pole curve, the edge meridians down to the equator and the limb. */
    @Override
    public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
    {
        if (g == null || stroke == null || color == null) return;
        GeneralPath gp = new GeneralPath();
        appendParallel(gp, 90.0, copLon_ - 180.0, copLon_ + 180.0, false);
        appendMeridian(gp, copLon_ + 180.0, 90.0, 0.0, true);
        double[] xy = new double[2];
        for (int i = 180; i >= -180; i--) {
            double lambdaRad = toRadians(i);
            project(lambdaRad, limb(lambdaRad), xy);
            gp.lineTo((float) (dstCenter_.x + xy[0] * rS_), (float) (dstCenter_.y - xy[1] * rS_));
        }
        appendMeridian(gp, copLon_ - 180.0, 0.0, 90.0, true);
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(gp);
    }
}
