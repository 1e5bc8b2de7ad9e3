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
   public static final int PROPERTIES = 4;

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

   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;

      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;

      // the row is solved for |y| and phi given y's sign
      double phi = Math.abs(y)*oneOverRS_/TERMY;
      double q = 2*phi/Math.PI;
      double xScale = TERMX*(1 + Math.sqrt(Math.max(0, 1 - q*q)));
      if (y < 0)
         phi = -phi;
      if (!(Math.abs(phi) <= Math.PI/2))
         return null;

      double lambda = x*oneOverRS_/xScale;
      if (!(Math.abs(lambda) <= Math.PI))
         return null;

      return new PointLL(copLon_ + toDegrees(lambda), toDegrees(phi));
   }

   @Override
   protected synchronized void calculateInverseArray()
   {
      clearInverseArray();

      for(int iy = 0; iy < rmax_.height; iy++)
      {
         double phi = (iy + 0.5)*oneOverRS_/TERMY;
         double q = 2*phi/Math.PI;
         double xScale = TERMX*(1 + Math.sqrt(Math.max(0, 1 - q*q)));
         if (phi > Math.PI/2)
            break;
         double xFactor = oneOverRS_/xScale;
         phi = toDegrees(phi);

         for(int ix = 0; ix < rmax_.width; ix++)
         {
            double lambda = (ix + 0.5)*xFactor;
            if (lambda > Math.PI)
               break;

            setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
         }
      }

      needsUpdate_ = false;
   }
}
