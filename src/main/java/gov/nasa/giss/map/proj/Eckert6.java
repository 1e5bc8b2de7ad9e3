package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Eckert VI (equal-area): parallels straight, meridians sinusoids, the pole lines half as long
 * as the equator; the auxiliary angle theta is found by Newton iteration.
 */
public class Eckert6 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Eckert VI";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;

// theta + sin theta = (1 + pi/2) sin phi
// x = lambda (1 + cos theta) / sqrt(2 + pi)
// y = 2 theta / sqrt(2 + pi)
//
// theta = y sqrt(2 + pi) / 2
// phi = asin((theta + sin theta) / (1 + pi/2))
// lambda = x sqrt(2 + pi) / (1 + cos theta)

   private static final double TERMX = 1/Math.sqrt(2 + Math.PI);
   private static final double TERMY = 2*TERMX;
   private static final double TERMP = 1 + Math.PI/2;
   private static final double WIDTH_FACTOR = TERMX*Math.PI*2;
   private static final double HEIGHT_FACTOR = TERMY*Math.PI/2;

   /** theta + sin theta, and its derivative. */
   private static final Equation THETA_EQUATION = new Equation()
   {
      public double value(double t)
      {
         return t + Math.sin(t);
      }

      public double slope(double t)
      {
         return 1 + Math.cos(t);
      }
   };

   public Eckert6(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Eckert6(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Eckert6(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Eckert6(int width, int height, int xmargin, int ymargin)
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
      double theta = solveNewton(THETA_EQUATION, TERMP*Math.sin(phi), -Math.PI/2, Math.PI/2);
      double x = TERMX*lon2LambdaRad(lonDeg)*(1 + Math.cos(theta));
      double y = TERMY*theta;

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
      double theta = Math.abs(y)/TERMY;
      double phi = Math.asin(Math.min(1, (theta + Math.sin(theta))/TERMP));
      double xScale = TERMX*(1 + Math.cos(theta));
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
