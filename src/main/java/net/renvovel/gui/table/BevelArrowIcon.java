package net.renvovel.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small triangular arrow drawn with bevelled edges, for sorted table header cells.
 */
public class BevelArrowIcon implements Icon {

    public static final int UP = 0;
    public static final int DOWN = 1;

    private static final int SIZE = 8;

    private int direction_;
    private Color edge1_;
    private Color edge2_;

    /**
     * @param direction UP (0) or DOWN (1).
     * @param isRaisedView true for edges lit from the upper left, false for the lowered look.
     * @param isPressedView true for the pressed look, which swaps lit and shaded edges.
     */
    public BevelArrowIcon(int direction, boolean isRaisedView, boolean isPressedView) {
	direction_ = direction;
	Color light = UIManager.getColor("controlLtHighlight");
	Color dark = UIManager.getColor("controlDkShadow");
	// edge1_ draws the left edge (and the top base of a DOWN arrow), edge2_ the rest.
	boolean lit = (isRaisedView != isPressedView);
	edge1_ = lit ? light : dark;
	edge2_ = lit ? dark : light;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
	Color old = g.getColor();
	int mid = x + SIZE / 2;
	int right = x + SIZE - 1;
	int bottom = y + SIZE - 1;
	if (direction_ == DOWN) {
	    g.setColor(edge1_);
	    g.drawLine(x, y, right, y);
	    g.drawLine(x, y, mid, bottom);
	    g.setColor(edge2_);
	    g.drawLine(mid, bottom, right, y);
	}
	else {
	    g.setColor(edge1_);
	    g.drawLine(x, bottom, mid, y);
	    g.setColor(edge2_);
	    g.drawLine(mid, y, right, bottom);
	    g.drawLine(x, bottom, right, bottom);
	}
	g.setColor(old);
    }

    public int getIconWidth() {
	return SIZE;
    }

    public int getIconHeight() {
	return SIZE;
    }
}
