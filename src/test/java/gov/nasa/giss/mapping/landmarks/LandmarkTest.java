/*
 * Exercises Landmark: building one from an XML entry element whose child elements carry name,
 * code, position, type and notes text, turning type text into a type constant and a display
 * colour, wrapping longitude, rejecting a missing or unparsable position, telling listeners only
 * of real changes, and ordering by type then name. The entry and at helpers build the elements
 * every test hands to the Landmark constructor. The listener test also drives a Satellite through
 * the same listener interface, using the Probe subclass from SatelliteListTest.
 */
package gov.nasa.giss.mapping.landmarks;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdom.Element;
import org.junit.Test;

public class LandmarkTest {

  /** An entry element from name/text pairs. */
  static Element entry(String... kv) {
    Element e = new Element("entry");
    // Reads the arguments as alternating child name and text, so it needs an even count; each pair
    // becomes one child element, in order.
    for (int i = 0; i < kv.length; i += 2) e.addContent(new Element(kv[i]).setText(kv[i + 1]));
    return e;
  }

  static Landmark at(String type) {
    // Fixes a valid position so that only the type text varies between calls.
    return new Landmark(entry("longitude", "10", "latitude", "5", "type", type));
  }

  @Test
  public void readsAnEntryFromXml() {
    Landmark lm = new Landmark(entry("name", "Gale", "code", "MSL", "longitude", "222.56",
        "latitude", "-4.59", "type", "active lander", "notes", "rover"));
    assertEquals("Gale", lm.getName());
    assertEquals("MSL", lm.getCode());
    assertEquals(222.56, lm.getLongitude(), 0.0);
    assertEquals(-4.59, lm.getLatitude(), 0.0);
    assertEquals(Landmark.ACTIVE, lm.getType());
    assertEquals(Color.cyan, lm.getColor());
    assertFalse(lm.isMarked());
  }

  @Test
  public void typeTextGivesTypeAndColour() {
    // Each row holds type text, expected type constant and expected colour; "moon" shows that text
    // matching no known type falls back to UNKNOWN and white, while the longer texts containing
    // "lander" still get their own types.
    Object[][] cases = {
      {"active lander", Landmark.ACTIVE, Color.cyan},
      {"planned lander", Landmark.PLANNED, Color.white},
      {"crash site", Landmark.CRASHSITE, Color.red},
      {"lander", Landmark.LANDER, Color.green},
      {"surface feature", Landmark.FEATURE, Color.yellow},
      {"region", Landmark.REGION, Color.yellow},
      {"moon", Landmark.UNKNOWN, Color.white},
    };
    for (Object[] c : cases) {
      Landmark lm = at((String) c[0]);
      assertEquals(c[0].toString(), c[1], lm.getType());
      assertEquals(c[0].toString(), c[2], lm.getColor());
    }
  }

  @Test
  public void longitudeIsNormalisedAndDefaultsApply() {
    // Pairs of input and expected longitude, wrapped into [0, 360): -450 plus 720 is 270, 725
    // minus 720 is 5, and 360 itself becomes 0.
    double[][] cases = {{-90, 270}, {360, 0}, {725, 5}, {-450, 270}, {359.5, 359.5}};
    for (double[] c : cases) {
      Landmark lm = new Landmark(entry("longitude", "" + c[0], "latitude", "1"));
      assertEquals("lon " + c[0], c[1], lm.getLongitude(), 1e-9);
      // These entries have no code, name or type, so each gets the defaults checked here.
      assertEquals("XXX", lm.getCode());
      assertEquals("Unnamed site", lm.getName());
      assertEquals(Landmark.UNKNOWN, lm.getType());
    }
  }

  @Test
  public void missingOrBadPositionIsRejected() {
    // Each entry lacks a longitude or a latitude, or has one whose text is not a number, empty
    // text included.
    Element[] bad = {
      entry("latitude", "1"),
      entry("longitude", "1"),
      entry("longitude", "east", "latitude", "1"),
      entry("longitude", "1", "latitude", ""),
      entry("name", "nowhere"),
    };
    for (Element e : bad) {
      try {
        new Landmark(e);
        fail("accepted " + e.getChildren());
      } catch (IllegalArgumentException expected) {
      }
    }
  }

  @Test
  public void listenersHearEachRealChangeOnce() {
    final List<LandmarkEvent> heard = new ArrayList<LandmarkEvent>();
    LandmarkListener l = new LandmarkListener() {
      public void landmarkChanged(LandmarkEvent e) { heard.add(e); }
    };
    Landmark lm = at("lander");
    lm.addLandmarkListener(l);

    // The landmark starts unmarked and, as a lander, green, so setting those same values fires
    // nothing.
    lm.setMarked(false);
    lm.setColor(Color.green);
    assertEquals(0, heard.size());

    lm.setMarked(true);
    assertEquals(1, heard.size());
    assertSame(lm, heard.get(0).getSource());
    assertTrue(lm.isMarked());
    // The repeated true fires nothing; the colour change gives the second event.
    lm.setMarked(true);
    lm.setColor(Color.blue);
    assertEquals(2, heard.size());
    assertEquals(Color.blue, lm.getColor());

    // Once removed, the listener hears no further changes.
    lm.removeLandmarkListener(l);
    lm.setMarked(false);
    assertEquals(2, heard.size());

    // Satellite shares the listener and event types.
    Satellite sat = new SatelliteListTest.Probe("ODY", "Mars Odyssey");
    // Of these three calls exactly one counts as a change, bringing the total to three; the
    // repeated setMarked(true) is not one.
    sat.addLandmarkListener(l);
    sat.setColor(Color.green);
    sat.setMarked(true);
    sat.setMarked(true);
    assertEquals(3, heard.size());
    assertSame(sat, heard.get(2).getSource());
  }

  @Test
  public void compareToOrdersByTypeThenName() {
    // The expected order is LANDER, then the two FEATUREs by name (Beta before Zeta, though their
    // codes sort the other way), then REGION.
    Landmark[] lms = {
      new Landmark(Landmark.REGION, 0, 0, "R", "Alpha"),
      new Landmark(Landmark.FEATURE, 0, 0, "F2", "Zeta"),
      new Landmark(Landmark.LANDER, 0, 0, "L", "Omega"),
      new Landmark(Landmark.FEATURE, 0, 0, "F1", "Beta"),
    };
    List<Landmark> sorted = new ArrayList<Landmark>(Arrays.asList(lms));
    Collections.sort(sorted, new Comparator<Landmark>() {
      public int compare(Landmark a, Landmark b) { return a.compareTo(b); }
    });
    assertEquals(Arrays.asList(lms[2], lms[3], lms[1], lms[0]), sorted);
    // Same type and name give 0 despite a different position and code, so compareTo looks at
    // neither.
    assertEquals(0, lms[0].compareTo(new Landmark(Landmark.REGION, 9, 9, "X", "Alpha")));
  }
}
