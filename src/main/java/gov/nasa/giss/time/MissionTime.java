package gov.nasa.giss.time;

/**
 * A lander's mission clock: the sol and the fraction of the sol.
 */
public class MissionTime
{

  /** Whether a mission clock runs at all */
  private boolean defined;

  /** Sol number, signed */
  private long sol;

  /** Fraction of the sol, in [0, 1) */
  private double fraction;


  /**
   * Creates an empty mission time: no mission clock (e.g. before launch).
   */
  public MissionTime ()
  {
    defined = false;

  }  // end MissionTime ()


  /**
   * Creates a mission time.
   *
   * @param sol      Sol number (signed)
   * @param fraction Fraction of the sol, in [0, 1)
   */
  public MissionTime (long sol, double fraction)
  {
    defined = true;
    this.sol = sol;
    this.fraction = fraction;

  }  // end MissionTime ()


  /**
   * Returns whether there is no mission clock.
   *
   * @return true for an empty mission time
   */
  public boolean isEmpty ()
  {
    return !defined;

  }  // end isEmpty ()


  /**
   * Returns the sol number.
   *
   * @return Sol (0 for an empty mission time)
   */
  public long getSol ()
  {
    return sol;

  }  // end getSol ()


  /**
   * Returns the fraction of the sol.
   *
   * @return Fraction in [0, 1) (0 for an empty mission time)
   */
  public double getFraction ()
  {
    return fraction;

  }  // end getFraction ()


  /**
   * Returns the mission time as text.
   *
   * @return e.g. "Sol 12 14:34:42", or "" for an empty mission time
   */
  public String toString ()
  {
    if (!defined) return "";
    return TimeFormat.format24Hours (fraction * 24.0D, 3,
                                     new StringBuffer ("Sol ").append (sol).append (" "), null);

  }  // end toString ()


}  // end class MissionTime
