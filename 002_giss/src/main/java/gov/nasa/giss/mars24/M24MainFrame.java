package gov.nasa.giss.mars24;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The main window: the menubar and a content panel that holds the clock and the map.
 */

public class M24MainFrame
		extends JFrame {

	/** Holds the window's contents (BorderLayout). */
	protected JPanel contentPanel;

	public M24MainFrame() {
		super("Mars Clock");
		setName("main");
		setJMenuBar(new M24Menubar(this));

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setPreferredSize(new Dimension(720, 420));
		getContentPane().add(contentPanel);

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

	public JPanel getContentPanel() {
		return contentPanel;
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
