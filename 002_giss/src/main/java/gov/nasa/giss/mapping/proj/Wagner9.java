package gov.nasa.giss.mapping.proj;

import java.awt.geom.Point2D;

/**
 * The Wagner IX projection, with forward transform and an inverse
 * lookup array of valid pixels.
 */
 
public class Wagner9 extends ConcavePoleProjection {
	
	private static final String PROJECTION_NAME		=	"Wagner IX";
	
	/** Is this projection an azimuthal projection? */
	
	private static final boolean IS_AZIMUTHAL 		= 	false;
	
	/** Constants used to define this projection */
	
	private static final double TERMK	=	Math.sqrt(14.0/5.0),
								TERMM	=	7.0/9.0,
								TERMN	=	25.0/90.0,
								ONE_OVER_M	=	1.0/TERMM,
								ONE_OVER_N	=	1.0/TERMN,
								CSUBX		=	TERMK/Math.sqrt(TERMM*TERMN),
								CSUBY		=	1.0/(TERMK*Math.sqrt(TERMM*TERMN)),
								ONE_OVER_CSUBX2	=	1.0/(CSUBX*CSUBX),
								ONE_OVER_CSUBY2	=	1.0/(CSUBY*CSUBY),
								WIDTH_FACTOR	=	CSUBX*TERMN*Math.PI,
								/* 70 and 50 degrees, in radians */
								FOO				=	Math.cos(1.2217304763960306) * Math.cos(0.8726646259971648),
								HEIGHT_FACTOR	=	CSUBY*Math.acos(FOO)*Math.sin(1.2217304763960306)/Math.sqrt(1.0-FOO*FOO),
								
								ASPECT_RATIO	=	WIDTH_FACTOR/HEIGHT_FACTOR;

	/**
	 * Constructor
	 * @param dw		Width of the map in pixels
	 * @param dh		Height of the map in pixels
 	 */
 	
 	public Wagner9(final int dw, final int dh) {
		this(dw, dh, 0, 0);
	}
	
	/**
	 * Constructor
	 * @param dw		Width of the map in pixels
	 * @param dh		Height of the map in pixels
	 * @param xm		Longitude offset in pixels from center of map
	 * @param ym		Latitude offset in pixels from center of map
	 */
	
	public Wagner9(final Integer dw, final Integer dh, final Integer xm, final Integer ym) {
		this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue());
	}

	/**
	 * Constructor
	 * @param dw		Width of the map in pixels
	 * @param dh		Height of the map in pixels
	 * @param xm		Longitude offset in pixels from center of map
	 * @param ym		Latitude offset in pixels from center of map
	 */
 	
	public Wagner9(final int dw, final int dh, final int xm, final int ym) {
		init(PROJECTION_NAME, IS_AZIMUTHAL,
			 WIDTH_FACTOR, HEIGHT_FACTOR, dw, dh, xm, ym);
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
		return IS_AZIMUTHAL;
	}
	
	/**
	 * The aspect ratio is the width factor over the height factor. The width factor is x at the
	 * equator with lambda = pi: there r = n*pi and cosA = 0, so x = CSUBX*n*pi. The height factor
	 * is y at the pole with lambda = pi, where m*90° = 70° and n*180° = 50°.
	 */
	public static double getAspectRatio() {
		return ASPECT_RATIO;
	}

	protected void calculateInverseArray() {
		double phi, lambda;
		double r, x, y;
		int i, j;
		
		clearInverseArray();
 		
 		// Pixel centers, offset by 0.5, are measured from the map center in units of pixels.
 		for (j = 0; j < dstMax.y; j++) {
 			y = j+0.5;
 			final double y2OverCy2 = y*y*ONE_OVER_CSUBY2;
 			final double yOverRS = y*oneOverRS;
 			
 			for (i = 0; i < dstMax.x; i++) {
 				x = i+0.5;
 				
 				// Undo the x and y scale factors to recover the angular distance r in radians.
 				r = Math.sqrt(x*x*ONE_OVER_CSUBX2+y2OverCy2)*oneOverRS;
 				
 				if (r > 1E-5) {
 					 final double phiTerm = yOverRS*Math.sin(r)/(r*CSUBY);
 					 
 					 // asin is undefined above 1, so this pixel lies outside the map.
 					 if (phiTerm > 1.0) continue;

 					 phi = Math.asin(phiTerm)*ONE_OVER_M;
 					 
 					 if (phi > Math.PI/2.0) continue;
 					 
 					 if (phi < Math.PI/2.0) {
 					 	lambda = Math.acos(Math.cos(r)/Math.cos(TERMM*phi))*ONE_OVER_N;
 					} else {
 						lambda = 0.0;
 					} 					 	
 					 
 					// Once lambda passes pi, the rest of this row is skipped too.
 					if (lambda > Math.PI) break;
 					
 				} else {
 					// Within 1E-5 of the center the pixel is taken as the origin, which avoids
 					// dividing by r near zero.
 					phi = lambda = 0.0;
 				}

				setQSymmetricPoints(i, j, toDegrees(lambda),
									      toDegrees(phi));
 			}
 		}

		needsUpdate = false;
	}
	
	/**
	 * Convert a geographic (latitude-longitude) point to a projected
	 * 2D (x-y) coordinate.  Both input and output units are in degrees.
	 * @param lon	Longitude
	 * @param lat	Latitude
	 * @return point the corresponding point, or null if the point lies
	 * outside the range of the projection.
	 */
	
	public Point2D.Double transformLL2XY(final double lon, final double lat) {
		// Latitudes beyond ±90 have no projected point.
		if (Math.abs(lat) > 90.0) return null;
		
		// Points on the equator take the center's y, and x comes from lambda alone.
		if (lat == 0.0) {
			final double x = transformLon2LambdaRad(lon);
			return new Point2D.Double(dstCenter.x+x*rS, dstCenter.y);
		}
		
		final double lambdaRad = transformLon2LambdaRad(lon),
					 phiRad    = toRadians(lat);

		if (lambdaRad == 0.0) {
			final double y = phiRad;
			return new Point2D.Double(dstCenter.x, dstCenter.y-y*rS);
		}
		
		final double r = Math.acos(Math.cos(TERMM*phiRad)*Math.cos(TERMN*lambdaRad));
		double x = 0.0, y = 0.0;
		
		// Below 1E-5, x and y stay 0 so the point lands at the center without dividing by sin(r).
		if (Math.abs(r) > 1E-5) {
			final double cosA = Math.sin(TERMM*phiRad)/Math.sin(r);
			// The square root is never negative; the sign of lambda is applied below to mirror the
			// point.
			x = CSUBX*r*Math.sqrt(1.0-cosA*cosA);
			y = CSUBY*r*cosA;
			/** Return a mirror image if lambdaRad is negative */
			if (lambdaRad < 0.0) x *= -1.0;
		}
		

		return new Point2D.Double(dstCenter.x+x*rS,
				                  dstCenter.y-y*rS);
	}
}
