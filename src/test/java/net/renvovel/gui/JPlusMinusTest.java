/*
 * Drives a JPlusMinus through its two buttons and records the ID of each action event it fires,
 * which is PLUS or MINUS. Clicks are made with the plus button switched off alone, with the whole
 * control disabled, and after it is enabled again, so the final list shows which clicks counted.
 */
package net.renvovel.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

public class JPlusMinusTest {

    @Test
    public void buttonsFirePlusAndMinusWhileEnabled() {
        JPlusMinus pm = new JPlusMinus("step");
        final List<Integer> ids = new ArrayList<Integer>();
        pm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { ids.add(e.getID()); }
        });
        List<JButton> b = new ArrayList<JButton>();
        for (Component c : pm.getComponents())
            if (c instanceof JButton) b.add((JButton) c);
        // The first JButton child is taken as plus and the second as minus.
        JButton plus = b.get(0), minus = b.get(1);
        assertNotNull(plus.getIcon());

        plus.doClick();
        minus.doClick();
        pm.setIconEnabled(JPlusMinus.PLUS, false);
        plus.doClick();
        pm.setEnabled(false);
        // A button stays off while the whole control is.
        pm.setIconEnabled(JPlusMinus.PLUS, true);
        plus.doClick();
        minus.doClick();
        assertFalse(plus.isEnabled());
        pm.setEnabled(true);
        plus.doClick();
        // Of eight clicks only three count: plus and minus at first, then the last plus, which
        // works because the plus button switched back on while the control was disabled takes
        // effect once the control is enabled.
        assertEquals(java.util.Arrays.asList(JPlusMinus.PLUS, JPlusMinus.MINUS, JPlusMinus.PLUS), ids);
        assertTrue(minus.isEnabled());
        try {
            // An index of 0 is refused with IllegalArgumentException.
            pm.setIconEnabled(0, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
