package gov.nasa.giss.util;

/**
 * Numeric constants shared by the libraries.
 */
public final class Constants {
    /** The square root of 2. */
    public static final double SQRT2 = Math.sqrt(2.0);

    /** The square root of 3. */
    public static final double SQRT3 = Math.sqrt(3.0);

    /** pi / 2. */
    public static final double HALF_PI = 0.5 * Math.PI;

    /** 2 pi. */
    public static final double TWO_PI = 2.0 * Math.PI;

    private Constants() {
    }
}
