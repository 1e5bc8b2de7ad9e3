package gov.nasa.giss.mapping.landmarks;

import java.util.EventObject;

/**
* An event telling that a Landmark or a Satellite has changed.
*
* @see LandmarkListener
*/
public class LandmarkEvent extends EventObject {

  /** The kind of change (Landmark and Satellite pass 1). */
  private int id;

  /**
  * Creates a LandmarkEvent.
  *
  * @param source The Landmark or Satellite that changed.
  * @param id An identifier of the kind of change.
  */
  public LandmarkEvent(Object source, int id) {
    super(source);
    this.id = id;
  }
}
