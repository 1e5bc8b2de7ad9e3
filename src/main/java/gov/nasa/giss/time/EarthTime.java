package gov.nasa.giss.time;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Celestial position and time calculations for Earth.
 */
public class EarthTime extends AbstractPlanetTime
{

  /**
   * Pads the day of year to three digits, so 5 becomes "005" and 32 becomes "032".
   */
  private static final DecimalFormat FORMAT_30 = new DecimalFormat ("000");

  /** Heliocentric distance (AU) */
  private double rE = 0.0D;

  /** Heliocentric longitude (deg) */
  private double lambdaE = 0.0D;

  /** Reusable GregorianCalendar for time/date functions */
  private GregorianCalendar calendar = new GregorianCalendar ();

  /** Reusable Date for GregorianCalendar */
  private Date date = new Date ();

  /** Local time zone */
  private static TimeZone localZone = TimeZone.getDefault ();

  /** UTC time zone */
  private static SimpleTimeZone utcZone = new SimpleTimeZone (0, "GMT+0:00");


  /**
   * Creates an EarthTime object set to current system time.
   */
  public EarthTime ()
  {
    // Delegates so that every new instance goes through calculate() once.
    this (System.currentTimeMillis ());
  }


  /**
   * Creates an EarthTime object set to the specified system time.
   *
   * @param currentTimeMillis Current system time in milliseconds
   */
  public EarthTime (long currentTimeMillis)
  {
    super (currentTimeMillis);

    // Field initializers run only after super() returns, so anything assigned during the
    // superclass constructor would be reset. Calling calculate() here gives rE and lambdaE their
    // real values.
    calculate ();

  }  // end EarthTime ()


  /**
   * Updates time and calculates parameters.
   *
   * @param currentTimeMillis Current system time in milliseconds
   */
  public void setTime (long currentTimeMillis)
  {
    super.setTime (currentTimeMillis);

    // rE and lambdaE depend only on the time, so they are refreshed on every time change.
    calculate ();

  }  // end setTime ()


  /**
   * Performs non-orbit related calculations that depend only on time.
   */
  protected void calculate ()
  {
    // Semimajor axis (AU)
    semimajorAxisAU = 1.0D;

    pgFactor = 0.0D;

    // Axial tilt
    obliquity = 23.4393D;

    // Eccentricity of orbit
    eccentricity = 0.01671D;

    // Mean anomaly in degrees, not wrapped. For delta2000 = 365.25 it is 357.528 + 359.9905 =
    // 717.5185, which is harmless because it only feeds sin/cos and lambdaE.
    double meanAnomalyDeg = 357.528D + (0.9856003D * delta2000);
    // Degrees to radians (pi / 180).
    double meanAnomalyRad = meanAnomalyDeg * 0.017453292519943295D;

    // Ranges from 1.00014 - 0.01671 - 0.00014 = 0.98329 AU at mean anomaly 0 to 1.00014 + 0.01671
    // - 0.00014 = 1.01671 AU at 180 deg.
    rE = 1.00014D - (0.01671D * Math.cos (meanAnomalyRad)) 
                  - (0.00014D * Math.cos (2.0D * meanAnomalyRad));

    // The sum can exceed 360 by many turns; the loops below bring it into [0, 360]. Exactly 360 is
    // kept as is.
    lambdaE = 102.944D
            + meanAnomalyDeg
            + (1.915D * Math.sin (meanAnomalyRad))
            + (0.02D * Math.sin (2.0D * meanAnomalyRad));
    while (lambdaE < 0.0D) lambdaE += 360.0D;
    while (lambdaE > 360.0D) lambdaE -= 360.0D;

  }  // end calculate ()



  /**
   * Earth's distance and longitude are already set in calculate(), so there is nothing to do here.
   */
  protected void calculateOrbitParams ()
  {
  }  // end calculateOrbitParams ()


  /**
   * Nothing to compute for Earth.
   */
  protected void calculateEarthParams ()
  {
  }  // end calculateEarthParams ()


  /**
   * Computes Earth's vernal equinox longitude.
   *
   * @return Earth vernal equinox longitude (deg)
   */
  public double getVernalEquinox ()
  {
    // Drifts by -0.000046 deg per day, e.g. delta2000 = 10000 gives -0.46 deg.
    return (-0.000046D) * getDelta2000 ();
  }  // end getVernalEquinox ()


