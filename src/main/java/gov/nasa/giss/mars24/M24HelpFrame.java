/*
 * Shows the program's help pages as HTML, with one Swing window per help document, and opens
 * outside web links in a system browser. findFrame first offers the page to the applet context
 * when one exists; otherwise it builds a frame or reuses one from a static cache. hyperlinkUpdate
 * sends each clicked link to the same pane, to another help frame through findFrame, or to
 * displayURL. The window listener and setVisible record each frame's visibility and the last frame
 * closed in the shared preferences. A static initializer probes the host once for browser command
 * templates, which displayURL later tries in order.
 */
package gov.nasa.giss.mars24;

import java.applet.AppletContext;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class M24HelpFrame
	extends JFrame
	implements HyperlinkListener {

	/**
	 * Maps a help document ID such as "faq" to its frame. findFrame fills it and nothing here
	 * removes entries, so a hidden frame is reused.
	 */
	private static Hashtable framesHash = new Hashtable(3);
	/**
	 * Command templates with a {0} slot for the URL, in the order displayURL tries them. It is
	 * null when no command was found or when running as an applet.
	 */
	private static String[] browserExecs = null;
	/**
	 * Loaded by the first constructor call and shared by all frames.
	 */
	private static M24Preferences prefs;

	private String fname;

	static {
		// Runs once at class load, so the browser probe is done before any displayURL call.
		findBrowserCommands();
	}

	/**
	 * Returns null when the applet context took the page or when building the frame failed, so
	 * callers must handle null.
	 */
	public static M24HelpFrame findFrame(String which) {
		AppletContext ac = M24Globals.getAppletContext();
		if (ac != null) {
			try {
				// On success the applet path ends here; any exception falls through to the local
				// frame path.
				ac.showDocument(new URL("http://help.example/resources/help/"+which+".html"), "m24help");
				return null;
			} catch (Exception exc) {}
		}

		M24HelpFrame f = (M24HelpFrame) framesHash.get(which);
		if (f != null) return f;

		// Only four IDs are accepted. Because this check comes after the cache lookup, an ID that
		// is already cached never reaches it.
		if ( !which.equals("guide") && !which.equals("notes") &&
					 !which.equals("faq") && !which.equals("algorithm"))
			throw new IllegalArgumentException("Unrecognized help doc '"+which+"'");

		try {
			f = new M24HelpFrame(which);
			framesHash.put(which, f);
			return f;
		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}

	/**
	 * Private, so frames come only through findFrame and its cache.
	 */
	private M24HelpFrame(String fn) throws IOException {
		if (fn == null)
			throw new IllegalArgumentException("Null passed for help file ID.");

		if (prefs == null)
			prefs = M24Globals.getSettings();

		fname = fn;
		setName(fname);

		// Any ID other than the three named here gets the user's guide title; through findFrame
		// that can only be "guide".
		if (fname.equals("notes"))
			setTitle("Mars24 - Notes about Mars Time");
			else if (fname.equals("faq"))
			setTitle("Mars24 - Frequently Asked Questions");
			else if (fname.equals("algorithm"))
			setTitle("Mars24 - Algorithm and Worked Examples");
			else setTitle("Mars24 - User's Guide");


		setResizable(true);
		// Hiding instead of disposing keeps the cached frame usable for the next findFrame call.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setJMenuBar(new M24Menubar(this));

		// The HTML is loaded from the class path relative to this class's package; for example,
		// "faq" reads resources/help/faq.html.
		final JEditorPane jep = new JEditorPane(getClass().getResource("resources/help/"+fname+".html"));
		jep.setEditable(false);
		jep.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		jep.addHyperlinkListener(this);

		final JScrollPane sp = new JScrollPane(jep);
		if ( M24Globals.isMacintosh()) {
			sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		}

		// Example: a 1280x800 screen gives a preferred size 540 wide and 720 tall. With no screen
		// bounds, a fixed 400x460 is used.
		final Rectangle rr = M24Globals.getMainScreenBounds();
		if (rr == null) {
			sp.setPreferredSize(new Dimension(400, 460));
			sp.setMinimumSize(new Dimension(400, 300));
		} else {
			sp.setPreferredSize(new Dimension(Math.min(rr.width, 540),
											  rr.height-80));
			sp.setMinimumSize(new Dimension(Math.min(rr.width-80, 400),
											  300));
		}

		sp.setMinimumSize(sp.getPreferredSize());
		sp.setBorder(null);
		getContentPane().add(sp);

		pack();

		// Keeps the Window menu current and writes each activation or close to the preference key
		// help_<id>Visible. The notes and faq branches build the same keys as the general branch.
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				((M24WindowMenu) ((M24Menubar) getJMenuBar()).getMenu("Window")).update();
				if (fname.equals("notes"))
					prefs.setBoolean("help_notesVisible", true);
				else if (fname.equals("faq"))
					prefs.setBoolean("help_faqVisible", true);
				else prefs.setBoolean("help_" + fname + "Visible", true);
			}

			public void windowClosing(WindowEvent e) {
				if (fname.equals("notes")) {
					prefs.setBoolean("help_notesVisible", false);
					prefs.setLastFrameClosed("notes");
				}
				else if (fname.equals("faq")) {
					prefs.setBoolean("help_faqVisible", false);
					prefs.setLastFrameClosed("faq");
				}
				else {
					prefs.setBoolean("help_" + fname + "Visible", false);
					prefs.setLastFrameClosed(fname);
				}
			}

		});

	}

	/**
	 * Only activated clicks do anything. Other event types return at once, and links that target
	 * HTML frames are ignored.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;

		JEditorPane pane= (JEditorPane) e.getSource();
		if (e instanceof HTMLFrameHyperlinkEvent)
			return;

		try {
			String s = e.getURL().toString();
			// In application mode, external pages open in a system browser; otherwise they go to
			// the applet context's named window.
			if (s.startsWith("http://")) {
				if (M24Globals.isApplicationContext())
					displayURL(e.getURL());
				else M24Globals.getAppletContext().showDocument(e.getURL(), "m24help");
			} else if (s.startsWith("jar:file:")) {
				int slash = s.lastIndexOf("/");

				if (slash > -1) {
					// Compares the text after the last slash with this frame's ID. For example,
					// ".../faq.html#q3" matches in the faq frame, so only the pane is updated.
					if (s.regionMatches(slash+1, fname, 0, fname.length()))
						pane.setPage(e.getURL());
					else {
						// The ID is the text between the last slash and the next dot, for example
						// "notes" from ".../notes.html". An unknown ID makes findFrame throw, and
						// the catch below prints the trace.
						int dot = s.indexOf(".", slash);
						String ofname = s.substring(slash+1, dot);
						JFrame f = findFrame(ofname);
						f.setState(Frame.NORMAL);
						f.toFront();
						f.setVisible(true);
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}


	}

	/**
	 * Overridden so that showing or hiding from code updates the same preference keys as the
	 * window listener. Hiding also records this frame as the last one closed.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);

		if (fname.equals("notes")) {
			prefs.setBoolean("help_notesVisible", b);
			if (b == false)
				prefs.setLastFrameClosed("notes");
		}
		else if (fname.equals("faq")) {
			prefs.setBoolean("help_faqVisible", b);
			if (b == false) prefs.setLastFrameClosed("faq");
		}
		else {
			prefs.setBoolean("help_" + fname + "Visible", b);
			if (b == false) prefs.setLastFrameClosed(fname);
		}
	}

	/**
	 * On Windows this is the only template. displayURL recognizes it by equality so it can swap an
	 * HTML address for a shortcut file.
	 */
	private static final String WINDOWS_DLL = "rundll32 url.dll,FileProtocolHandler {0}";

	/**
	 * Keeps each candidate program only if "which" finds it with exit code 0. On Windows no probe
	 * runs.
	 */
	private static void findBrowserCommands() {
		browserExecs = null;

		if (M24Globals.isAppletContext()) return;

		Process p;

		if (System.getProperty("os.name").startsWith("Windows")) {
			browserExecs =
					new String[] { WINDOWS_DLL};
		} else if (M24Globals.isMacintosh()) {
			Vector browsers = new Vector();
			try {
				p = Runtime.getRuntime().exec("which open");
				if (p.waitFor() == 0)
					browsers.add("/usr/bin/open {0}");
			} catch (IOException exc) {
			} catch (InterruptedException exc) {
			}
			if (browsers.size() == 0)
				browserExecs = null;
			else {
				browserExecs = (String[]) browsers.toArray(new String[0]);
			}
		} else {

			Vector browsers = new Vector();

			// When a program supports it, a remote-open variant is listed before the plain launch,
			// so an instance that is already running is tried first.
			try {
				p = Runtime.getRuntime().exec("which firebird");
				if (p.waitFor() == 0) {
					browsers.add("firebird -remote openURL({0})");
					browsers.add("firebird {0}");
				}
			} catch (Exception exc) {
			}

			try {
				p = Runtime.getRuntime().exec("which mozilla");
				if (p.waitFor() == 0) {
					browsers.add("mozilla -remote openURL({0})");
					browsers.add("mozilla {0}");
				}
			} catch (Exception exc) {
			}

			try {
				p = Runtime.getRuntime().exec("which opera");
				if (p.waitFor() == 0) {
					browsers.add("opera -remote openURL({0})");
					browsers.add("opera {0}");
				}
			} catch (Exception exc) {
			}

			try {
				p = Runtime.getRuntime().exec("which galeon");
				if (p.waitFor() == 0)
					browsers.add("galeon {0}");
			} catch (Exception exc) {
			}

			try {
				p = Runtime.getRuntime().exec("which konqueror");
				if (p.waitFor() == 0)
					browsers.add("konqueror {0}");
			} catch (Exception exc) {
			}

			try {
				p = Runtime.getRuntime().exec("which netscape");
				if (p.waitFor() == 0) {
					browsers.add("netscape -remote openURL({0})");
					browsers.add("netscape {0}");
				}
			} catch (Exception exc) {
			}

			// The terminal text browser is added only when both it and the terminal emulator are
			// found.
			try {
				p = Runtime.getRuntime().exec("which xterm");
				if (p.waitFor() == 0) {
					p = Runtime.getRuntime().exec("which lynx");
					if (p.waitFor() == 0)
						browsers.add("xterm -e lynx {0}");
				}
			} catch (Exception exc) {
			}

			if (browsers.size() == 0)
				browserExecs = null;
			else {
				browserExecs = (String[]) browsers.toArray(new String[0]);
			}

		}
	}

	/**
	 * Display a URL in a web browser on the user's system.
	 */
	public static void displayURL(URL url)
			throws IOException {

		// If no browser commands are defined, and we're on a Mac,
		// then assume we have an OS/X-like Java version and rely
		// on reflection to call openURL().

		if ((browserExecs == null) || (browserExecs.length == 0)) {
			// With no command templates only the Mac path can go on; any other platform gets an
			// IOException.
			if (M24Globals.isMacintosh()) {
				boolean success = false;

				// Load NSWorkspace from /System/Library/Java if it is
				// there, otherwise from the default class path.

				try {
					Class nSWorkspace;
					// The workspace class is looked up by reflection, so this compiles and runs
					// where the class is absent. Any failure leaves success false, which leads to
					// the next route.
					if (new File("/System/Library/Java/com/apple/cocoa/application/NSWorkspace.class").exists()) {
						ClassLoader classLoader =
								new URLClassLoader(new URL[] {new File("/System/Library/Java").toURL()});
						nSWorkspace = Class.forName(
								"com.apple.cocoa.application.NSWorkspace", true, classLoader);
					} else {
						nSWorkspace = Class.forName(
								"com.apple.cocoa.application.NSWorkspace");
					}
					// execute NSWorkspace.sharedWorkspace
					Method sharedWorkspace = nSWorkspace.getMethod("sharedWorkspace");
					Object workspace = sharedWorkspace.invoke(null);
					// execute NSWorkspace.sharedWorkspace.openURL(url);
					Method openURL = nSWorkspace.getMethod("openURL",
							Class.forName("java.net.URL"));
					success = ((Boolean) openURL.invoke(workspace, url)).booleanValue();
				} catch (Exception exc) {}

				// Fall back to MRJFileUtils.
				if (!success) {
					// A second reflective route takes the URL as a string. If it fails, the
					// message is printed and an IOException is thrown.
					try {
						Class mrjFileUtils = Class.forName("com.apple.mrj.MRJFileUtils");
						Method openURL = mrjFileUtils.getMethod("openURL",
								Class.forName("java.lang.String"));
						openURL.invoke(null, url.toString());
					} catch (Exception exc) {
						System.err.println(exc.getMessage());
						throw new IOException("Browser launch failed.");
					}
				}
			} else {
				throw new IOException("Browser exec command not defined.");
			}
			return;
		}

		String command = null;
		boolean found = false;
		Process p;

		/*
		 * Try each browser command in turn until one exits with a zero value.
		 */

		try {
			// Stops at the first command whose process has exited with 0 after the wait.
			for (int i = 0; (i < browserExecs.length) && !found; i++) {
				try {
					// Fills {0} with the URL, then splits the full command on spaces to build the
					// argument array.
					command = MessageFormat.format(browserExecs[i], url.toString());

					StringTokenizer t = new StringTokenizer(command, " ");
					int tcount = t.countTokens();
					String[] args = new String[tcount];
					for (int j = 0; j < tcount; j++)
						args[j] = t.nextToken();

					// For the Windows template the tokens are rundll32,
					// url.dll,FileProtocolHandler and the URL, so index 2 is the URL. An HTML
					// target is written into a temporary .url shortcut file, and that file's path
					// replaces the URL.
					if (browserExecs[i].equals(WINDOWS_DLL) && (args[2].toLowerCase().endsWith("html") ||
															args[2].toLowerCase().endsWith("htm"))) {
						File sc = File.createTempFile("OpenInBrowser", ".url");

						sc = sc.getCanonicalFile();
						// The shortcut is deleted when the JVM exits, not right after launch, so
						// the browser has time to read it.
						sc.deleteOnExit();

						PrintWriter pw = new PrintWriter(new FileWriter(sc));
						pw.println("[InternetShortcut]");
						pw.println("URL=" + args[2]);
						pw.close();

						args[2] = sc.getCanonicalPath();
					}
					// Running the array form avoids splitting the already tokenized command a
					// second time.
					p = Runtime.getRuntime().exec(args);

					// Wait two seconds before checking the exit value.
					for (int j = 0; j < 2; j++) {
						try {
							// Two one-second sleeps give the launched process time to either exit
							// or keep running.
							Thread.currentThread().sleep(1000);
						} catch (Exception exc) {}
					}
					// exitValue throws while the process is still running: the browser is up, and
					// the outer catch ends the search.
					if (p.exitValue() == 0) found = true;
				} catch (IllegalThreadStateException exc) {
					// Rethrown so the outer catch ends the loop and the method returns normally.
					throw exc;
				} catch (Exception exc) {
					System.err.println("Warning: " + exc.getMessage());
				}
			}
			// Reached only when every template either failed to start or exited with a nonzero
			// code.
			if (!found)
				throw new IOException("Browser launch failed");
		} catch (IllegalThreadStateException exc) {}
	}
}
