package gov.nasa.giss.gui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import javax.swing.SwingUtilities;

/**
   Static helpers for Swing components.
*/
public class GuiUtilities
{

//-------------------------------------------------------------------------------------------
   /**
      True when the window holding this component (or the component itself, when it is a
      window) is the focused window. A null component gives false.
   */
   public static boolean isFocusedWindow(Component c)
   {
      if (c == null) return false;
      Window w = (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
      return (w != null)
         && (w == KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
   }
//-------------------------------------------------------------------------------------------
   /**
      True when running on Mac OS.
   */
   public static boolean isMacintosh()
   {
      return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
   }
}
