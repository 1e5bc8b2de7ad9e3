package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * The pseudocylindrical projections of ProjectionFactory's list, but for the Sinusoidal, Mollweide
 * and Eckert's (TextbookProjectionsTest): each forward transform against its published formula
 * and constants. Projections are made as the factory makes them, through the
 * (Integer, Integer, Integer, Integer) constructor and the static calls.
 */
public class PseudocylindricalProjectionsTest {

    /**
     * Class, then x and y in units of the sphere's radius at longitude 100, latitude 50, worked
     * out by hand from the published formulas and their published (rounded) constants.
     */
    private static final Object[][] PUBLISHED = {
        {"FlatPolarParabolic", 1.14722, 0.91598},
        {"FlatPolarQuartic", 1.22830, 0.88779},
        {"FlatPolarSinusoidal", 1.08645, 0.93994},
        {"Holzel", 1.26447, 0.87266},
        {"Kavraisky5", 1.26289, 0.90392},
        {"Kavraisky7", 1.32506, 0.87266},
        {"McBrydeThomasSine1", 1.28181, 0.88821},
        {"NellHammer", 1.43360, 0.81271},
        {"PutninsP1p", 1.44964, 0.82681},
        {"PutninsP5", 1.08291, 0.88441},
        {"QuarticAuthalic", 1.23785, 0.84524},
        {"Wagner1", 1.14584, 0.95464},
        {"Wagner2", 1.27344, 0.91799},
        {"Wagner3", 1.45820, 0.87266},
        {"Wagner4", 1.19768, 0.94950},
        {"Wagner5", 1.24798, 1.02025},
        {"Wagner6", 1.53005, 0.87266},
    };

    private static Class<?> type(Object[] row) throws Exception {
        return Class.forName("gov.nasa.giss.map.proj." + row[0]);
    }

    private static AbstractProjection make(Class<?> c, int w, int h, int m) throws Exception {
        return (AbstractProjection) c.getConstructor(Integer.class, Integer.class, Integer.class,
                Integer.class).newInstance(w, h, m, m);
    }

    /** x and y of the forward transform, in units of the radius from the centre (y up). */
    private static double[] units(AbstractProjection p, double lon, double lat) {
        Point2D.Double q = p.transformLL2XY(lon, lat);
        return new double[] {(q.x - p.dstCenter_.x) / p.getScale(), (p.dstCenter_.y - q.y) / p.getScale()};
    }

    @Test
    public void forwardMatchesThePublishedFormulasAndTheOutlineFits() throws Exception {
        for (Object[] row : PUBLISHED) {
            Class<?> c = type(row);
            AbstractProjection p = make(c, 801, 401, 10);
            String n = row[0] + " ";
            double[] xy = units(p, 100, 50);
            assertEquals(n + "x", (Double) row[1], xy[0], 2e-4);
            assertEquals(n + "y", (Double) row[2], xy[1], 2e-4);
            double[] sw = units(p, -100, -50);
            assertEquals(n + "west", -xy[0], sw[0], 1e-9);
            assertEquals(n + "south", -xy[1], sw[1], 1e-9);
            assertNull(n + "beyond the pole", p.transformLL2XY(0, 90.5));

            // The factory sizes the map by getAspectRatio: it must be the outline's own.
            double halfW = units(p, 180, 0)[0];
            double halfH = units(p, 0, 90)[1];
            double ratio = (Double) c.getMethod("getAspectRatio").invoke(null);
            assertEquals(n + "aspect ratio", halfW / halfH, ratio, 1e-9);
            assertTrue(n + "fits", halfW * p.getScale() < 390.5 + 1e-9 && halfH * p.getScale() < 190.5 + 1e-9);
            assertFalse(n, (Boolean) c.getMethod("isAzimuthal").invoke(null));
            assertEquals(n, p.getName(), c.getMethod("getProjectionName").invoke(null));
        }
    }
}
