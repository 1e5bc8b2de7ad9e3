package gov.nasa.giss.time;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Time and celestial position calculations shared by the planets.
 *
 * Times follow Allison and McEwen (2000): the Unix time gives the Julian
 * date in UTC and in Terrestrial Time (TT), and subclasses derive their
 * orbit and clock values from the TT offset from J2000.  Longitudes are
 * planetographic degrees WEST unless said otherwise.
 */
public abstract class AbstractPlanetTime
{

  /** Distance unit code: light-minutes. */
  public static final int LIGHT_MINUTES = 1;

  /** Distance unit code: light-seconds. */
  public static final int LIGHT_SECONDS = 2;

  /** Distance unit code: astronomical units. */
  public static final int AU = 3;

  /** Distance unit code: kilometers. */
  public static final int KM = 4;

  /** Time type code: mean solar time. */
  public static final int MEAN_SOLAR_TIME = 1;

  /** Time type code: true solar time. */
  public static final int TRUE_SOLAR_TIME = 2;

  /**
   * Point code: planetocentric latitude with east longitude
   * (the negative of the west longitude).
   */
  public static final int PLANETOCENTRIC = 1;

  /** Point code: planetographic latitude with west longitude. */
  public static final int PLANETOGRAPHIC = 2;

  /** Kilometers per AU. */
  private static final double KM_PER_AU = 1.49597870691E08D;

  /** Light-seconds per AU. */
  private static final double LIGHT_SECONDS_PER_AU = 499.0047838061357D;

  /**
   * First UTC day (days since 1970-01-01) of each step of TAI - UTC; the
   * step at index i makes TAI - UTC = 10 + i seconds.  The steps fall on
   * 1972-01-01, 1972-07-01, 1973 to 1980-01-01 yearly, 1981-07-01,
   * 1982-07-01, 1983-07-01, 1985-07-01, 1988-01-01, 1990-01-01,
   * 1991-01-01, 1992-07-01, 1993-07-01, 1994-07-01, 1996-01-01,
   * 1997-07-01, 1999-01-01, 2006-01-01, 2009-01-01, 2012-07-01,
   * 2015-07-01 and 2017-01-01.
   */
  private static final long[] LEAP_DAYS =
  { 730L, 912L, 1096L, 1461L, 1826L, 2191L, 2557L, 2922L, 3287L, 3652L,
    4199L, 4564L, 4929L, 5660L, 6574L, 7305L, 7670L, 8217L, 8582L, 8947L,
    9496L, 10043L, 10592L, 13149L, 14245L, 15522L, 16617L, 17167L };

  /** Two-digit format, e.g. 5 gives "05". */
  protected static final DecimalFormat FORMAT_20 = new DecimalFormat ("00");

  /** Time in Unix milliseconds */
  protected long unixMillis;

  /** Julian date (UTC) */
  protected double jdUTC;

  /** Julian date (TT) */
  protected double jdTT;

  /** Days (TT) since J2000 */
  protected double delta2000;

  /** Julian centuries (TT) since J2000 */
  protected double jcent;

  /** Seconds (TT) since J2000 */
  protected double j2000Secs;

  /** Orbit semimajor axis (AU) */
  protected double semimajorAxisAU;

  /** Flattening, which turns planetocentric into planetographic latitude */
  protected double pgFactor;

  /** Axial tilt (deg) */
  protected double obliquity;

  /** Orbit eccentricity */
  protected double eccentricity;

  /** Mean anomaly (deg) */
  protected double meanAnomaly;

  /** Mean anomaly (rad) */
  protected double meanAnomalyRad;

  /** Angle of the fictitious mean sun (deg) */
  protected double alphaFMS;

  /** True anomaly (deg) */
  protected double trueAnomaly;

  /** Areocentric solar longitude Ls (deg), not wrapped */
  protected double ellS;

  /** Ls (rad) */
  protected double ellSRad;

  /** Cosine of Ls */
  protected double cosEllS;

  /** Sine of Ls */
  protected double sinEllS;

  /** Ls of perihelion (deg) */
  protected double ellSP;

  /** Equation of time (deg) */
  protected double eotDegrees;

  /** Equation of time (hours) */
  protected double eotHours;

  /** Mean solar time at longitude 0 (hours) */
  protected double mst0;

  /** True solar time at longitude 0 (hours) */
  protected double tst0;

  /** Planetocentric declination of the Sun (deg) */
  protected double declinSPC;

  /** Planetographic declination of the Sun (deg) */
  protected double declinSPG;

  /** Subsolar longitude, planetographic (deg west) */
  protected double subsolarLonPG;

  /** Subsolar longitude, planetocentric (deg east, = -subsolarLonPG) */
  protected double subsolarLonPC;

  /** Heliocentric distance (AU) */
  protected double rHeliocentricAU;

