package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner II: a compromise with sinusoidal meridians and flat poles:
 * <pre>
 * sin(theta) = 0.88022 * sin(0.88550 * phi)
 * x = 0.92483 * lambda * cos(theta)
 * y = 1.38725 * theta
 * </pre>
 */
public class Wagner2 extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Wagner II";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double CX=0.92483;
	private static final double CY=1.38725;
	private static final double CP1=0.88022;
	private static final double CP2=0.88550;
	/** theta at the pole. */
	private static final double THETA_MAX=Math.asin(CP1*Math.sin(CP2*Math.PI/2));
	/** x at the equator with lambda = pi, and y at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*THETA_MAX;

	public Wagner2(int width, int height) {
		this(width,height,0,0);
	}

	public Wagner2(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Wagner2(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Wagner2(int width, int height, int xmargin, int ymargin) {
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
		double theta=Math.asin(CP1*Math.sin(CP2*phiRad));
		double x=CX*lon2LambdaRad(lon)*Math.cos(theta);
		double y=CY*theta;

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
		double theta=y/CY;
		if(Math.abs(theta)>THETA_MAX) return null;
		double phiRad=Math.asin(Math.max(-1,Math.min(1,Math.sin(theta)/CP1)))/CP2;
		return new double[] {phiRad,CX*Math.cos(theta)};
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
