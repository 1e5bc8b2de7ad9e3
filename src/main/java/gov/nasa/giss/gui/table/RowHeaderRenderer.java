package gov.nasa.giss.gui.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the row numbers of a GTable's row header, as a list cell of the TableRowHeader or as a
 * table cell. Rows in the selected range are highlighted, and those in the pressed range (while
 * the mouse is down) a shade darker.
 */
public class RowHeaderRenderer extends JLabel implements TableCellRenderer, ListCellRenderer<Object>
{
	private int selected0_ = -1 ;
	private int selected1_ = -1 ;
	private int pressed0_ = -1 ;
	private int pressed1_ = -1 ;
	
	public RowHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER) ;
		setOpaque(true) ;
		setBorder(UIManager.getBorder("TableHeader.cellBorder")) ;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		return paintRow(value, row, table.getFont()) ;
	}
	
	public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		return paintRow(value, index, list.getFont()) ;
	}
	
	private Component paintRow(Object value, int row, Font font)
	{
		setText((value == null) ? "" : value.toString()) ;
		setFont(font) ;
		boolean pressed = ColumnHeaderRenderer.inRange(row, pressed0_, pressed1_) ;
		if (pressed || ColumnHeaderRenderer.inRange(row, selected0_, selected1_))
		{
			setBackground(pressed ? UIManager.getColor("Table.selectionBackground").darker() : UIManager.getColor("Table.selectionBackground")) ;
			setForeground(UIManager.getColor("Table.selectionForeground")) ;
		}
		else
		{
			setBackground(UIManager.getColor("TableHeader.background")) ;
			setForeground(UIManager.getColor("TableHeader.foreground")) ;
		}
		return this ;
	}
	
	/**
	 * Returns {first, last} of the selected range as set, first being -1 when none is selected.
	 */
	public int[] getSelectedRows()
	{
		return new int[] {selected0_, selected1_} ;
	}
	
	/**
	 * Sets the selected range, from first to last in either order; -1 selects none. The pressed
	 * range ends here.
	 */
	public void setSelectedRows(int first, int last)
	{
		selected0_ = first ;
		selected1_ = last ;
		pressed0_ = pressed1_ = -1 ;
	}
	
	public void setPressedRows(int first, int last)
	{
		pressed0_ = first ;
		pressed1_ = last ;
	}
}
