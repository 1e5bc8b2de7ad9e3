package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Stereographic, equatorial aspect centred on (copLon_, 0): the hemisphere around the centre,
 * projected from the centre's antipode onto a circle of radius 2*rS_ (conformal). Points on
 * the far hemisphere are not shown.
 */
public class Stereographic extends EllipseProjection
{
   public static final String PROJECTION_NAME = "Stereographic";
   public static final int PROPERTIES = AZIMUTHAL;

// cos c = cos phi cos lambda     (c: angular distance from the centre; shown when cos c >= 0)
// k = 2 / (1 + cos c)
// x = k cos phi sin lambda
// y = k sin phi
//
// rho = sqrt(x^2 + y^2), c = 2 atan(rho/2)
// phi = asin(y sin c / rho)
// lambda = atan2(x sin c, rho cos c)

   // rho = 2 tan(c/2) = 2 on the hemisphere's edge, c = pi/2
   private static final double WIDTH_FACTOR = 2.0;
   private static final double HEIGHT_FACTOR = 2.0;

   public Stereographic(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Stereographic(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Stereographic(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Stereographic(int width, int height, int xmargin, int ymargin)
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
      double cosC = cosPhi*Math.cos(lambda);
      if (cosC < 0)
         return null;

      double k = 2/(1 + cosC);
      double x = k*cosPhi*Math.sin(lambda);
      double y = k*Math.sin(phi);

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

      double c = 2*Math.atan(rho/2);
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
