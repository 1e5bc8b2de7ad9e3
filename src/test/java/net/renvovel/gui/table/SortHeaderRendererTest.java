package net.renvovel.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

public class SortHeaderRendererTest
{
	private static final int W = 120, H = 19 ;

	/** Paints the header cell of the column into an image of the given height, the cell at dy. */
	private static int[] paint(SortHeaderRenderer r, int column, int imageHeight, int dy)
	{
		Component c = r.getTableCellRendererComponent(new JTable(), "Header", false, false, -1, column) ;
		c.setSize(W, H) ;
		BufferedImage img = new BufferedImage(W, imageHeight, BufferedImage.TYPE_INT_ARGB) ;
		Graphics2D g = img.createGraphics() ;
		g.translate(0, dy) ;
		c.paint(g) ;
		g.dispose() ;
		return img.getRGB(0, 0, W, imageHeight, null, 0, W) ;
	}

	private static int ink(int[] pixels)
	{
		int n = 0 ;
		for (int p : pixels)
			if ((p >>> 24) != 0)
				n++ ;
		return n ;
	}

	@Test
	public void sortedColumnGetsAnArrowAndTextStaysInsideTheCell()
	{
		SortHeaderRenderer r = new SortHeaderRenderer() ;
		r.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12)) ;
		r.setForeground(Color.BLACK) ;
		r.setSelectedIndex(1) ;

		int plain = ink(paint(r, 0, H, 0)) ;
		int[] down = paint(r, 1, H, 0) ;
		assertTrue(ink(down) > plain) ;
		// The title right of the 8-pixel arrow is drawn in the foreground colour, not the arrow's.
		int left = W ;
		for (int i = 0 ; i < down.length ; i++)
			if ((down[i] >>> 24) != 0)
				left = Math.min(left, i % W) ;
		for (int i = 0 ; i < down.length ; i++)
			if (i % W >= left + 8 && (down[i] >>> 24) != 0)
				assertEquals(0, down[i] & 0xFFFFFF) ;
		// Every glyph pixel lies within the cell: a tall image around it holds no more.
		assertEquals(ink(paint(r, 0, 3*H, H)), plain) ;
		assertEquals(ink(paint(r, 1, 3*H, H)), ink(down)) ;

		// Selecting the column again turns the arrow up; pressing it changes the look again.
		r.setSelectedIndex(1) ;
		int[] up = paint(r, 1, H, 0) ;
		assertFalse(Arrays.equals(down, up)) ;
		r.setPressedIndex(1) ;
		assertFalse(Arrays.equals(up, paint(r, 1, H, 0))) ;
		// Only the last selected column is sorted.
		r.setSelectedIndex(0) ;
		assertEquals(plain, ink(paint(r, 1, H, 0))) ;
	}
}
