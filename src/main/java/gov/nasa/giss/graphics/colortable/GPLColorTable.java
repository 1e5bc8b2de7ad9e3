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
 * A GIMP palette: the line "GIMP Palette", optional "Name:" and "Columns:" lines, then one
 * color per line as red, green and blue 0 to 255, each optionally followed by a color name.
 * Lines starting with '#' are comments. A "Name:" line names the table.
 */
public class GPLColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public GPLColorTable() {
        setColors(grayScale(256), false);
        setName("untitled");
        setType("GPL");
    }

    public GPLColorTable(File f) throws IOException, ParseException {
        setType("GPL");
        fillColorTable(reader(openStream(f)));
    }

    public GPLColorTable(URL url) throws IOException, ParseException {
        setType("GPL");
        fillColorTable(reader(openStream(url)));
    }

    public GPLColorTable(byte[] bytes) throws IOException, ParseException {
        setType("GPL");
        fillColorTable(reader(openStream(bytes)));
    }

    /**
     * Builds the colors from the palette's lines.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        Vector<String[]> lines = readLines(bReader);
        String[] head = lines.isEmpty() ? new String[0] : lines.get(0);
        if (head.length != 2 || !head[0].equals("GIMP") || !head[1].equals("Palette"))
            throw new ParseException("GPL file does not start with \"GIMP Palette\"", 1);
        Vector<Color> list = new Vector<Color>(256);
        for (int i = 1; i < lines.size(); i++) {
            String[] tokens = lines.get(i);
            if (tokens.length == 0 || tokens[0].equals("Columns:"))
                continue;
            if (tokens[0].equals("Name:")) {
                StringBuffer sb = new StringBuffer();
                for (int j = 1; j < tokens.length; j++)
                    sb.append(j > 1 ? " " : "").append(tokens[j]);
                setName(sb.toString());
                continue;
            }
            list.add(parseRGB(tokens, 0, i+1));
        }
        setParsedColors(list, false, lines.size());
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new GPLColorTable());
    }

    public String toString() {
        return getName() + " GPL";
    }

    /**
     * Writes the palette with its name and one unnamed color per line.
     */
    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer("GIMP Palette\nName: " + getName() + "\n#\n");
        for (int i = 0; i < colorCount; i++)
            sb.append(formatRGB(getColorAt(i))).append("\n");
        writeText(f, sb.toString());
        return true;
    }
}
