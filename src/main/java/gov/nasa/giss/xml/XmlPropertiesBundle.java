package gov.nasa.giss.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import net.renvovel.xml.EasyParser;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
   Named texts read from an XML resource. Each child of the root element is one entry: its
   "name" attribute is the entry's name, its text is the entry's text, and its other
   attributes (for example "keystroke") are looked up with getAttribute.
   <pre>
   &lt;properties&gt;
     &lt;property name="Quit" keystroke="ctrl Q" mackeystroke="meta Q"&gt;Quit&lt;/property&gt;
   &lt;/properties&gt;
   </pre>
*/
public class XmlPropertiesBundle
{

   private HashMap entries = new HashMap();

//-------------------------------------------------------------------------------------------
   /**
      @param is The XML resource, for example from Class.getResourceAsStream
   */
   public XmlPropertiesBundle(InputStream is) throws IOException, JDOMException
   {
      Iterator it = EasyParser.parseDocument(is).getRootElement().getChildren().iterator();
      while (it.hasNext()) {
         Element e = (Element) it.next();
         entries.put(e.getAttributeValue("name"), e);
      }
   }
//-------------------------------------------------------------------------------------------
   /**
      Returns the entry's text, or null if there is no entry by that name.
   */
   public String getString(String name)
   {
      Element e = (Element) entries.get(name);
      return (e == null) ? null : e.getTextTrim();
   }
//-------------------------------------------------------------------------------------------
   /**
      Returns the value of an attribute of the entry, or null if the entry or the attribute
      is absent.
   */
   public String getAttribute(String name, String attr)
   {
      Element e = (Element) entries.get(name);
      return (e == null) ? null : e.getAttributeValue(attr);
   }
//-------------------------------------------------------------------------------------------
}
