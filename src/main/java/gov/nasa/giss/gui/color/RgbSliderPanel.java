/*
 * A Swing color-chooser panel that edits the red, green and blue parts of the selected color with
 * three gradient sliders, three number fields and a swatch. Every widget reads and writes the
 * chooser's shared ColorSelectionModel. Slider drags and field entries go through setRgb, which
 * replaces one component and hands the new color to setColor; setColor stores it, refreshes the
 * fields and repaints. The tick icon lives in static fields, so a panel constructor must run
 * before any Slider reads them.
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

public class RgbSliderPanel
    extends AbstractColorChooserPanel
{

		// Constants
	private static final int RED = 0;
	private static final int GREEN = 1;
	private static final int BLUE = 2;
	private static final Color SHADOW = new Color(51, 51, 51);
	private static final Color HIGHLIGHT = new Color(153, 153, 153);
	/**
	 * Loaded once by the first panel constructor and then shared by every instance and every
	 * slider.
	 */
	private static ImageIcon tickIcon;
	private static Image tickImage;
	/**
	 * Filled by the first Slider built; zero means they are not yet read.
	 */
	private static int tickIconWidth;
	private static int tickIconHeight;

		// Instance data
	private RgbTextField rField;
	private RgbTextField gField;
	private RgbTextField bField;


//_________________________________________________________________________________
//
// Overriding implementations
//_____________________________________________________________________________________________________

	public RgbSliderPanel()
	{
		super();
		setOpaque(false);

		// The first time we get here, load the slider tick mark icon
		if (tickIcon == null) {
			// The path resolves against this class's package, so the icon must sit in an icons
			// folder beside this class.
			tickIcon = new ImageIcon(RgbSliderPanel.class.getResource("icons/slidertick.png"));
			tickImage = tickIcon.getImage();
		}

		// Addition of labeled sliders and text fields
		JLabel rLabel = new JLabel("R", JLabel.RIGHT);
		JLabel gLabel = new JLabel("G", JLabel.RIGHT);
		JLabel bLabel = new JLabel("B", JLabel.RIGHT);
		// Shrinks the label font by three points; the G and B labels reuse that derived font.
		rLabel.setFont(rLabel.getFont().deriveFont((float)(rLabel.getFont().getSize()-3))); 
		gLabel.setFont(rLabel.getFont()); 
		bLabel.setFont(rLabel.getFont()); 
		rField = new RgbTextField(RED);
		gField = new RgbTextField(GREEN);
		bField = new RgbTextField(BLUE);
		FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(8, 5), 2, 12);
		// The heavy weights fall on columns 0, 2 and 7 and rows 0 and 4, which hold only glue or
		// nothing, while all widgets sit in rows 1 to 3.
		fgl.setColumnWeight(0, 9999f);
		fgl.setColumnWeight(2, 9999f);
		fgl.setColumnWeight(7, 9999f);
		fgl.setRowWeight(0, 9999f);
		fgl.setRowWeight(4, 9999f);
		setLayout(fgl);

		// The swatch sits in column 1 and spans three rows, one beside each slider.
		add(new ColorBox(),      new Rectangle(1,1,1,3));
		                                            
		add(rLabel,              new Rectangle(3,1,1,1));
		add(gLabel,              new Rectangle(3,2,1,1));
		add(bLabel,              new Rectangle(3,3,1,1));

		add(new Slider(RED),     new FGConstraint(new Rectangle(4,1,1,1), 0.5, 0.5));
		add(new Slider(GREEN),   new FGConstraint(new Rectangle(4,2,1,1), 0.5, 0.5));
		add(new Slider(BLUE),    new FGConstraint(new Rectangle(4,3,1,1), 0.5, 0.5));

		add(rField,              new FGConstraint(new Rectangle(5,1,1,1), 0.5, 0.5)); 
		add(gField,              new FGConstraint(new Rectangle(5,2,1,1), 0.5, 0.5)); 
		add(bField,              new FGConstraint(new Rectangle(5,3,1,1), 0.5, 0.5)); 

		add(Box.createGlue(),    new Rectangle(0,0,1,1));
		add(Box.createGlue(),    new Rectangle(2,0,1,1));
		add(Box.createGlue(),    new Rectangle(7,4,1,1));
	}

	public Color getColor()
	{
		return getColorSelectionModel().getSelectedColor();
	}

	public void setColor(Color c)
	{
		// The model is set first because each field's update reads its text back from the model.
		getColorSelectionModel().setSelectedColor(c);
		rField.update();
		gField.update();
		bField.update();
		repaint();
	}

	/**
	 * For example, with (10,20,30) selected, setRgb(GREEN, 200) gives (10,200,30). A value outside
	 * 0 to 255 makes the Color constructor throw; the exception is swallowed, so the old color is
	 * re-applied and the fields are reset to it.
	 */
	private void setRgb(int which, int value)
	{
		Color c = getColorSelectionModel().getSelectedColor();
		try {
			if (which == RED)   c = new Color(value,         c.getGreen(), c.getBlue());
			else if (which == GREEN) c = new Color(c.getRed(), value,        c.getBlue());
			else if (which == BLUE)  c = new Color(c.getRed(), c.getGreen(), value);
		} catch (Exception exc) {}
		setColor(c);
	}

	/**
	 * All widgets are built in the constructor, so nothing is done here.
	 */
	public void buildChooser() {}

	/**
	 * Swing calls this when the model's color changes; it refreshes the display without writing to
	 * the model, unlike setColor.
	 */
	public void updateChooser()
	{
		rField.update();
		gField.update();
		bField.update();
		repaint();
	}

	public String getDisplayName() { return "RGB Sliders"; }

	public Icon getLargeDisplayIcon() { return null; }

	public Icon getSmallDisplayIcon() { return null; }


