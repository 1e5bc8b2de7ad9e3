/*
 * Converts between longitude/latitude and screen pixels with the parabolic formulas listed below,
 * in which meridians meet at a single point at each pole. transformLL2XY applies the formulas
 * forward, and transformXY2LL inverts them in closed form. calculateInverseArray repeats the
 * inverse for each pixel centre of one quadrant, computing every term that depends only on the row
 * once per row. Both directions scale by rS_ about dstCenter_ and flip y because screen y grows
 * downward.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Parabolic extends PointPoleProjection
{
//Parabolic
   public static final String PROJECTION_NAME = "Parabolic";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;
   
// x = sqrt(3/pi) * lambda * (2*cos(2*phi/3) - 1)
// y = sqrt(3*pi) * sin(phi/3)
//
// phi = 3 * arcsin(y / sqrt(3*pi))
// lambda = x / (sqrt(3/pi) * (2*cos(2*phi/3) - 1))
   
   private static final double SQRT3 =  Math.sqrt(3);
   private static final double SQRT3PI = Math.sqrt (3*Math.PI);
   private static final double SQRT3OVERPI = Math.sqrt(3/Math.PI);
   /**
    * At the equator x = sqrt(3/pi)*lambda, so lambda = pi gives sqrt(3/pi)*pi = sqrt(3*pi). At the
    * pole y = sqrt(3*pi)*sin(pi/6), which is half of that, so getAspectRatio returns 2.
    */
   private static final double WIDTH_FACTOR = SQRT3PI;
   private static final double HEIGHT_FACTOR = 0.5*SQRT3PI;
        
   public Parabolic(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   public Parabolic(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }
   
   
   public Parabolic(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }
   // What ProjectionFactory calls by reflection.
   public Parabolic(Integer w, Integer h, Integer xm, Integer ym)
   { this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
   public static String getProjectionName() { return PROJECTION_NAME; }
   public static boolean isAzimuthal() { return false; }
   public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }
   
   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;

      double third = toRadians(latDeg)/3d;
      double x = SQRT3OVERPI * lon2LambdaRad(lonDeg)  * (2*Math.cos(2*third) - 1);
      // At latDeg 90, third is pi/6, so 2*cos(pi/3) - 1 = 0; every longitude then collapses to x =
      // 0, with y = 0.5*sqrt(3*pi).
      double y = SQRT3PI  *  Math.sin(third);

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }
   
   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;
      
      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;
      
      double rSSqrt3OverPi = rS_ * SQRT3OVERPI;
      // Both values fold the screen scale rS_ into the formula constants, so a pixel offset can go
      // straight into the inverse formulas.
      double oneOverRSSqrt3Pi = 1/(rS_ * SQRT3PI);
      
      double phi = 3*Math.asin (y*oneOverRSSqrt3Pi);
      // phi passes pi/2 exactly when y/(rS_*sqrt(3*pi)) passes sin(pi/6) = 0.5, that is, above the
      // pole row.
      if (Math.abs(phi) > Math.PI/2) //!!?? could tighten numerically
         return null;
      
      
      double lambda = x / (rSSqrt3OverPi * (2*Math.cos(phi*2d/3d) - 1));

      if (Math.abs(lambda) > Math.PI)  //!!?? could tighten - dateline rectangle is not rmax
         return null;

      phi = toDegrees(phi);
      lambda = toDegrees(lambda);

      return new PointLL(copLon_ + lambda, phi);
   }
   
   @Override
   protected synchronized void calculateInverseArray()
   {
      clearInverseArray();
      double rSSqrt3OverPi = rS_ * SQRT3OVERPI;
      double oneOverRSSqrt3Pi = 1/(rS_ * SQRT3PI);
      
      for(int iy = 0; iy < rmax_.height; iy++)
      {
         double y = iy + 0.5;

         double phiRad = 3*Math.asin (y*oneOverRSSqrt3Pi);
         double phi = toDegrees(phiRad);
         // Rows beyond the pole height 0.5*rS_*sqrt(3*pi) give phi above 90. Because asin rises
         // with y, no later row can fall inside the map.
         if (phi > 90)
            break;
         // The longitude scale depends only on phi, so it is computed once per row and each column
         // needs just one multiply.
         double xFactor = 1 / (rSSqrt3OverPi * (2*Math.cos(phiRad*2d/3d) - 1));
         
         for(int ix = 0; ix < rmax_.width; ix++)
         {   
            double x = ix + 0.5;
            double lambda = x * xFactor;
            // lambda rises with x, so the first column past 180 degrees ends the row.
            if (lambda > Math.PI) //overran
               break;
                     
            setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
         }  
      }
      
      needsUpdate_ = false;
   }

   
}
