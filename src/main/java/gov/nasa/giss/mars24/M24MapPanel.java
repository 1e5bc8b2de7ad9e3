package gov.nasa.giss.mars24;

import gov.nasa.giss.img.GifIO;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.mapping.DayNightMap;
import gov.nasa.giss.mapping.landmarks.Landmark;
import gov.nasa.giss.mapping.landmarks.LandmarkList;
import gov.nasa.giss.mapping.proj.ProjectionFactory;
import gov.nasa.giss.prefs.PreferencesEvent;
import gov.nasa.giss.prefs.PreferencesListener;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The day/night map: a DayNightMap with no source image drawn through the projection chosen
 * in a combo box, with the grid at the GridSpacingMenu spacing, the projection's border and
 * each landmark as a small mark in its colour. The projection and the spacing are the
 * settings "mapProjection" and "mapGridSpacing".
 */

public class M24MapPanel
		extends JPanel {

	/** Pixels left around the map for its border. */
	private static final int MARGIN = 4;
	private static final BasicStroke GRID_STROKE = new BasicStroke(0.5f);
	private static final BasicStroke BORDER_STROKE = new BasicStroke(1.0f);

	/** The equirectangular day and night, 2 pixels per degree. */
	private DayNightMap dayNight = new DayNightMap(null, 720, 360);
	private LandmarkList landmarks;
	private AbstractProjection projection;
	private BufferedImage image;

	JComboBox projectionCombo;
	GridSpacingMenu gridMenu;
	private JComponent mapView;

	public M24MapPanel(LandmarkList list) {
		super(new BorderLayout());
		landmarks = list;
		final M24Preferences prefs = M24Globals.getSettings();

		ProjectionFactory.ProjectionID[] pids = ProjectionFactory.getList();
		String[] names = new String[pids.length];
		for (int i = 0; i < names.length; i++)
			names[i] = pids[i].getName();
		projectionCombo = new JComboBox(names);
		projectionCombo.setSelectedItem(prefs.getString("mapProjection"));
		gridMenu = new GridSpacingMenu();
		gridMenu.setSelectedItem(prefs.getInt("mapGridSpacing"));

		projectionCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prefs.set("mapProjection", projectionCombo.getSelectedItem());
				projection = null;
				redraw();
			}
		});
		gridMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prefs.setInt("mapGridSpacing", gridMenu.getSpacing());
				redraw();
			}
		});
		// Settings read from a file (File, Open Settings...) choose again.
		prefs.addSettingsListener(new PreferencesListener() {
			public void settingChanged(PreferencesEvent e) {
				if ("mapProjection".equals(e.getName()))
					projectionCombo.setSelectedItem(prefs.getString("mapProjection"));
				else if ("mapGridSpacing".equals(e.getName()))
					gridMenu.setSelectedItem(prefs.getInt("mapGridSpacing"));
			}
		});

		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(new JLabel("Projection:"));
		controls.add(projectionCombo);
		controls.add(new JLabel("Grid:"));
		controls.add(gridMenu);
		add(controls, BorderLayout.NORTH);

		mapView = new JComponent() {
			protected void paintComponent(Graphics g) {
				if (image != null) g.drawImage(image, 0, 0, null);
			}
		};
		mapView.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				redraw();
			}
		});
		add(mapView, BorderLayout.CENTER);
	}

	//------------------------------------------------------------------------------------

	/**
	 * Gives the map the point beneath the Sun and redraws it.
	 *
	 * @param lon east longitude in degrees
	 * @param lat latitude in degrees
	 */
	public void setSubsolarPoint(double lon, double lat) {
		dayNight.setSubsolarPoint(lon, lat);
		redraw();
	}

	/** The map as last drawn, or null before the panel has a size. */
	public BufferedImage getMapImage() {
		return image;
	}

	/** Writes the map as last drawn to a GIF file. */
	public void saveGif(File f) throws IOException {
		GifIO.write(image, f);
	}

	/**
	 * Draws the map at the view's size, making the projection anew when the choice or the
	 * size has changed.
	 */
	void redraw() {
		int w = mapView.getWidth();
		int h = mapView.getHeight();
		if (w <= 0 || h <= 0) return;
		if (projection == null || projection.getSize().width != w || projection.getSize().height != h)
			projection = ProjectionFactory.create(
					ProjectionFactory.getID((String) projectionCombo.getSelectedItem()), w, h, MARGIN, MARGIN);

		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		projection.fillImage(dayNight.getMap(), img);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int spacing = gridMenu.getSpacing();
		if (spacing > 0) {
			projection.setGridSpacing(spacing, spacing);
			projection.drawGrid(g, GRID_STROKE, Color.gray);
		}
		projection.drawBorder(g, BORDER_STROKE, Color.black);
		for (int i = 0; i < landmarks.count(); i++) {
			Landmark lm = landmarks.get(i);
			// Landmarks keep west longitude; the projection takes east.
			Point2D.Double p = projection.transformLL2XY(-lm.getLongitude(), lm.getLatitude());
			if (p == null) continue;
			g.setColor(lm.getColor());
			g.fillRect((int) p.x - 2, (int) p.y - 2, 5, 5);
			g.setColor(Color.black);
			g.drawRect((int) p.x - 2, (int) p.y - 2, 5, 5);
		}
		g.dispose();
		image = img;
		mapView.repaint();
	}
}
