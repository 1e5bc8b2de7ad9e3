package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The grouped test of every concrete projection class of gov.nasa.giss.map.proj, found by
 * listing the compiled package (see {@link ProjectionClasses}): forward and inverse transforms
 * agree, the inverse array agrees with both, and grid and border are painted on the map. Each
 * class runs at two set-ups: an even size centred on longitude 0, and an odd size with margins
 * centred on longitude -100. Failures are collected over all classes and reported together.
 */
public class ProjectionRoundTripTest {

    /** {width, height, xmargin, ymargin, centre longitude} */
    private static final double[][] SETUPS = {{480, 240, 0, 0, 0.0}, {301, 201, 3, 5, -100.0}};

    /** Round-trip tolerance, degrees (latitude, and longitude times cos(latitude)). */
    private static final double TOL_DEG = 1e-4;

    /** How far from its pixel's centre an inverse-array cell may project back, in pixels. */
    private static final double TOL_PIX = 0.25;

    private static List<Class<? extends AbstractProjection>> classes;

    @BeforeClass
    public static void findClasses() throws Exception {
        classes = ProjectionClasses.find();
    }

    @Test
    public void findsTheProjectionClasses() {
        List<String> found = new ArrayList<String>();
        for (Class<?> c : classes) found.add(c.getSimpleName());
        for (String n : Arrays.asList("ApianGlobular2", "BakerDinomic", "CantersPolyconic1989f9",
                "CantersPseudocylindric2002f518", "CantersPseudocylindric2002f519", "Denoyer",
                "MillerCylindric1", "OrteliusOval", "Parabolic", "Pavlov", "PutninsP1", "PutninsP2",
                "PutninsP3", "PutninsP3p", "PutninsP4p", "PutninsP5p", "PutninsP6", "Wagner8", "Wagner9")) {
            assertTrue(n + " not found among " + found, found.contains(n));
        }
        assertTrue("abstract bases must not be listed: " + found, !found.contains("ConicProjection")
                && !found.contains("RectangleProjection") && !found.contains("AbstractProjection"));
    }

