package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Verifies a double value and reports back focus loss if the field content is
 * not a positive double value. Related input field to check must be a
 * JTextField (as this is the normal entry field for numerical values).
 */
public class PositiveDoubleVerifier extends InputVerifier {

	@Override
	public boolean verify(final JComponent input) {
		if (!(input instanceof JTextField)) {
			return false;
		}
		try {
			JTextField tf = (JTextField) input;
			// Blank text passes, so the field may be left empty.
			if (tf.getText().length() == 0) {
				return true; // skip
			}
			double dval = Double.parseDouble(tf.getText());
			// Zero and "-0" pass, and "NaN" fails this test.
			if (dval >= 0) {
				return true;
			}
			return false;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
