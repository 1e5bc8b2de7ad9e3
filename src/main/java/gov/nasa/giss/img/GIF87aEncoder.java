package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
* Writes an image of at most 256 colours as a GIF87a file: the header, one global
* colour table, one image and its LZW-compressed pixel indices. Alpha is ignored.
*
*/
public class GIF87aEncoder {

  private int width;
  private int height;
  private int[] colors = new int[256];   // the palette, 0xRRGGBB
  private int ncolors;
  private byte[] indices;                // palette index of each pixel, row by row

  // LZW output: codes packed low bit first, sent in data sub-blocks of up to 255 bytes
  private ByteArrayOutputStream out;
  private int bitBuffer;
  private int bitCount;
  private byte[] block = new byte[255];
  private int blockLength;

  /**
  * @param img The image to encode.
  * @throws IllegalArgumentException if the image has more than 256 colours.
  */
  public GIF87aEncoder(BufferedImage img) {
    this(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()),
      img.getWidth(), img.getHeight());
  }

  /**
  * @param pixels The pixels as ARGB, row by row.
  * @param width The image width.
  * @param height The image height.
  * @throws IllegalArgumentException if the pixels have more than 256 colours.
  */
  public GIF87aEncoder(int[] pixels, int width, int height) {
    this.width = width;
    this.height = height;
    indices = new byte[width * height];
    HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    for (int i = 0; i < indices.length; i++) {
      Integer rgb = Integer.valueOf(pixels[i] & 0xffffff);
      Integer index = map.get(rgb);
      if (index == null) {
        if (ncolors == 256)
          throw new IllegalArgumentException("More than 256 colours for a GIF");
        index = Integer.valueOf(ncolors);
        colors[ncolors++] = rgb.intValue();
        map.put(rgb, index);
      }
      indices[i] = (byte) index.intValue();
    }
  }

  /**
  * Write the GIF file. The stream is left open.
  *
  * @param ostream The stream to write to.
  * @throws IOException thrown by the stream.
  */
  public void write(OutputStream ostream) throws IOException {
    int bits = 1;                  // the colour table holds 2^bits entries
    while ((1 << bits) < ncolors) bits++;

    out = new ByteArrayOutputStream();
    out.write(new byte[] {'G', 'I', 'F', '8', '7', 'a'});
    // logical screen descriptor: global colour table, 8 bits per primary, table size
    writeShort(width);
    writeShort(height);
    out.write(0x80 | 0x70 | (bits - 1));
    out.write(0);                  // background colour index
    out.write(0);                  // reserved
    for (int i = 0; i < (1 << bits); i++) {
      out.write(colors[i] >> 16);
      out.write(colors[i] >> 8);
      out.write(colors[i]);
    }
    // image descriptor: the whole screen, no local colour table, not interlaced
    out.write(0x2c);
    writeShort(0);
    writeShort(0);
    writeShort(width);
    writeShort(height);
    out.write(0);
    int minCodeSize = Math.max(2, bits);
    out.write(minCodeSize);
    compress(minCodeSize);
    out.write(0);                  // end of the image data
    out.write(0x3b);               // trailer
    out.writeTo(ostream);
    ostream.flush();
  }

  /**
  * LZW: each code stands for a string of indices. Codes below clear are the single
  * indices, clear restarts the table, clear + 1 ends the data; new strings (a known
  * string plus one index) take the next free codes up to 4095. Codes are written
  * with codeSize bits, one more each time the newest code needs it.
  */
  private void compress(int minCodeSize) {
    int clear = 1 << minCodeSize;
    int codeSize = minCodeSize + 1;
    int next = clear + 2;
    HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();   // (code << 8 | index) -> code

    putCode(clear, codeSize);
    int prefix = indices[0] & 0xff;
    for (int i = 1; i < indices.length; i++) {
      int k = indices[i] & 0xff;
      Integer key = Integer.valueOf((prefix << 8) | k);
      Integer code = table.get(key);
      if (code != null) {
        prefix = code.intValue();
        continue;
      }
      putCode(prefix, codeSize);
      if (next < 4096) {
        table.put(key, Integer.valueOf(next++));
        if (next > (1 << codeSize)) codeSize++;
      } else {
        putCode(clear, codeSize);
        table.clear();
        codeSize = minCodeSize + 1;
        next = clear + 2;
      }
      prefix = k;
    }
    putCode(prefix, codeSize);
    // A reader adds a table entry for this last code as well, and widens if that needs it.
    if (next >= (1 << codeSize) && codeSize < 12) codeSize++;
    putCode(clear + 1, codeSize);
    if (bitCount > 0) putByte(bitBuffer);
    if (blockLength > 0) {
      out.write(blockLength);
      out.write(block, 0, blockLength);
    }
  }

  private void putCode(int code, int size) {
    bitBuffer |= code << bitCount;
    bitCount += size;
    while (bitCount >= 8) {
      putByte(bitBuffer & 0xff);
      bitBuffer >>>= 8;
      bitCount -= 8;
    }
  }

  private void putByte(int b) {
    block[blockLength++] = (byte) b;
    if (blockLength == 255) {
      out.write(255);
      out.write(block, 0, 255);
      blockLength = 0;
    }
  }

  private void writeShort(int v) {
    out.write(v & 0xff);
    out.write((v >> 8) & 0xff);
  }
}
