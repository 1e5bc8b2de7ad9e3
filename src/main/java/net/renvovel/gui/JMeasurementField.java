package net.renvovel.gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * A field designed for one-off or small numbers of dimensional values with
 * user-specified units. The value text field is checked by a
 * PositiveDoubleVerifier, and an action event is fired when the field loses
 * focus, when enter is pressed in it, or when the units selection changes.
 */
public class JMeasurementField extends JPanel implements SwingConstants, ActionListener, FocusListener, ItemListener {

  /**
   * Listeners are kept here, separate from the panel's own listener lists. Only fireAction
   * notifies them.
   */
  private EventListenerList listenerList = new EventListenerList();

  private JTextField valueTF;
  private JComboBox unitsCB;
  private int hAlignment = LEFT;
  private int vAlignment = TOP;

  /**
   * Creates a JMeasurementField with an empty value and no units.
   */
  public JMeasurementField() {
    this(new JTextField(), new JComboBox());
  }

  /**
   * Creates a JMeasurementField with the given value and the given units.
   * 
   * @param value
   *            the string double representation
   * @param unitsArray
   *            the array of possible units for the combobox
   */
  public JMeasurementField(final String value, final String[] unitsArray) {
    this(new JTextField(value), new JComboBox(unitsArray));
  }

  /**
   * Creates a JMeasurementField with the given value and field size in columns
   * and the given units.
   * 
   * @param value
   *            the string double representation
   * @param columns
   *            the number of columns of the value field
   * @param unitsArray
   *            the array of possible units for the combobox
   */
  public JMeasurementField(String value, int columns, String[] unitsArray) {
    this(new JTextField(value, columns), new JComboBox(unitsArray));
  }

  /**
   * Creates a JMeasurementField from the given value field and units combobox.
   * 
   * @param tf
   *            the value field
   * @param cb
   *            the units combobox
   */
  public JMeasurementField(JTextField tf, JComboBox cb) {
    // The box layout places the field, a 2 pixel strut, the combobox and then glue. The glue takes
    // any leftover width, so the pair stays at the left.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    valueTF = tf;
    unitsCB = cb;
    // The verifier is installed on whatever field is passed in, and replaces any verifier it
    // already had.
    valueTF.setInputVerifier(new PositiveDoubleVerifier());
    valueTF.addActionListener(this);
    valueTF.addFocusListener(this);
    unitsCB.addItemListener(this);
    // fix the value field at its preferred size so the box layout does not
    // stretch or shrink it
    valueTF.setMinimumSize(valueTF.getPreferredSize());
    valueTF.setMaximumSize(valueTF.getPreferredSize());
    // Both children are centered vertically so that they line up in the horizontal box.
    valueTF.setAlignmentY(0.5f);
    unitsCB.setAlignmentY(0.5f);
    add(valueTF);
    add(Box.createHorizontalStrut(2));
    add(unitsCB);
    add(Box.createHorizontalGlue());
  }

  /**
   * Returns whether this measurement value is enabled.
   * 
   * @return true if this value and its components are enabled
   */
  public boolean isEnabled() {
    return super.isEnabled();
  }

  /**
   * Sets whether this value is enabled.
   * 
   * @param enabled
   *            true to enable and false to disable
   */
  public void setEnabled(boolean enabled) {
    // Swing does not pass the enabled state on to child components, so both children are set
    // explicitly.
    super.setEnabled(enabled);
    valueTF.setEnabled(enabled);
    unitsCB.setEnabled(enabled);
  }

  /**
   * Returns the text contained in the value field. The caller is responsible
   * for parsing the value into the correct datatype.
   * 
   * @return the text of the value field
   */
  public String getValue() {
    return valueTF.getText();
  }

  /**
   * Sets the text the value field is to display.
   * 
   * @param value
   *            the number this field is to contain
   */
  public void setValue(String value) {
    valueTF.setText(value);
  }

