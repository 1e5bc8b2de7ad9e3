package gov.nasa.giss.mars24;

import gov.nasa.giss.mapping.landmarks.Landmark;
import gov.nasa.giss.mapping.landmarks.LandmarkList;
import gov.nasa.giss.prefs.PreferencesEvent;
import gov.nasa.giss.prefs.PreferencesListener;
import gov.nasa.giss.time.AbstractPlanetTime;
import gov.nasa.giss.time.EarthTime;
import gov.nasa.giss.time.MarsTime;
import gov.nasa.giss.time.MissionTime;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The clock: Earth UTC date and time; Mars Sol Date, MTC and Ls; and for the landmark chosen
 * in a combo box (the setting "landmark") its LMST, LTST and mission sol. A timer refreshes it
 * every second and gives the map the point beneath the Sun.
 */

public class M24ClockPanel
		extends JPanel {

	private static final DecimalFormat MSD_FORMAT = new DecimalFormat("0.00000");
	private static final DecimalFormat LS_FORMAT = new DecimalFormat("0.000");

	private MarsTime marsTime = new MarsTime();
	private EarthTime earthTime = new EarthTime();
	private LandmarkList landmarks;
	private M24MapPanel map;

	JComboBox landmarkCombo;
	JLabel utcDate = new JLabel(), utcTime = new JLabel(), msd = new JLabel(),
			mtc = new JLabel(), ls = new JLabel(), lmst = new JLabel(), ltst = new JLabel(),
			mission = new JLabel();

	/**
	 * @param list The landmarks offered in the combo box.
	 * @param mapPanel The map that each tick gives the subsolar point.
	 */
	public M24ClockPanel(LandmarkList list, M24MapPanel mapPanel) {
		super(new GridLayout(0, 4, 8, 2));
		setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		landmarks = list;
		map = mapPanel;
		final M24Preferences prefs = M24Globals.getSettings();

		String[] names = new String[list.count()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).getName();
		landmarkCombo = new JComboBox(names);
		landmarkCombo.setSelectedItem(prefs.getString("landmark"));
		landmarkCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prefs.set("landmark", landmarkCombo.getSelectedItem());
				update(System.currentTimeMillis());
			}
		});
		// Settings read from a file (File, Open Settings...) choose again.
		prefs.addSettingsListener(new PreferencesListener() {
			public void settingChanged(PreferencesEvent e) {
				if ("landmark".equals(e.getName()))
					landmarkCombo.setSelectedItem(prefs.getString("landmark"));
			}
		});

		addRow("Earth date (UTC):", utcDate, "Earth time:", utcTime);
		addRow("Mars Sol Date:", msd, "Coordinated Mars Time:", mtc);
		addRow("Solar longitude Ls:", ls, "Landmark:", landmarkCombo);
		addRow("Local mean solar time:", lmst, "Local true solar time:", ltst);
		addRow("Mission time:", mission, "", new JLabel());

		update(System.currentTimeMillis());
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update(System.currentTimeMillis());
			}
		}).start();
	}

	private void addRow(String text1, JComponent c1, String text2, JComponent c2) {
		add(new JLabel(text1));
		add(c1);
		add(new JLabel(text2));
		add(c2);
	}

	/**
	 * Shows the times at the given instant and gives the map the subsolar point.
	 *
	 * @param millis milliseconds since 1970-01-01 00:00 UTC
	 */
	void update(long millis) {
		marsTime.setTime(millis);
		earthTime.setTime(millis);
		utcDate.setText(earthTime.getDateString(false, false));
		utcTime.setText(earthTime.getTimeStringSeconds(false));
		msd.setText(MSD_FORMAT.format(marsTime.getSolDate()));
		mtc.setText(marsTime.getTimeString(0.0, AbstractPlanetTime.MEAN_SOLAR_TIME, true));
		ls.setText(LS_FORMAT.format(marsTime.getSolarLongitude()) + "\u00b0");

		int index = landmarkCombo.getSelectedIndex();
		Landmark lm = index < 0 ? null : landmarks.get(index);
		lmst.setText(lm == null ? "" : marsTime.getTimeString(lm.getLongitude(),
				AbstractPlanetTime.MEAN_SOLAR_TIME, false));
		ltst.setText(lm == null ? "" : marsTime.getTimeString(lm.getLongitude(),
				AbstractPlanetTime.TRUE_SOLAR_TIME, false));
		String sol = "";
		if (lm != null) {
			try {
				MissionTime mt = marsTime.getMissionTime(lm.getCode());
				if (!mt.isEmpty()) sol = mt.toString();
			} catch (IllegalArgumentException exc) {
				// Not a lander MarsTime knows: no mission sol.
			}
		}
		mission.setText(sol);

		Point2D.Double ss = marsTime.getSubsolarPoint(AbstractPlanetTime.PLANETOCENTRIC);
		map.setSubsolarPoint(ss.x, ss.y);
	}
}
