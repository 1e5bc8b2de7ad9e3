/*
 * Checks SatelliteList look-ups over Probe, a minimal Satellite subclass whose update moves its
 * longitude one degree east. findByName returns the first satellite in insertion order whose name
 * occurs within the given text; findByCode needs the exact code, case included.
 */
package gov.nasa.giss.mapping.landmarks;

import static org.junit.Assert.*;

import org.junit.Test;

public class SatelliteListTest {

  /** The Satellite subclass a library caller supplies. */
  static class Probe extends Satellite {
    Probe(String code, String name) {
      super(MANMADE, 0.0, 0.0, 400.0, code, name);
    }
    public void update() {
      setLongitude(getLongitude() + 1.0);
    }
  }

  @Test
  public void findsByNameInTextAndByCode() {
    SatelliteList list = new SatelliteList();
    Probe ody = new Probe("ODY", "Mars Odyssey");
    Probe mro = new Probe("MRO", "Reconnaissance Orbiter");
    Probe odyB = new Probe("ODB", "Odyssey");
    list.add(ody);
    list.add(mro);
    list.add(odyB);
    assertEquals(3, list.count());
    assertSame(mro, list.get(1));

    assertSame(ody, list.findByName("Mars Odyssey orbit"));
    // First match in insertion order wins.
    assertSame(ody, list.findByName("Odyssey and Mars Odyssey"));
    // Only the shorter name fits inside this text, so the later entry is returned.
    assertSame(odyB, list.findByName("Odyssey"));
    assertNull(list.findByName("Mars Express"));

    assertSame(mro, list.findByCode("MRO"));
    assertNull(list.findByCode("mro"));
    assertNull(list.findByCode("MR"));
  }
}
