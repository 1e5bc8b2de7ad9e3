package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Static helpers for drawing with Graphics2D.
 */
public class GraphicUtilities {
    //====================================================private constructor
    /**
     * Reminder that this is a typeless static class.
     */
    private GraphicUtilities() { }


    //===================================================public static methods
    /**
     * Draws the string with anti-aliased text, its baseline starting at x, y.
     */
    public static void drawString(Graphics2D g2d, String s, int x, int y) {
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.drawString(s, x, y);
    }

    /**
     * Turns on anti-aliasing for the shapes and text drawn afterwards.
     */
    public static void antialias(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
}
