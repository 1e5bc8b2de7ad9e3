package gov.nasa.giss.time;

/**
 * Celestial position and time calculations for Mars.
 */
public class MarsTime extends AbstractPlanetTime
{

  /** Ratio of a Mars solar day to an Earth day. */
  public static final double TIME_RATIO = 1.027491252D;

  /**
   * PBS_A, PBS_PHI and PBS_TAU_INV share the index k: amplitude (deg), phase (deg) and rate
   * (deg/day) of one term. Keep them aligned.
   */
  private static final double[] PBS_A =
  { 0.0D, 0.0071D, 0.0057D, 0.0039D, 0.0037D, 0.0021D, 0.0020D, 0.0018D, 0.0D };

  private static final double[] PBS_PHI =
  { 0.0D, 49.409D, 168.173D, 191.837D, 21.736D, 15.704D, 95.528D, 49.095D, 0.0D };

  private static final double DEG_DAY = 0.9856262833675564D;

  private static final double[] PBS_TAU_INV =
  { DEG_DAY, 0.4409369137778179D, 0.3578500102993706D, 0.8818343771741581D,
    0.062434361000313965D, 0.4615651790613264D, 0.399135937218578D, 0.03000448360749107D };

  /** MER-A launch time in Unix milliseconds */
  private static final long MERA_LAUNCH = 1055267927000L;

  /** MER-B launch time in Unix milliseconds */
  private static final long MERB_LAUNCH = 1057634295000L;

  /** Beagle 2 launch time in Unix milliseconds */
  private static final long BEAGLE_LAUNCH = 1054579526000L;


  /**
   * Creates a new MarsTime object, initialized to the current system time.
   */
  public MarsTime()
  {
    this(System.currentTimeMillis());
  }


  /**
   * Creates a MarsTime object for a particular Unix time.
   *
   * @param currentTimeMillis Time in Unix milliseconds since 00:00:00 UTC
   *                          January 1, 1970
   */
  public MarsTime(long currentTimeMillis)
  {
    super (currentTimeMillis);

    pmTimeSuffix = "MTC";

  }  // end MarsTime ()


  /**
   * Updates time.
   * @param currentTimeMillis Current system time in milliseconds
   */
  public void setTime (long currentTimeMillis)
  {
    super.setTime (currentTimeMillis);

  }  // end setTime ()
  

  /**
   * Performs non-orbit related calculations that depend only on time.
   */
  protected void calculate ()
  {
    semimajorAxisAU = 1.523679D;
    pgFactor = 0.0064763D;
    // Grows with jcent, e.g. jcent = 1 gives 25.2045 deg.
    obliquity = 25.1919D + (0.0126D * jcent);

    double sinObliquity = Math.sin (obliquity * 0.017453292519943295D);

    eccentricity = 0.0934D + (0.000090D * jcent);

    meanAnomaly = 19.387D + (0.52402075D * delta2000);
    meanAnomalyRad = toRadians (meanAnomaly);

    double sin1MeanAnom = Math.sin (meanAnomalyRad);
    double sin2MeanAnom = Math.sin (2.0D * meanAnomalyRad);
    double sin3MeanAnom = Math.sin (3.0D * meanAnomalyRad);
    double sin4MeanAnom = Math.sin (4.0D * meanAnomalyRad);
    double sin5MeanAnom = Math.sin (5.0D * meanAnomalyRad);

    alphaFMS = 270.3863D + (0.5240384D * delta2000);

    // Planetary perturbation terms
    double pbs = 0.0D;
    // Only indices 1 through 7 take part in the sum.
    for (int k = 1; k < 8; ++k)
    {
      // Each term is A[k] * cos(rate[k] * delta2000 + phi[k]), with the angle converted to radians
      // before cos.
      pbs += PBS_A[k] * Math.cos ((PBS_TAU_INV[k]
                                       * delta2000
                                   + PBS_PHI[k])
                                   * 0.017453292519943295D);
    }

    double equationOfCenter = (10.691D + (3.0E-7D * delta2000)) * sin1MeanAnom
                            + 0.623D * sin2MeanAnom
                            + 0.050D * sin3MeanAnom
                            + 0.005D * sin4MeanAnom
                            + 0.0005D * sin5MeanAnom
                            + pbs;
    // trueAnomaly and ellS add the same equation of center. This makes ellSP = alphaFMS -
    // meanAnomaly = 250.9993 + 1.765e-5 * delta2000, matching
    // getHeliocentricLongitudeAtPerihelion.
    trueAnomaly = equationOfCenter + meanAnomaly;

    ellS = alphaFMS + equationOfCenter;

    ellSRad = toRadians (ellS);
    cosEllS = Math.cos (ellSRad);
    sinEllS = Math.sin (ellSRad);

    ellSP = ellS - trueAnomaly;

    eotDegrees = 2.861D * Math.sin (2.0D * ellSRad)
               - 0.0710D * Math.sin (4.0D * ellSRad)
               + 0.0020D * Math.sin (6.0D * ellSRad)
               - equationOfCenter;

    // 15 degrees of rotation per hour.
    eotHours = eotDegrees / 15.0D;

    // This is 24 * getSolDate(). Java's % keeps the sign, so the loop first makes the value
    // non-negative and the modulo then gives [0, 24).
    mst0 = 24.0D * ((jdTT - 2451549.5D) / TIME_RATIO + 44796.0D - 0.00096D);
    while (mst0 < 0.0D) mst0 += 24.0D;
    mst0 %= 24.0D;

    // The equation of time can push tst0 below 0 or past 24, hence the same wrap.
    tst0 = mst0 + eotHours;
    while (tst0 < 0.0D) tst0 += 24.0D;
    tst0 %= 24.0D;

    declinSPC = toDegrees (Math.asin (sinObliquity * sinEllS));
    declinSPG = declinSPC + 0.25D * sinEllS;

    // For tst0 = 0 this is 180 deg. For tst0 = 12 it is 360, which the loops leave as 360.
    subsolarLonPG = (15.0D * tst0) + 180.0D;
    while (subsolarLonPG < 0.0D) subsolarLonPG += 360.0D;
    while (subsolarLonPG > 360.0D) subsolarLonPG -= 360.0D;
    subsolarLonPC = -subsolarLonPG;

    // Marks the derived parameters stale; gotOrbitParams becomes true again only in
    // calculateOrbitParams().
    gotOrbitParams = false;
    gotEarthParams = false;

  }  // end calculate ()



