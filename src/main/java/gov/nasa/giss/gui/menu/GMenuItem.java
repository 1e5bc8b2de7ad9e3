package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
   A JMenuItem that adds a special behaviour to the setAction() method: it keeps the
   current text when the action has no name, and it preserves keyStrokes.
*/
public class GMenuItem extends JMenuItem
{

//-------------------------------------------------------------------------------------------
   public GMenuItem(Action a)
   {
      super(a);
   }
//-------------------------------------------------------------------------------------------
   public GMenuItem(String text)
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
      // first so an unnamed action keeps the current label, and an accelerator the action does not
      // supply is kept.
      String s = getText();
      KeyStroke ks = getAccelerator();

      super.setAction(a);

      if (a != null) {
         String aname = (String) a.getValue(Action.NAME);
         if ((aname == null) || (aname.length() < 1)) setText(s);
      }
      if ((getAccelerator() == null) && (ks != null)) setAccelerator(ks);
   }
//-------------------------------------------------------------------------------------------
}
