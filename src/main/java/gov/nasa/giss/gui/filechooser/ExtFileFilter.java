package gov.nasa.giss.gui.filechooser;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/** Filter FileChooser content by file extension. */
public class ExtFileFilter
	extends FileFilter
{
	// Members
	public static final String GIF_EXT = "gif";
	public static final String PDF_EXT = "pdf";
	public static final String PNG_EXT = "png";
	public static final String PS_EXT  = "ps";

	/**
	 * One filter per lower-cased extension; each constructor registers itself here.
	 */
	private static Hashtable filterHash = new Hashtable();

	private String extension;
	private String dotExtension;
	private String description;

	/**
	* This is a singleton class, of which there is only one instance for
	* each file type. Constructor is made private for this reason.
	*/
	private ExtFileFilter(String e, String d)
	{
		extension = e.toLowerCase();
		dotExtension = "."+extension;
		description = d;
		filterHash.put(extension.toLowerCase(), this);
	}

	/** Test if file should be included in the filter. */
	public boolean accept(File f)
	{
		// Directories are always accepted so the chooser can navigate.
		if (f.isDirectory()) return(true);
		// The match ignores case: "Plot.PNG" passes the png filter.
		if (f.getName().toLowerCase().endsWith(dotExtension)) return(true);
		return(false);
	}

	/** Accessor for extension value. */
	public String getExtensionLowerCase() { return extension; }

	/** Accessor for description value. */
	public String getDescription() { return description; }

	/** Accessor for filter object itself, given the file extension. */
	public static Object getFilter(String e) { return filterHash.get(e.toLowerCase()); }

	/** Accessor for filter object itself, given the file extension. */
	public static ExtFileFilter create(String filtername)
	{
		if (filtername == null) {
			throw new IllegalArgumentException("Filter ID is null");
		}
		else if (getFilter(filtername = filtername.toLowerCase()) != null) {
			return (ExtFileFilter)getFilter(filtername);
		}
		else if (filtername.equals(GIF_EXT)) {
			return new ExtFileFilter(GIF_EXT, "GIF (*.gif)");
		}
		else if (filtername.equals(PDF_EXT)) {
			return new ExtFileFilter(PDF_EXT, "PDF (*.pdf)");
		}
		else if (filtername.equals(PNG_EXT)) {
			return new ExtFileFilter(PNG_EXT, "PNG (*.png)");
		}
		else if (filtername.equals(PS_EXT)) {
			return new ExtFileFilter(PS_EXT, "Postscript (*.ps)");
		}
		else {
			throw new IllegalArgumentException("Unknown filter ID");
		}
	}

	/** Accessor for filter object itself. */
	public static ExtFileFilter create(String filtername, String description)
	{
		if (filtername == null) {
			throw new IllegalArgumentException("Filter ID is null");
		}
		else if (description == null) {
			throw new IllegalArgumentException("Filter description is null");
		}
		else if (getFilter(filtername) != null) {
			return (ExtFileFilter)getFilter(filtername);
		}
		else {
			return new ExtFileFilter(filtername, description);
		}
	}
}
