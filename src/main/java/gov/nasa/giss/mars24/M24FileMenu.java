package gov.nasa.giss.mars24;

import gov.nasa.giss.gui.filechooser.ExtFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * File menu: Save Map as GIF..., Open Settings..., Save Settings..., Close and Quit.
 */

public class M24FileMenu
		extends M24AbstractMenu {

	public M24FileMenu(JFrame f) {
		super(f, "File");

		add(makeItemFromProperties("SaveMapGIF", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setFileFilter(ExtFileFilter.create(ExtFileFilter.GIF_EXT));
				if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
					saveMap(fc.getSelectedFile());
			}
		}));

		addSeparator();

		add(makeItemFromProperties("OpenSettings", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
					M24Globals.getSettings().read(frame, fc.getSelectedFile());
			}
		}));

		add(makeItemFromProperties("SaveSettings", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
					M24Globals.getSettings().saveSettings(fc.getSelectedFile());
			}
		}));

		addSeparator();

		// Closing goes through the window's own close handling, as its close box does.
		add(makeItemFromProperties("Close", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		}));

		add(makeItemFromProperties("Quit", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				quit();
			}
		}));
	}

	/**
	 * Writes the main window's map to a GIF file; a failure is shown in a dialog.
	 */
	void saveMap(File f) {
		try {
			((M24MainFrame) M24Globals.getMainFrame()).getMapPanel().saveGif(f);
		} catch (IOException exc) {
			JOptionPane.showMessageDialog(frame, exc.toString(), "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Saves the settings and exits; in the applet context, where the browser owns the
	 * program, the main window is closed instead.
	 */
	public static void quit() {
		M24Globals.getSettings().savePrefs();
		if (M24Globals.isApplicationContext())
			System.exit(0);
		else if (M24Globals.getMainFrame() != null)
			M24Globals.getMainFrame().dispose();
	}
}
