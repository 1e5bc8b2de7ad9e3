package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Azimuthal equidistant, equatorial aspect centred on (copLon_, 0): the whole globe inside a
 * circle of radius pi*rS_, distances and directions from the centre true. The centre's antipode
 * is the whole edge circle, and the forward transform returns null for it.
 */
public class AzimEquidistant extends EllipseProjection
{
   public static final String PROJECTION_NAME = "Azimuthal Equidistant";
   public static final int PROPERTIES = AZIMUTHAL;

// cos c = cos phi cos lambda     (c: angular distance from the centre)
// sin c = |(cos phi sin lambda, sin phi)|, the length of the direction to the point
// rho = c
// x = rho cos phi sin lambda / sin c
// y = rho sin phi / sin c
//
// rho = sqrt(x^2 + y^2), c = rho
// phi = asin(y sin c / rho)
// lambda = atan2(x sin c, rho cos c)

   // rho = c = pi at the antipode
   private static final double WIDTH_FACTOR = Math.PI;
   private static final double HEIGHT_FACTOR = Math.PI;

   public AzimEquidistant(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public AzimEquidistant(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public AzimEquidistant(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public AzimEquidistant(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }

   /** @return the projection's name, as the factory lists it */
   public static String getProjectionName()
   {
      return PROJECTION_NAME;
   }

   /** @return true: azimuthal */
   public static boolean isAzimuthal()
   {
      return true;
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
      double lambda = lon2LambdaRad(lonDeg);
      double cosPhi = Math.cos(phi);
      double dx = cosPhi*Math.sin(lambda);
      double dy = Math.sin(phi);
      double sinC = Math.sqrt(dx*dx + dy*dy);
      double cosC = cosPhi*Math.cos(lambda);

      double x, y;
      if (sinC < 1e-12)
      {
         // The centre; the antipode is the whole edge circle, no one point, so it is not shown.
         if (cosC < 0)
            return null;
         x = y = 0;
      }
      else
      {
         double c = Math.atan2(sinC, cosC);
         double rho = c;
         x = rho*dx/sinC;
         y = rho*dy/sinC;
      }

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }

   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      return pointTransformXY2LL(xx, yy);
   }

   /**
    * @param x on the unit sphere
    * @param y on the unit sphere
    * @return {lambdaRad, phiRad}, or null outside the circle
    */
   @Override
   protected double[] solvePoint(double x, double y)
   {
      double rho = Math.sqrt(x*x + y*y);
      if (rho > WIDTH_FACTOR)
         return null;
      if (rho == 0)
         return new double[] {0, 0};

      double c = rho;
      double sinC = Math.sin(c);
      double phi = Math.asin(y*sinC/rho);
      double lambda = Math.atan2(x*sinC, rho*Math.cos(c));
      return new double[] {lambda, phi};
   }

   @Override
   protected synchronized void calculateInverseArray()
   {
      fillInverseArrayByPoints(true);
   }
}