  /** Heliocentric ecliptic longitude (deg) */
  protected double lonEcliptic;

  /** Heliocentric ecliptic latitude (deg) */
  protected double latEcliptic;

  /** Ecliptic longitude of the rotation pole (deg) */
  protected double lambdaRot;

  /** Ecliptic latitude of the rotation pole (deg) */
  protected double betaRot;

  /** Whether the orbit parameters are up to date */
  protected boolean gotOrbitParams;

  /** Whether the Earth parameters are up to date */
  protected boolean gotEarthParams;

  /** Suffix for time strings, e.g. "MTC" */
  protected String pmTimeSuffix;

  /** Earth at the same instant, made when first needed */
  private EarthTime earthTime;

  /** Earth's heliocentric distance (AU) */
  private double earthR;

  /** Earth's heliocentric longitude (deg) */
  private double earthLon;


  /**
   * Creates an object for a particular Unix time.
   *
   * @param unixMillis Time in Unix milliseconds since 00:00:00 UTC
   *                   January 1, 1970
   */
  public AbstractPlanetTime (long unixMillis)
  {
    setTime (unixMillis);

  }  // end AbstractPlanetTime ()


  /**
   * Sets the time and calculates the time-dependent values.
   *
   * @param currentTimeMillis Time in Unix milliseconds
   */
  public void setTime (long currentTimeMillis)
  {
    unixMillis = currentTimeMillis;

    jdUTC = 2440587.5D + (currentTimeMillis / 86400000.0D);
    jdTT = jdUTC + (32.184D + getLeapSeconds (currentTimeMillis)) / 86400.0D;
    delta2000 = jdTT - 2451545.0D;
    jcent = delta2000 / 36525.0D;
    j2000Secs = delta2000 * 86400.0D;

    calculate ();

  }  // end setTime ()


  /**
   * Returns TAI - UTC in seconds.  Before 1972 the 1972 value is used.
   *
   * @param millis Time in Unix milliseconds
   * @return TAI - UTC in seconds
   */
  private static double getLeapSeconds (long millis)
  {
    long day = (long)Math.floor (millis / 86400000.0D);
    int k = 0;
    while (k + 1 < LEAP_DAYS.length && day >= LEAP_DAYS[k + 1]) ++k;
    return 10.0D + k;

  }  // end getLeapSeconds ()


  /**
   * Returns days (TT) since J2000.
   *
   * @return Days since J2000
   */
  public double getDelta2000 ()
  {
    return delta2000;

  }  // end getDelta2000 ()


          ///////////////////////////////
          // Planet-specific methods
          ///////////////////////////////


  /**
   * Performs non-orbit related calculations that depend only on time.
   */
  protected abstract void calculate ();

  /**
   * Calculates orbit parameters for the current time.
   */
  protected abstract void calculateOrbitParams ();

  /**
   * Computes the vernal equinox longitude.
   *
   * @return Vernal equinox longitude (deg)
   */
  public abstract double getVernalEquinox ();

  /**
   * Returns the heliocentric longitude at perihelion.
   *
   * @param  withVernalEquinox  If set true, the vernal equinox longitude
   *                            is added to the result.
   * @return Longitude at perihelion in degrees
   */
  public abstract double getHeliocentricLongitudeAtPerihelion (boolean withVernalEquinox);

  /**
   * Returns the mission time of a lander.
   *
   * @param  landerID Lander ID
   * @return Mission time
   */
  public abstract MissionTime getMissionTime (String landerID);


          ///////////////////////////////
          // Orbit and position
          ///////////////////////////////


  /**
   * Calculates Earth's heliocentric position at the same instant.
   */
  protected void calculateEarthParams ()
  {
    if (earthTime == null)
      earthTime = new EarthTime (unixMillis);
    else
      earthTime.setTime (unixMillis);

    earthR = earthTime.getDistanceToSun (AU);
    earthLon = earthTime.getHeliocentricLongitude ();

    gotEarthParams = true;

  }  // end calculateEarthParams ()


  /**
   * Gets the heliocentric ecliptic longitude.
   *
   * @return Heliocentric longitude in decimal degrees
   */
  public double getHeliocentricLongitude ()
  {
    if (!gotOrbitParams) calculateOrbitParams ();
    return lonEcliptic;

  }  // end getHeliocentricLongitude ()


  /**
   * Gets the heliocentric ecliptic latitude.
   *
   * @return Heliocentric latitude in decimal degrees
   */
  public double getHeliocentricLatitude ()
  {
    if (!gotOrbitParams) calculateOrbitParams ();
    return latEcliptic;

  }  // end getHeliocentricLatitude ()


  /**
   * Gets the solar longitude Ls.
   *
   * @return Ls in degrees, in [0, 360)
   */
  public double getSolarLongitude ()
  {
    return wrap360 (ellS);

  }  // end getSolarLongitude ()


