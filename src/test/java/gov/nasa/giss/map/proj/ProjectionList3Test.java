package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.PointLL;

import java.awt.geom.Point2D;

import org.junit.Test;

/** The nine projections of the list's third part: forward values and round trips. */
public class ProjectionList3Test {

    /**
     * Each class with (x, y) of (60 E, 40 N) on the unit sphere, from the published formulas
     * (Winkel's phi1 = acos(2/pi); the Armadillo's tilt 20 degrees, computed by hand).
     */
    private static final Object[][] CASES = {
        {Aitoff.class, 0.8655265708, 0.7262630264},
        {Hammer.class, 0.8399797087, 0.7048266637},
        {EckertGreifendorff.class, 0.8502718215, 0.6891521174},
        {Winkel1.class, 0.7344332658, 0.6981317008},
        {Winkel2.class, 0.7770251378, 0.7660908329},
        {WinkelTripel.class, 0.7660966187, 0.7121973636},
        {VanDerGrinten1.class, 0.9926284076, 0.7539687954},
        {Wagner7.class, 0.7895546539, 0.7698803209},
        {RaiszArmadillo.class, 0.8830222216, 0.2820874685},
    };

    private static AbstractProjection make(Object c, int w, int h) throws Exception {
        return (AbstractProjection) ((Class<?>) c)
            .getConstructor(int.class, int.class, int.class, int.class).newInstance(w, h, 5, 7);
    }

    @Test
    public void forwardMatchesPublishedValues() throws Exception {
        for (Object[] c : CASES) {
            AbstractProjection p = make(c[0], 500, 300);
            p.setCenter(-20, 0);
            Point2D.Double xy = p.transformLL2XY(40, 40);
            String name = p.getName();
            assertEquals(name, (Double) c[1], (xy.x - p.dstCenter_.x) / p.getScale(), 1e-8);
            assertEquals(name, (Double) c[2], (p.dstCenter_.y - xy.y) / p.getScale(), 1e-8);
        }
    }

    @Test
    public void inverseAndInverseArrayUndoForward() throws Exception {
        double[] lons = {-170, -95, -30, 0, 10, 65, 140, 175};
        double[] lats = {-85, -50, -12, 0, 25, 60, 88};
        for (Object[] c : CASES) {
            AbstractProjection p = make(c[0], 360, 240);
            p.setCenter(10, 0);
            String name = p.getName();
            for (double lon : lons) {
                for (double lat : lats) {
                    Point2D.Double xy = p.transformLL2XY(lon + 10, lat);
                    if (xy == null) continue; // the Armadillo's hidden south
                    PointLL ll = p.transformXY2LL(xy.x, xy.y);
                    String at = name + " " + lon + "," + lat;
                    assertNotNull(at, ll);
                    assertEquals(at, lon + 10, ll.getLon(), 1e-6);
                    assertEquals(at, lat, ll.getLat(), 1e-6);
                }
            }
            int cells = 0, onMap = 0;
            for (int py = 0; py < 240; py++) {
                for (int px = 0; px < 360; px++) {
                    if (p.transformXY2LL(px + 0.5, py + 0.5) != null) onMap++;
                    PointLL ll = p.getInversePoint(px, py);
                    if (ll == null) continue;
                    cells++;
                    Point2D.Double xy = p.transformLL2XY(ll.getLon(), ll.getLat());
                    assertTrue(name + " cell " + px + "," + py, xy.distance(px + 0.5, py + 0.5) < 0.01);
                }
            }
            assertTrue(name + " " + cells + " of " + onMap, cells > 0.99 * onMap);
        }
    }
}
