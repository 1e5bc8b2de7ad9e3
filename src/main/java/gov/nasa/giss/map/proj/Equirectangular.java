package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Equirectangular (plate carr&eacute;e, standard parallel at the equator): x is lambda, y is phi,
 * so the map is a 2:1 rectangle.
 */
public class Equirectangular extends RectangleProjection
{
   public static final String PROJECTION_NAME = "Equirectangular";
   public static final int PROPERTIES = CYLINDRICAL;

// x = lambda
// y = phi

   private static final double WIDTH_FACTOR = Math.PI;
   private static final double HEIGHT_FACTOR = Math.PI / 2.0;

   public Equirectangular(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Equirectangular(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Equirectangular(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Equirectangular(int width, int height, int xmargin, int ymargin)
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

      double x = lon2LambdaRad(lonDeg);
      double y = toRadians(latDeg);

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
      return new double[] {y, 1};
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
