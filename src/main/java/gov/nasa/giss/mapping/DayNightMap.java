package gov.nasa.giss.mapping;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
* A flat (rectangular) map of the Earth surface, showing day and night.
*
* <p>If you have no source image, or you get an error trying to load one,
* you can turn this into a terminator generator by passing null for the
* image.
*/
public class DayNightMap extends Component implements MappingConstants {
	
	/** This number is guaranteed to be much larger than the true values. */
  private static final double UNKNOWN = 9999.0;

  private Image srcImage;              // background image

  private BufferedImage dstImage;      // the big image
  private BufferedImage shadow;        // alpha image with night/day pattern

  private Dimension srcSize = new Dimension(0, 0);

  private Dimension dstSize = new Dimension(0, 0);

  /** Size of the shadow image in pixels. */
  private Dimension shadowArea = new Dimension(0, 0);
    
  /** Like shadowArea + 1. */
  private Dimension shadowAreaP1 = new Dimension(0, 0);

  /** Darkness directly cast under the sun, 0-255. */
  private int maxOpaque = 230 * 2/3;

  /**
   * Floating copy of maxOpaque for the opacity ramp; setDarkness keeps the two in step.
   */
  private double maxOpaqueF = maxOpaque;

  /** Threshold for cosine(colatitude) for fully bright areas. */
  private double brightCos = 0.2;

  private double pixPerDeg;  // number of image pixels in one degree

  private double degPerPix;  // number of degrees in one image pixel

  private int darkSkip;                 // chunk size for fully dark regions

  private double[] mapLon;        // longitudes of image pixels
  private double[] mapLat;        // latitudes of image pixels
  private double[] cosMapColat;   // cosine of colatitude of pixels
  private double[] sinMapColat;   // sine of colatitude of pixels

  private double[][] cosC;             // angular distance/slope to subsolar point
  private double[]   cosDTheta;        // longitudal difference to subsolar point

  private double subsolarLon;  // subsolar longitude
  private double subsolarLat;  // subsolar latitude

  private double cosSubsolarColat;
  private double sinSubsolarColat;

  private boolean needsRedraw = true;

  /**
  * Creates a new map.
  *
  * @param img The image to use as a base (usually a color map of the Earth).
  * This can be null.
  * @param dw The width of the final map, in pixels.
  * @param dh The height of the final map, in pixels.
  */
  public DayNightMap(Image img, int dw, int dh) {
    super();
    setSource(img);

    // earth image will be this big
    shadowArea.width  = 400;
    // The map spans 360 by 180 degrees, so the height is half the width: 400 by 200 pixels.
    shadowArea.height = (shadowArea.width / 2);

    // the "+ 1" below makes it easy to loop around the edges of the shadow area
    shadowAreaP1.width  = shadowArea.width  + 1;
    // drawDarkness reads block corners at right and bottom, which can equal the width and height,
    // so indices 400 and 200 must exist.
    shadowAreaP1.height = shadowArea.height + 1;

    dstSize.width  = dw;
    dstSize.height = dh;

    shadow   = new BufferedImage(shadowArea.width, shadowArea.height, BufferedImage.TYPE_INT_ARGB); 
    dstImage = new BufferedImage(dstSize.width, dstSize.height, BufferedImage.TYPE_INT_ARGB);

    // 400 / 360 gives about 1.11 pixels per degree, so degPerPix is 0.9.
    pixPerDeg = shadowArea.width / 360.0;
    degPerPix = 1.0 / pixPerDeg;
    
    // size of chunk to skip for fully dark regions
    darkSkip = shadowArea.width / 6;

    // initiate arrays of trig identities
    cosDTheta = new double[shadowAreaP1.width];
    // Indexed [row][column], that is [j][i], the reverse of setRGB's (x, y).
    cosC      = new double[shadowAreaP1.height][shadowAreaP1.width];

    mapLon = new double[shadowAreaP1.width];
    mapLat = new double[shadowAreaP1.height];
    cosMapColat = new double[shadowAreaP1.height];
    sinMapColat = new double[shadowAreaP1.height];
    
    // note: mapLon[0]   == -180 degrees longitude
    //       mapLon[200] == 0 degrees longitude
    //       mapLon[400] == 180 degrees longitude
    for (int i = 0; i < shadowAreaP1.width; i ++)
      mapLon[i] = degPerPix*i - 180.0;
    
    // note: mapLat[0]   ==  90 degrees latitude
    //       mapLat[100] ==   0 degrees latitude
    //       mapLat[200] == -90 degrees latitude
    for (int j = 0; j < shadowAreaP1.height; j ++) {
      // Colatitude is measured from the north pole: j = 0 gives 0 degrees, j = 200 gives 180.
      double mapColat = degPerPix * j;
      mapLat[j] = 90 - mapColat;
      cosMapColat[j] = Math.cos(Math.toRadians(mapColat));
      sinMapColat[j] = Math.sin(Math.toRadians(mapColat));
    }

    // set the default subsolar point
    setSubsolarPoint(DEFAULT_SUBSOLAR_LON, DEFAULT_SUBSOLAR_LAT);
  }