  /**
   * Calculates Mars orbit parameters for the current date and time.
   */
  protected void calculateOrbitParams ()
  {
    // At mean anomaly 0 this is 1.523679 * 0.906384 = 1.3810 AU; at 180 deg it is 1.523679 *
    // 1.093394 = 1.6660 AU.
    rHeliocentricAU = semimajorAxisAU
                    * (1.00436D
                    -  (0.09309D * (Math.cos (meanAnomalyRad)     ))
                    -  (0.004336D * (Math.cos (2.0D * meanAnomalyRad)))
                    -  (0.00031D * (Math.cos (3.0D * meanAnomalyRad)))
                    -  (0.00003D * (Math.cos (4.0D * meanAnomalyRad))));

        // Ecliptic longitude
    lonEcliptic = ellS + 85.061D - (5.5E-6D * delta2000)
                - 0.015D * Math.sin (toRadians (2.0D * ellS + 71.0D));
        // Wrap into 0-360 degrees
    while (lonEcliptic < 0.0D) lonEcliptic += 360.0D;
    while (lonEcliptic > 360.0D) lonEcliptic -= 360.0D;

        // Ecliptic latitude
    latEcliptic = -(1.8497D - (2.23e-7D * delta2000))
                * Math.sin (toRadians (ellS - 144.5D + (2.57e-6D * delta2000)));

        // Rotation coefficients
    double jdmil = delta2000 / 365250.0D;
    // jdmil counts thousands of 365.25-day years since the epoch of delta2000.
    double jdmil2 = jdmil * jdmil;
    double jdmil3 = jdmil2 * jdmil;

    lambdaRot = 352.9076D - (1.9631D * jdmil)
                          - (0.0054D * jdmil2)
                          + (0.0001D * jdmil3);
    betaRot = 63.282D - (0.0418D * jdmil)
                      - (0.0040D * jdmil2)
                      - (0.00008D * jdmil3);

    gotOrbitParams = true;

  }  // end calculateOrbitParams ()



          ///////////////////////////////
          // Mars-specific orbit methods
          ///////////////////////////////


  /**
   * Computes Mars' vernal equinox longitude.
   * @return Mars vernal equinox longitude
   */
  public double getVernalEquinox ()
  {
    return getHeliocentricLongitude () + 180.0D - getSolarLongitude ();

  }  // end getVernalEquinox ()


  /**
   * Return the heliocentric longitude of Mars at perihelion.
   *
   * @param   withVernalEquinox  If set true, the vernal equinox longitude
   *                             is added to the result.
   * @return Longitude at perihelion in degrees
   */
  public double getHeliocentricLongitudeAtPerihelion (boolean withVernalEquinox)
  {
    // The same value as ellSP from calculate(), without the equinox term.
    if (withVernalEquinox)
      return 250.999D + (1.7650e-5D * delta2000) + getVernalEquinox ();
    else
      return 250.999D + (1.7650e-5D * delta2000);

  }  // end getHeliocentricLongitudeAtPerihelion ()


