package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * McBryde-Thomas flat-polar parabolic: equal-area, parabolic meridians, pole lines about a third
 * of the equator:
 * <pre>
 * sin(theta) = 7 * sin(phi) / (3 * sqrt(6))
 * x = sqrt(6/7) * lambda * (2*cos(2*theta/3) - 1)
 * y = (9/sqrt(7)) * sin(theta/3)
 * </pre>
 */
public class FlatPolarParabolic extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Flat-Polar Parabolic";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double CS=7/(3*Math.sqrt(6.0));
	private static final double CX=Math.sqrt(6.0/7.0);
	private static final double CY=9/Math.sqrt(7.0);
	/** theta at the pole. */
	private static final double THETA_MAX=Math.asin(CS);
	/** x at the equator with lambda = pi, and y at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.sin(THETA_MAX/3);

	public FlatPolarParabolic(int width, int height) {
		this(width,height,0,0);
	}

	public FlatPolarParabolic(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public FlatPolarParabolic(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public FlatPolarParabolic(int width, int height, int xmargin, int ymargin) {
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
		double theta=Math.asin(CS*Math.sin(phiRad));
		double x=CX*lon2LambdaRad(lon)*(2*Math.cos(2*theta/3)-1);
		double y=CY*Math.sin(theta/3);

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
		double s=y/CY;
		if(Math.abs(s)>1) return null;
		double theta=3*Math.asin(s);
		if(Math.abs(theta)>THETA_MAX) return null;
		double sinPhi=Math.max(-1,Math.min(1,Math.sin(theta)/CS));
		return new double[] {Math.asin(sinPhi),CX*(2*Math.cos(2*theta/3)-1)};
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
