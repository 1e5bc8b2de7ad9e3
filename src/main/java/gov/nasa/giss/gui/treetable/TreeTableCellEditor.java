/*
 * Edits tree-table cells with a text field that is shifted right so its text begins where the tree
 * draws a node's label. The editing component is positioned from the tree's row bounds plus, for a
 * default tree renderer, the width of the node's icon and the gap after it. Mouse events offered
 * for editing are first translated into the tree column's coordinates and sent to the tree, so the
 * tree reacts to the click. A cell becomes editable only when the tree table allows editing and
 * the event is either a mouse event with five or more clicks or a null event.
 */
package gov.nasa.giss.gui.treetable;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This is the actual cell editor that is used.  This class aligns the editor with the tree itself.
 * @see TreeTable
 * @see TreeTableModel
 */
public class TreeTableCellEditor extends DefaultCellEditor
{
	private TreeTable parentTT ;

	public TreeTableCellEditor(TreeTable parentTT)
	{
		// getComponent later returns this same field, which is then cast back to set its offset.
		super(new TreeTableTextField()) ;
		this.parentTT = parentTT ;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
	{
		Component component = super.getTableCellEditorComponent(table, value, isSelected, row, col) ;
		JTree tree = parentTT.getTree() ;
		int offset = 0 ;
		
		// With the root hidden, table row n shows tree row n - 1.
		int offsetRow = (tree.isRootVisible()) ? row : row - 1 ;
		Rectangle bounds = tree.getRowBounds(offsetRow) ;
		// Example: row bounds at x = 40, a 16-pixel icon and a 4-pixel gap give an offset of 60.
		offset = bounds.x ;
		
		TreeCellRenderer tcr = tree.getCellRenderer() ;
		if (tcr instanceof DefaultTreeCellRenderer)
		{
			DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)tcr ;
			Object node = tree.getPathForRow(offsetRow).getLastPathComponent() ;
			Icon icon ;
			if (tree.getModel().isLeaf(node))
			{
				icon = dtcr.getLeafIcon() ;
			}
			else if (tree.isExpanded(offsetRow))
			{
				icon = dtcr.getOpenIcon() ;
			}
			else
			{
				icon = dtcr.getClosedIcon() ;
			}
			if (icon != null)
				offset += dtcr.getIconTextGap() + icon.getIconWidth() ;
		}
		
		((TreeTableTextField)getComponent()).setOffset(offset) ;
		
		return component ;
	}
	
	public boolean isCellEditable(EventObject e)
	{
		if (e instanceof MouseEvent)
		{
			MouseEvent me = (MouseEvent)e ;
			
			JTree tree = parentTT.getTree() ;

			// Only plain or button-1-only mouse events are sent on to the tree.
			if (me.getModifiers() == 0 || me.getModifiers() == InputEvent.BUTTON1_MASK)
			{
				// Searches from the rightmost column, so the last column of class TreeTableModel
				// gets the event.
				for (int col=parentTT.getColumnCount()-1; col >= 0; col--)
				{
					if (parentTT.getColumnClass(col) == TreeTableModel.class)
					{
						// The x coordinate is made relative to the tree column's left edge; a
						// click at x = 130 in a column starting at 100 reaches the tree at 30.
						MouseEvent me2 = new MouseEvent(parentTT.getTree(), me.getID(), 
							me.getWhen(), me.getModifiers(), 
							me.getX()-parentTT.getCellRect(0, col, true).x,
							me.getY(), me.getClickCount(), me.isPopupTrigger()) ;
						tree.dispatchEvent(me2) ;

						Object node = parentTT.nodeForPoint(me.getPoint()) ;
						// A click that hits no node makes the cell uneditable even with editing
						// allowed.
						if (node == null)
							return false ;
						
						// The mouse has to be released or it will think that you're dragging the entire tree.
						if (GuiUtilities.isMacintosh() && !tree.getModel().isLeaf(node))
						{
							MouseEvent me3 = new MouseEvent(parentTT.getTree(), MouseEvent.MOUSE_RELEASED, 
								me.getWhen(), me.getModifiers(), 
								me.getX()-parentTT.getCellRect(0, col, true).x,
								me.getY(), me.getClickCount(), me.isPopupTrigger()) ;
							tree.dispatchEvent(me3) ;
						}
						break ;
					}
				}
			}
			// Clicks that were forwarded to the tree still start editing only at five or more
			// clicks.
			if (parentTT.isAllowEditing() && me.getClickCount() >= 5)
				return true ;
			else
				return false ;
		}
		if (parentTT.isAllowEditing() && e == null)
			return true ;
		else
			return false ;
	}
	
}
