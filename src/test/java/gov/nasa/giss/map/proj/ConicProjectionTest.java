/*
 * Tests ConicProjection through EquidistantConic, a small subclass with equidistant conic formulas
 * and origin latitude 0. The tests cover the three extra parameters (two standard parallels and a
 * height) and their defaults. They also cover the rule that phi1_ holds the parallel of larger
 * magnitude, and range checks on parameter writes. Further tests check the east–west mirroring of
 * the inverse array built with setBiSymmetricPoints, and grid and border drawing through
 * ProjectionRoundTripTest.checkDrawing. A last test checks that parallels summing to zero draw
 * nothing.
 */
package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.map.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * ConicProjection through a small equidistant conic subclass, as a library caller would write
 * one: the standard-parallel swap rule, the three extra parameters, the mirrored inverse array,
 * and the grid and border drawing.
 */
public class ConicProjectionTest {

    /** Equidistant conic on the standard parallels phi1_ and phi2_, origin latitude 0. */
    static class EquidistantConic extends ConicProjection {
        EquidistantConic(int w, int h) {
            super("Test equidistant conic", CONIC, w, h, 0, 0, 3.0, 3.0);
        }

        private double n() {
            double p1 = toRadians(phi1_), p2 = toRadians(phi2_);
            // Cone constant n = (cos φ1 − cos φ2)/(φ2 − φ1), or sin φ1 when the parallels lie
            // within 1e-10 rad of each other. For the defaults 60 and 30: (0.5 − 0.866)/(0.524 −
            // 1.047) ≈ 0.699.
            return Math.abs(p1 - p2) < 1e-10 ? Math.sin(p1) : (Math.cos(p1) - Math.cos(p2)) / (p2 - p1);
        }

        private double g(double n) {
            // G = cos φ1 / n + φ1 is the radius, in rS units, of the arc for latitude 0. With the
            // defaults it is 0.5/0.699 + 1.047 ≈ 1.762.
            return Math.cos(toRadians(phi1_)) / n + toRadians(phi1_);
        }

        @Override
        public Point2D.Double transformLL2XY(double lon, double lat) {
            if (Math.abs(lat) > 90) return null;
            double n = n(), g = g(n);
            double rho = g - toRadians(lat);
            // Longitude relative to the centre, scaled by n, becomes the angle around the cone's
            // apex.
            double theta = n * lon2LambdaRad(lon);
            double x = rho * Math.sin(theta);
            double y = g - rho * Math.cos(theta);
            // Map y grows upward but image y grows downward, hence the subtraction from the
            // centre.
            return new Point2D.Double(dstCenter_.x + x * rS_, dstCenter_.y - y * rS_);
        }

        @Override
        public PointLL transformXY2LL(double xx, double yy) {
            double n = n(), g = g(n);
            double x = (xx - dstCenter_.x) * oneOverRS_;
            double y = (dstCenter_.y - yy) * oneOverRS_;
            // Multiplying by the sign of n keeps rho and the atan2 angle right for a cone that
            // opens south (negative n).
            double s = Math.signum(n);
            double rho = s * Math.hypot(x, g - y);
            double theta = Math.atan2(s * x, s * (g - y));
            double phi = g - rho;
            double lambda = theta / n;
            // A point beyond ±90° latitude or ±180° from the centre is off the map.
            if (Math.abs(phi) > Math.PI / 2 || Math.abs(lambda) > Math.PI) return null;
            return new PointLL(copLon_ + toDegrees(lambda), toDegrees(phi));
        }

        @Override
        protected synchronized void calculateInverseArray() {
            clearInverseArray();
            // Only the east half is computed, column cx+ix for each ix ≥ 0, each sampled at the
            // pixel centre. Longitude is stored relative to the centre so the west column cx−1−ix
            // can be filled as its mirror.
            int cx = (int) dstCenter_.x;
            for (int py = 0; py < dstSize_.height; py++) {
                for (int ix = 0; cx + ix < dstSize_.width; ix++) {
                    PointLL p = transformXY2LL(cx + ix + 0.5, py + 0.5);
                    if (p != null) setBiSymmetricPoints(ix, py, p.getLon() - copLon_, p.getLat());
                }
            }
            needsUpdate_ = false;
        }
    }

    @Test
    public void constructionTakesTheParameterDefaults() {
        EquidistantConic p = new EquidistantConic(400, 300);
        assertEquals(3, p.getParameterCount());
        assertEquals("Std. Par. 1", p.getParameter(0).getName());
        assertEquals("Std. Par. 2", p.getParameter(1).getName());
        assertEquals("Height", p.getParameter(2).getName());
        // Defaults: parallels 60 and 30 and height 30, with the height also copied into
        // phiHeight_.
        assertEquals(60.0, p.phi1_, 0.0);
        assertEquals(30.0, p.phi2_, 0.0);
        assertEquals(30.0, ((DoubleParameter) p.getParameter(2)).getValue(), 0.0);
        assertEquals("the height parameter is applied", 30.0, p.phiHeight_, 0.0);
        assertTrue(p.hasProperty(AbstractProjection.CONIC));
    }

