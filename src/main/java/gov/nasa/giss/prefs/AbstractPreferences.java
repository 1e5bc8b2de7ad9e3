package gov.nasa.giss.prefs;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.jdom.JDOMException;

/**
  * AbstractPreferences is a framework for persistent application settings.
  * It assumes that settings are stored in a java.util.TreeMap. It also
  * assumes that there is a preferences directory and a file for each
  * application that influences the initial settings every time an
  * application is run. And there is also a settings file, which it thinks
  * of as the "master" record of any particular settings, typically anywhere.
  * On request when the application asks it to, AbstractPreferences can
  * save() settings both in the preferences file and in the settings file.
  * <p>
  * Settings can be of type string, color (java.awt.Color), double
  * (java.lang.Double), integer (java.lang.Integer), or boolean (java.
  * lang.Boolean). Getting or setting a setting with the wrong type
  * throws an IllegalArgumentException. This class generates events
  * when settings values change.
  * </p>
  */

public abstract class AbstractPreferences
{
  /**
   * Boxed constants for subclasses storing Boolean settings in the map.
   */
  protected final static Boolean TRUE = true;
  protected final static Boolean FALSE = false;

  protected File prefsFile = null;
  protected File settingsFile = null;

  protected String domain;
  protected String appName;
  protected boolean isApplicationContext;
  protected boolean isMacOS;
  protected boolean showErrorDialogs;
  /**
   * While true, only set(String, Object) ignores calls; the typed setters do not check it.
   */
  protected boolean resettingAll;

  /**
   * Maps a setting name to its value. The value's class fixes the setting's type: the typed
   * setters refuse a name that is absent or that holds another class.
   */
  protected TreeMap prefs = new TreeMap();
  private EventListenerList listenerList = new EventListenerList();

  /**
    * Create a default TreeMap. Run in an application context, but without
    * a preferences file and without error dialogs; the TreeMap will contain
    * only default settings.
    */

  protected AbstractPreferences() {
    // Defaults only: no file is looked for and errors go to standard output.
    this(true, null, null, false);
  }

  /**
    * Find the preferences file for an application in the default
    * place. If <code>isApplicationContext</code> is <code>false</code>,
    * this won't make any sense, so call the other constructor.
    *
    * @param domain The Java domain, for example, <code>gov.nasa.giss</code>
    * @param fnameRoot The root name for the preferences file, for
    *    example, `earth24`, meaning that we are looking for the file
    *    ~/.gissjava/earth24.xml, etc.
    */

  protected AbstractPreferences(String domain, String fnameRoot) {
    this(true, domain, fnameRoot, true);
  }

  /**
    * Create a preferences manager around a default TreeMap.
    *
    * @param domain The Java domain, for example, <code>gov.nasa.giss</code>
    * @param fnameRoot The root name for the preferences file, for
    *    example, `earth24`, meaning that we are looking for an (OS-dependent)
    *    file, for example, ~/.gissjava/earth24.xml, etc.
    * @param showErrors Show GUI dialogs if errors occur during preferences
    *    finding or reading.
    */

  protected AbstractPreferences(String domain, String fnameRoot, boolean showErrors) {
    this(true, domain, fnameRoot, showErrors);
  }

  /**
    * Find the preferences file for an application in the default
    * place. If <code>isApplicationContext</code> is <code>false</code>,
    * no preferences file is looked for.
    *
    * @param isApp <code>True</code> if this is an application context,
    *   <code>false</code> if in an applet context.
    * @param domain The Java domain, for example, <code>gov.nasa.giss</code>
    * @param fnameRoot The root name for the preferences file, for
    *    example, `earth24`, meaning that we are looking for an (OS-dependent)
    *    file, for example, ~/.gissjava/earth24.xml, etc.
    * @param showErrors Show GUI dialogs if errors occur during preferences
    *    finding or reading.
    */

  protected AbstractPreferences(boolean isApp, String domain, String fnameRoot, boolean showErrors) {
    isApplicationContext = isApp;
    this.domain = domain;
    appName = fnameRoot;
    showErrorDialogs = showErrors;
    try {
      // Mac OS is assumed when the mrj.version system property is set. A SecurityException from
      // getProperty leaves isMacOS false.
      isMacOS = System.getProperty("mrj.version") != null;
    }
    catch (Exception ignore) {}
    // Defaults are loaded before any file is read, so the map is filled even when no file is found
    // or reading fails.
    restoreDefaults();
    if (isApplicationContext && fnameRoot != null) {
      findAndReadFile(domain, fnameRoot);
    }
  }


