package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Vertical perspective, equatorial aspect centred on (copLon_, 0): the globe as seen from a point
 * above the centre, at a height set by the extra parameter "Height" (in radii of the sphere above
 * the surface). The visible cap, bounded by the horizon, fills a circle of radius rS_*sqrt((P-1)/
 * (P+1)), where P = 1 + height is the viewpoint's distance from the sphere's centre; a change of
 * height rescales the map so that the circle keeps its size in the image.
 */
public class VerticalPerspective extends EllipseProjection
{
   public static final String PROJECTION_NAME = "Vertical Perspective";
   public static final int PROPERTIES = AZIMUTHAL;

// cos c = cos phi cos lambda     (c: angular distance from the centre; shown when cos c >= 1/P)
// k = (P - 1) / (P - cos c)
// x = k cos phi sin lambda
// y = k sin phi
//
// rho = sqrt(x^2 + y^2)
// sin c = (P - sqrt(1 - rho^2 (P+1)/(P-1))) / ((P-1)/rho + rho/(P-1))
// phi = asin(y sin c / rho)
// lambda = atan2(x sin c, rho cos c)

   /** Default height of the viewpoint above the surface, in radii of the sphere. */
   public static final double DEFAULT_HEIGHT = 5.0;

   private static final double WIDTH_FACTOR = horizonRadius(1.0 + DEFAULT_HEIGHT);
   private static final double HEIGHT_FACTOR = WIDTH_FACTOR;

   /** Distance of the viewpoint from the sphere's centre, in radii (P). */
   private double pDist_ = 1.0 + DEFAULT_HEIGHT;

   public VerticalPerspective(int width, int height)
   {
      this(width, height, 0, 0);
   }

   public VerticalPerspective(Dimension size, Dimension margin)
   {
      this(size.width, size.height, margin.width, margin.height);
   }

   public VerticalPerspective(Integer width, Integer height, Integer xmargin, Integer ymargin)
   {
      this(width.intValue(), height.intValue(), xmargin.intValue(), ymargin.intValue());
   }

   public VerticalPerspective(int width, int height, int xmargin, int ymargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
      setExtraParameters(new ExtraParameter[] {
         new DoubleParameter("Height", "radii", DEFAULT_HEIGHT, 0, 1000, false, true)});
   }

   /**
    * @param p the viewpoint's distance from the sphere's centre, in radii
    * @return the radius of the horizon circle on the unit sphere's map
    */
   private static double horizonRadius(double p)
   {
      return Math.sqrt((p - 1)/(p + 1));
   }

   /** Takes the height parameter: a new viewpoint distance and the scale that goes with it. */
   @Override
   protected void parameterChanged(ExtraParameter p)
   {
      pDist_ = 1.0 + ((DoubleParameter)getParameter(0)).getValue();
      wFactor_ = hFactor_ = horizonRadius(pDist_);
      autoscale();
   }

   /** @return the projection's name, as the factory lists it */
   public static String getProjectionName()
   {
      return PROJECTION_NAME;
   }

   /** @return true: azimuthal */
   public static boolean isAzimuthal()
   {
      return true;
   }

   /** @return the natural width/height ratio of the map */
   public static double getAspectRatio()
   {
      return WIDTH_FACTOR / HEIGHT_FACTOR;
   }

   /** @return null beyond the horizon as well as beyond |lat| 90 */
   @Override
   public Point2D.Double transformLL2XY(double lonDeg, double latDeg)
   {
      if (Math.abs(latDeg) > 90)
         return null;

      double phi = toRadians(latDeg);
      double lambda = lon2LambdaRad(lonDeg);
      double cosPhi = Math.cos(phi);
      double cosC = cosPhi*Math.cos(lambda);
      if (cosC < 1/pDist_)
         return null;

      double k = (pDist_ - 1)/(pDist_ - cosC);
      double x = k*cosPhi*Math.sin(lambda);
      double y = k*Math.sin(phi);

      return new Point2D.Double(dstCenter_.x + x*rS_, dstCenter_.y - y*rS_);
   }

   @Override
   public PointLL transformXY2LL(double xx, double yy)
   {
      return pointTransformXY2LL(xx, yy);
   }

   /**
    * @param x on the unit sphere
    * @param y on the unit sphere
    * @return {lambdaRad, phiRad}, or null outside the circle
    */
   @Override
   protected double[] solvePoint(double x, double y)
   {
      double rho = Math.sqrt(x*x + y*y);
      if (rho > wFactor_)
         return null;
      if (rho == 0)
         return new double[] {0, 0};

      double pm1 = pDist_ - 1;
      double sinC = (pDist_ - Math.sqrt(Math.max(0, 1 - rho*rho*(pDist_ + 1)/pm1)))
            / (pm1/rho + rho/pm1);
      double phi = Math.asin(y*sinC/rho);
      double lambda = Math.atan2(x*sinC, rho*Math.sqrt(1 - sinC*sinC));
      return new double[] {lambda, phi};
   }

   @Override
   protected synchronized void calculateInverseArray()
   {
      fillInverseArrayByPoints(true);
   }
}
