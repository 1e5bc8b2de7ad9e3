/*
 * Tests AbstractProjection's shared rules through OneCell, a QuadSymmetricProjection whose inverse
 * array holds one quadrant cell and whose transforms only record that they ran. The tests read
 * geometry fields directly from the same package. Several of them follow the needsUpdate_ flag.
 * The constructor, setCenter and a parameter change set it. updateInverseArray clears it, and so
 * does a getInversePoint call on a stale array. Other tests cover longitude wrapping, grid-spacing
 * limits, DoubleParameter range rules and the parameterChanged hook.
 */
package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.map.PointLL;
import gov.nasa.giss.util.Constants;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * The framework's own rules: geometry set by the constructor, longitude wrapping, grid spacing,
 * the quadrant mirroring of the inverse array and the extra-parameter hook.
 */
public class AbstractProjectionTest {

    /** A quad-symmetric projection whose inverse array holds one known quadrant cell. */
    static class OneCell extends QuadSymmetricProjection {
        /**
         * Filled by parameterChanged so the tests can count hook calls and see which parameter was
         * passed.
         */
        int hookCalls;
        ExtraParameter lastChanged;
        boolean transformsCalled;

        OneCell(int w, int h, int xm, int ym) {
            // The last two arguments act as half-extents in units of rS. For 400×300 with margins
            // 10 and 20, rS = min(380/(2·2.0), 260/(2·1.0)) = 95, and rmax = (2.0·95, 1.0·95) =
            // (190, 95).
            super("One cell", PSEUDOCYLINDRICAL, w, h, xm, ym, 2.0, 1.0);
        }

        @Override
        public Point2D.Double transformLL2XY(double lon, double lat) {
            transformsCalled = true;
            return null;
        }

        @Override
        public PointLL transformXY2LL(double x, double y) {
            transformsCalled = true;
            return null;
        }

        @Override
        protected synchronized void calculateInverseArray() {
            clearInverseArray();
            // One cell at quadrant offset (3, 1), holding lon offset 10 and lat 20. It appears at
            // x = cx+3 and cx−1−3, and at y = cy+1 and cy−1−1, with lon centre±10 and lat ±20.
            setQSymmetricPoints(3, 1, 10.0, 20.0);
            // Clearing the flag marks the array current; setCenterMarksTheArrayStale relies on
            // this after the rebuild.
            needsUpdate_ = false;
        }

        @Override
        protected void parameterChanged(ExtraParameter p) {
            hookCalls++;
            lastChanged = p;
        }
    }

    @Test
    public void constructorSetsTheGeometry() {
        OneCell p = new OneCell(400, 300, 10, 20);
        assertEquals("One cell", p.getName());
        assertEquals(AbstractProjection.PSEUDOCYLINDRICAL, p.getProperties());
        assertTrue(p.hasProperty(AbstractProjection.PSEUDOCYLINDRICAL));
        assertFalse(p.hasProperty(AbstractProjection.CYLINDRICAL));
        assertEquals(400, p.dstSize_.width);
        assertEquals(300, p.dstSize_.height);
        assertEquals(200.0, p.dstCenter_.x, 0.0);
        // The centre is half the full size, margins included.
        assertEquals(150.0, p.dstCenter_.y, 0.0);
        // min(380 / 4, 260 / 2) = 95
        assertEquals(95.0, p.rS_, 1e-12);
        assertEquals(1 / 95.0, p.oneOverRS_, 1e-15);
        assertEquals(190, p.rmax_.width);
        assertEquals(95, p.rmax_.height);
        assertEquals(1.0, p.hFactor_, 0.0);
        assertEquals(0.0, p.copLon_, 0.0);
        assertEquals(10, p.getMarginSize().width);
        assertEquals(20, p.getMarginSize().height);
        assertFalse("the constructor must not call the transforms", p.transformsCalled);
        // A new projection starts with a stale inverse array.
        assertTrue(p.needsUpdate_);
    }