  /**
   * Example with fnameRoot "mars24": on a Mac this is
   * ~/Library/Preferences/gov.nasa.giss.mars24.prefs.xml (case kept). For domain gov.nasa.giss it
   * is ~/.gissjava/mars24.xml. For domain a.b.c it is ~/.a_b_c/mars24.xml.
   */
  private void findAndReadFile(String domain, String fnameRoot) {
    String homeDir = System.getProperty("user.home");
    String pathSep = System.getProperty("file.separator");
    String prefsDname = null;
    String prefsFname = null;
    if (isMacOS) {
      prefsDname = homeDir + pathSep + "Library" + pathSep + "Preferences";
      prefsFname = domain + "." + fnameRoot + ".prefs.xml";
    }
    else if (domain.equals("gov.nasa.giss")) {
      prefsDname = homeDir + pathSep + ".gissjava";
      prefsFname = fnameRoot.toLowerCase() + ".xml";
    }
    else {
      String xd = domain;
      xd = xd.replace('.','_');
      prefsDname = homeDir + pathSep + "." + xd;
      prefsFname = fnameRoot.toLowerCase() + ".xml";
    }

    File prefsDir = null;
    try {
      prefsDir = new File(prefsDname);
      prefsFile = new File(prefsDname, prefsFname);
    }
    catch (Exception exc) {
      System.err.println("WARNING: Unable to find preferences directory (0).");
    }

    if (prefsDir == null || prefsFile == null) {
      System.err.println("WARNING: Unable to find preferences directory (1).");
      return;
    }

    boolean dirExists = false;
    if (prefsDir.exists()) {
      dirExists = true;
    }
    else {
      // mkdirs also creates missing parents. A failure only logs a warning, and the file steps
      // below still run.
      dirExists = prefsDir.mkdirs();
    }
    if (!dirExists) {
      System.err.println("WARNING: Unable to find preferences directory (2).");
    }

    // An existing file is read, which also records it as settingsFile. Otherwise the current
    // defaults are written to create it. If that write fails, prefsFile becomes null and savePrefs
    // then does nothing.
    if (prefsFile.exists()) {
      read(null, prefsFile);
    }
    else if (prefsFile != null) {
      try {
        save(prefsFile);
      }
      catch (Exception exc) {
        exc.printStackTrace();
        System.err.println("WARNING: Unable to create preferences file (1).");
        prefsFile = null;
      }
    }

  }

  /**
    * Read settings into this prefs set from a file.
    *
    * @param parent The GUI component responsible for throwing any error dialogs,
    *    generally the application that created these settings.
    * @param f The settings file to read.
    */

  public void read(Component parent, File f) {
    // Recorded before reading, so revert() rereads this file even when this read failed.
    settingsFile = f;
    try {
      readStream(new FileInputStream(settingsFile));
    }
    catch (Exception exc) {
      exc.printStackTrace();
      showError(parent, "File Error", "I encountered a preferences file error (1).", exc.toString());
    }
  }

  /**
    * Read settings from a conventional input stream. Subclasses
    * should implement this method according to the save() method
    * defined for each subclass of AbstractPreferences.
    *
    * @param is An input stream, which might be a file or anything else.
    *    Normally created using new FileInputStream().
    */

  protected abstract void readStream(InputStream is) throws IOException, JDOMException;

  /**
    * Save preferences in the application's default place, which depends
    * on the OS. For Mac OS X, it's in ~/Library/Preferences, and for
    * other OSes, it's in a hidden directory in the user's home directory
    * named after the domain.
    */

  public void savePrefs() {
    // Does nothing in an applet context or when no preferences file could be set up. Save errors
    // are only logged.
    if (!isApplicationContext) {
      return;
    }
    if (prefsFile == null) {
      return;
    }
    try {
      save(prefsFile);
    }
    catch (Exception exc) {
      System.out.println("WARNING: Error trying to save preferences.");
    }
  }

  /**
    * Get a property from the current settings.
    * @param pname the property name
    * @return the property, or null if no such property exists.
    */

