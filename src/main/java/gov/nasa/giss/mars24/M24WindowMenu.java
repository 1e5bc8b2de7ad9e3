package gov.nasa.giss.mars24;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Window menu: one check item per window, the main window and the four help documents.
 * A check shows that its window is showing.
 */

public class M24WindowMenu
		extends M24AbstractMenu {

	/** Item names: "main" for the main window, otherwise the help ids of M24HelpFrame. */
	private static final String[] IDS = { "main", "guide", "notes", "faq", "algorithm" };

	public M24WindowMenu(JFrame f) {
		super(f, "Window");

		for (int i = 0; i < IDS.length; i++) {
			final String id = IDS[i];
			add(makeCheckBoxItemFromProperties(id, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					show(id);
				}
			}));
			if (i == 0) addSeparator();
		}

		addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				update();
			}
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
		});
	}

	/**
	 * Shows and raises a window. A help window is found or made by M24HelpFrame, which in the
	 * applet context hands the document to the browser and returns no frame.
	 */
	private void show(String id) {
		JFrame f = id.equals("main") ? M24Globals.getMainFrame() : M24HelpFrame.findFrame(id);
		if (f != null) {
			f.setState(Frame.NORMAL);
			f.setVisible(true);
			f.toFront();
		}
		update();
	}

	/**
	 * Sets each item's check from whether its window is showing.
	 */
	public void update() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < IDS.length; i++) {
			Frame f = M24Globals.getMainFrame();
			if (i > 0) {
				f = null;
				for (int j = 0; j < frames.length; j++)
					if ((frames[j] instanceof M24HelpFrame) && IDS[i].equals(frames[j].getName()))
						f = frames[j];
			}
			JMenuItem mi = getItemByName(IDS[i]);
			mi.setSelected((f != null) && f.isShowing());
		}
	}
}
