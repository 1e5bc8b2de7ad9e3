/*
 * Tests XDataStructure, which collects element and attribute declarations from a document's
 * internal DTD, and the XDataElement trees checked against it. setUp writes the catalog once and
 * wraps its structure in an anonymous XDataElementParent that most tests share. The tests cover
 * collected declarations, reading, editing and writing a tree back, rejection of documents outside
 * the declarations, content-model groups, failure reporting, and EasyParser's handling of external
 * entities and missing files. Two tests swap the SAX driver system property and put it back in a
 * finally block.
 */
package net.renvovel.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class XDataStructureTest {

    // entry is declared with "+" (one or more).
    private static final String DOC = "<?xml version=\"1.0\"?>\n<!DOCTYPE catalog [\n"
        + "<!ELEMENT catalog (title,entry+)>\n<!ELEMENT title (#PCDATA)>\n"
        + "<!ELEMENT entry (name,note?)>\n<!ATTLIST entry id CDATA #REQUIRED kind CDATA \"plain\">\n"
        + "<!ELEMENT name (#PCDATA)>\n<!ELEMENT note (#PCDATA)>\n]>\n"
        + "<catalog><title>Sites</title><entry id=\"b\"><name>Beta</name></entry>"
        + "<entry id=\"a\" kind=\"odd\"><name>Alpha</name><note>n</note></entry></catalog>\n";

    /**
     * The catalog file, written once and shared by every test.
     */
    private static File file;
    private static XDataElementParent parent;

    /**
     * Writes the text as UTF-8 to a temporary file that is deleted when the JVM exits.
     */
    private static File write(String doc) throws Exception {
        File f = File.createTempFile("catalog", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), doc.getBytes("UTF-8"));
        return f;
    }

    /**
     * Runs once before all tests, so every test reads the same structure.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        file = write(DOC);
        final XDataStructure ds = new XDataStructure(file.toURI().toURL());
        parent = new XDataElementParent() {
            // No element names are mapped to classes here.
            public LinkedHashMap<String, Class> getElementClasses() { return new LinkedHashMap<String, Class>(); }
            public XDataStructure getDataStructure() { return ds; }
        };
    }

    /**
     * Parses the text from memory and builds an element under the shared parent, so it is checked
     * against the catalog declarations.
     */
    private static XDataElement read(String xml) throws Exception {
        return XDataElement.create(parent, EasyParser.parseDocument(
            new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRootElement());
    }

    @Test
    public void declarationsAreCollected() {
        XDataStructure.ElementInfo entry = parent.getDataStructure().getElement("entry");
        assertEquals(XDataStructure.PARENT_ELEMENT, entry.getType());
        assertEquals(XDataStructure.EXACTLY_ONE, entry.getCountAllowed("name"));
        assertEquals(XDataStructure.ZERO_OR_ONE, entry.getCountAllowed("note"));
        assertTrue(entry.getAttribute("id").isRequired());
        assertEquals("plain", entry.getAttribute("kind").getDefault());
        // The entry+ declaration in the catalog gives MULTIPLE.
        assertEquals(XDataStructure.MULTIPLE, parent.getDataStructure().getElement("catalog").getCountAllowed("entry"));
        assertEquals(XDataStructure.TEXT_ELEMENT, parent.getDataStructure().getElement("title").getType());
        // An undeclared name gives null rather than an exception.
        assertNull(parent.getDataStructure().getElement("nothing"));
    }

    @Test
    public void readEditSortAndWriteBack() throws Exception {
        // Property paths read "title.#text" as the title's text, "entry:1" as the second entry and
        // "entry" as the whole list.
        XDataElement root = XDataElement.create(parent, EasyParser.parseDocument(file).getRootElement());
        assertEquals("Sites", root.getProperty("title.#text"));
        assertEquals("Alpha", ((XDataElement) root.getProperty("entry:1")).getProperty("name.#text"));
        XDataElementList entries = (XDataElementList) root.getProperty("entry");
        // Sorting by id moves entry "a" ahead of "b".
        entries.sortBy("id");
        assertEquals("a", ((XDataElement) root.getProperty("entry:0")).getProperty("id"));

        root.setProperty("title.#text", "Landers");
        ((XDataElement) root.getProperty("entry:1")).setProperty("note.#text", "new");
        // The tree is validated before getElement builds the JDOM element.
        root.validate();
        Element e = root.getElement();
        assertEquals("Landers", e.getChildText("title"));
        Element second = (Element) e.getChildren("entry").get(1);
        // After the sort, "b" is the second entry: its missing kind is written as the declared
        // default "plain", and it now has the note set above.
        assertEquals("b", second.getAttributeValue("id"));
        assertEquals("plain", second.getAttributeValue("kind"));
        assertEquals("new", second.getChildText("note"));
        assertEquals("odd", ((Element) e.getChildren("entry").get(0)).getAttributeValue("kind"));
    }

    @Test
    public void documentsOutsideTheDeclarationsAreRejected() throws Exception {
        // Each document breaks one declaration: an undeclared child, a second title, an undeclared
        // attribute, and a child inside a text-only element.
        String[] bad = {
            "<catalog><title>t</title><bogus/></catalog>",
            "<catalog><title>t</title><title>u</title></catalog>",
            "<entry id=\"x\" size=\"2\"><name>n</name></entry>",
            "<title><name>n</name></title>" };
        for (String xml : bad) {
            try {
                read(xml);
                fail(xml);
            } catch (XParseException expected) {
            }
        }
    }

    @Test
    public void attributesDeclaredBeforeTheirElementAreKept() throws Exception {
        // crimson never reports such an element's declaration, so this takes the JDK's reader.
        String driver = System.getProperty("org.xml.sax.driver");
        // Selects the JDK's internal Xerces reader by class name.
        System.setProperty("org.xml.sax.driver", "com.sun.org.apache.xerces.internal.parsers.SAXParser");
        try {
            // The ATTLIST for item comes before its ELEMENT declaration, yet the default "0" must
            // still reach item.
            XDataStructure ds = new XDataStructure(write("<?xml version=\"1.0\"?><!DOCTYPE list [<!ATTLIST item id CDATA \"0\">"
                + "<!ELEMENT list (item*)><!ELEMENT item EMPTY>]><list><item/></list>").toURI().toURL());
            assertEquals(XDataStructure.EMPTY_ELEMENT, ds.getElement("item").getType());
            assertEquals("0", ds.getElement("item").getAttribute("id").getDefault());
        } finally {
            System.setProperty("org.xml.sax.driver", driver);
        }
    }

    @Test
    public void groupsInContentModelsAreRead() throws Exception {
        // The list model names five distinct children. Item and other sit in a + group, so they
        // are MULTIPLE; x appears twice, as x? and as x, so it is MULTIPLE too; z is one choice of
        // (y|z), so it is ZERO_OR_ONE. In x, the (y,z)* group makes y MULTIPLE.
        XDataStructure ds = new XDataStructure(write("<?xml version=\"1.0\"?><!DOCTYPE list [<!ELEMENT list ((item|other)+,x?,(y|z),x)>"
            + "<!ELEMENT x (y,z)*><!ELEMENT item EMPTY><!ELEMENT other EMPTY><!ELEMENT y EMPTY><!ELEMENT z EMPTY>]>"
            + "<list><item/><other/><z/><x><y/><z/></x></list>").toURI().toURL());
        XDataStructure.ElementInfo list = ds.getElement("list");
        assertEquals(5, list.getChildren().size());
        assertEquals(XDataStructure.MULTIPLE, list.getCountAllowed("item"));
        assertEquals(XDataStructure.MULTIPLE, list.getCountAllowed("other"));
        assertEquals(XDataStructure.MULTIPLE, list.getCountAllowed("x"));
        assertEquals(XDataStructure.ZERO_OR_ONE, list.getCountAllowed("z"));
        assertEquals(XDataStructure.MULTIPLE, ds.getElement("x").getCountAllowed("y"));
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        // a missing file, a document outside its DTD, an ANY model
        String[] docs = { null, "<?xml version=\"1.0\"?><!DOCTYPE list [<!ELEMENT list (item)><!ELEMENT item EMPTY>]><list/>",
            "<?xml version=\"1.0\"?><!DOCTYPE list [<!ELEMENT list ANY>]><list/>" };
        for (String doc : docs) {
            try {
                // A null entry stands for a file path with ".none" added, which does not exist.
                new XDataStructure((doc == null ? new File(file.getPath() + ".none") : write(doc)).toURI().toURL());
                fail(doc);
            } catch (IllegalArgumentException expected) {
            }
        }
        String driver = System.getProperty("org.xml.sax.driver");
        // A reader class that cannot be loaded must give IllegalStateException, not
        // IllegalArgumentException.
        System.setProperty("org.xml.sax.driver", "no.such.Reader");
        try {
            new XDataStructure(file.toURI().toURL());
            fail();
        } catch (IllegalStateException expected) {
        } finally {
            System.setProperty("org.xml.sax.driver", driver);
        }
        // This parent maps title to String, a class that create refuses with
        // IllegalArgumentException.
        XDataElementParent odd = new XDataElementParent() {
            public LinkedHashMap<String, Class> getElementClasses() {
                LinkedHashMap<String, Class> m = new LinkedHashMap<String, Class>();
                m.put("title", String.class);
                return m;
            }
            public XDataStructure getDataStructure() { return parent.getDataStructure(); }
        };
        try {
            XDataElement.create(odd, "title");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void easyParserReadsNoExternalEntities() throws Exception {
        // The entity points at a temporary file holding "outside"; the root's text must stay
        // empty, so that content is never read in.
        String xml = "<!DOCTYPE r [<!ENTITY part SYSTEM \"" + write("outside").toURI() + "\">]><r>&part;</r>";
        try {
            assertEquals("", EasyParser.parseDocument(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRootElement().getText());
            // The same check runs with the crimson reader named through setParser, this time
            // parsing from a file.
            EasyParser.setParser("org.apache.crimson.parser.XMLReaderImpl");
            assertEquals("", EasyParser.parseDocument(write(xml)).getRootElement().getText());
        } finally {
            // Passing null resets the reader choice for later tests.
            EasyParser.setParser(null);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void easyParserRejectsAMissingFile() throws Exception {
        // A missing file gives IllegalArgumentException.
        EasyParser.parseDocument(new File(file.getPath() + ".none"));
    }
}
