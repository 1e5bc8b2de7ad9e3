/*
 * Turns mouse presses, drags, releases and clicks on a table's column header, its row header or
 * its body into range selections, keeping the header renderers' selected and pressed ranges in
 * step with the table. A press records whether it was a popup trigger, and the later click,
 * release and drag handlers do nothing while that flag is set. On the column header, the press
 * stores the anchor column in pressIndex_, drags and the release select from it to the column
 * under the pointer, and the release resets it to -1. Row header handling reads the anchor and
 * lead indices from the row header's own selection model. Every handler that gets past its early
 * returns ends by repainting both headers.
 */
package gov.nasa.giss.gui.table;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class TableMouseListener extends MouseInputAdapter
{
	/**
	 * The table whose selection and header renderers all four handlers update.
	 */
	private GTable table_ ;
	/**
	 * Set by every press and read by the other handlers, so a popup gesture leaves the selection
	 * unchanged until the next press.
	 */
	private boolean performingPopupTrigger_ ;
	/**
	 * Anchor column of a header press or drag; -1 outside one.
	 */
	private int pressIndex_ = -1 ;
	
	public TableMouseListener(GTable table)
	{
		this.table_ = table ;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		if (performingPopupTrigger_)
			return ;
		
		Object source = e.getSource() ;
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return ;
			
			table_.clearRowHeaders() ;
			
			TableColumnModel tcm = table_.getColumnModel() ;
			int col0, col1 ;
			// getColumnIndexAtX returns -1 when x is past the last column, and a click does not
			// clamp it as a drag does.
			col0 = col1 = tcm.getColumnIndexAtX(e.getX()) ; 
			TableCellRenderer r = table_.getColumnHeaderRenderer(col1) ;
	
			// Shift extends the range from the renderer's first selected column, or starts at the
			// clicked column when the renderer reports -1.
			if (e.isShiftDown() && (r instanceof ColumnHeaderRenderer))
			{
				col0 = ((ColumnHeaderRenderer)r).getSelectedColumns()[0] ;
				if (col0 == -1)
					col0 = col1 ;
			}
	
			if (r instanceof ColumnHeaderRenderer)
				((ColumnHeaderRenderer)r).setSelectedColumns(col0, col1) ;
			table_.selectColumns(col0, col1) ;
			
			if (e.getClickCount() > 1)
			{
			}
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return ;
			
			table_.clearColumnHeaders() ;
			
			TableRowHeader rowHeader = table_.getTableRowHeader() ;
			// With no columns it returns after the column headers are cleared, without selecting
			// rows or repainting.
			if (table_.getColumnCount() == 0)
				return ;
			
			ListSelectionModel lsm = rowHeader.getSelectionModel() ;
			int row0, row1 ;
			// Both ends of the range come from the row header's selection model.
			row0 = lsm.getAnchorSelectionIndex() ;
			row1 = lsm.getLeadSelectionIndex() ;
			
			TableCellRenderer r = table_.getRowHeaderRenderer(row0) ;
			if (e.isShiftDown() && (r instanceof RowHeaderRenderer))
			{
				row0 = ((RowHeaderRenderer)r).getSelectedRows()[0] ;
				if (row0 == -1)
					row0 = row1 ;
			}
			
			if (r instanceof RowHeaderRenderer)
				((RowHeaderRenderer)r).setSelectedRows(row0, row1) ;
			table_.selectRows(row0, row1) ;
		}
		
		else if (source instanceof JTable)
		{
			table_.clearRowHeaders() ;
			table_.clearColumnHeaders() ;
		}
		
		table_.repaintHeaders() ;
	}
	
	public void mousePressed(MouseEvent e)
	{
		// Any press resets the flag, so one popup trigger does not block later gestures.
		performingPopupTrigger_ = e.isPopupTrigger() ;
		if (performingPopupTrigger_)
			return ;
		
		Object source = e.getSource() ;
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return ;
			
			table_.clearRowHeaders() ;
			
			TableColumnModel tcm = table_.getColumnModel() ;
			int col0, col1 ;
			col0 = col1 = tcm.getColumnIndexAtX(e.getX()) ;
			
			
			TableCellRenderer r = table_.getColumnHeaderRenderer(col1) ;
			if (e.isShiftDown() && (r instanceof ColumnHeaderRenderer))
			{
				col0 = ((ColumnHeaderRenderer)r).getSelectedColumns()[0] ;
				if (col0 == -1)
					col0 = col1 ;
			}
			table_.selectColumns(col0, col1) ;
			if (r instanceof ColumnHeaderRenderer)
			{
				((ColumnHeaderRenderer)r).setPressedColumns(col0, col1) ;
			}
			
			// Drags and the release measure their range from this stored anchor, not from the
			// pointer's current column.
			pressIndex_ = col0 ;
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return ;
			
			table_.clearColumnHeaders() ;
			
			TableRowHeader rowHeader = table_.getTableRowHeader() ;
			ListSelectionModel lsm = rowHeader.getSelectionModel() ;
			int row0, row1 ;
			row0 = lsm.getAnchorSelectionIndex() ;
			row1 = lsm.getLeadSelectionIndex() ;
			TableCellRenderer r = table_.getRowHeaderRenderer(row1) ;
			
			if (e.isShiftDown())
			{
				if (r instanceof RowHeaderRenderer)
				{
					row0 = ((RowHeaderRenderer)r).getSelectedRows()[0] ;
					if (row0 == -1)
						row0 = row1 ;
				}
				// Moves the model's anchor so later drags and the release, which read it back,
				// keep the extended range.
				if (row0 > -1)
					lsm.setAnchorSelectionIndex(row0) ;
			}
			
			table_.selectRows(row0, row1) ;
			if (r instanceof RowHeaderRenderer)
				((RowHeaderRenderer)r).setPressedRows(row0, row1) ;
		}
		
		else if (source instanceof JTable)
		{
			table_.clearRowHeaders() ;
			table_.clearColumnHeaders() ;
		}
		
		table_.repaintHeaders() ;
	}

	public void mouseReleased(MouseEvent e)
	{
		if (performingPopupTrigger_)
			return ;
		
		Object source = e.getSource() ;
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return ;
			
			TableColumnModel tcm = table_.getColumnModel() ;
			int col0, col1 ;
			col1 = tcm.getColumnIndexAtX(e.getX()) ;
			col0 = pressIndex_ ;
			// A pointer off the header is clamped: left of it to column 0, right of it to the last
			// column.
			if (col1 == -1)
			{
				if (e.getX() < 0)
					col1 = 0 ;
				else
					col1 = table_.getColumnCount() - 1 ;
			}
			
			TableCellRenderer r = table_.getColumnHeaderRenderer(col1) ;
			
			table_.selectColumns(pressIndex_, col1) ;
			if (r instanceof ColumnHeaderRenderer)
			{
				((ColumnHeaderRenderer)r).setSelectedColumns(pressIndex_, col1) ;
			}
			// Ends the gesture so a stale anchor is not used by the next press.
			pressIndex_ = -1 ;
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return ;
			
			TableRowHeader rowHeader = table_.getTableRowHeader() ;
			ListSelectionModel lsm = rowHeader.getSelectionModel() ;
			int row0, row1 ;
			row0 = lsm.getAnchorSelectionIndex() ;
			row1 = lsm.getLeadSelectionIndex() ;
			
			table_.selectRows(row0, row1) ;
			TableCellRenderer r = table_.getRowHeaderRenderer(row0) ;
			if (r instanceof RowHeaderRenderer)
			{
				((RowHeaderRenderer)r).setSelectedRows(row0, row1) ;
			}
		}
		else if (source instanceof JTable)
		{
		}
		table_.repaintHeaders() ;
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if (performingPopupTrigger_)
			return ;
		
		Object source = e.getSource() ;
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return ;
			TableColumnModel tcm = table_.getColumnModel() ;
			int col ;
			col = tcm.getColumnIndexAtX(e.getX()) ;
			if (col == -1)
			{
				// Example: press on column 2 of a 5-column table, then drag right past the header;
				// col is -1, becomes 4, and columns 2 to 4 are selected and shown as pressed.
				if (e.getX() < 0)
					col = 0 ;
				else
					col = table_.getColumnCount() - 1 ;
			}
			
			table_.selectColumns(pressIndex_, col) ;
			TableCellRenderer r = table_.getColumnHeaderRenderer(col) ;
			if (r instanceof ColumnHeaderRenderer)
			{
				((ColumnHeaderRenderer)r).setPressedColumns(pressIndex_, col) ;
			}
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return ;
			TableRowHeader rowHeader = table_.getTableRowHeader() ;
			ListSelectionModel lsm = rowHeader.getSelectionModel() ;
			int row0, row1 ;
			// The row range is read back from the selection model, not worked out from the pointer
			// position.
			row0 = lsm.getAnchorSelectionIndex() ;
			row1 = lsm.getLeadSelectionIndex() ;
			table_.selectRows(row0, row1) ;
			TableCellRenderer r = table_.getRowHeaderRenderer(row0) ;
			if (r instanceof RowHeaderRenderer)
			{
				((RowHeaderRenderer)r).setPressedRows(row0, row1) ;
			}
		}
		else if (source instanceof JTable)
		{
		}
		table_.repaintHeaders() ;
	}
}
