package gov.nasa.giss.prefs;

import java.util.EventListener;

/**
  * Hears the setting changes an AbstractPreferences announces.
  */

public interface PreferencesListener extends EventListener
{
  /**
    * Called once for each change, on the thread that made it.
    */

  public void settingChanged(PreferencesEvent e);
}
