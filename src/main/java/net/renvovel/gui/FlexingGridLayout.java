package net.renvovel.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A generalized, flexible grid-based layout class. The user can define a grid
 * of arbitrary size and place components in any cell or cell combination, and
 * set how rows and columns grow when the target parent resizes.
 * 
 * <P>
 * FGL divides a target Container into a grid for the purpose of component
 * placement. The dimensions of this grid are termed the "gridsize". Components
 * can then be placed in any cell or span of cells. The location of a
 * component's cell or cells is termed its "location".
 * 
 * <P>
 * FGL is constraint-based. Each component added to the layout must also provide
 * a constraint object. This constraint must be an instance of either
 * {@link FGConstraint}, <code>java.awt.Rectangle</code> (which is automatically
 * converted to an FGConstraint), or <code>java.awt.Point</code> (also
 * automatically converted to an FGConstraint). FGConstraint stores x, y, width,
 * and height values, just like awt.Rectangle, measured in grid cells.
 * 
 * <P>
 * There are four main characteristics of this layout design:
 * 
 * <OL>
 * <LI>Rigidity - A layout can be set to give all columns (or rows) the size of
 * the widest column (or tallest row), or to size each column/row according to
 * its components. Components occupying a single cell determine the preferred
 * size of that cell; components spanning more than one cell only enlarge the
 * spanned cells when these are too small for them.</LI>
 * 
 * <LI>Weighting - You can set weights for each of the rows and columns of the
 * grid. When the parent container is larger or smaller than the minimum layout
 * size, the difference is distributed among the rows/columns in proportion to
 * their weights.</LI>
 * 
 * <LI>Alignment - A component is never made larger than its preferred or
 * maximum size. If its cell is larger, it is positioned within the cell using
 * the alignment of its constraint, or, if that alignment is
 * <code>FGConstraint.NOT_SET</code>, using the component's own
 * <code>getAlignmentX/Y</code> values when they lie between 0 and 1.</LI>
 * 
 * <LI>Span - You can span multiple rows/columns with an FGConstraint if you
 * like, indicating that a component is to occupy more than one cell.</LI>
 * </OL>
 * 
 * @see java.awt.LayoutManager2
 */
public class FlexingGridLayout implements LayoutManager2 {
  /**
   * gridsize, prefWidths, prefHeights, colWeight and rowWeight must always agree in length. Only
   * setGridsize assigns them, and it replaces all of them together.
   */
  private Dimension gridsize;
  private int hGap;
  private int vGap;
  private boolean hRigid = false; // do all columns share the widest column's width?
  private boolean vRigid = false; // ditto, but with height

  private Hashtable compTable; // used for component registration, parsing
  private float[] colWeight; // how to weight the width of a column
  private float[] rowWeight; // ditto for row height

  /* internal settings used for calculating/resolving preferred sizes */
  private int[] prefWidths;
  private int[] prefHeights;

  /**
   * Creates a layout with 1 by 1 gridsize and no spacing.
   */
  public FlexingGridLayout() {
    this(new Dimension(1, 1));
  }

  /**
   * Creates a new FGL with the given gridsize, but no extra horizontal or
   * vertical spacing between cells.
   * 
   * @param size
   *            the number of rows and columns in the grid
   */
  public FlexingGridLayout(Dimension size) {
    this(size, 0, 0);
  }

  /**
   * Creates a new FGL with the given size and horizontal and vertical spacing
   * between the rows and columns.
   * 
   * @param size
   *            the number of rows and columns in this grid
   * @param hGap
   *            the horizontal spacing between columns
   * @param vGap
   *            the vertical spacing between rows
   */
  public FlexingGridLayout(Dimension size, int hGap, int vGap) {
    setGridsize(size);
    this.hGap = hGap;
    this.vGap = vGap;
    compTable = new Hashtable();
  }

  /**
   * Returns a copy of the grid size for this layout.
   * 
   * @return the grid size of this layout
   */
  public Dimension getGridsize() {
    return new Dimension(gridsize);
  }

  /**
   * Sets the grid size of this layout.
   * 
   * @param size
   *            the grid size of this layout
   */
  public void setGridsize(Dimension size) {
    setGridsize(size.width, size.height);
  }

