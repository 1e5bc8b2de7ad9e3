/*
 * Converts longitude/latitude to screen pixels and back for a pseudocylindrical projection. Its x
 * scale shrinks with the square of latitude until the meridians meet in a single point at each
 * pole. The constructor derives oneOverRSA from the inherited oneOverRS_, and both inverse paths
 * use it. transformXY2LL inverts one pixel, while calculateInverseArray fills a table for one
 * quadrant through setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP3 extends PointPoleProjection {
	public static final String PROJECTION_NAME = "Putni\u0146\u0161 P3";	

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;
	
	private static final double TERMA=Math.sqrt(3.0/Math.PI);
	/**
	 * At the pole phiRad*phiRad is PI*PI/4, so TERMB*phiRad*phiRad equals TERMA and the x factor
	 * falls to zero. The width and height factors below are x at lambda PI on the equator and y at
	 * phi PI/2, which makes getAspectRatio exactly 2.
	 */
	private static final double TERMB=TERMA*4.0/(Math.PI*Math.PI);
	private static final double WIDTH_FACTOR=TERMA*Math.PI;
	private static final double HEIGHT_FACTOR=TERMA*(Math.PI/2);

	private double oneOverRSA; 


	
	public PutninsP3(int width, int height) {
		this(width,height,0,0);
	}
	
	public PutninsP3(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}
	
	public PutninsP3(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		// Folding TERMA into the reciprocal lets y*oneOverRSA give latitude in radians directly.
		oneOverRSA=oneOverRS_/TERMA;
	}
	// What ProjectionFactory calls by reflection.
	public PutninsP3(Integer w, Integer h, Integer xm, Integer ym)
	{ this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
	public static String getProjectionName() { return PROJECTION_NAME; }
	public static boolean isAzimuthal() { return false; }
	public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }

	@Override
	public Point2D.Double transformLL2XY(double lon, double lat) {
		if(Math.abs(lat)>90) return null;
		
		double phiRad=toRadians(lat);
		double x=lon2LambdaRad(lon)*(TERMA-TERMB*phiRad*phiRad);
		double y=TERMA*phiRad;
		
		return new Point2D.Double(dstCenter_.x+x*rS_,dstCenter_.y-y*rS_);
	}
	
	

	
	// Spec
	// x=LAMa*(A-B*PHIa*PHIa)
	// y=A*PHIa
	
	// Ispec
	// PHIa=y/A
	// LAMa= (x/S)/(A-B*PHIa*PHIa)
	
	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;
		
		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;
		
		double phiRad=y*oneOverRSA;
		if(Math.abs(phiRad)>Math.PI/2) return null; 
		// The divisor tends to zero near the poles, so lambdaRad grows without bound there. The PI
		// test then rejects pixels that are inside the rmax_ box but outside the tapering outline.
		double lambdaRad=x*oneOverRS_/(TERMA-TERMB*phiRad*phiRad);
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
			// Pixel centres sit half a pixel from the axes. phiRad grows with iy and lambdaRad
			// with ix, so each break ends the table or the row at the first cell past the edge.
			double y=iy+0.5;
			
			double phiRad=y*oneOverRSA;
			if(phiRad>Math.PI/2) break;	
			
			double phi=toDegrees(phiRad);
			
			double xFactor=oneOverRS_/(TERMA-TERMB*phiRad*phiRad);
			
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
