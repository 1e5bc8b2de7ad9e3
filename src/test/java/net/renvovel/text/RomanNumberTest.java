/*
 * Tests RomanNumber conversion in both directions, its equality and hashing, and its rejection of
 * malformed numerals and out-of-range values.
 */
package net.renvovel.text;

import static org.junit.Assert.*;

import org.junit.Test;

public class RomanNumberTest {

    @Test
    public void everyValueSurvivesTheRoundTrip() {
        assertEquals("MCMXCIV", new RomanNumber(1994).toString());
        // Each value from MIN_VALUE to MAX_VALUE goes int to numeral to int and must come back
        // unchanged.
        for (int i = RomanNumber.MIN_VALUE; i <= RomanNumber.MAX_VALUE; i++) {
            assertEquals(i, new RomanNumber(new RomanNumber(i).romanValue()).intValue());
        }
        assertEquals(31, RomanNumber.parseInt("XXXI"));
    }

    @Test
    public void equalityAndHashing() {
        assertFalse(new RomanNumber(5).equals(null));
        assertFalse(new RomanNumber(5).equals("V"));
        // A number built from 5 and one parsed from "V" must be equal with equal hashes, or the
        // set lookup fails.
        assertTrue(new java.util.HashSet<Object>(java.util.Arrays.asList(new RomanNumber(5))).contains(new RomanNumber("V")));
    }

    @Test
    public void badInputIsRejected() {
        // Each string breaks the form parseInt accepts: a symbol repeated too often, a subtractive
        // pair followed by its smaller symbol, lowercase letters or a digit.
        for (String s : new String[] {"IIII", "VV", "IVI", "MMMM", "xiv", "X1"}) {
            try {
                RomanNumber.parseInt(s);
                fail(s);
            } catch (NumberFormatException expected) {
            }
        }
        // The constructor refuses zero and 4000 with IllegalArgumentException.
        for (int v : new int[] {0, 4000}) {
            try {
                new RomanNumber(v);
                fail("" + v);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
