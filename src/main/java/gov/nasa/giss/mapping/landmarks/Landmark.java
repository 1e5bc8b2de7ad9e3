package gov.nasa.giss.mapping.landmarks;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

import org.jdom.Element;

/**
* An entry from the landmarks file.
*
* @see LandmarkList
* @see LandmarkListener
*/
public class Landmark {

  // these are the types of Landmarks

  /** Active lander (color: cyan). */
  public final static int ACTIVE   = 1;
  /** Planned lander (color: white). */
  public final static int PLANNED  = 1;  // same as ACTIVE
  /** Landed but no longer active (color: green). */
  public final static int LANDER   = 3;
  /** Crash site (color: red). */
  public final static int CRASHSITE = 4;
  /** Surface feature (color: yellow). */
  public final static int FEATURE  = 5;
  public final static int REGION   = 6;
  public final static int UNKNOWN  = 99;

  private double longitude = Double.NaN;
  private double latitude = Double.NaN;

  private boolean markIt = false;

  private int type = UNKNOWN;

  private String code;  // usually just three capital letters (or numbers)

  private String name;  // commonly used name

  private String description;  // long description

  private Color color = Color.white;

  /** Listeners. */
  protected EventListenerList listenerList = new EventListenerList();

  /**
  * Creates a Landmark object from an XML &lt;entry&gt; element.
  *
  * @param node An xml element. The tag name is ignored, all that matters
  * are the various child elements.
  */
  public Landmark(Element node) {
    // A repeated child element overwrites the value taken from an earlier one.
    Iterator iter = node.getChildren().iterator();

    while (iter.hasNext()) {
      Element child = (Element) iter.next();
      String childName = child.getName();

      if (childName.equals("name")) {
        name = child.getText();

      } else if (childName.equals("code")) {
        code = child.getText();

      } else if (childName.equals("longitude") ) {
        try {
          longitude = Double.parseDouble(child.getText());
        } catch (Exception exc) {
          throw new IllegalArgumentException("Bad data in longitude field");
        }

        // check for valid value
        while (longitude < 0.0) longitude += 360.0;
        // Normalises into [0, 360): -90 becomes 270, 360 becomes 0, 725 becomes 5.
        longitude %= 360.0;

      } else if (childName.equals("latitude") ) {
        // Latitude is parsed but never range-checked or normalised.
        try {
          latitude = Double.parseDouble(child.getText());
        } catch (Exception exc) {
          throw new IllegalArgumentException("Bad data in latitude field");
        }

      } else if (childName.equals("type")) {
        String value = child.getText();

        // Order matters: the plain "lander" test below matches any text containing it, so active,
        // planned and crash-site texts must be tested first. Unmatched text leaves UNKNOWN and
        // white.
        if ( value.indexOf("active lander") > -1 ) {
          type  = Landmark.ACTIVE;
          color = Color.cyan;
        
        } else if ( value.indexOf("planned lander") > -1 ) {
          // PLANNED has the same value as ACTIVE, so only the white colour tells a planned lander
          // apart.
          type  = Landmark.PLANNED;
          color = Color.white;
        
        } else if ( value.indexOf("crash site") > -1 ) {
          type  = Landmark.CRASHSITE;
          color = Color.red;
        
        } else if (value.indexOf("lander") > -1 ) {
          type  = Landmark.LANDER;
          color = Color.green;
        
        } else if (value.indexOf("surface feature") > -1 ) {
          type  = Landmark.FEATURE;
          color = Color.yellow;
        
        } else if (value.indexOf("region") > -1 ) {
          type  = Landmark.REGION;
          color = Color.yellow;
        }

      } else if (childName.equals("notes") ) {
        description = child.getText();
      }
    }

    // Position is required; code and name fall back to defaults below.
    if (Double.isNaN(longitude))
      throw new IllegalArgumentException("No data in longitude field");
    
    if (Double.isNaN(latitude))
      throw new IllegalArgumentException("No data in latitude field");
    
    if (code == null) code = "XXX";
    if (name == null) name = "Unnamed site";
  }

