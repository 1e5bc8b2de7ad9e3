package gov.nasa.giss.mars24;

import javax.swing.SwingUtilities;


/**
 * The application start: marks the application context, reads the settings from the
 * per-user file and opens the main window and the help windows that were open at the last
 * quit.
 */

public class M24Application {

	private static final String[] HELP_IDS = { "guide", "notes", "faq", "algorithm" };

	public static void main(String[] args) {
		M24Globals.setApplicationContext(true);
		M24Globals.setSettings(new M24Preferences());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				openWindows();
			}
		});
	}

	/**
	 * Opens the main window, then each help window whose help_*Visible setting is true.
	 */
	static void openWindows() {
		M24MainFrame.open();
		M24Preferences prefs = M24Globals.getSettings();
		for (int i = 0; i < HELP_IDS.length; i++) {
			if (prefs.getBoolean("help_" + HELP_IDS[i] + "Visible"))
				M24HelpFrame.findFrame(HELP_IDS[i]).setVisible(true);
		}
	}
}
