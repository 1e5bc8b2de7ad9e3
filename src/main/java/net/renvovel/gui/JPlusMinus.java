package net.renvovel.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Icon-only button control to do 'increments' and 'decrements' in a (certain)
 * Swing application.
 */
public class JPlusMinus extends JPanel {

	/**
	 * Same values as BoxLayout's axis constants, so they pass straight to the layout, which
	 * rejects any other value.
	 */
	public static final int X_AXIS = BoxLayout.X_AXIS;
	public static final int Y_AXIS = BoxLayout.Y_AXIS;

	/**
	 * Used both as icon IDs and as the ActionEvent id of fired events. Methods taking an icon ID
	 * reject any other value.
	 */
	public static final int PLUS = 2000;
	public static final int MINUS = 2001;

	/**
	 * Shared by all instances and filled once, by the first constructor call.
	 */
	private static ImageIcon plusIcon;
	private static ImageIcon minusIcon;
	private static Insets noMargin;

	private Action plusAction;
	private Action minusAction;

	/**
	 * Per-button settings are kept apart from the actions' actual state, so re-enabling the panel
	 * restores each button as last set.
	 */
	private boolean plusEnabled = true;
	private boolean minusEnabled = true;

	private EventListenerList listenerList = new EventListenerList();

	/**
	 * MinusAction generates MINUS events.
	 */
	static class MinusAction extends AbstractAction {

		final JPlusMinus owner;

		@Override
		public void actionPerformed(final ActionEvent ev) {
			this.owner.fireAction(JPlusMinus.MINUS);
		}

		MinusAction(final JPlusMinus thisOwner) {
			super("Subtract");
			this.owner = thisOwner;
		}
	}

	/**
	 * PlusAction generates PLUS events.
	 */
	static class PlusAction extends AbstractAction {

		final JPlusMinus owner;

		@Override
		public void actionPerformed(final ActionEvent ev) {
			this.owner.fireAction(JPlusMinus.PLUS);
		}

		PlusAction(final JPlusMinus thisOwner) {
			super("Add");
			this.owner = thisOwner;
		}
	}

	/**
	 * Creates default button control with an X axis. Use this constructor if
	 * you do not want any text label between the two given buttons.
	 */
	public JPlusMinus() {
		this(X_AXIS, 2, null);
	}

	/**
	 * Creates button control with an optional X axis text label between the two
	 * given buttons. Use this constructor if you do need a text label (given
	 * in parameter 'text') between the two given buttons. The 'text' parameter
	 * supports only one line of text.
	 * 
	 * @param text
	 *            Text label to place between the two icon-only buttons.
	 */
	public JPlusMinus(final String text) {
		this(X_AXIS, 2, text);
	}

	/**
	 * Creates button control without a text label between the two given
	 * buttons.
	 * 
	 * @param axis
	 *            layout axis (X_AXIS or Y_AXIS).
	 * @param gap
	 *            space between the components.
	 */
	private JPlusMinus(final int axis, final int gap) {
		this(axis, gap, null);
	}

	/**
	 * Creates button control with an optional text label between the two given
	 * buttons. The text label is only shown on the X axis. The 'text'
	 * parameter supports only one line of text.
	 * 
	 * @param axis
	 *            layout axis (X_AXIS or Y_AXIS).
	 * @param gap
	 *            space between the components.
	 * @param text
	 *            Text label to place between the two icon-only buttons.
	 */
	private JPlusMinus(final int axis, final int gap, final String text) {
		super();

		this.setLayout(new BoxLayout(this, axis));

		// Paths resolve relative to this class's package, so the images must sit in a gfx folder
		// beside it on the classpath.
		if (plusIcon == null) {
			plusIcon = new ImageIcon(JPlusMinus.class.getResource(
					"gfx/plusbutton.png"));
			minusIcon = new ImageIcon(JPlusMinus.class.getResource(
					"gfx/minusbutton.png"));
			noMargin = new Insets(0, 0, 0, 0);
		}

		this.plusAction = new JPlusMinus.PlusAction(this);
		this.minusAction = new JPlusMinus.MinusAction(this);

		JButton plusButton = new JButton();

		// setAction copies the action's name and its unset icon onto the button, so the icon and
		// null text must be set after it. The action itself keeps the name "Add".
		plusButton.setAction(this.plusAction);
		plusButton.setIcon(plusIcon);
		plusButton.setText(null);
		plusButton.setRolloverEnabled(true);
		plusButton.setMargin(noMargin);
		plusButton.setBorderPainted(false);
		plusButton.setContentAreaFilled(false);

		JButton minusButton = new JButton();

		minusButton.setAction(this.minusAction);
		minusButton.setIcon(minusIcon);
		minusButton.setText(null);
		minusButton.setRolloverEnabled(true);
		minusButton.setMargin(noMargin);
		minusButton.setBorderPainted(false);
		minusButton.setContentAreaFilled(false);

		// Glue on both ends centres the pair within extra space, and each strut keeps gap pixels
		// between items. Text is only placed on the X axis and is ignored on the Y axis.
		if (axis == Y_AXIS) {
			this.add(Box.createVerticalGlue());
			this.add(plusButton);
			this.add(Box.createVerticalStrut(gap));
			this.add(minusButton);
			this.add(Box.createVerticalGlue());
		} else {
			this.add(Box.createHorizontalGlue());
			this.add(plusButton);
			this.add(Box.createHorizontalStrut(gap));
			if (text != null) {
				this.add(new JLabel(text));
				this.add(Box.createHorizontalStrut(gap));
			}
			this.add(minusButton);
			this.add(Box.createHorizontalGlue());
		}

	}

