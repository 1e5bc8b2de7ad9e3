package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.Vector;

/**
 * A color table with special outlier colors: one in-range color per line as red, green and blue
 * 0 to 255, and optional lines "B r g b" and "F r g b" (as in CPT) for the colors below and
 * above the range; without them the outlier colors are the end colors. Blank lines and lines
 * starting with '#' are skipped.
 */
public class GCTColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public GCTColorTable() {
        setColors(grayScale(256), true);
        setName("untitled");
        setType("GCT");
    }

    public GCTColorTable(File f) throws IOException, ParseException {
        setType("GCT");
        fillColorTable(reader(openStream(f)));
    }

    public GCTColorTable(URL url) throws IOException, ParseException {
        setType("GCT");
        fillColorTable(reader(openStream(url)));
    }

    public GCTColorTable(byte[] bytes) throws IOException, ParseException {
        setType("GCT");
        fillColorTable(reader(openStream(bytes)));
    }

    /**
     * Builds the colors from the table's lines.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        Vector<String[]> lines = readLines(bReader);
        Vector<Color> list = new Vector<Color>(256);
        Color below = null;
        Color above = null;
        for (int i = 0; i < lines.size(); i++) {
            String[] tokens = lines.get(i);
            if (tokens.length == 0)
                continue;
            if (tokens[0].equals("B"))
                below = parseRGB(tokens, 1, i+1);
            else if (tokens[0].equals("F"))
                above = parseRGB(tokens, 1, i+1);
            else
                list.add(parseRGB(tokens, 0, i+1));
        }
        setParsedColors(list, true, lines.size());
        if (below != null) colors[minOutlierBin] = below;
        if (above != null) colors[maxOutlierBin] = above;
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new GCTColorTable());
    }

    /** GCT color tables keep outlier colors apart from their in-range bins. */
    public boolean hasSpecialOutliers() {
        return true;
    }

    public String toString() {
        return getName() + " GCT";
    }

    /**
     * Writes the outlier colors as B and F lines, then the in-range colors.
     */
    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer();
        sb.append("B ").append(formatRGB(getMinOutlierColor())).append("\n");
        sb.append("F ").append(formatRGB(getMaxOutlierColor())).append("\n");
        for (int i = 0; i < colorCount; i++)
            sb.append(formatRGB(getColorAt(i))).append("\n");
        writeText(f, sb.toString());
        return true;
    }
}