    @Test
    public void rmaxIsTruncatedAndAnOddCentreIsTheIntegerHalf() {
        OneCell p = new OneCell(301, 201, 0, 0);
        // rS = min(301 / 4, 201 / 2) = 75.25; half-extents 150.5 and 75.25
        assertEquals(150, p.rmax_.width);
        assertEquals(75, p.rmax_.height);
        // With odd sizes the centre is the integer half: 301/2 = 150 and 201/2 = 100.
        assertEquals(150.0, p.dstCenter_.x, 0.0);
        assertEquals(100.0, p.dstCenter_.y, 0.0);
    }

    @Test
    public void badSizesAreRejected() {
        // The rejected cases are zero width, margins 2·5 that use all of width 10, 2·6 beyond
        // height 10, and a negative margin.
        for (int[] a : new int[][] {{0, 10, 0, 0}, {10, 10, 5, 0}, {10, 10, 0, 6}, {10, 10, -1, 0}}) {
            try {
                new OneCell(a[0], a[1], a[2], a[3]);
                fail("accepted " + java.util.Arrays.toString(a));
            } catch (IllegalArgumentException expected) {
                // expected
            }
        }
    }

    @Test
    public void quadrantCellsAreMirrored() {
        OneCell p = new OneCell(40, 20, 0, 0);
        // Longitude offsets in the cell are relative to this centre, 100.
        p.setCenter(100.0, 0.0);
        int cx = 20, cy = 10;
        assertLL(110, 20, p.getInversePoint(cx + 3, cy - 2));
        assertLL(90, 20, p.getInversePoint(cx - 4, cy - 2));
        assertLL(110, -20, p.getInversePoint(cx + 3, cy + 1));
        assertLL(90, -20, p.getInversePoint(cx - 4, cy + 1));
        // The centre pixel holds no cell, and x = −1 and x = 40 lie outside the 40-pixel width.
        assertNull(p.getInversePoint(cx, cy));
        assertNull(p.getInversePoint(-1, 0));
        assertNull(p.getInversePoint(40, 0));
    }

    @Test
    public void setCenterMarksTheArrayStale() {
        OneCell p = new OneCell(40, 20, 0, 0);
        p.updateInverseArray();
        assertFalse(p.needsUpdate_);
        p.setCenter(-30.0, 5.0);
        assertTrue(p.needsUpdate_);
        assertEquals(-30.0, p.getCenter().getLon(), 0.0);
        assertEquals(5.0, p.getCenter().getLat(), 0.0);
        // Pixel (23, 8) is (cx+3, cy−2), so −30+10 = −20 and lat 20. Reading it rebuilds the stale
        // array, which clears the flag.
        assertLL(-20, 20, p.getInversePoint(23, 8));
        assertFalse(p.needsUpdate_);
    }

    @Test
    public void lon2LambdaRadWrapsAroundTheCentre() {
        OneCell p = new OneCell(40, 20, 0, 0);
        p.setCenter(30.0, 0.0);
        // Longitude minus the centre, wrapped to radians. −150−30 = −180 gives −π and 210−30 = 180
        // gives π, so both ends are reachable. Also 250−30 = 220 gives −140°, −190−30 gives 140°,
        // and 770−30 = 740 gives 20°.
        assertEquals(0.0, p.lon2LambdaRad(30.0), 1e-15);
        assertEquals(-Math.PI, p.lon2LambdaRad(-150.0), 1e-15);
        assertEquals(Math.PI, p.lon2LambdaRad(210.0), 1e-15);
        assertEquals(Math.toRadians(-140.0), p.lon2LambdaRad(250.0), 1e-12);
        assertEquals(Math.toRadians(140.0), p.lon2LambdaRad(-190.0), 1e-12);
        assertEquals(Math.toRadians(20.0), p.lon2LambdaRad(770.0), 1e-12);
        assertEquals(Math.PI / 2, AbstractProjection.toRadians(90.0), 1e-15);
        assertEquals(180.0, AbstractProjection.toDegrees(Math.PI), 1e-12);
        assertEquals(Math.sqrt(2.0), Constants.SQRT2, 0.0);
    }

