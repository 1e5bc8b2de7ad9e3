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

	public static final int PROPERTIES=4;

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
	private static double[] solveRow(double y) {
		if(Math.abs(y)>HEIGHT_FACTOR) return null;
		double phiRad=solveNewton(PHI_EQ,y/2,-Math.PI/2,Math.PI/2);
		return new double[] {phiRad,(1+Math.cos(phiRad))/2};
	}

	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		double x=xx-dstCenter_.x;
		double y=dstCenter_.y-yy;

		if(Math.abs(x)>rmax_.width||Math.abs(y)>rmax_.height) return null;

		double[] row=solveRow(y*oneOverRS_);
		if(row==null) return null;
		double lambdaRad=x*oneOverRS_/row[1];
		if(!(Math.abs(lambdaRad)<=Math.PI)) return null;
		return new PointLL(copLon_+toDegrees(lambdaRad),toDegrees(row[0]));
	}

	@Override
	protected synchronized void calculateInverseArray() {
		clearInverseArray();

		// One quadrant is solved and mirrored; lambda is linear in x along a row, so the first
		// pixel past pi ends the row.
		for(int iy=0;iy<rmax_.height;iy++) {
			double[] row=solveRow((iy+0.5)*oneOverRS_);
			if(row==null) break;

			double phi=toDegrees(row[0]);
			double xFactor=oneOverRS_/row[1];

			for(int ix=0;ix<rmax_.width;ix++) {
				double lambdaRad=(ix+0.5)*xFactor;
				if(lambdaRad>Math.PI) break;

				setQSymmetricPoints(ix,iy,toDegrees(lambdaRad),phi);
			}
		}
		needsUpdate_=false;
	}
}
