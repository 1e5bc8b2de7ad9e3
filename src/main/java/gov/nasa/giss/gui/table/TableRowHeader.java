package gov.nasa.giss.gui.table;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The row header of a GTable: a list of row numbers, one per table row and as tall as it, drawn
 * by a RowHeaderRenderer. Its selection model's anchor and lead give the rows picked by the mouse.
 */
public class TableRowHeader extends JList<Object>
{
	public TableRowHeader(JTable table)
	{
		super(new RowNumberModel(table)) ;
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION) ;
		setFixedCellHeight(table.getRowHeight()) ;
		setFixedCellWidth(40) ;
		setCellRenderer(new RowHeaderRenderer()) ;
	}
	
	/**
	 * Numbers the table's rows from 1, following the row count of the table's model.
	 */
	private static class RowNumberModel extends AbstractListModel<Object> implements TableModelListener
	{
		private JTable table_ ;
		
		RowNumberModel(JTable table)
		{
			table_ = table ;
			table.getModel().addTableModelListener(this) ;
		}
		
		public int getSize()
		{
			return table_.getRowCount() ;
		}
		
		public Object getElementAt(int index)
		{
			return Integer.toString(index + 1) ;
		}
		
		public void tableChanged(TableModelEvent e)
		{
			fireContentsChanged(this, 0, getSize()) ;
		}
	}
}
