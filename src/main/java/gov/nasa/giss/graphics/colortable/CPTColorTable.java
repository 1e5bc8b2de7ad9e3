package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A class for reading and editing CPT color tables.
 */
public class CPTColorTable extends AbstractColorTable implements RangeColorTable {

	/**
	 * These stay NaN for tables built from a bin count and are set only by fillColorTable.
	 */
	private double rangeMin = Double.NaN;
	private double rangeMax = Double.NaN;
	/**
	 * There is one row per zone, sorted by lower bound. Each rdata row holds {lower, upper}, and
	 * the matching cdata row holds the colors at those two values.
	 */
	private double[][] rdata;
	private Color[][] cdata;

	/** Make a new color table for a 100 color gray scale. */
	public CPTColorTable () {
		this(100);
	}

	/** Make a new color table for linear grey scale color table
	 * with supplied number of colors.
	 * @param count Number of color bins to be created
	 */
	public CPTColorTable (int count) {
		colorCount = count;
		minBin = 0;
		maxBin = colorCount - 1;
		minOutlierBin = minBin;
		maxOutlierBin = maxBin;
		colors = new Color[colorCount];
		for (int i = 0; i < colorCount; i++) {
			// Brightness runs from 0 at bin 0 to 1 at the last bin; with 100 colors, bin 50 gets
			// 50/99.
			float bright = ((float)i)/((float)(colorCount-1));
			setColorAt(i, new Color(bright,bright,bright));
		}
		setName("untitled");
		setType("CPT");
	}

	/**
	 * Builds a color table from the supplied CPT
	 * file. Throws an exception if the file does not
	 * exist or can not be parsed.
	 */
	public CPTColorTable (File f)
		throws IOException, FileNotFoundException, ParseException
	{
		url = f.toURL();
		identifier = url.toString();
		extractName(f);
		fillColorTable( new BufferedReader(new FileReader(f)) );
	}

	/**
	 * Builds a color table from the supplied CPT configuration
	 * file. Throws an exception if the file does not
	 * exist or can not be parsed.
	 */
	public CPTColorTable (URL url)
		throws IOException, FileNotFoundException, ParseException
	{
		this.url = url;
		identifier = url.toString();
		extractName(url);
		fillColorTable( new BufferedReader(new InputStreamReader(new BufferedInputStream(url.openStream()))) );
	}

	/**
	 * Builds a color table from the bytes of a CPT
	 * file. Throws an exception if they can not be parsed.
	 */
	public CPTColorTable (byte[] bytes)
		throws IOException, ParseException
	{
		fillColorTable(reader(openStream(bytes)));
	}

	@Override
	public AbstractColorTable copy() throws IOException {
		CPTColorTable c = (CPTColorTable) copyTo(new CPTColorTable());
		c.rangeMin = rangeMin; c.rangeMax = rangeMax; c.rdata = rdata; c.cdata = cdata;
		return c;
	}

