package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner VI: equally spaced straight parallels, elliptical meridians, flat poles half as long as
 * the equator:
 * <pre>
 * x = lambda * sqrt(1 - 3*phi^2/pi^2)
 * y = phi
 * </pre>
 */
public class Wagner6 extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Wagner VI";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double TERMB=3/(Math.PI*Math.PI);
	private static final double CX=1.0;
	private static final double CY=1.0;
	/** x at the equator with lambda = pi, and y = pi/2 at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.PI/2;

	public Wagner6(int width, int height) {
		this(width,height,0,0);
	}

	public Wagner6(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Wagner6(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Wagner6(int width, int height, int xmargin, int ymargin) {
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
		double x=CX*lon2LambdaRad(lon)*Math.sqrt(1-TERMB*phiRad*phiRad);
		double y=CY*phiRad;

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
		double phiRad=y/CY;
		if(Math.abs(phiRad)>Math.PI/2) return null;
		return new double[] {phiRad,CX*Math.sqrt(1-TERMB*phiRad*phiRad)};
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