  public Object get(String pname) {
    // Returns null for an unknown name; no type check is made.
    if (pname == null) throw new IllegalArgumentException("Property name is null");
    return prefs.get(pname);
  }

  /**
    * Get a boolean property. Throws an exception if something is wrong.
    * @param pname the property name
    * @return the value of this property as a boolean
    */

  public boolean getBoolean(String pname) {
    if (pname == null) throw new IllegalArgumentException("Property name is null");
    Object o = prefs.get(pname);
    // A missing name and a wrong type give the same exception.
    if (o == null || !(o instanceof Boolean)) {
      throw new IllegalArgumentException("Not a boolean property.");
    }
    try {
      Boolean b = (Boolean)o;
      return b.booleanValue();
    }
    catch (Exception exc) {
      throw new IllegalArgumentException("Not a boolean property.");
    }
  }

  /**
    * Get a color property. Throws an exception if something is wrong.
    * @param pname the property name
    * @return the value of this property as a Color
    */

  public Color getColor(String pname) {
    if (pname == null) throw new IllegalArgumentException("Property name is null.");
    // Unlike the other getters, a missing name and a wrong type are reported separately.
    if (!prefs.containsKey(pname)) {
      throw new IllegalArgumentException("No property called " + pname);
    }
    Object o = prefs.get(pname);
    if (o == null || !(o instanceof Color)) {
      throw new IllegalArgumentException("Not a color property.");
    }
    return (Color)o;
  }

  /**
    * Get a double property. Throws an exception if something is wrong.
    * @param pname the property name
    * @return the value of this property as a double
    */

  public double getDouble(String pname) {
    if (pname == null) throw new IllegalArgumentException("Property name is null");
    Object o = prefs.get(pname);
    if (o == null || !(o instanceof Double)) {
      throw new IllegalArgumentException("Not a double property.");
    }
    try {
      Double d = (Double)o;
      return d.doubleValue();
    }
    catch (Exception exc) {
      throw new IllegalArgumentException("Not a double property.");
    }
  }

  /**
    * Get an integer property. Throws an exception if something is wrong.
    * @param pname the property name
    * @return the value of this property as an integer
    */

  public int getInt(String pname) {
    if (pname == null) throw new IllegalArgumentException("Property name is null");
    Object o = prefs.get(pname);
    if (o == null || !(o instanceof Integer)) {
      throw new IllegalArgumentException("Not an integer property.");
    }
    try {
      Integer iobj = (Integer)o;
      return iobj.intValue();
    }
    catch (Exception exc) {
      throw new IllegalArgumentException("Not an integer property.");
    }
  }

  /**
    * Get a string property. Throws an exception if something is wrong.
    * @param pname the property name
    * @return the value of this property as a string
    */

  public String getString(String pname) {
    if (pname == null) throw new IllegalArgumentException("Property name is null");
    // Any stored type is accepted and converted with toString, so Integer 5 gives "5". An unknown
    // name fails inside the try and becomes an IllegalArgumentException.
    try {
      return prefs.get(pname).toString();
    }
    catch (Exception exc) {
      throw new IllegalArgumentException("Not a string property.");
    }
  }

  /**
    * Set a property.
    * @param pname the property name
    * @param pvalue the property value
    */

  public void set(String pname, Object pvalue) {
    // The only setter that may add a new name or change a setting's type. It is also the only one
    // skipped while resettingAll is set.
    if (resettingAll) return;
    if (pname == null) {
      throw new IllegalArgumentException("Property name is null");
    }

    Object oldValue = prefs.get(pname);

    // An equal String, Double, Integer or Boolean returns without an event, so listeners hear only
    // real changes. Other types, such as Color, are always stored and announced.
    if (oldValue != null) {
      if (pvalue instanceof String && pvalue.equals(oldValue)) {
        return;
      }
      if (pvalue instanceof Double && pvalue.equals(oldValue)) {
        return;
      }
      if (pvalue instanceof Integer && pvalue.equals(oldValue)) {
        return;
      }
      if (pvalue instanceof Boolean && pvalue.equals(oldValue)) {
        return;
      }
    }

    prefs.put(pname, pvalue);
    fireSettingChanged(pname);
  }

  /**
    * Set a boolean property.
    *
    * @param pname The setting name.
    * @param pvalue The setting value.
    */

