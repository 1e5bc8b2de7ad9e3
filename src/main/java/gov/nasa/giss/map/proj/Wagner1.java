package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner I (Kavraisky VI): equal-area, sinusoidal meridians, flat poles half the equator:
 * <pre>
 * sin(theta) = (sqrt(3)/2) * sin(phi)
 * x = 0.8773826753 * lambda * cos(theta)
 * y = 1.3160740 * theta, where 1.3160740 = 1/(0.8773826753*sqrt(3)/2)
 * </pre>
 */
public class Wagner1 extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Wagner I";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double TERMN=Math.sqrt(3.0)/2;
	private static final double CX=0.8773826753;
	private static final double CY=1/(CX*TERMN);
	/** theta is pi/3 at the pole: x = CX*lambda at the equator, y = CY*pi/3 at the pole. */
	private static final double WIDTH_FACTOR=CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.PI/3;

	public Wagner1(int width, int height) {
		this(width,height,0,0);
	}

	public Wagner1(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Wagner1(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Wagner1(int width, int height, int xmargin, int ymargin) {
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
		double theta=Math.asin(TERMN*Math.sin(phiRad));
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
		if(Math.abs(theta)>Math.PI/3) return null;
		double sinPhi=Math.max(-1,Math.min(1,Math.sin(theta)/TERMN));
		return new double[] {Math.asin(sinPhi),CX*Math.cos(theta)};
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
