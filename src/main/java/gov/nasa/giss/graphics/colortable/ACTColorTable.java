package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.Vector;

/**
 * An Adobe color table: 256 RGB byte triples (768 bytes), optionally followed by a 2-byte color
 * count and a 2-byte transparent color index, both big-endian (0xFFFF: no transparent color).
 * The transparent color is kept with alpha 0.
 */
public class ACTColorTable extends AbstractColorTable {

    /** Make a new color table for a 256 color gray scale. */
    public ACTColorTable() {
        setColors(grayScale(256), false);
        setName("untitled");
        setType("ACT");
    }

    public ACTColorTable(File f) throws IOException, ParseException {
        setType("ACT");
        fillColorTable(readBytes(openStream(f)));
    }

    public ACTColorTable(URL url) throws IOException, ParseException {
        setType("ACT");
        fillColorTable(readBytes(openStream(url)));
    }

    public ACTColorTable(byte[] bytes) throws IOException, ParseException {
        setType("ACT");
        fillColorTable(readBytes(openStream(bytes)));
    }

    /**
     * Builds the colors from the file's bytes; the error offset of a ParseException is a byte
     * offset.
     */
    protected void fillColorTable(byte[] bytes) throws ParseException {
        if (bytes.length < 768)
            throw new ParseException("ACT file holds fewer than 768 bytes", bytes.length);
        int count = 256;
        int transparent = 0xFFFF;
        if (bytes.length >= 772) {
            count = ((bytes[768] & 0xff) << 8) | (bytes[769] & 0xff);
            transparent = ((bytes[770] & 0xff) << 8) | (bytes[771] & 0xff);
            if (count < 1 || count > 256)
                throw new ParseException("ACT color count out of range: " + count, 768);
        }
        Vector<Color> list = new Vector<Color>(count);
        for (int i = 0; i < count; i++)
            list.add(new Color(bytes[3*i] & 0xff, bytes[3*i+1] & 0xff, bytes[3*i+2] & 0xff,
                               (i == transparent) ? 0 : 255));
        setColors(list, false);
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        return copyTo(new ACTColorTable());
    }

    public String toString() {
        return getName() + " ACT";
    }

    /**
     * Writes the 768 color bytes (unused triples black), the color count and the index of the
     * first fully transparent color.
     */
    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        byte[] bytes = new byte[772];
        int transparent = 0xFFFF;
        for (int i = 0; i < colorCount; i++) {
            Color c = getColorAt(i);
            bytes[3*i] = (byte)c.getRed();
            bytes[3*i+1] = (byte)c.getGreen();
            bytes[3*i+2] = (byte)c.getBlue();
            if (c.getAlpha() == 0 && transparent == 0xFFFF)
                transparent = i;
        }
        bytes[768] = (byte)(colorCount >> 8);
        bytes[769] = (byte)colorCount;
        bytes[770] = (byte)(transparent >> 8);
        bytes[771] = (byte)transparent;
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return true;
    }
}
