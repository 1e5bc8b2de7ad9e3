package net.renvovel.gui.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints nothing, in the size of a BevelArrowIcon: keeps the header text of an unsorted column
 * where a sorted one has it.
 */
public class BlankArrowIcon implements Icon {

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
	return 8;
    }

    public int getIconHeight() {
	return 8;
    }
}
