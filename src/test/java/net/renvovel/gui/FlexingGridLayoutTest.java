package net.renvovel.gui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class FlexingGridLayoutTest {

    private static JComponent box(int w, int h) {
        JPanel p = new JPanel();
        p.setPreferredSize(new Dimension(w, h));
        return p;
    }

    @Test
    public void spansWeightsGapsAndAlignment() {
        FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(2, 2), 4, 2);
        fgl.setColumnWeight(1, 3f);
        fgl.setRowWeight(0, 0f);
        JPanel panel = new JPanel(fgl);
        JComponent a = box(40, 20), b = box(60, 20), c = box(200, 30);
        panel.add(a, new Point(0, 0));
        panel.add(b, new FGConstraint(new Rectangle(1, 0, 1, 1), 1.0, 0.0));
        panel.add(c, new FGConstraint(new Rectangle(0, 1, 2, 1), 0.0, 0.5));
        // A cell past the grid's last column is skipped, not measured or laid out.
        panel.add(box(500, 500), new Point(5, 0));

        // The span's 96 missing pixels go 1:3 to the columns: 64 and 132 wide, plus the gap.
        assertEquals(new Dimension(200, 52), fgl.preferredLayoutSize(panel));

        // 100 spare pixels go 25 and 75 to the columns, the 20 spare rows all to the second row.
        panel.setSize(300, 72);
        panel.doLayout();
        assertEquals(new Rectangle(24, 0, 40, 20), a.getBounds());
        assertEquals(new Rectangle(240, 0, 60, 20), b.getBounds());
        assertEquals(new Rectangle(0, 32, 200, 30), c.getBounds());
    }

    @Test
    public void badConstraintsAndIndexesAreRejected() {
        FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(2, 2));
        Object[] bad = {"0,0", new Rectangle(-1, 0, 1, 1), new Rectangle(0, 0, 0, 1)};
        for (Object o : bad) {
            try {
                fgl.setConstraints(new JPanel(), o);
                fail("" + o);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            fgl.setRowWeight(2, 1f);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
