/*
 * Lays out each color of an AbstractColorTable as a grid of small framed squares, plus two squares
 * for the min and max outlier colors when the table has them. remeasure computes the fixed
 * component size and caches each square's top-left corner in binLoci_. paintComponent, drawBin and
 * xyToBin all index that array, so remeasure must run again whenever the table changes, as the
 * constructor and setColorTable do. Clicking takes focus and swaps in a highlighted border, and
 * the space key toggles 1-based index labels on the squares.
 */
package gov.nasa.giss.graphics.colortable;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.MouseInputAdapter;

/**
 * Displays all the color bins of a color table as discrete colored panels.  Useful when
 * color mapping looks continuous and need to inspect the discrete color values.
 */
public class ColorTableBinPanel extends JComponent {
    //==============================================================constants
    private static final Color FOCUS_COLOR = UIManager.getColor("Table.focusCellForeground");
    /**
     * Both borders add 4 pixels per side and differ only in whether the outer pixel is empty or
     * focus-colored, so swapping them on focus leaves the insets, and thus the cached bin
     * positions, unchanged.
     */
    private static final Border SIMPLE_OUTLINE_BORDER =
      new CompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1),
                         new CompoundBorder(BorderFactory.createLineBorder(Color.GRAY,1),
                                            BorderFactory.createEmptyBorder(2,2,2,2)));
    private static final Border HILITE_OUTLINE_BORDER =
      new CompoundBorder(BorderFactory.createLineBorder(FOCUS_COLOR,1),
                         new CompoundBorder(BorderFactory.createLineBorder(Color.GRAY,1),
                                            BorderFactory.createEmptyBorder(2,2,2,2)));
    private static final Font DEFAULT_FONT =
      new Font("Lucida Sans", Font.PLAIN, 8);


    //=================================================================fields
    private int binInside_ = 20; //bins are square, this is edge sans shadow
    /**
     * Each bin is a binInside_ square inside a one-pixel dark frame, hence the +2; cellSize_ adds
     * the gap to the next bin. remeasure overwrites these starting values.
     */
    private int binSize_ = binInside_ + 2;
    private int binGap_    = 4;
    private int cellSize_ = binSize_ + binGap_;
    private int binsPerRow_ = 16;
    private AbstractColorTable colortable_;
    private int colorCount_;  //same as colortable_.getColorCount()
    /**
     * Inner top-left corner of each bin, index i for color i, followed by the min and max outlier
     * bins when the table has outliers.
     */
    private Point[] binLoci_;
    private boolean binIdsVisible_ = false;


    //==============================================================interface
    public ColorTableBinPanel(AbstractColorTable ct) {
        setFont(DEFAULT_FONT);
        colortable_ = ct;
        setOpaque(false);
        // The border must be set before remeasure, because bin positions and the fixed size
        // include its insets.
        setBorder(SIMPLE_OUTLINE_BORDER);
        remeasure();
        MouseInputAdapter mouseAdapter = new BinMouseHandler();
        addMouseListener(mouseAdapter);
        addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                setBorder(SIMPLE_OUTLINE_BORDER);
            }

            public void focusGained(FocusEvent e) {
                setBorder(HILITE_OUTLINE_BORDER);
            }
        });

        //== keyboard =============================================
        attachAction(new ToggleLabelsAction(), "SPACE");
    }

    /**
     * Binds the action to the given keystroke whenever this component's window has focus.
     */
    private void attachAction(AbstractAction action, String keyStroke)
    {
        InputMap im =
          getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getActionMap();
        im.put(KeyStroke.getKeyStroke(keyStroke), action.getValue(AbstractAction.NAME));
        am.put(action.getValue(AbstractAction.NAME), action);
    }

    public boolean isFocusable() {
        return true;
    }


    /**
     * For example, 256 colors gives 16 bins per row, 20-pixel squares and 4-pixel gaps, so
     * cellSize_ is 26, there are 16 rows, and the width is 16*26 plus 8 pixels of insets, 424.
     */
    private void remeasure() {
        colorCount_ = colortable_.getColorCount();
        binLoci_ = colortable_.hasSpecialOutliers() ?
            new Point[colorCount_+2] : new Point[colorCount_];

        //-- entire component
        if (colorCount_ < 320) {
            binsPerRow_ = 16;
            binInside_ = 20;
            binGap_    = 4;
        } else {
            binsPerRow_ = 25;
            binInside_ = 16;
            binGap_    = 3;
        }
        binSize_ = binInside_ + 2;
        cellSize_ = binSize_ + binGap_;
        // Tables with fewer than two full rows are split into two rows of ceiling(count/2), so 10
        // colors gives 5 per row.
        if (colorCount_ < (binsPerRow_ * 2))
            binsPerRow_ = (colorCount_/2) + (colorCount_ % 2);
        int numRows = colorCount_ / binsPerRow_;
        if ((colorCount_ % binsPerRow_) > 0)
            numRows++;
        Insets ins = getInsets();
        int w = ( (binsPerRow_ * cellSize_) + ins.left + ins.right) ;
        // With outliers, the extra height is one cell row plus two gaps for the outlier bins and
        // their captions; without them, it is two gaps plus one font height for the message line.
        int h = colortable_.hasSpecialOutliers() ?
            ( (numRows + 1) * cellSize_) + (binGap_*2) + ins.top + ins.bottom :
            ( (numRows * cellSize_) + ins.top + ins.bottom) + (binGap_*2) + getFont().getSize();

        //-- fix this panel size
        Dimension size = new Dimension(w, h);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        //-- calc bin top-left loci
        int row=0, col=0;
        int bin = 0;
        for(row=0; row < numRows; row++) {
            for(col=0; col < binsPerRow_; col++) {
                bin = (row*binsPerRow_) + col;

                //-- merely skip the creation of extraneous (mostly) blank cells in final row
                if (bin >= colorCount_)
                    break;

                // Half the gap on each side centers the bin in its cell, and the +1 below leaves
                // room for the frame drawBin paints outside the stored corner.
                int x = ins.left + (col * cellSize_) + (binGap_/2);
                int y = ins.top  + (row * cellSize_) + (binGap_/2);

                //-- center last row
                if ( (row == (numRows-1)) &&
                     (colorCount_ % binsPerRow_ != 0) )
                {
                    // With 20 colors at 16 per row, the last row holds 4, so it shifts right by
                    // 26*12/2 = 156 pixels.
                    x += (cellSize_ * (binsPerRow_ - (colorCount_%binsPerRow_)) ) / 2;
                }

                 binLoci_[bin] = new Point(x+1, y+1);
            }
            // The inner break leaves only the column loop, so this check also ends the row loop.
            if (bin >= colorCount_)
                break;
        }

        //-- the 2 special outlier bins have their top-left loci below center.
        //   note, sized to ensure clearance for descender chars ('y','g', etc.)
        if (colortable_.hasSpecialOutliers()) {
            // The outlier row sits one cell row plus two gaps below the top of the grid.
            int yTop = ins.top + (numRows * cellSize_) + (2 * binGap_);
            // The min bin's frame ends 12 pixels left of center and the max bin's frame starts 12
            // pixels right of it, leaving a 24-pixel space between them.
            binLoci_[colorCount_]   = new Point((w/2) - 12 + 1 - binSize_, yTop);
            binLoci_[colorCount_+1] = new Point((w/2) + 12 + 1           , yTop);
        }
    }

    public AbstractColorTable getColorTable() { return colortable_; }

    /**
     * A new table can change the bin count and so the fixed size, so the layout is recomputed and
     * the top-level window is packed to fit it.
     */
    public void setColorTable(AbstractColorTable cb) {
        colortable_ = cb;
        remeasure();
        invalidate();
        if (getTopLevelAncestor() != null)   ((JFrame)getTopLevelAncestor()).pack();
        repaint();
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;

        Insets ins = getInsets();
        int cmax = colorCount_;
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        for(int i=0; i < colorCount_; i++) {
            Color c = colortable_.getColorAt(i);
            drawBin(g, i, c);
            if (binIdsVisible_) {
                // Labels are white on colors whose mean channel is below 156 and black otherwise,
                // so pure red, averaging 85, gets white.
                int lum = (c.getRed() + c.getGreen() + c.getBlue()) / 3;
                if (lum < 156) g.setColor(Color.WHITE);
                else           g.setColor(Color.BLACK);
                String s = "" + (i+1);
                GraphicUtilities.drawString(g2d, s, binLoci_[i].x + ((binInside_ - fm.stringWidth(s)) / 2) ,
                                                    binLoci_[i].y + getFont().getSize() + 2);
            }
        }

        //-- draw special outliers
        g.setColor(Color.BLACK);
        if (colortable_.hasSpecialOutliers()) {
            // A baseline (binInside_ + ascent)/2 below the bin top roughly centers the captions
            // vertically, and each caption sits 5 pixels outside its bin.
            int tTop = binLoci_[colorCount_].y + ((binInside_ + fm.getAscent()) / 2);
            GraphicUtilities.drawString(g2d, "min.<", binLoci_[colorCount_].x - 5 - fm.stringWidth("min.<"),
               tTop);
            GraphicUtilities.drawString(g2d, ">max.", binLoci_[colorCount_+1].x + binInside_ + 5,
                tTop);

            drawBin(g, colorCount_, colortable_.getMinOutlierColor());
            drawBin(g, colorCount_+1, colortable_.getMaxOutlierColor());
        } else {
            // The note's baseline is one cell below the last bin's top, within the strip remeasure
            // reserved. This needs at least one color.
            int yTop = binLoci_[colorCount_ - 1].y + cellSize_ + fm.getAscent();
            String s = "No special outlier colors";
            GraphicUtilities.drawString(g2d, s, (getWidth() - fm.stringWidth(s)) / 2, yTop);
        }
    }

    /**
     * The dark gray square, one pixel larger on each side, becomes the frame around the color.
     * Indices outside binLoci_ are ignored.
     */
    private void drawBin(Graphics g, int bin, Color c) {
        if (bin < 0 || bin >= binLoci_.length)
            return;
        Point p = binLoci_[bin];
        g.setColor(Color.DARK_GRAY); g.fillRect(p.x-1, p.y-1, binInside_+2, binInside_+2);
        g.setColor(c);               g.fillRect(p.x  , p.y  , binInside_  , binInside_  );
    }

    /**
     * Draws a two-pixel ring just outside a bin's frame, in the focus color while the window is
     * focused and in light gray otherwise.
     */
    private void highlightBin(Graphics g, int bin) {
        if (bin < 0 || bin >= binLoci_.length)
            return;
        Point p = binLoci_[bin];
        if (GuiUtilities.isFocusedWindow(getTopLevelAncestor()))   g.setColor(FOCUS_COLOR);
        else                                                       g.setColor(Color.LIGHT_GRAY);
        g.drawRect(binLoci_[bin].x-2, binLoci_[bin].y-2+1, binInside_+3, binInside_+3);
        g.drawRect(binLoci_[bin].x-3, binLoci_[bin].y-3+1, binInside_+5, binInside_+5);

    }

    /**
     * Hit-tests a point against each bin, including its frame and the outlier bins, and returns
     * the first match, or -1 when the point is in a gap or margin.
     */
    private int xyToBin(Point xy) {
        for(int i=0; i < binLoci_.length; i++) {
            if ( (xy.x >= (binLoci_[i].x-1)) &&
                 (xy.x <= (binLoci_[i].x+binInside_+1)) &&
                 (xy.y >= (binLoci_[i].y-1)) &&
                 (xy.y <= (binLoci_[i].y+binInside_+1))  )
                return i;
        }
        return -1;
    }
    //=================================================event handler classes
    private class BinMouseHandler extends MouseInputAdapter {
        BinMouseHandler() { super(); }

        /**
         * Taking focus here makes the focus listener switch to the highlighted border.
         */
        public void mousePressed(MouseEvent e) {
            grabFocus();
            repaint();
        }

        public void mouseReleased(MouseEvent e) {
            repaint();
        }

        public void mouseDragged(MouseEvent e) {
            repaint();
        }

        public void mouseClicked(MouseEvent e) {
            grabFocus();
            repaint();
        }
    }

    class ToggleLabelsAction extends AbstractAction {
        ToggleLabelsAction() { super("toggle bin labels"); }

        public void actionPerformed(ActionEvent e) {
            binIdsVisible_ = !binIdsVisible_;
            repaint();
        }
    }
}
