/*
 * Tests AbstractProjection.fillImage. It reprojects a source whose colours encode their own column
 * and row, then decodes each painted pixel back to a longitude and latitude. The decoded point
 * must match the pixel's inverse point, and any pixel without one must keep the background. This
 * runs over each class from ProjectionClasses.find. MillerCylindric1 is then used for a smaller
 * destination, a change of centre and null arguments. Failures are collected, at most two reported
 * per class, and asserted together.
 */
package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.map.PointLL;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * AbstractProjection.fillImage: an equirectangular source whose pixels encode their own column
 * and row is reprojected, and each painted pixel must hold the source pixel under its inverse
 * array cell, while pixels off the map keep their colour. Run over every concrete class.
 */
public class ImageFillTest {
    private static final int SW = 256;
    private static final int SH = 128;
    /**
     * Alpha 0, while every source pixel is opaque, so a painted pixel can never equal the
     * background.
     */
    private static final int BACKGROUND = 0x00123456;

    /** Source pixel (sx, sy) holds red sx and green sy, opaque. */
    private static BufferedImage codedSource() {
        BufferedImage src = new BufferedImage(SW, SH, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < SH; y++)
            for (int x = 0; x < SW; x++)
                src.setRGB(x, y, 0xFF000000 | (x << 16) | (y << 8));
        return src;
    }

    @Test
    public void fillsEachMapPixelFromTheSourceUnderIt() throws Exception {
        BufferedImage src = codedSource();
        List<String> failures = new ArrayList<String>();
        for (Class<? extends AbstractProjection> c : ProjectionClasses.find()) {
            AbstractProjection p = ProjectionClasses.create(c, 321, 163, 2, 4, 137.0);
            String what = c.getSimpleName();
            BufferedImage dst = new BufferedImage(321, 163, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 163; y++)
                for (int x = 0; x < 321; x++) dst.setRGB(x, y, BACKGROUND);
            int n = p.fillImage(src, dst);
            int cells = 0;
            int shown = 0;
            for (int y = 0; y < 163; y++) {
                for (int x = 0; x < 321; x++) {
                    PointLL ll = p.getInversePoint(x, y);
                    int rgb = dst.getRGB(x, y);
                    if (ll == null) {
                        // shown grows only when a failure is found, capping the reports at two per
                        // class.
                        if (rgb != BACKGROUND && shown++ < 2) failures.add(what + ": off-map pixel (" + x + ", " + y + ") painted");
                        continue;
                    }
                    cells++;
                    int sx = (rgb >> 16) & 0xFF, sy = (rgb >> 8) & 0xFF;
                    // Decodes the pixel centre to lon and lat. Source column 128 gives
                    // 128.5·1.40625 − 180 ≈ 0.70; row 64 gives 90 − 64.5·1.40625 ≈ −0.70.
                    double lon = (sx + 0.5) * 360.0 / SW - 180.0;
                    double lat = 90.0 - (sy + 0.5) * 180.0 / SH;
                    // Within half a source pixel, plus rounding.
                    if ((rgb >>> 24) != 0xFF
                            || Math.abs(ProjectionClasses.lonDiff(lon, ll.getLon())) > 180.0 / SW + 1e-3
                            || Math.abs(lat - ll.getLat()) > 90.0 / SH + 1e-3) {
                        if (shown++ < 2) failures.add(what + ": pixel (" + x + ", " + y + ") at " + ll
                                + " took source (" + sx + ", " + sy + ")");
                    }
                }
            }
            // The count fillImage returns must equal the pixels that have an inverse point.
            if (n != cells) failures.add(what + ": fillImage reported " + n + " pixels, the map has " + cells);
            if (cells == 0) failures.add(what + ": nothing filled");
        }
        assertTrue(failures.size() + " failure(s):\n" + ProjectionRoundTripTest.join(failures), failures.isEmpty());
    }

    @Test
    public void aSmallerDestinationIsFilledAsFarAsItReaches() {
        AbstractProjection p = new MillerCylindric1(200, 100);
        // The destination covers only the top-left 50×30 of the 200×100 map.
        BufferedImage dst = new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB);
        int n = p.fillImage(codedSource(), dst);
        int cells = 0;
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 50; x++)
                if (p.getInversePoint(x, y) != null) cells++;
        assertTrue(cells > 0);
        assertEquals(cells, n);
    }

    @Test
    public void theFillFollowsTheCentre() {
        BufferedImage src = codedSource();
        AbstractProjection p = new MillerCylindric1(360, 180);
        BufferedImage dst = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
        p.fillImage(src, dst);
        // The middle pixel shows the source at the centre longitude.
        int before = dst.getRGB(180, 90);
        p.setCenter(90.0, 0.0); // the array is rebuilt for the new centre
        p.fillImage(src, dst);
        int after = dst.getRGB(180, 90);
        assertEquals(SW / 2, (before >> 16) & 0xFF);
        // Centre 0 maps to source column (0+180)·256/360 = 128 = SW/2; centre 90 gives
        // (90+180)·256/360 = 192 = SW·3/4.
        assertEquals(SW * 3 / 4, (after >> 16) & 0xFF);
    }

    @Test
    public void nullImagesAreRejected() {
        AbstractProjection p = new MillerCylindric1(20, 10);
        try {
            // A null source or destination must throw IllegalArgumentException.
            p.fillImage(null, new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
            fail("null source accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        try {
            p.fillImage(codedSource(), null);
            fail("null destination accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }
}
