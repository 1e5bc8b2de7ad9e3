/*
 * Drives a GTable in a packed frame with synthetic mouse events on its column header, its row
 * header and its body. It then reads the selection from the table and the selected range from the
 * header renderers. Each click is sent as press, release and click, in that order. A range array
 * holds the anchor index then the end index, and {-1, -1} means no range.
 */
package gov.nasa.giss.gui.table;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GTableTest
{
	private JFrame frame ;
	private GTable table ;
	private JTableHeader header ;
	private TableRowHeader rowHeader ;

	@Before
	public void setUp()
	{
		// 6 rows by 5 columns, so column indexes run 0–4 and row indexes 0–5 in the asserts.
		table = new GTable(new DefaultTableModel(6, 5)) ;
		frame = new JFrame() ;
		frame.add(new JScrollPane(table)) ;
		// pack gives the components real sizes; without it getCellRect and the header bounds used
		// to aim clicks would be empty.
		frame.pack() ;
		header = table.getTableHeader() ;
		rowHeader = table.getTableRowHeader() ;
	}

	@After
	public void tearDown()
	{
		frame.dispose() ;
	}

	private static void send(Component c, int id, int x, int y, boolean shift)
	{
		// Button 1 is reported down on press, drag and click but not on release. Shift is added
		// when asked.
		int mods = (shift ? InputEvent.SHIFT_DOWN_MASK : 0) | (id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK) ;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1)) ;
	}

	private static void click(Component c, int x, int y, boolean shift)
	{
		send(c, MouseEvent.MOUSE_PRESSED, x, y, shift) ;
		send(c, MouseEvent.MOUSE_RELEASED, x, y, shift) ;
		send(c, MouseEvent.MOUSE_CLICKED, x, y, shift) ;
	}

	private int colX(int col)
	{
		Rectangle r = table.getCellRect(0, col, true) ;
		// The horizontal middle of column col, so the click lands inside it whatever its width.
		return r.x + r.width/2 ;
	}

	private int rowY(int row)
	{
		// 2 pixels below the row's top edge keeps y inside that row.
		return rowHeader.getCellBounds(row, row).y + 2 ;
	}

	private int[] columnRange()
	{
		// Both range helpers read the renderer of index 0; the asserts expect it to report the
		// range for the whole header.
		return ((ColumnHeaderRenderer)table.getColumnHeaderRenderer(0)).getSelectedColumns() ;
	}

	private int[] rowRange()
	{
		return ((RowHeaderRenderer)table.getRowHeaderRenderer(0)).getSelectedRows() ;
	}

	@Test
	public void headerClicksSelectColumnsAndRows()
	{
		click(header, colX(1), 5, false) ;
		click(header, colX(3), 5, true) ;
		assertArrayEquals(new int[] {1, 2, 3}, table.getSelectedColumns()) ;
		// Selecting columns from the header selects every row of them.
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5}, table.getSelectedRows()) ;
		assertArrayEquals(new int[] {1, 3}, columnRange()) ;

		// A row header click clears the column header's range; shift extends from the first row.
		click(rowHeader, 5, rowY(4), false) ;
		click(rowHeader, 5, rowY(2), true) ;
		assertArrayEquals(new int[] {2, 3, 4}, table.getSelectedRows()) ;
		assertArrayEquals(new int[] {0, 1, 2, 3, 4}, table.getSelectedColumns()) ;
		// The anchor row 4 comes first, then the shift-clicked end row 2, while the table's own
		// selection is sorted ascending.
		assertArrayEquals(new int[] {4, 2}, rowRange()) ;
		assertArrayEquals(new int[] {-1, -1}, columnRange()) ;

		// A click in the body clears both headers.
		click(table, colX(0), 3, false) ;
		assertArrayEquals(new int[] {-1, -1}, rowRange()) ;
		assertArrayEquals(new int[] {-1, -1}, columnRange()) ;
	}

	@Test
	public void headerDragPastTheEndSelectsToTheLastColumn()
	{
		send(header, MouseEvent.MOUSE_PRESSED, colX(2), 5, false) ;
		send(header, MouseEvent.MOUSE_DRAGGED, colX(0), 5, false) ;
		assertArrayEquals(new int[] {0, 1, 2}, table.getSelectedColumns()) ;
		// Released 30 pixels past the header's right edge: the selection is expected to become
		// 2–4, from the pressed column to the last one, replacing the 0–2 of the drag.
		send(header, MouseEvent.MOUSE_RELEASED, header.getWidth() + 30, 5, false) ;
		assertArrayEquals(new int[] {2, 3, 4}, table.getSelectedColumns()) ;
		assertArrayEquals(new int[] {2, 4}, columnRange()) ;

		// Shift extends from the first column of that range, not from the click.
		click(header, colX(0), 5, true) ;
		assertArrayEquals(new int[] {0, 1, 2}, table.getSelectedColumns()) ;
	}
}
