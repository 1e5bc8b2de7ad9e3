package gov.nasa.giss.mapping.landmarks;

import java.awt.Color;

import javax.swing.event.EventListenerList;

/**
* An abstract Satellite being tracked.
*
*/
public abstract class Satellite {
  
  /** A natural satellite. */
  public final static int NATURAL   = 101;
  /** A manmade satellite. */
  public final static int MANMADE   = 102;
  /** An unknown type of satellite. */
  public final static int UNKNOWN  = 99;

  private double longitude = Double.NaN;
  private double latitude = Double.NaN;
  private double altitude = Double.NaN;

  private boolean markIt = false;

  private int type = UNKNOWN;

  private String code;  // usually just three capital letters (or numbers)

  private String name;  // commonly used name

  private String description;  // long description

  private Color color = Color.white;

  /** Listeners. */
  protected EventListenerList listenerList = new EventListenerList();
  
  /**
  * Creates a Satellite object.
  *
  * @param lon Longitude (in degrees).
  * @param lat Latitude (in degrees).
  * @param alt Altitude (in km).
  * @param code A short code composed of capitals and/or digits.
  * @param name The commonly used name.
  */
  public Satellite(int type, double lon, double lat, double alt, String code, String name) {
    // Markers default to green when no colour is given.
    this(type, lon, lat, alt, code, name, Color.green);
  }

  /**
  * Creates a Satellite object.
  *
  * @param lon Longitude (in degrees).
  * @param lat Latitude (in degrees).
  * @param alt Altitude (in km).
  * @param code A short code composed of capitals and/or digits.
  * @param name The commonly used name.
  */
  public Satellite(int type, double lon, double lat, double alt, String code, String name, Color color) {
    this.type = type;
    this.longitude = lon;
    this.latitude = lat;
    this.altitude = alt;
    markIt = false;

    this.code  = code;
    this.name  = name;
    this.color = color;
  }

  /**
   * Subclasses refresh the position through the setters below, which fire no change event.
   */
  public abstract void update();

  /**
  * Gets one of the Satellite type codes.
  *
  * @see #NATURAL
  * @see #MANMADE
  * @see #UNKNOWN
  */
  public int getType() {
    return type;
  }

  /** Gets the longitude of the site (in degrees). */
  public double getLongitude() {
    return longitude;
  }
  /**
   * Unlike setMarked and setColor, position setters do not notify listeners.
   */
  public void setLongitude(double d) {
    longitude = d;
  }

  /** Gets the latitude of the site (in degrees). */
  public double getLatitude() {
    return latitude;
  }
  public void setLatitude(double d) {
    latitude = d;
  }
  
  /** Gets the altitude of the site (in km). */
  public double getAltitude() {
    return altitude;
  }
  public void setAltitude(double d) {
    altitude = d;
  }
  
  /** Gets the name of the site.  Example: <tt>"Mars Oyssey"</tt>. */
  public String getName() {
    return name;
  }

  /** Gets the abbreviated code of the site.  Example <tt>"AGV"</tt>. */
  public String getCode() {
    return code;
  }

  /** Gets whether this Satellite has been marked by a user. */
  public boolean isMarked() {
    return markIt;
  }

  /** Sets whether this Satellite has been marked by a user. */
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
  public int compareTo(Satellite other) {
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
  * Notify all listeners that this Satellite has changed.
  */
  protected void fireLandmarkChanged() {
    // Satellites reuse the landmark listener and event types.
    LandmarkEvent e = new LandmarkEvent(this, 1);

    Object[] list = listenerList.getListenerList();
    // EventListenerList holds alternating class and listener entries; only the listeners pass the
    // instanceof test.
    for (int i = 0; i < list.length; i++) {
      if (list[i] instanceof LandmarkListener)
        ((LandmarkListener)list[i]).landmarkChanged(e);
    }
  }
}