  /**
   * Returns Earth's orbital longitude at perihelion in degrees.
   *
   * @param  withVernalEquinox  If set true, the vernal equinox longitude
   *                            is added to the result.
   * @return Longitude at perihelion in degrees
   */
  public double getHeliocentricLongitudeAtPerihelion (boolean withVernalEquinox)
  {
    // Without the equinox term the value is 282.9317 deg at delta2000 = 0 and grows 0.000047076
    // deg per day.
    if (withVernalEquinox)
      return 282.9317D + (0.000047076D * delta2000) + getVernalEquinox ();
    else
      return 282.9317D + (0.000047076D * delta2000);
  }  // end getHeliocentricLongitudeAtPerihelion ()


  /**
   * Gets Earth's heliocentric longitude.
   *
   * @return Heliocentric longitude in decimal degrees
   */
  public double getHeliocentricLongitude ()
  {
    return lambdaE;
  }  // end getHeliocentricLongitude ()


  /**
   * Earth always has heliocentric latitude of 0.
   *
   * @return Heliocentric latitude in decimal degrees (always 0)
   */
  public double getHeliocentricLatitude ()
  {
    return 0.0D;
  }  // end getHeliocentricLatitude ()


  /**
   * Gets Earth's orbital radius.
   *
   * @param units Type of units to return (AU, km, light-seconds,
   *              light-minutes)
   * @return Heliocentric distance in requested units
   * @throws IllegalArgumentException if the units are unknown
   */
  public double getDistanceToSun (int units)
  {

    // Codes are 3 = AU, 4 = km, 2 = light-seconds, 1 = light-minutes. For rE = 1 these give 1,
    // 149597870.691, 499.005 and 8.317.
    if (units == AU)
    {
      return rE;
    }
    else if (units == KM)
    {
      return rE * 1.49597870691E08D;
    }
    else if (units == LIGHT_SECONDS)
    {
      return rE * 499.0047838061357D;
    }
    else if (units == LIGHT_MINUTES)
    {
      return rE * 499.0047838061357D / 60.0D;
    }
    else
    {
      // Any other code fails rather than returning a number in unknown units.
      throw new IllegalArgumentException ("Unknown distance units.");
    }

  }  // end getDistanceToSun ()


  /**
   * Distance from Earth to Earth is always 0.
   *
   * @param units Type of units to return
   * @return Distance to Earth in requested units (always 0)
   */
  public double getEarthDistance (int units)
  {
    return 0.0D;
  }  // end getEarthDistance ()


  /**
   * Returns the sub-Earth point, which for Earth is always (0, 0).
   *
   * @param  how Planetocentric orientation
   * @return Point (0, 0)
   */
  public Point2D.Double getSubEarthPoint (int how)
  {
    // A new point is returned on each call, so callers can change it freely.
    return new Point2D.Double (0.0D, 0.0D);
  }  // end getSubEarthPoint ()


  /**
   * Returns the Earth angle at the given point, which for Earth is
   * always (0, 0).
   *
   * @param lon Planetocentric longitude in degrees
   * @param lat Planetocentric latitude in degrees
   * @return Point (0, 0)
   */
  public Point2D.Double getEarthAngleAt (double lon, double lat)
  {
    return new Point2D.Double (0.0D, 0.0D);
  }  // end getEarthAngleAt ()


  /**
   * Not supported for Earth; always returns 0.
   *
   * @param lon Longitude in decimal degrees
   * @param timeType Type of time requested
   * @return Always 0
   */
  public double getTimeHours (double lon, int timeType)
  {
    return 0.0D;
  }  // end getTimeHours ()


  /**
   * Not supported for Earth; always returns an empty string.
   *
   * @param lon Longitude in decimal degrees
   * @param timeType Type of time requested
   * @param appendSuffix Ignored
   * @return Empty string
   */
  public String getTimeString (double lon, int timeType, boolean appendSuffix)
  {
    return "";
  }  // end getTimeString ()


