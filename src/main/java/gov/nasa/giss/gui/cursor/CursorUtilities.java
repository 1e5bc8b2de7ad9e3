package gov.nasa.giss.gui.cursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
   This class contains a suite of utility methods for setting the cursor appearance.
   Custom cursors are created lazily from image resources on first use.
*/
public final class CursorUtilities
{

   private static final String HELP_32     = "help_32.png";
   private static final String ZOOMIN_32   = "zoomin_32.png";
   private static final String ZOOMOUT_32  = "zoomout_32.png";
   private static final String NOZOOM_32   = "nozoom_32.png";

   private static final String HELP_16    = "help_16.png";
   private static final String ZOOMIN_16  = "zoomin_16.png";
   private static final String ZOOMOUT_16 = "zoomout_16.png";
   private static final String NOZOOM_16  = "nozoom_16.png";

   private static final String HELP_NAME    = "help";
   private static final String ZOOMIN_NAME  = "zoom-in";
   private static final String ZOOMOUT_NAME = "zoom-out";
   private static final String NOZOOM_NAME  = "no-zoom";

   /**
    * Queried once at class load. A platform whose best cursor is narrower than 24 pixels gets the
    * 16-pixel images, and any other gets the 32-pixel ones. For example, a best size of 16x16
    * picks help_16.png and 32x32 picks help_32.png.
    */
   private static final Dimension BEST_SIZE = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);

   /**
    * Each cursor is built on its first request and then reused. A field still null after a failed
    * load is tried again on the next call.
    */
   private static Cursor helpCursor;
   private static Cursor zoomInCursor;
   private static Cursor zoomOutCursor;
   private static Cursor noZoomCursor;

//-------------------------------------------------------------------------------------------
   private CursorUtilities()
   {
   }
//-------------------------------------------------------------------------------------------
   /**
      Resets the cursor to the default arrow.
   */
   public static void setDefaultCursor(Component c)
   {
      c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
//-------------------------------------------------------------------------------------------
   /**
      Sets the cursor to be a crosshair.
   */
   public static void setCrosshairCursor(Component c)
   {
      c.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
   }
//-------------------------------------------------------------------------------------------
   /**
      Sets the cursor to be the wait icon.
   */
   public static void setWaitCursor(Component c)
   {
      c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   }
//-------------------------------------------------------------------------------------------
   /**
      Sets the cursor to be the help icon.
   */
   public static void setHelpCursor(Component c)
   {
      // getResource resolves the file name relative to this class's package, so the images must
      // sit beside this class on the classpath.
      if (helpCursor == null)
         try {
            String fname = (BEST_SIZE.width < 24) ? HELP_16 : HELP_32;
            // The hotspot is fixed at (2, 2) image pixels whichever image size was chosen.
            helpCursor = Toolkit.getDefaultToolkit().createCustomCursor(
               new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
               new Point(2, 2), HELP_NAME);
         } catch(Exception exc) {
            // on error the cursor stays unset and the component inherits its parent's cursor
         }
      c.setCursor(helpCursor);
   }
//-------------------------------------------------------------------------------------------
   /**
      Sets the cursor to be a zoom-in icon.
   */
   public static void setZoomInCursor(Component c)
   {
      if (zoomInCursor == null)
         try {
            String fname = (BEST_SIZE.width < 24) ? ZOOMIN_16 : ZOOMIN_32;
            zoomInCursor = Toolkit.getDefaultToolkit().createCustomCursor(
               new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
               new Point(2, 2), ZOOMIN_NAME);
         } catch (Exception exc) {
            // on error the cursor stays unset and the component inherits its parent's cursor
         }
      c.setCursor(zoomInCursor);
   }
//-------------------------------------------------------------------------------------------
   /**
      Sets the cursor to be a zoom-out icon.
   */
   public static void setZoomOutCursor(Component c)
   {
      if (zoomOutCursor == null)
         try {
            String fname = (BEST_SIZE.width < 24) ? ZOOMOUT_16 : ZOOMOUT_32;
            zoomOutCursor = Toolkit.getDefaultToolkit().createCustomCursor(
               new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
               new Point(2, 2), ZOOMOUT_NAME);
         } catch (Exception exc) {
            // on error the cursor stays unset and the component inherits its parent's cursor
         }
      c.setCursor(zoomOutCursor);
   }
//-------------------------------------------------------------------------------------------
   /**
      Sets the cursor to be crossed out icon.
   */
   public static void setNoZoomCursor(Component c)
   {
      if (noZoomCursor == null)
         try {
            String fname = (BEST_SIZE.width < 24) ? NOZOOM_16 : NOZOOM_32;
            noZoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(
               new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
               new Point(2, 2), NOZOOM_NAME);
         } catch (Exception exc) {
            // on error the cursor stays unset and the component inherits its parent's cursor
         }
      c.setCursor(noZoomCursor);
   }
//-------------------------------------------------------------------------------------------
}
