package gov.nasa.giss.map.proj;

/**
 * A user-adjustable parameter of a projection beyond its centre, e.g. a conic projection's
 * standard parallels. A projection registers its parameters with
 * {@link AbstractProjection#setExtraParameters(ExtraParameter[])}; from then on a change of value
 * reaches the projection's {@link AbstractProjection#parameterChanged(ExtraParameter)} hook with
 * the changed parameter.
 */
public abstract class ExtraParameter {
    private final String name_;
    private final String units_;
    private AbstractProjection owner_;

    /**
     * @param name the name shown to the user, e.g. "Std. Par. 1"
     * @param units the units shown after the value, e.g. "\u00B0N"; may be empty
     */
    protected ExtraParameter(String name, String units) {
        name_ = name;
        units_ = units;
    }

    /** @return the name shown to the user */
    public String getName() {
        return name_;
    }

    /** @return the units, e.g. "\u00B0N" */
    public String getUnits() {
        return units_;
    }

    /** @return the projection this parameter belongs to, or null before it is registered */
    public AbstractProjection getProjection() {
        return owner_;
    }

    /** Called by AbstractProjection.setExtraParameters. */
    void setProjection(AbstractProjection owner) {
        owner_ = owner;
    }

    /**
     * Tells the owning projection, if any, that this parameter's value changed: its inverse array
     * is marked stale and its parameterChanged hook is called with this parameter. Subclasses call
     * it from their setters after storing a new value.
     */
    protected void fireChanged() {
        if (owner_ != null) owner_.fireParameterChanged(this);
    }
}