  /**
   * Returns Earth time in hh:mm format (24 hour).
   *
   * @param getLocal If set true, returns time in local timezone.  If set
   *                 false, returns UTC.
   * @return Time in hh:mm format followed by the time zone name
   */
  public String getTimeStringMinutes (boolean getLocal)
  {
    String timeZoneName;

    // date and calendar are shared instance fields, so calls on one instance must not overlap.
    date.setTime (unixMillis);
    calendar.setTime (date);

    if (getLocal)
    {
      // Setting the zone keeps the instant from unixMillis; the fields read below follow this
      // zone.
      calendar.setTimeZone (localZone);
      // Picks the daylight-saving short name when the instant falls in daylight time.
      timeZoneName = localZone.getDisplayName (
          localZone.inDaylightTime (date), TimeZone.SHORT);
    }
    else
    {
      calendar.setTimeZone (utcZone);
      timeZoneName = "UTC";
    }

    // Decimal hours, e.g. 13:30:36.000 gives 13 + 0.5 + 0.01 = 13.51.
    double hours = calendar.get (Calendar.HOUR_OF_DAY)
                 + (calendar.get (Calendar.MINUTE) / 60.0D)
                 + (calendar.get (Calendar.SECOND) / 3600.0D)
                 + ((calendar.get (Calendar.MILLISECOND) / 3600.0D) / 1000.0D);

    // This 2, versus 3 in getTimeStringSeconds, is the only difference between the two methods.
    return TimeFormat.format24Hours (hours, 2, null, timeZoneName);

  }  // end getTimeStringMinutes ()


  /**
   * Returns Earth time in hh:mm:ss format.
   *
   * @param getLocal If set true, returns time in local timezone.  If set
   *                 false, returns UTC.
   * @return Time in hh:mm:ss format followed by the time zone name
   */
  public String getTimeStringSeconds (boolean getLocal)
  {
    String timeZoneName;

    // Same shared date and calendar as getTimeStringMinutes; the same no-overlap rule applies.
    date.setTime (unixMillis);
    calendar.setTime (date);

    if (getLocal)
    {
      calendar.setTimeZone (localZone);
      timeZoneName = localZone.getDisplayName (
          localZone.inDaylightTime (date), TimeZone.SHORT);
    }
    else
    {
      calendar.setTimeZone (utcZone);
      timeZoneName = "UTC";
    }

    double hours = calendar.get (Calendar.HOUR_OF_DAY)
                 + (calendar.get (Calendar.MINUTE) / 60.0D)
                 + (calendar.get (Calendar.SECOND) / 3600.0D)
                 + ((calendar.get (Calendar.MILLISECOND) / 3600.0D) / 1000.0D);

    return TimeFormat.format24Hours (hours, 3, null, timeZoneName);

  }  // end getTimeStringSeconds ()


  /**
   * Returns Earth local date in yyyy-mm-dd format.  If asDOY is
   * set true, date is returned in yyyy-ddd format.
   *
   * @param getLocal If set true, returns date in local timezone.  If set
   *                 false, returns UTC.
   * @param asDOY If set true, return DOY instead of yyyy-mm-dd
   * @return Date in yyyy-mm-dd or yyyy-ddd format (depending on asDOY)
   */
  public String getDateString (boolean getLocal, boolean asDOY)
  {
    date.setTime (unixMillis);
    calendar.setTime (date);

    // The zone must be set before any get(), or YEAR and the day fields come out in the previous
    // zone.
    if (getLocal)
      calendar.setTimeZone (localZone);
    else
      calendar.setTimeZone (utcZone);

    // DAY_OF_YEAR runs from 1, so the output ranges from year-001 to year-366.
    if (asDOY)
      return new StringBuffer ()
             .append (calendar.get (Calendar.YEAR))
             .append ("-")
             .append (FORMAT_30.format (calendar.get (Calendar.DAY_OF_YEAR)))
             .toString ();
    else
      return new StringBuffer ()
             .append (calendar.get (Calendar.YEAR))
             .append ("-")
             .append (FORMAT_20.format (calendar.get (Calendar.MONTH) + 1))
             .append ("-")
             .append (FORMAT_20.format (calendar.get (Calendar.DATE)))
             .toString ();

  }  // end getDateString ()


  /**
   * There are no missions for Earth.
   *
   * @param  landerID Lander or rover ID
   * @return Never returns
   * @throws IllegalArgumentException always
   */
  public MissionTime getMissionTime (String landerID)
  {
    // Earth has no landers, so any ID, including null, is rejected.
    throw new IllegalArgumentException ("No missions for EarthTime.");

  }  // end getMissionTime ()


}  // end class EarthTime
