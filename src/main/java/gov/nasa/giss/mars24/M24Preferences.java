package gov.nasa.giss.mars24;

import gov.nasa.giss.prefs.AbstractPreferences;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import net.renvovel.xml.EasyParser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The program's settings, kept in ~/.gissjava/mars24.xml in the application context. The
 * file is plain XML, one element per setting with its type:
 * <pre>
 * &lt;mars24&gt;
 *   &lt;setting name="help_guideVisible" type="boolean"&gt;false&lt;/setting&gt;
 * &lt;/mars24&gt;
 * </pre>
 */

public class M24Preferences
		extends AbstractPreferences {

	/**
	 * Application context: reads the per-user file, which is created with the defaults
	 * when it does not exist yet.
	 */
	public M24Preferences() {
		super("gov.nasa.giss", "mars24");
	}

	/**
	 * @param isApp false in the applet context: defaults only, no file and no error dialogs.
	 */
	public M24Preferences(boolean isApp) {
		super(isApp, "gov.nasa.giss", "mars24", isApp);
	}

	/**
	 * Sets every setting the program uses to its default. Runs from the constructor, before
	 * this class's fields are initialized, so it uses none.
	 */
	public void restoreDefaults() {
		// Help windows that were open at the last quit; the start reopens them.
		set("help_guideVisible", FALSE);
		set("help_notesVisible", FALSE);
		set("help_faqVisible", FALSE);
		set("help_algorithmVisible", FALSE);
		// Id of the window closed last ("guide", "notes", "faq", "algorithm" or "main"), "" when none.
		set("lastFrameClosed", "");

		// The main window: the map's projection (a ProjectionFactory name), its grid spacing
		// in degrees (0: no grid) and the clock's landmark (a name in the landmarks file).
		set("mapProjection", "Equirectangular");
		set("mapGridSpacing", new Integer(30));
		set("landmark", "Opportunity (MER-B)");
	}

	public void setLastFrameClosed(String which) {
		set("lastFrameClosed", which);
	}

	public void save(File fout) throws IOException {
		Element root = new Element("mars24");
		Iterator it = prefs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			Object value = me.getValue();
			String type = "string";
			if (value instanceof Boolean) type = "boolean";
			else if (value instanceof Integer) type = "integer";
			else if (value instanceof Double) type = "double";
			else if (value instanceof Color) type = "color";
			Element e = new Element("setting");
			e.setAttribute("name", (String) me.getKey());
			e.setAttribute("type", type);
			e.setText(String.valueOf(value));
			root.addContent(e);
		}
		FileOutputStream os = new FileOutputStream(fout);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), os);
		} finally {
			os.close();
		}
	}

	/**
	 * Reads a file that save() wrote; each setting takes the type its element names.
	 */
	protected void readStream(InputStream is) throws IOException, JDOMException {
		Document doc;
		try {
			doc = EasyParser.parseDocument(is);
		} finally {
			is.close();
		}
		Iterator it = doc.getRootElement().getChildren("setting").iterator();
		while (it.hasNext()) {
			Element e = (Element) it.next();
			String type = e.getAttributeValue("type");
			String text = e.getText();
			Object value = text;
			if ("boolean".equals(type)) value = Boolean.valueOf(text);
			else if ("integer".equals(type)) value = new Integer(text);
			else if ("double".equals(type)) value = new Double(text);
			else if ("color".equals(type)) value = createColor(text);
			set(e.getAttributeValue("name"), value);
		}
	}
}
