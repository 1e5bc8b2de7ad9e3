package gov.nasa.giss.mapping;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DayNightMapTest {

  // 360 by 180 pixels: one pixel per degree, x = east longitude + 180, y = 90 - latitude.
  static Color at(BufferedImage img, double lonE, double lat) {
    int x = (int) Math.min(359, Math.round(lonE + 180.0));
    int y = (int) Math.min(179, Math.round(90.0 - lat));
    return new Color(img.getRGB(x, y));
  }

  /** The plain background darkened by the given opacity (0-255). */
  static void assertShade(String what, int opacity, Color c) {
    double keep = 1.0 - opacity / 255.0;
    assertEquals(what, 255 * keep, c.getRed(), 2.0);
    assertEquals(what, 250 * keep, c.getGreen(), 2.0);
    assertEquals(what, 250 * keep, c.getBlue(), 2.0);
  }

  @Test
  public void litAtSubsolarPointDarkAtAntipode() {
    DayNightMap map = new DayNightMap(null, 360, 180);
    map.setSubsolarPoint(90.0, 20.0);
    map.setDarkness(200);
    assertEquals(200, map.getDarkness());
    BufferedImage img = map.getMap();
    assertEquals(360, img.getWidth());
    assertEquals(180, img.getHeight());

    assertShade("subsolar", 0, at(img, 90, 20));
    assertShade("antipode", 200, at(img, -90, -20));
    assertShade("north pole in summer", 0, at(img, -90, 89.5));
    assertShade("south pole in winter", 200, at(img, 90, -89.5));
    // About 84 degrees from the sun (cosine 0.1, half of the fully lit 0.2), about half shade.
    int r = at(img, 6, 0).getRed();
    assertTrue("twilight " + r, r > 120 && r < 190);

    // A new darkness or subsolar point is drawn at the next getMap.
    map.setDarkness(0.5);
    assertEquals(127, map.getDarkness());
    assertShade("antipode", 127, at(map.getMap(), -90, -20));
    map.setSubsolarPoint(-90.0, -20.0);
    img = map.getMap();
    assertShade("new subsolar", 0, at(img, -90, -20));
    assertShade("new antipode", 127, at(img, 90, 20));
  }

  @Test
  public void rejectsDarknessOutOfRange() {
    DayNightMap map = new DayNightMap(null, 40, 20);
    Runnable[] bad = {
      () -> map.setDarkness(-1), () -> map.setDarkness(256),
      () -> map.setDarkness(-0.01), () -> map.setDarkness(1.01),
    };
    for (Runnable r : bad) {
      try {
        r.run();
        fail("accepted");
      } catch (IllegalArgumentException expected) {
      }
    }
    assertEquals(153, map.getDarkness());
  }
}
