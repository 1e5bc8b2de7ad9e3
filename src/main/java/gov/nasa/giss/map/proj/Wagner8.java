package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Wagner8 extends ConcavePoleProjection {
  public final static String PROJECTION_NAME =  "Wagner VIII";
  public final static int PROPERTIES = CONCAVE_POLE_LINE;

  // Initialization constants
  private static final double TERMN = 1d / 3d;
  /**
   * With cos 60° = 0.5 this is acos(0.6) divided by 60° in radians, about 0.885.
   */
  private static final double MSUB2 =
      Math.acos(1.2 * Math.cos(toRadians(60))) / toRadians(60);
  /**
   * Chosen so that MSUB1 * sin(MSUB2 * pi/2) is exactly sin 65°, so a pole maps to S = sin 65°,
   * about 0.906.
   */
  private static final double MSUB1 =
      Math.sin(toRadians(65)) / Math
          .sin(MSUB2 * (Math.PI / 2));
  private static final double TERMK =
      Math.sqrt(2 * Math.sin(toRadians(32.5)) / Math.sin(toRadians(30)));
  private static final double CSUBX =
      2 * TERMK / Math.sqrt(TERMN * MSUB1 * MSUB2);
  private static final double ONE_OVER_CSUBX = 1 / CSUBX;
  private static final double CSUBY =
      2 / (TERMK * Math.sqrt(TERMN * MSUB1 * MSUB2));
  private static final double ONE_OVER_CSUBY = 1 / CSUBY;
  private static final double HALF_CX = 0.5 * CSUBX;
  private static final double HALF_CY = 0.5 * CSUBY;
  
  // Assumes max horizontal extent at lat = 0.
  private static final double WIDTH_FACTOR = HALF_CX;
  // Assumes max vertical extent at MSUB2 * lat = Pi/2.
  private static final double STEMP = MSUB1 * Math.sin(MSUB2 * Math.PI / 2);
  /**
   * STEMP equals sin 65° by construction, so C0TEMP stays above zero. HEIGHT_FACTOR is the y of
   * the pole on the central meridian, where cos(lambda/3) = 1.
   */
  private static final double C0TEMP = Math.sqrt(1 - STEMP * STEMP);
  private static final double C1TEMP = Math.sqrt(2 / (1 + 0.5 * C0TEMP));
  private static final double HEIGHT_FACTOR = HALF_CY * STEMP * C1TEMP;
  
  public Wagner8(int width, int height) {
    this(width, height, 0, 0);
  }

  public Wagner8(Dimension dim, Dimension margins) {
    this(dim.width, dim.height, margins.width, margins.height);
  }

  /**
   * Create a wagner 8 projection with the given world image dimensions and
   * margin.
   */
  public Wagner8(int width, int height,
      int marginx, int marginy) {
    super(PROJECTION_NAME, PROPERTIES,
       width, height, marginx, marginy, WIDTH_FACTOR, 
       HEIGHT_FACTOR);
  }
  // What ProjectionFactory calls by reflection.
  public Wagner8(Integer w, Integer h, Integer xm, Integer ym)
  { this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
  public static String getProjectionName() { return PROJECTION_NAME; }
  public static boolean isAzimuthal() { return false; }
  public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

  
  @Override
  public Point2D.Double transformLL2XY(final double lon, final double lat) {
    if (Math.abs(lat) > 90) {
      // XXX alternative would be to return an invalid point
      return null;
    }
    // Do the "lambda" part
    final double lambda_rad_over_3 = lon2LambdaRad(lon) / 3;

    // Do the "phi" part
    final double phi_rad = toRadians(lat);
    double S = MSUB1 * Math.sin(MSUB2 * phi_rad);
    double C0 = Math.sqrt(1 - S * S);
    
    // Dividing lambda by 3 keeps cos(lambda/3) at 0.5 or more for |lambda| up to pi. C0 is never
    // negative, so denom is at least 1 and the square root never divides by zero.
    double denom = 1 + C0 * Math.cos(lambda_rad_over_3);
    double C1 = Math.sqrt(2 / denom);

    double xx = HALF_CX * C0 * C1 * Math.sin( lambda_rad_over_3);
    double yy = HALF_CY * S * C1;
    
    // Screen y grows downward, so yy is subtracted from the center.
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

    // yClip carries the 1/rS_ scale, but xxsq and yysq do not; rho gets that scale after the sum,
    // so both end up in projection units.
    double yClip = yy * oneOverRS_ * ONE_OVER_CSUBY;
    double yysq = yy * ONE_OVER_CSUBY;
    yysq *= yysq;
    double xxsq = xx * ONE_OVER_CSUBX;
    xxsq *= xxsq;
    double rho = Math.sqrt(xxsq + yysq) * oneOverRS_;
    // asin(rho) below needs rho <= 1; farther out is off the map (and would give NaN).
    if (rho > 1.0) {
      return null;
    }
    double phi_rad = 0.0, lam_rad = 0.0;
    // Within 1e-5 of the center the point is taken as latitude 0 at copLon_, which avoids dividing
    // by rho.
    if (rho > 1.0e-5) {
      double delta = 2.0 * Math.asin(rho);
      double S = yClip * Math.sin(delta) / rho;
      // S / MSUB1 must lie within [-1, 1] for asin.
      if (Math.abs(S) > MSUB1) {
        // point outside domain
        return null;
      }
      phi_rad = Math.asin(S / MSUB1) / MSUB2;
      if (Math.abs(phi_rad) > (Math.PI / 2)) {
        // point outside domain
        return null;
      }
      if (Math.abs(phi_rad) == (Math.PI / 2)) {
        lam_rad = 0.0;
      } else {
        double C0 = Math.sqrt(1 - S * S);
        // acos yields only 0..pi, so the sign of lambda is taken from the side of the center that
        // xx lies on. The factor 3 undoes the lambda/3 of the forward map.
        // On the central meridian rounding can push the ratio just above 1, where acos is NaN.
        lam_rad = 3 * Math.acos(Math.min(1.0, Math.cos(delta) / C0));
        if (xx < 0) {
          lam_rad *= -1.0;
        }
      }
      // lam_rad can reach 3*pi here, so this drops points beyond the outer meridian, on either
      // side (the sign is already applied).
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

    // Only non-negative pixel offsets are walked, sampled at pixel centers (+0.5). Here yClip >=
    // 0, so S and phi are never negative and one-sided tests suffice.
    for (int dsty = 0; dsty < rmax_.height; dsty++) {
      final double dsty_pt = dsty + 0.5D;
      double yClip = dsty_pt * oneOverRS_ * ONE_OVER_CSUBY;

      double yy = dsty_pt * ONE_OVER_CSUBY;
      final double yysq = yy * yy;
      for (int dstx = 0; dstx < rmax_.width; dstx++) {
        final double dstx_pt = dstx + 0.5D;

        final double xx = dstx_pt * ONE_OVER_CSUBX;
        final double xxsq = xx * xx;
        double rho = Math.sqrt(xxsq + yysq) * oneOverRS_;
        double phi_rad = 0.0, lam_rad = 0.0;
        // rho grows along the row; past 1 the rest of the row is off the map.
        if (rho > 1.0) {
          break;
        }
        
        if (rho > 1.0e-5D) {
          double delta = 2.0D * Math.asin(rho);
          double S = yClip * Math.sin(delta) / rho;
          if (S > MSUB1) {
            // continue leaves this pixel as cleared.
            continue;
          }
          phi_rad = Math.asin(S / MSUB1) / MSUB2;
          if (phi_rad > (Math.PI / 2)) {
            // point outside domain
            continue;
          }
          if (phi_rad == (Math.PI / 2)) {
            lam_rad = 0.0;
          } else {
            double C0 = Math.sqrt(1 - S * S);
            lam_rad = 3 * Math.acos(Math.min(1.0, Math.cos(delta) / C0));
          }
          // break abandons the rest of this row, so pixels farther out in x stay cleared as well.
          if (lam_rad > Math.PI) {
            // point outside domain
            break;
          }
        }
        double phi = toDegrees(phi_rad);
        double lambda = toDegrees(lam_rad);
        this.setQSymmetricPoints(dstx, dsty, lambda, phi);
      }
    }
    // Reset only after the whole grid is filled.
    needsUpdate_ = false;
  }

}
