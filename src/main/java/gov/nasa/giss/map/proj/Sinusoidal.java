package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Sinusoidal (equal-area): parallels equally spaced and true to scale, meridians sine curves
 * meeting at the pole points.
 */
public class Sinusoidal extends PointPoleProjection
{
   public static final String PROJECTION_NAME = "Sinusoidal";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;

// x = lambda cos phi
// y = phi
//
// phi = y
// lambda = x / cos phi

   private static final double WIDTH_FACTOR = Math.PI;
   private static final double HEIGHT_FACTOR = Math.PI / 2.0;

   public Sinusoidal(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Sinusoidal(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Sinusoidal(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Sinusoidal(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }

   /** @return the projection's name, as the factory lists it */
   public static String getProjectionName()
   {
      return PROJECTION_NAME;
   }

   /** @return false: not azimuthal */
   public static boolean isAzimuthal()
   {
      return false;
   }

   /** @return the natural width/height ratio of the map */
   public static double getAspectRatio()
   {
      return WIDTH_FACTOR / HEIGHT_FACTOR;
   }

   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;

      double phi = toRadians(latDeg);
      double x = lon2LambdaRad(lonDeg)*Math.cos(phi);
      double y = phi;

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }

   /**
    * Solves one row of the map: x is lambda times a factor that depends on y alone.
    *
    * @param y height above the equator in units of rS_
    * @return {phiRad, x per radian of lambda}, or null beyond the pole
    */
   @Override
   protected double[] solveRow(double y)
   {
      if (Math.abs(y) > Math.PI/2)
         return null;
      // cos phi falls to 0 at the poles: any x there maps past pi (or to NaN) and is rejected.
      return new double[] {y, Math.cos(y)};
   }

   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      return rowTransformXY2LL(xx, yy);
   }

   @Override
   protected synchronized void calculateInverseArray()
   {
      fillInverseArrayByRows();
   }
}
