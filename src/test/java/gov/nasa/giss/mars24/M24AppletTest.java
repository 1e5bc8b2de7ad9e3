/*
 * Runs M24Applet as a browser host would, with StandInAppletContext as its stub, and checks that
 * init shows the main frame, whose menu bar has no Edit menu here, and that choosing a help item
 * passes its page to the context for display instead of opening a help frame.
 */
package gov.nasa.giss.mars24;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class M24AppletTest {

    @After
    public void close() throws Exception {
        // Disposed on the event thread so the next test starts without this main frame.
        SwingUtilities.invokeAndWait(() -> M24Globals.getMainFrame().dispose());
    }

    @Test
    public void appletOpensTheMainWindowAndSendsHelpToTheBrowser() throws Exception {
        // The host's part: give the applet its stub (and so its context), then init().
        StandInAppletContext host = new StandInAppletContext();
        M24Applet applet = new M24Applet();
        applet.setStub(host);
        applet.init();

        SwingUtilities.invokeAndWait(() -> {
            M24Menubar bar = (M24Menubar) M24Globals.getMainFrame().getJMenuBar();
            assertNull(bar.getMenu("Edit"));
            bar.getMenu("Window").getItemByName("notes").doClick();
        });
        assertTrue(M24Globals.getMainFrame().isShowing());
        assertEquals("[m24help http://help.example/resources/help/notes.html]", host.shown.toString());
        assertNull(M24HelpFrame.findFrame("notes"));
    }
}
