package gov.nasa.giss.time;

/**
 * Formats times of day.
 */
public class TimeFormat
{

  /**
   * Formats hours as a 24-hour clock time, truncating to the last field
   * shown, e.g. 13.51 hours gives "13:30" or "13:30:36".
   *
   * @param hours  Time in hours; wrapped into [0, 24)
   * @param fields 2 for "HH:MM", 3 for "HH:MM:SS"
   * @param buffer Buffer to append to, or null for a new one
   * @param suffix Text to follow after one space, or null for none
   * @return The buffer's whole content
   * @throws IllegalArgumentException if fields is neither 2 nor 3
   */
  public static String format24Hours (double hours, int fields,
                                      StringBuffer buffer, String suffix)
  {
    if (fields != 2 && fields != 3)
      throw new IllegalArgumentException ("Unknown field count " + fields);

    // Round to milliseconds first, so that floating error cannot drop a second (00:01:01 stays
    // 00:01:01), then truncate.
    long secs = Math.floorMod (Math.round (hours * 3600000.0D), 86400000L) / 1000L;

    StringBuffer sb = (buffer == null) ? new StringBuffer () : buffer;
    sb.append (AbstractPlanetTime.FORMAT_20.format (secs / 3600L))
      .append (":")
      .append (AbstractPlanetTime.FORMAT_20.format ((secs / 60L) % 60L));
    if (fields == 3)
      sb.append (":").append (AbstractPlanetTime.FORMAT_20.format (secs % 60L));
    if (suffix != null)
      sb.append (" ").append (suffix);

    return sb.toString ();

  }  // end format24Hours ()


}  // end class TimeFormat
