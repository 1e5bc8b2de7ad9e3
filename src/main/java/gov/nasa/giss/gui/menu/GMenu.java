package gov.nasa.giss.gui.menu;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

/**
   Creates a single menu.
*/
public class GMenu extends JMenu
{

   /**
    * Set only by the static initializer, when the "mrj.version" property exists. It decides
    * whether keystrokes come from the "mackeystroke" or the "keystroke" attribute.
    */
   protected static boolean isMacOS;

   protected XmlPropertiesBundle menuProperties;

   static {
      try {
         if (System.getProperty("mrj.version") != null)
            isMacOS = true;
      } catch (Exception exc) {
         /* if the property cannot be read, assume this is not Mac OS */
      }
   }

//-------------------------------------------------------------------------------------------
   public GMenu()
   {
      super();
   }
//-------------------------------------------------------------------------------------------
   public GMenu(Action a)
   {
      super(a);
   }
//-------------------------------------------------------------------------------------------
   /**
      @param text The label to be used on the menu
      @param name An internal name to use for the menu
   */
   public GMenu(String text, String name)
   {
      super(text);
      setName(name);
   }
//-------------------------------------------------------------------------------------------
   public GMenu(XmlPropertiesBundle properties)
   {
      super();
      setProperties(properties);
   }
//-------------------------------------------------------------------------------------------
   /**
      @param properties An xml properties bundle that builds approriate documentation for the menu items
      @param name An internal name to use for the menu
   */
   public GMenu(XmlPropertiesBundle properties, String name)
   {
      // this(properties) runs first, so properties must be non-null here or getString fails with a
      // NullPointerException.
      this(properties);
      setText(menuProperties.getString(name));
      setName(name);
   }
//-------------------------------------------------------------------------------------------
   public void setProperties(XmlPropertiesBundle properties)
   {
      menuProperties = properties;
   }
//-------------------------------------------------------------------------------------------
   /**
      Creates a menu item that requires internal knowledge and explicit keyStrokes passed in from 
      an external source.
      @param name An internal name to use for the checkbox menu item
      @param text The text used for the menu item
      @param ksdesc A string that is suitable for KeyStroke.getKeyStroke to produce a meu item. Pass in
      null to not create a keystroke
   */
   protected GMenuItem makeItem(String name, String text, String ksdesc, AbstractAction a)
   {
      KeyStroke ks = null;
      GMenuItem mi = new GMenuItem(text);

      // An unnamed item is named "_" plus its text so getItemByName can still find it. For
      // example, text "Open" gives "_Open", the same rule makeCheckBoxItem uses.
      if (name != null)
         mi.setName(name);
      else
         mi.setName("_" + text);

      if (ksdesc != null) {
         // getKeyStroke returns null for a malformed description, so a bad ksdesc leaves the item
         // without an accelerator instead of failing.
         ks = KeyStroke.getKeyStroke(ksdesc);
         if (ks != null) mi.setAccelerator(ks);
      }

      if (a != null) mi.addActionListener(a);

      return(mi);
   }
//-------------------------------------------------------------------------------------------
   protected GMenuItem makeItemFromProperties(String pname, AbstractAction a)
   {
      // Both checks throw IllegalArgumentException before any item is built.
      if (menuProperties == null) throw new IllegalArgumentException("Properties have not specified");
      String text = menuProperties.getString(pname);
      if (text == null) throw new IllegalArgumentException("No properties item by that name");

      GMenuItem mi = new GMenuItem(text);
      mi.setName(pname);

      KeyStroke ks = makeKeystrokeFromProperties(pname);
      if (ks != null) mi.setAccelerator(ks);

      if (a != null) mi.addActionListener(a);

      return(mi);
   }
//-------------------------------------------------------------------------------------------
   /**
      Create a checkbox menu item using the given text and Action instance.
      @param text The label for the menu item
      @param a The action to attach to the menu item or null if none is desired
   */
   protected CheckBoxMenuItem makeCheckBoxItem(String text, AbstractAction a)
   {
      CheckBoxMenuItem mi = CheckBoxMenuItem.createItem(text, a);
      mi.setName("_" + text);
      return(mi);
   }
//-------------------------------------------------------------------------------------------
   protected CheckBoxMenuItem makeCheckBoxItemFromProperties(String pname, AbstractAction a)
   {
      if (menuProperties == null) throw new IllegalArgumentException("Properties have not specified");
      String text = menuProperties.getString(pname);
      if (text == null) throw new IllegalArgumentException("No properties item by that name");

      // Unlike makeItemFromProperties, the action is set on the item rather than added as a
      // listener. A named action therefore replaces the properties text.
      CheckBoxMenuItem mi = CheckBoxMenuItem.createItem(text, a);
      mi.setName(pname);

      KeyStroke ks = makeKeystrokeFromProperties(pname);
      if (ks != null) mi.setAccelerator(ks);

      return(mi);
   }
//-------------------------------------------------------------------------------------------
   /**
      Creates a menu item with an action designed to fetch a handle to the component on the main window
      that currently has the focus and then call
      an implemented action in that object. These actions include 'copy-to-clipboard',
      'cut-to-clipboard', 'paste-from-clipboard' and 'select-all'.
   */
   protected GMenuItem makeFocusedItemFromProperties(String aname, String pname)
   {
      if (menuProperties == null) throw new IllegalArgumentException("Properties have not specified");
      String text = menuProperties.getString(pname);
      if (text == null) throw new IllegalArgumentException("No properties item by that name");

      KeyStroke ks = makeKeystrokeFromProperties(pname);

      Action action = null;
      // aname must be non-null. An unrecognised aname leaves action null, and the item then shows
      // only its text and does nothing.
      if (aname.equals("cut-to-clipboard"))
         action = attachFocusedAction(TransferHandler.getCutAction(), text);
      else if (aname.equals("copy-to-clipboard"))
         action = attachFocusedAction(TransferHandler.getCopyAction(), text);
      else if (aname.equals("paste-from-clipboard"))
         action = attachFocusedAction(TransferHandler.getPasteAction(), text);
      else if (aname.equals("select-all"))
         action = new AbstractAction(text) {
               public void actionPerformed(ActionEvent e) {
                  try {
                     // The target is found at click time as the focus owner of this menu's window,
                     // not bound when the item is built. The action returns quietly if the menu is
                     // not inside a Window or the focus owner is not a JComponent.
                     Container cont = GMenu.this.getTopLevelAncestor();
                     if ((cont == null) || !(cont instanceof Window)) return;

                     Component ccmp = ((Window) cont).getFocusOwner();
                     if ((ccmp == null) || !(ccmp instanceof JComponent)) return;

                     JComponent jc = (JComponent) ccmp;

                     String acName = e.getActionCommand();
                     ActionMap amap = jc.getActionMap();
                     Action a;
                     // Uses the focused component's own "select-all" binding. A component with no
                     // such key in its ActionMap does nothing.
                     a = amap.get(aname);
                     if (a != null)
                        a.actionPerformed(new ActionEvent(jc, e.getID(), acName, e.getWhen(), e.getModifiers()));
                  } catch (Exception exc) {
                  }
               }
           };

      // A null action is accepted here, giving a plain item.
      GMenuItem mi = new GMenuItem(action);
      mi.setName(pname);
      // Set explicitly because with no action the item would otherwise be unlabeled.
      mi.setText(text);

      if (ks != null) mi.setAccelerator(ks);

      return(mi);
   }
//-------------------------------------------------------------------------------------------
   private Action attachFocusedAction(final Action target, String text)
   {
      AbstractAction wrapper = new AbstractAction(text) {
            public void actionPerformed(ActionEvent e) {
               try {
                  // Focus is resolved on every click, so one menu item serves whichever component
                  // currently has focus.
                  Container cont = GMenu.this.getTopLevelAncestor();
                  if ((cont == null) || !(cont instanceof Window)) return;

                  Component ccmp = ((Window) cont).getFocusOwner();
                  if ((ccmp == null) || !(ccmp instanceof JComponent)) return;

                  JComponent jc = (JComponent) ccmp;

                  String acName = e.getActionCommand();
                  jc.getActionMap();
                  // The event is re-sourced to the focused component because the TransferHandler
                  // actions operate on the event's source.
                  if (target != null)
                     target.actionPerformed(new ActionEvent(jc, e.getID(), acName, e.getWhen(), e.getModifiers()));
               } catch (Exception exc) {
               }
            }
        };
      return(wrapper);
   }
//-------------------------------------------------------------------------------------------
   private KeyStroke makeKeystrokeFromProperties(String pname)
   {
      // Without a text entry for pname, no keystroke is looked up at all.
      String text = menuProperties.getString(pname);
      if (text == null) return(null);

      // On Mac OS only "mackeystroke" is consulted, with no fallback to "keystroke", and the
      // reverse holds elsewhere. An unparsable description yields null.
      if (isMacOS) {
         String desc = menuProperties.getAttribute(pname, "mackeystroke");
         if (desc != null) return(KeyStroke.getKeyStroke(desc));
      } else {
         String desc = menuProperties.getAttribute(pname, "keystroke");
         if (desc != null) return(KeyStroke.getKeyStroke(desc));
      }
      return(null);
   }
//-------------------------------------------------------------------------------------------
   /**
      Returns null if no menu item found.
   */
   public JMenuItem getItemByName(String iname)
   {
      // getItem returns null for separators and other non-JMenuItem children, hence the null
      // checks. The first match in menu order wins.
      int isize = getItemCount();
      for (int i=0; i < isize; i++)
         if ((getItem(i) != null) && (getItem(i).getName() != null) && getItem(i).getName().equals(iname))
            return(getItem(i));
      return(null);
   }
//-------------------------------------------------------------------------------------------
   /**
      Returns null if no menu item found.
   */
   public JMenuItem getItemByText(String itext)
   {
      int isize = getItemCount();
      for (int i=0; i < isize; i++)
         if ((getItem(i) != null) && (getItem(i).getText() != null) && getItem(i).getText().equals(itext))
            return(getItem(i));
      return(null);
   }
//-------------------------------------------------------------------------------------------
   /**
      Refreshes every item of this menu that is itself a GMenu.
   */   
   public void refresh()
   {
      // Only nested GMenu items are visited, recursively. This implementation changes nothing in
      // the menu itself.
      int isize = getItemCount();
      for (int i=0; i < isize; i++)
         if ((getItem(i) != null) && (getItem(i) instanceof GMenu))
            ((GMenu) getItem(i)).refresh();
   }
//-------------------------------------------------------------------------------------------
}
