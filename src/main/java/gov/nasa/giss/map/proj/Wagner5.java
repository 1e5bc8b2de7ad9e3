package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner V: a compromise of the Mollweide construction with flat poles. With CP = 3.00896,
 * CX = 0.90977 and CY = 1.65014,
 * <pre>
 * 2*theta + sin(2*theta) = CP * sin(phi)
 * x = CX * lambda * cos(theta)
 * y = CY * sin(theta)
 * </pre>
 * The forward transform solves for theta with {@link #solveNewton}; the inverse is closed.
 */
public class Wagner5 extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Wagner V";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	/** 2*theta+sin(2*theta), increasing on [-pi/2, pi/2]. */
	private static final Equation THETA_EQ=new Equation() {
		public double value(double t) {
			return 2*t+Math.sin(2*t);
		}
		public double slope(double t) {
			return 2+2*Math.cos(2*t);
		}
	};
	private static final double CX=0.90977;
	private static final double CY=1.65014;
	private static final double CP=3.00896;
	/** theta at the pole, where 2*theta + sin(2*theta) = CP. */
	private static final double THETA_MAX=solveNewton(THETA_EQ,CP,0,Math.PI/2);
	/** x at the equator with lambda = pi, and y at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.sin(THETA_MAX);

	public Wagner5(int width, int height) {
		this(width,height,0,0);
	}

	public Wagner5(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Wagner5(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Wagner5(int width, int height, int xmargin, int ymargin) {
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
		double theta=solveNewton(THETA_EQ,CP*Math.sin(phiRad),-THETA_MAX,THETA_MAX);
		double x=CX*lon2LambdaRad(lon)*Math.cos(theta);
		double y=CY*Math.sin(theta);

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
		if(Math.abs(s)>Math.sin(THETA_MAX)) return null;
		double theta=Math.asin(s);
		double sinPhi=Math.max(-1,Math.min(1,THETA_EQ.value(theta)/CP));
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
