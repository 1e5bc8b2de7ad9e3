package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

/** Aitoff's and Hammer's families, Winkel's, Van der Grinten's and the Armadillo: forward values. */
public class MiscellaneousProjectionsTest {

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
}