    @Test
    public void gridSpacingIsAtLeastOneDegree() {
        OneCell p = new OneCell(40, 20, 0, 0);
        // The default longitude spacing is 30.
        assertEquals(30.0, p.getGridSpacing().getLon(), 0.0);
        p.setGridSpacing(45.0, 10.0);
        assertEquals(45.0, p.getGridSpacing().getLon(), 0.0);
        assertEquals(10.0, p.getGridSpacing().getLat(), 0.0);
        p.setGridSpacing(new PointLL(1.0, 1.0));
        assertEquals(1.0, p.getGridSpacing().getLat(), 0.0);
        // Rejected: 0.5 is under one degree, 0 for latitude, and NaN.
        for (double[] bad : new double[][] {{0.5, 10}, {10, 0}, {Double.NaN, 10}}) {
            try {
                p.setGridSpacing(bad[0], bad[1]);
                fail("accepted " + bad[0] + ", " + bad[1]);
            } catch (IllegalArgumentException expected) {
                // expected
            }
        }
    }

    @Test
    public void parametersReachTheHook() {
        OneCell p = new OneCell(40, 20, 0, 0);
        assertEquals(0, p.getParameterCount());
        // With the flags true, false, the asserts below show the minimum 1.0 accepted and the
        // maximum 10.0 rejected.
        DoubleParameter a = new DoubleParameter("A", "km", 5.0, 1.0, 10.0, true, false);
        DoubleParameter b = new DoubleParameter("B", "", 0.0, -1.0, 1.0, true, true);
        // The array is made current first, so a stale flag later can only come from the value
        // change.
        p.updateInverseArray();
        p.setExtraParameters(new ExtraParameter[] {a, b});
        assertEquals("registering calls the hook once with null", 1, p.hookCalls);
        assertNull(p.lastChanged);
        assertSame(a, p.getParameter(0));
        assertSame(b, p.getParameter(1));
        assertSame(p, a.getProjection());
        assertEquals(2, p.getParameterCount());

        p.updateInverseArray();
        a.setValue(7.5);
        assertEquals(7.5, a.getValue(), 0.0);
        assertEquals(2, p.hookCalls);
        assertSame(a, p.lastChanged);
        assertTrue("a change marks the inverse array stale", p.needsUpdate_);
        a.setValue(7.5);
        assertEquals("an unchanged value is not reported", 2, p.hookCalls);

        a.setValue(1.0); // minimum inclusive
        try {
            a.setValue(10.0); // maximum exclusive
            fail("exclusive maximum accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        // The rejected value leaves the previous 1.0 in place.
        assertEquals(1.0, a.getValue(), 0.0);
        try {
            p.getParameter(2);
            fail("parameter 2 of 2");
        } catch (IndexOutOfBoundsException expected) {
            // expected
        }
        try {
            // An initial value above the maximum is rejected even with both flags true.
            new DoubleParameter("C", "", 11.0, 1.0, 10.0, true, true);
            fail("initial value out of range accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }

    @Test
    public void pointLLKeepsItsValues() {
        // The longitude −250.5 is kept as given, not wrapped.
        PointLL p = new PointLL(-250.5, 12.25);
        assertEquals(-250.5, p.getLon(), 0.0);
        assertEquals(12.25, p.getLat(), 0.0);
        assertEquals(new PointLL(-250.5, 12.25), p);
        assertEquals(new PointLL(-250.5, 12.25).hashCode(), p.hashCode());
    }

    static void assertLL(double lon, double lat, PointLL p) {
        // Null is checked first so the failure message reads well, then each coordinate is
        // compared within 1e-4 degrees.
        assertTrue("expected (" + lon + ", " + lat + "), got null", p != null);
        assertEquals(lon, p.getLon(), 1e-4);
        assertEquals(lat, p.getLat(), 1e-4);
    }
}
