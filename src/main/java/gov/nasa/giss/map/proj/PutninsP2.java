/*
 * Converts between longitude/latitude and screen pixels for this pseudocylindrical projection
 * through an auxiliary angle theta, as the formulas below describe. The forward path has to solve
 * for theta by Newton iteration. The inverse gets theta from y with one arcsine and phi from a
 * second. transformXY2LL does this for one point and calculateInverseArray does it for each pixel
 * centre of one quadrant. All paths scale by rS_ about dstCenter_ and flip y for screen
 * coordinates.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP2 extends PointPoleProjection
{
//Putnins P-2
   public static final String PROJECTION_NAME = "Putni"+'\u0146'+'\u0161'+" P2";
   public static final int PROPERTIES = PSEUDOCYLINDRICAL;
   
// y = 1.718482 sin theta
// x = 0.947449 * lamda * (2 cos theta - 1)
// where theta solves 2 theta + sin (2 theta) - 2 sin theta = C sin phi,
// C = (4 pi - 3 sqrt(3)) / 6.
// Forward: Newton iteration starting at theta = .5 phi.
// Inverse: theta = arcsin (y / 1.718482),
//          phi = arcsin [(2 theta + sin (2 theta) - 2 sin theta) / C]
   
   private static final double SQRT3 = Math.sqrt( 3);
   private static final double TERMA = 0.947449;
   private static final double TERMB = 1.718482;
   /**
    * C equals the theta equation's left side at theta = pi/3: 2.094 + 0.866 - 1.732 = 1.228. So
    * phi = pi/2 maps to theta = pi/3, where 2 cos theta - 1 = 0 and the pole becomes a point.
    */
   private static final double TERMC = (4d*Math.PI - 3*SQRT3) / 6d;
   private static final double ONE_OVER_C = 1/TERMC;
   
   private static final double WIDTH_FACTOR = 2.9764988180509957;
   /**
    * 0.859241 is half of TERMB, so this equals TERMB*sin(pi/3), the y of the pole.
    */
   private static final double HEIGHT_FACTOR = 0.859241 * SQRT3;

   /**
    * These are set after the superclass constructor has run; multiplying pixel offsets by them
    * gives x/TERMA and y/TERMB.
    */
   private double oneOverRSA = oneOverRS_/TERMA;
   private double oneOverRSB = oneOverRS_/TERMB;
   
   public PutninsP2(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   public PutninsP2(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }
   
   
   public PutninsP2(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
   }
   
   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;
      
      double phi = toRadians(latDeg);
      double cSinPhi = TERMC*Math.sin(phi);
      
      // At the equator the starting theta of 0 already makes f = 0, so the first step is zero and
      // the loop exits at once.
      double theta = .5*phi;
      final double EPS = 0.00001;
      final int MAXITER = 25;
      
      for (int iter = 0; iter < MAXITER; iter++)
      {
         double f = 2*theta + Math.sin(2*theta) - 2*Math.sin(theta) - cSinPhi;
         // dF is the derivative of f with respect to theta, so dTheta = -f/dF is Newton's step;
         // the loop stops when a step falls below EPS or after MAXITER steps.
         double dF = 2 * (1 + Math.cos( 2*theta) - Math.cos(theta));
         double dTheta = -f/dF;
         theta += dTheta;
         if (Math.abs(dTheta) < EPS)
               break;
      }
      
      double x = TERMA * lon2LambdaRad(lonDeg) * ( 2*Math.cos(theta) - 1);
      double y = TERMB * Math.sin(theta);

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }
   
   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      double x = xx - dstCenter_.x;
      double y = dstCenter_.y - yy;
      
      if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
         return null;

      // This inverts y = TERMB sin theta; theta then feeds both the closed-form phi and the
      // longitude divisor.
      double theta = Math.asin (y*oneOverRSB);
      double funcOfPhi = (2*theta + Math.sin(2*theta) - 2*Math.sin(theta))*ONE_OVER_C;
      double phi = Math.asin (funcOfPhi);

      if (Math.abs(phi) > Math.PI/2) //!!?? could tighten numerically
         return null;

      // Divides by the same factor that the forward formula multiplied by.
      double lambda = x*oneOverRSA / ( 2*Math.cos(theta) - 1);
      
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

         double theta = Math.asin (y*oneOverRSB);
         double funcOfPhi = (2*theta + Math.sin(2*theta) - 2*Math.sin(theta))*ONE_OVER_C;
         double phi = Math.asin (funcOfPhi);
                  
         if (phi > Math.PI/2) //!!?? could tighten numerically
            break; //quit - we're above phi==90
         
         phi = toDegrees(phi);
         
         // This depends only on theta, so it is computed once per row instead of once per pixel.
         double xFactor = oneOverRSA / ( 2*Math.cos(theta) - 1);
         
         for(int ix = 0; ix < rmax_.width; ix++)
         {   
            double x = ix + 0.5;
            double lambda = x*xFactor;
            // lambda rises with x, so the first column past 180 degrees ends the row.
            if (lambda > Math.PI)  //overran
               break;
                           
            setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
         }  
      }
      
      needsUpdate_ = false;
   }
   
}
