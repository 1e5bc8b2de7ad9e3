package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Class used for transforming between (Earth) Lon/Lat coordinates and XY coordinates
* using the Canters Polyconic 1989 f9 projection.
*/
public class CantersPolyconic1989f9 extends ConcavePoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Canters Polyconic 1989-f9";
    /** Projection properties. */
    public static final int PROPERTIES = CONCAVE_POLE_LINE;
    
    /**
     * Polynomial coefficients: x = lambda*(CX1 + phi^2*(CX2 + CX3*lambda^2 + CX4*phi^2)), y =
     * phi*(CY1 + lambda^2*(CY2 + CY3*lambda^2 + CY4*phi^2)).
     */
    private static final double CX1 = 0.9305;
    private static final double CX2 = -0.1968;
    private static final double CX3 = -0.0067;
    private static final double CX4 = 0.0076;
    private static final double CY1 = 0.9305;
    private static final double CY2 = 0.0394;
    private static final double CY3 = 0.0005;
    private static final double CY4 = -0.0115;
    
    // used for widthFactor_ and heightFactor_, for quad axes
    private static final double WIDTH_FACTOR = 2.9232519641653023;
    /**
     * y at the corner lambda = pi, phi = pi/2, about 1.709 against 1.462 at the central pole, so
     * the pole line is higher at the edges.
     */
    private static final double HEIGHT_FACTOR = 1.709051257002036;
    /**
     * Constructor with integer width and height of projection.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     */
    public CantersPolyconic1989f9(int width, int height)
    { this(width, height, 0, 0); }

    /**
     * Constructor with dimensions of projection and margin.
     * @param size size in pixels of projection rectangle
     * @param margin horizontal and vertical margin
     */
    public CantersPolyconic1989f9(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /**
     * Constructor with integer width and height of projection, and integer marginal
     * width and height.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     * @param xmargin horizontal margin
     * @param ymargin vertical margin
     */
    public CantersPolyconic1989f9(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    /**
     * transform coordinates from lon/lat (Degrees) to x/y
     * @param lon longitude
     * @param lat latitude
     * @return x-y coordinates
     */
    @Override
    public Point2D.Double transformLL2XY(double lon, double lat)
    {
        if (Math.abs(lat)>90.0D) return null;

        double lambdaRad = lon2LambdaRad(lon);
        double lambdaRad2 = lambdaRad*lambdaRad;
        double phiRad = toRadians(lat);
        double phiRad2 = phiRad*phiRad;

        // Horner form of the polynomials described above.
        double xp = lambdaRad * (CX1 + phiRad2 * (CX2 + lambdaRad2*CX3 + phiRad2*CX4)) ;
        double yp = phiRad * (CY1 + lambdaRad2 * (CY2 + lambdaRad2*CY3 + phiRad2*CY4)) ;

        // Calculate the point in the desired location
        return 
            new Point2D.Double(dstCenter_.x + xp * rS_,
                               dstCenter_.y - yp * rS_);
    }

    /**
     * transform coordinates from x/y to lon/lat (Degrees)
     * @param xx x-coordinate
     * @param yy y-coordinate
     * @return lon-lat coordinates, or null off the map
     */
    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        double x = xx - dstCenter_.x;
        double y = dstCenter_.y - yy;

        if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height) return null;

        // The polynomials are odd in lambda and in phi: solve in the first quadrant and restore
        // the signs.
        final double xOverRS = Math.abs(x) * oneOverRS_;
        final double yOverRS = Math.abs(y) * oneOverRS_;
        double[] lp = {xOverRS/CX1, Math.min(yOverRS/CY1, (Math.PI/2)-0.00001)};

        if (!solve(xOverRS, yOverRS, lp)) return null;
        double lambdaRad = lp[0];
        double phiRad = lp[1];
        if (lambdaRad > Math.PI || phiRad > Math.PI/2 || lambdaRad < -1E-9 || phiRad < -1E-9) return null;
        lambdaRad = Math.max(0.0, lambdaRad);
        phiRad = Math.max(0.0, phiRad);

        double lambda = toDegrees(x < 0 ? -lambdaRad : lambdaRad);
        double phi = toDegrees(y < 0 ? -phiRad : phiRad);
        return new PointLL(copLon_ + lambda, phi);
    }

    /**
     * Two-variable Newton solve for (lambda, phi) such that the forward polynomials give
     * (xOverRS, yOverRS).
     * @param xOverRS x offset from the centre in units of rS_
     * @param yOverRS y offset from the centre (up) in units of rS_
     * @param lp in: the starting guess {lambda, phi} in radians; out: the solution
     * @return whether the solve converged (both steps under 1e-10 rad within 25 steps)
     */
    private static boolean solve(double xOverRS, double yOverRS, double[] lp)
    {
        double lambdaRad = lp[0];
        double phiRad = lp[1];
        boolean converged = false;
        for (int iter=0; iter<25; iter++)
        {
            double phiRad2 = phiRad*phiRad;
            double lambdaRad2 = lambdaRad*lambdaRad;
            double deltaX = lambdaRad * (CX1 + phiRad2 * (CX2 + CX3*lambdaRad2 + CX4*phiRad2)) - xOverRS; 
            double deltaY = phiRad * (CY1 + lambdaRad2 * (CY2 + CY3*lambdaRad2 + CY4*phiRad2)) - yOverRS;

            // a11 = dx/dphi, a12 = dx/dlambda, a21 = dy/dphi, a22 = dy/dlambda.
            double a11 = lambdaRad*phiRad*(CX2*2 + CX3*2*lambdaRad2 + CX4*4*phiRad2);
            double a12 = CX1 + phiRad2*(CX2 + CX3*3*lambdaRad2 + CX4*phiRad2);

            double a21 = CY1 + lambdaRad2 * (CY2 + CY3*lambdaRad2 + CY4*3*phiRad2);
            double a22 = phiRad*lambdaRad*(CY2*2 + CY3*4*lambdaRad2 + CY4*2*phiRad2);

            // The 2x2 linear system is solved by Cramer's rule.
            double div = a11*a22-a12*a21;
            double deltaPhi = (deltaX*a22 - deltaY*a12)/div;
            double deltaLambda = (deltaY*a11 - deltaX*a21)/div;

            phiRad -= deltaPhi;
            lambdaRad -= deltaLambda;
            if (Double.isNaN(phiRad) || Double.isNaN(lambdaRad)) break;
            if (Math.abs(deltaPhi) < 1E-10D && Math.abs(deltaLambda) < 1E-10D)
            {
                converged = true;
                break;
            }
        }
        lp[0] = lambdaRad;
        lp[1] = phiRad;
        return converged;
    }

    /**
     * Update the inverse array for XY -> lon/lat, used for interpolation.
     */
    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();

        double[] lp = new double[2];

        for (int iy = 0; iy < rmax_.height; iy++)
        {
            final double y = iy + 0.5D;
            final double yOverRS = y * oneOverRS_;
            // Start guess from the linear term alone, capped just below pi/2.
            lp[1] = Math.min(yOverRS/CY1, ((Math.PI/2)-0.00001));

            // lambda restarts at 0 for each row, while phi carries over from the previous column
            // as the next start.
            lp[0] = 0.0D;
            for (int ix = 0; ix < rmax_.width; ix++)
            {
                final double x = ix + 0.5D;
                final double xOverRS = x * oneOverRS_; 

                boolean ok = solve(xOverRS, yOverRS, lp);
                if (!ok)
                {
                    // Retry from the linear guess before giving up on this pixel.
                    lp[0] = xOverRS/CX1;
                    lp[1] = Math.min(yOverRS/CY1, ((Math.PI/2)-0.00001));
                    ok = solve(xOverRS, yOverRS, lp);
                }
                // A point beyond the outer meridian ends the row.
                if (ok && lp[0] > Math.PI) break;
                // Above the pole line: off the map. The pole line is concave (higher at the
                // edges), so pixels farther along the row may still be on it.
                if (!ok || lp[1] > Math.PI/2 || lp[1] < 0 || lp[0] < 0)
                {
                    lp[0] = xOverRS/CX1;
                    lp[1] = Math.min(yOverRS/CY1, ((Math.PI/2)-0.00001));
                    continue;
                }

                setQSymmetricPoints(ix, iy, toDegrees(lp[0]), toDegrees(lp[1]));
            }
        }
        needsUpdate_ = false;
    }
}
