package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * McBryde-Thomas flat-polar quartic: equal-area, pole lines a third of the equator. theta solves
 * <pre>
 * sin(theta/2) + sin(theta) = (1 + sqrt(2)/2) * sin(phi)
 * x = lambda * (1 + 2*cos(theta)/cos(theta/2)) / sqrt(3*sqrt(2) + 6)
 * y = 2 * sqrt(3) * sin(theta/2) / sqrt(2 + sqrt(2))
 * </pre>
 * The forward transform solves for theta with {@link #solveNewton}; the inverse is closed.
 */
public class FlatPolarQuartic extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "Flat-Polar Quartic";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	/** sin(theta/2)+sin(theta), increasing on [-pi/2, pi/2]. */
	private static final Equation THETA_EQ=new Equation() {
		public double value(double t) {
			return Math.sin(t/2)+Math.sin(t);
		}
		public double slope(double t) {
			return 0.5*Math.cos(t/2)+Math.cos(t);
		}
	};
	private static final double TERMC=1+Math.sqrt(2.0)/2;
	private static final double CX=1/Math.sqrt(3*Math.sqrt(2.0)+6);
	private static final double CY=2*Math.sqrt(3.0)/Math.sqrt(2+Math.sqrt(2.0));
	/** theta is pi/2 at the pole: x = 3*CX*lambda at the equator, y = CY*sin(pi/4) at the pole. */
	private static final double WIDTH_FACTOR=3*CX*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.sin(Math.PI/4);

	public FlatPolarQuartic(int width, int height) {
		this(width,height,0,0);
	}

	public FlatPolarQuartic(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public FlatPolarQuartic(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public FlatPolarQuartic(int width, int height, int xmargin, int ymargin) {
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
		double x=CX*lon2LambdaRad(lon)*(1+2*Math.cos(theta)/Math.cos(theta/2));
		double y=CY*Math.sin(theta/2);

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
		if(Math.abs(s)>Math.sin(Math.PI/4)) return null;
		double theta=2*Math.asin(s);
		double sinPhi=Math.max(-1,Math.min(1,THETA_EQ.value(theta)/TERMC));
		return new double[] {Math.asin(sinPhi),CX*(1+2*Math.cos(theta)/Math.cos(theta/2))};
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
