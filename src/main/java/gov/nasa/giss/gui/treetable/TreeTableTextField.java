package gov.nasa.giss.gui.treetable;

import javax.swing.JTextField;

/**
 * The text field of a TreeTableCellEditor. Placed over a cell, it starts the offset's width to
 * the right, so the tree's indent and node icon stay visible beside it.
 */
public class TreeTableTextField extends JTextField
{
	private int offset_ ;
	
	public void setOffset(int offset)
	{
		this.offset_ = offset ;
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x + offset_, y, width - offset_, height) ;
	}
}
