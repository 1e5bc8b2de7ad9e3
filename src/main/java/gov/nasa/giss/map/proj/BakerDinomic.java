package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;
import gov.nasa.giss.util.Constants;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Class used for transforming between (Earth) Lon/Lat coordinates and XY coordinates
* using the Baker Dinomic projection.
*/
public class BakerDinomic extends PointPoleProjection
{
    /** Projection name. */
    public static final String PROJECTION_NAME = "Baker Dinomic";
    /** Projection properties. */
    public static final int PROPERTIES = COMPOSITE;

   
    /**
     * 2*sqrt(2) ≈ 2.828, the slope of y against latitude in the polar part.
     */
    private static final double TWOSQRT2 = 2*Constants.SQRT2;
    private static final double JOIN_LAT = 45.0D;
    
    // used for widthFactor_ and heightFactor_, for quad axes
    private static final double WIDTH_FACTOR = Math.PI;
    /**
     * Equals y at the pole: 2*sqrt(2)*(pi/2 - pi/4) - ln(tan(pi/4)) = sqrt(2)/2*pi ≈ 2.221.
     */
    private static final double HEIGHT_FACTOR = Constants.SQRT2/2 * Math.PI;
    
    private static final double PI_OVER_4 = Math.PI/4;

    // y offset from the center of the join latitude, calculated in the constructor
    private double joinY;
    
    /**
     * Constructor with integer width and height of projection.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     */
    public BakerDinomic(int width, int height)
    { this(width, height, 0, 0); }

    /**
     * Constructor with dimensions of projection and margin.
     * @param size size in pixels of projection rectangle
     * @param margin horizontal and vertical margin
     */
    public BakerDinomic(Dimension size, Dimension margin)
    { this(size.width, size.height, margin.width, margin.height); }