  /**
   * Returns Mars Sol Date (MSD).
   *
   * @return Mars Sol Date
   */
  public double getSolDate ()
  {
    return (jdTT - 2400000.5D - 51549.0D) / TIME_RATIO
           + 44796.0D - 0.00096D;

  }  // end getSolDate ()



  /**
   * Get mission time for landed spacecraft on Mars.
   * @param  landerID "MERA" for MER-A, "MERB" for MER-B,
   *                  "BEA" for Beagle 2, or
   *                  "MPF" for MPF
   * @return Mission time for current time; an empty mission time if
   *         MER-A, MER-B or Beagle 2 time is before launch
   * @throws IllegalArgumentException if lander ID is null or unknown
   */
  public MissionTime getMissionTime (String landerID)
  {
    // Checked first so the equals() calls below never see null.
    if (landerID == null)
      throw new IllegalArgumentException ("Null lander ID");

    else if (landerID.equals ("MERA") || landerID.equals ("MERB"))
    {
      double launch_j2000Secs, sol0;

      if (landerID.equals ("MERA"))
      {
        // Before launch there is no mission clock, so an empty MissionTime is returned.
        if (unixMillis < MERA_LAUNCH) return new MissionTime ();
        launch_j2000Secs = 126409655.7D;
        sol0 = 600.0D;
      }
      else
      {
        if (unixMillis < MERB_LAUNCH) return new MissionTime ();
        launch_j2000Secs = 128229804.8D;
        sol0 = 780.0D;
      }

      // Elapsed Earth seconds become Mars seconds via TIME_RATIO, offset by sol0.
      double lltSec = sol0 + (j2000Secs - launch_j2000Secs) / TIME_RATIO;

      double llt = lltSec * (1.0D / 86400.0D);
      // Positive times shift one sol so counting starts at 1; zero and negative are left as is.
      // For example, lltSec = 43200 gives 1.5, so sol 1 and fraction 0.5.
      if (llt > 0.0D) llt += 1.0D;
      long sol = (long)(Math.floor (llt));
      return new MissionTime (sol, llt - sol);
    }
    else if (landerID.equals ("BEA"))
    {
      if (unixMillis < BEAGLE_LAUNCH) return new MissionTime ();

      double fraction = getTimeHours (269.5D, TRUE_SOLAR_TIME) / 24.0D;

      // Math.floor keeps negative values rounding down before the epoch.
      long sol = (long)Math.floor ((jdTT - 2452998.083046D) / TIME_RATIO);

      // Correct for sol rollover near local midnight
      if (fraction < 0.1D)
      {
        long solm = (long)Math.floor ((jdTT - 2452998.083046D - 0.50D)
                                           / TIME_RATIO);
        if (solm == sol) sol = sol + 1;
      }
      else if (fraction > 0.9D)
      {
        long solm = (long)Math.floor ((jdTT - 2452998.083046D + 0.50D)
                                           / TIME_RATIO);
        if (solm == sol) sol = sol - 1;
      }

      // Non-negative sols shift by one so the first sol is 1; negative sols are kept.
      if (sol >= 0) sol = sol + 1;

      return new MissionTime (sol, fraction);
    }
    else if (landerID.equals ("MPF"))
    {
      double ltst = getTimeHours (33.52D, TRUE_SOLAR_TIME);
      long ltsthr = (long)ltst;

      double solx = 1.0D
                 + ((jdUTC - 2450634.10046D) / TIME_RATIO);
      // The cast truncates toward zero, unlike the Math.floor used for "BEA", so values below zero
      // round up.
      long sol = (long)solx;

      // Same midnight check as for "BEA", but within one hour of midnight.
      if (ltsthr < 1L)
      {
        long solz = 1L
                  + (long)((jdUTC - 0.5D - 2450634.10046D) / TIME_RATIO);
        if (solz == sol) sol = sol + 1L;
      }
      else if (ltst > 23.0D)
      {
        long solz = 1L
                  + (long)((jdUTC + 0.5D - 2450634.10046D) / TIME_RATIO);
        if (solz == sol) sol = sol - 1L;
      }

      return new MissionTime (sol, ltst / 24.0D);
    }
    else
    {
      throw new IllegalArgumentException ("Unknown lander ID " + landerID);
    }

  }  // end getMissionTime ()


}  // end class MarsTime
