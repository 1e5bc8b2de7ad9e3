package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

//---------------------------------------------------------
/**
* Denoyer semi-elliptical projection.
*/
//---------------------------------------------------------
public class Denoyer extends FlatPoleProjection
{
	public static final String PROJECTION_NAME = "Denoyer Semi-Elliptical";
	public static final int    PROPERTIES = PSEUDOCYLINDRICAL;
	
	//----------------------------------------------------
	// The ratio of dstSize_/2 * phi max to the map scale 
	//----------------------------------------------------
	private static final double WIDTH_FACTOR  = Math.PI;
	private static final double HEIGHT_FACTOR = Math.PI / 2.0;
	//----------------------------------------------------
	
	//----------------------------------------------------
	/**
	* Constructor for a Denoyer projection.
	*/
	//----------------------------------------------------
	public Denoyer(int width, int height)
		{this(width, height, 0, 0);}
	//----------------------------------------------------
	
	public Denoyer (Dimension size, Dimension margin)
		{this(size.width, size.height, margin.width, margin.height);}
	
	//----------------------------------------------------
	/**
	* Governing method for constructing a Denoyer projection.
	*/
	//----------------------------------------------------
	public Denoyer(
			int width, int height,
			int xmargin, int ymargin)
	{
		super(PROJECTION_NAME, PROPERTIES, width, height,
			  xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR );
	}
	// What ProjectionFactory calls by reflection.
	public Denoyer(Integer w, Integer h, Integer xm, Integer ym)
	{ this(w.intValue(), h.intValue(), xm.intValue(), ym.intValue()); }
	public static String getProjectionName() { return PROJECTION_NAME; }
	public static boolean isAzimuthal() { return false; }
	public static double getAspectRatio() { return WIDTH_FACTOR / HEIGHT_FACTOR; }
	//----------------------------------------------------
	
	//------------------------------------------------------
	/**
	* The backbone of a Denoyer projection, taking lat,lon
	* to (x,y) pairs.
	*/
	//------------------------------------------------------
	public Point2D.Double transformLL2XY(double lon, double lat)
	{
		//----------------------------------------------------
		// Rule out finding outside lat boundaries
		//----------------------------------------------------
		if (Math.abs(lat) > 90)
			return(null);
		
		double phiRad     = toRadians(lat);
		double phiRad4    = phiRad * phiRad * phiRad * phiRad;
		double phiRadTerm = phiRad * ( 0.90 + 0.03 * phiRad4);
		double lambdaRad  = lon2LambdaRad(lon);
		double lambdaRadAbs = Math.abs(lambdaRad);
		double lambdaRad2 = lambdaRadAbs * lambdaRadAbs;
		
		// z uses |lambda|, so the map is symmetric in x while x keeps lambda's sign. E.g. at the
		// pole (phiRadTerm about 1.7006) with lambda pi, z is about 0.740 * 1.7006 = 1.258 and cos
		// z about 0.307. The pole line thus reaches about 0.97 rS_ from center, against pi rS_ on
		// the equator.
		double z          =  ( 0.95 + lambdaRadAbs * ( -1.0/12.0 + lambdaRad2/600.0 ) )
		                     * phiRadTerm;
		
		double x = lambdaRad * Math.cos(z);
		// y is linear in latitude, which lets the inverse read phi straight from y.
		double y = phiRad;
		
		//----------------------------------------------------
		// Use the center of the dst rectangle to complete
		// the transformation to screen coordinates
		//----------------------------------------------------
		return(new Point2D.Double(
		dstCenter_.x + x * rS_,
		dstCenter_.y - y * rS_));
	}
	//----------------------------------------------------
	
