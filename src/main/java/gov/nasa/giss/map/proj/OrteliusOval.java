package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Ortelius oval with y = phi. Within ±90 longitude each meridian is a circular arc. Beyond that
 * every meridian is the same arc shifted sideways, which gives flat pole lines.
 */
public class OrteliusOval extends FlatPoleProjection
{
//Ortelius Oval
   public static final String PROJECTION_NAME = "Ortelius Oval";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;
   
   /**
    * pi^2/4 is about 2.4674, the square of the pole latitude pi/2.
    */
   private static final double PI2_OVER_4 = Math.PI*Math.PI / 4; //cache the val
   
   private static final double WIDTH_FACTOR = Math.PI;
   private static final double HEIGHT_FACTOR = Math.PI / 2;
      
   public OrteliusOval(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   public OrteliusOval(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }
   
   
   public OrteliusOval(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }
   // What ProjectionFactory calls by reflection.
   public OrteliusOval(Integer w, Integer h, Integer xm, Integer ym)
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
      double lambda = lon2LambdaRad(lonDeg);
      
      double absLambda = Math.abs(lambda);
      double x = 1; //initialize
      double y = phi;

      // lambda == 0 must be caught here because F divides by absLambda.
      if (lambda == 0)
         x = 0;
      else
      {
         // At |lambda| = pi/2 both branches give F = 0.5*(1.5708 + 2.4674/1.5708) = pi/2, so x is
         // continuous. F is never below pi/2, so the sqrt argument F*F - phi*phi stays >= 0 for
         // |phi| <= pi/2. Example: at phi = 0, x = |lambda|. At the pole with F = pi/2, x =
         // |lambda| - pi/2.
         double f = (absLambda <= Math.PI / 2) ? 
                     0.5 * (absLambda + PI2_OVER_4 / absLambda) : Math.PI/2 ;
         x = absLambda - f + Math.sqrt(f*f - phi*phi);
         if (lambda < 0) x *= -1;
      }

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }
   
   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;
      
      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;
      
      double phi = y*oneOverRS_;
      if (Math.abs(phi) > Math.PI/2) //!!?? could tighten numerically
         return null;
      
      // The formulas below hold for the eastern half; the western half is its mirror image, so
      // they run on |x| and the sign is restored at the end.
      double sign = (x < 0) ? -1 : 1;
      x = Math.abs(x);

      double lambda;
      double rho2 = x*x + y*y;
      // Radius of the circle through the poles: hFactor_ is pi/2. Points farther out than this lie
      // on the outer, shifted arcs.
      double rhoMax = hFactor_*rS_;
      double rhoMax2 = rhoMax * rhoMax;
      double r2s2 = rS_*rS_;
      
      if (x == 0) //at x==0, long = 0
         lambda = 0;
      else if (y == 0) //at y==0, phi = 0, and long = x*oneOverRS
         lambda = x*oneOverRS_; 
      else if (rho2 > rhoMax2) //if rho > rhoMax, then we are on boundary for +-90deg
         lambda = x * oneOverRS_ + Math.PI/2 - Math.sqrt(Math.PI*Math.PI /4 - phi*phi);
      else //we are a general point - process through formula
      {
         // Eliminating F from the forward formula gives lambda^2 + b*lambda - pi^2/4 = 0 in units
         // of rS_, with b = -(X^2 + Y^2 - pi^2/4)/X.
         double b = -(rho2 - r2s2*PI2_OVER_4)/ (x*rS_);
         double c = -PI2_OVER_4;
         double t = b*b - 4*c;
         // c is negative, so the two roots have opposite signs, and the + root is the positive
         // one.
         lambda = .5*(-b + Math.sqrt(t)); //-b +/- sqrt() if multiplied by .5.  Just pick one of them
      }

      if (Math.abs(lambda) > Math.PI)  //!!?? could tighten - dateline rect is not rmax
         return null;

      phi = toDegrees(phi);
      lambda = sign * toDegrees(lambda);

      return new PointLL(copLon_ + lambda, phi);
   }
   
   @Override
   protected synchronized void calculateInverseArray()
   {
      clearInverseArray();
      double rhoMax = hFactor_*rS_;
      double rhoMax2 = rhoMax*rhoMax;
      double r2s2 = rS_*rS_;

      for(int iy = 0; iy < rmax_.height; iy++)
      {
         double y = iy + 0.5;
         double y2 = y*y;
         double phi = y*oneOverRS_;
         if (phi > Math.PI/2) //!!?? could tighten numerically
            break; //quit - we're above phi==90

         phi = toDegrees(phi);
         
         
         // The outer-arc shift depends only on phi, so it is computed once per row.
         double xFactor = Math.PI/2 - Math.sqrt(PI2_OVER_4 - (y*oneOverRS_)*(y*oneOverRS_));
         
         for(int ix = 0; ix < rmax_.width; ix++)
         {   
            double x = ix + 0.5;
            double rho2 = x*x + y2;
            
            double lambda;
            if (x == 0) //at x==0, long = 0
               lambda = 0;
            else if (y == 0) //at y==0, phi = 0, and long = x*oneOverRS 
               lambda = x*oneOverRS_; 
            else if (rho2 > rhoMax2) //if rho > rhoMax, then we are on boundary for +-90deg 
               lambda = x * oneOverRS_ + xFactor;
            else //we are a general point - process through formula
            {
               double b = -(rho2 - r2s2*PI2_OVER_4)/ (x*rS_);
               double c = -PI2_OVER_4;
               double t = b*b - 4*c;
               lambda = .5*(-b + Math.sqrt(t)); //-b +/- sqrt() if multiplied by .5.  Just pick one of them
            }
            
            // Skips only this pixel and keeps scanning the rest of the row.
            if (lambda > Math.PI)  //overran
               continue;
                                          
            setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
         }    
      }
      
      needsUpdate_ = false;
   }
   
}