    @Test
    public void standardParallelsAreSwappedToPutTheLargerMagnitudeFirst() {
        EquidistantConic p = new EquidistantConic(400, 300);
        // The larger magnitude goes first: (30, 60) becomes (60, 30) and (−20, −50) becomes (−50,
        // −20). (40, −30) stays as it is, and (−10, 45) becomes (45, −10).
        p.setStandardParallels(30, 60);
        assertEquals(60.0, p.phi1_, 0.0);
        assertEquals(30.0, p.phi2_, 0.0);
        p.setStandardParallels(-20, -50);
        assertEquals(-50.0, p.phi1_, 0.0);
        assertEquals(-20.0, p.phi2_, 0.0);
        p.setStandardParallels(40, -30);
        assertEquals(40.0, p.phi1_, 0.0);
        assertEquals(-30.0, p.phi2_, 0.0);
        p.setStandardParallels(-10, 45);
        assertEquals(45.0, p.phi1_, 0.0);
        assertEquals(-10.0, p.phi2_, 0.0);
        // Equal and opposite: the second is pulled in so that the cone points north.
        p.setStandardParallels(30, -30);
        assertEquals(30.0, p.phi1_, 0.0);
        // The second parallel moves 0.003 degrees toward zero.
        assertEquals(-29.997, p.phi2_, 1e-9);
    }

    @Test
    public void parametersSetTheParallelsAndTheHeight() {
        EquidistantConic p = new EquidistantConic(400, 300);
        ((DoubleParameter) p.getParameter(0)).setValue(20.0);
        // (20, 30) is stored swapped
        assertEquals(30.0, p.phi1_, 0.0);
        assertEquals(20.0, p.phi2_, 0.0);
        ((DoubleParameter) p.getParameter(1)).setValue(-45.0);
        // Parameter 0 still holds 20, so the pair is (20, −45), stored as (−45, 20).
        assertEquals(-45.0, p.phi1_, 0.0);
        assertEquals(20.0, p.phi2_, 0.0);
        ((DoubleParameter) p.getParameter(2)).setValue(50.0);
        assertEquals(50.0, p.phiHeight_, 0.0);
        try {
            ((DoubleParameter) p.getParameter(0)).setValue(95.0);
            fail("a parallel beyond 90 accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        try {
            ((DoubleParameter) p.getParameter(2)).setValue(0.5);
            fail("a height below 1 accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        // The rejected writes leave the fields unchanged.
        assertEquals(-45.0, p.phi1_, 0.0);
        assertEquals(50.0, p.phiHeight_, 0.0);
    }

    @Test
    public void inverseArrayIsMirroredAboutTheCentralMeridian() {
        EquidistantConic p = new EquidistantConic(200, 150);
        p.setCenter(-70.0, 0.0);
        int cx = 100;
        int checked = 0;
        for (int py = 0; py < 150; py += 7) {
            for (int ix = 0; ix < 100; ix += 9) {
                PointLL e = p.getInversePoint(cx + ix, py);
                // East column cx+ix and west column cx−1−ix mirror about the line between columns
                // 99 and 100.
                PointLL w = p.getInversePoint(cx - 1 - ix, py);
                if (e == null) continue;
                assertNotNull(w);
                // Both points lie the same number of degrees from the centre −70, on opposite
                // sides.
                assertEquals(e.getLon() - (-70.0), (-70.0) - w.getLon(), 1e-4);
                assertEquals(e.getLat(), w.getLat(), 0.0);
                // The west point transformed forward must land within 0.01 pixel of its own pixel
                // centre.
                Point2D.Double xy = p.transformLL2XY(w.getLon(), w.getLat());
                assertEquals(cx - 1 - ix + 0.5, xy.x, 0.01);
                assertEquals(py + 0.5, xy.y, 0.01);
                checked++;
            }
        }
        // 22 rows by 12 columns are sampled; at least 50 on the map keeps the test from passing
        // with nothing checked.
        assertTrue(checked > 50);
    }

    /** A conic map reaches past its outline box and is clipped at the margins. */
    @Test
    public void gridAndBorderArePaintedInsideTheImage() {
        List<String> failures = new ArrayList<String>();
        EquidistantConic north = new EquidistantConic(400, 300);
        north.setGridSpacing(30, 15);
        // Each map goes through checkDrawing twice, with the first flag true and then false.
        // Failures are collected for one assert at the end.
        ProjectionRoundTripTest.checkDrawing(north, true, false, "conic (60, 30)", failures);
        ProjectionRoundTripTest.checkDrawing(north, false, false, "conic (60, 30)", failures);
        EquidistantConic south = new EquidistantConic(400, 300);
        south.setStandardParallels(-60, -30);
        south.setCenter(120.0, 0.0);
        ProjectionRoundTripTest.checkDrawing(south, true, false, "conic (-60, -30)", failures);
        ProjectionRoundTripTest.checkDrawing(south, false, false, "conic (-60, -30)", failures);
        assertTrue(ProjectionRoundTripTest.join(failures), failures.isEmpty());
    }

    @Test
    public void parallelsSummingToZeroDrawNothing() {
        EquidistantConic p = new EquidistantConic(100, 80);
        // (0, 0) sums to zero; neither drawGrid nor drawBorder may change the transparent image.
        p.setStandardParallels(0, 0);
        BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        p.drawGrid(g, new BasicStroke(1f), Color.RED);
        p.drawBorder(g, new BasicStroke(1f), Color.RED);
        g.dispose();
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 100; x++)
                assertEquals(0, img.getRGB(x, y) >>> 24);
    }
}
