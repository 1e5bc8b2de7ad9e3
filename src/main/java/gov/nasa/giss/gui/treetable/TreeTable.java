package gov.nasa.giss.gui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A JTable showing the rows of a tree: table row n is the tree's row n. The tree column (the
 * column whose class is TreeTableModel.class) is drawn by a JTree, and edited through a
 * TreeTableCellEditor, which also passes mouse events on to the tree so that its nodes expand and
 * collapse. Editing is off until setAllowEditing(true).
 * @see TreeTableModel
 * @see TreeTableCellEditor
 */
public class TreeTable extends JTable
{
	private TreeRenderer tree_ ;
	private boolean allowEditing_ ;
	
	public TreeTable(TreeTableModel model)
	{
		tree_ = new TreeRenderer(model) ;
		tree_.setRowHeight(getRowHeight()) ;
		setModel(new Adapter(model, tree_)) ;
		setDefaultRenderer(TreeTableModel.class, tree_) ;
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor(this)) ;
		
		// The tree shows the table's selected rows as selected nodes.
		getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				tree_.setSelectionRows(getSelectedRows()) ;
			}
		}) ;
	}
	
	/**
	 * Returns the tree that draws the tree column.
	 */
	public JTree getTree()
	{
		return tree_ ;
	}
	
	/**
	 * Returns the node of the row at the point, in table coordinates, or null below the last row.
	 */
	public Object nodeForPoint(Point p)
	{
		int row = rowAtPoint(p) ;
		TreePath path = (row < 0) ? null : tree_.getPathForRow(row) ;
		return (path == null) ? null : path.getLastPathComponent() ;
	}
	
	public boolean isAllowEditing()
	{
		return allowEditing_ ;
	}
	
	public void setAllowEditing(boolean allowEditing)
	{
		this.allowEditing_ = allowEditing ;
	}
	
	//-------------------------------------------------------------------------------------------
	/**
	 * The tree, drawn one row per table cell: it is as tall as the table and shifted up to the
	 * cell's row.
	 */
	private class TreeRenderer extends JTree implements TableCellRenderer
	{
		private int visibleRow_ ;
		
		TreeRenderer(TreeTableModel model)
		{
			super(model) ;
		}
		
		public void setBounds(int x, int y, int width, int height)
		{
			super.setBounds(x, 0, width, TreeTable.this.getHeight()) ;
		}
		
		public void paint(Graphics g)
		{
			g.translate(0, -visibleRow_ * getRowHeight()) ;
			super.paint(g) ;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground()) ;
			visibleRow_ = row ;
			return this ;
		}
	}
	
	//-------------------------------------------------------------------------------------------
	/**
	 * Presents the tree's visible rows as table rows, with the TreeTableModel's columns. Expanding
	 * or collapsing a node, or a change in the model, refreshes the table.
	 */
	private static class Adapter extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
	{
		private TreeTableModel model_ ;
		private JTree tree_ ;
		
		Adapter(TreeTableModel model, JTree tree)
		{
			model_ = model ;
			tree_ = tree ;
			tree.addTreeExpansionListener(this) ;
			model.addTreeModelListener(this) ;
		}
		
		private Object nodeForRow(int row)
		{
			return tree_.getPathForRow(row).getLastPathComponent() ;
		}
		
		public int getRowCount()
		{
			return tree_.getRowCount() ;
		}
		
		public int getColumnCount()
		{
			return model_.getColumnCount() ;
		}
		
		public String getColumnName(int column)
		{
			return model_.getColumnName(column) ;
		}
		
		public Class<?> getColumnClass(int column)
		{
			return model_.getColumnClass(column) ;
		}
		
		public Object getValueAt(int row, int column)
		{
			return model_.getValueAt(nodeForRow(row), column) ;
		}
		
		public boolean isCellEditable(int row, int column)
		{
			return model_.isCellEditable(nodeForRow(row), column) ;
		}
		
		public void setValueAt(Object value, int row, int column)
		{
			model_.setValueAt(value, nodeForRow(row), column) ;
		}
		
		public void treeExpanded(TreeExpansionEvent e)
		{
			fireTableDataChanged() ;
		}
		
		public void treeCollapsed(TreeExpansionEvent e)
		{
			fireTableDataChanged() ;
		}
		
		// The tree updates its rows from the same events, so the table waits until it has.
		private void modelChanged()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					fireTableDataChanged() ;
				}
			}) ;
		}
		
		public void treeNodesChanged(TreeModelEvent e)
		{
			modelChanged() ;
		}
		
		public void treeNodesInserted(TreeModelEvent e)
		{
			modelChanged() ;
		}
		
		public void treeNodesRemoved(TreeModelEvent e)
		{
			modelChanged() ;
		}
		
		public void treeStructureChanged(TreeModelEvent e)
		{
			modelChanged() ;
		}
	}
}
