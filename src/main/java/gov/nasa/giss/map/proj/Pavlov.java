/*
 * Converts between longitude/latitude and screen pixels for the Pavlov cylindrical projection,
 * where x is the longitude and y is an odd polynomial in latitude. The forward direction evaluates
 * the polynomial directly. There is no closed-form inverse, so transformXY2LL and
 * calculateInverseArray both find latitude by Newton iteration on that polynomial. The table build
 * carries each row's answer into the next row as its starting guess. Scaling is by rS_ about
 * dstCenter_, with y flipped for screen coordinates.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;
import gov.nasa.giss.util.Constants;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Pavlov extends RectangleProjection
{
//Pavlov
   public static final String PROJECTION_NAME = "Pavlov";
   public static final int PROPERTIES = CYLINDRICAL;
    
// x = lambda
// y = phi * (A0 + A2/3 * phi^2 + A4/5 * phi^4)
      
   private static final double A0 = 1.0;
   private static final double A2 = -0.1531;
   private static final double A4 = -0.0267;
   /**
    * These are A2/3 and A4/5, used by the forward polynomial; A2 and A4 themselves form its
    * derivative 1 + A2 phi^2 + A4 phi^4 in the Newton steps.
    */
   private static final double A2_OVER_3 = -0.05103333333333334;
   private static final double A4_OVER_5 = -0.00534;

   //height factor is y at the pole
   private static final double WIDTH_FACTOR = Math.PI;
   /**
    * Worked value: phi = pi/2 gives 1.5708*(1 - 0.05103*2.467 - 0.00534*6.088) = 1.5708*0.8416 =
    * 1.3219.
    */
   private static final double HEIGHT_FACTOR = 1.32193508523994;
   
   public Pavlov(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   public Pavlov(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }
   
   
   public Pavlov(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }

   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;

      double phi =  toRadians(latDeg);
      double phi2 = phi * phi;

      double x = lon2LambdaRad(lonDeg);
      // This is the Horner form of phi*(A0 + A2/3 phi^2 + A4/5 phi^4); phi = 1 rad gives y = 1 -
      // 0.05103 - 0.00534 = 0.9436.
      double y = phi * (A0 + phi2*(A2_OVER_3 + phi2*A4_OVER_5));

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }
   
   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;
      
      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;
      
      // Points above or below the pole height have no latitude. Rejecting them first keeps the
      // iteration's target inside the range the polynomial can reach.
      if (Math.abs(y) > hFactor_*rS_)
         return null;
         
      // Newton stops once a step is under EPS radians; after MAXITER steps the last estimate is
      // used whether or not it has converged.
      final double EPS = 0.00001;
      final int MAXITER = 25;
      
      double yOverRS = y * oneOverRS_;
      // A linear guess that is exact at the equator and at the pole.
      double phi = Constants.HALF_PI * (y/(hFactor_*rS_)); // initial starting point
      for (int iter = 0; iter < MAXITER; iter++)
      {
         double phi2 = phi*phi;
         double dPhi = -(phi * (A0 + phi2*(A2_OVER_3 + phi2 * A4_OVER_5)) - yOverRS) 
                           / (A0 + phi2 * (A2 + phi2 * A4));
         phi += dPhi;
         if (Math.abs(dPhi) < EPS)
               break;
      }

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
      
      final double EPS = 0.00001;
      final int MAXITER = 25;
      
      // Declared outside the row loop so each row's solution seeds the next. Rows go upward in y,
      // so the previous latitude is already close and each solve takes few steps.
      double phi = 0.0; //don't restart from zero b/c values change nonlinearly - use previous

      for(int iy = 0; iy < rmax_.height; iy++)
      {
         double y = iy + 0.5;
         
         // Rows past the pole height have no latitude, and y only grows from here, so the loop
         // ends.
         if (y > hFactor_*rS_)
            break;

         double yOverRS = y * oneOverRS_;
         phi += 0.00001; //start from previous starting value
         for (int iter = 0; iter < MAXITER; iter++)
         {
            double phi2 = phi*phi;
            double dPhi = -(phi * (A0 + phi2*(A2_OVER_3 + phi2 * A4_OVER_5)) - yOverRS) 
                              / (A0 + phi2 * (A2 + phi2 * A4));
            phi += dPhi;
            if (Math.abs(dPhi) < EPS)
                  break;
         }

         if (phi > Math.PI/2) //!!?? could tighten numerically
            break; //quit - we're above phi==90
         
         double phiDeg = toDegrees(phi);
         
         for(int ix = 0; ix < rmax_.width; ix++)
         {   
            double x = ix + 0.5;
            double lambda = x*oneOverRS_;
            if (lambda > Math.PI)  //overran
               break;
                                       
            // Latitude comes from the Newton solve above, while longitude is linear in x, as in
            // the forward formula.
            setQSymmetricPoints(ix, iy, toDegrees(lambda), phiDeg);
         }  
      }
      
      needsUpdate_ = false;
   }


}
