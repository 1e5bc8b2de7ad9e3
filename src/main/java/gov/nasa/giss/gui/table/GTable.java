package gov.nasa.giss.gui.table;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable with a numbered row header (shown when the table sits in a scroll pane) and a column
 * header whose cells select whole rows and columns. One TableMouseListener, registered on the
 * column header, the row header and the table itself, routes the clicks; the header renderers
 * show the selected and pressed ranges.
 */
public class GTable extends JTable
{
	private TableRowHeader rowHeader_ ;
	
	public GTable(TableModel model)
	{
		super(model) ;
		setCellSelectionEnabled(true) ;
		// A drag in the column header selects columns, so it must not move them.
		getTableHeader().setReorderingAllowed(false) ;
		getTableHeader().setDefaultRenderer(new ColumnHeaderRenderer()) ;
		rowHeader_ = new TableRowHeader(this) ;
		
		TableMouseListener tml = new TableMouseListener(this) ;
		getTableHeader().addMouseListener(tml) ;
		getTableHeader().addMouseMotionListener(tml) ;
		rowHeader_.addMouseListener(tml) ;
		rowHeader_.addMouseMotionListener(tml) ;
		addMouseListener(tml) ;
		addMouseMotionListener(tml) ;
	}
	
	/**
	 * Also puts the row header into the enclosing scroll pane.
	 */
	protected void configureEnclosingScrollPane()
	{
		super.configureEnclosingScrollPane() ;
		Container p = getParent() ;
		if ((p instanceof JViewport) && (p.getParent() instanceof JScrollPane))
			((JScrollPane)p.getParent()).setRowHeaderView(rowHeader_) ;
	}
	
	public TableRowHeader getTableRowHeader()
	{
		return rowHeader_ ;
	}
	
	/**
	 * Returns the column's own header renderer, or the header's default one (a ColumnHeaderRenderer)
	 * when it has none or the index is -1.
	 */
	public TableCellRenderer getColumnHeaderRenderer(int col)
	{
		TableCellRenderer r = (col < 0) ? null : getColumnModel().getColumn(col).getHeaderRenderer() ;
		return (r != null) ? r : getTableHeader().getDefaultRenderer() ;
	}
	
	/**
	 * Returns the row header's renderer, shared by all rows.
	 */
	public TableCellRenderer getRowHeaderRenderer(int row)
	{
		return (TableCellRenderer)rowHeader_.getCellRenderer() ;
	}
	
	/**
	 * Selects every row of the columns from col0 to col1, in either order. A negative index, or a
	 * table without rows, leaves nothing selected.
	 */
	public void selectColumns(int col0, int col1)
	{
		clearSelection() ;
		if (col0 < 0 || col1 < 0 || getRowCount() == 0)
			return ;
		setRowSelectionInterval(0, getRowCount()-1) ;
		setColumnSelectionInterval(col0, col1) ;
	}
	
	/**
	 * Selects every column of the rows from row0 to row1, in either order. A negative index, or a
	 * table without columns, leaves nothing selected.
	 */
	public void selectRows(int row0, int row1)
	{
		clearSelection() ;
		if (row0 < 0 || row1 < 0 || getColumnCount() == 0)
			return ;
		setColumnSelectionInterval(0, getColumnCount()-1) ;
		setRowSelectionInterval(row0, row1) ;
	}
	
	public void clearRowHeaders()
	{
		((RowHeaderRenderer)getRowHeaderRenderer(-1)).setSelectedRows(-1, -1) ;
	}
	
	public void clearColumnHeaders()
	{
		TableCellRenderer r = getTableHeader().getDefaultRenderer() ;
		if (r instanceof ColumnHeaderRenderer)
			((ColumnHeaderRenderer)r).setSelectedColumns(-1, -1) ;
	}
	
	public void repaintHeaders()
	{
		getTableHeader().repaint() ;
		rowHeader_.repaint() ;
	}
}
