/*
 * Checks help windows and menus when running as an application: one help frame per help id, the
 * Window menu and the settings following each frame's visibility, help links opening other help
 * frames, the browser launch, a start that reopens help frames left open, and the Edit menu. All
 * tests share one M24Preferences made once, and application() resets the global context and
 * settings before each test.
 */
package gov.nasa.giss.mars24;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Application context, under Xvfb. Each test uses its own help id: the frames are kept. */
public class M24WindowsTest {

    /**
     * Shared by every test, so settings one test writes stay in place for later ones.
     */
    private static M24Preferences prefs;

    @BeforeClass
    public static void settings() {
        prefs = new M24Preferences(false);
    }

    @Before
    public void application() {
        M24Globals.setApplicationContext(true);
        M24Globals.setAppletContext(null);
        M24Globals.setSettings(prefs);
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static int framesNamed(String id) {
        int n = 0;
        for (Frame f : Frame.getFrames())
            if (f instanceof M24HelpFrame && id.equals(f.getName())) n++;
        return n;
    }

    @Test
    public void windowMenuOpensOneFramePerHelpIdAndFollowsVisibility() throws Exception {
        final M24WindowMenu[] menu = new M24WindowMenu[1];
        edt(() -> {
            JFrame f = new JFrame();
            menu[0] = (M24WindowMenu) new M24Menubar(f).getMenu("window");
            // Clicking twice must still leave a single guide frame, and it must be showing.
            menu[0].getItemByName("guide").doClick();
            menu[0].getItemByName("guide").doClick();
        });
        assertEquals(1, framesNamed("guide"));
        M24HelpFrame guide = M24HelpFrame.findFrame("guide");
        assertTrue(guide.isShowing());
        assertTrue(prefs.getBoolean("help_guideVisible"));
        assertTrue(menu[0].getItemByName("guide").isSelected());
        assertFalse(menu[0].getItemByName("notes").isSelected());

        edt(() -> {
            M24HelpFrame.findFrame("guide").setVisible(false);
            // After the frame is hidden and the menu updated, the guide item is cleared and the
            // settings record the frame as closed.
            menu[0].update();
        });
        assertFalse(menu[0].getItemByName("guide").isSelected());
        assertFalse(prefs.getBoolean("help_guideVisible"));
        assertEquals("guide", prefs.getString("lastFrameClosed"));

        try {
            // "index" is not an id findFrame accepts, so it throws rather than returning null.
            M24HelpFrame.findFrame("index");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void linkToAnotherHelpPageOpensItsWindow() throws Exception {
        // Links are followed from the jar only (jar:file: URLs).
        final URL notes = new URL("jar:file:/m.jar!/gov/nasa/giss/mars24/resources/help/notes.html");
        edt(() -> {
            M24HelpFrame algorithm = M24HelpFrame.findFrame("algorithm");
            // Acts as if a link to the notes page were activated in the algorithm frame.
            algorithm.hyperlinkUpdate(new HyperlinkEvent(new JEditorPane(),
                HyperlinkEvent.EventType.ACTIVATED, notes));
        });
        assertTrue(M24HelpFrame.findFrame("notes").isShowing());
        // Hidden again so later tests find the notes frame closed.
        edt(() -> M24HelpFrame.findFrame("notes").setVisible(false));
    }

    @Test
    public void aBrowserStillRunningAfterLaunchEndsTheSearch() throws Exception {
        // Swaps the private static list of browser commands by reflection and puts it back in
        // finally.
        java.lang.reflect.Field execs = M24HelpFrame.class.getDeclaredField("browserExecs");
        execs.setAccessible(true);
        Object saved = execs.get(null);
        // The first command keeps running after it starts; the test only needs displayURL to
        // return normally with these commands.
        execs.set(null, new String[] {"sleep 5", "false"});
        try {
            M24HelpFrame.displayURL(new URL("http://example.org/"));
        } finally {
            execs.set(null, saved);
        }
    }

    @Test
    public void startOpensTheMainWindowAndTheHelpWindowsLeftOpen() throws Exception {
        // Marks the FAQ frame as left open, so openWindows shows it along with the main window.
        prefs.setBoolean("help_faqVisible", true);
        edt(() -> M24Application.openWindows());
        JFrame main = M24Globals.getMainFrame();
        try {
            assertTrue(main.isShowing());
            // Unlike under the applet, the application's main menu bar has an Edit menu.
            assertNotNull(((M24Menubar) main.getJMenuBar()).getMenu("Edit"));
            assertTrue(M24HelpFrame.findFrame("faq").isShowing());
            // Hides the main window, then reopens it from the FAQ frame's Window menu.
            edt(() -> {
                main.setVisible(false);
                ((M24Menubar) M24HelpFrame.findFrame("faq").getJMenuBar()).getMenu("Window")
                    .getItemByName("main").doClick();
            });
            assertTrue(main.isShowing());
        } finally {
            edt(() -> {
                M24HelpFrame.findFrame("faq").setVisible(false);
                main.dispose();
            });
        }
    }

    @Test
    public void editMenuActsOnTheFocusedTextComponent() throws Exception {
        final JFrame f = new JFrame();
        final JTextField t = new JTextField("Mars");
        final M24Menubar[] bar = new M24Menubar[1];
        edt(() -> {
            bar[0] = new M24Menubar(f);
            f.setJMenuBar(bar[0]);
            f.add(t);
            f.pack();
            f.setVisible(true);
            t.requestFocusInWindow();
        });
        // Focus arrives asynchronously, so this waits up to five seconds (50 times 100 ms) before
        // clicking.
        for (int i = 0; i < 50 && f.getFocusOwner() != t; i++) Thread.sleep(100);
        try {
            edt(() -> bar[0].getMenu("Edit").getItemByName("SelectAll").doClick());
            // SelectAll acted on the focused field and selected all its text.
            assertEquals("Mars", t.getSelectedText());
        } finally {
            edt(() -> f.dispose());
        }
    }
}
