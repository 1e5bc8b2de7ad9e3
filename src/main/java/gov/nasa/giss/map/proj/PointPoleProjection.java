package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Base for projections whose poles are points, so the outline is the two edge meridians
 * (copLon_ +- 180) alone, e.g. Sinusoidal, Putnins P1, Parabolic.
 */
public abstract class PointPoleProjection extends QuadSymmetricProjection {

    /** @see AbstractProjection#AbstractProjection(String, int, int, int, int, int, double, double) */
    public PointPoleProjection(String name, int properties, int width, int height,
                               int xmargin, int ymargin, double wf, double hf) {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /** Traces the eastern edge meridian from pole to pole and the western one back. */
    @Override
    public void drawBorder(Graphics2D g, BasicStroke stroke, Color color) {
        if (g == null || stroke == null || color == null) return;
        GeneralPath gp = new GeneralPath();
        appendMeridian(gp, copLon_ + 180.0, 90.0, -90.0, false);
        appendMeridian(gp, copLon_ - 180.0, -90.0, 90.0, true);
        gp.closePath();
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(gp);
    }
}
