/*
 * Checks MarsTime against fixed reference values: sol date, mean solar time at longitude 0, solar
 * longitude, equation of time, subsolar point and Sun distance at one instant, mission sol times
 * at another, distance units, a leap second and heliocentric latitude. The sub-Earth test compares
 * the arc between the sub-Earth and subsolar points with the phase angle found from the Sun, Mars
 * and Earth distances, using EarthTime for Earth's.
 */
package gov.nasa.giss.time;

import static gov.nasa.giss.time.AbstractPlanetTime.*;
import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import org.junit.Test;

public class MarsTimeTest
{
  /** 2000-01-06 00:00:00 UTC, Allison and McEwen's worked example. */
  private static final long EXAMPLE = 947116800000L;

  /** Pathfinder landing, 1997-07-04 16:56:55 UTC. */
  private static final long MPF_LANDING = 868035415000L;

  @Test
  public void paperExampleAfterSetTime ()
  {
    // Values read at another instant must not survive setTime.
    MarsTime m = new MarsTime (MPF_LANDING);
    // Reading the sub-Earth point before setTime lets the last assertion catch a value left over
    // from this first instant.
    m.getSubEarthPoint (PLANETOCENTRIC);
    m.setTime (EXAMPLE);

    assertEquals (44795.9998, m.getSolDate (), 1e-4);
    assertEquals ("23:59:39 MTC", m.getTimeString (0.0, MEAN_SOLAR_TIME, true));
    assertEquals (277.187, m.getSolarLongitude (), 0.002);
    assertEquals (-5.1876, m.eotDegrees, 1e-3);
    Point2D.Double pg = m.getSubsolarPoint (PLANETOGRAPHIC);
    assertEquals (174.727, pg.x, 1e-3);
    assertEquals (-25.228, pg.y, 1e-3);
    Point2D.Double pc = m.getSubsolarPoint (PLANETOCENTRIC);
    // The planetocentric longitude here is the negative of the planetographic one, and the
    // latitude differs slightly, -24.980 against -25.228.
    assertEquals (-174.727, pc.x, 1e-3);
    assertEquals (-24.980, pc.y, 1e-3);
    assertEquals (1.39358, m.getDistanceToSun (AU), 1e-5);
    assertEquals (new MarsTime (EXAMPLE).getSubEarthPoint (PLANETOGRAPHIC),
                  m.getSubEarthPoint (PLANETOGRAPHIC));
  }

  @Test
  public void missionTimes ()
  {
    MarsTime m = new MarsTime (MPF_LANDING);
    assertEquals ("02:57:43", m.getTimeString (33.52, TRUE_SOLAR_TIME, false));
    assertEquals ("Sol 1 02:57:43", m.getMissionTime ("MPF").toString ());
    for (String id : new String[] { "MERA", "MERB", "BEA" })
      assertTrue (id, m.getMissionTime (id).isEmpty ());
    for (String id : new String[] { null, "XYZ" })
    {
      try
      {
        m.getMissionTime (id);
        fail (id);
      }
      catch (IllegalArgumentException expected) {}
    }
  }

  @Test
  public void codesLeapSecondsAndLatitude ()
  {
    MarsTime m = new MarsTime (EXAMPLE);
    double au = m.getDistanceToSun (AU);
    // Each unit is the AU value times a fixed factor: kilometres, light-seconds, and light-seconds
    // over 60 for light-minutes.
    assertEquals (au * 1.49597870691e8, m.getDistanceToSun (KM), 1e-3);
    assertEquals (au * 499.00478, m.getDistanceToSun (LIGHT_SECONDS), 1e-3);
    assertEquals (au * 499.00478 / 60.0, m.getDistanceToSun (LIGHT_MINUTES), 1e-4);
    try
    {
      // 5 is not a distance unit, and below, 3 is not a time type.
      m.getEarthDistance (5);
      fail ("unit 5");
    }
    catch (IllegalArgumentException expected) {}
    try
    {
      m.getTimeHours (0.0, 3);
      fail ("time type 3");
    }
    catch (IllegalArgumentException expected) {}

    // 2017-01-01 00:00:00 UTC: one second passes, TT gains two.
    double step = new MarsTime (1483228800000L).getDelta2000 ()
                - new MarsTime (1483228799000L).getDelta2000 ();
    // The step is in days, so times 86400 gives seconds: 2 for one second of UTC across the leap
    // second.
    assertEquals (2.0, step * 86400.0, 1e-4);

    // 2024-01-01 00:00 TT (69.184 s before 00:00 UTC)
    assertEquals (-0.8984, new MarsTime (1704067130816L).getHeliocentricLatitude (), 5e-4);
  }

  @Test
  public void subEarthPointMatchesPhaseAngle ()
  {
    // 2000-01-06 and the 2003-08-28 opposition
    for (long t : new long[] { EXAMPLE, 1062093060000L })
    {
      MarsTime m = new MarsTime (t);
      double r = m.getDistanceToSun (AU);
      double d = m.getEarthDistance (AU);
      double rE = new EarthTime (t).getDistanceToSun (AU);
      // Law of cosines in the Sun, Mars and Earth triangle: r and rE are the Sun distances of Mars
      // and Earth, d the Mars to Earth distance, and the angle at Mars is the phase angle.
      double phase = Math.toDegrees (Math.acos ((r * r + d * d - rE * rE) / (2.0 * r * d)));

      Point2D.Double e = m.getSubEarthPoint (PLANETOCENTRIC);
      Point2D.Double s = m.getSubsolarPoint (PLANETOCENTRIC);
      // Great-circle angle between the sub-Earth and subsolar points by the spherical law of
      // cosines; it must match the phase angle within 0.3 degrees.
      double arc = Math.toDegrees (Math.acos (
          Math.sin (Math.toRadians (e.y)) * Math.sin (Math.toRadians (s.y))
        + Math.cos (Math.toRadians (e.y)) * Math.cos (Math.toRadians (s.y))
          * Math.cos (Math.toRadians (e.x - s.x))));
      assertEquals (phase, arc, 0.3);
      // Earth is at the zenith (90) from the sub-Earth point and at the nadir (-90) from its
      // antipode, longitude plus 180 and latitude negated.
      assertEquals (90.0, m.getEarthAngleAt (e.x, e.y).y, 1e-6);
      assertEquals (-90.0, m.getEarthAngleAt (e.x + 180.0, -e.y).y, 1e-6);
    }
    // On 2000-01-06 Earth stands 31 deg west of the Sun in Mars' sky, so it culminates in the
    // morning: about 09:45 true solar time at the sub-Earth point.
    MarsTime m = new MarsTime (EXAMPLE);
    double lon = m.getSubEarthPoint (PLANETOGRAPHIC).x;
    assertEquals (9.74, m.getTimeHours (lon, TRUE_SOLAR_TIME), 0.05);
  }
}
