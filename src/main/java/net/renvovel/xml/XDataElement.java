package net.renvovel.xml;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.Element;

/**
* Represents a 'node' in an XML document.
* <p>
* This node can have a parent as well as attributes and children.
* <p>
*/
public class XDataElement {
    protected static final DecimalFormat TO_INTEGER = new DecimalFormat("0");
    protected static final DecimalFormat TO_TENTHS = new DecimalFormat("0.0");

    private XDataElementParent parent_;

    protected String name_;

    // This maps the values of this element.
    protected LinkedHashMap pvalues_;

    // The information about this element.
    protected XDataStructure.ElementInfo info_;

    private EventListenerList listenerList_;


    /**
     * Creates an instance of this element based on the element classes found in the files we've loaded.
     */
    public static XDataElement create(XDataElementParent p, String n) {
	// Names registered in the parent's class map get their own subclass; other names become a
	// plain XDataElement.
	Class cx = p.getElementClasses().get(n);
	if (cx != null) {
	    try {
		// getConstructor matches exact parameter types. A subclass that declares the parent as
		// XDataElementParent is only found by the second attempt, after the warning.
		return((XDataElement)cx.getConstructor(new Class[] {p.getClass(), String.class}).newInstance(new Object[] {p, n}));
	    }
	    catch (Exception exc) {
		System.out.println("WARNING: Element '" + n + "'  doesn't match definition.");
		exc.printStackTrace();

		// Try again with interface
		try {
		    return ((XDataElement)cx.getConstructor(new Class[] {XDataElementParent.class, String.class}).newInstance(new Object[] {p, n}));
		}
		catch (Exception exc1) {
		    System.out.println("ERROR: Element '" + n + "'  doesn't match definition.");
		    exc1.printStackTrace();
		    throw new IllegalArgumentException("Element '" + n + "'  doesn't match definition.");
		}
	    }
	}
	return new XDataElement(p, n);
    }

    /**
     * Creates an instance of this element based on the values in the descriptor as well as the elements already loaded.
     */
    public static XDataElement create(XDataElementParent p, Element node) throws XParseException {
	// Same lookup as above; a failed second attempt throws XParseException here.
	Class cx = p.getElementClasses().get(node.getName());
	if (cx != null) {
	    try {
		return ((XDataElement)cx.getConstructor(new Class[]{p.getClass(), Element.class}).newInstance(new Object[] {p, node}));
	    }
	    catch (Exception exc) {
		System.out.println("WARNING: Element '" + node.getName() + "'  doesn't match definition (2 A).");
		exc.printStackTrace();
		try {
			return ((XDataElement)cx.getConstructor(new Class[]{XDataElementParent.class, Element.class}).newInstance(new Object[] {p, node}));

		}
		catch (Exception exc1) {
		    System.out.println("ERROR: Element '" + node.getName() + "'  doesn't match definition (2 B).");
		    exc1.printStackTrace();
		    throw new XParseException("Element '" + node.getName() + "'  doesn't match definition.");
		}
	    }

	}
	return new XDataElement(p, node);
    }

    protected XDataElement(XDataElementParent parent, String name) {
	pvalues_ = new LinkedHashMap();
	this.listenerList_ = new EventListenerList();
	// Both collections exist before any check can throw.
	if (name == null) {
	    throw new IllegalArgumentException("Element name is null");
	}

	parent_ = parent;
	name_ = name;

	// Get information about this element from our descriptor file(s).
	info_ = parent.getDataStructure().getElement(name);
	// Every element name must be defined in the parent's data structure.
	if (info_ == null) {
	    throw new IllegalArgumentException("No element definition for '" + name + "'");
	}
    }

