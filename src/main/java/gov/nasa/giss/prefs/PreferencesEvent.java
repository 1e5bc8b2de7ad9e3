package gov.nasa.giss.prefs;

/**
  * A setting's name and the value now stored under it.
  */

public class PreferencesEvent
{
  private String name;
  private Object value;

  public PreferencesEvent(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
