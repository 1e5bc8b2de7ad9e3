/*
 * Maps color table file extensions to AbstractColorTable subclasses and builds instances by
 * reflection. Each creation path looks up the class through classForName and the CLASSES_INFO
 * table, then calls that class's no-arg, File, URL or byte[] constructor. Any failure inside the
 * reflective call is printed and rethrown as IllegalArgumentException, carrying the original
 * exception's text.
 */
package gov.nasa.giss.graphics.colortable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.ParseException;

/**
 * Utility class for getting and using color tables from around the system.
 */
public class ColorTableFactory {
    //====================================================private constructor
    /**
     * Reminder that this is a typeless static class.
     */
    private ColorTableFactory() { }


    //===================================================private static fields
    private static final Object[][] CLASSES_INFO = {
        {"act",ACTColorTable.class},
        {"cwc",CWCColorTable.class},
        {"gct",GCTColorTable.class},
        {"pal",PALColorTable.class},
        {"pa1",PAL1ColorTable.class},
        {"pal1",PAL1ColorTable.class},
        {"pa2",PAL2ColorTable.class},
        {"pal2",PAL2ColorTable.class},
        {"cpt",CPTColorTable.class},
        {"gpl",GPLColorTable.class}
    };


    //===================================================public static methods
    public static boolean isColorTableName(File f) {
        return isColorTableName(f.getName());
    }
    /**
     * Matches case-insensitively and only on a dot plus an extension, so "ramp.CPT" is accepted
     * but a bare "cpt" is not, unlike classForName.
     */
    public static boolean isColorTableName(String fname) {
        String lcname = fname.toLowerCase();
        for(Object[] oinfo : CLASSES_INFO) {
            if (lcname.endsWith("." + oinfo[0]))
              return true;
        }
        return false;
    }

    /**
     * Accepts either a bare extension such as "gct" or a name that ends in one, and builds an
     * empty table through the class's public no-arg constructor.
     */
    public static AbstractColorTable create(String type) {
        Class ctClass = classForName(type);
        if (ctClass == null)
          throw new IllegalArgumentException("Filename has unrecognized extension");

        try {
            Class[] types = {};
            Object[] args = {};
            Constructor c = ctClass.getConstructor(types);
            return (AbstractColorTable)c.newInstance(args);
        } catch (Exception exc) {
            // A missing constructor and an exception thrown by the constructor itself both end up
            // here, wrapped as IllegalArgumentException.
            exc.printStackTrace();
            throw new IllegalArgumentException("Construction error: " + exc.toString());
        }
    }


    public static AbstractColorTable open(File f) throws IOException, FileNotFoundException, ParseException {
        return initFromFile(f);
    }

    public static AbstractColorTable open(URL url) throws IOException, FileNotFoundException, ParseException {
        if (url == null)
          throw new FileNotFoundException("Cannot open nullfile");

        // The type comes from url.getFile(), which is the path plus any query string, so the
        // extension must end that string.
        Class ctClass = classForName(url.getFile());
        if (ctClass == null)
          throw new FileNotFoundException("Filename has unrecognized extension");

        try {
            Class[] types = {URL.class};
            Object[] args = {url};
            Constructor c = ctClass.getConstructor(types);
            return (AbstractColorTable)c.newInstance(args);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException("Construction error: " + exc.toString());
        }
    }

    /**
     * Opens a color table from raw bytes, picking the type from the extension of the given name.
     */
    public static AbstractColorTable open(byte[] bytes, String name) throws IOException {
        // An unrecognized name raises FileNotFoundException here, as it does in the other open
        // methods.
        Class ctClass = classForName(name);
        if (ctClass == null)
          throw new FileNotFoundException("Filename has unrecognized extension");

        try {
            Class[] types = {byte[].class};
            Object[] args = {bytes};
            Constructor c = ctClass.getConstructor(types);
            return (AbstractColorTable)c.newInstance(args);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException("Construction error: " + exc.toString());
        }
    }




    //================================================pseudo-ctor and others
    private static AbstractColorTable initFromFile(File file) throws FileNotFoundException, IllegalArgumentException, IOException, ParseException {
        // Null and nonexistent files are rejected before the extension is checked. The chosen
        // class needs a public constructor that takes a File.
        if (file == null)
          throw new FileNotFoundException("Cannot open nullfile");
        if (! file.exists())
          throw new FileNotFoundException("File does not exist.");

        Class ctClass = classForName(file.getName());
        if (ctClass == null)
          throw new FileNotFoundException("Filename has unrecognized extension");

        try {
            Class[] types = {File.class};
            Object[] args = {file};
            Constructor c = ctClass.getConstructor(types);
            return (AbstractColorTable)c.newInstance(args);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException("Construction error: " + exc.toString());
        }
    }





    /**
     * Returns the color table class registered for the given name, matched either
     * as a bare extension or by the name's extension; null if none matches.
     */
    private static Class classForName(String fname) {
        // Entries are tested in table order and the first match wins. Because the test includes
        // the dot, "a.pal1" matches only pal1 and not pal.
        String lcname = fname.toLowerCase();
        for(Object[] oinfo : CLASSES_INFO) {
            String ext =(String)oinfo[0];
            if (lcname.equals(ext) || lcname.endsWith("." + ext) )
                return (Class)oinfo[1];
        }
        return null;
    }


    /**
     * Returns in an array of Strings, the extensions known to be valid
     * color table files for this system.
     */
    public static String[] getValidExtensions() {
        // Extensions are returned in table order, including both spellings that map to one class,
        // such as pa1 and pal1.
        String[] array = new String[CLASSES_INFO.length];
        for(int i=0; i < CLASSES_INFO.length; i++)
          array[i] = (String)CLASSES_INFO[i][0];

        return array;
    }
}
