/*
 * Builds a TreeTable over a two-column tree model holding root, a (with a1 and a2) and b. It sends
 * presses on node labels straight to the table, then uses row counts and editing state to see
 * which events reached the tree. It starts with 3 rows: root, a collapsed, and b. Expanding a adds
 * a1 and a2 for 5 rows. One test checks that double clicks expand without editing. The other
 * checks that editing needs setAllowEditing and five clicks, or a call to editCellAt.
 */
package gov.nasa.giss.gui.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TreeTableTest
{
	/** Column 0 is the tree column, column 1 a plain one. */
	static class Model extends DefaultTreeModel implements TreeTableModel
	{
		Model(DefaultMutableTreeNode root) { super(root) ; }
		public int getColumnCount() { return 2 ; }
		public String getColumnName(int c) { return "c" + c ; }
		public Class<?> getColumnClass(int c) { return (c == 0) ? TreeTableModel.class : String.class ; }
		/**
		 * The tree column returns the node itself, so getValueAt(row, 0).toString() gives the
		 * node's label.
		 */
		public Object getValueAt(Object node, int c) { return (c == 0) ? node : "x" ; }
		public boolean isCellEditable(Object node, int c) { return c == 0 ; }
		/**
		 * The edited value becomes the node's user object; that is how the text "z" later shows as
		 * the row's label.
		 */
		public void setValueAt(Object v, Object node, int c) { ((DefaultMutableTreeNode)node).setUserObject(v) ; }
	}

	private JFrame frame ;
	private TreeTable tt ;

	@Before
	public void setUp()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root") ;
		DefaultMutableTreeNode a = new DefaultMutableTreeNode("a") ;
		a.add(new DefaultMutableTreeNode("a1")) ;
		a.add(new DefaultMutableTreeNode("a2")) ;
		root.add(a) ;
		root.add(new DefaultMutableTreeNode("b")) ;
		tt = new TreeTable(new Model(root)) ;
		frame = new JFrame() ;
		frame.add(new JScrollPane(tt)) ;
		frame.pack() ;
	}

	@After
	public void tearDown()
	{
		frame.dispose() ;
	}

	/** Presses on the label of the node in the given row, as the table's own mouse handling gets it. */
	private void press(int row, int clicks, int mods)
	{
		// The x used below is the cell's left edge plus the node's offset and width, less 2, so
		// the press lands just inside the right end of the label.
		Rectangle cell = tt.getCellRect(row, 0, true) ;
		Rectangle node = tt.getTree().getRowBounds(row) ;
		tt.dispatchEvent(new MouseEvent(tt, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			mods | InputEvent.BUTTON1_DOWN_MASK, cell.x + node.x + node.width - 2, cell.y + 3, clicks, false, MouseEvent.BUTTON1)) ;
		// The release leaves the button mask out, as a real mouse does. clickCount is passed
		// through so one call can stand for a double or fifth click.
		tt.dispatchEvent(new MouseEvent(tt, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
			mods, cell.x + node.x + node.width - 2, cell.y + 3, clicks, false, MouseEvent.BUTTON1)) ;
	}

	@Test
	public void doubleClickReachesTheTreeButDoesNotEdit()
	{
		tt.setAllowEditing(true) ;
		assertEquals(3, tt.getRowCount()) ;
		press(1, 2, 0) ;
		// The double click on row 1 (node a) expanded it, and a1 now sits in row 2.
		assertEquals(5, tt.getRowCount()) ;
		assertEquals("a1", tt.getValueAt(2, 0).toString()) ;
		assertFalse(tt.isEditing()) ;

		// With a modifier held the tree never sees the event, so the node stays expanded.
		press(1, 2, InputEvent.SHIFT_DOWN_MASK) ;
		assertEquals(5, tt.getRowCount()) ;
		press(1, 2, 0) ;
		// A plain double click again collapses a, back to 3 rows.
		assertEquals(3, tt.getRowCount()) ;
	}

	@Test
	public void editingNeedsPermissionAndFiveClicks()
	{
		// Without setAllowEditing, even five clicks start no edit and editCellAt refuses.
		press(2, 5, 0) ;
		assertFalse(tt.isEditing()) ;
		assertFalse(tt.editCellAt(1, 0)) ;

		tt.setAllowEditing(true) ;
		// Four clicks are one short of what starts an edit.
		press(2, 4, 0) ;
		assertFalse(tt.isEditing()) ;
		press(2, 5, 0) ;
		assertTrue(tt.isEditing()) ;
		tt.getCellEditor().cancelCellEditing() ;

		// Started from code, the text field begins after the node's indent and icon.
		assertTrue(tt.editCellAt(1, 0)) ;
		TreeTableTextField field = (TreeTableTextField)tt.getEditorComponent() ;
		// The field's x must lie right of the cell's x plus the node's indent.
		assertTrue(field.getX() > tt.getCellRect(1, 0, false).x + tt.getTree().getRowBounds(1).x) ;
		field.setText("z") ;
		tt.getCellEditor().stopCellEditing() ;
		assertEquals("z", tt.getValueAt(1, 0).toString()) ;
	}
}
