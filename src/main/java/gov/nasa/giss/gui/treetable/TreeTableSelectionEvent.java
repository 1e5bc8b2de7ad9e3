package gov.nasa.giss.gui.treetable;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.EventObject;

/**
 * An event to show that a selection has been made.
 */
public class TreeTableSelectionEvent extends EventObject
{
	
	/* A selection was made.*/
	public static final int SELECTION_MADE = 101 ;
	/**
	 * Further IDs sharing the id field with SELECTION_MADE.
	 */
	public static final int SELECTION_MADE_2 = 102 ;
	public static final int SELECTION_MADE_3 = 103 ;

	
	private Object node ;
	private int id ;
	/**
	 * Holds the older InputEvent masks; the is*Down tests check SHIFT_MASK, CTRL_MASK and similar,
	 * not the *_DOWN_MASK bits.
	 */
	private int modifiers ;
	/**
	 * Stored and returned as the same object, so a caller changing the returned Point changes this
	 * event.
	 */
	private Point point ;

	/**
	 * EventObject rejects a null source with IllegalArgumentException. The id is kept apart from
	 * any AWT event ID.
	 */
	public TreeTableSelectionEvent(Object source, Object node, int id, int modifiers, Point point)
	{
		super(source) ;
		this.node = node ;
		this.id = id ;
		this.modifiers = modifiers ;
		this.point = point ;
	}
	
	/**
	 * Returns the event's ID
	 * @return int the event's ID
	 */
	public int getID()
	{
		return id ;
	}
	
	/**
	 * Returns the node that was clicked.
	 * @return Object the node that was clicked
	 */
	public Object getNode()
	{
		return node ;
	}
	
	/**
	 * Returns the event's modifiers
	 * @return int the event's modifiers
	 */
	public int getModifiers()
	{
		return modifiers ;
	}
	
	/**
	 * Returns the point that was clicked.
	 */
	public Point getPoint()
	{
		return point ;
	}
	
	/**
	 * Returns the whether the shift button was held as the mouse was clicked.
	 * @return boolean whether the shift button was held as the mouse was clicked
	 */
	public boolean isShiftDown()
	{
		return ((modifiers & InputEvent.SHIFT_MASK) != 0) ;
	}
	
	/**
	 * Returns the whether the control button was held as the mouse was clicked.
	 * @return boolean whether the control button was held as the mouse was clicked
	 */
	public boolean isControlDown()
	{
		return ((modifiers & InputEvent.CTRL_MASK) != 0) ;
	}
	
	/**
	 * Returns the whether the meta button was held as the mouse was clicked.
	 * @return boolean whether the meta button was held as the mouse was clicked
	 */
	public boolean isMetaDown()
	{
		return ((modifiers & InputEvent.META_MASK) != 0) ;
	}
	

	/**
	 * Returns the whether the alt button was held as the mouse was clicked.
	 * @return boolean whether the alt button was held as the mouse was clicked
	 */
	public boolean isAltDown()
	{
		return ((modifiers & InputEvent.ALT_MASK) != 0) ;
	}
	
	/**
	 * Returns the whether the alt graph button was held as the mouse was clicked.
	 * @return boolean whether the alt graph button was held as the mouse was clicked
	 */
	public boolean isAltGraphDown()
	{
		return ((modifiers & InputEvent.ALT_GRAPH_MASK) != 0) ;
	}
	
}
