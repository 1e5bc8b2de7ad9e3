/*
 * Maps pixels to and from longitude/latitude for a flat-pole pseudocylindrical projection. y is
 * linear in latitude and x = TERMA*lambda*(3 - sqrt(1+TERMB*phi^2))/2. The constructor caches
 * oneOverRSA, which transformXY2LL and calculateInverseArray share. calculateInverseArray walks
 * the pixel centres of one quadrant, hands each result to setQSymmetricPoints, then clears
 * needsUpdate_.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP5p extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Putni\u0146\u0161 P5'";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;
	
	private static final double TERMA=1.013456;
	private static final double TERMB=1.2158542037080533;
	
	/**
	 * These equal TERMA*PI and TERMA*PI/2. The first is x at lambda PI on the equator, where the
	 * square root is 1 and 0.5*(3-1) is 1; the second is y at the pole. getAspectRatio is
	 * therefore 2.
	 */
	private static final double WIDTH_FACTOR=3.183865924336497;
	private static final double HEIGHT_FACTOR=1.5919329621682485;
	
	private double oneOverRSA;
	
	public PutninsP5p(int width, int height) {
		this(width,height,0,0);
	}
	
	public PutninsP5p(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}
	
	public PutninsP5p(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		oneOverRSA=oneOverRS_/TERMA;	
	}
	// What ProjectionFactory calls by reflection.
	public PutninsP5p(Integer w, Integer h, Integer xm, Integer ym)
	{ this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
	public static String getProjectionName() { return PROJECTION_NAME; }
	public static boolean isAzimuthal() { return false; }
	public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

	@Override
	public Point2D.Double transformLL2XY(double lon, double lat) {
		if(Math.abs(lat)>90) return null;
		
		double phiRad=toRadians(lat);
		
		// Example: at phi = PI/2, TERMB*phi^2 is about 3 and the root about 2. The bracket then
		// halves, so the pole row spans half the equator's width.
		double x=TERMA*0.5*lon2LambdaRad(lon)*(3-Math.sqrt(1+TERMB*phiRad*phiRad));
		
		double y=TERMA*phiRad;
		
		return new Point2D.Double(dstCenter_.x+x*rS_,dstCenter_.y-y*rS_);
	}
	
	

	
	// Spec
	
	// x= LAMa*TERMA/2*(3-sqrt(1+TERMB*PHIa*PHIa))
	// y= TERMA*PHIa
	
	// Ispec
	
	// PHIa=y/TERMA
	// LAMa=2*x/TERMA/(3-sqrt(1+TERMB*PHIa*PHIa))	
	
	
	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;
		
		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;
		
		double phiRad=y*oneOverRSA;
		
		if(Math.abs(phiRad)>Math.PI/2) return null;
		
		// oneOverRSA serves for x as well, since the forward x also carries TERMA. The divisor
		// stays between about 1 and 2 over the latitude range, so it never nears zero.
		double lambdaRad=x*oneOverRSA*2/(3-Math.sqrt(1+TERMB*phiRad*phiRad));
		if(Math.abs(lambdaRad)>Math.PI) return null;
		double phi=toDegrees(phiRad);
		double lambda=toDegrees(lambdaRad);
		return new PointLL(copLon_+lambda,phi);
	}

	@Override
	protected synchronized void calculateInverseArray() {
		clearInverseArray();
		
		// - Only need to compute one quadrant of the map due to our 4 axis symmetry
		// - lambdaRad,phiRad - long,lat in radians
		// - we compute in the order of phi and then lambdaRad, so we can terminate interior loop
		
		for(int iy=0;iy<rmax_.height;iy++) {		
			double y=iy+0.5;
			
			double phiRad=y*oneOverRSA;
			
			if(phiRad>Math.PI/2) break;	
			
			double phi=toDegrees(phiRad);
			
			double xFactor=oneOverRSA*2/(3-Math.sqrt(1+TERMB*phiRad*phiRad));
			
			for(int ix=0;ix<rmax_.width;ix++) {
				double x=ix+0.5;
				double lambdaRad=x*xFactor;
				if(lambdaRad>Math.PI) break;	
							
				setQSymmetricPoints(ix,iy,toDegrees(lambdaRad),phi);
			}
		}
		needsUpdate_=false;
	}	
}
