/*
 * Checks the RGB and HSB slider panels inside a JColorChooser. A value typed into a field and
 * confirmed as with Enter changes the chooser's color, a bad value only restores the field, and a
 * color set on the chooser updates the fields. install must run before the fields are read, since
 * it lays out and paints the panel.
 */
package gov.nasa.giss.gui.color;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import org.junit.Test;

public class SliderPanelsTest {

    /**
     * Collects only direct children, in component order; the tests read indexes 0, 1 and 2 as the
     * three channels.
     */
    private static List<JTextField> fields(Container c) {
        List<JTextField> l = new ArrayList<JTextField>();
        for (Component k : c.getComponents())
            if (k instanceof JTextField) l.add((JTextField) k);
        return l;
    }

    private static void type(JTextField f, String text) {
        f.setText(text);
        // postActionEvent fires the field's action listeners as Enter would; setText alone does
        // not fire them.
        f.postActionEvent();
    }

    private static JColorChooser install(AbstractColorChooserPanel p) {
        // Starting from red makes the RGB fields read 255, 0, 0.
        JColorChooser cc = new JColorChooser(Color.RED);
        cc.setChooserPanels(new AbstractColorChooserPanel[] {p});
        // Painting draws the sliders with the tick image.
        p.setSize(p.getPreferredSize());
        p.doLayout();
        p.paint(new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        return cc;
    }

    @Test
    public void typedRgbValuesChangeTheColour() {
        RgbSliderPanel p = new RgbSliderPanel();
        JColorChooser cc = install(p);
        List<JTextField> f = fields(p);
        assertEquals("255", f.get(0).getText());
        type(f.get(2), "128");
        // The typed blue of 128 joins the unchanged red of 255 and green of 0.
        assertEquals(new Color(255, 0, 128), cc.getColor());
        // Out of range or unreadable input only restores the field.
        type(f.get(1), "300");
        type(f.get(0), "red");
        assertEquals(new Color(255, 0, 128), cc.getColor());
        assertEquals("255", f.get(0).getText());
        cc.setColor(Color.BLUE);
        assertEquals("0", f.get(0).getText());
    }

    @Test
    public void typedHsbValuesChangeTheColour() {
        HsbSliderPanel p = new HsbSliderPanel();
        JColorChooser cc = install(p);
        List<JTextField> f = fields(p);
        // A hue of 120 degrees with red's full saturation and brightness gives pure green.
        type(f.get(0), "120");
        assertEquals(Color.GREEN, cc.getColor());
        type(f.get(2), "50");
        assertEquals(Color.getHSBColor(1 / 3f, 1f, .5f), cc.getColor());
        // 101 is above the maximum of 100, so the field returns to 100 and brightness keeps 50.
        type(f.get(1), "101");
        assertEquals("100", f.get(1).getText());
        assertEquals("50", f.get(2).getText());
    }
}
