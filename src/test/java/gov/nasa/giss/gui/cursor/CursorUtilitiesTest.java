/*
 * Checks that the help, zoom-in, zoom-out and no-zoom cursors are set on a component under those
 * names as custom cursors, and that the wait cursor is the standard type.
 */
package gov.nasa.giss.gui.cursor;

import static org.junit.Assert.*;

import java.awt.Cursor;

import javax.swing.JPanel;

import org.junit.Test;

public class CursorUtilitiesTest {

    @Test
    public void customCursorsLoadFromTheirImages() {
        JPanel p = new JPanel();
        CursorUtilities.setHelpCursor(p);
        assertEquals("help", p.getCursor().getName());
        CursorUtilities.setZoomInCursor(p);
        assertEquals("zoom-in", p.getCursor().getName());
        CursorUtilities.setZoomOutCursor(p);
        assertEquals("zoom-out", p.getCursor().getName());
        CursorUtilities.setNoZoomCursor(p);
        assertEquals("no-zoom", p.getCursor().getName());
        // Only the last custom cursor is checked for its type; the earlier ones are told apart by
        // name.
        assertEquals(Cursor.CUSTOM_CURSOR, p.getCursor().getType());
        CursorUtilities.setWaitCursor(p);
        assertEquals(Cursor.WAIT_CURSOR, p.getCursor().getType());
    }
}
