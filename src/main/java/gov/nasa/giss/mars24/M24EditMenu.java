package gov.nasa.giss.mars24;

import javax.swing.JFrame;

/**
 * Edit menu: Cut, Copy, Paste and Select All act on the focused component of the window.
 */

public class M24EditMenu
		extends M24AbstractMenu {

	public M24EditMenu(JFrame f) {
		super(f, "Edit");
		add(makeFocusedItemFromProperties("cut-to-clipboard", "Cut"));
		add(makeFocusedItemFromProperties("copy-to-clipboard", "Copy"));
		add(makeFocusedItemFromProperties("paste-from-clipboard", "Paste"));
		addSeparator();
		add(makeFocusedItemFromProperties("select-all", "SelectAll"));
	}
}
