package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putnins P5: equally spaced straight parallels, hyperbolic meridians meeting at point poles
 * (P5' is its flat-polar form):
 * <pre>
 * x = 1.01346 * lambda * (2 - sqrt(1 + 12*phi^2/pi^2))
 * y = 1.01346 * phi
 * </pre>
 */
public class PutninsP5 extends PointPoleProjection {
	public static final String PROJECTION_NAME = "Putni\u0146\u0161 P5";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double TERMA=1.01346;
	/** At the pole TERMB*phi^2 = 3, so the bracket is 2 - 2 = 0. */
	private static final double TERMB=12/(Math.PI*Math.PI);
	/** x at the equator with lambda = pi, and y at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=TERMA*Math.PI;
	private static final double HEIGHT_FACTOR=TERMA*Math.PI/2;

	public PutninsP5(int width, int height) {
		this(width,height,0,0);
	}

	public PutninsP5(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public PutninsP5(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public PutninsP5(int width, int height, int xmargin, int ymargin) {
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
		double x=TERMA*lon2LambdaRad(lon)*(2-Math.sqrt(1+TERMB*phiRad*phiRad));
		double y=TERMA*phiRad;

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
		double phiRad=y/TERMA;
		double f=TERMA*(2-Math.sqrt(1+TERMB*phiRad*phiRad));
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
