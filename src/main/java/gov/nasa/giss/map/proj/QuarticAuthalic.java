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

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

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
	@Override
	protected double[] solveRow(double y) {
		double s=y/2;
		if(Math.abs(s)>1) return null;
		double phiRad=2*Math.asin(s);
		double f=Math.cos(phiRad)/Math.cos(phiRad/2);
		if(Math.abs(phiRad)>Math.PI/2||!(f>0)) return null;
		return new double[] {phiRad,f};
	}

	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		return rowTransformXY2LL(xx, yy);
	}

	@Override
	protected synchronized void calculateInverseArray() {
		fillInverseArrayByRows();
	}
}
