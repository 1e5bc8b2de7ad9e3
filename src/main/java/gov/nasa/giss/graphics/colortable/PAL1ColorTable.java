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
 * A plain integer palette: one color per line as red, green and blue 0 to 255. Blank lines and
 * lines starting with '#' are skipped.
 */
public class PAL1ColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public PAL1ColorTable() {
        setColors(grayScale(256), false);
        setName("untitled");
        setType("PAL1");
    }

    public PAL1ColorTable(File f) throws IOException, ParseException {
        setType("PAL1");
        fillColorTable(reader(openStream(f)));
    }

    public PAL1ColorTable(URL url) throws IOException, ParseException {
        setType("PAL1");
        fillColorTable(reader(openStream(url)));
    }

    public PAL1ColorTable(byte[] bytes) throws IOException, ParseException {
        setType("PAL1");
        fillColorTable(reader(openStream(bytes)));
    }

    /**
     * Builds the colors from the palette's lines.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        Vector<String[]> lines = readLines(bReader);
        Vector<Color> list = new Vector<Color>(256);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).length > 0)
                list.add(parseRGB(lines.get(i), 0, i+1));
        }
        setParsedColors(list, false, lines.size());
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new PAL1ColorTable());
    }

    public String toString() {
        return getName() + " PAL1";
    }

    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colorCount; i++)
            sb.append(formatRGB(getColorAt(i))).append("\n");
        writeText(f, sb.toString());
        return true;
    }
}
