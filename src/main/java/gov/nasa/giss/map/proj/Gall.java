package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Gall stereographic: a cylinder cutting the sphere at 45 degrees north and south, parallels
 * projected stereographically, so the poles are finite and the map is a rectangle.
 */
public class Gall extends RectangleProjection
{
   public static final String PROJECTION_NAME = "Gall Stereographic";
   public static final int PROPERTIES = CYLINDRICAL;

// x = lambda / sqrt(2)
// y = (1 + sqrt(2)/2) tan(phi/2)
//
// phi = 2 atan(y / (1 + sqrt(2)/2))

   private static final double TERMX = 1.0 / Math.sqrt(2.0);
   private static final double TERMY = 1.0 + Math.sqrt(2.0)/2.0;
   private static final double WIDTH_FACTOR = TERMX * Math.PI;
   // tan(pi/4) = 1 at the pole
   private static final double HEIGHT_FACTOR = TERMY;

   public Gall(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Gall(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Gall(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Gall(int width, int height, int xmargin, int ymargin)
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

      double x = TERMX * lon2LambdaRad(lonDeg);
      double y = TERMY * Math.tan(toRadians(latDeg)/2);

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
      double phi = 2*Math.atan(y/TERMY);
      if (Math.abs(phi) > Math.PI/2)
         return null;
      return new double[] {phi, TERMX};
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
