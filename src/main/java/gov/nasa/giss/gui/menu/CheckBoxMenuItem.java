package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
   A JRadioButtonMenuItem that is drawn with the checkbox icon. Use
   the static createItem() method to get the menu item.
*/
public class CheckBoxMenuItem extends JRadioButtonMenuItem
{

   protected static final String RADIO_ICON_KEY = "RadioButtonMenuItem.checkIcon";
   protected static final String CHECK_ICON_KEY = "CheckBoxMenuItem.checkIcon";

   /**
    * Captured once at class load, so createItem always restores these values, even after a later
    * look-and-feel change.
    */
   protected static final Object RADIO_ICON = UIManager.get(RADIO_ICON_KEY);
   protected static final Object CHECK_ICON = UIManager.get(CHECK_ICON_KEY);

//-------------------------------------------------------------------------------------------
   /**
      Creates an item with a checkbox, with the given Action instance (which may be null).
      @param text The label for the menu item
      @param a The action to attach to the menu item or null if none is desired
   */
   public static CheckBoxMenuItem createItem(String text, Action a)
   {
      // The look and feel reads this key while the constructor installs the item's UI. The check
      // icon is therefore swapped in only around construction and put back afterwards. The
      // constructor must stay between the two puts.
      UIManager.put(RADIO_ICON_KEY, CHECK_ICON);
      CheckBoxMenuItem mi = new CheckBoxMenuItem(text);
      if (a != null)
         mi.setAction(a);
      UIManager.put(RADIO_ICON_KEY, RADIO_ICON);
      return(mi);
   }
//-------------------------------------------------------------------------------------------
   private CheckBoxMenuItem(String text)
   {
      super(text);
   }
//-------------------------------------------------------------------------------------------
   /**
      {@inheritDoc}
   */
   public void setAction(Action a)
   {
      // super.setAction replaces text and accelerator with the action's values. They are saved
      // first so an unnamed action keeps the label, and an accelerator the action lacks survives.
      String s = getText();
      KeyStroke ks = getAccelerator();

      super.setAction(a);

      if (a != null) {
         String aname = (String) a.getValue(Action.NAME);
         if ((aname == null) || (aname.length() < 1))
            setText(s);
      }
      if ((getAccelerator() == null) && (ks != null))
        setAccelerator(ks);
   }
//-------------------------------------------------------------------------------------------
}
