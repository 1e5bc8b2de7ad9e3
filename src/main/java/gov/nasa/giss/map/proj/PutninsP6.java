package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Point-pole variant driven by alpha in [-sqrt(3), sqrt(3)]. At alpha=sqrt(3), sqrt(1+alpha^2)=2,
 * so the width factor 2-sqrt(1+alpha^2) is zero at the poles.
 */
public class PutninsP6 extends PointPoleProjection {
	public static final String PROJECTION_NAME = "Putni\u0146\u0161 P6";	

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;
	
	private static final double SQRT3=Math.sqrt(3);
	private static final double TERMA=1.013456;
	private static final double TERMB=0.919103;
	/**
	 * TERMC is the left side of the alpha equation at alpha=sqrt(3), so that alpha gives
	 * sin(phi)=1.
	 */
	private static final double TERMC=2*SQRT3-Math.log(SQRT3+2);
	private static final double ONE_OVER_C=1/TERMC;
	private static final double WIDTH_FACTOR=3.183865924336497;
	/**
	 * Equals TERMB*sqrt(3), the y of the pole.
	 */
	private static final double HEIGHT_FACTOR=(SQRT3/2)*TERMB*2;
	private double oneOverRSA;
	private double oneOverRSB; 


	
	public PutninsP6(int width, int height) {
		this(width,height,0,0);
	}
	
	public PutninsP6(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}
	
	public PutninsP6(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		oneOverRSA=oneOverRS_/TERMA;
		oneOverRSB=oneOverRS_/TERMB;
	}

	@Override
	public Point2D.Double transformLL2XY(double lon, double lat) {
		if(Math.abs(lat)>90) return null;
		
		double phiRad=toRadians(lat);
		
		// Newton-Raphson iteration to solve for alpha in
		// alpha*(4-sqrt(1+alpha^2))-ln(alpha+sqrt(1+alpha^2)) = C*sin(phi)
		// starting from alpha = sqrt(3)*lat/90
		
		double cSinPhi=TERMC*Math.sin(phiRad);
		// The linear start guess is exact at the equator and at both poles.
		double alpha=SQRT3*(lat/90);	
		double sqrtOnePlusAlpha2=0;
		for(int i=0;i<25;i++) {
			sqrtOnePlusAlpha2=Math.sqrt(1+alpha*alpha);
			// Newton step: with s=sqrt(1+alpha^2), the derivative of alpha*(4-s)-ln(alpha+s)
			// simplifies to 4-2s. Iteration stops once the step is under 1e-5 or after 25 passes.
			double dalpha=-(alpha*(4-sqrtOnePlusAlpha2)-Math.log(alpha+sqrtOnePlusAlpha2)-cSinPhi)/(4-2*sqrtOnePlusAlpha2);
			alpha+=dalpha;
			
			if(Math.abs(dalpha)<1e-5) break;
		}
		// The loop's square root belongs to the alpha before the last step; x must use the final
		// alpha, as y does, or the pole region's x is off (the inverse then misses by up to 0.01
		// degrees of longitude).
		sqrtOnePlusAlpha2=Math.sqrt(1+alpha*alpha);
		double x=TERMA*lon2LambdaRad(lon)*(2-sqrtOnePlusAlpha2);
		double y=TERMB*alpha;
		
		return new Point2D.Double(dstCenter_.x+x*rS_,dstCenter_.y-y*rS_);
	}
	
	

	
	// Spec
	
	// x = LAM*TERMA*(2-sqrt(1+alpha^2))
	// y = TERMB*alpha
	// C*sin(phi) = alpha*(4-sqrt(1+alpha^2))-ln(alpha+sqrt(1+alpha^2))
	// with C = 2*sqrt(3)-ln(sqrt(3)+2)
		
	// Ispec
	// alpha = y/TERMB
	// phi = asin((alpha*(4-sqrt(1+alpha^2))-ln(alpha+sqrt(1+alpha^2)))/C)
	// lam = x/TERMA/(2-sqrt(1+alpha^2))
	
	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;
		
		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;
		
		// The inverse needs no iteration: alpha follows from y directly, and sin(phi) comes from
		// the closed form.
		double alpha=y*oneOverRSB;
		double sqrtOnePlusAlpha2=Math.sqrt(1+alpha*alpha);
		double sinPhi=(alpha*(4-sqrtOnePlusAlpha2)-Math.log(alpha+sqrtOnePlusAlpha2))*ONE_OVER_C;
		// Within the rmax_ box |alpha| <= sqrt(3), so |sinPhi| exceeds 1 by rounding at most;
		// asin would give NaN there.
		sinPhi=Math.max(-1.0,Math.min(1.0,sinPhi));
		
		double phiRad=Math.asin(sinPhi);
		if(Math.abs(phiRad)>Math.PI/2) return null; 
		
		// At the pole s reaches 2 and the divisor goes to zero. The pi check below discards the
		// resulting large lambda.
		double lambdaRad=x*oneOverRSA/(2-sqrtOnePlusAlpha2);
		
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
			
			// Precompute non-lambdaRad variable part of lambdaRad calc
			
			double alpha=y*oneOverRSB;
			double sqrtOnePlusAlpha2=Math.sqrt(1+alpha*alpha);
			double sinPhi=(alpha*(4-sqrtOnePlusAlpha2)-Math.log(alpha+sqrtOnePlusAlpha2))*ONE_OVER_C;	
			double phiRad=Math.asin(sinPhi);
			
			if(phiRad>Math.PI/2) break;	
			
			double phi=toDegrees(phiRad);
			
			double xFactor=oneOverRSA/(2-sqrtOnePlusAlpha2);
			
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
