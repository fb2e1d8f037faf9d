package com.sun.management.viper.console;

import java.util.EventObject;

/**
 * ConsoleEvent is sent between components to indicate a state change or a desire for a function to take place
 *<P>The ConsoleListener collection allows components to be loosely coupled.  Here we have sorted out
 * our requirements based on different levels of the model-view-controller architecture
 *<DL>
 *<DT>model: ConsoleModelListener</DT>
 *<DD>properties ?  these are powers of the model and the best way to handle these is not by a
 *generic notification but by directly getting the property object and setting it.
 * The only caveat is that the property object must sync with its related views  through a generic
 * function such as PropertyChangeListener.  In that way the view-model sync'ing is handled
 * and the controller becomes responsible only for changing the property object's internal state.
 * Listeners are still required in order for views to know they have to go to the property object to
 * get the latest state and to register their interest thereof.  Otherwise the role of the controller
 * would need to be extended to forward model properties directly via VConsoleEvents. (e.g.
 * VConsoleEvent.SETPROPERTY"username".setPayload("foo")
 *
 * methods ?  these may really be directly controlled by the controller and do not need any special
 * interface.  Their results can also be reflected by manipulating the properties object</DD>
 * <DT>view: activities, interest state (helpset) changes</DT>
 *<DD>e.g. contents selection, opening, floating, collapsing.  These will probably be handled by setting properties
 * as above and the updates can take place through property notification via PropertyChangeListener.
 * The controller may be a useful step to catch those particular events which require special controller
 * handling.  Otherwise it's just a pass through.
 * </DD>
 * <DT>controller: </DT>
 * <DD>Controller does more than act like a proxy, it extends the view events with functionality.
 * Payloads, commands and even listener methods are indeed a matter for controller listeners.
 * </DD>
 *</DL>
 */

public class VConsoleEvent
extends EventObject
{

	/**
	 * The constructor always replaces this default, so a null id stays null and makes
	 * VConsole.consoleAction throw.
	 */
	protected String eventID = VConsoleActions.UNDEFINED;
	protected Object payload = null;
	
	
	/**
	 * source is the sender; payload may be null, as it is with SCOPESELECTED.
	 */
	public VConsoleEvent(Object source, String id, Object payload) {
		super(source);
		eventID = id;
		this.payload = payload;
	}
	
	public String getID() {
		return eventID;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	/**
	 * Events are mutable and VConsole passes one object to every listener in turn. A change made
	 * by one listener is seen by the listeners after it.
	 */
	public void setID(String id) {
		eventID = id;
	}
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
