package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Nell-Hammer: equal-area, flat poles half the equator:
 * <pre>
 * x = lambda * (1 + cos(phi)) / 2
 * y = 2 * (phi - tan(phi/2))
 * </pre>
 * The inverse solves phi - tan(phi/2) = y/2 with {@link #solveNewton}.
 */
public class NellHammer extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Nell-Hammer";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	/** phi-tan(phi/2), increasing on [-pi/2, pi/2] (its slope cos(phi)/(1+cos(phi)) is 0 at the poles). */
	private static final Equation PHI_EQ=new Equation() {
		public double value(double t) {
			return t-Math.tan(t/2);
		}
		public double slope(double t) {
			return 1-0.5/(Math.cos(t/2)*Math.cos(t/2));
		}
	};
	/** x at the equator with lambda = pi, and y = 2*(pi/2 - 1) at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=Math.PI;
	private static final double HEIGHT_FACTOR=Math.PI-2;

	public NellHammer(int width, int height) {
		this(width,height,0,0);
	}

	public NellHammer(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public NellHammer(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public NellHammer(int width, int height, int xmargin, int ymargin) {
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
		double x=lon2LambdaRad(lon)*(1+Math.cos(phiRad))/2;
		double y=2*(phiRad-Math.tan(phiRad/2));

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
		if(Math.abs(y)>HEIGHT_FACTOR) return null;
		double phiRad=solveNewton(PHI_EQ,y/2,-Math.PI/2,Math.PI/2);
		return new double[] {phiRad,(1+Math.cos(phiRad))/2};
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
