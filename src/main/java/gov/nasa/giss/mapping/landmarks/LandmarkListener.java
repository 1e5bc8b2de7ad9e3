package gov.nasa.giss.mapping.landmarks;

import java.util.EventListener;

/**
* The listener interface for receiving changes to a Landmark or a Satellite.
*
* @see Landmark#addLandmarkListener
* @see Satellite#addLandmarkListener
*/
public interface LandmarkListener extends EventListener {

  /**
  * Invoked when a landmark has changed.
  *
  * @param e The event, whose source is the changed object.
  */
  public void landmarkChanged(LandmarkEvent e);
}
