/*
 * Reads and writes a color table kept as one six-digit hex RRGGBB value per line, with no outlier
 * bins. Each constructor opens its source through the base class, which also sets the name;
 * fillColorTable then parses the lines and passes the colors to setParsedColors, and saveAs writes
 * the in-range colors back in the same form.
 */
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
 * A hex color list: one color per line as six hex digits RRGGBB (no leading '#'). Blank lines
 * and lines starting with '#' are skipped.
 */
public class CWCColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public CWCColorTable() {
        setColors(grayScale(256), false);
        setName("untitled");
        setType("CWC");
    }

    public CWCColorTable(File f) throws IOException, ParseException {
        setType("CWC");
        fillColorTable(reader(openStream(f)));
    }

    public CWCColorTable(URL url) throws IOException, ParseException {
        setType("CWC");
        fillColorTable(reader(openStream(url)));
    }

    public CWCColorTable(byte[] bytes) throws IOException, ParseException {
        setType("CWC");
        fillColorTable(reader(openStream(bytes)));
    }

    /**
     * Builds the colors from the list's lines.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        Vector<String[]> lines = readLines(bReader);
        Vector<Color> list = new Vector<Color>(256);
        // Index i counts every file line, blank and comment lines included, so i+1 is the line
        // number given in errors.
        for (int i = 0; i < lines.size(); i++) {
            String[] tokens = lines.get(i);
            if (tokens.length == 0)
                continue;
            // Only the first token is read, and it must be exactly six characters, because
            // parseInt would also accept shorter strings such as FF.
            if (tokens[0].length() != 6)
                throw new ParseException("Bad RRGGBB color on line " + (i+1), i+1);
            try {
                // Color(int) keeps the low 24 bits and makes the color opaque, so 3366CC gives red
                // 51, green 102, blue 204.
                list.add(new Color(Integer.parseInt(tokens[0], 16)));
            } catch (NumberFormatException exc) {
                throw new ParseException("Bad RRGGBB color on line " + (i+1), i+1);
            }
        }
        setParsedColors(list, false, lines.size());
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new CWCColorTable());
    }

    public String toString() {
        return getName() + " CWC";
    }

    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer();
        // Masking off the alpha byte and padding to six uppercase digits writes pure green as
        // 00FF00.
        for (int i = 0; i < colorCount; i++)
            sb.append(String.format("%06X%n", getColorAt(i).getRGB() & 0xFFFFFF));
        writeText(f, sb.toString());
        return true;
    }
}
