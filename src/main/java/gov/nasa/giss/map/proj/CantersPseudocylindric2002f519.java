package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Class used for transforming between (Earth) Lon/Lat coordinates and XY coordinates
* using the Canters Pseudocylindric 2002 f5.19 projection.
*/
public class CantersPseudocylindric2002f519 extends FlatPoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Canters Pseudocylindric 2002 f5.19";
    /** Projection properties. */
    public static final int PROPERTIES = PSEUDOCYLINDRICAL;

    /**
     * x = lambda*(C0 + C2*phi^2 + C4*phi^4) and y = phi*(C1P + C3P*phi^2 + C5P*phi^4), so x
     * depends on latitude only through a per-row factor.
     */
    private static final double C0 = 0.7879;
    private static final double C2 = -0.0238;
    private static final double C4 = -0.0551;
    private static final double C1P = 1.037;
    private static final double C3P = -0.0059;
    private static final double C5P = -0.0147;

    /**
     * Must equal 3*C3P and 5*C5P, the coefficients of dy/dphi, if C3P or C5P change.
     */
    private static final double THREE_C3P = -0.0177;
    private static final double FIVE_C5P = -0.0735;
    
    // used for widthFactor_ and heightFactor_, for quad axes
    private static final double WIDTH_FACTOR = 2.475260851763398;
    /**
     * y at the pole: pi/2*(1.037 + 2.467*(-0.0059 - 0.0147*2.467)) ≈ 1.465.
     */
    private static final double HEIGHT_FACTOR = 1.4654708691363478;

    /**
     * Constructor with integer width and height of projection.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     */
    public CantersPseudocylindric2002f519(int width, int height)
    { this(width, height, 0, 0); }

    /**
     * Constructor with dimensions of projection and margin.
     * @param size size in pixels of projection rectangle
     * @param margin horizontal and vertical margin
     */
    public CantersPseudocylindric2002f519(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /**
     * Constructor with integer width and height of projection, and integer marginal
     * width and height.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     * @param xmargin horizontal margin
     * @param ymargin vertical margin
     */
    public CantersPseudocylindric2002f519(int width, int height, int xmargin, int ymargin)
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
        double phiRad = toRadians(lat);
        final double phiRad2 = phiRad * phiRad;
        
        // The factor on lambda is still about 0.394 at the pole, so the pole is drawn as a line
        // rather than a point.
        double xp = lambdaRad * (C0 + phiRad2 * (C2 + phiRad2 * C4));
        double yp = phiRad * (C1P + phiRad2 * (C3P + phiRad2 * C5P));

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
        // find center-relative coords.
        double x = xx - dstCenter_.x;
        // Screen y grows downward; flip it so that north is positive.
        double y = dstCenter_.y - yy;

        // Check if the point is off the globe and return null if it is
        if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height) return null;

        // check input bounds
        if (Math.abs(y)>hFactor_*rS_) return null;
        
        final double yOverRS = y * oneOverRS_;

        // first guess for phiRad, from linear 
        double phiRad = (Math.PI/2)*(y/(hFactor_*rS_));
        
        // newton's method for phiRad
        for (int i=0; i<25; i++)
        {
            final double phiRad2 = phiRad * phiRad;
            // Newton step using the derivative coefficients defined above.
            double deltaPhi = - ((phiRad * (C1P + phiRad2 * (C3P + phiRad2 * C5P))) - yOverRS) /
                (C1P + phiRad2 * (THREE_C3P + phiRad2 * FIVE_C5P));

            // check convergence and update phiRad
            phiRad += deltaPhi;
            if (Math.abs(deltaPhi) < 1E-5) break;
        }

        // A root past pi/2 means the point lies above the pole.
        if (phiRad>Math.PI/2) return null;
        
        final double phiRad2 = phiRad * phiRad;
        final double xFactor = 
           oneOverRS_ / (C0 + phiRad2 * (C2 + phiRad2 * C4));
        double lambdaRad;
        // Exactly on the pole every x maps to longitude copLon_.
        if (phiRad == Math.PI/2) lambdaRad = 0;
        else lambdaRad = x * xFactor;
        
        // Rejects points beyond the outer meridians.
        if (Math.abs(lambdaRad)>Math.PI) return null;
        
        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);

        // return a lon/lat point (degrees)
        return new PointLL(copLon_ + lambda, phi);
    }

    /**
     * Update the inverse array for XY -> lon/lat, used for interpolation.
     */
    @Override
    protected synchronized void calculateInverseArray()
    {
        clearInverseArray();

        // Each row's solve starts from the previous row's latitude.
        double phiRad = 0.;   // start here and just keep going.
        
        for (int ycor = 0; ycor < rmax_.height; ycor++)
        {
            final double y = ycor+0.5D;
            if (y>hFactor_*rS_) break;

            final double yOverRS = y*oneOverRS_;

            // newton's method for phiRad
            double deltaPhi = 0.;
            
            // Nudged just above the previous row's latitude before solving.
            phiRad += 1E-5;
            for (int i=0; i<25; i++)
            {
                final double phiRad2 = phiRad * phiRad;

                deltaPhi = 
                         -((phiRad * (C1P + phiRad2 * (C3P + phiRad2 * C5P))) - yOverRS) /
                         (C1P + phiRad2 * (THREE_C3P + phiRad2 * FIVE_C5P));

                // check convergence and update phiRad
                phiRad += deltaPhi;
                if (Math.abs(deltaPhi) < 1E-5) break;
            }

            // Once a row lies past the pole, every later row does too.
            if (phiRad > Math.PI/2) break;
                
            final double phiRadAbsDEG = toDegrees(phiRad);
            
            final double phiRad2 = phiRad * phiRad;
            // The per-row x scale; lambda is x times this factor.
            final double fac =
                oneOverRS_ / (C0 + phiRad2 * (C2 + phiRad2 * C4));

            for (int xcor = 0; xcor < rmax_.width; xcor++)
            {
                final double x = xcor + 0.5D;
                final double lambdaRad = 
                    phiRad == Math.PI/2 ? 0 : x * fac;
                
                // lambda grows with x, so the first column past pi ends the row.
                if (lambdaRad > Math.PI) break;
                
                setQSymmetricPoints(xcor, ycor, toDegrees(lambdaRad), phiRadAbsDEG);
            }
        }
        needsUpdate_ = false;
    }
}
