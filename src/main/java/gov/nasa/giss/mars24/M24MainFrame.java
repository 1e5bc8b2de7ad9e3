package gov.nasa.giss.mars24;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import gov.nasa.giss.mapping.landmarks.LandmarkList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The main window: the menubar and a content panel that holds the clock and the map.
 */

public class M24MainFrame
		extends JFrame {

	/** Holds the window's contents (BorderLayout). */
	protected JPanel contentPanel;
	private M24ClockPanel clockPanel;
	private M24MapPanel mapPanel;

	public M24MainFrame() {
		super("Mars Clock");
		setName("main");
		setJMenuBar(new M24Menubar(this));

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setPreferredSize(new Dimension(720, 560));
		getContentPane().add(contentPanel);
		LandmarkList landmarks = readLandmarks();
		mapPanel = new M24MapPanel(landmarks);
		clockPanel = new M24ClockPanel(landmarks, mapPanel);
		contentPanel.add(clockPanel, BorderLayout.NORTH);
		contentPanel.add(mapPanel, BorderLayout.CENTER);

		// Closing the main window quits the program.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				M24Globals.getSettings().setLastFrameClosed("main");
				M24FileMenu.quit();
			}
		});

		pack();
	}

	public M24ClockPanel getClockPanel() {
		return clockPanel;
	}

	public M24MapPanel getMapPanel() {
		return mapPanel;
	}

	/** The landmarks file, resources/landmarks.xml beside this class. */
	private static LandmarkList readLandmarks() {
		try {
			return new LandmarkList(M24MainFrame.class.getResourceAsStream("resources/landmarks.xml"));
		} catch (Exception exc) {
			throw new IllegalStateException("Cannot read the landmarks resource: " + exc);
		}
	}

	/**
	 * Builds the main window, records it in M24Globals and shows it. Both starts call this
	 * once the context and the settings are set.
	 */
	public static M24MainFrame open() {
		M24MainFrame f = new M24MainFrame();
		M24Globals.setMainFrame(f);
		f.setLocationByPlatform(true);
		f.setVisible(true);
		return f;
	}
}
