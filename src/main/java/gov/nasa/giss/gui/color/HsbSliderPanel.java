/*
 * Shows the chooser's selected color in a swatch and lets the user edit its hue, saturation and
 * brightness through three painted slider bars and three text fields. All widgets read and write
 * the chooser's ColorSelectionModel, which holds the color as RGB. Field and slider input goes
 * through setHsb, which converts the current color to HSB, replaces one component and calls
 * setColor to store the result, refresh the fields and repaint. The bars, ticks and swatch are
 * redrawn from the model on every paint. The tick icon lives in static fields, so the panel
 * constructor must load it before any Slider is built, since Slider reads its size.
 */
package gov.nasa.giss.gui.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.MouseInputAdapter;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class HsbSliderPanel extends AbstractColorChooserPanel
{
	/**
	 * These ids pick which HSB component a field or slider edits, and select the branch in every
	 * switch below.
	 */
	private static final int HUE = 0; // Constants passed to setHsb().
	private static final int SATURATION = 1;
	private static final int BRIGHTNESS = 2;

	private static final Color SHADOW = new Color(0x33, 0x33, 0x33);
	private static final Color HIGHLIGHT = new Color(0x99, 0x99, 0x99);
	private static ImageIcon tickIcon;
	private static Image tickImage;
	/**
	 * Zero means no Slider has read the icon size yet; the first Slider fills these in.
	 */
	private static int tickIconWidth;
	private static int tickIconHeight;
	private HsbTextField hField;
	private HsbTextField sField;
	private HsbTextField bField;

	public HsbSliderPanel()
	{
		setOpaque(false);

		if (tickIcon == null)
		{
			// The tick icon is static, so all panels load the resource once
			// and share it; the path is relative to this class's package.
			tickIcon = new ImageIcon(HsbSliderPanel.class.getResource("icons/slidertick.png"));
			tickImage = tickIcon.getImage();
		}

		JLabel hLabel = new JLabel("H", JLabel.RIGHT);
		JLabel sLabel = new JLabel("S", JLabel.RIGHT);
		JLabel bLabel = new JLabel("B", JLabel.RIGHT);
		JLabel hUnits = new JLabel("°", JLabel.LEFT);
		JLabel sUnits = new JLabel("%", JLabel.LEFT);
		JLabel bUnits = new JLabel("%", JLabel.LEFT);
		// The H label's font is shrunk by 3 points and every other label copies it.
		hLabel.setFont(hLabel.getFont().deriveFont((float)(hLabel.getFont().getSize()-3)));
		sLabel.setFont(hLabel.getFont());
		bLabel.setFont(hLabel.getFont());
		hUnits.setFont(hLabel.getFont());
		sUnits.setFont(hLabel.getFont());
		bUnits.setFont(hLabel.getFont());
		hField = new HsbTextField(HUE);
		sField = new HsbTextField(SATURATION);
		bField = new HsbTextField(BRIGHTNESS);

		// Widgets sit in columns 1 and 3 to 6 of rows 1 to 3. Only the glue cells in columns 0, 2
		// and 7 and rows 0 and 4 get the heavy weights.
		FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(8, 5), 2, 12);
			fgl.setColumnWeight(0, 9999f);
			fgl.setColumnWeight(2, 9999f);
			fgl.setColumnWeight(7, 9999f);
			fgl.setRowWeight(0, 9999f);
			fgl.setRowWeight(4, 9999f);
		setLayout(fgl);

		add(new ColorBox(), new Rectangle(1, 1, 1, 3));

		add(hLabel, new Rectangle(3, 1, 1, 1));
		add(sLabel, new Rectangle(3, 2, 1, 1));
		add(bLabel, new Rectangle(3, 3, 1, 1));

		add(new Slider(HUE),		new FGConstraint(new Rectangle(4, 1, 1, 1), .5, .5));
		add(new Slider(SATURATION),	new FGConstraint(new Rectangle(4, 2, 1, 1), .5, .5));
		add(new Slider(BRIGHTNESS),	new FGConstraint(new Rectangle(4, 3, 1, 1), .5, .5));

		add(hField, new FGConstraint(new Rectangle(5, 1, 1, 1), .5, .5));
		add(sField, new FGConstraint(new Rectangle(5, 2, 1, 1), .5, .5));
		add(bField, new FGConstraint(new Rectangle(5, 3, 1, 1), .5, .5));

		add(hUnits, new FGConstraint(new Rectangle(6, 1, 1, 1), .5, .5));
		add(sUnits, new FGConstraint(new Rectangle(6, 2, 1, 1), .5, .5));
		add(bUnits, new FGConstraint(new Rectangle(6, 3, 1, 1), .5, .5));

		add(Box.createGlue(), new Rectangle(0, 0, 1, 1));
		add(Box.createGlue(), new Rectangle(2, 0, 1, 1));
		add(Box.createGlue(), new Rectangle(7, 4, 1, 1));
	}

	public Color getColor()
		{ return getColorSelectionModel().getSelectedColor(); }

	/**
	 * Fields and sliders show nothing of their own, so after the model changes all three fields
	 * are rewritten and the panel repainted.
	 */
	public void setColor(Color c)
	{
		getColorSelectionModel().setSelectedColor(c);
		hField.update();
		sField.update();
		bField.update();
		repaint();
	}

	/**
	* @param value 0..360 hue, or 0..100 sat/bri.
	*/
	private void setHsb(int which, int value)
 	{
		// Text input arrives in display units, so it is scaled to 0..1. For example, hue 180 gives
		// 0.5 and saturation 50 gives 0.5. Out-of-range input such as hue 400 (1.11) is dropped by
		// the float overload.
		if (which == HUE)
			setHsb(HUE, value / 360f);
		else
			setHsb(which, value / 100f);
 	}

	private void setHsb(int which, float value)
 	{
		// Values outside 0..1 return without changing the model. A slider drag past either end
		// therefore leaves the last in-range value.
		if (value < 0f || value > 1f)
			return;
		Color c = getColorSelectionModel().getSelectedColor();
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		try
		{
			switch (which)
			{
				case HUE:
					c = Color.getHSBColor(value, hsb[1], hsb[2]);
					break;
				case SATURATION:
					c = Color.getHSBColor(hsb[0], value, hsb[2]);
					break;
				case BRIGHTNESS:
					c = Color.getHSBColor(hsb[0], hsb[1], value);
					break;
			}
		}
		catch (Exception exc) {}
		setColor(c);
 	}

	public void buildChooser()
		{}

	/**
	 * The chooser framework calls this when the selection model changes, so edits made elsewhere
	 * reach the fields.
	 */
	public void updateChooser()
	{
		hField.update();
		sField.update();
		bField.update();
		repaint();
	}

	public String getDisplayName()
	{
		return "HSB Sliders";
	}

	public Icon getLargeDisplayIcon()
	{
		return null;
	}

	public Icon getSmallDisplayIcon()
	{
		return null;
	}

	private class HsbTextField extends JTextField
	{
		private int whichHsb;

		HsbTextField(int which)
		{
			// The box is four columns wide. The preset text is only a placeholder until update()
			// runs with a model.
			super(4);
			setFont(getFont().deriveFont((float)(getFont().getSize() - 2)));
			whichHsb = which;
			if (whichHsb == HUE)
				setText("359");
			else
				setText("100");
			// An entry is committed either when Enter is pressed or when the field loses focus.
			addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent e)
						{ respond(); }
					public void focusGained(FocusEvent e)
						{}
				} );
			addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{ respond(); }
				} );
		}

		private void update()
		{
			ColorSelectionModel csm = getColorSelectionModel();
			// Before the panel is installed in a chooser there is no model, so the placeholder
			// text stays.
			if (csm == null)
				return;
			Color c = csm.getSelectedColor();
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
			switch (whichHsb)
			{
				case HUE:
					// The value is truncated, not rounded. A hue of 0.9999 shows as 359, and a
					// saturation of 0.505 shows as 50.
					setText("" + (int)(hsb[0] * 360));
					break;
				case SATURATION:
					setText("" + (int)(hsb[1] * 100));
					break;
				case BRIGHTNESS:
					setText("" + (int)(hsb[2] * 100));
					break;
			}
		}

		private void respond()
 		{
			try
			{
				// Parse errors are swallowed. update() then always rewrites the text from the
				// model, so "abc" or an out-of-range number reverts to the current value.
				setHsb(whichHsb, Integer.parseInt(getText()));
			}
			catch (Exception exc) {}
			update();
 		}
	}

	private class Slider extends JComponent
	{
		private int whichHsb;
		/**
		 * These sizes only feed the preferred size. paintComponent recomputes the geometry from
		 * the real bounds.
		 */
		private int barWidth = 128;
		private int barHeight = 5;
		private int barLeft;
		private int barTop;
		private int barBottom;
		private int pad = 6;
		private int tickWidth2;
		private int tickHeight2;
		private MouseInputAdapter mouseListener;

		Slider(int which)
		{
			whichHsb = which;
			setOpaque(false);
			if (tickIconWidth == 0)
			{
				tickIconWidth = tickIcon.getIconWidth();
				tickIconHeight = tickIcon.getIconHeight();
			}
			// The preferred size is 128 + 7*2 = 142 wide and 5 + 8 = 13 high.
			Dimension size = new Dimension(barWidth + (pad + 1) * 2, barHeight + 8);
			setPreferredSize(size);

			mouseListener = new SliderMouseHandler();
			addMouseListener(mouseListener);
			addMouseMotionListener(mouseListener);
		}

		public void paintComponent(Graphics g)
		{
			int h = getHeight();
			int w = getWidth();
			// For example, a height of 30 gives barHeight 10, barTop (30-16)/2+10 = 17 and
			// barBottom 28. getTickX and the mouse handler use the barWidth set here.
			barHeight = h / 3;
			tickHeight2 = 12;
			tickWidth2 = 12;
			barWidth = w - (pad + 1) * 2;
			barLeft = pad + 1;
			barTop = (h - 16) / 2 + barHeight;
			barBottom = barTop + barHeight + 1;

			// Do border.

			g.setColor(SHADOW);
			// A dark top-left and light bottom-right line make a one-pixel bevel around the bar.
			g.drawLine(pad + 0, barTop, pad + 1 + barWidth, barTop);
			g.drawLine(pad + 0, barTop, pad + 0, barBottom);
			g.setColor(HIGHLIGHT);
			g.drawLine(pad + 1, barBottom, pad + 1 + barWidth, barBottom);
			g.drawLine(pad + 1 + barWidth, barTop + 1, pad + 1 + barWidth, barBottom);

			// Do inside.

			Color c = getColorSelectionModel().getSelectedColor();
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);

			// One vertical line is drawn per pixel, sweeping this slider's component from 0 to
			// just under 1 while the other two keep the current color's values.
			for (int i = 0; i < barWidth; i++)
			{
				float pct = (float)i / (float)barWidth;
				switch (whichHsb)
				{
					case HUE:
						g.setColor(Color.getHSBColor(pct, hsb[1], hsb[2]));
						break;
					case SATURATION:
						g.setColor(Color.getHSBColor(hsb[0], pct, hsb[2]));
						break;
					case BRIGHTNESS:
						g.setColor(Color.getHSBColor(hsb[0], hsb[1], pct));
						break;
				}
				g.drawLine(pad+1+i, barTop + 1, pad+1+i, barTop + barHeight);
			}

			// Do tick.

			g.drawImage(tickImage,
				pad + 1 + getTickX() - tickWidth2 / 2,
				(barTop + barBottom - tickHeight2) / 2,
				tickWidth2, tickHeight2,
				new Color(0, 0, 0, 0),
				HsbSliderPanel.this);
		}

		/**
		 * This maps the current component onto the bar. For example, saturation 0.5 on a 128-pixel
		 * bar gives offset 64.
		 */
		private int getTickX()
		{
			Color c = getColorSelectionModel().getSelectedColor();
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
			switch (whichHsb)
			{
				case HUE:
					return (int)(barWidth * hsb[0]);
				case SATURATION:
					return (int)(barWidth * hsb[1]);
				case BRIGHTNESS:
					return (int)(barWidth * hsb[2]);
			}
			return 0;
		}

		public boolean isFocusTraversable()
			{ return false; }

		private class SliderMouseHandler extends MouseInputAdapter
		{
			boolean dragInProgress = false;

			public void mouseClicked(MouseEvent e)
			{
				int tick = getTickX();
				int x = e.getX() - pad;
				int y = e.getY();
				// A click counts only within half the tick width (6 px) of the tick and inside the
				// bar, so clicking elsewhere on the bar does not jump the value.
				if (x < tick - tickWidth2 / 2 || x > tick + tickWidth2 / 2
					|| x < 0 || x > barWidth)
						return;
				handleMouse(e);
			}

			public void mousePressed(MouseEvent e)
			{
				mouseClicked(e);
				// The drag flag is set even when the hit test failed, so pressing anywhere and
				// then dragging moves the value.
				dragInProgress = true;
			}

			public void mouseReleased(MouseEvent e)
			{
				if (!dragInProgress)
					return;
				handleMouse(e);
				dragInProgress = false;
			}

			public void mouseDragged(MouseEvent e)
			{
				if (!dragInProgress)
					return;
				handleMouse(e);
			}

			public void handleMouse(MouseEvent e)
			{
				// The x position is measured from the bar's first colored pixel, so x / barWidth
				// is the new fraction.
				int x = e.getX() - pad - 1;
				setHsb(whichHsb, (float)x / barWidth);
			}
		}
	}


	private class ColorBox extends JComponent
	{
		ColorBox()
		{
			// The box is fixed at 34 by 34, leaving a 32 by 32 swatch inside the one-pixel bevel.
			Dimension size = new Dimension(34, 34);
			setPreferredSize(size);
			setMinimumSize(size);
		}

		public void paintComponent(Graphics g)
		{
			int h = getHeight();
			int w = getWidth();
			// The swatch is centred in whatever space the layout gives the box.
			int l = (w - 34) / 2;
			int t = (h - 34) / 2;

			g.setColor(SHADOW);
			g.drawLine(l, t, l + 34, t);
			g.drawLine(l, t, l, t + 34);
			g.setColor(HIGHLIGHT);
			g.drawLine(l + 1, t + 34, l + 1 + 32, t + 34);
			g.drawLine(l + 34, t + 1, l + 34, t + 34);

			g.setColor(getColorSelectionModel().getSelectedColor());
			g.fillRect(l + 1, t + 1, 32, 32);
		}

		public boolean isFocusTraversable()
			{ return false; }
	}
}
