package gov.nasa.giss.map.proj;

/**
 * Base for projections with curved parallels whose pole lines are concave curves, higher at the
 * edges than on the central meridian (Canters f9, Wagner VIII and IX). The outline is traced
 * through the forward transform along both pole lines and both edge meridians, which is
 * {@link AbstractProjection#drawBorder}'s default; the class names the family.
 */
public abstract class ConcavePoleProjection extends QuadSymmetricProjection {

    /** @see AbstractProjection#AbstractProjection(String, int, int, int, int, int, double, double) */
    public ConcavePoleProjection(String name, int properties, int width, int height,
                                 int xmargin, int ymargin, double wf, double hf) {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }
}
