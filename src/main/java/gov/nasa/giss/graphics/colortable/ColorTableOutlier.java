package gov.nasa.giss.graphics.colortable;

/**
 * The shape a color table sample draws for its outlier colors.
 */
public enum ColorTableOutlier {
    RECTANGLE,
    TRIANGLE
}
