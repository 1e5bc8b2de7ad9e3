package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Class used for transforming between (Earth) Lon/Lat coordinates and XY coordinates
* using the Apian Globular II projection.
*/
public class ApianGlobular2 extends EllipseProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Apian Globular II";
    /** Projection properties. */
    public static final int PROPERTIES = PSEUDOCYLINDRICAL;

    /**
     * Together with PI2_OVER_4 this makes the x scale exactly 1 on the equator: 2/pi *
     * sqrt(pi^2/4) = 1.
     */
    private static final double TWO_OVER_PI = 2.0/Math.PI;
    /**
     * This is (pi/2)^2, so sqrt(PI2_OVER_4 - phi^2) falls to zero at phi = ±pi/2, where every
     * meridian meets at the pole.
     */
    private static final double PI2_OVER_4 = Math.PI * Math.PI / 4;
    
    
    // used for widthFactor_ and heightFactor_, for quad axes
    private static final double WIDTH_FACTOR = Math.PI;
    /**
     * Half-extents in units of rS_: lambda = ±pi on the equator gives x = ±pi, and the poles give
     * y = ±pi/2.
     */
    private static final double HEIGHT_FACTOR = Math.PI/2;
    
    /**
     * Constructor with integer width and height of projection.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     */
    public ApianGlobular2(int width, int height)
    { this(width, height, 0, 0); }

    /**
     * Constructor with dimensions of projection and margin.
     * @param size size in pixels of projection rectangle
     * @param margin horizontal and vertical margin
     */
    public ApianGlobular2(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /**
     * Constructor with integer width and height of projection, and integer marginal
     * width and height.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     * @param xmargin horizontal margin
     * @param ymargin vertical margin
     */
    public ApianGlobular2(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    }
    // What ProjectionFactory calls by reflection.
    public ApianGlobular2(Integer w, Integer h, Integer xm, Integer ym)
    { this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
    public static String getProjectionName() { return PROJECTION_NAME; }
    public static boolean isAzimuthal() { return false; }
    public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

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

        // Example: lambda = pi, phi = pi/4 gives sqrt(pi^2/4 - pi^2/16) ≈ 1.360, so xp ≈ 2/pi * pi
        // * 1.360 ≈ 2.72.
        double xp = TWO_OVER_PI * lambdaRad * Math.sqrt(PI2_OVER_4 - phiRad*phiRad);
        // y is linear in latitude, so parallels are equally spaced.
        double yp = phiRad;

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

        double phiRad = y * oneOverRS_;
        // Past the poles the square root below would be taken of a negative number.
        if (Math.abs(phiRad)>Math.PI/2) return null;

        // Inverse of the forward x formula: lambda = x / (2/pi * sqrt(pi^2/4 - phi^2)).
        double lambdaRad = x * Math.PI/2 * oneOverRS_ / Math.sqrt(PI2_OVER_4-phiRad*phiRad);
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

        double y;
        double phiT;

        // Samples pixel centres (+0.5) at non-negative offsets from the centre only, and gives
        // each one positive lon/lat.
        for (int ycor = 0; ycor < rmax_.height; ycor++)
        {
            y = ycor+0.5D;
            phiT = y * oneOverRS_;
            if (phiT>Math.PI/2) break;  // constrain upper bound
            // The x scale depends only on the row, so it is computed once per row.
            final double txp1 = Math.PI/2 * oneOverRS_ / 
                Math.sqrt(PI2_OVER_4-phiT*phiT);
            phiT = toDegrees(phiT);
            double x;
            double lamdaT;
            for (int xcor = 0; xcor < rmax_.width; xcor++)
            {
                x = xcor + 0.5D;
                lamdaT = x * txp1; 
                // lambda grows with x, so the first column past pi ends the row.
                if (lamdaT>Math.PI) break;  // constrain left/right bounds
                lamdaT = toDegrees(lamdaT);
                setQSymmetricPoints(xcor, ycor, lamdaT, phiT);
            }
        }
        // The flag is cleared only after the whole table has been filled.
        needsUpdate_ = false;
    }
}
