/*
 * Checks that a GMenu built from an XmlPropertiesBundle takes its own text and name from its
 * bundle entry, and each item's text and keystroke from that item's entry. The Menu subclass
 * builds a File menu with Quit and About items from a bundle parsed from an inline XML string.
 */
package gov.nasa.giss.gui.menu;

import static org.junit.Assert.*;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.io.ByteArrayInputStream;

import javax.swing.KeyStroke;


import org.junit.Test;

public class GMenuBundleTest {

    static class Menu extends GMenu {
        /**
         * The name "File" is looked up in the bundle to give the menu both its text and its name.
         */
        Menu(XmlPropertiesBundle b) {
            super(b, "File");
            add(makeItemFromProperties("Quit", null));
            add(makeItemFromProperties("About", null));
        }
    }

    @Test
    public void menuTakesTextsAndKeystrokesFromTheBundle() throws Exception {
        // Quit's text has spaces around it that getString trims, and About has no keystroke
        // attribute.
        XmlPropertiesBundle b = new XmlPropertiesBundle(new ByteArrayInputStream((
            "<properties><property name=\"File\">File</property>"
            + "<property name=\"Quit\" keystroke=\"ctrl Q\" mackeystroke=\"meta Q\"> Quit now </property>"
            + "<property name=\"About\">About...</property></properties>").getBytes("UTF-8")));
        assertNull(b.getString("Missing"));
        assertNull(b.getAttribute("About", "keystroke"));

        Menu m = new Menu(b);
        assertEquals("File", m.getText());
        assertEquals("File", m.getName());
        assertEquals("Quit now", m.getItemByName("Quit").getText());
        // The accelerator comes from the keystroke attribute "ctrl Q".
        assertEquals(KeyStroke.getKeyStroke("ctrl Q"), m.getItemByName("Quit").getAccelerator());
        assertNull(m.getItemByName("About").getAccelerator());
        assertNull(m.getItemByName("Missing"));
        try {
            // An item with no bundle entry is refused with IllegalArgumentException, while
            // getItemByName only returns null for that name.
            m.makeItemFromProperties("Missing", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
