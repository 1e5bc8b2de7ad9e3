package gov.nasa.giss.map.proj;

/**
 * A real-valued {@link ExtraParameter} bounded by a minimum and a maximum.
 */
public class DoubleParameter extends ExtraParameter {
    private double value_;
    private final double min_;
    private final double max_;
    private final boolean minInclusive_;
    private final boolean maxInclusive_;

    /**
     * @param name the name shown to the user
     * @param units the units shown after the value
     * @param value the initial value; it must lie within the bounds
     * @param min the lower bound
     * @param max the upper bound
     * @param minInclusive whether min itself is an allowed value
     * @param maxInclusive whether max itself is an allowed value
     * @throws IllegalArgumentException if value is outside the bounds
     */
    public DoubleParameter(String name, String units, double value, double min, double max,
                           boolean minInclusive, boolean maxInclusive) {
        super(name, units);
        if (!(min <= max)) throw new IllegalArgumentException("min > max: " + min + " > " + max);
        min_ = min;
        max_ = max;
        minInclusive_ = minInclusive;
        maxInclusive_ = maxInclusive;
        if (!isValid(value)) throw new IllegalArgumentException(name + ": value out of range: " + value);
        value_ = value;
    }

    /** @return the current value */
    public double getValue() {
        return value_;
    }

    /**
     * @param v a candidate value
     * @return whether v lies within the bounds (NaN never does)
     */
    public boolean isValid(double v) {
        if (Double.isNaN(v)) return false;
        if (minInclusive_ ? v < min_ : v <= min_) return false;
        if (maxInclusive_ ? v > max_ : v >= max_) return false;
        return true;
    }

    /**
     * Sets the value and, when it differs from the old one, tells the owning projection through
     * its parameterChanged hook.
     *
     * @param v the new value
     * @throws IllegalArgumentException if v is outside the bounds
     */
    public void setValue(double v) {
        if (!isValid(v)) throw new IllegalArgumentException(getName() + ": value out of range: " + v);
        if (Double.compare(v, value_) == 0) return;
        value_ = v;
        fireChanged();
    }

    @Override
    public String toString() {
        return getName() + " = " + value_ + " " + getUnits();
    }
}