    protected XDataElement(XDataElementParent p, Element node) throws XParseException {
	// info_ is set by this call, and every check below relies on it.
	this(p, node.getName());

	// Get content (if necessary)...
	if ((node.getText() != null) && info_.getType() == XDataStructure.TEXT_ELEMENT) {
	    pvalues_.put("#text", node.getText());
	}

	// Store Attributes...
	Iterator aiter = node.getAttributes().iterator();
	while (aiter.hasNext()) {
	    Attribute a = (Attribute)aiter.next();
	    String aname = a.getName();
	    // Any attribute missing from the definition fails the whole parse.
	    if (!info_.hasAttribute(aname)) {
		throw new XParseException("Unexpected attribute '" + aname + "' to element '" + name_ + "'");
	    }
	    pvalues_.put(aname, a.getValue());
	}

	// make sure our element matches the descriptor that we expect....
	if (node.getChildren().size() > 0) {
	    // Text and empty elements may not have children.
	    if (info_.getType() == XDataStructure.TEXT_ELEMENT ||
		info_.getType() == XDataStructure.EMPTY_ELEMENT ) {
		throw new XParseException("Element '" + name_ + "' not defined with children.");
	    }
	}


	// Add children ...
	// iterate through children of this element
	Iterator eiter = node.getChildren().iterator();
	while (eiter.hasNext()) {
	    Element child = (Element)eiter.next();
	    String cname = child.getName();

	    // Make sure that this element was defined as a child of this element
	    if (!info_.hasChild(cname)) {
		throw new XParseException("Unexpected child '" + cname + "' to element '" + name_ + "'");
	    }

	    if (pvalues_.get(cname) == null) {
		// First one found ...
		Object count = info_.getCountAllowed(cname);
		// This compares identity, so getCountAllowed must return the MULTIPLE object itself.
		if (count == XDataStructure.MULTIPLE) {
		    XDataElementList l = new XDataElementList();
		    // Children get the shared parent_, not this element, as their parent.
		    l.add(create(parent_, child));
		    pvalues_.put(cname, l);
		}
		else {
		    pvalues_.put(cname, create(parent_, child));
		}
	    }
	    else {
		// A second child that is not MULTIPLE throws.
		if (info_.getCountAllowed(cname) == XDataStructure.MULTIPLE) {
		    ((XDataElementList)pvalues_.get(cname)).add(create(parent_, child));
		}
		else {
		    if (pvalues_.get(cname) != null) {
			throw new XParseException("Multiple '" + cname + "' children not in '" + name_ + "' elementdefinition.");
		    }
		}
	    }
	}
    }


    /**
     * Paths: "a.b" reads b from child a, and "a:2" is the third entry of list a. An index only
     * works in the last segment: "a:1.b" looks up a key named "a:1" and returns null.
     */
    public Object getProperty(String pname) {
	if (pname == null) {
	    throw new IllegalArgumentException("Property name is null");
	}

	// Check for "sub" properties ...
	int dot = pname.indexOf(".");
	if (dot == -1) {
	    // This is a local property
	    int colon = pname.indexOf(":");
	    if (colon > -1) {
		// This is a list of xde's so grab it.
		String prop = pname.substring(0, colon);
		// A bad index throws NumberFormatException or IndexOutOfBoundsException. A missing list
		// throws NullPointerException.
		int sub = Integer.parseInt(pname.substring(colon + 1));
		XDataElementList o = (XDataElementList)pvalues_.get(prop);
		return o.get(sub);
	    }

	    if (!info_.hasAttribute(pname) && !info_.hasChild(pname)) {
	    }
	    // Undefined names are not rejected; they return null.
	    return pvalues_.get(pname);
	}
	else {
	    // This is a property further down the line...
	    String prop = pname.substring(0, dot);
	    String sub = pname.substring(dot + 1);
	    // go to sub-element ...
	    XDataElement e = (XDataElement)pvalues_.get(prop);
	    if (e == null) {
		return null;
	    }
	    return e.getProperty(sub);
	}
    }


    /**
     * Same path syntax as getProperty. No change event is fired.
     */
    public void setProperty(String pname, Object pvalue) {
	if (pname == null) {
	    throw new IllegalArgumentException("Property name is null");
	}

	// Check for "sub" properties ...
	int dot = pname.indexOf(".");
	if (dot == -1) {
	    // This is a local property
	    int colon = pname.indexOf(":");
	    if (colon > -1) {
		// This is a list of xde's so set it
		String prop = pname.substring(0, colon);
		int sub = Integer.parseInt(pname.substring(colon + 1));
		XDataElementList o = (XDataElementList)pvalues_.get(prop);
		// The list and the index must already exist.
		o.set(sub, (XDataElement)pvalue);
		return;
	    }


	    if (!info_.hasAttribute(pname) && !info_.hasChild(pname)) {
	    }
	    // Any name is stored, defined or not.
	    pvalues_.put(pname, pvalue);
	}
	else {
	    // This is a property further down the line...
	    String prop = pname.substring(0, dot);
	    String sub = pname.substring(dot + 1);
	    // go to sub-element ...
	    XDataElement e = (XDataElement)pvalues_.get(prop);
	    if (e == null) {
		// Doesn't exist yet so create it.
		e = create(parent_, prop);
		pvalues_.put(prop, e);
	    }
	    e.setProperty(sub, pvalue);
	}
    }

