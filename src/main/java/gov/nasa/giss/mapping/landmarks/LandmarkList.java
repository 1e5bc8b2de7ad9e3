package gov.nasa.giss.mapping.landmarks;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;

import net.renvovel.xml.EasyParser;

/**
* A list of Landmark objects, usually read from a landmarks file.
*
* <p>A landmarks file is an XML document whose root holds one &lt;entry&gt;
* element per site, each read by {@link Landmark#Landmark(Element)}.
*/
public class LandmarkList {

  private ArrayList data;

  /**
  * Instantiates an empty LandmarkList.
  */
  public LandmarkList() {
    data = new ArrayList(10);
  }

  /**
  * Instantiates a LandmarkList filled from a landmarks file.
  *
  * @param is The stream to read the landmarks file from.
  * @throws IllegalArgumentException if an entry lacks a valid position.
  */
  public LandmarkList(InputStream is) throws IOException, JDOMException {
    this();

    Iterator iter = EasyParser.parseDocument(is).getRootElement().getChildren("entry").iterator();
    while (iter.hasNext())
      add(new Landmark((Element) iter.next()));
  }

  /**
  * Returns the number of Landmark objects in the list.
  */
  public int count() {
    return data.size();
  }

  /**
  * Adds a Landmark to the list.
  *
  * @param lm The Landmark to add.
  */
  public void add(Landmark lm) {
    data.add( lm );
  }

  /**
  * Gets a Landmark from the list.
  *
  * @param index The Landmark to get.
  */
  public Landmark get(int index) {
    return (Landmark)data.get(index);
  }

  /**
  * Gets the first Landmark whose name occurs in the given text.
  *
  * @param lname The text to search for a Landmark's name.
  */
  public Landmark findByName( String lname ) {

    for ( int i = 0; i < this.count(); i++ ) {
      Landmark l = (Landmark)(this.data.get( i ));
      if ( lname.indexOf( l.getName() ) > -1 ) return l;
    }

    return null;
  }

  /**
  * Gets the Landmark with the given code.
  *
  * @param lcode The code of the Landmark to get.
  */
  public Landmark findByCode( String lcode ) {

    for ( int i = 0; i < this.count(); i++ ) {
      Landmark l = (Landmark)(this.data.get( i ));
      if ( lcode.equals(l.getCode()) ) return l;
    }

    return null;
  }
}
