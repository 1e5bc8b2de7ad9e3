// STAND-IN: not a real browser. It takes the host's part for running M24Applet here (tests):
// it is the applet's AppletStub and AppletContext, and it records the showDocument calls
// instead of showing anything. Everything else does nothing or returns null.
package gov.nasa.giss.mars24;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class StandInAppletContext implements AppletContext, AppletStub {

	/** Each showDocument call as "target url" (target "_self" when none was given). */
	public final List<String> shown = new ArrayList<String>();

	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shown.add(target + " " + url); }

	public AppletContext getAppletContext() { return this; }
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public String getParameter(String name) { return null; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(new ArrayList<Applet>()); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return new ArrayList<String>().iterator(); }
}
