package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Base for projections whose outline is an ellipse (a circle when wf == hf) with half-axes
 * wFactor_*rS_ and hFactor_*rS_ about the centre, e.g. Apian Globular II, Mollweide, Hammer,
 * orthographic.
 */
public abstract class EllipseProjection extends QuadSymmetricProjection {

    /** @see AbstractProjection#AbstractProjection(String, int, int, int, int, int, double, double) */
    public EllipseProjection(String name, int properties, int width, int height,
                             int xmargin, int ymargin, double wf, double hf) {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /** Draws the ellipse. */
    @Override
    public void drawBorder(Graphics2D g, BasicStroke stroke, Color color) {
        if (g == null || stroke == null || color == null) return;
        double a = wFactor_ * rS_;
        double b = hFactor_ * rS_;
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(new Ellipse2D.Double(dstCenter_.x - a, dstCenter_.y - b, 2 * a, 2 * b));
    }
}
