/*
 * Builds the main window as a normal start does and checks the clock panel, the map panel, GIF
 * export, and choices kept across a restart. start points user.home at a temporary folder before
 * creating M24Preferences, so the per-user settings file is read and written there, then opens the
 * frame; stop disposes it and restores user.home. Every read or change of a Swing component goes
 * through edt, which waits for the event thread to run it.
 */
package gov.nasa.giss.mars24;

import static org.junit.Assert.*;

import gov.nasa.giss.time.AbstractPlanetTime;
import gov.nasa.giss.time.MarsTime;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window as the start builds it, under Xvfb, with user.home in a temporary folder. */
public class M24MainFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String home;
    private M24MainFrame frame;

    @Before
    public void start() throws Exception {
        home = System.getProperty("user.home");
        // Must come before open(), since the M24Preferences it creates finds its settings file
        // under user.home.
        System.setProperty("user.home", tmp.getRoot().getPath());
        M24Globals.setApplicationContext(true);
        M24Globals.setAppletContext(null);
        open();
    }

    @After
    public void stop() throws Exception {
        edt(() -> frame.dispose());
        // Restored after dispose so later tests see the real home again.
        System.setProperty("user.home", home);
    }

    /** A new start: the settings read from the per-user file, then the main window. */
    private void open() throws Exception {
        M24Globals.setSettings(new M24Preferences());
        edt(() -> frame = M24MainFrame.open());
    }

    private static void edt(Runnable r) throws Exception {
        // invokeAndWait blocks until the task has run, so values the task stores are visible to
        // the test afterwards; it cannot be called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    private static int[] pixels(BufferedImage img) {
        // Packed ARGB values for the whole image, row by row, so two images compare with
        // Arrays.equals.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    public void clockShowsMarsTimeAfterATickAndAtTheLandmark() throws Exception {
        long t0 = System.currentTimeMillis();
        // More than a second, so the clock has updated at least once and shows a sol date taken
        // between t0 and t1.
        Thread.sleep(1300);
        final M24ClockPanel clock = frame.getClockPanel();
        final String[] shown = new String[1];
        edt(() -> shown[0] = clock.msd.getText());
        long t1 = System.currentTimeMillis();
        // The 5e-6 slack is half a unit in the fifth decimal, which covers the display rounding to
        // five places.
        double msd = NumberFormat.getInstance().parse(shown[0]).doubleValue();
        assertTrue(shown[0], msd >= new MarsTime(t0).getSolDate() - 5e-6);
        assertTrue(shown[0], msd <= new MarsTime(t1).getSolDate() + 5e-6);

        // Pathfinder's landing: LMST and LTST at its longitude, mission sol 1.
        final long landing = 868035600000L;    // 1997-07-04 17:00:00 UTC
        final String[] text = new String[6];
        edt(() -> {
            clock.landmarkCombo.setSelectedItem("Mars Pathfinder");
            clock.update(landing);
            text[0] = clock.msd.getText();
            text[1] = clock.lmst.getText();
            text[2] = clock.ltst.getText();
            text[3] = clock.mission.getText();
            text[4] = clock.utcTime.getText();
            clock.landmarkCombo.setSelectedItem("Olympus Mons");    // code unknown to MarsTime
            clock.update(landing);
            text[5] = clock.mission.getText();
        });
        MarsTime mt = new MarsTime(landing);
        // The landmark's longitude, from which the expected mean and true solar times are
        // computed.
        double lon = 33.22;
        assertEquals(new DecimalFormat("0.00000").format(mt.getSolDate()), text[0]);
        assertEquals(mt.getTimeString(lon, AbstractPlanetTime.MEAN_SOLAR_TIME, false), text[1]);
        assertEquals(mt.getTimeString(lon, AbstractPlanetTime.TRUE_SOLAR_TIME, false), text[2]);
        assertTrue(text[3], text[3].startsWith("Sol 1 "));
        assertEquals("17:00:00 UTC", text[4]);
        // A landmark code MarsTime does not know leaves the mission field empty rather than
        // failing.
        assertEquals("", text[5]);
    }

    @Test
    public void choosingAProjectionOrSpacingChangesTheMap() throws Exception {
        final M24MapPanel map = frame.getMapPanel();
        assertEquals("Equirectangular", map.projectionCombo.getSelectedItem());
        final int[][] px = new int[4][];
        // One EDT task, so no tick moves the terminator between the images.
        edt(() -> {
            px[0] = pixels(map.getMapImage());
            map.projectionCombo.setSelectedItem("Mollweide");
            px[1] = pixels(map.getMapImage());
            map.gridMenu.setSelectedItem(90);
            px[2] = pixels(map.getMapImage());
            map.gridMenu.setSelectedItem("<none>");
            px[3] = pixels(map.getMapImage());
        });
        // Each step, a new projection, a 90-degree grid, then no grid, must change the image from
        // the one before.
        for (int i = 1; i < px.length; i++)
            assertFalse("image " + i, Arrays.equals(px[i - 1], px[i]));
    }

    @Test
    public void saveMapAsGifWritesTheMap() throws Exception {
        final M24FileMenu menu = (M24FileMenu) ((M24Menubar) frame.getJMenuBar()).getMenu("File");
        assertEquals("Save Map as GIF...", menu.getItemByName("SaveMapGIF").getText());
        final File f = new File(tmp.getRoot(), "map.gif");
        final BufferedImage[] shown = new BufferedImage[1];
        edt(() -> {
            // Saving and reading the shown image in one task makes the compared size that of the
            // map as saved; only the size is checked, not pixels.
            menu.saveMap(f);
            shown[0] = frame.getMapPanel().getMapImage();
        });
        BufferedImage gif = ImageIO.read(f);
        assertNotNull(gif);
        assertEquals(shown[0].getWidth(), gif.getWidth());
        assertEquals(shown[0].getHeight(), gif.getHeight());
    }

    @Test
    public void choicesSurviveASaveAndANewStart() throws Exception {
        edt(() -> {
            frame.getMapPanel().projectionCombo.setSelectedItem("Orthographic");
            frame.getMapPanel().gridMenu.setSelectedItem(90);
            frame.getClockPanel().landmarkCombo.setSelectedItem("Mars Pathfinder");
        });
        M24Globals.getSettings().savePrefs();    // as Quit does
        edt(() -> frame.dispose());
        // A fresh M24Preferences and a new frame, so the values can only come from the file saved
        // above.
        open();
        assertEquals("Orthographic", frame.getMapPanel().projectionCombo.getSelectedItem());
        assertEquals(90, frame.getMapPanel().gridMenu.getSpacing());
        assertEquals("Mars Pathfinder", frame.getClockPanel().landmarkCombo.getSelectedItem());
    }
}
