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
    public static final int PROPERTIES = 16;
    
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
     * @return lon-lat coordinates
     */
    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        throw new RuntimeException("Method not implemented");
    }

    /**
     * Update the inverse array for XY -> lon/lat, used for interpolation.
     */
    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();

        double phiRad;
        double lambdaRad;
        
        for (int iy = 0; iy < rmax_.height; iy++)
        {
            final double y = iy + 0.5D;
            final double yOverRS = y * oneOverRS_;
            // Start guess from the linear term alone, capped just below pi/2.
            phiRad = Math.min(yOverRS/CY1, ((Math.PI/2)-0.00001));
            
            // lambda restarts at 0 for each row, while phi carries over from the previous column
            // as the next start.
            lambdaRad = 0.0D;
            for (int ix = 0; ix < rmax_.width; ix++)
            {
                final double x = (double) ix + 0.5D;
                final double xOverRS = x * oneOverRS_; 

                // use newton's method here to find lambda and phi.
                int iter=0;
                // Two-variable Newton solve for (lambda, phi) such that the forward polynomials
                // give (xOverRS, yOverRS).
                for (iter=0; iter<25; iter++)
                {
                    double phiRad2 = phiRad*phiRad;
                    double lambdaRad2 = lambdaRad*lambdaRad;
                    double deltaX = lambdaRad * (CX1 + phiRad2 * (CX2 + CX3*lambdaRad2 + CX4*phiRad2)) - xOverRS; 
                    double deltaY = phiRad * (CY1 + lambdaRad2 * (CY2 + CY3*lambdaRad2 + CY4*phiRad2)) - yOverRS;
                    
                    double a11 = lambdaRad*phiRad*(CX2*2 + CX3*2*lambdaRad2 + CX4*4*phiRad2);
                    double a12 = CX1 + phiRad2*(CX2 + CX3*3*lambdaRad2 + CX4*phiRad2);
                    
                    double a21 = CY1 + lambdaRad2 * (CY2 + CY3*lambdaRad2 + CY4*3*phiRad2);
                    double a22 = phiRad*lambdaRad*(CY2*2 + CY3*4*lambdaRad + CY4*2*phiRad2);
                       
                    // The 2x2 linear system is solved by Cramer's rule.
                    double div = a11*a22-a12*a21;
                    double deltaPhi = (deltaX*a22 - deltaY*a12)/div;
                    double deltaLambda = (deltaY*a11 - deltaX*a21)/div;
                    
                    phiRad -= deltaPhi;
                    lambdaRad -= deltaLambda;
                    // Converged once both steps are under 1e-5 rad.
                    if (Math.abs(deltaPhi) < 1E-5D && Math.abs(deltaLambda) < 1E-5D) break;
                } 
                // No convergence within 25 steps, or a point beyond the outer meridian, ends the
                // row.
                if (iter>=25 || lambdaRad>Math.PI) break;

                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
            }
        }
        needsUpdate_ = false;
    }
}
