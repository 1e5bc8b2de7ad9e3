package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Wagner IV (Putnins P2'): equal-area, the Mollweide construction cut at theta = pi/3, so the
 * pole lines are half the equator. With CP = 2*pi/3 + sqrt(3)/2, about 2.96042, CX about 0.86310
 * and CY about 1.56548,
 * <pre>
 * 2*theta + sin(2*theta) = CP * sin(phi)
 * x = CX * lambda * cos(theta)
 * y = CY * sin(theta)
 * </pre>
 * The forward transform solves for theta with {@link #solveNewton}; the inverse is closed.
 */
public class Wagner4 extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Wagner IV";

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
	/** theta at the pole. */
	private static final double THETA_MAX=Math.PI/3;
	private static final double CP=2*THETA_MAX+Math.sin(2*THETA_MAX);
	private static final double TERMR=Math.sqrt(2*Math.PI*Math.sin(THETA_MAX)/CP);
	private static final double CX=2*TERMR/Math.PI;
	private static final double CY=TERMR/Math.sin(THETA_MAX);
	/** x at the equator with lambda = pi, and y at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.sin(THETA_MAX);

	public Wagner4(int width, int height) {
		this(width,height,0,0);
	}

	public Wagner4(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Wagner4(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Wagner4(int width, int height, int xmargin, int ymargin) {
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
