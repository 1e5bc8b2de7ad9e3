package gov.nasa.giss.gui.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a GTable's column header cells. Columns in the selected range are highlighted, and those
 * in the pressed range (while the mouse is down) a shade darker.
 */
public class ColumnHeaderRenderer extends JLabel implements TableCellRenderer
{
	private int selected0_ = -1 ;
	private int selected1_ = -1 ;
	private int pressed0_ = -1 ;
	private int pressed1_ = -1 ;
	
	public ColumnHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER) ;
		setOpaque(true) ;
		setBorder(UIManager.getBorder("TableHeader.cellBorder")) ;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setText((value == null) ? "" : value.toString()) ;
		setFont(table.getTableHeader().getFont()) ;
		boolean pressed = inRange(column, pressed0_, pressed1_) ;
		if (pressed || inRange(column, selected0_, selected1_))
		{
			setBackground(pressed ? table.getSelectionBackground().darker() : table.getSelectionBackground()) ;
			setForeground(table.getSelectionForeground()) ;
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
	public int[] getSelectedColumns()
	{
		return new int[] {selected0_, selected1_} ;
	}
	
	/**
	 * Sets the selected range, from first to last in either order; -1 selects none. The pressed
	 * range ends here.
	 */
	public void setSelectedColumns(int first, int last)
	{
		selected0_ = first ;
		selected1_ = last ;
		pressed0_ = pressed1_ = -1 ;
	}
	
	public void setPressedColumns(int first, int last)
	{
		pressed0_ = first ;
		pressed1_ = last ;
	}
	
	static boolean inRange(int i, int first, int last)
	{
		return first >= 0 && last >= 0 && i >= Math.min(first, last) && i <= Math.max(first, last) ;
	}
}