  /**
  * Sets the image to use as a map base.
  *
  * @param img The image to use as a base (usually a color map of the Earth).
  */
  public void setSource(Image img) {
    srcImage = img;
    
    if (srcImage == null) {
      // With no image this size is nominal; drawTerminator fills a plain colour instead of
      // scaling.
      srcSize.width  = 200;
      srcSize.height = 100;
    
    } else {
      // Image.getWidth returns -1 while the size is not yet known; this component is the observer.
      srcSize.width  = srcImage.getWidth(this);
      srcSize.height = srcImage.getHeight(this);
    }

    needsRedraw = true;
  }

  public int getDarkness() {
    return maxOpaque;
  }

  public void setDarkness(double value) {
    if (value < 0.0 || value > 1.0) throw new IllegalArgumentException("Darkness must be in range 0.0 to 1.0.");
    // Fraction is scaled and truncated: 0.5 gives 127.
    setDarkness((int)(value * 255.0));
  }

  public void setDarkness(int value) {
    if (value < 0 || value > 255) throw new IllegalArgumentException("Darkness must be in range 0 to 255.");
    maxOpaque = value;
    maxOpaqueF = maxOpaque;
    needsRedraw = true;
  }

  /**
  * Sets the longitude and latitude of the point directly beneath the sun.
  *
  * @param lon The longitude of the point.
  * @param lat The latitude of the point.
  */
  public void setSubsolarPoint(double lon, double lat) {
    subsolarLon = lon;
    subsolarLat = lat;
    
    // Cached so that each corner in drawDarkness only needs the longitude cosine computed fresh.
    cosSubsolarColat = Math.cos(Math.toRadians(90 - subsolarLat));  // NOTE: sub-solar colat = 90 - subsolar lat
    sinSubsolarColat = Math.sin(Math.toRadians(90 - subsolarLat));

    needsRedraw = true;
  }

  /**
  * Updates and returns the image to draw.
  */
  public BufferedImage getMap() {
    // Setters only raise the flag, so several changes between calls cost one redraw.
    if (needsRedraw) {
      drawTerminator();
      needsRedraw = false;
    }
    return dstImage;
  }

  // calculate the shadow image and the final image
  private void drawTerminator() {
    // The recursion paints only dark or partly dark blocks and skips lit ones, so the shadow must
    // start fully transparent.
    Graphics2D shadowGfx = (Graphics2D)shadow.getGraphics();

    // clear shadow image
    for (int i = 0; i < shadowArea.width; i ++)
      for (int j = 0; j < shadowArea.height; j ++)
        shadow.setRGB(i, j, transparentRGB);

    // re-init arrays of trig identities
    for (int i = 0; i < shadowAreaP1.width; i ++) {
      // Cached cosines depend on the subsolar point and must be recomputed on every redraw.
      cosDTheta[i] = UNKNOWN;
      for (int j = 0; j < shadowAreaP1.height; j ++)
        cosC[j][i] = UNKNOWN;
    }

    // draw the dark background (unlit) first
    // peel away areas as it gets lighter (see below)
    for (int j = 0; j < shadowArea.height; j += darkSkip) {
      // 400 / 6 truncates to 66, so the last column starts at 396 and is 4 pixels wide, and the
      // last row starts at 198 and is 2 high.
      int jx = j + darkSkip;
      if (jx > shadowArea.height)  jx = shadowArea.height;  // inexact division, may need to correct here
      
      for (int i = 0; i < shadowArea.width; i += darkSkip) {
        int ix = i + darkSkip;
        if (ix > shadowArea.width)  ix = shadowArea.width;
        drawDarkness(shadowGfx, i, ix, j, jx);
      }
    }
    shadowGfx.dispose();

    Graphics2D dstGfx = (Graphics2D)dstImage.getGraphics();
    if (srcImage == null) {
    	// no source image
    	dstGfx.setColor(new Color(255, 250, 250));
    	dstGfx.fillRect(0, 0, dstSize.width, dstSize.height);

    } else {
    	// draw background image
    	dstGfx.drawImage(srcImage,
	      0, 0, dstSize.width, dstSize.height,
	      0, 0, srcSize.width, srcSize.height,
	      this);
    }

    // draw dark shadow over image
    dstGfx.drawImage(shadow,
      0, 0, dstSize.width, dstSize.height,
      0, 0, shadowArea.width, shadowArea.height,
      this);

    dstGfx.dispose();

    needsRedraw = false;
  }