  /**
   * Sets the grid size of this layout.
   * 
   * @param w
   *            the number of columns for this grid
   * @param h
   *            the number of rows for this grid
   */
  public void setGridsize(int w, int h) {
    if (w <= 0 || h <= 0)
      throw new IllegalArgumentException("Dimensions must be greater than zero");

    // Changing the grid size resets every row and column weight to 1. Constraints that are already
    // registered are not checked against the new size.
    gridsize = new Dimension(w, h);
    prefWidths = new int[w];
    prefHeights = new int[h];
    colWeight = new float[w];
    rowWeight = new float[h];
    for (int i = 0; i < w; i++)
      colWeight[i] = 1.0f; // balanced column growth weight
    for (int i = 0; i < h; i++)
      rowWeight[i] = 1.0f; // balanced row growth
  }

  /**
   * Sets whether this grid layout should use uniform width for all columns or
   * width based on components.
   * 
   * @param b
   *            true if all columns should have the same width, or false if
   *            each column's width should be determined by its components
   */
  public void setRigidWidth(boolean b) {
    hRigid = b;
  }

  /**
   * Sets whether this grid layout should use uniform height for all rows or
   * height based on components.
   * 
   * @param b
   *            true if all rows should have the same height, or false if each
   *            row's height should be determined by its components
   */
  public void setRigidHeight(boolean b) {
    vRigid = b;
  }

  /**
   * Sets the weight of the given row.
   * 
   * @param row
   *            the index of the row whose weight we want to set
   * @param weight
   *            how much leftover space this row is entitled to if we are larger
   *            than the minimum layout size. Negative weights are treated as 0.
   * @throws IllegalArgumentException
   *             if row not between 0 and gridsize.height-1
   */
  public void setRowWeight(int row, float weight) {
    if (row < 0 || row >= gridsize.height)
      throw new IllegalArgumentException(new StringBuffer("Invalid row index: ").append(row).append(" (").append(gridsize.height).append(")")
          .toString());

    // Weights are clamped at 0 and never negative. A zero weight means this row gets no share of
    // extra or missing space.
    if (weight < 0)
      rowWeight[row] = 0;
    else
      rowWeight[row] = weight;
  }

  /**
   * Sets the weight of the given column.
   * 
   * @param col
   *            the index of the column whose weight we want to set
   * @param weight
   *            how much leftover space this column is entitled to if we are
   *            larger than the minimum layout size. Negative weights are
   *            treated as 0.
   * @throws IllegalArgumentException
   *             if col not between 0 and gridsize.width-1
   */
  public void setColumnWeight(int col, float weight) {
    if (col < 0 || col >= gridsize.width)
      throw new IllegalArgumentException(new StringBuffer("Invalid column index: ").append(col).append(" (").append(gridsize.width).append(")")
          .toString());

    if (weight < 0)
      colWeight[col] = 0;
    else
      colWeight[col] = weight;
  }

  /**
   * A component added with only a name is not registered. layoutContainer skips it, so it never
   * gets bounds.
   */
  public void addLayoutComponent(String s, Component component) {
    // components must be added with a constraint object
  }

  /**
   * Adds the specified component with the specified constraint to the layout;
   * used by <code>Container.add</code>.
   * 
   * @param comp
   *            the component to be added
   * @param constraints
   *            an FGConstraint, awt.Rectangle, or awt.Point
   * @see Container#add
   * @see java.awt.LayoutManager2
   */
  public void addLayoutComponent(Component comp, Object constraints) {
    setConstraints(comp, constraints);
  }

  /**
   * Sets the constraints for the specified component in this layout.
   * 
   * @param comp
   *            the component to be modified
   * @param constraints
   *            an FGConstraint, awt.Rectangle, or awt.Point
   * @throws IllegalArgumentException
   *             if the constraints are of another type or describe a negative
   *             position or an empty size
   */
  public void setConstraints(Component comp, Object constraints) {
    FGConstraint fgc;
    if (constraints instanceof FGConstraint) {
      fgc = (FGConstraint) constraints;
    } else if (constraints instanceof Rectangle) {
      fgc = new FGConstraint((Rectangle) constraints);
    } else if (constraints instanceof Point) {
      fgc = new FGConstraint((Point) constraints);
    } else {
      throw new IllegalArgumentException("Invalid constraints for FG");
    }
    Rectangle r = fgc.getLocation();
    // Only the lower bounds are checked here. The upper bounds depend on the grid size, which can
    // still change after the component is added.
    if (r.x < 0 || r.y < 0)
      throw new IllegalArgumentException("Cannot add to layout: Location rect x and y must be >= 0");
    if (r.width < 1 || r.height < 1)
      throw new IllegalArgumentException("Cannot add to layout: Location rect width and height must be > 0");
    // Adding the same component again replaces its constraint. The constraint object itself is
    // stored, not a copy.
    compTable.put(comp, fgc);
  }