  public void setBoolean(String pname, boolean pvalue) {
    // Typed setters require the name to exist with the same type. They never create settings, and
    // they fire an event even when the value is unchanged.
    Object oldValue = prefs.get(pname);
    if (oldValue == null) {
      throw new IllegalArgumentException("No setting called " + pname);
    }
    if (!(oldValue instanceof Boolean)) {
      throw new IllegalArgumentException("Setting " + pname + " not a boolean.");
    }
    prefs.put(pname, pvalue);
    fireSettingChanged(pname);
  }

  /**
    * Set a color property.
    * @param pname the property name
    * @param pvalue The color value.
    */

  public void setColor(String pname, Color pvalue) {
    if (pname == null) {
      throw new IllegalArgumentException("Property name is null");
    }
    if (!prefs.containsKey(pname)) {
      throw new IllegalArgumentException("No property called " + pname);
    }
    Object oldValue = prefs.get(pname);
    if (!(oldValue instanceof Color)) {
      throw new IllegalArgumentException("Property " + pname + " not a color.");
    }
    prefs.put(pname, pvalue);
    fireSettingChanged(pname);
  }

  /**
    * Set a double precision property.
    *
    * @param pname The setting name.
    * @param pvalue The setting value.
    */

  public void setDouble(String pname, double pvalue) {
    Object oldValue = prefs.get(pname);
    if (oldValue == null) {
      throw new IllegalArgumentException("No setting called " + pname);
    }
    if (!(oldValue instanceof Double)) {
      throw new IllegalArgumentException("Setting " + pname + " not a double.");
    }
    prefs.put(pname, new Double(pvalue));
    fireSettingChanged(pname);
  }

  /**
    * Set a double precision property; give pvalue as a String. If
    * pvalue can't be parsed as a double, set takes no action but issues
    * an error dialog.
    *
    * @param pname The setting name.
    * @param pvalue The setting value.
    */

  public void setDouble(String pname, String pvalue) {
    Object oldValue = prefs.get(pname);
    if (oldValue == null) {
      throw new IllegalArgumentException("No setting called " + pname);
    }
    if (!(oldValue instanceof Double)) {
      throw new IllegalArgumentException("Setting " + pname + " not a double.");
    }
    // An empty string counts as zero.
    if (pvalue.length() == 0) {
      pvalue = "0.";
    }
    // When parsing fails, put is never reached, so the map keeps the old value. No change event
    // fires; only the error is shown.
    try {
      prefs.put(pname, new Double(pvalue));
    }
    catch (Exception exc) {
      set(pname, oldValue);
      showError(null, "File Error", "I could not parse the preferences input;", pvalue + " is not a double.");
      return;
    }
    fireSettingChanged(pname);
  }

  /**
    * Set an integer property.
    *
    * @param pname The setting name.
    * @param pvalue The setting value.
    */

  public void setInt(String pname, int pvalue) {
    Object oldValue = prefs.get(pname);
    if (oldValue == null) {
      throw new IllegalArgumentException("No setting called " + pname);
    }
    if (!(oldValue instanceof Integer)) {
      throw new IllegalArgumentException("Setting " + pname + " not an integer.");
    }
    prefs.put(pname, new Integer(pvalue));
    fireSettingChanged(pname);
  }

  /**
    * Set an integer property; give pvalue as a String. If pvalue
    * can't be parsed as an integer, set takes no action but issues an
    * error dialog.
    *
    * @param pname The setting name.
    * @param pvalue The setting value.
    */

  public void setInt(String pname, String pvalue) {
    Object oldValue = prefs.get(pname);
    if (oldValue == null) {
      throw new IllegalArgumentException("No setting called " + pname);
    }
    if (!(oldValue instanceof Integer)) {
      throw new IllegalArgumentException("Setting " + pname + " not an integer.");
    }
    // An empty string counts as zero.
    if (pvalue.length() == 0) {
      pvalue = "0";
    }
    // When parsing fails, the old value stays and no change event fires.
    try {
      prefs.put(pname, new Integer(pvalue));
    }
    catch (Exception exc) {
      set(pname, oldValue);
      showError(null, "File Error", "I could not parse the preferences input;", pvalue + " is not an integer.");
      return;
    }
    fireSettingChanged(pname);
  }

