/*
 * Checks how CPT color tables are parsed from ASCII text and edited, and the insert and delete
 * limits that a GCT table read from a sample resource shares with them. Each test builds tables
 * from literal text through the cpt helper and checks counts, end colors, ranges, special colors
 * and the line numbers carried by ParseException.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.*;

import java.awt.Color;
import java.text.ParseException;
import org.junit.Test;

public class CPTColorTableTest {

    /**
     * Encodes the text as US-ASCII bytes and passes them to the byte-array constructor, the same
     * path a file's contents would take.
     */
    private static CPTColorTable cpt(String text) throws Exception {
        return new CPTColorTable(text.getBytes("US-ASCII"));
    }

    /**
     * A table read from CPT text is expected to hold 500 colors whatever its zones, so only the
     * first and last bins are compared.
     */
    private static void assertEnds(CPTColorTable ct, Color first, Color last) {
        assertEquals(500, ct.getColorCount());
        assertEquals(first, ct.getColorAt(0));
        assertEquals(last, ct.getColorAt(499));
    }

    /** Zones are sorted by lower bound; each model reads its own color forms. */
    @Test
    public void colorModels() throws Exception {
        // The zones are written out of order, 1..2 before 0..1, and red first with blue last shows
        // they are sorted by lower bound; the trailing "; blue" does not disturb the line.
        CPTColorTable rgb = cpt("1 0 0 255 2 0 0 255 ; blue\n0 255 0 0 1 255 0 0\n");
        assertEnds(rgb, Color.RED, Color.BLUE);
        assertEquals(0.0, rgb.getRangeMinimum(), 0);
        assertEquals(2.0, rgb.getRangeMaximum(), 0);
        // The copy must keep the range as well as the colors.
        CPTColorTable copy = (CPTColorTable) rgb.copy();
        assertEnds(copy, Color.RED, Color.BLUE);
        assertEquals(2.0, copy.getRangeMaximum(), 0);
        // a zone from red to blue: the middle bin is halfway, channels truncated
        Color mid = cpt("0 255 0 0 2 0 0 255").getColorAt(250);
        // Worked: halfway from 255 to 0 is 127.5, and so is halfway from 0 to 255; both truncate
        // to 127.
        assertEquals(new Color(127, 0, 127), mid);

        // In HSV the hue is in degrees, and 0.0027777778 is 1/360; the first zone's saturation and
        // value are written as 100 yet must give full red, while the second zone writes them as
        // 1.0 and 0.5.
        assertEnds(cpt("# COLOR_MODEL = HSV\n0 0 100 100 1 0 100 100\n1 120 1.0 0.5 2 120 1.0 0.5"),
                   Color.RED, Color.getHSBColor(120 * 0.0027777778f, 1f, 0.5f));
        // The second CMYK line has one value after each bound, and 25 is expected to give 0.75 in
        // every channel.
        assertEnds(cpt("# COLOR_MODEL = CMYK\n0 0 100 100 0 1 0 100 100 0\n1 25 2 25"),
                   Color.RED, new Color(0.75f, 0.75f, 0.75f));
        try {
            // An unknown COLOR_MODEL must fail with ParseException.
            cpt("# COLOR_MODEL = XYZ\n0 red 1 red");
            fail("unknown model");
        } catch (ParseException expected) { }
    }

    @Test
    public void backgroundForegroundAndNaN() throws Exception {
        // The '-' zone from 1 to 2 takes the N color, green, so the last bin is green; B names
        // black by word and F gives blue as RGB.
        CPTColorTable ct = cpt("0 red 1 red\n1 - 2 -\nB black\nF 0 0 255\nN 0 255 0\n");
        assertEnds(ct, Color.RED, Color.GREEN);
        assertEquals(Color.BLACK, ct.backgroundColor);
        assertEquals(Color.BLUE, ct.foregroundColor);
        assertTrue(ct.hasNan);
        try {
            // Without an N line the '-' zone has no color to take, so parsing must fail.
            cpt("0 red 1 red\n1 - 2 -\n");
            fail("a '-' zone needs an N color");
        } catch (ParseException expected) { }
    }

    @Test
    public void badLineGivesItsNumber() throws Exception {
        // Both texts fail on their third line, one with a channel of 300 and one with "1 2 3"; the
        // comment line and the blank line still count toward the offset.
        String[] bad = {"# c\n0 red 1 red\n1 300 0 0 2 0 0 0\n", "0 red 1 red\n\n1 2 3\n"};
        for (String text : bad) {
            try {
                cpt(text);
                fail(text);
            } catch (ParseException exc) {
                assertEquals(text, 3, exc.getErrorOffset());
            }
        }
    }

    /** Insert caps a table at 256 colors, delete keeps one; GCT's outliers stay at the ends. */
    @Test
    public void insertAndDeleteLimits() throws Exception {
        // A 255-color table is one short of the 256 cap, so one insert still fits; inserting at
        // the end also makes the new color the max outlier.
        CPTColorTable ct = new CPTColorTable(255);
        ct.insertColorAt(255, Color.RED);
        assertEquals(256, ct.getColorCount());
        assertEquals(Color.RED, ct.getColorAt(255));
        assertEquals(Color.RED, ct.getMaxOutlierColor());
        // Each label runs one refused call; all four must throw IllegalArgumentException, and
        // fail(what) names any call that does not.
        String[] refused = {"insert 257th", "insert at -1", "delete past end", "delete last"};
        for (String what : refused) {
            try {
                if (what.equals("insert 257th")) ct.insertColorAt(0, Color.RED);
                if (what.equals("insert at -1")) new CPTColorTable(2).insertColorAt(-1, Color.RED);
                if (what.equals("delete past end")) ct.deleteColorAt(256);
                // A one-color table refuses to lose its last color.
                if (what.equals("delete last")) new CPTColorTable(1).deleteColorAt(0);
                fail(what);
            } catch (IllegalArgumentException expected) { }
        }

        // The sample GCT holds red, green and blue, with black and white outliers.
        AbstractColorTable gct = ColorTableFactory.open(getClass().getResource("sample.gct"));
        gct.insertColorAt(0, Color.YELLOW);
        // After the first insert there are four colors, so index 4 appends; the outliers stay
        // black and white and do not follow the new end colors.
        gct.insertColorAt(4, Color.CYAN);
        assertEquals(5, gct.getColorCount());
        assertEquals(Color.YELLOW, gct.getColorAt(0));
        assertEquals(Color.CYAN, gct.getColorAt(4));
        assertEquals(Color.BLACK, gct.getMinOutlierColor());
        assertEquals(Color.WHITE, gct.getMaxOutlierColor());
        // deleteColorAt returns the color it removed, and red moves back to index 0.
        assertEquals(Color.YELLOW, gct.deleteColorAt(0));
        assertEquals(Color.RED, gct.getColorAt(0));
        assertEquals(Color.BLACK, gct.getMinOutlierColor());
    }
}
