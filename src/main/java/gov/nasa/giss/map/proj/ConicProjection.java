package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Conic projection types.
 *
 * An abstract class for all conic projections, which calls for
 * defined standard parallels and maps the latitude arcs onto
 * segments of concentric circles.
 */
//------------------------------------------------------
// ConicProjection
//------------------------------------------------------
public abstract class ConicProjection extends BiSymmetricProjection
{
  /**
   * Default standard parallels (60N, 30N).
   */
  //----------------------------------------------------
  protected static final double DEFAULT_PHI1 = 60.0;
  protected static final double DEFAULT_PHI2 = 30.0;
  //----------------------------------------------------

  /**
   * Standard parallels - must be defined.
   */
  //----------------------------------------------------
  protected double phi1_ = DEFAULT_PHI1, phi2_ = DEFAULT_PHI2;
  //----------------------------------------------------

  /**
   * Cone height - by default this should be > the difference
   * between the standard parallels, i.e. approximately
   * 1.5X |phi2 - phi1|.
   */
  //----------------------------------------------------
  protected double phiHeight_ = 1.5 * Math.abs(phi1_-phi2_);
  //----------------------------------------------------

  /**
   * Margins of the drawing area, cached by drawGrid() for
   * use by the drawing routines.
   */
  //----------------------------------------------------
  private double          lMargin_;
  private float           lMarginF_;
  private double          rMargin_;
  private float           rMarginF_;
  private double          tMargin_;
  private float           tMarginF_;
  private double          bMargin_;
  private float           bMarginF_;
  //----------------------------------------------------

  /**
   * Point where the cone tip - oriented towards the
   * closest pole - would "hypothetically" be located.
   */
  //----------------------------------------------------
  private Point2D.Double  coneTip_ = new Point2D.Double();
  //----------------------------------------------------

  /**
   * Cone orientation - (+/-)90 degrees depending
   * on which pole the cone tip extends towards.
   */
  //----------------------------------------------------
  private double          coneOrientation_;
  //----------------------------------------------------

  /**
   * Temporary variables used to facilitate drawing.
   */
  //----------------------------------------------------
  private Arc2D.Double       arc_       = new Arc2D.Double();
  private Line2D.Double      line_      = new Line2D.Double();
  private Rectangle2D.Double rectangle_ = new Rectangle2D.Double();
  //----------------------------------------------------

  /**
   * ConicProjection constructor.  Create the conic
   * projection and set its standard parallels using
   * DEFAULT_PHI1/DEFAULT_PHI2.
   */
  //----------------------------------------------------
  public ConicProjection(
      String           name,
      int              properties,
      int              width, 
      int              height,
      int              xmargin, 
      int              ymargin,
      double           wf,
      double           hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
    //--------------------------------------------------
    setExtraParameters(new ExtraParameter[] {
        new DoubleParameter(
          "Std. Par. 1","\u00B0N",DEFAULT_PHI1,-90,90,true,true),
        new DoubleParameter(
          "Std. Par. 2","\u00B0N",DEFAULT_PHI2,-90,90,true,true),
        new DoubleParameter(
          "Height",     "\u00B0",Math.abs(DEFAULT_PHI2),1,360,true,true)});
    //--------------------------------------------------
  }
  //----------------------------------------------------
  
  /**
   * Recenters the view.
   */
  //----------------------------------------------------
  public void setCenter(double lon, double lat)
  {
    super.setCenter(lon,lat);
    autoscale();
  }
  //----------------------------------------------------

  /**
   * User response notification.
   */
  //----------------------------------------------------
  protected void parameterChanged(ExtraParameter p)
  {
    // A null parameter means refresh everything. The parallels are always set as a pair because
    // setStandardParallels may swap them. Each setter calls autoscale, so a full refresh rescales
    // twice.
    if(p == null)
    {
      setStandardParallels(
          ((DoubleParameter)getParameter(0)).getValue(),
          ((DoubleParameter)getParameter(1)).getValue());
      setHeight(((DoubleParameter)getParameter(2)).getValue());
    }
    else if(p == getParameter(0) || p == getParameter(1))
    {
      setStandardParallels(
          ((DoubleParameter)getParameter(0)).getValue(),
          ((DoubleParameter)getParameter(1)).getValue());
    }
    else if(p == getParameter(2))
    {
      setHeight(((DoubleParameter)p).getValue());
    }
  }
  //----------------------------------------------------

