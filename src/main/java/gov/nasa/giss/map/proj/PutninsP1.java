/*
 * Converts between longitude/latitude and screen pixels for this pseudocylindrical projection,
 * whose formulas appear below: latitude maps linearly to y, and each parallel is shortened by a
 * square-root factor. Because y depends on latitude alone, the inverse is closed form: latitude
 * comes from y, then longitude from dividing x by that parallel's factor. transformXY2LL does this
 * for one point and calculateInverseArray does it for each pixel centre of one quadrant. Both
 * scale by rS_ about dstCenter_, with screen y pointing down.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP1 extends PointPoleProjection
{
//Putnins P-1
   public static final String PROJECTION_NAME = "Putni\u0146\u0161 P1";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;
   
// Lines of constant latitude are equally spaced
// Lines of constant longitude are ellipses that intersect at two points 
   //at the poles where the length of each pole line=0
// x = .947449 * lamda * ( 2*sqrt (1 - .3039635509 phi^2) - 1)   
// y = .947449 * phi
      
   private static final double TERMA = 0.947449;
   private static final double TERMB = 0.3039635509270133;
   
   private static final double WIDTH_FACTOR = 2.9764988180509957;
   /**
    * Halving the width makes getAspectRatio return exactly 2.
    */
   private static final double HEIGHT_FACTOR = WIDTH_FACTOR / 2;

   /**
    * This runs after the superclass constructor, so it combines the oneOverRS_ set there with
    * 1/TERMA. Since y = TERMA*phi, multiplying a vertical pixel offset by it gives phi directly.
    */
   private double oneOverRSA = oneOverRS_/TERMA;
   
   public PutninsP1(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   public PutninsP1(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }
   
   
   public PutninsP1(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }
   // What ProjectionFactory calls by reflection.
   public PutninsP1(Integer w, Integer h, Integer xm, Integer ym)
   { this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
   public static String getProjectionName() { return PROJECTION_NAME; }
   public static boolean isAzimuthal() { return false; }
   public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }
   
   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;
      
      double phi = toRadians(latDeg);
      // At the equator the bracket is 1, so x = TERMA*lambda. At phi = pi/2, TERMB*phi^2 comes to
      // 0.75, so the bracket is 2*0.5 - 1 = 0 and the pole is a single point.
      double x = TERMA * lon2LambdaRad(lonDeg) * ( 2*Math.sqrt (1 - TERMB * phi*phi) - 1);
      double y = TERMA * phi;

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }
   
   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;
      
      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;

      double phi = y*oneOverRSA;
      if (Math.abs(phi) > Math.PI/2) //!!?? could tighten numerically
         return null;

      // This is the same bracket as the forward formula, evaluated at the recovered phi. It tends
      // to zero near the pole, so a small x maps to a large lambda, which the check below rejects.
      double lambda = x*oneOverRSA / ( 2*Math.sqrt (1 -  TERMB* phi*phi) - 1);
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
      
      for(int iy = 0; iy < rmax_.height; iy++)
      {
         double y = iy + 0.5;

         double phi = y*oneOverRSA;
         // phi is linear in y, so once one row passes 90 degrees no later row can come back
         // inside.
         if (phi > Math.PI/2) //!!?? could tighten numerically
            break; //quit - we're above phi==90

         phi = toDegrees(phi);
         
         // This is the per-row longitude scale; it recomputes y*oneOverRSA because phi has already
         // been converted to degrees above.
         double xFactor = oneOverRSA / ( 2*Math.sqrt (1 -  TERMB*(y * oneOverRSA) * (y * oneOverRSA)) - 1);
         
         for(int ix = 0; ix < rmax_.width; ix++)
         {   
            double x = ix + 0.5;
            double lambda = x*xFactor;
            // lambda rises with x, so the rest of the row lies outside the map.
            if (lambda > Math.PI)  //overran
               break;
                                       
            setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
         }  
      }
      
      needsUpdate_ = false;
   }
   
}
