/*
 * Checks EarthTime's UTC time and date strings, in calendar and day-of-year form, its distance
 * from the Sun and its heliocentric longitude, and that asking it for a mission time throws
 * IllegalArgumentException.
 */
package gov.nasa.giss.time;

import static gov.nasa.giss.time.AbstractPlanetTime.AU;
import static org.junit.Assert.*;

import org.junit.Test;

public class EarthTimeTest
{
  @Test
  public void dateAndTimeStrings ()
  {
    EarthTime e = new EarthTime (1688045436000L);
    assertEquals ("13:30 UTC", e.getTimeStringMinutes (false));
    assertEquals ("13:30:36 UTC", e.getTimeStringSeconds (false));
    assertEquals ("2023-06-29", e.getDateString (false, false));
    // The second flag switches to year and day-of-year form.
    assertEquals ("2023-180", e.getDateString (false, true));
    // 00:01:01 must not lose a second to floating error.
    e.setTime (61000L);
    assertEquals ("00:01:01 UTC", e.getTimeStringSeconds (false));
  }

  @Test
  public void orbitAndMissions ()
  {
    EarthTime e = new EarthTime (947116800000L);
    assertEquals (0.9833, e.getDistanceToSun (AU), 1e-4);
    assertEquals (104.975, e.getHeliocentricLongitude (), 1e-3);
    try
    {
      e.getMissionTime ("MPF");
      fail ();
    }
    catch (IllegalArgumentException expected) {}
  }
}
