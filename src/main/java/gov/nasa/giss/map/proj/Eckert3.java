package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Eckert III: parallels straight and equally spaced, meridians elliptical arcs, the pole lines
 * half as long as the equator.
 */
public class Eckert3 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Eckert III";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;

// x = 2 / sqrt(pi (4 + pi)) lambda (1 + sqrt(1 - (2 phi / pi)^2))
// y = 4 / sqrt(pi (4 + pi)) phi
//
// phi = y / (4 / sqrt(pi (4 + pi)))
// lambda = x / (2 / sqrt(pi (4 + pi)) (1 + sqrt(1 - (2 phi / pi)^2)))

   private static final double TERMX = 2/Math.sqrt(Math.PI*(4 + Math.PI));
   private static final double TERMY = 2*TERMX;
   private static final double WIDTH_FACTOR = TERMX*Math.PI*2;
   private static final double HEIGHT_FACTOR = TERMY*Math.PI/2;

   public Eckert3(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public Eckert3(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public Eckert3(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public Eckert3(int width, int height, int xmargin, int ymargin)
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
      double q = 2*phi/Math.PI;
      double x = TERMX*lon2LambdaRad(lonDeg)*(1 + Math.sqrt(Math.max(0, 1 - q*q)));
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
      double q = 2*phi/Math.PI;
      double xScale = TERMX*(1 + Math.sqrt(Math.max(0, 1 - q*q)));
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
