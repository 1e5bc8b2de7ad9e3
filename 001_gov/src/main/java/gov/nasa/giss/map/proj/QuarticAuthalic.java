package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Quartic authalic: equal-area, point poles (the sine family with P = Q = 2):
 * <pre>
 * x = lambda * cos(phi) / cos(phi/2)
 * y = 2 * sin(phi/2)
 * </pre>
 */
public class QuarticAuthalic extends PointPoleProjection {
	public static final String PROJECTION_NAME = "Quartic Authalic";

	public static final int PROPERTIES=4;

	/** x at the equator with lambda = pi, and y = 2*sin(pi/4) at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=Math.PI;
	private static final double HEIGHT_FACTOR=Math.sqrt(2.0);

	public QuarticAuthalic(int width, int height) {
		this(width,height,0,0);
	}

	public QuarticAuthalic(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public QuarticAuthalic(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public QuarticAuthalic(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	}

	/** @return the name ProjectionFactory lists */
	public static String getProjectionName() {
		return PROJECTION_NAME;
	}

	/** @return false: a pseudocylindrical projection */
	public static boolean isAzimuthal() {
		return false;
	}

	/** @return WIDTH_FACTOR / HEIGHT_FACTOR */
	public static double getAspectRatio() {
		return WIDTH_FACTOR/HEIGHT_FACTOR;
	}

	@Override
	public Point2D.Double transformLL2XY(double lon, double lat) {
		if(Math.abs(lat)>90) return null;

		double phiRad=toRadians(lat);
		double x=lon2LambdaRad(lon)*Math.cos(phiRad)/Math.cos(phiRad/2);
		double y=2*Math.sin(phiRad/2);

		return new Point2D.Double(dstCenter_.x+x*rS_,dstCenter_.y-y*rS_);
	}

	/**
	 * Solves one row of the map: x is lambda times a factor that depends on y alone.
	 *
	 * @param y height above the equator in units of rS_
	 * @return {phiRad, x per radian of lambda}, or null beyond the pole
	 */
	private static double[] solveRow(double y) {
		double s=y/2;
		if(Math.abs(s)>1) return null;
		double phiRad=2*Math.asin(s);
		double f=Math.cos(phiRad)/Math.cos(phiRad/2);
		if(Math.abs(phiRad)>Math.PI/2||!(f>0)) return null;
		return new double[] {phiRad,f};
	}

	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;

		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;

		double[] row=solveRow(y*oneOverRS_);
		if(row==null) return null;
		double lambdaRad=x*oneOverRS_/row[1];
		if(!(Math.abs(lambdaRad)<=Math.PI)) return null;
		return new PointLL(copLon_+toDegrees(lambdaRad),toDegrees(row[0]));
	}

	@Override
	protected synchronized void calculateInverseArray() {
		clearInverseArray();

		// One quadrant is solved and mirrored; lambda is linear in x along a row, so the first
		// pixel past pi ends the row.
		for(int iy=0;iy<rmax_.height;iy++) {
			double[] row=solveRow((iy+0.5)*oneOverRS_);
			if(row==null) break;

			double phi=toDegrees(row[0]);
			double xFactor=oneOverRS_/row[1];

			for(int ix=0;ix<rmax_.width;ix++) {
				double lambdaRad=(ix+0.5)*xFactor;
				if(lambdaRad>Math.PI) break;

				setQSymmetricPoints(ix,iy,toDegrees(lambdaRad),phi);
			}
		}
		needsUpdate_=false;
	}
}
