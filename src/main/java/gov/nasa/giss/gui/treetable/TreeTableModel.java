package gov.nasa.giss.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A TreeModel whose nodes also have values in columns, shown by a TreeTable. The column whose
 * class is TreeTableModel.class is the tree column, drawn by the TreeTable's tree.
 * @see TreeTable
 */
public interface TreeTableModel extends TreeModel
{
	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() ;
	
	/**
	 * Returns the name shown in the column's header.
	 */
	public String getColumnName(int column) ;
	
	/**
	 * Returns the class of the column's values; TreeTableModel.class for the tree column.
	 */
	public Class<?> getColumnClass(int column) ;
	
	/**
	 * Returns the node's value in the column.
	 */
	public Object getValueAt(Object node, int column) ;
	
	/**
	 * Returns whether the node's value in the column can be edited. The tree column must say yes
	 * for the TreeTable to pass mouse events on to its tree.
	 */
	public boolean isCellEditable(Object node, int column) ;
	
	/**
	 * Sets the node's value in the column.
	 */
	public void setValueAt(Object value, Object node, int column) ;
}
