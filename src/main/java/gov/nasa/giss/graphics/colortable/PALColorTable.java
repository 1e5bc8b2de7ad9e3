/*
 * Reads and writes a JASC palette with no outlier bins. Each constructor opens its source through
 * the base class; fillColorTable checks the header, reads the declared number of RGB lines and
 * passes them to setParsedColors, and saveAs writes the same layout back.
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
 * A JASC palette: the lines "JASC-PAL" and "0100", the color count, then that many lines of
 * red, green and blue 0 to 255.
 */
public class PALColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public PALColorTable() {
        setColors(grayScale(256), false);
        setName("untitled");
        setType("PAL");
    }

    public PALColorTable(File f) throws IOException, ParseException {
        setType("PAL");
        fillColorTable(reader(openStream(f)));
    }

    public PALColorTable(URL url) throws IOException, ParseException {
        setType("PAL");
        fillColorTable(reader(openStream(url)));
    }

    public PALColorTable(byte[] bytes) throws IOException, ParseException {
        setType("PAL");
        fillColorTable(reader(openStream(bytes)));
    }

    /**
     * Builds the colors from the palette's lines.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        Vector<String[]> lines = readLines(bReader);
        // Blank and comment lines remain as empty entries, so list indexes match file lines; only
        // the first line is compared, and the second line is not read.
        if (lines.size() < 3 || lines.get(0).length != 1 || !lines.get(0)[0].equals("JASC-PAL"))
            throw new ParseException("PAL file does not start with JASC-PAL and a count", 1);
        int count;
        try {
            // The count is the first token of the third line; a blank third line or a non-number
            // falls into the catch.
            count = Integer.parseInt(lines.get(2)[0]);
        } catch (RuntimeException exc) {
            throw new ParseException("Bad PAL color count", 3);
        }
        // A count of 16 needs at least 19 lines; any lines after 3 + count are ignored.
        if (lines.size() < 3 + count)
            throw new ParseException("PAL file holds fewer than " + count + " colors", lines.size());
        Vector<Color> list = new Vector<Color>(count);
        for (int i = 3; i < 3 + count; i++)
            list.add(parseRGB(lines.get(i), 0, i+1));
        setParsedColors(list, false, 3);
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new PALColorTable());
    }

    public String toString() {
        return getName() + " PAL";
    }

    /**
     * Writes the palette with CR LF line ends, as JASC programs do.
     */
    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        // The count written is colorCount, so the saved file reads back with the same number of
        // colors.
        StringBuffer sb = new StringBuffer("JASC-PAL\r\n0100\r\n" + colorCount + "\r\n");
        for (int i = 0; i < colorCount; i++) {
            Color c = getColorAt(i);
            sb.append(c.getRed() + " " + c.getGreen() + " " + c.getBlue() + "\r\n");
        }
        writeText(f, sb.toString());
        return true;
    }
}