  /**
  * Creates a Landmark object.
  *
  * @param lon Longitude (in degrees).
  * @param lat Latitude (in degrees).
  * @param code A short code composed of capital letters.
  * @param name the commonly used name.
  */
  public Landmark(int type, double lon, double lat, String code, String name) {
    // Markers default to green when no colour is given.
    this(type, lon, lat, code, name, Color.green);
  }

  /**
  * Creates a Landmark object.
  *
  * @param lon Longitude (in degrees).
  * @param lat Latitude (in degrees).
  * @param code A short code composed of capital letters.
  * @param name the commonly used name.
  * @param color The color to draw the marker for this site.
  */
  public Landmark(int type, double lon, double lat, String code, String name, Color color) {
    this.type = type;
    // Stored as given, without the 0 to 360 normalisation the XML constructor applies.
    longitude = lon;
    latitude = lat;
    markIt = false;

    this.code  = code;
    this.name  = name;
    this.color = color;
  }

  /**
  * Gets one of the Landmark type codes.
  *
  * @see #ACTIVE
  * @see #PLANNED
  * @see #LANDER
  * @see #CRASHSITE
  * @see #FEATURE
  * @see #REGION
  * @see #UNKNOWN
  */
  public int getType() {
    return type;
  }

  /** Gets the longitude of the site (in degrees). */
  public double getLongitude() {
    return longitude;
  }

  /** Gets the latitude of the site (in degrees). */
  public double getLatitude() {
    return latitude;
  }

  /** Gets the name of the site.  Example: <tt>"Mars Oyssey"</tt>. */
  public String getName() {
    return name;
  }

  /** Gets the abbreviated code of the site.  Example <tt>"AGV"</tt>. */
  public String getCode() {
    return code;
  }

  /** Gets whether this Landmark has been marked by a user. */
  public boolean isMarked() {
    return markIt;
  }

  /** Sets whether this Landmark has been marked by a user. */
  public void setMarked(boolean b) {
    // No event is fired when the value is unchanged.
    if (b == markIt) return;

    markIt = b;
    fireLandmarkChanged();
  }

  /** Gets the preferred color of the site. */
  public Color getColor() {
    return color;
  }

  /** Sets the preferred color of the site. */
  public void setColor(Color c) {
    // c must not be null; equals is called on it.
    if (c.equals(color)) return;

    color = c;
    fireLandmarkChanged();
  }

  /** Method for comparing types. Does a primary sort on type,
  * and then alphabetically by name.
  *
  * @return Returns an int that is either less than, equal to,
  * or greater than zero if this is less than, equal to, or
  * greater than other.
  */
  public int compareTo(Landmark other) {
    if (this.type > other.getType()) return 1;
    if (this.type < other.getType()) return -1;
    // Ties on type are broken by name, which must be non-null here.
    return this.name.compareTo(other.getName());
  }

  /**
  * Registers a listener, which will be notified when this landmark changes.
  */
  public synchronized void addLandmarkListener(LandmarkListener l) {
    listenerList.add(LandmarkListener.class, l);
  }

  /**
  * Removes a listener, so it will no longer be notified when this landmark changes.
  *
  * @see #addLandmarkListener
  */
  public synchronized void removeLandmarkListener(LandmarkListener l) {
    listenerList.remove(LandmarkListener.class, l);
  }

  /**
  * Notify all listeners that this Landmark has changed.
  */
  protected void fireLandmarkChanged() {
    LandmarkEvent e = new LandmarkEvent(this, 1);

    Object[] list = listenerList.getListenerList();
    // EventListenerList holds alternating class and listener entries; the instanceof test keeps
    // only the listeners.
    for (int i = 0; i < list.length; i++) {
      if (list[i] instanceof LandmarkListener)
        ((LandmarkListener)list[i]).landmarkChanged(e);
    }
  }
}
