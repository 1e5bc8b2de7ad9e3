package net.renvovel.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Just making it easier to parse XML to JDOM
 */
public class EasyParser {
    /**
     * One builder is shared by every caller, which is why both parse methods are synchronized.
     */
    private static SAXBuilder parser;

    private static boolean debug = false;

    private EasyParser() {

    }

    /**
     * Sets the debug property.
     * @param b debug status.
     */
    public static void setDebugEnabled(boolean b) {
	debug = b;
    }

    /**
     * Sets the SAX parser for the EasyParser.
     * @param s classname of SAX parser driver.
     */
    public static void setParser(String s) {
	try {
	    if (s == null) {
		if (debug) {
		    System.out.println("Create default SAXBuilder");
		}
		// The JDK's own SAX parser: crimson, on the class path for XDataStructure, would be JAXP's
		// choice and rejects the two features below, so every parse would throw.
		parser = new SAXBuilder("com.sun.org.apache.xerces.internal.parsers.SAXParser");
		// Do not resolve external entities.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    }
	    else {
		if (debug) {
		    System.out.println("Create SAXBuilder from " + s);
		}
		parser = new SAXBuilder(s);
	    }
	    // Whatever the driver, external entities and DTDs are read as empty: crimson rejects the
	    // features above, and JDOM turns external general entities back on for every driver.
	    parser.setEntityResolver(new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
		    return new InputSource(new StringReader(""));
		}
	    });
	}
	catch (Exception exc) {
	    // On failure, parser keeps its previous value, which may still be null.
	    System.out.println("Couldn't make SAXBuilder for " + s);
	    exc.printStackTrace();
	}
    }

    /**
     * Parses the given file into Document object
     */
    public static synchronized Document parseDocument(File f) throws FileNotFoundException, IOException, JDOMException {
	// Bad arguments throw IllegalArgumentException before the builder is touched.
	if (f == null) {
	    throw new IllegalArgumentException("File is null");
	}
	if (f.exists() == false) {
	    throw new IllegalArgumentException("File does not exist");
	}
	if (f.isFile() == false) {
	    throw new IllegalArgumentException("File is not a file");
	}

	// The default builder is created lazily on the first parse.
	if (parser == null) {
	    setParser(null);
	}

	if (debug) {
	    System.out.println("SAXBUilder using saxDriverClass = " + parser.getDriverClass());
	}

	return parser.build(f);
    }

    /**
     * Parses the given input stream into Document object
     */
    public static synchronized Document parseDocument(InputStream is) throws FileNotFoundException, IOException, JDOMException {
	if (is == null) {
	    throw new IllegalArgumentException("Input stream is null");
	}

	if (parser == null) {
	    setParser(null);
	}

	if (debug) {
	    System.out.println("SAXBUilder using saxDriverClass = " + parser.getDriverClass());
	}

	return parser.build(is);
    }


}
