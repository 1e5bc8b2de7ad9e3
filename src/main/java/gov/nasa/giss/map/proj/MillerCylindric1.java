/*
 * Converts longitude/latitude to screen pixels and back using the Miller formulas x = lambda and y
 * = 1.25 ln tan(pi/4 + 0.4 phi). Results are scaled by rS_ about dstCenter_, and y is flipped
 * because screen y grows downward. transformXY2LL solves those formulas in closed form, so it is
 * the exact inverse of transformLL2XY. calculateInverseArray repeats the inverse math for each
 * pixel centre of one quadrant to fill the superclass lookup table. The three convenience
 * constructors all funnel into the four-int one, which passes the width and height factors to
 * RectangleProjection.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class MillerCylindric1 extends RectangleProjection
{
//Miller Cylindric I
   public static final String PROJECTION_NAME = "Miller Cylindric I";
   public static final int PROPERTIES = CYLINDRICAL;
   
//miller #1
// x = lambda
// y = 1.25 ln [tan (pi/4 + 0.4*phi)]
   
   public static final double TERMC = 1.25;
   public static final double TWO_C = 2.5;
   public static final double ONE_OVER_C = .8;
   public static final double ONE_OVER_TWOC = .4;
   
   private static final double PI_OVER_4 = Math.PI / 4.0;
   /**
    * Instance initializers run after the superclass constructor returns, so this reads the
    * oneOverRS_ that constructor left behind; the 0.8 factor undoes the 1.25 in y.
    */
   private double oneOverRSC = oneOverRS_ * ONE_OVER_C;
   
   private static final double WIDTH_FACTOR = Math.PI;
   // argument of tan at phi = 90 deg: pi/4 + 0.4*pi/2
   private static final double HEIGHT_FACTOR = TERMC * Math.log (Math.tan(1.413716694115407));
      
   public MillerCylindric1(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   public MillerCylindric1(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }
   
   
   public MillerCylindric1(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }
   // What ProjectionFactory calls by reflection.
   public MillerCylindric1(Integer w, Integer h, Integer xm, Integer ym)
   { this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
   public static String getProjectionName() { return PROJECTION_NAME; }
   public static boolean isAzimuthal() { return false; }
   /**
    * WIDTH_FACTOR is pi and HEIGHT_FACTOR is about 1.25*ln(6.314) = 2.303, so the ratio comes to
    * about 1.364.
    */
   public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;
      
      double x = lon2LambdaRad(lonDeg);
      // Example: latDeg 45 gives tan(pi/4 + 0.314) = tan(1.0996) = 1.963 and ln = 0.674, so y =
      // 0.843 before scaling by rS_.
      double y = TERMC * Math.log (Math.tan(PI_OVER_4 + toRadians(latDeg) * ONE_OVER_TWOC));
          
      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }
   
   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;
      
      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;
      
      // Solving y = 1.25 ln tan(pi/4 + 0.4 phi) for phi gives tan(...) = exp(0.8y), so phi =
      // 2.5(atan(exp(0.8y)) - pi/4); y = 0 gives atan(1) = pi/4 and phi = 0.
      double aterm = Math.atan(Math.exp(y*oneOverRSC));
      double phi = TWO_C*(aterm - PI_OVER_4); //C=2.5

      if (Math.abs(phi) > Math.PI/2) //!!?? could tighten numerically
         return null;

      double lambda = x*oneOverRS_;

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
      
      // Only non-negative offsets are walked, sampled at pixel centres (index + 0.5); the formulas
      // are odd in both x and y, and setQSymmetricPoints receives this quadrant's positive values.
      for(int iy = 0; iy < rmax_.height; iy++)
      {
         double y = iy + 0.5;

         double aterm = Math.atan(Math.exp(y*oneOverRSC));
         double phi = TWO_C*(aterm - PI_OVER_4);
         // phi rises with y, so once one row passes the pole every later row does too, and the
         // loop can stop.
         if (phi > Math.PI/2) //!!?? overran - quit
               break;
         phi = toDegrees(phi);
         
         for(int ix = 0; ix < rmax_.width; ix++)
         {   
            double x = ix + 0.5;
            double lambda = x*oneOverRS_;
            if (lambda > Math.PI) //overran
               break;
                                       
            setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
         }  
      }
      
      // The flag is set only after the whole table is refilled, so it stays true if the rebuild is
      // aborted by an exception.
      needsUpdate_ = false;
   }
   
}
