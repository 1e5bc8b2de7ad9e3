/*
 * Draws each table header cell as its text beside an arrow that shows the column's sort direction.
 * One instance serves every cell: getTableCellRendererComponent loads the cell's text and picks
 * the arrow from the state map and the pushed column, then returns this component for the header
 * to size and paint. setSelectedIndex keeps sort state for one column at a time, and
 * setPressedIndex marks the column drawn with the pressed arrow. The arrow icons are static and
 * built by the first instance.
 */
package net.renvovel.gui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Provides table header functionality necessary for sorting columns.
 */
public class SortHeaderRenderer extends JComponent implements
	    SwingConstants, TableCellRenderer {

    /**
     * Values getState returns; NONE also covers any column with no entry in state.
     */
    public static final int NONE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;

    /**
     * Column drawn with the pressed arrow; -1, set by the constructor, matches no column.
     */
    private int pushedColumn_;

    /**
     * Maps a column Integer to a DOWN or UP Integer; setSelectedIndex leaves at most one entry.
     */
    private Hashtable state;

    private String text_;
    private Icon icon_;
    private Icon blankIcon_;

    /**
     * Only setFont clears this, so the size stays the one measured from the text and icon current
     * at that time.
     */
    private boolean measured_;
    private int prefWidth;
    private int prefHeight;

    private static BevelArrowIcon downIconUnpressed_;
    private static BevelArrowIcon downIconPressed_;
    private static BevelArrowIcon upIconUnpressed_;
    private static BevelArrowIcon upIconPressed_;
    private static JButton downButton_;
    private static JButton upButton_;

    public SortHeaderRenderer() {
	pushedColumn_ = -1;
	state = new Hashtable();

	// The static icons are built once, by the first instance, and every later instance reuses
	// them.
	if (downIconUnpressed_ == null) {
	    downIconUnpressed_ = new BevelArrowIcon(BevelArrowIcon.DOWN, false, false);
	    downIconPressed_ = new BevelArrowIcon(BevelArrowIcon.DOWN, false, true);
	    downButton_ = new JButton();
	    downButton_.setMargin(new Insets(0, 0, 0, 0));
	    downButton_.setHorizontalTextPosition(SwingConstants.LEFT);
	    downButton_.setIcon(downIconUnpressed_);
	    downButton_.setPressedIcon(downIconPressed_);
	}

	if (upIconUnpressed_ == null) {
	    upIconUnpressed_ = new BevelArrowIcon(BevelArrowIcon.UP, false, false);
	    upIconPressed_ = new BevelArrowIcon(BevelArrowIcon.UP, false, true);
	    upButton_ = new JButton();
	    upButton_.setMargin(new Insets(0, 0, 0, 0));
	    upButton_.setHorizontalTextPosition(SwingConstants.LEFT);
	    upButton_.setIcon(upIconUnpressed_);
	    upButton_.setPressedIcon(upIconPressed_);
	}

	// Blank until getTableCellRendererComponent picks the column's arrow.
	icon_ = blankIcon_ = new BlankArrowIcon();
    }
    public void setFont(Font f ) {
	super.setFont(f);
	measured_ = false;
	repaint();
    }
    public Dimension getPreferredSize() {
	if (!measured_) {
	    measure();
	}
	Insets ins = getInsets();
	return new Dimension(prefWidth + ins.left + ins.right, prefHeight + ins.top + ins.bottom);
    }
    private synchronized void measure() {
	Font f = getFont();
	// Without a font measured_ stays false, so the next getPreferredSize tries again.
	if (f == null) {
	    return;
	}
	FontMetrics fm = getFontMetrics(f);
	int lineHeight = fm.getHeight();
	if (icon_ != null) {
	    // With a 10-pixel icon and 50-pixel text, the width is 10 + 4 + 50 = 64; the 4-pixel gap
	    // matches the one paintComponent leaves.
	    prefWidth = icon_.getIconWidth() + 4 + fm.stringWidth(text_);
	    prefHeight = Math.max(icon_.getIconHeight(), lineHeight) + 4;
	}
	else {
	    // With no icon, 20 pixels are reserved beside the text.
	    prefWidth = 20 + fm.stringWidth(text_);
	    prefHeight = lineHeight + 4;
	}
	measured_ = true;
    }
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Dimension size = getSize();
	Font f = getFont();
	g.setFont(f);
	FontMetrics fm = g.getFontMetrics();
	if (icon_ == null) {
	    // Text only.
	    g.drawString(text_, (size.width - fm.stringWidth(text_)) / 2,
		 (size.height + fm.getAscent())/2);
	}
	else {
	    // Icon next to text.

	    // Center icon and text on this component:
	    int cx = (size.width - (icon_.getIconWidth() + 4 + fm.stringWidth(text_)))/2;
	    // With a height of 20 and an ascent of 12, the text baseline is (20 + 12) / 2 = 16, which
	    // centres the glyphs vertically.
	    icon_.paintIcon(this, g, cx, (size.height - icon_.getIconHeight())/2);
	    g.drawString(text_, cx + icon_.getIconWidth() + 4, (size.height + fm.getAscent())/2);
	}
    }

    // Implement TableCellRenderer.getTableCellRendererComponent:
    public Component getTableCellRendererComponent(JTable table,
						   Object value,
						   boolean isSelected,
						   boolean hasFocus,
						   int row, int column) {
	// One component renders every header cell, and each call swaps the text and the icon: the
	// column's sort state picks the arrow, pressed while the column is pushed. A null value
	// throws NullPointerException.
	text_ = value.toString();
	boolean p = (column == pushedColumn_);
	int s = getState(column);
	// A column with no state gets the blank icon.
	icon_ = (s == DOWN) ? (p ? downIconPressed_ : downIconUnpressed_)
	    : (s == UP) ? (p ? upIconPressed_ : upIconUnpressed_) : blankIcon_;
	return this;
    }

    public void setPressedIndex(int col) {
	this.pushedColumn_ = col;
    }

    public void setSelectedIndex(int col) {
	// A negative index changes nothing.
	if (col < 0) {
	    return;
	}
	// Repeated calls on one column give DOWN, UP, DOWN. Selecting another column clears the old
	// entry first: select 2 gives DOWN, select 2 again gives UP, then select 5 gives column 5 DOWN
	// and column 2 NONE.
	Integer value = null;
	Object obj = state.get(new Integer(col));
	if (obj == null) {
	    value = new Integer(DOWN);
	}
	else if (((Integer)obj).intValue() == DOWN) {
	    value = new Integer(UP);
	}
	else {
	    value = new Integer(DOWN);
	}
	state.clear();
	state.put(new Integer(col), value);
    }

    public int getState(int col) {
	int retValue;
	Object obj = state.get(new Integer(col));
	if (obj == null) {
	    retValue = NONE;
	}
	else if (((Integer)obj).intValue() == DOWN) {
	    retValue = DOWN;
	}
	else {
	    retValue = UP;
	}
	return retValue;
    }

}
