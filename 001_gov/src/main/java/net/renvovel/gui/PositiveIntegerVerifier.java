package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PositiveIntegerVerifier extends InputVerifier {
    public boolean verify(JComponent input) {

	if (input instanceof JTextField) {
	    JTextField tf = (JTextField)input;
	    // An empty field fails here, since parseInt rejects it; zero passes.
	    try {
		int intval = Integer.parseInt(tf.getText());
		return (intval >= 0);
	    }
	    catch (Exception ignore) {
	    }
	}
	return false;
    }
}