  // recursive routine to draw shadow with adaptive resolution
  // left, right, top, and bottom define a rectangular pixel block to draw
  private void drawDarkness(Graphics2D g, int left, int right, int top, int bottom) {
    // Right and bottom are exclusive edges but are still read as corner indices.
    if (left < 0 || bottom < 0 || right > shadowArea.width || bottom > shadowArea.height) return;

    // grab the width and height of this region
    int width  = (right - left);
    int height = (bottom - top);

    // empty region: nothing to draw
    if (width < 1 || height < 1) return;

    boolean isDark = true;
    double minCos  = 1.0;

    // calculate shading for four corners of area
    for (int k = 0; k < 4; k ++) {
      int ix, jx;
      if      (k == 0) { ix = left;  jx = top;    }
      else if (k == 1) { ix = right; jx = top;    }
      else if (k == 2) { ix = left;  jx = bottom; }
      else             { ix = right; jx = bottom; }
      
      // Neighbouring blocks share corners, so each grid point is computed at most once per redraw.
      if (cosC[jx][ix] == UNKNOWN) {
        // we only have to calculate the 'cosDTheta' values if we need to
        if (cosDTheta[ix] == UNKNOWN)
          cosDTheta[ ix] = Math.cos (Math.toRadians(subsolarLon - mapLon[ ix]));
        
        // calculate the cosine of the arc angle between subsolar point and map point
        // this can be used also for simple surface brightness,
        // as the angle is the colatitude of the surface point relative to the sub-solar latitude and longitude
        cosC[jx][ix] = (cosSubsolarColat * cosMapColat[jx]  +  sinSubsolarColat * sinMapColat[jx] * cosDTheta[ix]);
      }
      
      if (cosC[jx][ix] > 0.0)
        // ...this area will not be entirely dark, so we'll need to resolve it with another method call below
        isDark = false;
      
      minCos = Math.min(minCos, cosC[jx][ix]);
    }
    
    // Decided from the four corners only: if none is above zero, the whole block is filled as
    // night.
    if (isDark) {
      // pitch black!
      g.setColor(new Color(0, 0, 0, maxOpaque));
      g.fillRect(left, top, width, height);
      return;
    }
    
    // cos 0.2 is about 78.5 degrees from the subsolar point, roughly 11.5 degrees of sun
    // elevation, beyond which no shade is drawn.
    if (minCos > brightCos)
      // fully lit, nothing to draw
      return;
    
    if (minCos > 0.0  &&  width < 2  &&  height < 2) {
      // Linear ramp: with the default darkness of 153 (230 * 2 / 3 in integers), minCos 0.1 gives
      // 76.
      int opacity = (int)(maxOpaqueF * (1.0 - (minCos / brightCos)));
      
      if (opacity < 0) opacity = 0;
      else if (opacity > maxOpaque) opacity = maxOpaque;
      g.setColor(new Color(0, 0, 0, opacity));
      g.fillRect(left, top, width, height);
      return;
    }
    
    // A single pixel with minCos at or below zero gets opacity at least maxOpaque, which the clamp
    // limits.
    if (width < 2  &&  height < 2) {
      int opacity = (int)(maxOpaqueF * (1.0 - (minCos / brightCos)));
      
      if (opacity < 0) opacity = 0;
      else if (opacity > maxOpaque) opacity = maxOpaque;
      g.setColor(new Color(0, 0, 0, opacity));
      g.fillRect(left, top, width, height);
      return;
    }
    
    // Splits along the longer side so blocks stay near square; both halves share the dividing
    // line, so its corners are reused.
    if (width < height) {
      // again, too big to handle, split into two and recurse:
      int ave = (top + bottom) / 2;  // top-to-bottom
      drawDarkness(g, left, right, top, ave);
      drawDarkness(g, left, right,  ave, bottom);
      
    } else {
      // again, too big to handle, split into two and recurse:
      int ave = (left + right) / 2;  // left-to-right
      drawDarkness(g, left, ave, top, bottom);
      drawDarkness(g, ave, right, top, bottom);
    }
  }
  
  private static final double DEFAULT_SUBSOLAR_LON = 0.0;
  private static final double DEFAULT_SUBSOLAR_LAT = 0.0;
  
  // transparent black:
  private static final int transparentRGB = new Color(0, 0, 0, 0).getRGB();
}
