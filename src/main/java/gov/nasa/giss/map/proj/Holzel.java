package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Hölzel: equally spaced straight parallels, flat poles; the meridians follow 1 + cos(phi) up to
 * |phi| = 1.39634 and an elliptical arc to the pole beyond:
 * <pre>
 * x = lambda * (.322673 + .369722 * sqrt(1 - ((|phi| - .40928) / 1.161517)^2))   if |phi| &gt; 1.39634
 * x = lambda * .441013 * (1 + cos(phi))                                           otherwise
 * y = phi
 * </pre>
 */
public class Holzel extends FlatPoleProjection {
	public static final String PROJECTION_NAME = "H\u00f6lzel";

	public static final int PROPERTIES=PSEUDOCYLINDRICAL;

	private static final double PHI_ARC=1.39634;
	private static final double CY=1.0;
	/** x at the equator with lambda = pi, and y = pi/2 at the pole, in units of rS_. */
	private static final double WIDTH_FACTOR=.441013*2*Math.PI;
	private static final double HEIGHT_FACTOR=CY*Math.PI/2;

	public Holzel(int width, int height) {
		this(width,height,0,0);
	}

	public Holzel(Dimension size,Dimension margin) {
		this(size.width,size.height,margin.width,margin.height);
	}

	/** The constructor ProjectionFactory calls by reflection. */
	public Holzel(Integer width, Integer height, Integer xmargin, Integer ymargin) {
		this(width.intValue(),height.intValue(),xmargin.intValue(),ymargin.intValue());
	}

	public Holzel(int width, int height, int xmargin, int ymargin) {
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
		double x=lon2LambdaRad(lon)*xFactor(phiRad);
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
		return new double[] {phiRad,xFactor(phiRad)};
	}

	/** @return x per radian of lambda at latitude phiRad */
	private static double xFactor(double phiRad) {
		double phiAbs=Math.abs(phiRad);
		if(phiAbs<=PHI_ARC) return .441013*(1+Math.cos(phiRad));
		double t=(phiAbs-.40928)/1.161517;
		return .322673+.369722*Math.sqrt(Math.max(0,1-t*t));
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
