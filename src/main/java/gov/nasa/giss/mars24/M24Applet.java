package gov.nasa.giss.mars24;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;


/**
 * The applet start: records the browser's AppletContext and opens the main window in a
 * window of its own. Settings are the defaults; no file is read or written.
 */

public class M24Applet
		extends JApplet {

	public void init() {
		M24Globals.setApplicationContext(false);
		M24Globals.setAppletContext(getAppletContext());
		M24Globals.setSettings(new M24Preferences(false));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				M24MainFrame.open();
			}
		});
	}
}
