package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.PointLL;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * The cylindrical, azimuthal, Sinusoidal, Mollweide and Eckert III-VI projections: forward
 * values, and the vertical perspective's inverse after a change of height.
 */
public class TextbookProjectionsTest {

    private static final int W = 160, H = 100;

    /**
     * Each class with its forward transform of (50 E, 40 N), centre 0, on the unit sphere, worked
     * by hand from the textbook (Snyder) formulas; the auxiliary angles solved by bisection.
     */
    private static final Object[][] CASES = {
        {Equirectangular.class, 0.8726646, 0.6981317},
        {Mercator.class, 0.8726646, 0.7629097},
        {Gall.class, 0.6170671, 0.6213361},
        {Orthographic.class, 0.5868241, 0.6427876},
        {Stereographic.class, 0.7864146, 0.8614124},
        {AzimEquidistant.class, 0.7119470, 0.7798431},
        {AzimEqualarea.class, 0.6793284, 0.7441137},
        {VerticalPerspective.class, 0.5327407, 0.5835464},
        {Sinusoidal.class, 0.6684999, 0.6981317},
        {Mollweide.class, 0.6657716, 0.7509088},
        {Eckert3.class, 0.6985522, 0.5895557},
        {Eckert4.class, 0.6653925, 0.7855124},
        {Eckert5.class, 0.6796732, 0.6157700},
        {Eckert6.class, 0.6297529, 0.7771186},
    };

    /** Through the (Integer, Integer, Integer, Integer) constructor, as the factory does. */
    private static AbstractProjection create(Object c) throws Exception {
        return (AbstractProjection) ((Class<?>) c).getConstructor(
                Integer.class, Integer.class, Integer.class, Integer.class)
                .newInstance(W, H, 2, 3);
    }

    private static void assertForward(AbstractProjection p, double x, double y) {
        Point2D.Double q = p.transformLL2XY(50, 40);
        String n = p.getName();
        assertNotNull(n, q);
        assertEquals(n, W / 2 + x * p.getScale(), q.x, 1e-5 * p.getScale());
        assertEquals(n, H / 2 - y * p.getScale(), q.y, 1e-5 * p.getScale());
    }

    @Test
    public void forwardMatchesTextbookValues() throws Exception {
        for (Object[] c : CASES)
            assertForward(create(c[0]), (Double) c[1], (Double) c[2]);

        // The height parameter reaches the projection: viewpoint 2 radii up.
        AbstractProjection vp = create(VerticalPerspective.class);
        ((DoubleParameter) vp.getParameter(0)).setValue(2.0);
        assertForward(vp, 0.4680372, 0.5126724);

        // Mercator is clipped at 85 degrees; the far hemisphere is hidden; a whole-globe
        // azimuthal shows it, but not the antipode (the whole edge circle).
        assertNull(create(Mercator.class).transformLL2XY(0, 86));
        assertNull(create(Orthographic.class).transformLL2XY(120, 0));
        assertNull(create(Stereographic.class).transformLL2XY(-100, 10));
        assertNotNull(create(AzimEqualarea.class).transformLL2XY(-170, -10));
        assertNull(create(AzimEquidistant.class).transformLL2XY(180, 0));
    }

    @Test
    public void verticalPerspectiveFollowsAHeightChange() throws Exception {
        AbstractProjection p = create(VerticalPerspective.class);
        String n = p.getName();
        // The array built before a change of centre and height must be rebuilt.
        p.updateInverseArray();
        p.setCenter(30, 0);
        ((DoubleParameter) p.getParameter(0)).setValue(2.0);

        int shown = 0;
        for (int lat = -75; lat <= 75; lat += 15) {
            for (int lon = -175; lon <= 175; lon += 20) {
                Point2D.Double q = p.transformLL2XY(30 + lon, lat);
                if (q == null) continue;
                shown++;
                PointLL ll = p.transformXY2LL(q.x, q.y);
                String at = n + " at " + lon + "," + lat;
                assertNotNull(at, ll);
                double dLon = ll.getLon() - 30 - lon;
                assertEquals(at, 0, dLon - 360 * Math.rint(dLon / 360), 1e-6);
                assertEquals(at, lat, ll.getLat(), 1e-6);
            }
        }
        assertTrue(n, shown >= 40);

        int cells = 0;
        for (int py = 0; py < H; py++) {
            for (int px = 0; px < W; px++) {
                PointLL a = p.getInversePoint(px, py);
                PointLL b = p.transformXY2LL(px + 0.5, py + 0.5);
                String at = n + " pixel " + px + "," + py;
                assertEquals(at, b == null, a == null);
                if (a == null) continue;
                cells++;
                assertEquals(at, b.getLon(), a.getLon(), 1e-3);
                assertEquals(at, b.getLat(), a.getLat(), 1e-3);
                Point2D.Double q = p.transformLL2XY(b.getLon(), b.getLat());
                assertEquals(at, px + 0.5, q.x, 1e-6);
                assertEquals(at, py + 0.5, q.y, 1e-6);
            }
        }
        assertTrue(n + " " + cells, cells > 0.3 * W * H);
    }
}
