/*
 * Checks ProjectionFactory against its projection classes: the list it builds when the class
 * loads, look-up by name, creation at a given size with or without margins, and the aspect-ratio
 * and azimuthal queries. loadFactory forces class initialisation itself with standard output
 * redirected, so the text printed while the list is built can be checked for setup failures before
 * any test relies on the list. The creation test sends one point there and back through every
 * projection at both sizes.
 */
package gov.nasa.giss.mapping.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.map.PointLL;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.Hammer;
import gov.nasa.giss.map.proj.Orthographic;
import gov.nasa.giss.mapping.proj.ProjectionFactory.ProjectionID;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** ProjectionFactory over its map.proj classes (52): list, look-up, creation and the statics. */
public class ProjectionFactoryTest {

    /** What the factory printed while it set up its list. */
    private static String setupOutput;

    @BeforeClass
    public static void loadFactory() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed during initialisation reaches the buffer before
        // it is read.
        System.setOut(new PrintStream(buf, true));
        try {
            // With initialize set to true, forName runs the static initialisers now; since this
            // happens before any test touches the class, their output lands in the buffer.
            Class.forName(ProjectionFactory.class.getName(), true,
                          ProjectionFactoryTest.class.getClassLoader());
        } finally {
            // Restored in finally so a failing initialiser cannot leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        setupOutput = buf.toString();
    }

    @Test
    public void listHoldsEveryProjectionInAlphabeticalOrder() {
        assertFalse(setupOutput, setupOutput.contains("Couldn't set up projection"));
        ProjectionID[] list = ProjectionFactory.getList();
        assertEquals(52, list.length);
        // Names must strictly increase, so the list also holds no two entries with the same name.
        for (int i = 1; i < list.length; i++) {
            assertTrue(list[i - 1] + " before " + list[i],
                       list[i - 1].getName().compareTo(list[i].getName()) < 0);
        }
        // getID must return the very object held in the list, and gives null rather than throwing
        // for an unknown or null name.
        for (ProjectionID id : list) assertSame(id, ProjectionFactory.getID(id.getName()));
        assertNull(ProjectionFactory.getID("No such projection"));
        assertNull(ProjectionFactory.getID(null));
    }

    @Test
    public void createGivesWorkingProjectionsOfTheAskedSize() {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        for (ProjectionID id : ProjectionFactory.getList()) {
            AbstractProjection plain = ProjectionFactory.create(id, 240, 160);
            AbstractProjection margined = ProjectionFactory.create(id, 300, 200, 30, 20);
            assertEquals(new Dimension(300, 200), margined.getSize());
            assertEquals(new Dimension(30, 20), margined.getMarginSize());
            // 300 x 200 less the margins is 240 x 160: the same scale.
            assertEquals(id.getName(), plain.getScale(), margined.getScale(), 1e-9);
            // Gathered to show that every list entry creates a distinct class, 52 in all.
            classes.add(plain.getClass());
            for (AbstractProjection p : new AbstractProjection[] {plain, margined}) {
                // The point at 25, 20 must land strictly inside the area between the margins and
                // map back to 25, 20 within 1e-3 degrees, in both the plain and the margined
                // projection.
                Point2D.Double xy = p.transformLL2XY(25, 20);
                String at = id + " at " + p.getSize();
                assertNotNull(at, xy);
                Dimension m = p.getMarginSize();
                assertTrue(at + " " + xy, xy.x > m.width && xy.x < p.getSize().width - m.width
                           && xy.y > m.height && xy.y < p.getSize().height - m.height);
                PointLL ll = p.transformXY2LL(xy.x, xy.y);
                assertNotNull(at, ll);
                assertEquals(at, 25, ll.getLon(), 1e-3);
                assertEquals(at, 20, ll.getLat(), 1e-3);
            }
            assertTrue(id.getName(), ProjectionFactory.getAspectRatio(id) > 0);
        }
        assertEquals(52, classes.size());
    }

    @Test
    public void aspectRatioAndAzimuthalTest() {
        // Hammer's map is twice as wide as it is high.
        assertEquals(2.0, ProjectionFactory.getAspectRatio(ProjectionFactory.getID("Hammer")), 1e-12);
        assertTrue(ProjectionFactory.isAzimuthal(Orthographic.getProjectionName()));
        assertFalse(ProjectionFactory.isAzimuthal(Hammer.getProjectionName()));
    }

    @Test
    public void nullIdOrUnknownNameThrows() {
        // Unlike getID, which returns null, these calls throw IllegalArgumentException for a null
        // ID or an unknown name.
        Runnable[] calls = {
            () -> ProjectionFactory.create(null, 100, 100),
            () -> ProjectionFactory.getAspectRatio(null),
            () -> ProjectionFactory.isAzimuthal((ProjectionID) null),
            () -> ProjectionFactory.isAzimuthal("No such projection"),
        };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i + " did not throw");
            } catch (IllegalArgumentException expected) {
                // the documented error
            }
        }
    }
}
