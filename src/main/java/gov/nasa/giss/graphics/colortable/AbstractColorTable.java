package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.util.Vector;

/**
 * Base of the color table formats. The colors array holds the in-range bins from minBin to
 * maxBin; a format with special outlier colors keeps them in two more bins, minOutlierBin just
 * below the range and maxOutlierBin just above it. Without them the outlier bins are the end
 * bins.
 */
public abstract class AbstractColorTable {
    //=================================================================fields
    /** Number of in-range colors, maxBin - minBin + 1. */
    protected int colorCount;
    protected Color[] colors;
    protected int minBin;
    protected int maxBin;
    protected int minOutlierBin;
    protected int maxOutlierBin;
    protected Color backgroundColor;
    protected Color foregroundColor;
    protected Color nanColor;
    protected boolean hasNan = false;
    protected URL url;
    protected String identifier;
    /** File name the table was read from, extension included. */
    protected String fname;
    private String name;
    private String type;


    //========================================================abstract methods
    public abstract AbstractColorTable copy() throws IOException;

    /**
     * Writes the table to the file in its own format; false when the format cannot be saved.
     */
    public abstract boolean saveAs(File f) throws IOException, FileNotFoundException;


    //==============================================================interface
    /**
     * True when this color table has outlier colors distinct from its in-range bins; false unless
     * a format overrides it.
     */
    public boolean hasSpecialOutliers() {
        return false;
    }

    public int getColorCount() {
        return colorCount;
    }

    /** The in-range color at index i, counted from minBin. */
    public Color getColorAt(int i) {
        return colors[minBin + i];
    }

    public void setColorAt(int i, Color c) {
        colors[minBin + i] = c;
    }

    /** The color in bin i of the whole array, outlier bins included; null until set. */
    public Color getBin(int i) {
        return colors[i];
    }

    public void setBin(int i, Color c) {
        colors[i] = c;
    }

    /**
     * The color below the range: the special outlier color where the table has one, else the
     * lowest in-range color.
     */
    public Color getMinOutlierColor() {
        return getMinOutlierColor(true);
    }

    /**
     * @param withAlpha false to have the color fully opaque, as when it is drawn on its own
     * rather than over a backing (an ACT table's transparent color has alpha 0).
     */
    public Color getMinOutlierColor(boolean withAlpha) {
        return withAlpha ? colors[minOutlierBin] : new Color(colors[minOutlierBin].getRGB());
    }

    /**
     * The color above the range: the special outlier color where the table has one, else the
     * highest in-range color.
     */
    public Color getMaxOutlierColor() {
        return getMaxOutlierColor(true);
    }

