/*
 * Maps pixels to and from longitude/latitude for a pseudocylindrical projection whose poles are
 * straight lines. x is lambda times (2*TERMA - TERMB*phi^2)/2, which at phi = PI/2 drops to
 * TERMA/2, half its equatorial value TERMA. The constructor caches oneOverRSA so latitude can be
 * read straight from y. transformXY2LL and calculateInverseArray both use it;
 * calculateInverseArray fills one quadrant of the inverse table through setQSymmetricPoints and
 * then clears needsUpdate_.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP3p extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Putni\u0146\u0161 P3'";	

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;
	
	private static final double TERMA=Math.sqrt(3.0/Math.PI);
	private static final double TERMB=TERMA*4.0/(Math.PI*Math.PI);
	/**
	 * TWO_A keeps the bracket in the spec form 2*A - B*phi^2. Over the whole latitude range that
	 * bracket stays at or above TERMA, so the divisions by it never reach zero.
	 */
	private static final double TWO_A=2*TERMA;
	private static final double WIDTH_FACTOR=TERMA*Math.PI;
	private static final double HEIGHT_FACTOR=TERMA*(Math.PI/2);
	private double oneOverRSA; 


	
	public PutninsP3p(int width, int height) {
		this(width,height,0,0);
	}
	
	public PutninsP3p(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}
	
	
	public PutninsP3p(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		oneOverRSA=oneOverRS_/TERMA;
	}
	// What ProjectionFactory calls by reflection.
	public PutninsP3p(Integer w, Integer h, Integer xm, Integer ym)
	{ this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
	public static String getProjectionName() { return PROJECTION_NAME; }
	public static boolean isAzimuthal() { return false; }
	public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

	@Override
	public Point2D.Double transformLL2XY(double lon, double lat) {
		if(Math.abs(lat)>90) return null;
		
		double phiRad=toRadians(lat);
		double x=0.5*lon2LambdaRad(lon)*(TWO_A-TERMB*phiRad*phiRad);
		double y=TERMA*phiRad;
		
		return new Point2D.Double(dstCenter_.x+x*rS_,dstCenter_.y-y*rS_);
	}

	// Spec
	// x= LAMa*(2*A-B*PHIa*PHIa)/2
	// y= A*PHIa
	
	// Ispec
	// PHIa=y/A
	// LAMa=2*x/S/(2*A-B*PHIa*PHIa)
	
	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;
		
		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;
		
		double phiRad=y*oneOverRSA;
		if(Math.abs(phiRad)>Math.PI/2) return null; 
		// Example: at phiRad 0 the divisor is TWO_A, giving lambdaRad = x*oneOverRS_/TERMA, which
		// undoes the equator's x = TERMA*lambda.
		double lambdaRad=x*2*oneOverRS_/(TWO_A-TERMB*phiRad*phiRad);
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
			
			// This factor depends only on phiRad, so it is computed once per row. The inner break
			// relies on lambdaRad rising with ix.
			double xFactor=2*oneOverRS_/(TWO_A-TERMB*phiRad*phiRad);
			
			for(int ix=0;ix<rmax_.width;ix++) {
				double x=ix+0.5;
				double lambdaRad=x*xFactor;
				if(lambdaRad>Math.PI) break;	
							
				setQSymmetricPoints(ix,iy,toDegrees(lambdaRad),toDegrees(phiRad));
			}
		}
		needsUpdate_=false;
	}	

}