  /**
   * Gets the distance to the Sun.
   *
   * @param units LIGHT_MINUTES, LIGHT_SECONDS, AU or KM
   * @return Heliocentric distance in requested units
   * @throws IllegalArgumentException if the units are unknown
   */
  public double getDistanceToSun (int units)
  {
    if (!gotOrbitParams) calculateOrbitParams ();
    return convertAU (rHeliocentricAU, units);

  }  // end getDistanceToSun ()


  /**
   * Gets the distance to Earth.
   *
   * @param units LIGHT_MINUTES, LIGHT_SECONDS, AU or KM
   * @return Distance to Earth in requested units
   * @throws IllegalArgumentException if the units are unknown
   */
  public double getEarthDistance (int units)
  {
    return convertAU (length (getEarthVector ()), units);

  }  // end getEarthDistance ()


  /**
   * Returns the sub-Earth point, where Earth stands at the zenith.
   *
   * @param  how PLANETOCENTRIC (east longitude, planetocentric latitude)
   *             or PLANETOGRAPHIC (west longitude, planetographic latitude)
   * @return Point (longitude, latitude) in degrees
   * @throws IllegalArgumentException if how is unknown
   */
  public Point2D.Double getSubEarthPoint (int how)
  {
    double[] earth = getEarthVector ();
    double[] pole = getPoleVector ();
    double[] sun = { -earth[3], -earth[4], -earth[5] };

    double latPC = toDegrees (Math.asin (dot (pole, earth) / length (earth)));
    // West longitudes differ as the Sun's and Earth's right ascensions about the pole do.
    double lonPG = wrap360 (subsolarLonPG
                            + rightAscension (pole, sun) - rightAscension (pole, earth));

    return makePoint (lonPG, latPC, how);

  }  // end getSubEarthPoint ()


  /**
   * Returns the subsolar point, where the Sun stands at the zenith.
   *
   * @param  how PLANETOCENTRIC (east longitude, planetocentric latitude)
   *             or PLANETOGRAPHIC (west longitude, planetographic latitude)
   * @return Point (longitude, latitude) in degrees
   * @throws IllegalArgumentException if how is unknown
   */
  public Point2D.Double getSubsolarPoint (int how)
  {
    if (how == PLANETOCENTRIC)
      return new Point2D.Double (subsolarLonPC, declinSPC);
    else if (how == PLANETOGRAPHIC)
      return new Point2D.Double (subsolarLonPG, declinSPG);
    else
      throw new IllegalArgumentException ("Unknown point type " + how);

  }  // end getSubsolarPoint ()


  /**
   * Returns where Earth stands in the sky at the given point.
   *
   * @param lon Planetocentric (east) longitude in degrees
   * @param lat Planetocentric latitude in degrees
   * @return Point (azimuth clockwise from north, elevation above the
   *         horizon) in degrees
   */
  public Point2D.Double getEarthAngleAt (double lon, double lat)
  {
    Point2D.Double sub = getSubEarthPoint (PLANETOCENTRIC);
    double phi = toRadians (lat);
    double phiE = toRadians (sub.y);
    double dLon = toRadians (sub.x - lon);

    double elevation = Math.asin (Math.sin (phi) * Math.sin (phiE)
                                  + Math.cos (phi) * Math.cos (phiE) * Math.cos (dLon));
    double azimuth = Math.atan2 (Math.sin (dLon) * Math.cos (phiE),
                                 Math.cos (phi) * Math.sin (phiE)
                                 - Math.sin (phi) * Math.cos (phiE) * Math.cos (dLon));

    return new Point2D.Double (wrap360 (toDegrees (azimuth)), toDegrees (elevation));

  }  // end getEarthAngleAt ()


          ///////////////////////////////
          // Local time
          ///////////////////////////////


  /**
   * Returns the local time in hours.
   *
   * @param lonWest  Planetographic west longitude in degrees
   * @param timeType MEAN_SOLAR_TIME or TRUE_SOLAR_TIME
   * @return Time in hours, in [0, 24)
   * @throws IllegalArgumentException if the time type is unknown
   */
  public double getTimeHours (double lonWest, int timeType)
  {
    double hours;
    if (timeType == MEAN_SOLAR_TIME)
      hours = mst0 - lonWest / 15.0D;
    else if (timeType == TRUE_SOLAR_TIME)
      hours = tst0 - lonWest / 15.0D;
    else
      throw new IllegalArgumentException ("Unknown time type " + timeType);

    hours %= 24.0D;
    if (hours < 0.0D) hours += 24.0D;
    // A tiny negative value can round up to 24 itself.
    return (hours >= 24.0D) ? 0.0D : hours;

  }  // end getTimeHours ()


