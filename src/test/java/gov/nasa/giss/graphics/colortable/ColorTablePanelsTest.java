/*
 * Checks that the sample panel and the bin panel paint every color of a GCT table, its yellow and
 * cyan outliers included. Each panel is painted onto an image and the colors of its pixels are
 * collected; paint is called again after every change to a panel.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JComponent;
import org.junit.Test;

public class ColorTablePanelsTest {

    /**
     * Sizes the panel 72 pixels wider than its preferred width and fills the image with magenta
     * first; the alpha byte is masked off so the set holds plain 0xRRGGBB values that compare with
     * the wanted ones.
     */
    private static Set<Integer> paint(JComponent c) {
        c.setSize(c.getPreferredSize().width + 72, c.getPreferredSize().height);
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.MAGENTA);
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        c.paint(g);
        g.dispose();
        Set<Integer> seen = new HashSet<Integer>();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                seen.add(img.getRGB(x, y) & 0xFFFFFF);
        return seen;
    }

    /** Both panels show every color of the table and its two outlier colors. */
    @Test
    public void panelsPaintTheTable() throws Exception {
        // The B and F lines make yellow and cyan the outliers around red, dark green and blue.
        AbstractColorTable gct = new GCTColorTable(
            "B 255 255 0\n255 0 0\n0 128 0\n0 0 255\nF 0 255 255\n".getBytes());
        int[] wanted = {0xFF0000, 0x008000, 0x0000FF, 0xFFFF00, 0x00FFFF};

        ColorTableSamplePanel sample = new ColorTableSamplePanel(gct);
        Set<Integer> seen = paint(sample);
        for (int rgb : wanted)
            assertTrue("sample rectangles " + Integer.toHexString(rgb), seen.contains(rgb));
        // Outliers drawn as triangles must still show their colors.
        sample.setOutlierShape(ColorTableOutlier.TRIANGLE);
        seen = paint(sample);
        for (int rgb : wanted)
            assertTrue("sample triangles " + Integer.toHexString(rgb), seen.contains(rgb));

        ColorTableBinPanel bins = new ColorTableBinPanel(gct);
        seen = paint(bins);
        for (int rgb : wanted)
            assertTrue("bins " + Integer.toHexString(rgb), seen.contains(rgb));
        // After the table is replaced, the message states the rule under test: yellow, the old
        // table's lower outlier, must no longer appear.
        bins.setColorTable(new CPTColorTable(400));
        seen = paint(bins);
        assertTrue(seen.contains(0x000000));
        assertTrue(seen.contains(0xFFFFFF));
        assertFalse("a CPT table has no outlier bins", seen.contains(0xFFFF00));
    }
}
