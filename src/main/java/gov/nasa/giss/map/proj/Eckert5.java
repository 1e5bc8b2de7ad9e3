package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Eckert V: parallels straight and equally spaced, meridians sinusoids, the pole lines half as
 * long as the equator.
 */
public class Eckert5 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Eckert V";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;

// x = lambda (1 + cos phi) / sqrt(2 + pi)
// y = 2 phi / sqrt(2 + pi)
//
// phi = y sqrt(2 + pi) / 2
// lambda = x sqrt(2 + pi) / (1 + cos phi)

   private static final double TERMX = 1/Math.sqrt(2 + Math.PI);
   private static final double TERMY = 2*TERMX;
   private static final double WIDTH_FACTOR = TERMX*Math.PI*2;
   private static final double HEIGHT_FACTOR = TERMY*Math.PI/2;

   public Eckert5(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Eckert5(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Eckert5(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Eckert5(int width, int height, int xmargin, int ymargin)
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
      double x = TERMX*lon2LambdaRad(lonDeg)*(1 + Math.cos(phi));
      double y = TERMY*phi;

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
      double phi = Math.abs(y)/TERMY;
      double xScale = TERMX*(1 + Math.cos(phi));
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