  public void removeLayoutComponent(Component comp) {
    compTable.remove(comp);
  }

  public Dimension preferredLayoutSize(Container parent) {
    return calculateCellSizes(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    // Minimum and preferred size both come from the same calculation, which uses each component's
    // preferred size.
    return calculateCellSizes(parent, false);
  }

  public Dimension maximumLayoutSize(Container target) {
    // The layout can be stretched to any size. Extra space is handed out by the row and column
    // weights.
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /*
   * Scans the container, finding the preferred size of each of its columns and
   * rows via the preferred size of the widgets contained in them. Scans twice
   * because spanning widgets must not be allowed to dictate row/col size, only
   * follow it. So we first scan single-cell and then spanning widgets.
   */
  private Dimension calculateCellSizes(Container parent, boolean isPreferred) {
    // An empty container reports (0, 0), without insets and without gaps.
    Dimension size = new Dimension(0, 0);
    int ccount = parent.getComponentCount(); // component count

    // return an empty dimension if the container has no components
    if (ccount == 0) {
      return size;
    }

    // The arrays are shared between calls, and layoutContainer reads them after this method
    // returns. They must start from zero each time.
    for (int i = 0; i < gridsize.width; i++)
      prefWidths[i] = 0;
    for (int i = 0; i < gridsize.height; i++)
      prefHeights[i] = 0;

    // Calculate single-span components
    for (int i = 0; i < ccount; i++) {
      Component c = parent.getComponent(i);

      if (c != null) {
        Object o = compTable.get(c);
        if (o instanceof FGConstraint) {
          FGConstraint fgc = (FGConstraint) o;

          Rectangle r = fgc.getLocation();
          if (r != null && r.x < gridsize.width && r.y < gridsize.height) {
            Dimension csize = c.getPreferredSize();
            // Only components occupying a single cell set a column width or row height in this
            // first pass.
            if (r.width == 1)
              prefWidths[r.x] = Math.max(prefWidths[r.x], csize.width);
            if (r.height == 1)
              prefHeights[r.y] = Math.max(prefHeights[r.y], csize.height);
          }
        }
      }
    }

    // Calculate dims for spanning components, within the actual row/col
    // bounds, not the overfull sides.
    for (int i = 0; i < ccount; i++) {
      Component c = parent.getComponent(i);
      if (c != null) {
        Object o = compTable.get(c);
        Rectangle r = null;
        if (o instanceof FGConstraint) {
          r = ((FGConstraint) o).getLocation();
        } else if (o instanceof Rectangle) {
          r = (Rectangle) o;
        } else if (o instanceof Point) {
          Point p = (Point) o;
          r = new Rectangle(p.x, p.y, 1, 1);
        } else {
          continue;
        }

        if (r != null) {
          Dimension csize = c.getPreferredSize();
          // horizontal spanning component
          if (r.width > 1) {
            // The gaps inside a span count as room the component can use. For a span of 3 columns
            // with an hGap of 5, that adds 10.
            int allocated = (r.width - 1) * hGap;
            float weight = 0;
            for (int j = 0; j < r.width; j++) {
              int x = r.x + j;
              if (x>=gridsize.width) {
                // This value marks a span that runs past the last column. It makes excess
                // non-positive, so columns inside the grid are not widened for it.
                allocated = Short.MAX_VALUE; // whole thing's off
                break;
              }
              weight += colWeight[x];
              allocated += prefWidths[x];
            }
            int excess = csize.width - allocated;
            if (excess > 0) {
              if (weight > 0.0) {
                // The shortfall is split by column weight. For example, columns of 40 and 60 with
                // an hGap of 5 give 105 of room. A component 125 wide has an excess of 20, so
                // weights 1 and 1 add 10 to each column.
                float distribute = excess / weight;
                for (int j = 0; j < r.width; j++) {
                  prefWidths[r.x + j] += (int) (colWeight[r.x + j] * distribute);
                }
              } else {
                // If all spanned columns have weight 0, the shortfall is split evenly. Integer
                // division can drop up to width - 1 pixels.
                int distribute = excess / r.width;
                for (int j = 0; j < r.width; j++) {
                  prefWidths[r.x + j] += distribute;
                }
              }
            }
          }
          // vertical spanning component
          if (r.height > 1) {
            int allocated = (r.height - 1) * vGap;
            for (int j = 0; j < r.height; j++) {
              int y = r.y + j;
              if (y >= gridsize.height) {
                allocated = Short.MAX_VALUE;
                break;
              }
              allocated += prefHeights[y];
            }
            // Row shortfalls are split evenly, regardless of row weight. For example, three rows
            // of 20 with a vGap of 0 and a component 70 high give 10 / 3 = 3 pixels per row, and 1
            // pixel is dropped.
            if (allocated < csize.height) {
              int distribute = (csize.height - allocated) / r.height;
              for (int j = 0; j < r.height; j++) {
                prefHeights[r.y + j] += distribute;
              }
            }
          }
        }
      }
    }

    // This runs after the span pass, so a column widened by a spanning component also sets the
    // uniform width.
    if (hRigid) {
      int maxwidth = 0;
      for (int i = 0; i < gridsize.width; i++)
        maxwidth = Math.max(maxwidth, prefWidths[i]);
      for (int i = 0; i < gridsize.width; i++)
        prefWidths[i] = maxwidth;
    }

    if (vRigid) {
      int maxheight = 0;
      for (int i = 0; i < gridsize.height; i++)
        maxheight = Math.max(maxheight, prefHeights[i]);
      for (int i = 0; i < gridsize.height; i++)
        prefHeights[i] = maxheight;
    }

    // set preferred size for whole container
    Insets ins = parent.getInsets();
    for (int i = 0; i < gridsize.width; i++)
      size.width += prefWidths[i];
    for (int i = 0; i < gridsize.height; i++)
      size.height += prefHeights[i];
    // Gaps lie only between cells, so n columns have n - 1 gaps.
    size.width += hGap * (gridsize.width - 1) + ins.left + ins.right;
    size.height += vGap * (gridsize.height - 1) + ins.top + ins.bottom;

    return size;
  }

  public void layoutContainer(Container parent) {
    // The tree lock keeps the component list and sizes steady while bounds are set.
    synchronized (parent.getTreeLock()) {
      int ccount = parent.getComponentCount();
      if (ccount == 0)
        return;
      Dimension psize = parent.getSize();
      Insets insets = parent.getInsets();

      // minimum size of our container; also fills prefWidths/prefHeights
      Dimension minsize = calculateCellSizes(parent, false);

      // derive cell edges from calculated, preferred row/col sizes
      int[] leftEdge = new int[gridsize.width + 1];
      int[] topEdge = new int[gridsize.height + 1];
      int[] rightEdge = new int[gridsize.width + 1];
      int[] bottomEdge = new int[gridsize.height + 1];
      leftEdge[0] = insets.left;
      topEdge[0] = insets.top;
      for (int i = 0; i < gridsize.width; i++) {
        // drag across right edge & left to next column's leftedge
        rightEdge[i] = leftEdge[i] + prefWidths[i];
        leftEdge[i + 1] = rightEdge[i] + hGap;
      }
      for (int i = 0; i < gridsize.height; i++) {
        // drag across bottom edge & top to next row's topedge
        bottomEdge[i] = topEdge[i] + prefHeights[i];
        topEdge[i + 1] = bottomEdge[i] + vGap;
      }

      // extra space is pixels we have left over (negative if too small)
      int xExcess = psize.width - minsize.width;
      int yExcess = psize.height - minsize.height;

      // disperse extra space among rows/cols and adjust row/colEdges
      // accordingly
      if (xExcess != 0) { // disperse horizontal extra space
        int addHere;
        float weight = 0;
        for (int i = 0; i < gridsize.width; i++)
          weight += colWeight[i];
        if (weight > 0) {
          int prevAdded = 0; // space already added to the preceding columns
          for (int i = 0; i < gridsize.width; i++) {
            // Each column gets its weighted share, and every later edge moves by all the shares
            // added so far. For example, weights 1, 1, 2 with an excess of 40 give 10, 10 and 20.
            // The third column's right edge moves by 40. Truncating to int can leave a few pixels
            // unassigned.
            addHere = (int) ((colWeight[i] / weight) * xExcess);
            rightEdge[i] += addHere + prevAdded; // shift this column's edges
            leftEdge[i + 1] += addHere + prevAdded; // over, plus any prev
            prevAdded += addHere; // additions made
          }
        }
      }
      if (yExcess != 0) {
        int addHere;
        float weight = 0;
        for (int i = 0; i < gridsize.height; i++)
          weight += rowWeight[i];
        if (weight > 0) {
          int prevAdded = 0;
          for (int i = 0; i < gridsize.height; i++) {
            // Rows get the same cumulative weighted shift as columns.
            addHere = (int) ((rowWeight[i] / weight) * yExcess);
            bottomEdge[i] += addHere + prevAdded;
            topEdge[i + 1] += addHere + prevAdded;
            prevAdded += addHere;
          }
        }
      }

      // put components within boundaries
      for (int i = 0; i < ccount; i++) {
        Component c = parent.getComponent(i);
        if (c != null) {
          Object o = compTable.get(c);
          double hAlignment;
          double vAlignment;
          Rectangle r;
          if (o instanceof FGConstraint) {
            r = ((FGConstraint) o).getLocation();
            hAlignment = ((FGConstraint) o).getHAlignment();
            vAlignment = ((FGConstraint) o).getVAlignment();
          } else if (o instanceof Rectangle) {
            r = (Rectangle) o;
            try {
              hAlignment = c.getAlignmentX();
              vAlignment = c.getAlignmentY();
            } catch (Exception ignore) {
              continue;
            }
          } else {
            continue;
          }
          // A component whose first cell lies outside the grid gets no bounds. A span past the
          // last row or column is cut off at the grid's edge.
          if (r != null && r.x < gridsize.width && r.y < gridsize.height) {
            // left,right,top,bottom dimens of component & truncate...
            int left = leftEdge[r.x];
            int top = topEdge[r.y];
            int right;
            if (r.x + r.width <= gridsize.width)
              right = rightEdge[r.x + r.width - 1];
            else
              right = rightEdge[gridsize.width - 1];
            int bottom;
            if (r.y + r.height <= gridsize.height)
              bottom = bottomEdge[r.y + r.height - 1];
            else
              bottom = bottomEdge[gridsize.height - 1];

            // Figure w, h such that explicit alignment can be done (and
            // make sure we don't overflow either preferred or maximum
            // sizes, which are inherently contraining)
            int w = right - left;
            int h = bottom - top;
            Dimension prefSize = c.getPreferredSize();
            Dimension maxSize = c.getMaximumSize();
            // Components are never stretched past their preferred or maximum size. A size of 0 or
            // less is ignored as a limit.
            if (w > prefSize.width && prefSize.width > 0)
              w = prefSize.width;
            if (w > maxSize.width && maxSize.width > 0)
              w = maxSize.width;
            if (h > prefSize.height && prefSize.height > 0)
              h = prefSize.height;
            if (h > maxSize.height && maxSize.height > 0)
              h = maxSize.height;

            // set x by using alignment info
            int dx = right - left - w;
            if (dx > 0) {
              // NOT_SET is a sentinel checked by exact equality. Values outside 0 to 1 are not
              // clamped here.
              if (hAlignment != FGConstraint.NOT_SET) {
                // we must have an explicit constraint alignment, use it
                int shift = (int) (hAlignment * (float) dx);
                left += shift;
              } else if (c.getAlignmentX() >= 0 && c.getAlignmentX() <= 1) {
                // otherwise use the component's own alignment, if legal
                int shift = (int) (c.getAlignmentX() * dx);
                left += shift;
              }
            }
            // set y by using alignment info
            int dy = bottom - top - h;
            if (dy > 0) {
              if (vAlignment != FGConstraint.NOT_SET) {
                int shift = (int) (vAlignment * (float) dy);
                top += shift;
              } else if (c.getAlignmentY() >= 0 && c.getAlignmentY() <= 1) {
                int shift = (int) (c.getAlignmentY() * dy);
                top += shift;
              }
            }
            c.setBounds(left, top, w, h);
          }
        }
      }
    }
  }

  /**
   * For the FlexingGridLayout, this method is a no-op. Nothing is cached
   * between layouts; sizes are recalculated each time.
   * 
   * @param target
   *            layout invalidation target
   */
  public void invalidateLayout(Container target) {
    // no cached layout information to discard
  }

  /**
   * Returns the alignment of the element. Always returns CENTER_ALIGNMENT.
   * 
   * @param target
   *            the Container associated with this layout
   * @return CENTER_ALIGNMENT, or 0.5 always
   */
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  /**
   * Returns the alignment of the element. Always returns CENTER_ALIGNMENT.
   * 
   * @param target
   *            the Container associated with this layout
   * @return CENTER_ALIGNMENT, or 0.5 always
   */
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

}