//_________________________________________________________________________________
//
// Helper classes
//_____________________________________________________________________________________________________

	/**
	* A slider for R G or B.
	*/
	private class Slider
		extends JComponent
	{
		private int whichRgb;
		private MouseInputAdapter mouseListener;
		/**
		 * The 128 only sizes the preferred width; paintComponent recomputes barWidth from the real
		 * width.
		 */
		private int barWidth = 128;
		private int barHeight = 5;
		private int barLeft, barTop, barBottom;
		private int pad = 6;
		private int tickWidth2;
		private int tickHeight2;

		Slider(int which)
		{
			whichRgb = which;
			setOpaque(false);
			if (tickIconWidth == 0) {
				tickIconWidth = tickIcon.getIconWidth();
				tickIconHeight = tickIcon.getIconHeight();
			}
			// With the defaults this asks for 142 by 13 pixels.
			Dimension size = new Dimension(barWidth+2*(pad+1), barHeight+8); 
			setPreferredSize(size);
			mouseListener = new SliderMouseHandler();
			addMouseListener(mouseListener);
			addMouseMotionListener(mouseListener);
		}

		public void paintComponent(Graphics g)
		{
			int h = getHeight();
			int w = getWidth();

			// Geometry is recomputed on each paint, and getTickX and the mouse handler use the
			// values from the last paint. For example, a height of 30 gives barHeight 10, barTop
			// 17 and barBottom 28.
			barHeight = h/3;
			tickHeight2 = 12;
			tickWidth2 = 12;
			barWidth = w-2*(pad+1);
			barLeft = pad+1;
			barTop = (h-16)/2+barHeight;
			barBottom = barTop+barHeight+1;

			g.setColor(SHADOW);
			g.drawLine(pad+0, barTop, pad+1+barWidth, barTop);
			g.drawLine(pad+0, barTop, pad+0, barBottom);

			g.setColor(HIGHLIGHT);
			g.drawLine(pad+1, barBottom, pad+1+barWidth, barBottom);
			g.drawLine(pad+1+barWidth, barTop+1, pad+1+barWidth, barBottom);
	
			Color c = getColorSelectionModel().getSelectedColor();
			// Each pixel column shows this channel at its share of 255 while keeping the other two
			// channels. With barWidth 128, column 64 draws value 127.
			for (int i=0; i<barWidth; i++) {
				int ii = (int)(255d*i/barWidth);
				if (whichRgb == RED)        g.setColor(new Color(ii, c.getGreen(), c.getBlue()));
				else if (whichRgb == GREEN) g.setColor(new Color(c.getRed(), ii, c.getBlue()));
				else if (whichRgb == BLUE)  g.setColor(new Color(c.getRed(), c.getGreen(), ii));
				g.drawLine(pad+1+i, barTop+1, pad+1+i, barTop+barHeight);
			}

			// The tick is drawn at 12 by 12 pixels whatever the icon's own size, centred on the
			// current value and on the bar's height.
			g.drawImage(tickImage,
				pad+1+getTickX()-tickWidth2/2,
				(barTop+barBottom-tickHeight2)/2,
				tickWidth2, tickHeight2, new Color(0,0,0,0), RgbSliderPanel.this);
		}

		private int getTickX()
		{
			Color c = getColorSelectionModel().getSelectedColor();
			// With barWidth 128, red 255 maps to 128 and red 128 maps to 64.
			if (whichRgb == RED)   return (int)(barWidth*c.getRed()/255d);
			if (whichRgb == GREEN) return (int)(barWidth*c.getGreen()/255d);
			if (whichRgb == BLUE)  return (int)(barWidth*c.getBlue()/255d);
			return 0;
		}

		/**
		 * Keeps the slider out of the keyboard focus cycle.
		 */
		public boolean isFocusTraversable() { return(false); }

		private class SliderMouseHandler
			extends MouseInputAdapter
		{
			boolean dragInProgress = false;

			public void mouseClicked(MouseEvent e)
			{
				int tick = getTickX();
				int x = e.getX()-pad;
				int y = e.getY();
				// A click only counts within half a tick width of the current tick. With the tick
				// at 64 that is x from 58 to 70, also clipped to the bar.
				if (x < tick-tickWidth2/2 || x > tick+tickWidth2/2 || x < 0 || x > barWidth) return;
				handleMouse(e);
			}

			/**
			 * A drag starts on any press, even one that misses the tick, so dragging from anywhere
			 * moves the value.
			 */
			public void mousePressed(MouseEvent e) { mouseClicked(e); dragInProgress = true; }

			public void mouseReleased(MouseEvent e) { if (!dragInProgress) return; handleMouse(e); dragInProgress = false; }

			public void mouseDragged(MouseEvent e) { if (!dragInProgress) return; handleMouse(e); }

			public void handleMouse(MouseEvent e)
			{
				// With pad 6 and barWidth 128, a mouse x of 71 gives 64 and so value 127. Dragging
				// past either end gives a value out of range, which setRgb ignores.
				int x = e.getX()-pad-1;
				int value = (int)(255d*x/barWidth); 
				setRgb(whichRgb, value);
			}
		}
	}


		/** A text field for R G or B. */
		private class RgbTextField extends JTextField
		{
			private int whichRgb;

			RgbTextField(int which)
			{
				// Four columns wide; the font is then shrunk by two points.
				super(4);
				this.setFont(this.getFont().deriveFont((float)(this.getFont().getSize()-2))); 
				whichRgb = which;
				// This placeholder shows until the first update call copies the model's value in.
				this.setText("255");
				// Losing focus and pressing Enter both commit the typed value.
				addFocusListener(new FocusListener() {
					public void focusLost(FocusEvent e) { respond(); }
					public void focusGained(FocusEvent e) { }
				});
				addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) { respond(); }
				});
			}
	
			private void update()
			{
				ColorSelectionModel csm = getColorSelectionModel();
				// Guards calls made before a selection model is installed.
				if (csm == null) return;
				Color c = csm.getSelectedColor();
				if (whichRgb == RED)        this.setText(""+c.getRed());
				else if (whichRgb == GREEN) this.setText(""+c.getGreen());
				else if (whichRgb == BLUE)  this.setText(""+c.getBlue());
			}

			private void respond()
			{
				// A non-numeric entry makes parseInt throw, and that is caught here; the update
				// afterwards rewrites the text from the model, undoing any rejected entry.
				try { setRgb(whichRgb, Integer.parseInt(getText())); } catch (Exception exc) {}
				update();
			}
		}


		/** A box with raised edge showing the color. */
		private class ColorBox extends JComponent
		{
			ColorBox() {
				Dimension size = new Dimension(34, 34); 
				setPreferredSize(size);
				setMinimumSize(size);
			}

			public void paintComponent(Graphics g)
			{
				int h = getHeight();
				int w = getWidth();
				// Centres the 34-pixel framed square in whatever space the layout gives.
				int l = (w-34)/2; 
				int t = (h-34)/2; 
 
				g.setColor(SHADOW);
				g.drawLine(l, t, l+34, t); 
				g.drawLine(l, t, l, t+34); 

				g.setColor(HIGHLIGHT);
				g.drawLine(l+1, t+34, l+1+32, t+34); 
				g.drawLine(l+34, t+1, l+34, t+34); 
	
				g.setColor(getColorSelectionModel().getSelectedColor());
				// The fill stays inside the one-pixel frame, so it is 32 pixels square.
				g.fillRect(l+1, t+1, 32, 32); 
			}

			public boolean isFocusTraversable() { return(false); }
		}


}