  /**
   * Returns the local time as hh:mm:ss.
   *
   * @param lonWest      Planetographic west longitude in degrees
   * @param timeType     MEAN_SOLAR_TIME or TRUE_SOLAR_TIME
   * @param appendSuffix If set true, " " and the time suffix follow
   * @return Time string, e.g. "23:59:39 MTC"
   * @throws IllegalArgumentException if the time type is unknown
   */
  public String getTimeString (double lonWest, int timeType, boolean appendSuffix)
  {
    return TimeFormat.format24Hours (getTimeHours (lonWest, timeType), 3, null,
                                     appendSuffix ? pmTimeSuffix : null);

  }  // end getTimeString ()


          ///////////////////////////////
          // Helpers
          ///////////////////////////////


  /**
   * Converts degrees to radians.
   *
   * @param degrees Angle in degrees
   * @return Angle in radians
   */
  protected static double toRadians (double degrees)
  {
    return degrees * 0.017453292519943295D;

  }  // end toRadians ()


  /**
   * Converts radians to degrees.
   *
   * @param radians Angle in radians
   * @return Angle in degrees
   */
  protected static double toDegrees (double radians)
  {
    return radians * 57.29577951308232D;

  }  // end toDegrees ()


  /**
   * Wraps an angle into [0, 360).
   */
  private static double wrap360 (double degrees)
  {
    double d = degrees % 360.0D;
    if (d < 0.0D) d += 360.0D;
    return (d >= 360.0D) ? 0.0D : d;

  }  // end wrap360 ()


  /**
   * Converts a distance in AU to the given units.
   */
  private static double convertAU (double au, int units)
  {
    if (units == AU)
      return au;
    else if (units == KM)
      return au * KM_PER_AU;
    else if (units == LIGHT_SECONDS)
      return au * LIGHT_SECONDS_PER_AU;
    else if (units == LIGHT_MINUTES)
      return au * LIGHT_SECONDS_PER_AU / 60.0D;
    else
      throw new IllegalArgumentException ("Unknown distance units.");

  }  // end convertAU ()


  /**
   * Makes a point from a west longitude and a planetocentric latitude.
   */
  private Point2D.Double makePoint (double lonPG, double latPC, int how)
  {
    if (how == PLANETOCENTRIC)
      return new Point2D.Double (-lonPG, latPC);
    else if (how == PLANETOGRAPHIC)
    {
      double f1 = 1.0D - pgFactor;
      double latPG = toDegrees (Math.atan (Math.tan (toRadians (latPC)) / (f1 * f1)));
      return new Point2D.Double (lonPG, latPG);
    }
    else
      throw new IllegalArgumentException ("Unknown point type " + how);

  }  // end makePoint ()


  /**
   * Returns the vector (AU, ecliptic coordinates) from this planet to
   * Earth, followed by the planet's heliocentric position.
   */
  private double[] getEarthVector ()
  {
    if (!gotOrbitParams) calculateOrbitParams ();
    if (!gotEarthParams) calculateEarthParams ();

    double l = toRadians (lonEcliptic);
    double b = toRadians (latEcliptic);
    double x = rHeliocentricAU * Math.cos (b) * Math.cos (l);
    double y = rHeliocentricAU * Math.cos (b) * Math.sin (l);
    double z = rHeliocentricAU * Math.sin (b);
    double le = toRadians (earthLon);

    return new double[] { earthR * Math.cos (le) - x, earthR * Math.sin (le) - y, -z, x, y, z };

  }  // end getEarthVector ()


  /**
   * Returns the unit vector of the rotation pole in ecliptic coordinates.
   */
  private double[] getPoleVector ()
  {
    double l = toRadians (lambdaRot);
    double b = toRadians (betaRot);
    return new double[] { Math.cos (b) * Math.cos (l), Math.cos (b) * Math.sin (l), Math.sin (b) };

  }  // end getPoleVector ()


  /**
   * Returns the angle (deg) of the first three components of v about the
   * pole, measured eastward from the ascending node of the equator.
   */
  private static double rightAscension (double[] pole, double[] v)
  {
    // e1 = ecliptic north x pole (the node), e2 = pole x e1
    double[] e1 = { -pole[1], pole[0], 0.0D };
    double[] e2 = { pole[1] * e1[2] - pole[2] * e1[1],
                    pole[2] * e1[0] - pole[0] * e1[2],
                    pole[0] * e1[1] - pole[1] * e1[0] };
    return toDegrees (Math.atan2 (dot (e2, v), dot (e1, v)));

  }  // end rightAscension ()


  /**
   * Dot product of the first three components.
   */
  private static double dot (double[] a, double[] b)
  {
    return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];

  }  // end dot ()


  /**
   * Length of the first three components.
   */
  private static double length (double[] a)
  {
    return Math.sqrt (dot (a, a));

  }  // end length ()


}  // end class AbstractPlanetTime
