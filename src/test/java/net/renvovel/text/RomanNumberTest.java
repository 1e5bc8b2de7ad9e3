package net.renvovel.text;

import static org.junit.Assert.*;

import org.junit.Test;

public class RomanNumberTest {

    @Test
    public void everyValueSurvivesTheRoundTrip() {
        assertEquals("MCMXCIV", new RomanNumber(1994).toString());
        for (int i = RomanNumber.MIN_VALUE; i <= RomanNumber.MAX_VALUE; i++) {
            assertEquals(i, new RomanNumber(new RomanNumber(i).romanValue()).intValue());
        }
        assertEquals(31, RomanNumber.parseInt("XXXI"));
    }

    @Test
    public void badInputIsRejected() {
        for (String s : new String[] {"IIII", "VV", "IVI", "MMMM", "xiv", "X1"}) {
            try {
                RomanNumber.parseInt(s);
                fail(s);
            } catch (NumberFormatException expected) {
            }
        }
        for (int v : new int[] {0, 4000}) {
            try {
                new RomanNumber(v);
                fail("" + v);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