    /**
     * Constructor with integer width and height of projection, and integer marginal
     * width and height.
     * @param width width in pixels of projection rectangle
     * @param height height in pixels of projection rectangle
     * @param xmargin horizontal margin
     * @param ymargin vertical margin
     */
    public BakerDinomic(int width, int height, int xmargin, int ymargin)
    {
        // The super call must run first, because joinY below is derived from dstCenter_ and rS_.
        super(PROJECTION_NAME, PROPERTIES, width, height,
              xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
        
        // At 45° both branches give y = ln(tan(67.5°)) = -ln(tan(22.5°)) ≈ 0.8814, so joinY ≈
        // 0.8814*rS_ pixels.
        Point2D.Double joinPt = transformLL2XY(0.D, JOIN_LAT);
        joinY = dstCenter_.y - joinPt.y;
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
        
        double phiRad = toRadians(lat);
        double x = 0.;
        double y = 0.;
        
        // The equator is handled on its own; the Mercator formula would give ln(tan(pi/4)) = 0
        // here anyway.
        if (lat == 0.0D)
        {
            x = lon2LambdaRad(lon);
        }
        else if (Math.abs(lat)<=JOIN_LAT)
        {
            x = lon2LambdaRad(lon);
            // Mercator between ±45°.
            y = Math.log(Math.tan(0.5*(Math.PI/2+phiRad)));
        }
        else
        {
            double absPhiRad = Math.abs(phiRad);
            // Computed on |phi| and mirrored for the south.
            y = TWOSQRT2*(absPhiRad-PI_OVER_4) - Math.log(Math.tan(0.5*absPhiRad));
            if (lat<0) y = -y;

            // At 45° the factor is cos(pi/4)*(2.828 - 1.414) = 1, matching Mercator; at the pole
            // cos = 0, so every meridian ends at one point.
            x = lon2LambdaRad(lon) * Math.cos(absPhiRad) * 
            (TWOSQRT2 - 1.0 / Math.sin(absPhiRad));
        }

        // Calculate the point in the desired location
        return
            new Point2D.Double(dstCenter_.x + x * rS_,
                               dstCenter_.y - y * rS_);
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
        double y = dstCenter_.y - yy;

        // Check if the point is off the map and return null if it is
        if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
            return null;
            
        double absY = Math.abs(y);
        final double xOverRS = x * oneOverRS_;
        final double yOverRS = absY * oneOverRS_;
        double lambdaRad = 0.0D;
        double phiRad = 0.0D;
        
        // absY and joinY are both in pixels from the centre.
        if (absY<=joinY)
        {
            // Inverse Mercator on |y|; the sign is restored further down.
            phiRad = 2.0*Math.atan(Math.exp(yOverRS)) - Math.PI/2;
            lambdaRad = xOverRS;
        }
        else
        {
            // use newton's method to calc phiRad corresponding to yOverRS,
            // starting at the join latitude
            phiRad = PI_OVER_4;

            // At most 25 steps, stopping once a step is under 1e-5 rad.
            for (int phiIt=0; phiIt<25; phiIt++)
            {
                final double tanHalfPhiRad = Math.tan(0.5*phiRad);
                // d/dphi of ln(tan(phi/2)) is 1/sin(phi).
                final double deltaPhi = 
                    - (TWOSQRT2*(phiRad-PI_OVER_4) - Math.log(tanHalfPhiRad) - yOverRS)
                    / (TWOSQRT2 - 1.0/Math.sin(phiRad));
                
                phiRad += deltaPhi;
    
                if (Math.abs(deltaPhi) < 1E-5) break;
            }
            // A root past pi/2 means the point lies above the pole.
            if (phiRad>Math.PI/2) return null;
            
            // Inverse of the polar x formula, using the solved latitude.
            lambdaRad = xOverRS / 
                (Math.cos(phiRad) * (TWOSQRT2 - 1.0 / Math.sin(phiRad)));
        }

        
        // Rejects points beyond the outer meridians, including near the pole where the divisor
        // above tends to zero.
        if (Math.abs(lambdaRad)>Math.PI) return null;
        // Every branch worked on |y|, so the hemisphere is applied here.
        if (y<0) phiRad = -phiRad;
        
        double lambda = toDegrees(lambdaRad);
        double phi = toDegrees(phiRad);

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
        
        // up to the join latitude the inverse is closed-form,
        // above it newton's method is used
        double phiRad = 0.0D;

        for (int ycor = 0; ycor < rmax_.height; ycor++)
        {
            final double y = ycor + 0.5D;
            // Below joinY the x scale is 1, so lambda is simply x/rS.
            if (y<=joinY)
            {
                phiRad = 2.0*Math.atan(Math.exp(y * oneOverRS_)) - Math.PI/2;
                double phi = toDegrees(phiRad);
                for (int xcor = 0; xcor < rmax_.width; xcor++)
                {
                    double x = xcor + 0.5D;
                    double lambdaCheck = x * oneOverRS_; 
                    if (lambdaCheck>Math.PI) break;  // right bound
                    lambdaCheck = toDegrees(lambdaCheck);
                    setQSymmetricPoints(xcor, ycor, lambdaCheck, phi);
                }
            }
            else
            {
                final double yOverRS = y * oneOverRS_;
                // phiRad carries over from the row below, and rows only move poleward, so each
                // solve starts near its root.
                phiRad += 1.0E-5;  // start just above the previous row's latitude
                for (int phiIt=0; phiIt<25; phiIt++)
                {
                    final double tanHalfPhiRad = Math.tan(0.5*phiRad);
                    // d/dphi of ln(tan(phi/2)) is 1/sin(phi).
                    final double deltaPhi = 
                        - (TWOSQRT2*(phiRad-PI_OVER_4) - Math.log(tanHalfPhiRad) - yOverRS )
                        / (TWOSQRT2 - 1.0/Math.sin(phiRad));
                        
                    phiRad += deltaPhi;
        
                    if (Math.abs(deltaPhi) < 1E-5) break;
                }

                // Once a row lies past the pole, every later row does too.
                if (phiRad > Math.PI/2) break;
            
                double phi = toDegrees(phiRad);
                final double lambdaPerX = 1.0 / 
                        (Math.cos(phiRad) * (TWOSQRT2 - 1.0 / Math.sin(phiRad)));
                for (int xcor = 0; xcor < rmax_.width; xcor++)
                {
                    double x = xcor + 0.5D;
                    final double xOverRS = x * oneOverRS_;
                    double lambdaCheck = xOverRS * lambdaPerX; 
                    if (lambdaCheck>Math.PI) break;
                    lambdaCheck = toDegrees(lambdaCheck);
                    setQSymmetricPoints(xcor, ycor, lambdaCheck, phi);
                }
            }
        }
        needsUpdate_ = false;
    }
}
