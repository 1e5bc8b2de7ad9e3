/*
 * Base for projections whose map fills an axis-aligned rectangle of half-size rmax_ about
 * dstCenter_. The border is that rectangle. The grid treats parallels and meridians as straight
 * lines: each one is drawn across the full box at the position transformLL2XY gives on the central
 * meridian or on the equator.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.map.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public abstract class RectangleProjection extends QuadSymmetricProjection {
	/**
	 * @param width - pixels
	 * @param height - pixels
	 * @param wf - width scaling factor
	 * @param hf - height scaling factor
	 */
	public RectangleProjection(String name, int properties,
							   int width, int height,
							   int xmargin,int ymargin,
							   double wf,double hf) {
		
		super(name,properties,width,height,xmargin,ymargin,wf,hf);	
		
	}

	@Override
	public void drawBorder(Graphics2D g,BasicStroke stroke,Color color) {
		if(stroke==null||color==null) return;

		
		g.setColor(color);
		
		// Use a mitered, square-capped stroke for the rectangular border
		if(stroke.getLineJoin()!=BasicStroke.JOIN_MITER||stroke.getEndCap()!=BasicStroke.CAP_SQUARE) {
			g.setStroke(new BasicStroke(stroke.getLineWidth(),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER));	
		}
		else {
			g.setStroke(stroke);
		}

		GeneralPath gp=new GeneralPath();
		
		gp.moveTo(dstCenter_.x-rmax_.width,dstCenter_.y-rmax_.height);
		gp.lineTo(dstCenter_.x-rmax_.width,dstCenter_.y+rmax_.height);
		gp.lineTo(dstCenter_.x+rmax_.width,dstCenter_.y+rmax_.height);
		gp.lineTo(dstCenter_.x+rmax_.width,dstCenter_.y-rmax_.height);
		gp.closePath();
		
		g.draw(gp);
	}
	
	@Override
	public void drawGrid(Graphics2D g,BasicStroke stroke,Color color) {
		if(color==null||stroke==null) return;

		GeneralPath gp=new GeneralPath();
		
		PointLL gridSpacing=getGridSpacing();
		
		// Parallels are placed north and south at gridSpacing steps below 90. The j!=0 test keeps
		// the equator from being drawn twice.
		for(int j=0;j<90;j+=gridSpacing.getLat()) {
			Point2D.Double dotN=transformLL2XY(0,j);

			if(dotN!=null) {
				gp.moveTo(dstCenter_.x-rmax_.width,(float)dotN.y);		
				gp.lineTo(dstCenter_.x+rmax_.width,(float)dotN.y);
			}
			
			if(j!=0) {
				Point2D.Double dotS=transformLL2XY(0, -j);

				if(dotS!=null) {
					gp.moveTo(dstCenter_.x - rmax_.width, (float)dotS.y);
					gp.lineTo(dstCenter_.x + rmax_.width, (float)dotS.y);
				}
			}
		}

		// Meridians run from 0 to 180 inclusive. Neither 0 nor 180 gets a western twin, so each of
		// them is drawn once.
		for(int i=0;i<=180;i+=gridSpacing.getLon()) {
			Point2D.Double dotE = transformLL2XY(i, 0);
			if(dotE!=null) {
				gp.moveTo((float)dotE.x,dstCenter_.y+rmax_.height);
				gp.lineTo((float)dotE.x,dstCenter_.y-rmax_.height);
			}
			
			if(i!=0&&i!=180) {
				Point2D.Double dotW = transformLL2XY(-i, 0);
				if(dotW!=null) {
					gp.moveTo((float)dotW.x,dstCenter_.y+rmax_.height);
					gp.lineTo((float)dotW.x,dstCenter_.y-rmax_.height);
				}
			}
		}
		
		// Colour and stroke are set only here, once every line has been collected in one path that
		// is drawn in a single call.
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(gp);	
	}
}