	/**
	 * Internal function used to actually build
	 * the colorbin from the supplied config file.
	 */
	protected void fillColorTable (BufferedReader bReader) throws IOException, ParseException {
		String oneLine;
		boolean isHSB = false;
		boolean isCMYK = false;
		Vector vdata = new Vector(256);

		// Gather range/color defintions from the file contents
		int linesRead = 0;
		while ((oneLine = bReader.readLine()) != null) {
			++linesRead;

			// Skip over comments
			if (oneLine.startsWith("#")) {
				// Comment lines are ignored unless they name COLOR_MODEL. The model flags apply
				// only to lines read after this one, so the model line must come before the lines
				// it governs.
				if (oneLine.indexOf("COLOR_MODEL") == -1) continue; // skip

				if (oneLine.indexOf("CMYK") > -1) isCMYK = true;
				else if (oneLine.indexOf("HSV") > -1) isHSB = true;
				else if (oneLine.indexOf("RGB") == -1)
				{
					bReader.close();
					throw new ParseException("CPT file uses unknown color model.", linesRead);
				}
				continue; // skip
			}

			// Strip any trailing comment
			int semi = oneLine.indexOf(";");
			int hash = oneLine.indexOf("#");
			// Picks whichever of ';' or '#' comes first, or -1 when neither is present; a marker
			// at position 0 is not stripped here.
			int comment = (semi < 0) ? hash : ((hash < 0) ? semi : Math.min(semi, hash));
			if (comment > 0) oneLine = oneLine.substring(0,comment);

			oneLine = oneLine.replaceFirst("^\\s+","");
			oneLine = oneLine.replaceFirst("\\s+$","");
			String[] tokens = oneLine.split("\\s+");
			int numTokens = tokens.length;
			if (numTokens < 1) continue;
			// A blank or whitespace-only line splits into a single empty token.
			if (numTokens == 1 && tokens[0].length() == 0) continue;
			try
			{
				if (tokens[0].equals("B") || tokens[0].equals("F") || tokens[0].equals("N"))
				{
					// Background/Foreground/NaN colors, expect "key color"
					if (numTokens == 2)
					{
						Color c = lookupColor(tokens[1], isCMYK);
						if (tokens[0].equals("B"))
							backgroundColor = c;
						else if (tokens[0].equals("F"))
							foregroundColor = c;
						else if (tokens[0].equals("N"))
						{
							nanColor = c;
							hasNan = true;
						}
					}
					else if (numTokens == 5 && isCMYK)
					{
						Color c = cmyk2color(tokens[1], tokens[2], tokens[3], tokens[4]);
						if (tokens[0].equals("B"))
							backgroundColor = c;
						else if (tokens[0].equals("F"))
							foregroundColor = c;
						else if (tokens[0].equals("N"))
						{
							nanColor = c;
							hasNan = true;
						}
					}
					else if (numTokens == 4 && !isCMYK)
					{
						Color c = isHSB ?
							hsb2color(tokens[1], tokens[2], tokens[3]) :
							rgb2color(tokens[1], tokens[2], tokens[3]);
						if (tokens[0].equals("B"))
							backgroundColor = c;
						else if (tokens[0].equals("F"))
							foregroundColor = c;
						else if (tokens[0].equals("N"))
						{
							nanColor = c;
							hasNan = true;
						}
					}
					else
					{
						throw new Exception("Bad token count: " + numTokens);
					}
					continue; // done!
				}

				// The four-token form is value, shade or Color field name, value, shade or name. A
				// "-" in either color slot marks the zone to be painted with the NaN color.
				if (numTokens == 4)
				{
					// Greyscale definition, expect "value color-name value color-name"
					double v1 = Double.valueOf(tokens[0]).doubleValue();
					double v2 = Double.valueOf(tokens[2]).doubleValue();
					if (tokens[1].equals("-") || tokens[3].equals("-"))
					{
						vdata.add(new Object[] { new Double(v1), new Double(v2), null, null });
						continue;
					}
					Color color1 = lookupColor(tokens[1], isCMYK);
					Color color2 = lookupColor(tokens[3], isCMYK);
					vdata.add(new Object[] { new Double(v1), new Double(v2), color1, color2 });
					continue;
				}

				// Range definitions
				else if (numTokens >= 10 && isCMYK)
				{
					// Color array (CMYK form), expect "v c m y k v c m y k"
					double v1 = Double.valueOf(tokens[0]).doubleValue();
					double v2 = Double.valueOf(tokens[5]).doubleValue();
					Color color1 = cmyk2color(tokens[1], tokens[2], tokens[3], tokens[4]);
					Color color2 = cmyk2color(tokens[6], tokens[7], tokens[8], tokens[9]);
					vdata.add(new Object[] { new Double(v1), new Double(v2), color1, color2 });
					continue;
				}

				// Color array (RGB/HSV form) expect "v r g b v r g b"
				else if (!isCMYK && numTokens >= 8)
				{
					double v1 = Double.valueOf(tokens[0]).doubleValue();
					double v2 = Double.valueOf(tokens[4]).doubleValue();
					if (isHSB)
					{
						vdata.add(new Object[] { new Double(v1), new Double(v2),
								hsb2color(tokens[1], tokens[2], tokens[3]),
								hsb2color(tokens[5], tokens[6], tokens[7]) });
					}
					else
					{
						vdata.add(new Object[] { new Double(v1), new Double(v2),
								rgb2color(tokens[1], tokens[2], tokens[3]),
								rgb2color(tokens[5], tokens[6], tokens[7]) });
					}
					continue;
				}

				throw new Exception("Bad token count: " + numTokens);
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
				bReader.close();
				// Every failure on a line, including out-of-range color values, surfaces as a
				// ParseException carrying the 1-based line count.
				throw new ParseException("Error parsing CPT file " + fname + " : ", linesRead);
			}
		}
		bReader.close();

		// Check zones for NaN colors
		for (int i = 0; i < vdata.size(); ++i)
		{
			Object[] data = (Object[]) vdata.elementAt(i);
			// This check runs after the whole file is read, so an "N" line may appear before or
			// after the zones that use "-".
			if (data[2] == null || data[3] == null)
			{
				if (!hasNan)
					throw new ParseException("Zone " + (i + 1) + " uses undefined NaN color", 0);
				data[2] = nanColor;
				data[3] = nanColor;
			}
		}

		// Sort the data into order based on the min height of the zone
		Comparator vdataCmp = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Double d1 = (Double)((Object[])o1)[0];
				Double d2 = (Double)((Object[])o2)[0];
				return d1.compareTo(d2);
			}
		};
		// Zones are ordered by lower bound only. The lookup below assumes they do not overlap.
		Collections.sort(vdata, vdataCmp);

		// Build some efficient lookup tables
		rdata = new double[vdata.size()][2];
		cdata = new Color[vdata.size()][2];
		for (int i = 0; i < vdata.size(); ++i)
		{
			Object[] data = (Object[]) vdata.elementAt(i);
			rdata[i][0] = ((Double)data[0]).doubleValue();
			rdata[i][1] = ((Double)data[1]).doubleValue();
			cdata[i][0] = (Color)data[2];
			cdata[i][1] = (Color)data[3];
		}

		// We use 500 linear bins to build this color table
		colorCount = 500;
		colors = new Color[colorCount];
		// A file with no zone lines fails here with ArrayIndexOutOfBoundsException rather than
		// ParseException.
		Object[] first = (Object[]) vdata.elementAt(0);
		Object[] last = (Object[]) vdata.elementAt(vdata.size()-1);
		rangeMin = ((Double)first[0]).doubleValue();
		rangeMax = ((Double)last[1]).doubleValue();
		double range = rangeMax - rangeMin;
		double delta = range / colorCount;
		// Samples rise with i and zones are sorted, so the search resumes at the last matching
		// zone instead of at zero.
		int lastjj = 0;
		for (int i = 0; i < colorCount; ++i)
		{
			// Each bin samples its own center. For example, with range 0..1000 and 500 bins, delta
			// is 2, bin 0 samples 1 and bin 499 samples 999.
			double val = rangeMin + delta * (0.5 + i);

			// Find first range that contains "val"
			for (int j = lastjj; j < vdata.size(); ++j)
			{
				// Zones are half-open [lower, upper). A sample falling in a gap between zones
				// leaves its bin null.
				if (val >= rdata[j][0] && val < rdata[j][1])
				{
					// pct is in [0,1). Channels are interpolated linearly and truncated; for
					// example, red 0 to 255 at pct 0.5 gives 127.
					double pct = (val - rdata[j][0]) / (rdata[j][1] - rdata[j][0]);

					int r1 = cdata[j][0].getRed();
					int r2 = cdata[j][1].getRed();
					int r = (int)(r1 + pct * (r2 - r1));
					int g1 = cdata[j][0].getGreen();
					int g2 = cdata[j][1].getGreen();
					int g = (int)(g1 + pct * (g2 - g1));
					int b1 = cdata[j][0].getBlue();
					int b2 = cdata[j][1].getBlue();
					int b = (int)(b1 + pct * (b2 - b1));

					// Take a shortcut on repeated index
					setBin(i, new Color(r,g,b));
					lastjj = j;
					break;
				}
			}
		}

		// Clean up holes
		for (int i = 0; i < colorCount; ++i)
			if (getBin(i) == null) setBin(i, Color.WHITE);
		maxBin = colorCount - 1;
		minOutlierBin = minBin;
		maxOutlierBin = maxBin;
	}

	/**
	 * Converts a color name or numerical color value to a Color object.
	 * @param name The RGB or CYMK color definition for the color.
	 * @param isCMYK a boolean value to indicate if a CMYK color
	 * defintion is expected.
	 */
	private Color lookupColor (String name, boolean isCMYK)
	{
		try
		{
			// Numeric color value
			int shade = Integer.valueOf(name).intValue();
			if (isCMYK)
			{
				// In CMYK mode a bare number is a percent of black: 0 gives white, 100 gives
				// black, and 25 gives gray 0.75. A shade outside 0..100 here, or outside 0..255 in
				// RGB mode, makes the Color constructor throw.
				float f = (float) 0.01 * (100 - shade);
				return new Color(f,f,f);
			}
			return new Color(shade,shade,shade);
		}
		catch (Exception ignore) {}

		try
		{
			// Color name
			Field colorField = Color.class.getField(name);
			Object o = colorField.get(null);
			if (o instanceof Color)
				return (Color)o;
		}
		catch (Exception ignore) {}

		throw new IllegalArgumentException("Name not recognized for a color");
	}

	/**
	 * Temporary helper function to convert from RGB to a Color.
	 * @param r A String containing the red component.
	 * @param g A String containing the green component.
	 * @param b A String containing the blue component.
	 */
	private Color rgb2color (String r, String g, String b)
	{
		int r1 = Integer.valueOf(r).intValue();
		int g1 = Integer.valueOf(g).intValue();
		int b1 = Integer.valueOf(b).intValue();
		if (r1 < 0 || r1 > 255)
			throw new IllegalArgumentException("R value out range 0 to 255");
		if (g1 < 0 || g1 > 255)
			throw new IllegalArgumentException("G value out range 0 to 255");
		if (b1 < 0 || b1 > 255)
			throw new IllegalArgumentException("B value out range 0 to 255");
		return new Color(r1,g1,b1);
	}

	/**
	 * Converts from a CMYK vector to an RGB Color.
	 * C, M, Y, and K values must be between 0 and 100!
	 * @param c A string containing the Cyan value.
	 * @param m A string containing the Magenta value.
	 * @param y A string containing the Yellow value.
	 * @param k A string containing the Black value.
	 */
	private Color cmyk2color (String c, String m, String y, String k)
	{
		int c1 = Integer.valueOf(c).intValue();
		int m1 = Integer.valueOf(m).intValue();
		int y1 = Integer.valueOf(y).intValue();
		int k1 = Integer.valueOf(k).intValue();
		return cmyk2color(c1,m1,y1,k1);
	}
	/**
	 * Converts from a CMYK vector to an RGB Color.
	 * C, M, Y, and K values must be between 0 and 100!
	 * @param c The Cyan value.
	 * @param m The Magenta value.
	 * @param y The Yellow value.
	 * @param k The Black value.
	 */
	private Color cmyk2color (int c, int m, int y, int k)
	{
		if (c < 0 || c > 100)
			throw new IllegalArgumentException("C value out range 0 to 100");
		if (m < 0 || m > 100)
			throw new IllegalArgumentException("M value out range 0 to 100");
		if (y < 0 || y > 100)
			throw new IllegalArgumentException("Y value out range 0 to 100");
		if (k < 0 || k > 100)
			throw new IllegalArgumentException("K value out range 0 to 100");
		float c1 = (float)0.01 * c;
		float m1 = (float)0.01 * m;
		float y1 = (float)0.01 * y;
		float k1 = (float)0.01 * k;
		// Black adds to each ink, clamped at full. For example, C 30 and K 80 give red 1 - min(1,
		// 1.1) = 0.
		float r1 = 1.0f - Math.min((float)1.0, c1 + k1);
		float g1 = 1.0f - Math.min((float)1.0, m1 + k1);
		float b1 = 1.0f - Math.min((float)1.0, y1 + k1);
		return new Color(r1,g1,b1);
	}

	/**
	 * Converts from a HSB vector to an RGB Color. Two forms of HSB
	 * vector can be accepted - [0,360], [0,100], [0,100] or
	 * [0,360], [0.0,1.0], [0.0,1.0].
	 * @param h A string containing the Hue value (0 to 360).
	 * @param s A string containing the Saturation value (0 to 100).
	 * @param b A string containing the Brightness value (0 to 100).
	 */
	private Color hsb2color (String h, String s, String b)
	{
		try
		{
			// Try integer values first
			int h1 = Integer.valueOf(h).intValue();
			int s1 = Integer.valueOf(s).intValue();
			int b1 = Integer.valueOf(b).intValue();
			return hsb2color(h1,s1,b1);
		}
		catch (Exception ignore) {
		// The fallback still requires an integer hue; only saturation and brightness may be
		// fractions in 0.0..1.0.
		int h1 = Integer.valueOf(h).intValue();
		float s1 = Float.valueOf(s).floatValue();
		float b1 = Float.valueOf(b).floatValue();
		return hsb2color(h1,s1,b1);
		}
	}

	/**
	 * Converts from a HSB vector to an RGB Color. The H, S, and B values
	 * must be between 0 and 360, 0 and 100, and 0 and 100!
	 * @param h The Hue value (0 to 360).
	 * @param s The Saturation value (0 to 100).
	 * @param b The Brightness value (0 to 100).
	 */
	private Color hsb2color (int h, int s, int b)
	{
		if (h < 0 || h > 360)
			throw new IllegalArgumentException("H value out range 0 to 360");
		if (s < 0 || s > 100)
			throw new IllegalArgumentException("S value out range 0 to 100");
		if (b < 0 || b > 100)
			throw new IllegalArgumentException("B value out range 0 to 100");
		float s1 = (float)0.01 * s;
		float b1 = (float)0.01 * b;
		return hsb2color(h,s1,b1);
	}

	/**
	 * Converts from a HSB vector to an RGB Color. The H, S, and B values
	 * must be between 0 and 360, 0.0 and 1.0, and 0.0 and 1.0!
	 * @param h The Hue value (0 to 360).
	 * @param s The Saturation value (0.0 to 1.0).
	 * @param b The Brightness value (0.0 to 1.0).
	 */
	private Color hsb2color (int h, float s, float b)
	{
		if (h < 0 || h > 360)
			throw new IllegalArgumentException("H value out range 0 to 360");
		if (s < 0 || s > 1)
			throw new IllegalArgumentException("S value out range 0.0 to 1.0");
		if (b < 0 || b > 1)
			throw new IllegalArgumentException("B value out range 0.0 to 1.0");
		// Scales hue to 0..1 for getHSBColor; 360 maps to 1.0, which is the same hue as 0.
		float h1 = h * (float)0.0027777778; // h * (1.0 / 360.0)
		return Color.getHSBColor(h1,s,b);
	}

	/** Reports whether this color table has outlier colors distinct
	 * from its color bins. CPT color tables have no such outlier colors.
	 *
	 * @return <B>true</B> when this color table supports
	 * outlier colors that are distinct from the in-range color
	 * bins. <B>false</B> when the in-range bins also act
	 * as outlier colors and changing the extreme color bins will
	 * alter outlier appearance.
	 */
	public boolean hasSpecialOutliers () {
		return false;
	}

	/** Provide a description of this color table
	 * suitable for display in a GUI widget: the color
	 * table name followed by " CPT".
	 */
	public String toString () {
		return getName() + " CPT";
	}

	/**
	 * Adds a new color to the color table at the indicated bin location.
	 * @param bin The index for the new color. Must be a valid bin index.
	 * @param c The Color for the new color bin.
	 */
	public void insertColorAt (int bin, Color c)
	{
		// bin equal to colorCount is allowed and appends after the last bin.
		if (bin < 0 || bin > colorCount)
			throw new IllegalArgumentException("Color bin index is out of range.");
		// The cap is 256 bins. A table built from a file has 500 bins, so inserting into one is
		// always refused.
		if (colorCount > 255)
			throw new IllegalArgumentException("Can not add any more colors.");
		++colorCount;
		Color[] newArray = new Color[colorCount];
		for (int i = 0; i < bin; ++i) newArray[i] = colors[i];
		newArray[bin] = c;
		for (int i = bin+1; i < colorCount; ++i) newArray[i] = colors[i-1];
		maxBin = colorCount-1;
		maxOutlierBin = maxBin;
		colors = newArray;
	}

	/**
	 * Removes the color at the indicated bin location.
	 * @param bin The index of the color to remove. Must be a valid bin index.
	 * @return The removed Color.
	 */
	public Color deleteColorAt(int bin)
	{
		if (bin < 0 || bin >= colorCount)
			throw new IllegalArgumentException("Color bin index is out of range.");
		if (colorCount < 2)
			throw new IllegalArgumentException("Can not delete last remaining color.");
		--colorCount;
		Color[] newArray = new Color[colorCount];
		Color victim = colors[bin];
		for (int i = 0; i < bin; ++i) newArray[i] = colors[i];
		// Shifts every later bin down by one to close the gap.
		for (int i = bin; i < colorCount; ++i) newArray[i] = colors[i+1];
		maxBin = colorCount-1;
		maxOutlierBin = maxBin;
		colors = newArray;
		return victim;
	}

	/**
	 * Saving is not supported for CPT color tables; always returns false.
	 */
	public boolean saveAs (File f) throws IOException, FileNotFoundException {
		return false;
	}

	public double getRangeMinimum() {
		return rangeMin;
	}

	public double getRangeMaximum() {
		return rangeMax;
	}
}
