package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Wagner9 extends ConcavePoleProjection {
  public final static String PROJECTION_NAME =  "Wagner IX";
  public final static int PROPERTIES = CONCAVE_POLE_LINE;
  
  /**
   * K*K = 2.8 makes CSUBX * TERMN and CSUBY * TERMM both 1, since 2.8 * (5/18) / (7/9) = 1.
   */
  private static final double TERMK = Math.sqrt(2.8);

  private static final double TERMM = 7d/9d;
  private static final double TERMN = 5d/18d;
  private static final double ONE_OVER_M = 1/TERMM;
  private static final double ONE_OVER_N = 1/TERMN;
  private static final double CSUBX =
      TERMK / Math.sqrt(TERMN * TERMM);
  private static final double CSUBY =
      1 / (TERMK * Math.sqrt(TERMN * TERMM));
  private static final double ONE_OVER_CSUBX2 = 1 / (CSUBX * CSUBX);
  private static final double ONE_OVER_CSUBY2 = 1 / (CSUBY * CSUBY);
 
  
  // Assumes max horizontal extent at lat = 0.
  private static final double WIDTH_FACTOR = CSUBX * TERMN * Math.PI;
  
  // Vertical extent, evaluated from the 70 and 50 degree angles.
  private static final double COS_RHO_POLE_END = Math.cos(70d * Math.PI / 180d) *
      Math.cos(50d * Math.PI / 180d);
  /**
   * TERMM * 90° = 70° and TERMN * 180° = 50°, so COS_RHO_POLE_END is cos(rho) at phi = 90°,
   * lambda = 180°. This is the general-case yy there, with s = sin 70° / sin(rho). Because
   * CSUBX * TERMN = 1, WIDTH_FACTOR is just pi.
   */
  private static final double HEIGHT_FACTOR = CSUBY * Math.acos(COS_RHO_POLE_END) *
      Math.sin(70d * Math.PI / 180d) / Math.sqrt(1d - COS_RHO_POLE_END * COS_RHO_POLE_END);
  
  public Wagner9(int width, int height) {
    this(width, height, 0, 0);
  }

  public Wagner9(Dimension dim, Dimension margins) {
    this(dim.width, dim.height, margins.width, margins.height);
  }

  /**
   * Create a wagner 9 projection with the given world image dimensions and
   * margin.
   */
  public Wagner9(int width, int height,
      int marginx, int marginy) {
    super(PROJECTION_NAME, PROPERTIES, 
        width, height, marginx, marginy, WIDTH_FACTOR, 
        HEIGHT_FACTOR);
  }

  /**
   * Constructor that ProjectionFactory calls by reflection.
   * @param dw		Width of the map in pixels
   * @param dh		Height of the map in pixels
   * @param xm		Horizontal margin in pixels
   * @param ym		Vertical margin in pixels
   */
  public Wagner9(final Integer dw, final Integer dh, final Integer xm, final Integer ym) {
    this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue());
  }

  /**
   * Return the name of the projection as a String, suitable for display to the end user.
   * @return The name of the projection
   */
  public static String getProjectionName() {
    return PROJECTION_NAME;
  }

  /**
   * Return a boolean indicating if this is an azimuthal projection.
   * @return <code>true</code> is this is an azimuthal projection
   */
  public static boolean isAzimuthal() {
    return false;
  }

  /**
   * The aspect ratio is the width factor over the height factor. The width factor is x at the
   * equator with lambda = pi: there r = n*pi and cosA = 0, so x = CSUBX*n*pi. The height factor
   * is y at the pole with lambda = pi, where m*90° = 70° and n*180° = 50°.
   */
  public static double getAspectRatio() {
    return WIDTH_FACTOR / HEIGHT_FACTOR;
  }

  
  @Override
  public Point2D.Double transformLL2XY(final double lon, final double lat) {
    if (Math.abs(lat) > 90) {
      // XXX alternative would be to return an invalid point
      return null;
    }
    // Do the (0, lambda) case
    if (lat == 0.0) {
      // On the equator the general case gives x = CSUBX * TERMN * lambda, which is lambda since
      // that product is 1.
      double xx = lon2LambdaRad(lon);
      return new Point2D.Double(
          dstCenter_.x + xx * rS_,
          dstCenter_.y);     
    }
    
    double lam_rad = lon2LambdaRad(lon);
    double phi_rad = toRadians(lat);

    // Do the (phi, 0) case
    if (lam_rad == 0.0) {
      // On the central meridian y = CSUBY * TERMM * phi = phi. The general case would have s = ±1,
      // where rounding could make 1 - s*s negative.
      double yy = phi_rad;
      
      return new Point2D.Double(
          dstCenter_.x,
          dstCenter_.y - yy * rS_);
    }
    
    // Do general case
    final double rho =
          Math.acos(
              Math.cos(TERMM * phi_rad) 
              * Math.cos(TERMN * lam_rad));
    double xx = 0.0, yy = 0.0;
    // Near the center the division by sin(rho) is skipped, and the point stays at the center.
    if (Math.abs(rho) > 1.0e-5) {
      final double s = Math.sin(TERMM * phi_rad) / Math.sin(rho);
      xx = CSUBX * rho * Math.sqrt(1 - s * s);
      yy = CSUBY * rho * s;
      // The square root gives only non-negative x, so the side is restored from lambda; yy takes
      // its sign from s.
      if (lam_rad < 0.0) {
        xx *= -1.0;
      }
    }
  
    return new Point2D.Double(
        dstCenter_.x + xx * rS_,
        dstCenter_.y - yy * rS_);
  }

  @Override
  public PointLL transformXY2LL(double xx, double yy) {
    xx -= dstCenter_.x;
    yy = dstCenter_.y - yy; // flip y axis

    if (Math.abs(xx) > rmax_.width || Math.abs(yy) > rmax_.height)
      return null; // point is too far out

    // yClipSq is built before yy is scaled by 1/rS_; rho gets that scale after the sum.
    double yClipSq = yy * yy * ONE_OVER_CSUBY2;
    yy *= oneOverRS_;
    // acos below gives only 0..pi, so the side of the centre is kept here for the sign of lambda.
    final double side = (xx < 0) ? -1.0 : 1.0;
    xx *= xx * ONE_OVER_CSUBX2;
    
    double rho = Math.sqrt(xx + yClipSq) * oneOverRS_;
    double phi_rad = 0.0, lam_rad = 0.0;
    if (rho > 1.0e-5) {
      // Inverts yy = CSUBY * rho * sin(TERMM * phi) / sin(rho) to get sin(TERMM * phi).
      double arg = yy * Math.sin(rho) / (rho * CSUBY);
      if (Math.abs(arg) > 1.0) {
        return null;  // point outside domain
      }
      phi_rad = ONE_OVER_M * Math.asin(arg);
      if (Math.abs(phi_rad) > (Math.PI / 2)) {
        // point outside domain
        return null;
      }
      if (phi_rad == (Math.PI / 2)) {
        lam_rad = 0.0;
      } else {
        // From cos(rho) = cos(TERMM * phi) * cos(TERMN * lambda).
        // On the central meridian rounding can push the ratio just above 1, where acos is NaN.
        lam_rad = side * ONE_OVER_N * Math.acos(Math.min(1.0, Math.cos(rho) /
            Math.cos(TERMM * phi_rad)));
      }
      if (Math.abs(lam_rad) > Math.PI) {
        // point outside domain
        return null;
      }
    }
    double phi = toDegrees(phi_rad);
    double lambda = toDegrees(lam_rad);
    return new PointLL(copLon_ + lambda, phi);
  }

  /**
   * Loads the inverse map array.
   */

  
  @Override
  protected synchronized void calculateInverseArray() {

    // Clear the inverse grid array.
    clearInverseArray();

    // Only the non-negative quadrant of pixel offsets is visited, at pixel centers.
    for (int dsty = 0; dsty < rmax_.height; dsty++) {
      final double dsty_pt = dsty + 0.5D;
      double yClipSq = dsty_pt * dsty_pt * ONE_OVER_CSUBY2;
      // Here yy is the y offset scaled by 1/rS_; r is the radial distance.
      final double yy = dsty_pt * oneOverRS_;

      for (int dstx = 0; dstx < rmax_.width; dstx++) {
        final double dstx_pt = dstx + 0.5D;

        final double xx = dstx_pt * dstx_pt * ONE_OVER_CSUBX2;
        double r = Math.sqrt(xx + yClipSq)  * oneOverRS_;
        double phi_rad = 0.0, lam_rad = 0.0;
        
        if (r > 1.0e-5D) {
          double arg = yy * Math.sin(r) / (r * CSUBY);
          if (arg > 1.0) {
            continue;
          }
          phi_rad = Math.asin(arg) * ONE_OVER_M;
          if (phi_rad > (Math.PI / 2)) {
            // point outside domain
            continue;
          }
          if (phi_rad < (Math.PI / 2)) {
            lam_rad = ONE_OVER_N * Math.acos(Math.min(1.0, Math.cos(r) /
                Math.cos(TERMM * phi_rad)));
            // break abandons the rest of this row, leaving those pixels cleared.
            if (lam_rad > Math.PI) {
              // point outside domain
              break;
            }
          } else {
            lam_rad = 0.0;
          }
        }
        double phi = toDegrees(phi_rad);
        double lambda = toDegrees(lam_rad);
        this.setQSymmetricPoints(dstx, dsty, lambda, phi);
      }
    }
    // Marked up to date only once every row is done.
    needsUpdate_ = false;
  }

}