    /**
     * This only recurses into children; it checks nothing itself. Only names defined as children
     * are visited.
     */
    public void validate() {
	// Validate all children ...
	Iterator eiter = info_.getChildren().keySet().iterator();
	while (eiter.hasNext()) {
	    String cname = (String)eiter.next();
	    if (pvalues_.get(cname) == null) {
		continue;
	    }
	    if (pvalues_.get(cname) instanceof XDataElement) {
		((XDataElement)pvalues_.get(cname)).validate();
	    }
	    else if (pvalues_.get(cname) instanceof XDataElementList) {
		((XDataElementList)pvalues_.get(cname)).validate();
	    }
	}
    }

    public Element getElement() {
	validate();

	Element e = new Element(name_);

	// Include attributes...
	Iterator aiter = info_.getAttributes().keySet().iterator();
	while (aiter.hasNext()) {
	    String aname = (String)aiter.next();
	    if (pvalues_.get(aname) != null) {
		e.setAttribute(aname, (String)pvalues_.get(aname));
	    }
	    else {
		// Include default value (if it is defined)
		XDataStructure.AttributeInfo ainfo = info_.getAttribute(aname);
		if (ainfo != null) {	// Shouldn't happen, but just in case ...
		    if (ainfo.getDefault() != null) {
			e.setAttribute(aname, ainfo.getDefault());
		    }
		}
	    }
	}

	// Empty elements get attributes only.
	if (info_.getType() != XDataStructure.EMPTY_ELEMENT) {
	    if (info_.getType() == XDataStructure.TEXT_ELEMENT) {
		if (pvalues_.get("#text") != null) {
		    e.setText((String)pvalues_.get("#text"));
		}
		else {
		    e.setText("");
		}
	    }
	    else if (info_.getType() == XDataStructure.PARENT_ELEMENT) {
		// Text and parent elements always get text, so the null return below can only apply to
		// empty elements.
		e.setText("");
		// Add child elements ...
		Iterator eiter = info_.getChildren().keySet().iterator();
		// Children are written in definition order, and list members in list order.
		while (eiter.hasNext()) {
		    String cname = (String)eiter.next();
		    Object o = pvalues_.get(cname);
		    if (o == null) {
			continue;
		    }
		    if (o instanceof XDataElement) {
			e.addContent(((XDataElement)o).getElement());
		    }
		    else if (o instanceof XDataElementList) {
			Iterator iter = ((XDataElementList)o).iterator();
			while (iter.hasNext()) {
			    e.addContent(((XDataElement)iter.next()).getElement());
			}
		    }
		    else {
			System.out.println("ERROR: UNRECOGNIZED CLASS for " + cname + " : " +    pvalues_.get(cname).getClass());
		    }
		}
	    }
	}

	// If we don't have any attributes or children, then we really don't want to create this element.
	if ((e.getAttributes().size() == 0) && (e.getChildren().size() == 0) && (e.getText() == null)) {
	    return null;
	}

	return e;
    }


    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
	this.listenerList_.add(PropertyChangeListener.class, l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
	this.listenerList_.remove(PropertyChangeListener.class, l);
    }

    protected void firePropertyChangeEvent(PropertyChangeEvent e) {
	// getListeners returns a copy, so a listener may add or remove listeners during dispatch.
	EventListener[] listeners = this.listenerList_.getListeners(PropertyChangeListener.class);
	for (int i = 0; i < listeners.length; i++) {
	    ((PropertyChangeListener)listeners[i]).propertyChange(e);
	}
    }
}
