package gov.nasa.giss.mars24;

import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import javax.swing.JFrame;

/**
 * Base of the program's menus. Their texts and keystrokes come from one bundle,
 * resources/menus.xml beside this class, and each menu belongs to one window.
 */

public abstract class M24AbstractMenu
		extends GMenu {

	private static XmlPropertiesBundle bundle;

	/** The window whose menubar holds this menu. */
	protected JFrame frame;

	/**
	 * @param f The window whose menubar holds this menu.
	 * @param name The menu's name in the bundle, also its component name ("File").
	 */
	protected M24AbstractMenu(JFrame f, String name) {
		super(getBundle(), name);
		frame = f;
	}

	protected static synchronized XmlPropertiesBundle getBundle() {
		if (bundle == null) {
			try {
				bundle = new XmlPropertiesBundle(
						M24AbstractMenu.class.getResourceAsStream("resources/menus.xml"));
			} catch (Exception exc) {
				throw new IllegalStateException("Cannot read the menus resource: " + exc);
			}
		}
		return bundle;
	}
}
