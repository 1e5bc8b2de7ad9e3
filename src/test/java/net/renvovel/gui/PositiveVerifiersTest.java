/*
 * Checks that both verifiers accept zero and positive numbers, reject negatives, non-numbers and
 * components that are not text fields, and differ on empty text.
 */
package net.renvovel.gui;

import static org.junit.Assert.*;

import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class PositiveVerifiersTest {

    private static boolean ok(InputVerifier v, String text) {
        return v.verify(new JTextField(text));
    }

    @Test
    public void onlyNonNegativeNumbersPass() {
        InputVerifier d = new PositiveDoubleVerifier();
        // Empty text passes the double verifier but fails the integer one.
        assertTrue(ok(d, "2.5") && ok(d, "0") && ok(d, ""));
        assertFalse(ok(d, "-0.1") || ok(d, "abc") || ok(d, "NaN") || d.verify(new JLabel("1")));

        InputVerifier i = new PositiveIntegerVerifier();
        assertTrue(ok(i, "42") && ok(i, "0"));
        assertFalse(ok(i, "-3") || ok(i, "1.5") || ok(i, "") || i.verify(new JLabel("1")));
    }
}
