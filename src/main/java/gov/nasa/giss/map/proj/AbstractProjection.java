package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * Base of every map projection: a transform between longitude/latitude (degrees, east and north
 * positive) and the pixel coordinates of a destination image of fixed size.
 *
 * <h3>Geometry</h3>
 * A subclass describes its outline by two factors, wf and hf: the outline's half-width and
 * half-height in units of the sphere's radius. The constructor fits that outline into the image
 * less its margins and sets, before returning:
 * <ul>
 * <li>{@link #dstSize_}: the image size;</li>
 * <li>{@link #dstCenter_}: the image centre, (width/2, height/2) in integer division, so that it
 * lies on the corner shared by the four central pixels and pixel (cx+ix, cy-1-iy) has its centre
 * at offset (ix+0.5, iy+0.5) from it (x right, y up);</li>
 * <li>{@link #rS_}: pixels per radian, min((width-2*xmargin)/(2*wf), (height-2*ymargin)/(2*hf)),
 * and {@link #oneOverRS_};</li>
 * <li>{@link #rmax_}: the outline's half-extents in pixels, (int)(wf*rS_) and (int)(hf*rS_),
 * truncated, never rounded up;</li>
 * <li>{@link #wFactor_} = wf, {@link #hFactor_} = hf, {@link #copLon_} = 0 (the centre
 * longitude).</li>
 * </ul>
 * The constructor calls neither the transforms nor {@link #calculateInverseArray()}, so a
 * subclass may compute its own cached values after {@code super(...)}.
 *
 * <h3>What a subclass writes</h3>
 * <ul>
 * <li>{@link #transformLL2XY(double, double)}: longitude/latitude in degrees to image pixels; null
 * beyond |lat| 90. The longitude is taken relative to the centre with
 * {@link #lon2LambdaRad(double)}.</li>
 * <li>{@link #transformXY2LL(double, double)}: image pixels to longitude/latitude, null off the
 * map. The longitude returned is {@code copLon_ + lambda}, not wrapped.</li>
 * <li>{@link #calculateInverseArray()}: fills the inverse array (one longitude/latitude per
 * destination pixel, sampled at the pixel centre) through {@link #clearInverseArray()} and
 * {@link #setInversePoint(int, int, double, double)} (or the mirrored setters of
 * {@link QuadSymmetricProjection} and {@link BiSymmetricProjection}), then sets
 * {@code needsUpdate_ = false}. {@link #fillInverseArrayByTransform()} is a ready-made body for a
 * projection whose inverse transform is cheap enough to run per pixel.</li>
 * <li>drawBorder, when the family base (FlatPoleProjection, PointPoleProjection,
 * EllipseProjection, ConcavePoleProjection, RectangleProjection) does not fit.</li>
 * </ul>
 *
 * <h3>What a caller uses</h3>
 * {@link #fillImage(BufferedImage, BufferedImage)} reprojects an equirectangular image;
 * {@link #drawGrid(Graphics2D, BasicStroke, Color)} and
 * {@link #drawBorder(Graphics2D, BasicStroke, Color)} paint the graticule (at
 * {@link #getGridSpacing()}) and the outline; {@link #getInversePoint(int, int)} reads one cell
 * of the inverse array.
 */
public abstract class AbstractProjection {

    // ------------------------------------------------------------------ PROPERTIES bit flags

    /** Property flag: azimuthal (for classes that have it; the factory asks isAzimuthal()). */
    public static final int AZIMUTHAL = 1;
    /** Property flag: cylindrical, straight parallels and meridians (Miller, Pavlov). */
    public static final int CYLINDRICAL = 2;
    /** Property flag: pseudocylindrical, straight parallels and curved meridians. */
    public static final int PSEUDOCYLINDRICAL = 4;
    /** Property flag: conic (ConicProjection's subclasses). */
    public static final int CONIC = 8;
    /**
     * Property flag: curved parallels with a concave pole line (Canters f9, Wagner VIII and IX).
     */
    public static final int CONCAVE_POLE_LINE = 16;
    /**
     * Property flag: a composite of two projections joined at a latitude (Baker Dinomic:
     * Mercator to 45 degrees, linear beyond).
     */
    public static final int COMPOSITE = 4096;

    // ------------------------------------------------------------------ geometry

    /** Size of the destination image in pixels. */
    protected Dimension dstSize_;
    /** Centre of the map in image pixels: (width/2, height/2), integer division. */
    protected Point2D.Double dstCenter_;
    /** Scale: pixels per radian on the sphere. */
    protected double rS_;
    /** 1 / rS_. */
    protected double oneOverRS_;
    /** Half-extents of the outline in pixels: (int)(wf*rS_), (int)(hf*rS_). */
    protected Dimension rmax_;
    /** The outline's half-width in units of rS_ (wf). */
    protected double wFactor_;
    /** The outline's half-height in units of rS_ (hf). */
    protected double hFactor_;
    /** Longitude of the map centre, degrees east. */
    protected double copLon_;
    /** Latitude of the map centre, degrees north (most projections here are equatorial only). */
    protected double copLat_;
    /** True while the inverse array must be (re)built before use. */
    protected boolean needsUpdate_ = true;

    private final String name_;
    private final int properties_;
    private final Dimension margin_;

    private double gridLon_ = 30.0;
    private double gridLat_ = 30.0;

    private ExtraParameter[] parameters_ = new ExtraParameter[0];

    /** Inverse array: longitude and latitude (degrees) per pixel, row-major; NaN where empty. */
    private float[] invLon_;
    private float[] invLat_;

    /** Degrees between traced points of drawn grid lines and borders. */
    private static final double TRACE_STEP = 1.0;

    /**
     * @param name the projection's name, e.g. "Wagner IX"
     * @param properties the PROPERTIES bit flags (e.g. {@link #PSEUDOCYLINDRICAL})
     * @param width destination image width in pixels
     * @param height destination image height in pixels
     * @param xmargin pixels left free on the left and on the right
     * @param ymargin pixels left free at the top and at the bottom
     * @param wf the outline's half-width in units of the sphere's radius
     * @param hf the outline's half-height in units of the sphere's radius
     * @throws IllegalArgumentException if the margins leave no room or a factor is not positive
     */
    public AbstractProjection(String name, int properties, int width, int height,
                              int xmargin, int ymargin, double wf, double hf) {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Bad image size " + width + "x" + height);
        if (xmargin < 0 || ymargin < 0 || 2 * xmargin >= width || 2 * ymargin >= height)
            throw new IllegalArgumentException("Bad margins " + xmargin + "," + ymargin);
        if (!(wf > 0) || !(hf > 0))
            throw new IllegalArgumentException("Bad outline factors " + wf + "," + hf);
        name_ = name;
        properties_ = properties;
        dstSize_ = new Dimension(width, height);
        margin_ = new Dimension(xmargin, ymargin);
        wFactor_ = wf;
        hFactor_ = hf;
        copLon_ = 0.0;
        copLat_ = 0.0;
        computeScale();
    }

    private void computeScale() {
        int w = dstSize_.width;
        int h = dstSize_.height;
        dstCenter_ = new Point2D.Double(w / 2, h / 2);
        rS_ = Math.min((w - 2.0 * margin_.width) / (2.0 * wFactor_),
                       (h - 2.0 * margin_.height) / (2.0 * hFactor_));
        oneOverRS_ = 1.0 / rS_;
        rmax_ = new Dimension((int) (wFactor_ * rS_), (int) (hFactor_ * rS_));
        needsUpdate_ = true;
    }

    // ------------------------------------------------------------------ identity

    /** @return the projection's name */
    public String getName() {
        return name_;
    }

    /** @return the PROPERTIES bit flags */
    public int getProperties() {
        return properties_;
    }

    /**
     * @param flag one of the property constants, e.g. {@link #CYLINDRICAL}
     * @return whether all bits of flag are set
     */
    public boolean hasProperty(int flag) {
        return (properties_ & flag) == flag;
    }

    @Override
    public String toString() {
        return name_;
    }

    // ------------------------------------------------------------------ geometry access

    /** @return a copy of the destination image size */
    public Dimension getSize() {
        return new Dimension(dstSize_);
    }

    /** @return a copy of the margins: width is the left/right margin, height the top/bottom */
    public Dimension getMarginSize() {
        return new Dimension(margin_);
    }

    /** @return the scale in pixels per radian */
    public double getScale() {
        return rS_;
    }

    /** @return the map centre (copLon_, copLat_) in degrees */
    public PointLL getCenter() {
        return new PointLL(copLon_, copLat_);
    }

    /**
     * Recentres the map. The projections here are equatorial: only the longitude moves the map;
     * the latitude is kept for subclasses that use it. The inverse array is rebuilt on next use.
     *
     * @param lon centre longitude, degrees east
     * @param lat centre latitude, degrees north
     */
    public void setCenter(double lon, double lat) {
        copLon_ = lon;
        copLat_ = lat;
        needsUpdate_ = true;
    }

    /**
     * Recomputes dstCenter_, rS_, oneOverRS_ and rmax_ from the size, margins and outline
     * factors, and marks the inverse array stale. Subclasses that place more on top (e.g.
     * ConicProjection's cone tip) override it and call {@code super.autoscale()} first.
     */
    protected void autoscale() {
        computeScale();
    }

    // ------------------------------------------------------------------ grid spacing

    /** @return the grid spacing in degrees: getLon() between meridians, getLat() between parallels */
    public PointLL getGridSpacing() {
        return new PointLL(gridLon_, gridLat_);
    }

    /**
     * Sets the grid spacing. The drawing loops step by whole degrees, so a fraction is dropped
     * (7.5 draws every 7 degrees).
     *
     * @param lonDeg degrees between meridians, at least 1
     * @param latDeg degrees between parallels, at least 1
     * @throws IllegalArgumentException if a spacing is below 1 degree or not a number
     */
    public void setGridSpacing(double lonDeg, double latDeg) {
        if (!(lonDeg >= 1.0) || !(latDeg >= 1.0))
            throw new IllegalArgumentException("Grid spacing below 1 degree: " + lonDeg + ", " + latDeg);
        gridLon_ = lonDeg;
        gridLat_ = latDeg;
    }

    /**
     * @param spacing getLon() between meridians and getLat() between parallels, each at least 1
     * @see #setGridSpacing(double, double)
     */
    public void setGridSpacing(PointLL spacing) {
        setGridSpacing(spacing.getLon(), spacing.getLat());
    }

    // ------------------------------------------------------------------ extra parameters

    /**
     * Registers the projection's extra parameters. Each then reports its changes to
     * {@link #parameterChanged(ExtraParameter)}. This method calls {@code parameterChanged(null)}
     * once, so that the projection takes the parameters' values: a subclass that calls it from its
     * constructor must have what the hook uses ready by then.
     *
     * @param params the parameters, in the order {@link #getParameter(int)} indexes them; null for none
     */
    protected void setExtraParameters(ExtraParameter[] params) {
        for (int i = 0; i < parameters_.length; i++) parameters_[i].setProjection(null);
        parameters_ = params == null ? new ExtraParameter[0] : params.clone();
        for (int i = 0; i < parameters_.length; i++) parameters_[i].setProjection(this);
        fireParameterChanged(null);
    }

    /** @return the number of extra parameters */
    public int getParameterCount() {
        return parameters_.length;
    }

    /**
     * @param i index, from 0
     * @return the i-th extra parameter
     * @throws IndexOutOfBoundsException if there is no such parameter
     */
    public ExtraParameter getParameter(int i) {
        if (i < 0 || i >= parameters_.length)
            throw new IndexOutOfBoundsException("No parameter " + i + " (" + parameters_.length + ")");
        return parameters_[i];
    }

    /** Marks the inverse array stale, then calls the hook. */
    final void fireParameterChanged(ExtraParameter p) {
        needsUpdate_ = true;
        parameterChanged(p);
    }

    /**
     * Hook called when an extra parameter changed (the inverse array is already marked stale).
     *
     * @param p the parameter that changed; null means all of them
     */
    protected void parameterChanged(ExtraParameter p) {
    }

    // ------------------------------------------------------------------ transforms

    /**
     * Forward transform.
     *
     * @param lon longitude in degrees east (any value; taken relative to the centre)
     * @param lat latitude in degrees north
     * @return the point in image pixels, or null when |lat| &gt; 90 (or the point is not shown)
     */
    public abstract Point2D.Double transformLL2XY(double lon, double lat);

    /**
     * Inverse transform.
     *
     * @param x image x in pixels
     * @param y image y in pixels (down)
     * @return longitude (copLon_ + lambda, not wrapped) and latitude in degrees, or null off the map
     */
    public abstract PointLL transformXY2LL(double x, double y);

    /**
     * Longitude relative to the centre, in radians wrapped to [-pi, pi]: lon - copLon_ is kept
     * when it lies in [-180, 180] (so copLon_ - 180 gives -pi and copLon_ + 180 gives pi), and
     * is otherwise brought into [-180, 180).
     *
     * @param lon longitude in degrees east
     * @return lambda in radians
     */
    public double lon2LambdaRad(double lon) {
        double d = lon - copLon_;
        if (d < -180.0 || d > 180.0) d -= 360.0 * Math.floor((d + 180.0) / 360.0);
        return toRadians(d);
    }

    /** @return degrees converted to radians */
    public static double toRadians(double deg) {
        return deg * (Math.PI / 180.0);
    }

    /** @return radians converted to degrees */
    public static double toDegrees(double rad) {
        return rad * (180.0 / Math.PI);
    }

    /** A forward transform in units of the sphere's radius, for {@link #newtonInverse}. */
    protected interface RadianTransform {
        /** Stores x and y (y up) of (lambda, phi), in radians, in xy[0] and xy[1]. */
        void forward(double lambda, double phi, double[] xy);
    }

    /**
     * Newton iteration for an inverse without a closed form: solves f(lambda, phi) = (x, y),
     * with a central-difference Jacobian, keeping |lambda| &lt;= pi and |phi| &lt;= pi/2.
     *
     * @param f the forward transform
     * @param x target x in units of the sphere's radius
     * @param y target y in units of the sphere's radius
     * @param lp in: the starting (lambda, phi); out: the solution, in radians
     * @return true when the solution reproduces (x, y) to 1e-9
     */
    protected static boolean newtonInverse(RadianTransform f, double x, double y, double[] lp) {
        final double h = 1e-7;
        double[] p = new double[2], q = new double[2];
        for (int iter = 0; iter < 40; iter++) {
            f.forward(lp[0], lp[1], p);
            double rx = p[0] - x, ry = p[1] - y;
            if (Math.abs(rx) < 1e-12 && Math.abs(ry) < 1e-12) return true;
            f.forward(lp[0] + h, lp[1], p);
            f.forward(lp[0] - h, lp[1], q);
            double a = (p[0] - q[0]) / (2 * h), c = (p[1] - q[1]) / (2 * h);
            f.forward(lp[0], lp[1] + h, p);
            f.forward(lp[0], lp[1] - h, q);
            double b = (p[0] - q[0]) / (2 * h), d = (p[1] - q[1]) / (2 * h);
            double det = a * d - b * c;
            if (det == 0 || Double.isNaN(det)) break;
            lp[0] = Math.max(-Math.PI, Math.min(Math.PI, lp[0] - (d * rx - b * ry) / det));
            lp[1] = Math.max(-Math.PI / 2, Math.min(Math.PI / 2, lp[1] - (a * ry - c * rx) / det));
        }
        f.forward(lp[0], lp[1], p);
        return Math.abs(p[0] - x) < 1e-9 && Math.abs(p[1] - y) < 1e-9;
    }

    // ------------------------------------------------------------------ inverse array

    /**
     * Fills the inverse array: for each destination pixel on the map, the longitude/latitude at
     * its centre. Implementations start with {@link #clearInverseArray()}, store cells with
     * {@link #setInversePoint(int, int, double, double)} (or a mirrored setter) and end with
     * {@code needsUpdate_ = false}. Declare it synchronized.
     */
    protected abstract void calculateInverseArray();

    /** Empties the inverse array (every cell off the map), allocating it on first use. */
    protected void clearInverseArray() {
        int n = dstSize_.width * dstSize_.height;
        if (invLon_ == null || invLon_.length != n) {
            invLon_ = new float[n];
            invLat_ = new float[n];
        }
        Arrays.fill(invLon_, Float.NaN);
        Arrays.fill(invLat_, Float.NaN);
    }

    /**
     * Stores one cell of the inverse array; cells outside the image are ignored.
     *
     * @param px pixel column
     * @param py pixel row
     * @param lonDeg longitude in degrees (stored as given)
     * @param latDeg latitude in degrees
     */
    protected final void setInversePoint(int px, int py, double lonDeg, double latDeg) {
        if (px < 0 || py < 0 || px >= dstSize_.width || py >= dstSize_.height) return;
        if (invLon_ == null) clearInverseArray();
        int i = py * dstSize_.width + px;
        invLon_[i] = (float) lonDeg;
        invLat_[i] = (float) latDeg;
    }

    /**
     * A ready-made body for {@link #calculateInverseArray()}: clears the array, runs
     * {@link #transformXY2LL(double, double)} at every pixel centre and stores what it returns,
     * then marks the array up to date.
     */
    protected synchronized void fillInverseArrayByTransform() {
        clearInverseArray();
        for (int py = 0; py < dstSize_.height; py++) {
            for (int px = 0; px < dstSize_.width; px++) {
                PointLL p = transformXY2LL(px + 0.5, py + 0.5);
                if (p != null) setInversePoint(px, py, p.getLon(), p.getLat());
            }
        }
        needsUpdate_ = false;
    }

    /** Builds the inverse array if it is stale. */
    public synchronized void updateInverseArray() {
        if (needsUpdate_ || invLon_ == null) {
            if (invLon_ == null) clearInverseArray();
            calculateInverseArray();
        }
    }

    /**
     * One cell of the inverse array, building the array first when it is stale.
     *
     * @param px pixel column
     * @param py pixel row
     * @return the longitude (not wrapped) and latitude at the pixel's centre, or null when the
     *         pixel is off the map or outside the image
     */
    public synchronized PointLL getInversePoint(int px, int py) {
        if (px < 0 || py < 0 || px >= dstSize_.width || py >= dstSize_.height) return null;
        updateInverseArray();
        int i = py * dstSize_.width + px;
        if (Float.isNaN(invLon_[i])) return null;
        return new PointLL(invLon_[i], invLat_[i]);
    }

    /**
     * Reprojects an equirectangular image onto this map through the inverse array (built first
     * when stale). The source covers longitude -180 to 180 from left to right and latitude 90 to
     * -90 from top to bottom, whatever its size; each destination pixel on the map takes the
     * source pixel under its longitude (wrapped to [-180, 180)) and latitude. Pixels off the map,
     * and pixels beyond this projection's size, are left as they were.
     *
     * @param source the equirectangular image
     * @param destination the image to paint, normally of this projection's size
     * @return the number of destination pixels painted
     * @throws IllegalArgumentException if an image is null
     */
    public synchronized int fillImage(BufferedImage source, BufferedImage destination) {
        if (source == null || destination == null)
            throw new IllegalArgumentException("null image");
        updateInverseArray();
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] src = source.getRGB(0, 0, sw, sh, null, 0, sw);
        int dw = Math.min(destination.getWidth(), dstSize_.width);
        int dh = Math.min(destination.getHeight(), dstSize_.height);
        int[] row = new int[dw];
        int count = 0;
        for (int py = 0; py < dh; py++) {
            destination.getRGB(0, py, dw, 1, row, 0, dw);
            int base = py * dstSize_.width;
            boolean changed = false;
            for (int px = 0; px < dw; px++) {
                float lon = invLon_[base + px];
                if (Float.isNaN(lon)) continue;
                double l = lon - 360.0 * Math.floor((lon + 180.0) / 360.0);
                int sx = (int) Math.floor((l + 180.0) / 360.0 * sw);
                int sy = (int) Math.floor((90.0 - invLat_[base + px]) / 180.0 * sh);
                if (sx < 0) sx = 0; else if (sx >= sw) sx = sw - 1;
                if (sy < 0) sy = 0; else if (sy >= sh) sy = sh - 1;
                row[px] = src[sy * sw + sx];
                changed = true;
                count++;
            }
            if (changed) destination.setRGB(0, py, dw, 1, row, 0, dw);
        }
        return count;
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Paints the graticule: parallels every getGridSpacing().getLat() degrees from the equator
     * (the poles excluded) and meridians every getLon() degrees from longitude 0, each traced
     * through {@link #transformLL2XY(double, double)}. Does nothing when the stroke or colour is
     * null. The caller sets any clip and rendering hints; a map with no grid simply does not
     * call this.
     *
     * @param g where to paint, in image pixels
     * @param stroke the line stroke
     * @param color the line colour
     */
    public void drawGrid(Graphics2D g, BasicStroke stroke, Color color) {
        if (g == null || stroke == null || color == null) return;
        PointLL spacing = getGridSpacing();
        int dLat = Math.max(1, (int) spacing.getLat());
        int dLon = Math.max(1, (int) spacing.getLon());
        GeneralPath gp = new GeneralPath();
        for (int j = 0; j < 90; j += dLat) {
            appendParallel(gp, j, copLon_ - 180.0, copLon_ + 180.0, false);
            if (j != 0) appendParallel(gp, -j, copLon_ - 180.0, copLon_ + 180.0, false);
        }
        for (int i = 0; i <= 180; i += dLon) {
            appendMeridian(gp, i, -90.0, 90.0, false);
            if (i != 0 && i != 180) appendMeridian(gp, -i, -90.0, 90.0, false);
        }
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(gp);
    }

    /**
     * Paints the map's outline. This default traces the north pole line, the eastern edge
     * meridian (copLon_ + 180), the south pole line and the western edge meridian through the
     * forward transform, which fits any outline bounded by its edge meridians and pole lines;
     * the family bases override it. Does nothing when the stroke or colour is null.
     *
     * @param g where to paint, in image pixels
     * @param stroke the line stroke
     * @param color the line colour
     */
    public void drawBorder(Graphics2D g, BasicStroke stroke, Color color) {
        if (g == null || stroke == null || color == null) return;
        GeneralPath gp = new GeneralPath();
        appendParallel(gp, 90.0, copLon_ - 180.0, copLon_ + 180.0, false);
        appendMeridian(gp, copLon_ + 180.0, 90.0, -90.0, true);
        appendParallel(gp, -90.0, copLon_ + 180.0, copLon_ - 180.0, true);
        appendMeridian(gp, copLon_ - 180.0, -90.0, 90.0, true);
        gp.closePath();
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(gp);
    }

    /**
     * Traces a parallel from lon0 to lon1 (degrees, either direction) through the forward
     * transform, in steps of at most one degree. A null point or a jump of more than a quarter of
     * the image breaks the line.
     *
     * @param gp the path to extend
     * @param lat latitude in degrees
     * @param lon0 start longitude in degrees
     * @param lon1 end longitude in degrees
     * @param connect true to join the first point to the path's current point, false to start a
     *        new subpath there
     */
    protected void appendParallel(GeneralPath gp, double lat, double lon0, double lon1, boolean connect) {
        int n = Math.max(1, (int) Math.ceil(Math.abs(lon1 - lon0) / TRACE_STEP));
        Point2D.Double prev = null;
        for (int k = 0; k <= n; k++) {
            double lon = (k == n) ? lon1 : lon0 + (lon1 - lon0) * k / n;
            prev = traceTo(gp, transformLL2XY(lon, lat), prev, connect && k == 0);
        }
    }

    /**
     * Traces a meridian from lat0 to lat1 (degrees, either direction) through the forward
     * transform, in steps of at most one degree. A null point or a jump of more than a quarter of
     * the image breaks the line.
     *
     * @param gp the path to extend
     * @param lon longitude in degrees
     * @param lat0 start latitude in degrees
     * @param lat1 end latitude in degrees
     * @param connect true to join the first point to the path's current point, false to start a
     *        new subpath there
     */
    protected void appendMeridian(GeneralPath gp, double lon, double lat0, double lat1, boolean connect) {
        int n = Math.max(1, (int) Math.ceil(Math.abs(lat1 - lat0) / TRACE_STEP));
        Point2D.Double prev = null;
        for (int k = 0; k <= n; k++) {
            double lat = (k == n) ? lat1 : lat0 + (lat1 - lat0) * k / n;
            prev = traceTo(gp, transformLL2XY(lon, lat), prev, connect && k == 0);
        }
    }

    private Point2D.Double traceTo(GeneralPath gp, Point2D.Double p, Point2D.Double prev, boolean connect) {
        if (p == null || Double.isNaN(p.x) || Double.isNaN(p.y) || Double.isInfinite(p.x)
                || Double.isInfinite(p.y)) return null;
        double jump = 0.25 * Math.max(dstSize_.width, dstSize_.height);
        boolean hasCurrent = gp.getCurrentPoint() != null;
        if (prev == null) {
            if (connect && hasCurrent) gp.lineTo((float) p.x, (float) p.y);
            else gp.moveTo((float) p.x, (float) p.y);
        } else if (Math.abs(p.x - prev.x) > jump || Math.abs(p.y - prev.y) > jump) {
            gp.moveTo((float) p.x, (float) p.y);
        } else {
            gp.lineTo((float) p.x, (float) p.y);
        }
        return p;
    }
}
