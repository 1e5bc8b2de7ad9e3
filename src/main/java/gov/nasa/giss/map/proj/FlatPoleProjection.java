package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Base for projections whose poles are straight horizontal lines and whose outline is closed by
 * the two edge meridians (copLon_ +- 180), e.g. Eckert IV, Putnins P3', Denoyer.
 */
public abstract class FlatPoleProjection extends QuadSymmetricProjection {

    /** @see AbstractProjection#AbstractProjection(String, int, int, int, int, int, double, double) */
    public FlatPoleProjection(String name, int properties, int width, int height,
                              int xmargin, int ymargin, double wf, double hf) {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /** Draws the two pole lines straight and traces the two edge meridians. */
    @Override
    public void drawBorder(Graphics2D g, BasicStroke stroke, Color color) {
        if (g == null || stroke == null || color == null) return;
        GeneralPath gp = new GeneralPath();
        Point2D.Double nw = transformLL2XY(copLon_ - 180.0, 90.0);
        Point2D.Double sw = transformLL2XY(copLon_ - 180.0, -90.0);
        if (nw == null || sw == null) {
            super.drawBorder(g, stroke, color);
            return;
        }
        gp.moveTo((float) nw.x, (float) nw.y);
        appendMeridian(gp, copLon_ + 180.0, 90.0, -90.0, true);
        gp.lineTo((float) sw.x, (float) sw.y);
        appendMeridian(gp, copLon_ - 180.0, -90.0, 90.0, true);
        gp.closePath();
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(gp);
    }
}
