/*
 * Checks M24Preferences, built with false where no per-user file is involved and with no argument
 * where it is. A setting keeps the type it was given: typed getters and setters refuse a name that
 * is missing or of another type with IllegalArgumentException, while set may replace both value
 * and type. Listeners hear only changes of value, and save, read and revert carry values and their
 * types through an XML file.
 */
package gov.nasa.giss.mars24;

import static org.junit.Assert.*;

import gov.nasa.giss.prefs.PreferencesEvent;
import gov.nasa.giss.prefs.PreferencesListener;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class M24PreferencesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void refused(Runnable r) {
        // Passes only if the call throws IllegalArgumentException; the AssertionError from fail()
        // is not caught by this catch.
        try {
            r.run();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void typedGettersAndSettersKeepEachSettingsType() {
        final M24Preferences p = new M24Preferences(false);
        // Defaults exist before anything is set: help_guideVisible is false and lastFrameClosed is
        // empty.
        assertFalse(p.getBoolean("help_guideVisible"));
        assertEquals("", p.getString("lastFrameClosed"));
        p.set("count", 5);
        // set first makes "count" an int; setInt then parses the text "7" into it.
        p.setInt("count", "7");
        assertEquals(7, p.getInt("count"));
        p.setInt("count", "x");                 // not a number: the old value stays
        assertEquals(7, p.getInt("count"));
        // getString also reads an int setting, as its text.
        assertEquals("7", p.getString("count"));

        refused(() -> p.getBoolean("count"));
        refused(() -> p.getDouble("count"));
        refused(() -> p.getColor("count"));
        // A name never set is refused, not given a default.
        refused(() -> p.getColor("nothing"));
        refused(() -> p.getString("nothing"));
        refused(() -> p.setBoolean("count", true));
        refused(() -> p.setInt("nothing", 1));
        refused(() -> p.setColor("count", Color.RED));

        // set() alone may change a setting's type.
        p.set("count", "five");
        assertEquals("five", p.getString("count"));
        refused(() -> p.getInt("count"));
    }

    @Test
    public void listenersHearEachRealChangeOnce() {
        M24Preferences p = new M24Preferences(false);
        final List<String> heard = new ArrayList<String>();
        p.addSettingsListener(new PreferencesListener() {
            public void settingChanged(PreferencesEvent e) {
                heard.add(e.getName() + "=" + e.getValue());
            }
        });
        p.set("help_faqVisible", Boolean.TRUE);
        // Setting the same value again fires nothing, so four calls give two events.
        p.set("help_faqVisible", Boolean.TRUE);
        p.setLastFrameClosed("faq");
        p.setLastFrameClosed("faq");
        assertEquals("[help_faqVisible=true, lastFrameClosed=faq]", heard.toString());
    }

    @Test
    public void saveReadAndRevertKeepValuesAndTypes() throws Exception {
        M24Preferences p = new M24Preferences(false);
        p.set("ratio", 2.5);
        p.set("count", 3);
        p.set("tint", new Color(10, 20, 30));
        p.setBoolean("help_notesVisible", true);
        File f = tmp.newFile("s.xml");
        // Writes each setting with its type, so q gets back a double, an int and a Color rather
        // than text.
        p.save(f);

        M24Preferences q = new M24Preferences(false);
        q.read(null, f);
        assertEquals(2.5, q.getDouble("ratio"), 0);
        assertEquals(3, q.getInt("count"));
        assertEquals(new Color(10, 20, 30), q.getColor("tint"));
        assertTrue(q.getBoolean("help_notesVisible"));
        assertEquals("", q.getString("lastFrameClosed"));

        q.setInt("count", 9);
        q.revert();                             // rereads the file last read
        assertEquals(3, q.getInt("count"));

        // Colour text is parsed leniently: components are clamped to 0-255.
        Files.write(f.toPath(), ("<mars24><setting name=\"tint\" type=\"color\">"
            + "java.awt.Color[r=300,g=128,b=0]</setting></mars24>").getBytes("UTF-8"));
        // This hand-written file holds only the tint setting, and reading it replaces that value.
        q.read(null, f);
        assertEquals(new Color(255, 128, 0), q.getColor("tint"));

        p.setBoolean("help_notesVisible", true);
        p.revert();                             // no file read: back to the defaults
        assertFalse(p.getBoolean("help_notesVisible"));
    }

    @Test
    public void perUserFileIsCreatedOnFirstRunAndReadAtTheNext() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getRoot().getPath());
        try {
            M24Preferences first = new M24Preferences();
            // The no-argument constructor creates the file under user.home at once, before any
            // save.
            assertTrue(new File(tmp.getRoot(), ".gissjava/mars24.xml").isFile());
            first.setBoolean("help_guideVisible", true);
            first.savePrefs();
            // A second instance reads what savePrefs wrote.
            assertTrue(new M24Preferences().getBoolean("help_guideVisible"));
        } finally {
            // Restored in finally so a failed assertion still leaves later tests with the real
            // home.
            System.setProperty("user.home", home);
        }
    }
}
