/*
 * Checks that file filters are shared per extension whatever its case, describe their type, accept
 * matching files and directories, and refuse unknown or null ids.
 */
package gov.nasa.giss.gui.filechooser;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class ExtFileFilterTest {

    @Test
    public void filtersByExtensionWhateverTheCase() {
        // The first request names the type in capitals.
        ExtFileFilter ps = ExtFileFilter.create("PS");
        // The same instance comes back for "ps", so there is one filter per extension.
        assertSame(ps, ExtFileFilter.create("ps"));
        assertEquals("Postscript (*.ps)", ps.getDescription());
        assertTrue(ps.accept(new File("map.PS")));
        assertFalse(ps.accept(new File("map.pdf")));
        // A directory, here the temp directory, is accepted even though it has no .ps extension.
        assertTrue(ps.accept(new File(System.getProperty("java.io.tmpdir"))));

        ExtFileFilter dat = ExtFileFilter.create("Dat", "Data (*.dat)");
        assertSame(dat, ExtFileFilter.getFilter("DAT"));
        assertTrue(dat.accept(new File("x.dat")));
    }

    @Test
    public void unknownOrMissingIdsAreRejected() {
        // Without a description argument, an id with no known type and a null id must both throw
        // IllegalArgumentException.
        for (String id : new String[] {"tiff", null}) {
            try {
                ExtFileFilter.create(id);
                fail(id);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
