package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Kavraisky V: equal-area, point poles, of the sine family with P=1.50488, Q=1.35439:
 * <pre>
 * x = (Q/P) * lambda * cos(phi) / cos(phi/Q)
 * y = P * sin(phi/Q)
 * </pre>
 * The inverse is closed: phi = Q * asin(y/P).
 */
public class Kavraisky5 extends PointPoleProjection {
	public static final String PROJECTION_NAME = "Kavraisky V";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double TERMP=1.50488;
	private static final double TERMQ=1.35439;
	/** x at the equator with lambda = pi, and y at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=TERMQ/TERMP*Math.PI;
	private static final double HEIGHT_FACTOR=TERMP*Math.sin(Math.PI/2/TERMQ);

	public Kavraisky5(int width, int height) {
		this(width,height,0,0);
	}

	public Kavraisky5(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Kavraisky5(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Kavraisky5(int width, int height, int xmargin, int ymargin) {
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
		double x=TERMQ/TERMP*lon2LambdaRad(lon)*Math.cos(phiRad)/Math.cos(phiRad/TERMQ);
		double y=TERMP*Math.sin(phiRad/TERMQ);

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
		double s=y/TERMP;
		if(Math.abs(s)>1) return null;
		double phiRad=TERMQ*Math.asin(s);
		// The factor falls to 0 at the point pole, where the row holds no pixel.
		double f=TERMQ/TERMP*Math.cos(phiRad)/Math.cos(phiRad/TERMQ);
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
