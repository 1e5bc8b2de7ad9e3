package gov.nasa.giss.mars24;

import gov.nasa.giss.gui.GuiUtilities;

import java.applet.AppletContext;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * The program's shared state, set by the start (M24Application or M24Applet) before any
 * window is built.
 */

public class M24Globals {

	private static boolean applicationContext = false;
	private static AppletContext appletContext = null;
	private static M24Preferences settings = null;
	private static JFrame mainFrame = null;

	private M24Globals() {}

	/** True when started as an application, false in the applet context (the default). */
	public static boolean isApplicationContext() {
		return applicationContext;
	}

	public static boolean isAppletContext() {
		return !applicationContext;
	}

	public static void setApplicationContext(boolean b) {
		applicationContext = b;
	}

	/** The applet's context, or null in the application. */
	public static AppletContext getAppletContext() {
		return appletContext;
	}

	public static void setAppletContext(AppletContext ac) {
		appletContext = ac;
	}

	/** The one settings object of the program. */
	public static M24Preferences getSettings() {
		return settings;
	}

	public static void setSettings(M24Preferences p) {
		settings = p;
	}

	/** The main window (the clock and the map), which the Window menu shows. */
	public static JFrame getMainFrame() {
		return mainFrame;
	}

	public static void setMainFrame(JFrame f) {
		mainFrame = f;
	}

	public static boolean isMacintosh() {
		return GuiUtilities.isMacintosh();
	}

	/** The main screen's bounds less task bars and the like, or null with no screen. */
	public static Rectangle getMainScreenBounds() {
		if (GraphicsEnvironment.isHeadless()) return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}
}
