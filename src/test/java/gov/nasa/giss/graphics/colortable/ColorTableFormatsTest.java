/*
 * Checks behavior that differs by format: GCT's B and F outlier lines against outliers taken from
 * the end colors, the ACT trailer that holds a color count and a transparent index, and a
 * ParseException for each format's bad input whose offset points at the faulty line, or the faulty
 * byte for ACT.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorTableFormatsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void outlierColors() throws Exception {
        AbstractColorTable gct = ColorTableFactory.open(getClass().getResource("sample.gct"));
        assertTrue(gct.hasSpecialOutliers());
        assertEquals(Color.BLACK, gct.getMinOutlierColor());
        assertEquals(Color.WHITE, gct.getMaxOutlierColor());
        assertEquals(Color.RED, gct.getColorAt(0));
        assertEquals(Color.BLUE, gct.getColorAt(2));
        // without B and F lines the outliers are the end colors
        AbstractColorTable bare = new GCTColorTable("0 0 255\n255 0 0\n".getBytes());
        assertEquals(Color.BLUE, bare.getMinOutlierColor());
        assertEquals(Color.RED, bare.getMaxOutlierColor());
        AbstractColorTable pal = ColorTableFactory.open(getClass().getResource("sample.pa1"));
        // The PAL1 sample has no special outliers, so its min and max outliers are its end colors.
        assertFalse(pal.hasSpecialOutliers());
        assertEquals(Color.RED, pal.getMinOutlierColor());
        assertEquals(Color.BLUE, pal.getMaxOutlierColor());
    }

    /** The trailer's count limits the colors; its transparent index survives a save. */
    @Test
    public void actTrailer() throws Exception {
        // 768 bytes hold 256 RGB triples and 4 more form the trailer; byte 3 is the red of color
        // 1, byte 769 gives a count of 2 and byte 771 gives transparent index 1.
        byte[] bytes = new byte[772];
        bytes[3] = (byte) 255;
        bytes[769] = 2;
        bytes[771] = 1;
        ACTColorTable act = new ACTColorTable(bytes);
        assertEquals(2, act.getColorCount());
        assertEquals(255, act.getColorAt(0).getAlpha());
        // Color 1 is the transparent one, so its alpha is 0, and the max outlier's alpha is 0 too.
        assertEquals(0, act.getColorAt(1).getAlpha());
        assertEquals(0, act.getMaxOutlierColor().getAlpha());
        // With false the max outlier comes back without transparency, as plain red.
        assertEquals(Color.RED, act.getMaxOutlierColor(false));
        File f = tmp.newFile("t.act");
        act.saveAs(f);
        // The save must reproduce the input byte for byte, trailer included.
        assertArrayEquals(bytes, Files.readAllBytes(f.toPath()));
        // without the trailer all 256 colors count
        assertEquals(256, new ACTColorTable(new byte[768]).getColorCount());
    }

    /** Each format's bad input gives a ParseException at the faulty line (ACT: byte offset). */
    @Test
    public void badInput() throws Exception {
        // Each row holds an extension, the input text and the expected error offset; for ACT,
        // three bytes give offset 3.
        Object[][] cases = {
            {"act", "\0\0\0", 3},
            {"gpl", "255 0 0\n", 1},
            {"gpl", "GIMP Palette\n255 0\n", 2},
            {"pal", "JASC-PAL\n0100\n3\n0 0 0\n", 4},
            {"pal", "JASC-PAL\n0100\nmany\n", 3},
            {"pa1", "# none\n\n", 2},
            {"pa1", "0 0 0\n0 0 256\n", 2},
            {"pal2", "0 0 0\n\n1.5 0 0\n", 3},
            {"cwc", "FF0000\n#FF0000\nFF00\n", 3},
            {"gct", "0 0 0\nB 1 2\n", 2}};
        for (Object[] c : cases) {
            try {
                // The constructor is found by reflection on the class that create returns, so its
                // ParseException arrives wrapped in InvocationTargetException and is unwrapped
                // with getCause.
                ColorTableFactory.create(c[0] + "").getClass().getConstructor(byte[].class)
                    .newInstance(((String) c[1]).getBytes("ISO-8859-1"));
                fail(c[0] + ": " + c[1]);
            } catch (java.lang.reflect.InvocationTargetException exc) {
                ParseException pe = (ParseException) exc.getCause();
                assertEquals(c[0] + ": " + c[1], c[2], pe.getErrorOffset());
            }
        }
    }
}
