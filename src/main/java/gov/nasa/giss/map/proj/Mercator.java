package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Mercator (conformal cylindrical): x is lambda, y = ln tan(pi/4 + phi/2). y grows without bound
 * toward the poles, so this map is clipped at CLIP_LATITUDE (85 degrees) north and south:
 * latitudes beyond it are not shown (the forward transform returns null for them).
 */
public class Mercator extends RectangleProjection
{
   public static final String PROJECTION_NAME = "Mercator";
   public static final int PROPERTIES = CYLINDRICAL;

// x = lambda
// y = ln [tan (pi/4 + phi/2)]
//
// phi = 2 atan(exp(y)) - pi/2

   /** Latitude in degrees beyond which the map is clipped. */
   public static final double CLIP_LATITUDE = 85.0;

   private static final double PI_OVER_4 = Math.PI / 4.0;
   private static final double PHI_MAX = Math.toRadians(CLIP_LATITUDE);
   private static final double WIDTH_FACTOR = Math.PI;
   private static final double HEIGHT_FACTOR = Math.log(Math.tan(PI_OVER_4 + PHI_MAX/2));

   public Mercator(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Mercator(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Mercator(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Mercator(int width, int height, int xmargin, int ymargin)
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

   /** @return null beyond CLIP_LATITUDE as well as beyond 90 degrees */
   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > CLIP_LATITUDE)
         return null;

      double x = lon2LambdaRad(lonDeg);
      double y = Math.log(Math.tan(PI_OVER_4 + toRadians(latDeg)/2));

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
      double phi = 2*Math.atan(Math.exp(y)) - Math.PI/2;
      if (Math.abs(phi) > PHI_MAX)
         return null;
      return new double[] {phi, 1};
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
