package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Eckert IV (equal-area): parallels straight, meridians elliptical arcs, the pole lines half as
 * long as the equator; the auxiliary angle theta is found by Newton iteration.
 */
public class Eckert4 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Eckert IV";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;

// theta + sin theta cos theta + 2 sin theta = (2 + pi/2) sin phi
// x = 2 / sqrt(pi (4 + pi)) lambda (1 + cos theta)
// y = 2 sqrt(pi / (4 + pi)) sin theta
//
// theta = asin(y / (2 sqrt(pi / (4 + pi))))
// phi = asin((theta + sin theta cos theta + 2 sin theta) / (2 + pi/2))
// lambda = x / (2 / sqrt(pi (4 + pi)) (1 + cos theta))

   private static final double TERMX = 2/Math.sqrt(Math.PI*(4 + Math.PI));
   private static final double TERMY = 2*Math.sqrt(Math.PI/(4 + Math.PI));
   private static final double TERMP = 2 + Math.PI/2;
   private static final double WIDTH_FACTOR = TERMX*Math.PI*2;
   private static final double HEIGHT_FACTOR = TERMY;

   /** theta + sin theta cos theta + 2 sin theta, and its derivative. */
   private static final Equation THETA_EQUATION = new Equation()
   {
      public double value(double t)
      {
         double s = Math.sin(t);
         return t + s*Math.cos(t) + 2*s;
      }

      public double slope(double t)
      {
         double c = Math.cos(t);
         return 2*c*(1 + c);
      }
   };

   public Eckert4(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Eckert4(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Eckert4(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Eckert4(int width, int height, int xmargin, int ymargin)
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
      // At a pole theta is phi; elsewhere the theta equation is solved.
      double theta = (Math.abs(phi) >= Math.PI/2) ? phi
            : solveNewton(THETA_EQUATION, TERMP*Math.sin(phi), -Math.PI/2, Math.PI/2);
      double x = TERMX*lon2LambdaRad(lonDeg)*(1 + Math.cos(theta));
      double y = TERMY*Math.sin(theta);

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
      double theta = Math.asin(Math.min(1, Math.abs(y)/TERMY));
      double sinT = Math.sin(theta);
      double phi = Math.asin(Math.min(1, (theta + sinT*Math.cos(theta) + 2*sinT)/TERMP));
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