  /**
    * Revert to the last settings file read in (during construction or
    * some other request for preference reading).
    */

  public void revert() {
    // Order: the last file read, then the preferences file, then defaults. The preferences-file
    // branch is reached when that file was newly created rather than read.
    if (settingsFile != null) {
      read(null, settingsFile);
    }
    else if (prefsFile != null) {
      read(null, prefsFile);
    }
    else {
      restoreDefaults();
    }
  }

  /**
    * Read the default settings. This is done during construction, as well
    * as by revert() when there is no file to read.
    */

  public abstract void restoreDefaults();

  /**
    * Save the current settings in a user-named file.
    *
    * @param f A settings file, chosen by the user.
    */

  public void saveSettings(File f) {
    // In an applet context nothing is written. Write errors are reported through showError, not
    // thrown.
    if (!isApplicationContext) {
      return;
    }
    try {
      save(f);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      showError(null, "File Error", "I encountered a preferences file error (2).", exc.toString());
    }
  }

  /**
    * Save settings to a file. Subclasses should implement this method,
    * which writes the settings file.
    */

  public abstract void save(File fout) throws IOException;

  protected void showError(final Component parent, final String title,
    final String message1, final String message2)
  {
    // Without dialogs, both message parts go to standard output and nothing is shown.
    if (!showErrorDialogs) {
      if (message1 != null) System.out.println(message1);
      if (message2 != null) System.out.println(message2);
      return;
    }

    // Deferred to the Swing event thread, so any thread may call this. It returns before the
    // dialog appears.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          if (message2 == null) {
            JOptionPane.showMessageDialog(parent, message1, title, JOptionPane.ERROR_MESSAGE);
          }
          else {
            // Drop an exception class prefix such as "java.io.IOException: "
            final int colon = message2.indexOf(": ");
            final String messageX;
            if (colon > -1) {
              // Example: "java.io.FileNotFoundException: prefs.xml (No such file)" shows as
              // "prefs.xml (No such file)". Only text up to the first ": " is dropped.
              messageX = message2.substring(colon + 2);
            }
            else {
              messageX = message2;
            }
            JOptionPane.showMessageDialog(parent, message1 + "\n" + messageX, title, JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    );
  }

  public synchronized void addSettingsListener(PreferencesListener l) {
    listenerList.add(PreferencesListener.class, l);
  }

  public synchronized void removeSettingsListener(PreferencesListener l) {
    listenerList.remove(PreferencesListener.class, l);
  }

  protected void fireSettingChanged(String pname) {
    // Listeners run synchronously on the caller's thread and receive the value now stored.
    PreferencesEvent e = new PreferencesEvent(pname, get(pname));
    // The array alternates listener classes and listeners; the instanceof test keeps only the
    // listeners.
    Object[] list = listenerList.getListenerList();
    for (int i = 0; i < list.length; i++) {
      if (list[i] instanceof PreferencesListener) {
        ((PreferencesListener)list[i]).settingChanged(e);
      }
    }
  }

  /**
    * Parse a color from a string such as the one Color.toString() produces,
    * e.g. "java.awt.Color[r=255,g=0,b=0]". Components are clamped to 0-255.
    *
    * @return the color, or null if the string can't be parsed.
    */

  static protected Color createColor(String s) {
    try {
      // "java.awt.Color[r=255,g=0,b=0]" becomes "r=255,g=0,b=0". For a null string, the exception
      // is printed here and the next block returns null.
      s = s.replaceFirst(".*\\[", "");
      s = s.replaceFirst("\\].*", "");
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    try {
      String[] rgbx = s.split(",");
      // Fewer than three comma-separated parts gives null. Parts after the third, such as an alpha
      // value, are ignored.
      if (rgbx.length < 3) return null;
      int rgb[] = new int[3];
      for (int i = 0; i < 3; i++) {
        // Keeps only digits, so "g=128" gives 128. A part with no digits makes parseInt throw, and
        // null is returned.
        rgbx[i] = rgbx[i].replaceAll("\\D", "");
        rgb[i] = Integer.parseInt(rgbx[i]);
        rgb[i] = Math.max(rgb[i], 0);
        // Large values are capped, so 300 gives 255.
        rgb[i] = Math.min(rgb[i], 255);
      }
      return new Color(rgb[0], rgb[1], rgb[2]);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

}
