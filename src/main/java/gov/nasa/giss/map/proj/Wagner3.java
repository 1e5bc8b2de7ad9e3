package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner III, with the equator as standard parallel: equally spaced straight parallels, flat
 * poles half the equator:
 * <pre>
 * x = lambda * cos(2*phi/3)
 * y = phi
 * </pre>
 */
public class Wagner3 extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Wagner III";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	/** x at the equator with lambda = pi, and y = pi/2 at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=Math.PI;
	private static final double HEIGHT_FACTOR=Math.PI/2;

	public Wagner3(int width, int height) {
		this(width,height,0,0);
	}

	public Wagner3(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Wagner3(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Wagner3(int width, int height, int xmargin, int ymargin) {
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
		double x=lon2LambdaRad(lon)*Math.cos(2*phiRad/3);
		double y=phiRad;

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
		if(Math.abs(y)>Math.PI/2) return null;
		return new double[] {y,Math.cos(2*y/3)};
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
