package gov.nasa.giss.mars24;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Set up the application menubar, and provide an accessor method to pull
 * menus out by name.
 */

public class M24Menubar
		extends JMenuBar {

	public M24Menubar(JFrame f) {
		add(new M24FileMenu(f));

		// The Edit menu exists only in the application context.
		if (M24Globals.isApplicationContext())
			add(new M24EditMenu(f));
		add(new M24WindowMenu(f));
	}

	public M24AbstractMenu getMenu(String name) {
		int isize = getMenuCount();
		for (int i = 0; i < isize; i++) {
			// Menus match by component name, ignoring case; null is returned when none match.
			if (getMenu(i).getName().toLowerCase().equals(name.toLowerCase()))
				return (M24AbstractMenu) getMenu(i);
		}
		return null;
	}
}