  /**
   * Set the standard parallels, swapping them so that
   * the first has the larger magnitude.
   *
   * In case of equal-and-opposite phi values, the second
   * phi is multiplied by a degenerating factor which causes
   * a subtle but noticeable difference in the projection.
   */
  //----------------------------------------------------
  public void setStandardParallels(double phi1, double phi2)
  {
    phi1_ = phi1; phi2_ = phi2;

    // This keeps |phi1_| >= |phi2_|; e.g. (30, 60) is stored as (60, 30).
    if(Math.abs(phi2_) > Math.abs(phi1_))
    {
      double phiTemp = phi1_; phi1_ = phi2_; phi2_ = phiTemp;
    }
    else if(phi1_ + phi2_ == 0.0)
    {
      // Equal-and-opposite parallels, e.g. (30, -30), would sum to zero and leave the cone without
      // orientation. Scaling gives -29.997, a sum of 0.003, so the cone points north. Two zero
      // parallels stay zero and nothing is drawn.
      phi2_ *= 0.9999;
    }

    autoscale();
  }
  //----------------------------------------------------

  public void setHeight(double h)
  {
    phiHeight_ = h; autoscale();
  }

  //----------------------------------------------------

  /**
   * Calculate scale, center and cone tip location.
   */
  //----------------------------------------------------
  protected void autoscale()
  {
    // findConeTip projects the poles with transformLL2XY, so it runs after the base scale and
    // center are set. It also sets the orientation itself before using it.
    super.autoscale(); findConeTip(); findConeOrientation();
  }
  //----------------------------------------------------

  /**
   * Paint the latitude/longitude grid.
   */
  //----------------------------------------------------
  public void drawGrid(
      Graphics2D  g2d,
      BasicStroke stroke,
      Color       color)
  {
    if(color == null || stroke == null) return;

    // A zero orientation means coneTip_ is null, which the arc drawing would dereference.
    if(coneOrientation_ == 0.0) return;

    //----------------------------------------------------
    // Must be a valid color and stroke.
    //----------------------------------------------------
    g2d.setColor(color);
    g2d.setStroke(stroke);
    //-----------------------------------------------------

    //-----------------------------------------------------
    // Establish margins.  For convenience, we will cache
    // each twice, once in double and once in float form.
    //----------------------------------------------------
    Dimension ms = getMarginSize();

    lMargin_ = ms.getWidth ();
    // Right and bottom values are positions, not widths; e.g. width 600 with margin 20 gives
    // lMargin_ 20 and rMargin_ 580.
    rMargin_ = dstSize_.getWidth () - ms.getWidth ();
    tMargin_ = ms.getHeight();
    bMargin_ = dstSize_.getHeight() - ms.getHeight();

    // drawLongitudeLine tests each line against this rectangle before clipping.
    rectangle_.setFrameFromDiagonal(
        lMargin_,tMargin_,rMargin_,bMargin_);

    lMarginF_ = (float)lMargin_;
    rMarginF_ = (float)rMargin_;
    tMarginF_ = (float)tMargin_;
    bMarginF_ = (float)bMargin_;
    //-----------------------------------------------------

    //----------------------------------------------------
    // Draw latitude arcs from the equator outwards in
    // both hemispheres.
    //----------------------------------------------------
    PointLL spacing = getGridSpacing();

    if(spacing.getLat() > 0.0)
    {
      // The double spacing is added with an implicit cast back to int, so each step is truncated.
      // 15 gives 0, 15, ..., 75, while 7.5 steps by 7. Latitude 90 is not drawn here.
      for(int j = 0; j < 90; j += spacing.getLat())
      {
        drawLatitudeArc(g2d,j);

        // The equator is drawn once.
        if(j > 0) drawLatitudeArc(g2d,-j);
      }
    }
    //-----------------------------------------------------

    //----------------------------------------------------
    // Draw longitude lines on both sides of the prime
    // meridian.
    //----------------------------------------------------
    GeneralPath     path = new GeneralPath();
    Point2D.Double[]pts  = new Point2D.Double[2];

    if(spacing.getLon() > 0.0)
    {
      for(int i = 0; i <= 180; i += spacing.getLon())
      {
        drawLongitudeLine(g2d,i);

        // 0 and 180 are drawn once; -180 is the same meridian as 180.
        if(i > 0 && i < 180) drawLongitudeLine(g2d,-i);
      }
    }

    g2d.draw(path);
    //-----------------------------------------------------
  }
  //----------------------------------------------------

