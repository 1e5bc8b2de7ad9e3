/*
 * Checks that two kinds of menu item, a GMenuItem and the item built by
 * CheckBoxMenuItem.createItem, keep their own label and accelerator when given an action that has
 * neither. Each item must instead take both from an action that supplies them. The test also
 * checks that the unnamed action still runs on click, and that building the check-box item leaves
 * the UIManager radio icon as it was.
 */
package gov.nasa.giss.gui.menu;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.Test;

public class MenuItemsTest {

    private static final KeyStroke CTRL_O = KeyStroke.getKeyStroke("control O");

    @Test
    public void setActionKeepsLabelAndAcceleratorTheActionLacks() {
        // Read before createItem runs, so the final assertSame can show the UI default was put
        // back.
        Object radioIcon = UIManager.get("RadioButtonMenuItem.checkIcon");
        // One-element array so the anonymous action can count its runs: two items with one click
        // each gives 2.
        final int[] runs = {0};
        Action unnamed = new AbstractAction() {
            public void actionPerformed(ActionEvent e) { runs[0]++; }
        };
        JMenuItem[] items = {new GMenuItem("Open"), CheckBoxMenuItem.createItem("Open", null)};
        for (JMenuItem mi : items) {
            // The accelerator is set before setAction, so the asserts show whether setAction wipes
            // it.
            mi.setAccelerator(CTRL_O);
            mi.setAction(unnamed);
            assertEquals("Open", mi.getText());
            assertEquals(CTRL_O, mi.getAccelerator());
            mi.doClick();

            Action named = new AbstractAction("Close") {
                public void actionPerformed(ActionEvent e) {}
            };
            named.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control W"));
            mi.setAction(named);
            assertEquals("Close", mi.getText());
            assertEquals(KeyStroke.getKeyStroke("control W"), mi.getAccelerator());
        }
        assertEquals(2, runs[0]);
        // createItem puts the radio icon back once the item is built.
        assertSame(radioIcon, UIManager.get("RadioButtonMenuItem.checkIcon"));
    }
}