    /**
     * @param withAlpha false to have the color fully opaque.
     */
    public Color getMaxOutlierColor(boolean withAlpha) {
        return withAlpha ? colors[maxOutlierBin] : new Color(colors[maxOutlierBin].getRGB());
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    /** Sets the format's short name, such as "CPT". */
    public void setType(String s) {
        type = s;
    }

    /** Takes fname from the file's name and the table name from fname less its extension. */
    protected void extractName(File f) {
        extractName(f.getName());
    }

    protected void extractName(URL u) {
        String path = u.getPath();
        extractName(path.substring(path.lastIndexOf('/') + 1));
    }

    private void extractName(String s) {
        fname = s;
        int dot = s.lastIndexOf('.');
        setName(dot > 0 ? s.substring(0, dot) : s);
    }


    //=================================================helpers for the formats
    /** Opens the file for reading, taking the url, identifier and name from it. */
    protected InputStream openStream(File f) throws IOException {
        url = f.toURI().toURL();
        identifier = url.toString();
        extractName(f);
        return new FileInputStream(f);
    }

    protected InputStream openStream(URL u) throws IOException {
        url = u;
        identifier = u.toString();
        extractName(u);
        return u.openStream();
    }

    /** Bytes have no name: the table is named "untitled". */
    protected InputStream openStream(byte[] bytes) {
        setName("untitled");
        return new ByteArrayInputStream(bytes);
    }

    protected static BufferedReader reader(InputStream in) {
        return new BufferedReader(new InputStreamReader(new BufferedInputStream(in)));
    }

    /** Reads the stream to its end and closes it. */
    protected static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * Reads a text table and closes it. Entry i holds the whitespace-separated tokens of line
     * i+1; a blank line or one starting with '#' gives no tokens.
     */
    protected static Vector<String[]> readLines(BufferedReader bReader) throws IOException {
        Vector<String[]> lines = new Vector<String[]>();
        String oneLine;
        while ((oneLine = bReader.readLine()) != null) {
            oneLine = oneLine.trim();
            if (oneLine.length() == 0 || oneLine.startsWith("#"))
                lines.add(new String[0]);
            else
                lines.add(oneLine.split("\\s+"));
        }
        bReader.close();
        return lines;
    }

    /**
     * Reads tokens[first] to tokens[first+2] as red, green and blue, 0 to 255.
     * @param line the 1-based line number a ParseException reports
     */
    protected static Color parseRGB(String[] tokens, int first, int line) throws ParseException {
        try {
            return new Color(Integer.parseInt(tokens[first]),
                             Integer.parseInt(tokens[first + 1]),
                             Integer.parseInt(tokens[first + 2]));
        } catch (RuntimeException exc) {
            throw new ParseException("Bad RGB color on line " + line, line);
        }
    }

    /** Red, green and blue 0 to 255, each right-aligned in 3 columns and separated by a blank. */
    protected static String formatRGB(Color c) {
        return String.format("%3d %3d %3d", c.getRed(), c.getGreen(), c.getBlue());
    }

    /**
     * Makes the parsed list the table's in-range colors, as setColors does.
     * @param line the line number the ParseException reports when the list is empty
     */
    protected void setParsedColors(Vector<Color> list, boolean outliers, int line) throws ParseException {
        if (list.isEmpty())
            throw new ParseException("Color table holds no colors", line);
        setColors(list, outliers);
    }

    /**
     * Makes the list the table's in-range colors. With outliers, two more bins below and above
     * the range start as copies of the end colors.
     */
    protected void setColors(Vector<Color> list, boolean outliers) {
        int off = outliers ? 1 : 0;
        colorCount = list.size();
        colors = new Color[colorCount + (2 * off)];
        for (int i = 0; i < colorCount; i++)
            colors[off + i] = list.get(i);
        minBin = off;
        maxBin = off + colorCount - 1;
        minOutlierBin = 0;
        maxOutlierBin = colors.length - 1;
        colors[minOutlierBin] = colors[minBin];
        colors[maxOutlierBin] = colors[maxBin];
    }

    /** A linear gray scale from black to white. */
    protected static Vector<Color> grayScale(int count) {
        Vector<Color> list = new Vector<Color>(count);
        for (int i = 0; i < count; i++) {
            float bright = ((float)i)/((float)(count-1));
            list.add(new Color(bright, bright, bright));
        }
        return list;
    }

    /** Gives the copy this table's colors and settings, named "Copy of " and this name. */
    protected AbstractColorTable copyTo(AbstractColorTable c) {
        c.colorCount = colorCount;
        c.colors = colors.clone();
        c.minBin = minBin;
        c.maxBin = maxBin;
        c.minOutlierBin = minOutlierBin;
        c.maxOutlierBin = maxOutlierBin;
        c.backgroundColor = backgroundColor;
        c.foregroundColor = foregroundColor;
        c.nanColor = nanColor;
        c.hasNan = hasNan;
        c.setName("Copy of " + getName());
        return c;
    }

    /**
     * Inserts an in-range color before index bin (colorCount appends it), up to 256 colors.
     */
    public void insertColorAt(int bin, Color c) {
        if (bin < 0 || bin > colorCount)
            throw new IllegalArgumentException("Color bin index is out of range.");
        if (colorCount > 255)
            throw new IllegalArgumentException("Can not add any more colors.");
        Color[] newArray = new Color[colors.length + 1];
        System.arraycopy(colors, 0, newArray, 0, minBin + bin);
        newArray[minBin + bin] = c;
        System.arraycopy(colors, minBin + bin, newArray, minBin + bin + 1, colors.length - minBin - bin);
        colors = newArray;
        ++colorCount;
        ++maxBin;
        ++maxOutlierBin;
    }

    /** Removes the in-range color at index bin; the last color cannot be removed. */
    public Color deleteColorAt(int bin) {
        if (bin < 0 || bin >= colorCount)
            throw new IllegalArgumentException("Color bin index is out of range.");
        if (colorCount < 2)
            throw new IllegalArgumentException("Can not delete last remaining color.");
        Color victim = colors[minBin + bin];
        Color[] newArray = new Color[colors.length - 1];
        System.arraycopy(colors, 0, newArray, 0, minBin + bin);
        System.arraycopy(colors, minBin + bin + 1, newArray, minBin + bin, colors.length - minBin - bin - 1);
        colors = newArray;
        --colorCount;
        --maxBin;
        --maxOutlierBin;
        return victim;
    }

    /** Writes the text to the file, replacing what it held. */
    protected static void writeText(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        try {
            w.write(text);
        } finally {
            w.close();
        }
    }
}
