/*
 * Checks LandmarkList against the shipped landmark XML resource and against an inline document
 * with a faulty entry. The first test counts "<entry>" tags in the raw text and expects exactly
 * that many landmarks, each with a distinct code, a known type and in-range coordinates.
 */
package gov.nasa.giss.mapping.landmarks;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.junit.Test;

public class LandmarkListTest {

  static final String FILE = "/gov/nasa/giss/mars24/resources/landmarks.xml";

  @Test
  public void shippedFileLoadsEveryEntry() throws Exception {
    InputStream in = LandmarkListTest.class.getResourceAsStream(FILE);
    // The delimiter "\A" matches only at the start of input, so next() returns the whole stream as
    // one token.
    String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    // Limit -1 keeps trailing empty pieces, so pieces minus one counts the tags; three tags give
    // four pieces.
    int entries = text.split("<entry>", -1).length - 1;

    LandmarkList list = new LandmarkList(new ByteArrayInputStream(text.getBytes("UTF-8")));
    assertTrue(entries > 10);
    assertEquals(entries, list.count());

    Set<String> codes = new HashSet<String>();
    for (int i = 0; i < list.count(); i++) {
      Landmark lm = list.get(i);
      // Set.add returns false on a repeated code, which fails and reports that landmark's name.
      assertTrue(lm.getName(), codes.add(lm.getCode()));
      assertNotEquals(lm.getName(), Landmark.UNKNOWN, lm.getType());
      assertFalse("Unnamed site".equals(lm.getName()));
      assertTrue(lm.getName(), lm.getLongitude() >= 0.0 && lm.getLongitude() < 360.0);
      assertTrue(lm.getName(), Math.abs(lm.getLatitude()) <= 90.0);
    }
    // The landers whose mission clock MarsTime keeps; longitudes are degrees west.
    for (String code : new String[] {"MERA", "MERB", "BEA", "MPF"})
      assertEquals(Landmark.LANDER, list.findByCode(code).getType());
    assertEquals(269.5, list.findByCode("BEA").getLongitude(), 0.5);
    assertEquals(33.2, list.findByCode("MPF").getLongitude(), 0.5);
    // Both lookups must return the same object, not merely equal ones.
    assertSame(list.findByCode("MERA"), list.findByName("the rover Spirit (MER-A) at Gusev"));
  }

  @Test
  public void badEntryInFileIsRejected() throws Exception {
    String xml = "<landmarks><entry><name>A</name><longitude>1</longitude><latitude>2</latitude></entry>"
        + "<entry><name>B</name><latitude>2</latitude></entry></landmarks>";
    try {
      new LandmarkList(new ByteArrayInputStream(xml.getBytes("UTF-8")));
      fail("accepted an entry without longitude");
    } catch (IllegalArgumentException expected) {
    }
  }
}
