package gov.nasa.giss.mapping.landmarks;

import java.util.ArrayList;

/**
* A list of Satellite objects.
*
*/
public class SatelliteList {

  private ArrayList data;

  /**
  * Instantiates an empty SatelliteList.
  */
  public SatelliteList() {
    data = new ArrayList(10);
  }

  /**
  * Returns the number of Satellite objects in the list.
  */
  public int count() {
    return data.size();
  }

  /**
  * Adds a Satellite to the list.
  *
  * @param sat The Satellite to add.
  */
  public void add(Satellite sat) {
    data.add( sat );
  }

  /**
  * Gets a Satellite from the list.
  *
  * @param index The Satellite to get.
  */
  public Satellite get(int index) {
    // An index outside 0 to count() - 1 throws IndexOutOfBoundsException.
    return (Satellite)data.get(index);
  }

  /**
  * Gets the first Satellite whose name occurs in the given text.
  *
  * @param lname The Satellite to get.
  */
  public Satellite findByName( String lname ) {

    for ( int i = 0; i < this.count(); i++ ) {
      Satellite l = (Satellite)(this.data.get( i ));
      // Matches when the satellite's name occurs inside lname, so "Mars Odyssey orbit" finds "Mars
      // Odyssey"; the first match in insertion order wins.
      if ( lname.indexOf( l.getName() ) > -1 ) return l;
    }

    return null;
  }

  /**
  * Gets a Satellite from the list.
  *
  * @param lcode The Satellite to get.
  */
  public Satellite findByCode( String lcode ) {

    for ( int i = 0; i < this.count(); i++ ) {
      Satellite l = (Satellite)(this.data.get( i ));
      // Exact, case-sensitive match; lcode must not be null.
      if ( lcode.equals(l.getCode()) ) return l;
    }

    return null;
  }
}