    /** Forward then inverse gives the point back, on a grid of points inside the map. */
    @Test
    public void forwardThenInverseGivesThePointBack() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (Class<? extends AbstractProjection> c : classes) {
            for (double[] s : SETUPS) {
                String what = c.getSimpleName() + " " + (int) s[0] + "x" + (int) s[1] + " lon0 " + s[4];
                try {
                    roundTrip(ProjectionClasses.create(c, (int) s[0], (int) s[1], (int) s[2], (int) s[3], s[4]),
                              s[4], what, failures);
                } catch (Throwable t) {
                    failures.add(what + ": " + t);
                }
            }
        }
        assertTrue(failures.size() + " failure(s):\n" + join(failures), failures.isEmpty());
    }

    private static void roundTrip(AbstractProjection p, double lon0, String what, List<String> failures) {
        int shown = 0;
        int tried = 0;
        int visible = 0;
        for (int dLon = -176; dLon <= 176; dLon += 8) {
            for (int lat = -84; lat <= 84; lat += 7) {
                double lon = lon0 + dLon;
                tried++;
                Point2D.Double xy = p.transformLL2XY(lon, lat);
                if (xy == null) continue; // e.g. the far side of a hemisphere map
                visible++;
                double ox = Math.abs(xy.x - p.dstCenter_.x);
                double oy = Math.abs(xy.y - p.dstCenter_.y);
                String at = "(" + lon + ", " + lat + ") -> " + xy;
                if (!(ox <= p.rmax_.width + 1 && oy <= p.rmax_.height + 1)) {
                    if (shown++ < 3) failures.add(what + ": " + at + " lies outside the outline box " + p.rmax_);
                    continue;
                }
                // Within a pixel of the box's edge the truncated rmax_ may reject the point.
                if (ox > p.rmax_.width - 1 || oy > p.rmax_.height - 1) continue;
                PointLL ll = p.transformXY2LL(xy.x, xy.y);
                if (ll == null) {
                    if (shown++ < 3) failures.add(what + ": inverse of " + at + " is null");
                    continue;
                }
                double eLon = Math.abs(ProjectionClasses.lonDiff(ll.getLon(), lon)) * Math.cos(Math.toRadians(lat));
                double eLat = Math.abs(ll.getLat() - lat);
                if (!(eLon <= TOL_DEG && eLat <= TOL_DEG)) {
                    if (shown++ < 3) failures.add(what + ": " + at + " comes back as " + ll);
                }
            }
        }
        // A vertical perspective from 5 radii sees a cap of 80 degrees: about 37 % of the points.
        if (visible < 0.3 * tried) failures.add(what + ": only " + visible + " of " + tried + " points project");
    }

    /**
     * Every inverse-array cell projects back onto its pixel, and the array covers the same
     * pixels as the inverse transform, with the same positions.
     */
    @Test
    public void inverseArrayCellsProjectBackOntoTheirPixels() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (Class<? extends AbstractProjection> c : classes) {
            for (double[] s : SETUPS) {
                String what = c.getSimpleName() + " " + (int) s[0] + "x" + (int) s[1] + " lon0 " + s[4];
                try {
                    inverseArray(ProjectionClasses.create(c, (int) s[0], (int) s[1], (int) s[2], (int) s[3], s[4]),
                                 what, failures);
                } catch (Throwable t) {
                    failures.add(what + ": " + t);
                }
            }
        }
        assertTrue(failures.size() + " failure(s):\n" + join(failures), failures.isEmpty());
    }

    private static void inverseArray(AbstractProjection p, String what, List<String> failures) {
        int w = p.getSize().width;
        int h = p.getSize().height;
        int cells = 0;
        int onlyArray = 0;
        int onlyTransform = 0;
        int shown = 0;
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                PointLL a = p.getInversePoint(px, py);
                PointLL t = p.transformXY2LL(px + 0.5, py + 0.5);
                if (a == null) {
                    if (t != null) onlyTransform++;
                    continue;
                }
                cells++;
                if (t == null) {
                    onlyArray++;
                } else {
                    double eLon = Math.abs(ProjectionClasses.lonDiff(a.getLon(), t.getLon()))
                            * Math.cos(Math.toRadians(t.getLat()));
                    double eLat = Math.abs(a.getLat() - t.getLat());
                    if (!(eLon <= 1e-3 && eLat <= 1e-3) && shown++ < 3)
                        failures.add(what + ": pixel (" + px + ", " + py + ") array " + a + " transform " + t);
                }
                if (!(Math.abs(a.getLat()) <= 90.0)) {
                    if (shown++ < 3) failures.add(what + ": pixel (" + px + ", " + py + ") holds " + a);
                    continue;
                }
                Point2D.Double xy = p.transformLL2XY(a.getLon(), a.getLat());
                if (xy == null || !(Math.abs(xy.x - (px + 0.5)) <= TOL_PIX && Math.abs(xy.y - (py + 0.5)) <= TOL_PIX)) {
                    if (shown++ < 3)
                        failures.add(what + ": pixel (" + px + ", " + py + ") holds " + a + ", which projects to " + xy);
                }
            }
        }
        if (cells < 0.2 * w * h) failures.add(what + ": the inverse array covers only " + cells + " pixels");
        if (onlyArray + onlyTransform > 0.02 * cells)
            failures.add(what + ": array and inverse transform disagree on coverage: " + onlyArray
                    + " pixels only in the array, " + onlyTransform + " only through the transform, of " + cells);
    }

    /** Grid and border are painted inside the image, on or around the map. */
    @Test
    public void gridAndBorderArePaintedInsideTheImage() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (Class<? extends AbstractProjection> c : classes) {
            for (double[] s : SETUPS) {
                String what = c.getSimpleName() + " " + (int) s[0] + "x" + (int) s[1] + " lon0 " + s[4];
                try {
                    AbstractProjection p = ProjectionClasses.create(c, (int) s[0], (int) s[1], (int) s[2], (int) s[3], s[4]);
                    p.setGridSpacing(30, 15);
                    checkDrawing(p, true, true, what, failures);
                    checkDrawing(p, false, true, what, failures);
                } catch (Throwable t) {
                    failures.add(what + ": " + t);
                }
            }
        }
        assertTrue(failures.size() + " failure(s):\n" + join(failures), failures.isEmpty());
    }

    /**
     * Pads the image on every side and checks where the strokes fell: inside the image, the grid
     * on or beside the map, and, when outlineBox is set, grid and border across most of the
     * outline box (rmax_ about dstCenter_) and the border within it.
     */
    static void checkDrawing(AbstractProjection p, boolean grid, boolean outlineBox, String what,
                             List<String> failures) {
        final int pad = 12;
        int w = p.getSize().width;
        int h = p.getSize().height;
        BufferedImage img = new BufferedImage(w + 2 * pad, h + 2 * pad, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.translate(pad, pad);
        if (grid) p.drawGrid(g, new BasicStroke(1f), Color.RED);
        else p.drawBorder(g, new BasicStroke(1f), Color.RED);
        g.dispose();

        // The map's pixels, widened by 2 pixels, for the grid check.
        boolean[] near = new boolean[w * h];
        if (grid) {
            for (int py = 0; py < h; py++)
                for (int px = 0; px < w; px++)
                    if (p.getInversePoint(px, py) != null)
                        for (int dy = -2; dy <= 2; dy++)
                            for (int dx = -2; dx <= 2; dx++) {
                                int x = px + dx, y = py + dy;
                                if (x >= 0 && y >= 0 && x < w && y < h) near[y * w + x] = true;
                            }
        }

        String kind = grid ? "grid" : "border";
        int painted = 0;
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        int shown = 0;
        for (int iy = 0; iy < img.getHeight(); iy++) {
            for (int ix = 0; ix < img.getWidth(); ix++) {
                if ((img.getRGB(ix, iy) >>> 24) == 0) continue;
                painted++;
                int x = ix - pad, y = iy - pad;
                minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                if (x < -1 || y < -1 || x > w || y > h) {
                    if (shown++ < 2) failures.add(what + ": " + kind + " painted outside the image at (" + x + ", " + y + ")");
                } else if (grid && x >= 0 && y >= 0 && x < w && y < h && !near[y * w + x]) {
                    if (shown++ < 2) failures.add(what + ": grid painted off the map at (" + x + ", " + y + ")");
                }
            }
        }
        if (painted == 0) {
            failures.add(what + ": " + kind + " painted nothing");
            return;
        }
        if (!outlineBox) return;
        // The strokes reach across most of the outline box in both directions.
        double cx = p.dstCenter_.x, cy = p.dstCenter_.y;
        int rw = p.rmax_.width, rh = p.rmax_.height;
        if (minX > cx - 0.9 * rw || maxX < cx + 0.9 * rw - 1 || minY > cy - 0.9 * rh || maxY < cy + 0.9 * rh - 1)
            failures.add(what + ": " + kind + " spans only x " + minX + ".." + maxX + ", y " + minY + ".." + maxY
                    + " around (" + cx + ", " + cy + ") with half-extents " + rw + "x" + rh);
        if (!grid && (minX < cx - rw - 3 || maxX > cx + rw + 2 || minY < cy - rh - 3 || maxY > cy + rh + 2))
            failures.add(what + ": border reaches x " + minX + ".." + maxX + ", y " + minY + ".." + maxY
                    + ", beyond the half-extents " + rw + "x" + rh + " around (" + cx + ", " + cy + ")");
    }

    static String join(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String s : lines) sb.append("  ").append(s).append('\n');
        return sb.toString();
    }
}