  /**
   * Paint the border of the map.
   */
  //----------------------------------------------------
  public void drawBorder(
      Graphics2D  g2d,
      BasicStroke stroke,
      Color       color)
  {
    if(stroke == null || color == null) return;
      
    if(coneOrientation_ == 0.0) return;

    //----------------------------------------------------
    // Must be a valid color and stroke.
    //----------------------------------------------------
    g2d.setStroke(stroke);
    g2d.setColor(color);
    //-----------------------------------------------------

    //----------------------------------------------------
    // FIRST draw the polar arcs and the longitude lines at
    // (copLon +/- 179.995), collecting the points where they
    // were clipped against the margins.
    //----------------------------------------------------
    Vector clip1 = drawLatitudeArc(g2d, 90.0);
    Vector clip2 = drawLatitudeArc(g2d,-90.0);

    drawLongitudeLine(g2d,copLon_ + 179.995); 

    Vector clip3 = drawLongitudeLine(g2d,copLon_ - 179.995);

    Vector clipPts = new Vector(24);

    if(clip1 != null) clipPts.addAll(clip1);
    if(clip2 != null) clipPts.addAll(clip2);
    if(clip3 != null) clipPts.addAll(clip3);
    //----------------------------------------------------

    //----------------------------------------------------
    // Draw the border segments along the top and bottom
    // margins.
    //----------------------------------------------------
Point2D.Double pt1,pt2;

    for(int jj = 0; jj < 2; jj++)
    {
      double ymargin = (jj == 0) ? tMargin_ : bMargin_;

      pt1 = null; pt2 = null;

      //----------------------------------------------------
      // FIRST try the left edge.
      //----------------------------------------------------
      PointLL ll = transformXY2LL(lMargin_,ymargin);

      // A corner that maps to a lat/lon lies inside the map, so the segment starts at the corner.
      if(ll != null) pt1 = new Point2D.Double(lMargin_,ymargin);
      //----------------------------------------------------

      for(int i = clipPts.size()-1; i >= 0; --i)
      {
Point2D.Double pt = (Point2D.Double)clipPts.elementAt(i);

        // Exact comparison works because clipping assigns tMargin_ or bMargin_ to y directly.
        if(pt.y == ymargin)
        {
          // Matched points are removed so the left-margin pass sees only the rest. Scanning from
          // the end keeps unvisited indices valid during removal. At most two points per margin
          // are used.
          if(pt1 != null) {pt2 = pt; clipPts.removeElementAt(i); break;}
          else            {pt1 = pt; clipPts.removeElementAt(i); }
        }
      }

      if(pt1 != null && pt2 != null) 
      {
        line_.setLine(pt1,pt2);
        g2d.draw(line_);

        //--------------------------------------------------
        // Mirror the points around the center X and draw.
        //--------------------------------------------------
        pt1.x = dstCenter_.x + (dstCenter_.x - pt1.x);
        pt2.x = dstCenter_.x + (dstCenter_.x - pt2.x);

        line_.setLine(pt1,pt2);
        g2d.draw(line_);
        //--------------------------------------------------
      }
      else if(pt1 != null) 
      {
        // With only one end, the segment runs straight across to its mirror image; e.g. x 20 about
        // center 300 ends at 580.
        pt2 = new Point2D.Double(
                dstCenter_.x + (dstCenter_.x - pt1.x),pt1.y);

        line_.setLine(pt1,pt2);
        g2d.draw(line_);
      }
    }
    //----------------------------------------------------

    //----------------------------------------------------
    // Now from the remaining clipped points, draw the
    // border segments along the left margin and mirror
    // them onto the right margin.
    //----------------------------------------------------
    pt1 = null; pt2 = null;

    // Remaining points are taken from the end without checking their x. Points on the top and
    // bottom margins were already removed above.
    PointLL ll = transformXY2LL(lMargin_,tMargin_);

    if(ll != null) pt1 = new Point2D.Double(lMargin_,tMargin_);

    for(int i = clipPts.size()-1; i >= 0; --i)
    {
Point2D.Double pt = (Point2D.Double)clipPts.elementAt(i);

      if(pt1 != null) 
        {pt2 = pt; clipPts.removeElementAt(i); break;}
      else            
        {pt1 = pt; clipPts.removeElementAt(i);}
    }

    if(pt1 != null && pt2 != null) 
    {
      line_.setLine(pt1,pt2);
      g2d.draw(line_);

      // Moving both ends to rMargin_ copies the vertical segment onto the right edge.
      pt1.x = rMargin_; pt2.x = rMargin_;
      line_.setLine(pt1,pt2);
      g2d.draw(line_);
    }
    else if(pt1 != null) 
    {
      // With only one crossing, the left edge runs from it down to the bottom-left corner.
      pt2 = new Point2D.Double(lMargin_,bMargin_);

      line_.setLine(pt1,pt2);
      g2d.draw(line_);

      pt1.x = rMargin_; pt2.x = rMargin_;
      line_.setLine(pt1,pt2);
      g2d.draw(line_);
    }
    //-----------------------------------------------------
  }
  //-----------------------------------------------------

