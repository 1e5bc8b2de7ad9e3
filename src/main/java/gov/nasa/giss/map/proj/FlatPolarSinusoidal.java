package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * McBryde-Thomas flat-polar sinusoidal: equal-area, sinusoidal meridians, pole lines a third of
 * the equator. With K = sqrt(6/(4+pi)), theta solves
 * <pre>
 * theta/2 + sin(theta) = (1 + pi/4) * sin(phi)
 * x = K * lambda * (0.5 + cos(theta)) / 1.5
 * y = K * theta
 * </pre>
 * The forward transform solves for theta with {@link #solveNewton}; the inverse is closed.
 */
public class FlatPolarSinusoidal extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Flat-Polar Sinusoidal";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	/** theta/2+sin(theta), increasing on [-pi/2, pi/2]. */
	private static final Equation THETA_EQ=new Equation() {
		public double value(double t) {
			return t/2+Math.sin(t);
		}
		public double slope(double t) {
			return 0.5+Math.cos(t);
		}
	};
	private static final double TERMK=Math.sqrt(6/(4+Math.PI));
	private static final double TERMC=1+Math.PI/4;
	/** theta is pi/2 at the pole: x = K*lambda at the equator, y = K*pi/2 at the pole. */
	private static final double WIDTH_FACTOR=TERMK*Math.PI;
	private static final double HEIGHT_FACTOR=TERMK*Math.PI/2;

	public FlatPolarSinusoidal(int width, int height) {
		this(width,height,0,0);
	}

	public FlatPolarSinusoidal(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public FlatPolarSinusoidal(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public FlatPolarSinusoidal(int width, int height, int xmargin, int ymargin) {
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
		double theta=solveNewton(THETA_EQ,TERMC*Math.sin(phiRad),-Math.PI/2,Math.PI/2);
		double x=TERMK*lon2LambdaRad(lon)*(0.5+Math.cos(theta))/1.5;
		double y=TERMK*theta;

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
		double theta=y/TERMK;
		if(Math.abs(theta)>Math.PI/2) return null;
		double sinPhi=Math.max(-1,Math.min(1,THETA_EQ.value(theta)/TERMC));
		return new double[] {Math.asin(sinPhi),TERMK*(0.5+Math.cos(theta))/1.5};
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
