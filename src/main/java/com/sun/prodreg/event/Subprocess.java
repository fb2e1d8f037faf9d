package com.sun.prodreg.event;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class may be used as a superclass of any class that
 * is going to kick off a subprocess and then return to the 
 * caller.
 *
 * This class provides protected methods and an open API for people
 * who are kicking off subprocesses.
 */
public class Subprocess {

    private Vector listeners = new Vector();

    private Hashtable appData = new Hashtable();
    /**
     * Add a subprocessDone listener.
     *
     * @param lis SubprocessDoneListener to be added.
     */
    public void addSubprocessDoneListener(SubprocessDoneListener lis) {
	addSubprocessDoneListener(lis, null);
    }

    /**
     * Add a subprocessDone listener, with application defined data
     * to be returned when the event is fired.
     *
     * @param lis SubprocessDoneListener to be added.
     * @param appData Application specific data.
     */
    public void addSubprocessDoneListener(SubprocessDoneListener lis,
	    Object appData) {
	// Duplicates are not checked, so a listener added twice is notified twice per notifyListeners
	// call.
	listeners.addElement(lis);
	// Hashtable rejects null values, so listeners without data get no entry, and their events
	// carry null from getData.
	if(appData != null) {
	    this.appData.put(lis, appData);
	}
    }

    protected void notifyListeners(int status, String cmd, String err) {
	for(int i=0; i<listeners.size(); i++) {
	    // A fresh event per listener keeps one listener's data from being seen by another.
	    SubprocessDoneEvent ev = 
		new SubprocessDoneEvent(this, status, cmd, err);

	    SubprocessDoneListener lis = (SubprocessDoneListener)
		listeners.elementAt(i);

	    // cross reference the object with the event...
	    ev.setData(appData.get(lis));
	    lis.subprocessDone(ev);
	}
    }

    public void removeSubprocessDoneListener(SubprocessDoneListener lis) {
	listeners.removeElement(lis);
	appData.remove(lis);
    }
}
