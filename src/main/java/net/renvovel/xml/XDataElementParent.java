/*
 * Gives elements their element classes by name and the data structure.
 */
package net.renvovel.xml;

import java.util.LinkedHashMap;

public interface XDataElementParent {

    LinkedHashMap<String, Class> getElementClasses();
    XDataStructure getDataStructure();


}
