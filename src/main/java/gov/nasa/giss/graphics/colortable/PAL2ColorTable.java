package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

/**
 * A plain fractional palette: one color per line as red, green and blue 0.0 to 1.0. Blank lines
 * and lines starting with '#' are skipped.
 */
public class PAL2ColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public PAL2ColorTable() {
        setColors(grayScale(256), false);
        setName("untitled");
        setType("PAL2");
    }

    public PAL2ColorTable(File f) throws IOException, ParseException {
        setType("PAL2");
        fillColorTable(reader(openStream(f)));
    }

    public PAL2ColorTable(URL url) throws IOException, ParseException {
        setType("PAL2");
        fillColorTable(reader(openStream(url)));
    }

    public PAL2ColorTable(byte[] bytes) throws IOException, ParseException {
        setType("PAL2");
        fillColorTable(reader(openStream(bytes)));
    }

    /**
     * Builds the colors from the palette's lines.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        Vector<String[]> lines = readLines(bReader);
        Vector<Color> list = new Vector<Color>(256);
        for (int i = 0; i < lines.size(); i++) {
            String[] tokens = lines.get(i);
            if (tokens.length == 0)
                continue;
            try {
                list.add(new Color(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]),
                                   Float.parseFloat(tokens[2])));
            } catch (RuntimeException exc) {
                throw new ParseException("Bad 0.0-1.0 color on line " + (i+1), i+1);
            }
        }
        setParsedColors(list, false, lines.size());
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new PAL2ColorTable());
    }

    public String toString() {
        return getName() + " PAL2";
    }

    /**
     * Writes each channel as value / 255 with four decimals, enough to read back the same byte.
     */
    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colorCount; i++) {
            Color c = getColorAt(i);
            sb.append(String.format(Locale.US, "%.4f %.4f %.4f%n",
                c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f));
        }
        writeText(f, sb.toString());
        return true;
    }
}
