package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Orthographic, equatorial aspect centred on (copLon_, 0): the hemisphere around the centre as
 * seen from infinitely far away, inside a circle of radius rS_. Points on the far hemisphere are
 * not shown.
 */
public class Orthographic extends EllipseProjection
{
   public static final String PROJECTION_NAME = "Orthographic";
   public static final int PROPERTIES = AZIMUTHAL;

// cos c = cos phi cos lambda     (c: angular distance from the centre; shown when cos c >= 0)
// x = cos phi sin lambda
// y = sin phi
//
// phi = asin(y)
// lambda = atan2(x, sqrt(1 - x^2 - y^2))

   private static final double WIDTH_FACTOR = 1.0;
   private static final double HEIGHT_FACTOR = 1.0;

   public Orthographic(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Orthographic(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Orthographic(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Orthographic(int width, int height, int xmargin, int ymargin)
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

   /** @return null on the far hemisphere as well as beyond |lat| 90 */
   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;

      double phi = toRadians(latDeg);
      double lambda = lon2LambdaRad(lonDeg);
      double cosPhi = Math.cos(phi);
      if (cosPhi*Math.cos(lambda) < 0)
         return null;

      double x = cosPhi*Math.sin(lambda);
      double y = Math.sin(phi);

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
      double rho2 = x*x + y*y;
      if (rho2 > 1)
         return null;

      double phi = Math.asin(y);
      double lambda = Math.atan2(x, Math.sqrt(1 - rho2));
      return new double[] {lambda, phi};
   }

   @Override
   protected synchronized void calculateInverseArray()
   {
      fillInverseArrayByPoints(true);
   }
}
