package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Verifies an integer value and reports back focus loss if the field content is
 * not a positive integer value. Related input field to check must be a
 * JTextField (as this is the normal entry field for numerical values).
 */
public class PositiveIntegerVerifier extends InputVerifier {

	@Override
	public boolean verify(final JComponent input) {
		try {
			if (!(input instanceof JTextField)) {
				return false;
			}
			JTextField tf = (JTextField) input;
			// Unlike the double check, empty text, padding spaces or values beyond int range throw
			// here and fail. Zero passes.
			int intval = Integer.parseInt(tf.getText());
			if (intval >= 0) {
				return true;
			}
			return false;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
