/*
 * Paints a compact preview of a color table: a horizontal bar of its colors centered in the panel,
 * with the min and max outlier colors drawn beside it as rectangles or outward-pointing triangles.
 * All geometry is recomputed from the current size on each paint, so setColorTable and
 * setOutlierShape only store the new value and repaint.
 */
package gov.nasa.giss.graphics.colortable;

import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Shows what a color table looks like.  Thumbnail sort of thing, for box fill use.
 */
public class ColorTableSamplePanel extends JComponent {
    public static final int RECTANGLE = 1;
    public static final int TRIANGLE  = 2;
    //============================================================constants
    private static final Border SIMPLE_OUTLINE_BORDER =
      new CompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1),
                         new CompoundBorder(BorderFactory.createLineBorder(Color.GRAY,1),
                                            BorderFactory.createEmptyBorder(2,2,2,2)));


    //=============================================================fields
    private AbstractColorTable colortable_;
    /**
     * Rectangle is the default, and any other value takes the triangle branch in paintComponent.
     */
    private ColorTableOutlier outlierShape_ = ColorTableOutlier.RECTANGLE;


    //================================================================interface
    public ColorTableSamplePanel(AbstractColorTable colortable) {
        colortable_ = colortable;
        setOpaque(false);
        setBorder(SIMPLE_OUTLINE_BORDER);
        // The height is fixed at 32 pixels, while the width may stretch from 128 up to 2000.
        setPreferredSize(new Dimension(128, 32));
        setMinimumSize(getPreferredSize());
        setMaximumSize(new Dimension(2000, 32));
    }

    public void setColorTable(AbstractColorTable colortable) {
        colortable_ = colortable;
        invalidate();
        repaint();
    }

    /**
     * @param shape <blockquote>
     * <code>ColorTableOutlier.TRIANGLE</code>, <br>
     * <code>ColorTableOutlier.RECTANGLE</code>  </blockquote>
     */
    public void setOutlierShape(ColorTableOutlier shape) {
        outlierShape_ = shape;
        repaint();
    }


    //===========================================================paintComponent
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        GraphicUtilities.antialias(g2d);
        Insets ins = getInsets();

        // The bar gets at most 80% of the inner width, which leaves room at the sides for the
        // outlier shapes.
        int barMaxWidth  =  ((getWidth() - ins.left - ins.right) * 8) / 10;
        int colorCount = colortable_.getColorCount();
        // When there are more colors than pixels, every istep-th color is sampled at one pixel
        // each; otherwise each color gets barMaxWidth/colorCount pixels. With 96 pixels, 256
        // colors gives istep 3 and binWidth 1, while 16 colors gives istep 1 and binWidth 6.
        int istep   = barMaxWidth < colorCount  ? colorCount/barMaxWidth + 1 : 1;
        int binWidth =  barMaxWidth < colorCount  ? 1 : barMaxWidth/colorCount;
        int barWidth = (colorCount/istep) * binWidth;
        int barLeft = (getWidth() - barWidth)/2;
        int barRight = barLeft + barWidth;
        int barTopY = ins.top + 4;
        // The bar leaves 4 pixels above and below inside the insets. At the default 32-pixel
        // height with 4-pixel insets that is 16, which makes the outlier gap and width 8.
        int barHeight = getHeight() - ins.top - ins.bottom - 8;
        int outlierGap   = barHeight/2;
        int outlierWidth = outlierGap;

        g.setColor(Color.BLACK);
        // This black rectangle is one pixel larger on each side, so it shows as an outline around
        // the colors painted over it.
        g.fillRect(barLeft-1, barTopY-1, barWidth+2, barHeight+2);
        for(int i=0; (i * istep) < colorCount; i++) {
            int ibin = (i * istep);
            Color c1 = colortable_.getColorAt(ibin);

            //-- flag the first matching bin, look for last of the series
            int iWas = i;
            boolean keepTesting = true;
            while(keepTesting && ibin < (colorCount -istep)) {
                Color c2 = colortable_.getColorAt(ibin+istep);
                if (c2.equals(c1)) {
                    i++;
                    ibin = (i * istep);
                } else {
                    keepTesting = false;
                }
            }

            g.setColor(c1);
            g.fillRect(barLeft + (binWidth*iWas), barTopY, binWidth*(i+1-iWas), barHeight);
        }

        //== special outliers ==============================
        if (outlierShape_ == ColorTableOutlier.RECTANGLE) {
            g.setColor(Color.BLACK);
            // Each outlier rectangle sits outlierGap from the bar and gets the same one-pixel
            // black outline before its color is filled.
            g.fillRect(barLeft - outlierGap - outlierWidth - 1, barTopY - 1, outlierWidth + 2, barHeight + 2);
            g.fillRect(barRight + outlierGap         - 1, barTopY - 1, outlierWidth + 2, barHeight + 2);
            g.setColor(colortable_.getMinOutlierColor());
            g.fillRect(barLeft - outlierGap - outlierWidth, barTopY, outlierWidth, barHeight);
            g.setColor(colortable_.getMaxOutlierColor());
            g.fillRect(barRight + outlierGap        , barTopY, outlierWidth, barHeight);
        } else {
            // The min triangle's vertical edge faces the bar at outlierGap from it, and its tip
            // points left, 2*outlierWidth away at mid-height. The max triangle mirrors it on the
            // right. Both are filled with the outlier color and outlined in the foreground color.
            GeneralPath p1 = new GeneralPath();
            p1.moveTo ( barLeft - outlierGap, barTopY );
            p1.lineTo ( barLeft - outlierGap, barTopY + barHeight );
            p1.lineTo ( barLeft - outlierGap - (2 * outlierWidth), barTopY + (barHeight / 2) );
            p1.lineTo ( barLeft - outlierGap, barTopY );
            p1.closePath();
            g2d.setColor(colortable_.getMinOutlierColor(false));
            g2d.fill(p1);
            g2d.setColor(getForeground());
            g2d.draw(p1);

            GeneralPath p2 = new GeneralPath();
            p2.moveTo  ( barRight + outlierGap, barTopY );
            p2.lineTo  ( barRight + outlierGap, barTopY + barHeight );
            p2.lineTo  ( barRight + outlierGap + (2 * outlierWidth), barTopY + (barHeight / 2) );
            p2.lineTo  ( barRight + outlierGap, barTopY );
            p2.closePath();
            g2d.setColor(colortable_.getMaxOutlierColor(false));
            g2d.fill(p2);
            g2d.setColor(getForeground());
            g2d.draw(p2);
        }
    }
}
