/*
 * Checks that a JMeasurementField built from a text field and a units combo box fires its own
 * action on Enter, on focus loss and on a change of units, reports the selected units and puts a
 * PositiveDoubleVerifier on the text field.
 */
package net.renvovel.gui;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class JMeasurementFieldTest {

    @Test
    public void enterFocusLossAndUnitsChangeEachFireAnAction() {
        JTextField tf = new JTextField("12.5");
        JComboBox cb = new JComboBox(new String[] {"km", "mi"});
        JMeasurementField mf = new JMeasurementField(tf, cb);
        // A one-element array lets the anonymous listener raise a counter that the test can read
        // afterwards.
        final int[] count = {0};
        mf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { count[0]++; }
        });

        tf.postActionEvent();
        assertEquals(1, count[0]);
        // Focus loss is simulated by calling each registered focus listener directly, so no window
        // or real focus change is needed.
        for (FocusListener l : tf.getFocusListeners())
            l.focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
        assertEquals(2, count[0]);
        cb.setSelectedItem("mi");
        // Changing the units must add at least one action, but the exact number is left open.
        assertTrue(count[0] > 2);
        assertEquals("mi", mf.getUnits());
        assertTrue(tf.getInputVerifier() instanceof PositiveDoubleVerifier);
    }
}