  /**
   * Draw the line of constant longitude to clipping
   * margins of the frame.
   */
  //-----------------------------------------------------
  private Vector drawLongitudeLine(Graphics2D g2d, double lon)                       
  {
  // If the exact pole does not transform, a point just short of it is tried.
  Point2D.Double np = transformLL2XY(lon, 90);
  Point2D.Double sp = transformLL2XY(lon,-90);

    if(np == null) np = transformLL2XY(lon, 89.95);
    if(sp == null) sp = transformLL2XY(lon,-89.95);

    if(np == null || sp == null) return(null);

    line_.setLine(np,sp);

    // A line missing the frame yields null, not an empty list; callers check for null.
    if(!line_.intersects(rectangle_)) return(null);

    Vector clipPts = new Vector(12);
    Point2D.Double[] pts = new Point2D.Double[]{np, sp};

    //----------------------------------------------------
    // Clip the north-south line against the margins,
    // collecting the clipped endpoints.
    //----------------------------------------------------
    double dx = pts[1].x - pts[0].x;

    // A vertical line has no slope; only its y is clamped, keeping x.
    if(dx == 0.0)
    {
      for(int k=0; k<2; k++)
      {
        if(pts[k].y < tMargin_) 
        {
          pts[k].y = tMargin_; clipPts.add(new Point2D.Double(pts[k].x,pts[k].y));
        }

        if(pts[k].y > bMargin_) 
        {
          pts[k].y = bMargin_; clipPts.add(new Point2D.Double(pts[k].x,pts[k].y));
        }
      }
    }
    else
    {
      double dy = pts[1].y - pts[0].y;
    double slope = dy/dx;

      // Each end is first moved along the line to the left or right margin, then to the top or
      // bottom margin. A point recorded by the first step may still be outside the frame; it is
      // filtered out after drawing.
      for(int k=0; k<2; k++)
      {
        //--------------------------------------------------
        // Clip against the left/right margins, moving the
        // point along the line.
        //--------------------------------------------------
        if(pts[k].x < lMargin_) 
        {
        double dxx = lMargin_ - pts[k].x;

          pts[k].x = lMargin_;
          // E.g. slope 2, x 10 and lMargin_ 20 give dxx 10, so y grows by 20.
          pts[k].y += slope * dxx;

          clipPts.add(new Point2D.Double(pts[k].x,pts[k].y));
        }
        else if(pts[k].x > rMargin_) 
        {
        double dxx = rMargin_ - pts[k].x;

          pts[k].x = rMargin_;
          pts[k].y += slope * dxx;

          clipPts.add(new Point2D.Double(pts[k].x,pts[k].y));
        }
        //--------------------------------------------------

        //--------------------------------------------------
        // Clip against the top/bottom margins, keeping
        // the slope of the line.
        //--------------------------------------------------
        if(pts[k].y < tMargin_) 
        {
        double dyy = tMargin_ - pts[k].y;

          pts[k].x += dyy/slope;
          pts[k].y  = tMargin_;

          clipPts.add(new Point2D.Double(pts[k].x,pts[k].y));
        }
        else if(pts[k].y > bMargin_) 
        {
        double dyy = bMargin_ - pts[k].y;

          pts[k].x += dyy/slope;
          pts[k].y  = bMargin_;

          clipPts.add(new Point2D.Double(pts[k].x,pts[k].y));
        }
        //--------------------------------------------------
      }
    }

    // If both ends clamp onto the same spot, nothing is drawn and no crossings are reported.
    if( Math.abs(pts[1].x - pts[0].x) < 0.00001 &&
        Math.abs(pts[1].y - pts[0].y) < 0.00001 ) return(null);

    line_.setLine(pts[0],pts[1]);

    g2d.draw(line_);

    //----------------------------------------------------
    // Remove clipped points that lie outside the left,
    // top or bottom margins.
    //----------------------------------------------------
    for(int i = clipPts.size()-1; i >= 0; --i)
    {
// Only x < lMargin_ is tested, so points on the right margin are kept.
Point2D.Double pt2 = (Point2D.Double)clipPts.elementAt(i);

      if(pt2.x < lMargin_ || 
         pt2.y < tMargin_ || 
         pt2.y > bMargin_  ) clipPts.removeElementAt(i);
    }
    //----------------------------------------------------

    return(clipPts);
  }
  //-----------------------------------------------------