	/**
	 * Returns enabled state of JPlusMinus component.
	 */
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	/**
	 * Allows enable/disable of both plus and minus icon.
	 */
	@Override
	public void setEnabled(final boolean state) {
		// Disabling forces both actions off but leaves the per-icon flags untouched, so enabling
		// restores each button's own setting.
		super.setEnabled(state);
		if (state) {
			this.plusAction.setEnabled(this.plusEnabled);
			this.minusAction.setEnabled(this.minusEnabled);
		} else {
			this.plusAction.setEnabled(false);
			this.minusAction.setEnabled(false);
		}
	}

	/**
	 * Tells enabled state of the plus or minus icon, where one should use
	 * either PLUS or MINUS integer identifiers from the JPlusMinus class as
	 * input (parameter 'iconID').
	 * 
	 * @param iconID
	 *            JPlusMinus Action ID (either JPlusMinus.PLUS or
	 *            JPlusMinus.MINUS).
	 * @return enabled state of plus or minus icon.
	 */
	public boolean isIconEnabled(final int iconID) {
		if ((iconID != PLUS) && (iconID != MINUS)) {
			throw new IllegalArgumentException("Invalid icon ID.");
		}
		// Returns the stored flag, which can be true while the whole panel is disabled.
		if (iconID == PLUS) {
			return this.plusEnabled;
		} else if (iconID == MINUS) {
			return this.minusEnabled;
		}
		return false;
	}

	/**
	 * Allows button enabled state per plus or minus icon, where one should use
	 * either PLUS or MINUS integer identifiers from the JPlusMinus class as
	 * input (parameter 'iconID').
	 * 
	 * @param iconID
	 *            JPlusMinus Action ID (either JPlusMinus.PLUS or
	 *            JPlusMinus.MINUS).
	 * @param state
	 *            enabled state of component.
	 */
	public void setIconEnabled(final int iconID, final boolean state) {
		if ((iconID != PLUS) && (iconID != MINUS)) {
			throw new IllegalArgumentException("Invalid icon ID.");
		}
		if (iconID == PLUS) {
			this.plusEnabled = state;
			this.plusAction.setEnabled(this.plusEnabled && isEnabled());
		} else if (iconID == MINUS) {
			this.minusEnabled = state;
			this.minusAction.setEnabled(this.minusEnabled && isEnabled());
		}
	}

	/**
	 * Adds listener for public action events, such as PLUS and MINUS.
	 * 
	 * @param listener
	 *            ActionListener implementation.
	 */
	public synchronized void addActionListener(final ActionListener listener) {
		this.listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Removes registered action listener from action listeners list.
	 * 
	 * @param listener
	 *            ActionListener listener implementation to remove.
	 */
	public synchronized void removeActionListener(final ActionListener listener) {
		this.listenerList.remove(ActionListener.class, listener);
	}

	/**
	 * Initializes ActionEvent based on 'iconID' identifier and sends (fires)
	 * the action to any existing ActionListeners.
	 * 
	 * @param iconID
	 *            identifier for dispatched ActionEvent.
	 * @see #addActionListener(ActionListener)
	 */
	private void fireAction(final int iconID) {
		ActionEvent ev = null;
		if (iconID == PLUS) {
			ev = new ActionEvent(this, PLUS, "plus");
		} else if (iconID == MINUS) {
			ev = new ActionEvent(this, MINUS, "minus");
		} else {
			throw new IllegalArgumentException("Invalid icon ID.");
		}
		// getListeners returns a fresh array, so listeners added or removed during dispatch take
		// effect from the next event.
		EventListener[] l = this.listenerList
				.getListeners(ActionListener.class);
		for (int i = 0; i < l.length; i++) {
			((ActionListener) l[i]).actionPerformed(ev);
		}
	}
}
