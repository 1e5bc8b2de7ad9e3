/*
 * Parses an XML document with a validating SAX reader and records, from its DTD declarations, each
 * declared element's content type, the allowed count of each child element, and its attributes.
 * The constructor configures the reader, registers this object as every handler, and runs the
 * whole parse before it returns. During the parse, elementDecl and attributeDecl build ElementInfo
 * and AttributeInfo objects, which land in elements_ through addElement, keyed by element name in
 * declaration order. Content, lexical and DTD notation events are ignored. Warnings, errors and
 * element-declaration failures end the parse, and the constructor then throws
 * IllegalArgumentException; afterwards callers read results through getElement.
 */
package net.renvovel.xml;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Quick and dirty convenience class for using the JAXP API to gather
 * the names of the child elements and attributes of an XML element.
 */
public class XDataStructure
    extends DefaultHandler
    implements ContentHandler, DeclHandler, DTDHandler, ErrorHandler,
               LexicalHandler
{
    /** Values for the Type */
    public static final Object EMPTY_ELEMENT  = new Object();
    /**
     * Marker objects compared by reference; getType returns one of these, or null for a
     * placeholder element that was made from an attribute declaration and has no model.
     */
    public static final Object TEXT_ELEMENT   = new Object();
    public static final Object PARENT_ELEMENT = new Object();

    /** Values for the # of children allowed */
    public static final Object EXACTLY_ONE  = new Object();
    /**
     * Identity markers stored as the values of an ElementInfo's children map and handed back by
     * getCountAllowed.
     */
    public static final Object ZERO_OR_ONE  = new Object();
    public static final Object MULTIPLE     = new Object();

    /** Default namespaces support (true). */
    private static final boolean DEFAULT_NAMESPACES = true;

    /** Default validation support (false). */
    private static final boolean DEFAULT_VALIDATION = false;

    /** Default Schema validation support (false). */
    private static final boolean DEFAULT_SCHEMA_VALIDATION = false;

    /** Default Schema full checking support (false). */
    private static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;

    /** Namespaces feature id (http://xml.org/sax/features/namespaces). */
    private static final String NAMESPACES_FEATURE_ID =
	"http://xml.org/sax/features/namespaces";

    /** Namespace prefixes feature id (http://xml.org/sax/features/namespace-prefixes). */
    private static final String NAMESPACES_PREFIX_FEATURE_ID =
	"http://xml.org/sax/features/namespace-prefixes";

    /** Validation feature id (http://xml.org/sax/features/validation). */
    private static final String VALIDATION_FEATURE_ID =
	"http://xml.org/sax/features/validation";

    /** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
    private static final String SCHEMA_VALIDATION_FEATURE_ID =
	"http://apache.org/xml/features/validation/schema";

    /** Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking). */
    private static final String SCHEMA_FULL_CHECKING_FEATURE_ID =
	"http://apache.org/xml/features/validation/schema-full-checking";

    /** External general entities feature id (http://xml.org/sax/features/external-general-entities). */
    private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE_ID =
	"http://xml.org/sax/features/external-general-entities";

    /** External parameter entities feature id (http://xml.org/sax/features/external-parameter-entities). */
    private static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID =
	"http://xml.org/sax/features/external-parameter-entities";

    /** Declared elements by name. */
    private LinkedHashMap    elements_;

    /** Parses the document at the given URL and collects its DTD declarations. */
    public XDataStructure(URL url)
    {
	// Checked before any parser work, so a null URL never reaches the reader.
	if (url == null)
        {
	    throw new IllegalArgumentException("URL parameter is null");
        }
	
        // Created before parsing because the declaration callbacks fired inside parse() write into
        // it; LinkedHashMap keeps the order in which elements were first declared.
        this.elements_   = new LinkedHashMap();

	// XMLReaderFactory.createXMLReader reads this system property; a default driver class is set
	// only when none is configured, and the property stays set for the whole JVM afterwards.
	if (System.getProperty("org.xml.sax.driver") == null)
        {
	    System.setProperty("org.xml.sax.driver",
                               "org.apache.crimson.parser.XMLReaderImpl");
	}

	// create parser
	XMLReader parser = null;
	try
        {
	    // Any failure here is printed and rethrown below as IllegalStateException, so the code
	    // after this block always has a reader.
	    parser = XMLReaderFactory.createXMLReader();

	}
	catch (Exception exc)
        {
	    System.err.println("Error: Unable to instantiate parser ( )");
	    exc.printStackTrace();
            throw new IllegalStateException("Unable to instantiate parser", exc);
	}

	// setup parser
        try
        {
            // Namespace processing is turned off so names arrive as the DTD writes them, prefixes
            // included; an unsupported feature only prints a warning and the reader keeps its
            // default.
            parser.setFeature(NAMESPACES_FEATURE_ID, false);
        } catch (SAXException exc)
        {
            System.err.println("Warning: Parser does not support ("+NAMESPACES_FEATURE_ID+")");
        }

        try
        {
            parser.setFeature(NAMESPACES_PREFIX_FEATURE_ID, false);
        } catch (SAXException exc)
        {
            System.err.println("Warning: Parser does not support ("+NAMESPACES_PREFIX_FEATURE_ID+")");
        }

        try
        {
            // With validation on, validity errors go to error(), which throws. A document that
            // does not match its DTD therefore fails the constructor.
            parser.setFeature(VALIDATION_FEATURE_ID, true);
        } catch (SAXException exc)
        {
            System.err.println("Warning: Parser does not support ("+VALIDATION_FEATURE_ID+")");
        }

        try
        {
            // The two schema features are vendor-specific: a reader that does not recognize them
            // is skipped silently, and only a recognized but unsupported feature prints a warning.
            parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
        } catch (SAXNotRecognizedException exc)
        {
        } catch (SAXNotSupportedException exc)
        {
            System.err.println("Warning: Parser does not support ("+SCHEMA_VALIDATION_FEATURE_ID+")");
        }

        try
        {
            parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, false);
        } catch (SAXNotRecognizedException exc)
        {
        } catch (SAXNotSupportedException exc)
        {
            System.err.println("Warning: Parser does not support ("+SCHEMA_FULL_CHECKING_FEATURE_ID+")");
        }

        try
        {
            // External entity loading is switched off; as with the other features, a refusal only
            // prints a warning and parsing continues.
            parser.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE_ID, false);
        } catch (SAXException exc)
        {
            System.err.println("Warning: Parser does not support ("+EXTERNAL_GENERAL_ENTITIES_FEATURE_ID+")");
        }

        try
        {
            parser.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID, false);
        } catch (SAXException exc)
        {
            System.err.println("Warning: Parser does not support ("+EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID+")");
        }

	// set handlers
        parser.setDTDHandler(this);
	// All three error callbacks rethrow, so the first reported problem of any level stops parse().
	parser.setErrorHandler(this);
	parser.setContentHandler(this);
	try
        {
	    // This property routes elementDecl and attributeDecl to this object; if the reader rejects
	    // it the failure is only printed, and the constructor then finishes with an empty element
	    // map.
	    parser.setProperty("http://xml.org/sax/properties/declaration-handler",
                               this);
	}
	catch (SAXException exc)
        {
	    exc.printStackTrace(System.err);
	}
	try
        {
	    // Every lexical callback below is empty, so this registration has no effect on the
	    // collected data.
	    parser.setProperty("http://xml.org/sax/properties/lexical-handler",
                               this);
	}
	catch (SAXException exc)
        {
	    exc.printStackTrace(System.err);
	}

	// parse file
	try
        {
	    // All collection happens inside this call; the URL's string form is used as the system id.
	    parser.parse(url.toString());
	}
	catch (SAXParseException exc)
        {
	    // error already printed
	    throw new IllegalArgumentException("Parse error occurred - " + exc.getMessage(), exc);
	}
	catch (Exception e)
        {
            // A SAXException thrown by elementDecl is not a SAXParseException, so it lands here;
            // unwrapping its nested exception makes the message and trace show the underlying
            // cause, such as the XParseException text.
            Exception exc = e;
	    System.err.println("Parse error occurred - " + exc.getMessage());
	    if (exc instanceof SAXException && ((SAXException)exc).getException() != null)
            {
		exc = ((SAXException)exc).getException();
	    }
	    exc.printStackTrace(System.err);
	    // Every parse failure reaches the caller as IllegalArgumentException with the cause
	    // attached.
	    throw new IllegalArgumentException("Parse error occurred - " + exc.getMessage(), exc);
	}

    } //<init>()

    /** return elementInfo */
    public ElementInfo getElement(String ename)
    {
        // Returns null for an undeclared name, and may return a placeholder whose model and type
        // are null when only attributes were declared.
        return (ElementInfo)elements_.get(ename); 
    }

    /** add elementInfo */
    private void addElement(String ename, ElementInfo evalue)
    {
        // The first entry for a name wins, except that a declaration replaces the placeholder an
        // earlier attribute made and keeps its attributes. Later ones are only logged.
        ElementInfo old = getElement(ename);
        // Example: an ATTLIST for "item" first stores a placeholder with a null model; a later
        // ELEMENT for "item" sees old.model == null and replaces it; a second ELEMENT for "item"
        // finds a non-null model and is only logged.
        if (old == null || old.model == null)
        {
            // The placeholder's attributes map object itself is reused, so AttributeInfo entries
            // already added stay reachable from the replacing info.
            if (old != null) evalue.attributes = old.attributes;
            elements_.put(ename, evalue);
        } else
        {
            // Duplicates go to standard output, not standard error, and do not stop the parse.
            System.out.println("element '"+ename+"' already added");
        }
    }

    /**
     * The content-handler callbacks from here to endDocument's neighbours are empty because only
     * DTD declarations feed the element map.
     */
    public void characters(char[] ch, int offset, int length) throws SAXException
    {
    }
    public void setDocumentLocator(Locator locator)
    {
    }
    public void startDocument() throws SAXException
    {
    }
    public void endDocument() throws SAXException
    {
    }
    public void processingInstruction(String target,
                                      String data) throws SAXException
    {
    }
    public void ignorableWhitespace(char[] ch, int start,
                                    int length) throws SAXException
    {
    }
    public void startPrefixMapping(java.lang.String prefix,
                                   java.lang.String uri) throws SAXException
    {
    }
    public void startElement(String uri, String localName,
                             String qname, 
                             Attributes attributes) throws SAXException
    {
    }
    public void endElement(String uri, String localName,
                           String qname) throws SAXException
    {
    }
    public void endPrefixMapping(java.lang.String prefix) throws SAXException
    {
    }
    public void skippedEntity(String name) throws SAXException
    {
    }
    /**
     * DTD-handler callbacks; notations and unparsed entities are not recorded.
     */
    public void notationDecl(String name, String publicId,
                             String systemId) throws SAXException
    {
    }
    public void unparsedEntityDecl(String name, String publicId,
                                   String systemId, String notationName) throws SAXException
    {
    }
    /**
     * Lexical-handler callbacks; DTD boundaries, entities, CDATA and comments are not recorded.
     */
    public void startDTD(String name, String publicId,
                         String systemId) throws SAXException
    {
    }
    public void startEntity(String name) throws SAXException
    {
    }
    public void startCDATA() throws SAXException
    {
    }
    public void endCDATA() throws SAXException
    {
    }
    public void comment(char[] ch, int start, int length) throws SAXException
    {
    }
    public void endEntity(String name) throws SAXException
    {
    }
    public void endDTD() throws SAXException
    {
    }

    //
    // DeclHandler methods
    //

    /** Element declaration. */
    public void elementDecl(String name, String contentModel) 
        throws SAXException
    {
            // Any failure here ends the parse, including an XParseException for mixed or
            // unrecognized content models.
            try
            {
                // The ElementInfo constructor classifies the model and may throw XParseException,
                // which is wrapped below so the parse stops.
                ElementInfo e = new ElementInfo(name, contentModel);
                addElement(e.name, e);
            } catch (Exception exc)
            {
                exc.printStackTrace();
                throw new SAXException(exc);
            }
        
    }

    /** Attribute declaration. */
    public void attributeDecl(String eName, String aName, String type, 
                              String valueDefault, String value) throws SAXException
    {
        try
        {
            // The instance is not kept here because its constructor adds itself to the element's
            // attribute map, creating a placeholder element first if needed.
            new AttributeInfo(eName, aName, type, valueDefault, value);
        } catch (Exception exc)
        {
            exc.printStackTrace();
            System.exit(0);
        }
    }

    /** Internal entity declaration. */
    public void internalEntityDecl(String name, String text)
        throws SAXException
    {
    }

    /** External entity declaration. */
    public void externalEntityDecl(String name, String publicId,
                                   String systemId) throws SAXException
    {
    }

    /** Warning. */
    public void warning(SAXParseException ex) throws SAXException
    {
	// A warning ends the parse just like an error, so parsing never continues past any reported
	// problem.
	System.err.println("Warning -- "+ex);
        throw ex;
    }

    /** Error. */
    public void error(SAXParseException ex) throws SAXException
    {
	System.err.println("Error -- "+ex);
        // Rethrowing the same SAXParseException lets the constructor's first catch turn it into
        // IllegalArgumentException.
        throw ex;
    }

    /**
     * Fatal error.<p>
     * <strong>Note:</strong> The constructor catches the thrown
     * SAXParseException without reporting it a second time.
     */
    public void fatalError(SAXParseException ex) throws SAXException
    {
	System.err.println("Fatal Error -- "+ex);
        throw ex;
    }

    /******************************************************************************/

    /** Declared element with its content type, children and attributes. */
    public class ElementInfo
    {
        private Object       elementType;
        private String       name;
        /**
         * A null model marks a placeholder; addElement checks this field to decide whether a
         * declaration may replace the stored entry.
         */
        private String       model;
        /**
         * Maps each child element name to EXACTLY_ONE, ZERO_OR_ONE or MULTIPLE, in the order the
         * names appear in the model.
         */
        private LinkedHashMap children;
        private LinkedHashMap attributes;
        
        ElementInfo(String n, String m) throws XParseException
        {
            // init data
            this.children      = new LinkedHashMap();
            // Both maps exist before the null-name check so even the placeholder path returns an
            // info with empty, non-null maps.
            this.attributes    = new LinkedHashMap();

            // check
            if (n == null)
            {
                throw new IllegalArgumentException("Element name is null");
            }

            // set data
            this.name  = n;
            this.model = m;

            if (m == null)
            {
                // Placeholder path: type stays null, children stay empty, so hasChildren is false.
                return;
            }
            
            // Compared as exact text, so only these two spellings count as pure text; any other
            // model containing #PCDATA is treated as mixed below.
            if (model.equals("(#PCDATA)") || model.equals("(#PCDATA)*"))
            {
                elementType = XDataStructure.TEXT_ELEMENT;

            } else if (model.equals("EMPTY"))
            {
                // Models that are neither EMPTY nor start with '(' fall to the last branch, so
                // "ANY" throws "Unrecognized element model."
                elementType = XDataStructure.EMPTY_ELEMENT;

            } else if (model.indexOf("#PCDATA") > -1)
            {
                throw new XParseException("I can't handle mixed content.");

            } else if (model.charAt(0) == '(')
            {
                elementType = XDataStructure.PARENT_ELEMENT;
                
                // parse the children elements of this parent element: every group passes its
                // marks to all it holds, 1 (may be absent) for '?' or a choice, 2 (may repeat)
                // for '+', 3 for '*'. For "(a,b?,(c|d)*)" this gives a as EXACTLY_ONE, b as
                // ZERO_OR_ONE and c and d as MULTIPLE; a name listed twice is MULTIPLE too.
                String marked = model + " ";
                // One mark slot per character position; marked has a trailing space so charAt(i +
                // 1) after the final ')' is in range, and a space gives indexOf -1, adding
                // nothing.
                int marks[] = new int[marked.length()];
                Stack<Integer> open = new Stack<Integer>();
                for (int i = 0; i < model.length(); i++)
                {
                    if (model.charAt(i) == '(')
                    {
                        // The position of each '(' is the slot where that group's marks collect
                        // until its ')' is reached.
                        open.push(i);
                    } else if (model.charAt(i) == '|')
                    {
                        // A '|' flags the innermost open group as a choice, bit 1, so every member
                        // of that group may be absent.
                        marks[open.peek()] |= 1;
                    } else if (model.charAt(i) == ')')
                    {
                        int start = open.pop();
                        // "?+*".indexOf maps '?' to 0, '+' to 1 and '*' to 2; adding 1 gives bits
                        // 1, 2 and 3, while any other following character gives 0.
                        int mark = marks[start] | ("?+*".indexOf(marked.charAt(i + 1)) + 1);
                        // Marking the whole span from '(' to ')' lets nested names inherit outer
                        // group marks, because each outer group closes later and ORs over the
                        // inner positions too.
                        for (int j = start; j <= i; j++)
                        {
                            marks[j] |= mark;
                        }
                    }
                }
                // Names are runs of characters other than parentheses and the separators and
                // suffixes ',', '|', '?', '*', '+'.
                Matcher words = Pattern.compile("[^()|,?*+]+").matcher(model);
                while (words.find())
                {
                    String word = words.group();
                    // Combines the enclosing groups' mark at the name's first character, the
                    // name's own suffix, and bit 2 when the name was already seen; for "(a|b)+"
                    // the '|' gives 1 and the '+' gives 2, so both a and b get 3.
                    int mark = marks[words.start()] | ("?+*".indexOf(marked.charAt(words.end())) + 1)
                        | (children.containsKey(word) ? 2 : 0);
                    // Bit 2 set means MULTIPLE, a value of exactly 1 means ZERO_OR_ONE, and 0
                    // means EXACTLY_ONE; a repeated name overwrites its earlier entry with
                    // MULTIPLE.
                    children.put(word, (mark & 2) != 0 ? XDataStructure.MULTIPLE
                                 : mark == 1 ? XDataStructure.ZERO_OR_ONE : XDataStructure.EXACTLY_ONE);
                } 
            } else
            {
                throw new XParseException("Unrecognized element model.");
            }
            
        } //<init>()

        public Object getType()
        {
            return elementType;
        }

        public boolean hasChildren()
        {
            // False for text, empty and placeholder elements, even though their children map
            // exists.
            return elementType == XDataStructure.PARENT_ELEMENT ? true : false;
        }
        
        public LinkedHashMap getChildren()
        {
            // Returns the live map, so changes made by a caller alter this element's recorded
            // children.
            return children;
        }
                
        public Object getCountAllowed(String cname)
        {
            // The children map is never null after construction, so only a null name leads to null
            // here.
            if (cname == null || children == null)
            {
                return null;
            } else
            {
                return children.get(cname);
            }
        }

        public boolean hasChild(String cname)
        {
            if (cname == null || children == null)
            {
                return false;
            } else
            {
                // Map values are never null, so this is true exactly when the name appears in the
                // content model.
                return children.get(cname) != null ? true : false;
            }
        }

        public AttributeInfo getAttribute(String aname)
        {
            return (AttributeInfo)attributes.get(aname);
        }

        public LinkedHashMap getAttributes()
        {
            // The live map; after a placeholder is replaced, the same map object belongs to the
            // new info.
            return attributes;
        }

        public boolean hasAttribute(String aname)
        {
            if (attributes == null)
            {
                return false;
            } else
            {
                return attributes.get(aname) != null ? true : false;
            }
        }

        // Note: No method to remove attribute
        public void addAttribute(String aname, Object avalue)
        {
            // A second put under the same attribute name replaces the earlier entry.
            attributes.put(aname, avalue);
        }
        
    } //class ElementInfo
    
    /******************************************************************************/

    /** Declared attribute of an element. */
    public class AttributeInfo
    {
        private String  name;
        private String  ename;
        private String  type;
        private boolean required;
        private String  dfltValue;
        
        AttributeInfo(String eName, String aName, String type,
		      String valueDefault, String value) throws XParseException
        {
            // check
            if (eName == null)
            {
                throw new IllegalArgumentException("Element name is null");
            }
            if (aName == null)
            {
                throw new IllegalArgumentException("Attribute name is null");
            }
            if (type == null)
            {
                throw new IllegalArgumentException("Attribute type is null");
            }

            // set data
            this.ename     = eName;
            this.name      = aName;
            this.type      = type;
            // The SAX value argument holds the default value text, while valueDefault holds the
            // mode such as #REQUIRED; either may be null.
            this.dfltValue = value;
            
            // Only #REQUIRED sets the flag; #IMPLIED, #FIXED and a null mode all leave it false.
            if (valueDefault != null && valueDefault.equals("#REQUIRED"))
            {
                this.required = true;
            } else
            {
                this.required = false;
            }
        
            // Reaches the enclosing parser object's element map, which is why AttributeInfo is an
            // inner class and needs an XDataStructure instance.
            ElementInfo e = XDataStructure.this.getElement(this.ename);

            // If the attribute has no element info yet,
            // make one up on the fly.
            if (e == null)
            {
                // Placeholder with a null model, made when an attribute is declared before its
                // element. The later element declaration replaces it.
                e = new ElementInfo(ename, null);
                // No entry exists for this name yet, so addElement always stores the placeholder.
                XDataStructure.this.addElement(this.ename, e);
            }

            // The attribute is recorded under its own name on the element, which is the lasting
            // effect of this constructor.
            e.addAttribute(this.name, this);
            
        } //<init>()

        public String getDefault()
        {    
            // Null when the declaration gives no default value.
            return dfltValue;
        }

        public boolean isRequired()
        {    
            return required;
        }
        
    } //class AttributeInfo
    
} //XDataStructure
