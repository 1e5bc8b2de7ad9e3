package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PositiveDoubleVerifier extends InputVerifier {
    public boolean verify(JComponent input) {

	if (input instanceof JTextField) {
	    JTextField tf = (JTextField)input;
	    // An empty field passes; otherwise the text must parse as a double of zero or more.
	    if (tf.getText().length() == 0)
		return true;    // ok.
	    try {
		double dval = Double.parseDouble(tf.getText());
		return (dval >= 0.0);
	    }
	    catch (Exception ignore) {
		return false;
	    }
	}
	// Components other than text fields always fail.
	return false;
    }
}
