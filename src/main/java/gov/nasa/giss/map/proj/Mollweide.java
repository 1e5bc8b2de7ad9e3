package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Mollweide (homolographic, equal-area): the globe in a 2:1 ellipse, parallels straight, spaced
 * through the auxiliary angle theta, which the forward transform finds by Newton iteration.
 */
public class Mollweide extends EllipseProjection
{
   public static final String PROJECTION_NAME = "Mollweide";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;

// 2 theta + sin 2 theta = pi sin phi
// x = (2 sqrt(2) / pi) lambda cos theta
// y = sqrt(2) sin theta
//
// theta = asin(y / sqrt(2))
// phi = asin((2 theta + sin 2 theta) / pi)
// lambda = x / ((2 sqrt(2) / pi) cos theta)

   private static final double SQRT2 = Math.sqrt(2.0);
   private static final double TERMX = 2*SQRT2/Math.PI;
   private static final double WIDTH_FACTOR = TERMX*Math.PI;
   private static final double HEIGHT_FACTOR = SQRT2;

   /** 2 theta + sin 2 theta, and its derivative. */
   private static final Equation THETA_EQUATION = new Equation()
   {
      public double value(double t)
      {
         return 2*t + Math.sin(2*t);
      }

      public double slope(double t)
      {
         return 2 + 2*Math.cos(2*t);
      }
   };

   public Mollweide(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Mollweide(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Mollweide(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Mollweide(int width, int height, int xmargin, int ymargin)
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
      // At a pole theta is phi; elsewhere 2 theta + sin 2 theta = pi sin phi is solved for theta.
      double theta = (Math.abs(phi) >= Math.PI/2) ? phi
            : solveNewton(THETA_EQUATION, Math.PI*Math.sin(phi), -Math.PI/2, Math.PI/2);
      double x = TERMX*lon2LambdaRad(lonDeg)*Math.cos(theta);
      double y = SQRT2*Math.sin(theta);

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
      double theta = Math.asin(Math.min(1, Math.abs(y)/SQRT2));
      double phi = Math.asin(Math.min(1, (2*theta + Math.sin(2*theta))/Math.PI));
      double xScale = TERMX*Math.cos(theta);
      if (!(phi <= Math.PI/2))
         return null;
      return new double[] {(y < 0) ? -phi : phi, xScale};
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
