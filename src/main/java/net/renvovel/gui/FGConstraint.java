package net.renvovel.gui;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Constraint class for a FlexingGridLayout. An FGConstraint object holds x, y,
 * width, and height values, just like a java.awt.Rectangle.
 * 
 * <P>
 * As a computational convenience, FGConstraint objects which represent only a
 * single point can be instantiated with just an awt.Point.
 * 
 * <P>
 * FGConstraint additionally holds a preferred horizontal and vertical
 * alignment, which the layout uses to position a component within its cell or
 * cells. An alignment of <code>NOT_SET</code> makes the layout fall back to the
 * component's own <code>getAlignmentX/Y</code> values.
 * 
 * @see java.awt.Rectangle
 * @see FlexingGridLayout
 */
public class FGConstraint {

  /** Important constant representing a preferred alignment of "use current one" */
  public static final double NOT_SET = -9999;

  /**
   * The shared default is copied in the no-argument constructor, because getLocation hands out the
   * live Rectangle. Callers who change that Rectangle must not alter this constant.
   */
  private static final Rectangle DEFAULT_LOCATION = new Rectangle(1, 1, 1, 1);

  private Rectangle location;
  private double prefHAlignment = 0.5;
  private double prefVAlignment = 0.5;

  /**
   * Creates a new FGConstraint at the default location (1, 1, 1, 1), centered.
   */
  public FGConstraint() {
    // Layout positions are zero-based, so (1, 1, 1, 1) is the second column and the second row.
    // The grid needs at least two columns and two rows for this default.
    location = new Rectangle(DEFAULT_LOCATION);
  }

  /**
   * Creates a new FGContraint with the specified location. A Point can be
   * easily converted into a Rectangle with width and height both equal to 1.
   * 
   * @param p
   *            the Point to use as the location rectangle
   */
  public FGConstraint(Point p) {
    // A Point becomes a 1 by 1 rectangle, which is a single cell.
    this(new Rectangle(p.x, p.y, 1, 1), 0.5, 0.5);
  }

  /**
   * Creates a new FGConstraint with the specified location. Horizontal and
   * vertical alignments are both set to 0.5.
   * 
   * @param r
   *            the location rectangle
   * @see java.awt.Component#getAlignmentX
   * @see java.awt.Component#getAlignmentY
   */
  public FGConstraint(Rectangle r) {
    this(r, 0.5, 0.5);
  }

  /**
   * Creates a new FGContraint with the specified location rectangle and
   * preferred horizontal/vertical component alignments.
   * 
   * @param r
   *            the location rectangle
   * @param hAlignment
   *            the desired horizontal alignment of components in this position
   * @param vAlignment
   *            the desired vertical alignment of components in this position
   * @see java.awt.Component#getAlignmentX
   * @see java.awt.Component#getAlignmentY
   */
  public FGConstraint(Rectangle r, double hAlignment, double vAlignment) {
    // The values are copied field by field, so later changes to the caller's Rectangle do not move
    // this constraint.
    location = new Rectangle();
    location.x = r.x;
    location.y = r.y;
    location.width = r.width;
    location.height = r.height;
    prefHAlignment = hAlignment;
    prefVAlignment = vAlignment;
  }

  /**
   * Returns the location Rectangle associated with this FGConstraint. This is a
   * reference to the underlying rectangle, not a copy.
   * 
   * @return the location
   */
  public Rectangle getLocation() {
    // The layout keeps this same FGConstraint object. Changing the returned Rectangle moves the
    // component at the next layout, and the layout does not check the new position again.
    return location;
  }

  /**
   * Retrieves the preferred horizontal alignment for this location. A value of
   * <code>NOT_SET</code> indicates that whatever the current alignment is
   * should take precedence.
   * 
   * @return the preferred horizontal alignment or NOT_SET
   * @see java.awt.Component#getAlignmentX
   */
  public double getHAlignment() {
    // The layout compares this value to NOT_SET exactly. Any other value is used as a factor of
    // the free space in the cell.
    return prefHAlignment;
  }

  /**
   * Retrieves the preferred vertical alignment for this location. A value of
   * <code>NOT_SET</code> indicates that whatever the current alignment is
   * should take precedence.
   * 
   * @return the preferred vertical alignment or NOT_SET
   * @see java.awt.Component#getAlignmentY
   */
  public double getVAlignment() {
    return prefVAlignment;
  }

}