	//------------------------------------------------------
	/**
	* The backbone of a Denoyer projection, taking (x,y) pairs
	* to lat,lon pairs.
	*/
	//------------------------------------------------------
	public PointLL transformXY2LL(double xx, double yy)
	{
		//----------------------------------------------------
		// Inversion from screen coordinates into lat,lon
		//----------------------------------------------------
		double x = xx - dstCenter_.x;
		double y = dstCenter_.y - yy;
		
		//----------------------------------------------------
		// Use boundaries to rule out large coordinate sets
		//----------------------------------------------------
		if (Math.abs(x) > rmax_.width || Math.abs(y) > rmax_.height)
			return(null);
		
		//----------------------------------------------------
		// Further testing of y boundaries for valid sets
		//----------------------------------------------------
		if (Math.abs(y) > hFactor_ * rS_)
			return(null);
		
		double phiRad = y * oneOverRS_;
		double phiRad4 = phiRad * phiRad * phiRad * phiRad;
		double phiRadTerm = phiRad * (0.90 + .03 * phiRad4);
		
		//----------------------------------------------------
		// Lambda has to be solved by iteration (Newton's
		// method).
		//----------------------------------------------------
		// The forward formula uses |lambda| in z, so x is odd in lambda: solve for |lambda| from
		// |x| and restore the sign afterwards.
		double sign = (x < 0) ? -1.0 : 1.0;
		double xOverRS = Math.abs(x) * oneOverRS_;
		
		// Beyond the edge meridian (|lambda| = pi) the point is off the map; x grows with
		// |lambda| along a row, so comparing with the edge's x is enough.
		if (xOverRS > edgeX(phiRadTerm) + 1e-9)
			return (null);
		
		double lambdaRad = Math.PI/2.0;
		boolean converged = false;
		
		// Newton's method on f = lambda cos z - |x|/rS_, at most 25 steps.
		for (int iter=0; iter<25; ++iter) {
			double lambdaRad2 = lambdaRad * lambdaRad;
			double z = (0.95 + lambdaRad * (-1.0/12.0 + lambdaRad2/600.0)) * phiRadTerm;
			double dz = ( -1.0/12.0 + lambdaRad2/200.0 ) * phiRadTerm;
			double cosTerm = Math.cos(z);
			double dcosTerm = -Math.sin(z) * dz;
			// dz is the derivative of z, since lambda(-1/12 + lambda^2/600) differentiates to
			// -1/12 + lambda^2/200, and f' is cos z + lambda * dcosTerm.
			double top = -(lambdaRad * cosTerm - xOverRS);
			double bottom = cosTerm + lambdaRad * dcosTerm;
			double dLambdaRad = top/bottom;
			lambdaRad += dLambdaRad;
			if (Math.abs(dLambdaRad) < 1e-10) {
				converged = true;
				break;
			}
		}
		//----------------------------------------------------
		
		//----------------------------------------------------
		// A solve that did not converge, or a root past the
		// edge, is off the map.
		//----------------------------------------------------
		if (!converged || lambdaRad < -1e-9 || lambdaRad > Math.PI + 1e-9)
			return (null);
		lambdaRad = sign * Math.max(0.0, Math.min(lambdaRad, Math.PI));
		
		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);
		//----------------------------------------------------
		
		return(new PointLL(copLon_ + lambda, phi));
	}
	//----------------------------------------------------
	
	//----------------------------------------------------
	/**
	* x / rS_ of the edge meridian (|lambda| = pi) at the
	* latitude whose phiRadTerm is given.
	*/
	//----------------------------------------------------
	private static double edgeX(double phiRadTerm)
	{
		double z = (0.95 + Math.PI * (-1.0/12.0 + Math.PI*Math.PI/600.0)) * phiRadTerm;
		return Math.PI * Math.cos(z);
	}
	
	//----------------------------------------------------
	/**
	* Fill the inverse array for one quadrant, relying on
	* the symmetry of the projection.
	*/
	//----------------------------------------------------
	protected synchronized void calculateInverseArray()
	{
		clearInverseArray();
		
		for (int iy=0; iy < rmax_.height; ++iy)
		{
			// y is a pixel center, counted from the map center outward; only one quadrant is
			// solved.
			double y = iy + .5;
			
			//----------------------------------------------------
			// Taking a latitude as the given, set phi.
			//----------------------------------------------------
			if (y > hFactor_ * rS_)
				break;
			double phiRad = y * oneOverRS_;
			if(phiRad > Math.PI/2.0)
				break;
			double phi = toDegrees(phiRad);
			//----------------------------------------------------
			
			//----------------------------------------------------
			// Given phi above, solve for the longitude along
			// the row.
			//----------------------------------------------------
			double phiRad4 = phiRad * phiRad * phiRad * phiRad;
			double phiRadTerm = phiRad * (.90 + .03 * phiRad4);
			
			//----------------------------------------------------
			// Initial guess for the iteration; each column then
			// starts from the previous column's result.
			//----------------------------------------------------
			// Each row starts at 0.5 rad; each column then starts from the previous column's
			// result.
			double lambdaRad = 0.5;
			double xEdge = edgeX(phiRadTerm);
			
			for (int ix=0; ix<rmax_.width; ++ix)
			{
				double x = ix + .5;
				double xOverRS = x * oneOverRS_;
				// Past the edge meridian the rest of the row is off the map.
				if (xOverRS > xEdge)
					break;
				for (int iter=0; iter<25; ++iter)
				{
					double lambdaRad2 = lambdaRad * lambdaRad;
					double z = (.95 + lambdaRad * (-1.0/12.0 + lambdaRad2/600.0)) * phiRadTerm;
					double dz = ( -1.0/12.0 + lambdaRad2/200.0 ) * phiRadTerm;
					double cosTerm = Math.cos(z);
					double dcosTerm = -Math.sin(z) * dz;
					double top = -(lambdaRad * cosTerm - xOverRS);
					double bottom = cosTerm + lambdaRad * dcosTerm;
					double dLambdaRad = top/bottom;
					lambdaRad += dLambdaRad;
					if (Math.abs(dLambdaRad) < 0.00001)
						break;
				}
				//----------------------------------------------------
				// Beyond the longitude limit, the rest of the row
				// is outside the map.
				//----------------------------------------------------
				if (lambdaRad > Math.PI)
					break;
				double lambda = toDegrees(lambdaRad);
				setQSymmetricPoints(ix, iy, lambda, phi);
			}
		}
		needsUpdate_ = false;
	}
	//----------------------------------------------------
}
//---------------------------------------------------------
