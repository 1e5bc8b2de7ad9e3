package net.renvovel.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class XDataElementList extends ArrayList<XDataElement> {

    public XDataElementList(){
	// 25 is only the initial capacity, not a limit.
	super(25);
    }

    /**
     * Sorts the elements in this list by a attribute.
     *
     * @param aname the name of the attribute in the element to sort on.
     */
    public void sortBy(final String aname) {
	// Sorting is by string, so "10" sorts before "9". Missing values count as "" and sort first.
	// Values must be Strings.
	Comparator comparator = new Comparator() {
	    public int compare(Object o1, Object o2) {
		XDataElement c1 = (XDataElement)o1;
		XDataElement c2 = (XDataElement)o2;
		String p1 = (String)c1.getProperty(aname);
		String p2 = (String)c2.getProperty(aname);
		if (p1 == null) {
		    p1 = "";
		}
		if (p2 == null) {
		    p2 = "";
		}

		return p1.compareTo(p2);
	    }
	};

	Collections.sort(this, comparator);
    }

    public void validate() {
	for (XDataElement e : this) {
	    e.validate();
	}
    }



}
