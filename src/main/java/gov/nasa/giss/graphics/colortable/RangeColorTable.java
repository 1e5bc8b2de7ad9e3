package gov.nasa.giss.graphics.colortable;

/**
 * A color table whose bins span a range of data values, as a CPT file's zones do.
 */
public interface RangeColorTable {
    /** The lowest value the table's zones cover. */
    public double getRangeMinimum();

    /** The highest value the table's zones cover. */
    public double getRangeMaximum();
}
