/*
 * Writes images with GifIO.write to temporary files and reads them back with ImageIO. The shared
 * roundTrip checks the six-byte header and the size, then returns the decoded image for per-pixel
 * checks. Palettes of 2 and 200 colours must come back exactly. An image of 4096 colours must come
 * back within 32 per channel, in at most 256 colours. A failed write must throw IOException.
 */
package gov.nasa.giss.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

public class GifIOTest
{
	private static BufferedImage roundTrip(BufferedImage img) throws Exception
	{
		File f = File.createTempFile("gifio", ".gif") ;
		// deleteOnExit removes the temporary file when the JVM exits.
		f.deleteOnExit() ;
		GifIO.write(img, f) ;
		byte[] head = new byte[6] ;
		System.arraycopy(Files.readAllBytes(f.toPath()), 0, head, 0, 6) ;
		assertEquals("GIF87a", new String(head, "US-ASCII")) ;
		BufferedImage back = ImageIO.read(f) ;
		assertEquals(img.getWidth(), back.getWidth()) ;
		assertEquals(img.getHeight(), back.getHeight()) ;
		return back ;
	}

	/** Two colours (the smallest code size) and 200 colours of noise, which fills and restarts the code table. */
	@Test
	public void fewColoursComeBackExactly() throws Exception
	{
		// A fixed seed gives the same palette and noise on every run.
		Random rnd = new Random(7) ;
		int[] counts = {2, 200} ;
		for (int n : counts)
		{
			int[] palette = new int[n] ;
			for (int i = 0; i < n; i++)
				palette[i] = 0xff000000 | rnd.nextInt(0x1000000) ;
			BufferedImage img = new BufferedImage(150, 120, BufferedImage.TYPE_INT_ARGB) ;
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 150; x++)
					img.setRGB(x, y, palette[(x < 40 && y < 30) ? 0 : rnd.nextInt(n)]) ;
			BufferedImage back = roundTrip(img) ;
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 150; x++)
					assertEquals(img.getRGB(x, y) & 0xffffff, back.getRGB(x, y) & 0xffffff) ;
		}
	}

	/** A write that fails, as on a full disk, reaches the caller. */
	@Test(expected = java.io.IOException.class)
	public void aFailedWriteIsReported() throws Exception
	{
		// On Linux /dev/full fails every write with no space left, so the IOException must surface
		// from write.
		GifIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), new File("/dev/full")) ;
	}

	/** More than 256 colours: the quantized retry writes the only image in the file. */
	@Test
	public void manyColoursAreQuantized() throws Exception
	{
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB) ;
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, (x * 4) << 16 | (y * 4) << 8 | 128) ;
		BufferedImage back = roundTrip(img) ;
		HashSet<Integer> colours = new HashSet<Integer>() ;
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
			{
				int a = img.getRGB(x, y), b = back.getRGB(x, y) ;
				colours.add(b) ;
				for (int s = 0; s <= 16; s += 8)
					assertTrue(Math.abs(((a >> s) & 0xff) - ((b >> s) & 0xff)) <= 32) ;
			}
		// Quantizing must keep more than 16 colours but no more than the 256 a GIF palette holds.
		assertTrue(colours.size() > 16 && colours.size() <= 256) ;
	}
}