  /**
   * Queries the font of the value field. The font used for other stuff is
   * queried from the superclass JPanel.
   * 
   * @return the font of the value field
   */
  public Font getValueFont() {
    return valueTF.getFont();
  }

  /**
   * Sets the font of the value field.
   * 
   * @param font
   *            the new font for the value field
   */
  public void setValueFont(Font font) {
    valueTF.setFont(font);
  }

  /**
   * Returns the number of units. This equals the number of choices available in
   * the combobox.
   * 
   * @return the number of choices in the unit combo box
   */
  public int getUnitsCount() {
    return unitsCB.getItemCount();
  }

  /**
   * Returns the selected units index. This index corresponds to the index of
   * the combobox's list of choices.
   * 
   * @return the selected unit's index
   */
  public int getUnitsIndex() {
    return unitsCB.getSelectedIndex();
  }

  /**
   * Returns the selected units in String form.
   * 
   * @return the selected units in text form
   */
  public String getUnits() {
    // This returns null when nothing is selected. It throws ClassCastException if the selected
    // item is not a String, which can happen when the combobox was passed in with other item
    // types.
    return (String) unitsCB.getSelectedItem();
  }

  /**
   * Sets the selected units of this field. This calls JComboBox.setSelectedItem().
   * 
   * @param units
   *            the value to display as selected units
   */
  public void setUnits(String units) {
    unitsCB.setSelectedItem(units);
  }

  /**
   * Adds the given value to the list of choices in the units combobox.
   * 
   * @param units
   *            the value to add as options in the units combo box
   */
  public void addUnits(String units) {
    unitsCB.addItem(units);
  }

  /**
   * Inserts the given value to the list of choices in the units combobox.
   * 
   * @param units
   *            the value to insert
   * @param index
   *            the location to add it at
   */
  public void insertUnitsAt(String units, int index) {
    unitsCB.insertItemAt(units, index);
  }

  /**
   * Queries the font the units combobox uses. The font used for other stuff is
   * queried from the superclass JPanel.
   * 
   * @return the units font
   */
  public Font getUnitsFont() {
    return unitsCB.getFont();
  }

  /**
   * Sets the font for the units combobox.
   * 
   * @param font
   *            the desired font
   */
  public void setUnitsFont(Font font) {
    unitsCB.setFont(font);
  }

  /**
   * Adds an action listener to this object. The listener will recieve an event
   * whenever the value field loses focus, when the user hits enter while focus
   * is in the field, or when the selection state of the units combobox changes.
   * 
   * @param l
   *            the action listener
   */
  public synchronized void addActionListener(ActionListener l) {
    listenerList.add(ActionListener.class, l);
  }

  /**
   * Removes the specified acton listener.
   * 
   * @param l
   *            the action listener
   */
  public synchronized void removeActionListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }
  
  /**
   * Triggers an action event as if we had a text field and fired it like any
   * other.
   */
  public void fireAction() {
    ActionEvent e = new ActionEvent(this, 0, null);
    // A fresh event with id 0 and a null command string is sent to each listener registered at the
    // time of this call.
    EventListener[] listeners = listenerList.getListeners(ActionListener.class);
    for (int i = 0; i < listeners.length; i++) {
      ((ActionListener) listeners[i]).actionPerformed(e);
    }
  }

  //--------------------------------------------------
  // Forward actions of the value field, focus loss of the value field and
  // selection changes of the units combobox as our own action.
  public void actionPerformed(ActionEvent e) {
    // Pressing enter fires once here, and leaving the field later fires again through focusLost.
    fireAction();
  }

  public void focusGained(FocusEvent event) {

  }

  public void focusLost(FocusEvent e) {
    // This fires on every focus loss, even when the text has not changed.
    fireAction();
  }

  public void itemStateChanged(ItemEvent e) {
    // JComboBox sends one item event for the deselection and one for the selection, so a change of
    // units usually fires two actions.
    fireAction();
  }

}
