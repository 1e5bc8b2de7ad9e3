/*
 * Checks the factory that maps file extensions to color-table classes. Each format's sample is
 * opened from a File, from a URL and from bytes with a name, then checked for red, green and blue,
 * for its name, and for a save that reopens with the same colors. A second test covers name
 * recognition, the list of accepted extensions, and the exceptions raised for unknown types and
 * missing files.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorTableFactoryTest {
    /**
     * Gives each test a fresh folder for saved and missing files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Color.GREEN is (0, 255, 0), so the samples' middle color (0, 128, 0) is spelled out here.
     */
    private static final Color GREEN = new Color(0, 128, 0);

    /** Each sample holds red, green, blue (CPT: three zones of them). */
    @Test
    public void everyFormatCreatesOpensAndSaves() throws Exception {
        Object[][] formats = {
            {"act", ACTColorTable.class}, {"cwc", CWCColorTable.class},
            {"gct", GCTColorTable.class}, {"pal", PALColorTable.class},
            {"pa1", PAL1ColorTable.class}, {"pal2", PAL2ColorTable.class},
            {"cpt", CPTColorTable.class}, {"gpl", GPLColorTable.class}};
        for (Object[] f : formats) {
            String ext = (String) f[0];
            Class<?> type = (Class<?>) f[1];
            // For example, PAL1ColorTable gives the tag "PAL1", which toString must show after the
            // base name "sample".
            String tag = type.getSimpleName().replace("ColorTable", "");
            // create accepts a bare extension and must return the class paired with it.
            assertEquals(ext, type, ColorTableFactory.create(ext).getClass());

            URL url = getClass().getResource("sample." + ext);
            File file = new File(url.toURI());
            byte[] bytes = Files.readAllBytes(file.toPath());
            AbstractColorTable[] tables = {ColorTableFactory.open(file),
                ColorTableFactory.open(url), ColorTableFactory.open(bytes, "x." + ext)};
            for (AbstractColorTable ct : tables) {
                assertEquals(ext, type, ct.getClass());
                assertSamples(ext, ct);
            }
            // Tables opened from a File or a URL must read, for example, "sample GCT".
            assertEquals("sample " + tag, tables[0].toString());
            assertEquals("sample " + tag, tables[1].toString());

            File out = tmp.newFile("saved." + ext);
            boolean saved = tables[0].saveAs(out);
            // saveAs must return false for CPT and true for every other format, and each saved
            // file must reopen with the same samples.
            assertEquals(ext, !ext.equals("cpt"), saved);
            if (saved)
                assertSamples(ext + " saved", ColorTableFactory.open(out));
        }
    }

    /**
     * CPT tables hold a resampled number of colors, so only the other formats must have exactly
     * three; with three, n / 2 picks index 1.
     */
    private static void assertSamples(String msg, AbstractColorTable ct) {
        int n = ct.getColorCount();
        assertEquals(msg, Color.RED, ct.getColorAt(0));
        assertEquals(msg, Color.BLUE, ct.getColorAt(n - 1));
        assertEquals(msg, GREEN, ct.getColorAt(n / 2));
        if (!(ct instanceof CPTColorTable))
            assertEquals(msg, 3, n);
    }

    @Test
    public void namesAndExtensions() throws Exception {
        // Names are matched by extension without regard to case: "Map.PAL1" passes, while a bare
        // "pal" with no dot does not.
        assertTrue(ColorTableFactory.isColorTableName("Map.PAL1"));
        assertTrue(ColorTableFactory.isColorTableName(new File("dir/x.gpl")));
        assertFalse(ColorTableFactory.isColorTableName("pal"));
        assertFalse(ColorTableFactory.isColorTableName("x.txt"));
        // The order of the list is fixed, and it holds both the pa1/pal1 and the pa2/pal2
        // spellings.
        assertArrayEquals(new String[] {"act", "cwc", "gct", "pal", "pa1", "pal1", "pa2", "pal2",
            "cpt", "gpl"}, ColorTableFactory.getValidExtensions());
        assertEquals(PAL1ColorTable.class, ColorTableFactory.create("x.pal1").getClass());
        // create also accepts a bare extension in capitals.
        assertEquals(PAL2ColorTable.class, ColorTableFactory.create("PA2").getClass());
        try {
            ColorTableFactory.create("x.txt");
            fail("unknown type");
        } catch (IllegalArgumentException expected) { }
        try {
            ColorTableFactory.open(new File(tmp.getRoot(), "missing.cpt"));
            fail("missing file");
        } catch (FileNotFoundException expected) { }
        try {
            // Opening bytes with an unknown extension raises FileNotFoundException, not the
            // IllegalArgumentException that create gives.
            ColorTableFactory.open(new byte[0], "x.txt");
            fail("unknown extension");
        } catch (FileNotFoundException expected) { }
    }
}