  /**
   * Draw an arc of constant latitude, clipped against
   * the margins of the frame.
   */
  //-----------------------------------------------------
  private Vector drawLatitudeArc(Graphics2D g2d, double lat) 
  {
    //----------------------------------------------------
    // If we cannot even transform the latitude along the 
    // central meridian, then an arc should not appear.
    //----------------------------------------------------
    Point2D.Double pt = transformLL2XY(copLon_,lat);

    if(pt == null) return(null);
    //----------------------------------------------------

    //----------------------------------------------------
    // The circle of the cone had better have nonzero radius!
    //----------------------------------------------------
  double radius = Math.abs(pt.y - coneTip_.y);

    // A parallel at the tip itself, such as a pointed pole, has no arc.
    if(radius < 0.00001) return(null);

double radius2 = radius*radius;
    //----------------------------------------------------

    //----------------------------------------------------
    // Work with the cone tip mirrored around the center Y
    // when the cone points south.
    //----------------------------------------------------
Point2D.Double coneTipZ = new Point2D.Double(coneTip_.x,coneTip_.y);
double         baseRotate;

    // All clipping below assumes the tip lies above the arcs (smaller y). For a south-pointing
    // cone, the tip and the antimeridian point are mirrored about the center Y. The arcs are still
    // drawn around the unmirrored coneTip_, with baseRotate 90 instead of 270. Every arc is
    // symmetric about baseRotate, so the mirrored angles carry over. Arc2D angles run
    // counterclockwise on screen from 3 o'clock, so 270 is straight down.
    if(coneOrientation_ < 0.0) 
    {
      coneTipZ.y = dstCenter_.y + (dstCenter_.y-coneTipZ.y);
      baseRotate = 90;
    }
    else baseRotate = 270;

    //----------------------------------------------------
    // Distances from the cone tip to the margins.
    //----------------------------------------------------
double dx = coneTipZ.x - lMargin_;
double dyt= tMargin_   - coneTipZ.y;
double dyb= bMargin_   - coneTipZ.y;

double dx2 = dx*dx; double dyt2 = dyt*dyt; double dyb2 = dyb*dyb; 

    //----------------------------------------------------
    // Skip arcs that lie entirely outside the frame.
    //----------------------------------------------------
    if(coneTipZ.y + radius <= tMargin_) return(null);

    // dx2 + dyb2 is the squared distance from the tip to the bottom-left corner. With the tip
    // above the frame and a larger radius, the lower half stays below the bottom margin wherever x
    // is no farther from the tip than the left margin. E.g. for tip (300, -100), lMargin_ 20 and
    // bMargin_ 500: dx is 280 and dyb is 600, so any radius over about 662 is skipped.
    if( coneTipZ.y <= tMargin_ && 
        radius2 > dx2 + dyb2   ) return(null);
    //----------------------------------------------------

    //----------------------------------------------------
    // Find the point of the arc at the antimeridian,
    // mirrored if the cone points south.
    //----------------------------------------------------
    pt = transformLL2XY(copLon_ - 180.0, lat);

    if(coneOrientation_ < 0.0) 
    {
      pt.y = dstCenter_.y + (dstCenter_.y - pt.y);
    }
    //----------------------------------------------------

    if(pt.y > bMargin_) return(null);

Vector clipPts = new Vector(12);

    // When the arc end is above the frame, it moves to the top-margin crossing at x = tip x -
    // sqrt(r*r - dyt*dyt). E.g. r 500 and dyt 300 put it 400 left of the tip.
    if(pt.y < tMargin_)
    {
      //--------------------------------------------------
      // Move the point to where the arc crosses the top
      // margin.
      //--------------------------------------------------
    double dxx = Math.sqrt(radius2-dyt2);

      pt.x = coneTipZ.x - dxx;
      pt.y = tMargin_;

      clipPts.add(new Point2D.Double(pt.x,pt.y));
      //--------------------------------------------------
    }

    // When the end is on the upper half past the left margin, drawing continues from the circle's
    // leftmost point, where the angle is 180.
    if(pt.y < coneTipZ.y && pt.x <= lMargin_)
    {
      //--------------------------------------------------
      // Move the point to the leftmost point of the circle.
      //--------------------------------------------------
      pt.x = coneTipZ.x - radius;
      pt.y = coneTipZ.y;

      clipPts.add(new Point2D.Double(pt.x,pt.y));
      //--------------------------------------------------
    }

// startAngle is the half-angle from straight down (baseRotate) to where drawing starts. The
// visible arc spans baseRotate plus and minus startAngle.
double startAngle = 180;

    if(pt.y >= coneTipZ.y)
    {
      //--------------------------------------------------
      // Point on the lower half of the circle.
      //--------------------------------------------------
      if(radius2 > dx2 + dyb2)
      {
        // This is a lower-half end with the circle reaching past the bottom-left corner, so
        // nothing is visible.
        return(null);
      }

      if(pt.x < lMargin_)
      {
      double dyy = Math.sqrt(radius2-dx2);

        pt.x = lMargin_;
        pt.y = coneTipZ.y + dyy;

        clipPts.add(new Point2D.Double(pt.x,pt.y));

        // E.g. dx 300 and r 600 put the left-margin crossing 30 degrees from straight down.
        startAngle = Math.asin(dx/radius) * 180.0/Math.PI;
      }
      else
      {
      double dxx = coneTipZ.x - pt.x;

        startAngle = Math.asin(dxx/radius) * 180.0/Math.PI;
      }
    }
    else
    {
      // An upper-half end lies beyond 90 degrees: 180 minus the angle of its horizontal offset.
      startAngle  = 180.0 - Math.asin((coneTipZ.x-pt.x)/radius) * 180.0/Math.PI;

      // Here the circle's leftmost point is outside the frame, so it crosses the left margin at
      // tip y plus and minus dyy. The upper pieces from startAngle down to breakAngle are drawn on
      // both sides now. Drawing resumes below the lower crossing at anAngle.
      if(coneTipZ.x-radius < lMargin_)
      {
      double dyy = Math.sqrt(radius2-dx2);
      double anAngle = Math.asin(dx/radius) * 180.0/Math.PI;
      double breakAngle = 180.0 - anAngle;

        //------------------------------------------------
        // The circle crosses the left margin twice; draw
        // the upper parts of the arc on both sides.
        //------------------------------------------------
        arc_.setArcByCenter(
            coneTip_.x,coneTip_.y,radius,
            baseRotate - startAngle,startAngle-breakAngle,Arc2D.OPEN);

        g2d.draw(arc_);

        arc_.setArcByCenter(
            coneTip_.x,coneTip_.y,radius,
            baseRotate + breakAngle,startAngle-breakAngle,Arc2D.OPEN);

        g2d.draw(arc_);

        //------------------------------------------------
        // Record both crossings of the left margin.
        //------------------------------------------------
        pt.x = lMargin_;
        pt.y = coneTipZ.y - dyy;

        clipPts.add(new Point2D.Double(pt.x,pt.y));

        pt.x = lMargin_;
        pt.y = coneTipZ.y + dyy;

        clipPts.add(new Point2D.Double(pt.x,pt.y));
        //------------------------------------------------

        startAngle = anAngle;
      }
    }
    //----------------------------------------------------
        
    //----------------------------------------------------
    // Check for bottom crossings of circle.
    //----------------------------------------------------
    if(pt.y < bMargin_)
    {
      // The circle reaches below the bottom margin, so the part within breakAngle of straight down
      // is skipped on both sides. E.g. dyb 300 and r 600 give acos(0.5), leaving out 60 degrees
      // each way.
      if(dyb < radius)
      {                                                      
      double dxx = Math.sqrt(radius2-dyb2);

        pt.x = coneTipZ.x - dxx;
        pt.y = bMargin_;

        clipPts.add(new Point2D.Double(pt.x,pt.y));

      double breakAngle = Math.acos(dyb/radius) * 180.0/Math.PI;

        arc_.setArcByCenter(
            coneTip_.x, coneTip_.y, radius, 
            baseRotate - startAngle, startAngle - breakAngle, Arc2D.OPEN);

        g2d.draw(arc_);

        arc_.setArcByCenter(
            coneTip_.x, coneTip_.y, radius,
            baseRotate + breakAngle, startAngle - breakAngle, Arc2D.OPEN);

        g2d.draw(arc_);
      }
      else
        {
          // Here the whole arc fits above the bottom margin.
          arc_.setArcByCenter(
              coneTip_.x, coneTip_.y, radius, 
              baseRotate - startAngle, 2.0 * startAngle, Arc2D.OPEN);

          g2d.draw(arc_);
        }
      }
    //----------------------------------------------------

    //----------------------------------------------------
    // Mirror the clipped points back around the center Y
    // if the cone points south.
    //----------------------------------------------------
    if(coneOrientation_ < 0.0)
    {
      // Points go back to real screen coordinates; replacing each at the same index keeps their
      // order.
      for(int i = clipPts.size()-1; i >=0; --i)
      {
      Point2D.Double pt2 = (Point2D.Double)clipPts.elementAt(i);

        clipPts.removeElementAt(i);

        pt2.y = dstCenter_.y + (dstCenter_.y - pt2.y);

        clipPts.insertElementAt(pt2, i);
      }
    }
    //----------------------------------------------------

    //----------------------------------------------------
    // Remove any point which is beyond the left edge, above
    // the top margin, or below the bottom margin.
    //----------------------------------------------------
    for(int i = clipPts.size()-1; i >= 0; --i)
    {
    Point2D.Double pt2 = (Point2D.Double)clipPts.elementAt(i);

      if(pt2.x < lMargin_ || 
         pt2.y < tMargin_ || 
         pt2.y > bMargin_  ) clipPts.removeElementAt(i);
    }
    //----------------------------------------------------

    //----------------------------------------------------
    // Return clipped points to allow drawing of the
    // border along the margins.
    //----------------------------------------------------
    return(clipPts);
  }
  //-----------------------------------------------------

