package gov.nasa.giss.img;

import com.jhlabs.image.QuantizeFilter;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* Try to save an image as a GIF file.
*
*/
public class GifIO {
  
  private GifIO() { }    // not used
  
  /**
  * Write a GIF file from a buffered image.
  *
  * @param img The image to save.
  * @param f The file to write.
  * @throws IOException thrown for most file access problems.
  */
  public static void write(BufferedImage img, File f) throws IOException {
    FileOutputStream ostream = new FileOutputStream(f);
    try
    {
      // try to output GIF directly

      boolean success = false;
      try {
        // Any failure of the direct encoding is caught here and falls through to the quantized
        // retry below.
        new GIF87aEncoder(img).write(ostream);
        success = true;
      } catch(Exception exc) { success = false; }

      // if not successful, quantize the image and output that
      if (!success) {
        try {
          int iw = img.getWidth();
          int ih = img.getHeight();
          int[] srcPixels    = new int[iw * ih];
          int[] dstPixels    = new int[iw * ih];
          
          PixelGrabber pg = new PixelGrabber(
            img, 0, 0, iw, ih, srcPixels, 0, iw);
          pg.grabPixels();

          QuantizeFilter qf = new QuantizeFilter();
          // Reduces the image to at most 256 colours, the most a GIF palette can hold, before the
          // second encoder attempt.
          qf.quantize(srcPixels, dstPixels, iw, ih, 256, false, true);

          new GIF87aEncoder(dstPixels, iw, ih).write(ostream);
        
        } catch (Exception exc) {
          throw new IOException("Unable to save image as GIF.", exc);
        }
      }
    
    } finally {
      ostream.close();
    }
  }
}
