/*
 * Projects through an auxiliary angle psi = asin(TERMC*sin(phi)), then x =
 * TERMA*lambda*cos(psi)/cos(psi/3) and y = TERMB*sin(psi/3). The inverse runs these steps
 * backwards: psi from y using oneOverRSB, phi from psi, then lambda from x using oneOverRSA. Both
 * reciprocals are set once in the constructor from the inherited oneOverRS_. calculateInverseArray
 * repeats the inverse at each pixel centre of one quadrant.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;
import gov.nasa.giss.util.Constants;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP4p  extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Putni\u0146\u0161 P4'";
	
	public static final int PROPERTIES=PSEUDOCYLINDRICAL;
	
	private static final double TERMA=2*Math.sqrt(0.1909859317102744);
	private static final double TERMB=2*Math.sqrt(3.7699111843077517);
	private static final double TERMC=5*Constants.SQRT2/8.0; 
	private static final double ONE_OVER_C=1/TERMC;
	
	private static final double WIDTH_FACTOR=TERMA*Math.PI;
	/**
	 * The height factor is y at the pole, where sin(phi)=1 gives psi = asin(TERMC). The width
	 * factor is x at lambda PI on the equator, where psi is 0 and both cosines are 1.
	 */
	private static final double HEIGHT_FACTOR=TERMB*Math.sin(Math.asin(TERMC)/3.0);
	
	private double oneOverRSA;
	private double oneOverRSB;
	
	public PutninsP4p(int width, int height) {
		this(width,height,0,0);
	}
	
	public PutninsP4p(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}
	
	public PutninsP4p(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		oneOverRSA=oneOverRS_/TERMA;	
		oneOverRSB=oneOverRS_/TERMB;
	}
	// What ProjectionFactory calls by reflection.
	public PutninsP4p(Integer w, Integer h, Integer xm, Integer ym)
	{ this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
	public static String getProjectionName() { return PROJECTION_NAME; }
	public static boolean isAzimuthal() { return false; }
	public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }
	

	@Override
	public Point2D.Double transformLL2XY(double lon, double lat) {
		if(Math.abs(lat)>90) return null;
		
		double phiRad=toRadians(lat);
		double psiRad=Math.asin(TERMC*Math.sin(phiRad));
		
		double x=TERMA*lon2LambdaRad(lon)*Math.cos(psiRad)/Math.cos(psiRad/3.0);
		double y=TERMB*Math.sin(psiRad/3.0);
		
		
		return new Point2D.Double(dstCenter_.x+x*rS_,dstCenter_.y-y*rS_);
	}
	
	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;
		
		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;
		
		// Undoes y = TERMB*sin(psi/3): psi is three times the arcsine of y/(rS_*TERMB).
		double psiRad=3*Math.asin(y*oneOverRSB); // not need to prescale by 1/TERMB
		// Reverses psi = asin(TERMC*sin(phi)) by dividing sin(psi) by TERMC.
		double phiRad=Math.asin(Math.sin(psiRad)*ONE_OVER_C);
		if(Math.abs(phiRad)>Math.PI/2) return null; 
		
		// cos(psi/3)/cos(psi) is the reciprocal of the forward x factor. At the equator both
		// cosines are 1, so lambdaRad = x*oneOverRSA.
		double lambdaRad=x*oneOverRSA*(Math.cos(psiRad/3)/Math.cos(psiRad));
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
		// - we compute in the order of phi and then lambdaRad
		
		for(int iy=0;iy<rmax_.height;iy++) {		
			double y=iy+0.5;
			double psiRad=3*Math.asin(y*oneOverRSB); // Not need to prescale y by 1/TERMB
			double phiRad=Math.asin(Math.sin(psiRad)*ONE_OVER_C);
			if(phiRad>Math.PI/2) break;	
			
			double phi=toDegrees(phiRad);
			
			double xFactor=oneOverRSA*(Math.cos(psiRad/3)/Math.cos(psiRad));
			
			
			for(int ix=0;ix<rmax_.width;ix++) {
				double x=ix+0.5;
				double lambdaRad=x*xFactor;
				// An out-of-range cell is skipped with continue, so the rest of the row is still
				// evaluated.
				if(lambdaRad>Math.PI) continue;	
							
				setQSymmetricPoints(ix,iy,toDegrees(lambdaRad),phi);
			}
		}
		needsUpdate_=false;
	}	
}
