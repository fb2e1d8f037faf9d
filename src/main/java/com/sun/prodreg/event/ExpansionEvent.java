package com.sun.prodreg.event;

import com.sun.prodreg.core.ComponentDescription;

import java.util.EventObject;

/** 
 * If a component is about to be expanded, 
 * this event is fired.  Any ExpansionListener which
 * throws a NoExpansionException indicates that the
 * view expansion cannot proceed. 
 */
public class ExpansionEvent extends EventObject {
    private boolean expanding;

    /**
     * desc becomes the event source; listeners get it back as a ComponentDescription through
     * getSource().
     */
    public ExpansionEvent(ComponentDescription desc, boolean expanding) {
	super(desc);
	this.expanding = expanding;
    }
    
    /** Returns true if the component is expanding in a tree.
	Returns false if the component is collapsing in a tree. */
    public boolean isExpanding() {
	return expanding;
    }

}