  /**
   * Find the cone orientation from the sign of the sum
   * of the standard parallels.
   */
  //----------------------------------------------------
  private void findConeOrientation()
  {
  // A positive sum points the cone north (+90) and a negative one south (-90). Zero leaves it 0,
  // and nothing is drawn.
  double phiSum = phi1_ + phi2_;

    if(phiSum > 0)      coneOrientation_ =  90;
    else if(phiSum < 0) coneOrientation_ = -90;
    else                coneOrientation_ =   0;
  }
  //----------------------------------------------------

  /**
   * Figure out the cone tip location.
   */
  //-----------------------------------------------------
  private void findConeTip()
  {
    findConeOrientation();

    // Parallels summing to zero give no orientation. The tip is nulled, and drawGrid and
    // drawBorder return before using it.
    if(coneOrientation_ == 0) {coneTip_ = null; return;}

    if(coneTip_ == null) coneTip_ = new Point2D.Double();

// These are the pole nearest the tip, projected at the central meridian (A) and at the
// antimeridian (B). coneOrientation_ doubles as that pole's latitude. The tip is always placed on
// the vertical through A, on the pole side.
Point2D.Double ptA = transformLL2XY(copLon_          , coneOrientation_);
Point2D.Double ptB = transformLL2XY(copLon_ - 180.0  , coneOrientation_);
double         dxB = Math.abs(ptB.x - ptA.x);
double         dyB = Math.abs(ptB.y - ptA.y);

    // A and B coincide when the pole is drawn as a single point, and that point is the tip.
    if(dxB < 0.00001 && dyB < 0.00001) {coneTip_ = ptA; return;}

    if(dxB < 0.00001) 
    {
      coneTip_.x = ptA.x;
      coneTip_.y = (coneOrientation_) > 0 ? ptA.y - 0.5*dyB : ptA.y + 0.5*dyB;
      
      return;
    }

    if(dyB < 0.00001)
    {
      coneTip_.x = ptA.x;
      coneTip_.y = (coneOrientation_) > 0 ? ptA.y-dxB : ptA.y+dxB;

      return;
    }

    //----------------------------------------------------
    // Isosceles triangle with base A = 2 * dx and equal
    // sides B and C from meridian to antimeridian point.
    // The radius follows from the apex angle.
    //----------------------------------------------------
double sideA = 2 * Math.abs(dxB);
double sideB = Math.sqrt(dxB*dxB + dyB*dyB);
double sideC = sideB;
double s = (sideA+sideB+sideC)/2;

// The tip is the center of the circle through A and B whose center lies on the vertical through A.
// (s - sideB)/sideB reduces to dxB/sideB. For example, dxB 3 and dyB 4 give sideB 5, s 8 and
// angleA 2*asin(0.6) = 73.74 degrees. The radius is then 3/0.96 = 3.125, which equals 5*5/(2*4).
double angleA = 2 * Math.asin((s-sideB)/sideB);
double radius = 0.5 * sideA / Math.sin(angleA);

    coneTip_.x = ptA.x;
    coneTip_.y = (coneOrientation_) > 0 ? ptA.y-radius : ptA.y+radius;
  }
  //----------------------------------------------------
} 
//------------------------------------------------------
