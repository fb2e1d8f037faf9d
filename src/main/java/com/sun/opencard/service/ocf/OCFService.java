/*
 * Turns each client verb into a status-plus-parameters reply string: every public String method
 * builds an OCFReturnValues preset to OCF_SUCCESS, lowers the status on a failed check or lookup,
 * adds named parameters and returns getReturnValues(). Server and client properties share one
 * store reached through OCFUtils, with client keys built from the client prefix, the client name,
 * a dot and the property name, and unprefixed server keys given the server prefix. Card names,
 * slots and card properties come from the OCFCardHandle, while registration, locking and restarts
 * go to OCFServer. Card insertion and removal requests are handed to a new CTListeningService on
 * each call.
 */
package com.sun.opencard.service.ocf;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFException;
import com.sun.opencard.common.OCFGlobals;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;
import com.sun.opencard.server.OCFServer;
import com.sun.opencard.utils.OCFUtils;

import java.util.Enumeration;
import java.util.StringTokenizer;

import opencard.core.service.CardServiceFactory;
import opencard.core.service.CardServiceRegistry;
import opencard.core.terminal.CardID;

public class OCFService {

	static {
		// Runs once when the class is loaded, so ATR properties for existing cards are set up
		// before any verb method below can run.
		OCFUtils.initializeExistingCardATRProperties();
	}


	public OCFService() {

	}



	////////////////////////////// VERB METHODS /////////////////////////////////////

    public String deleteCardProperty(OCFClientHandle client, OCFCardHandle cardhandle,
				     String property)
	throws Exception {

	// Deletes directly on the card handle with no UID check; a null result from deleteProperty
	// means nothing was stored under that name and is reported as OCF_NOSUCH_PROPERTY, otherwise
	// the status stays OCF_SUCCESS.
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// Check if property exist and throw back nosuchproperty error 
	// if it doesn't
	if (cardhandle.deleteProperty(property) == null) {
	    rvalue.setStatus(OCFConstants.OCF_NOSUCH_PROPERTY);
	}

	return rvalue.getReturnValues();
    }

    public String deleteClientProperty(OCFClientHandle client, String property)
	throws Exception {

	// The key is the client prefix, the client name, a dot and the property, so for client app the
	// property color is stored as the prefix followed by app.color; the other client-property
	// methods build the same key.
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// check and make sure that a regular user can not modify root properties
	if (property.startsWith(OCFConstants.OCF_ROOT)) {
	    // Names starting with OCF_ROOT are reserved: only the root user or the no-UID case may
	    // touch them, and any other caller gets OCF_UNAUTHORIZED_ACCESS before the store is
	    // reached.
	    if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
		!(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
		rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
		return rvalue.getReturnValues();
	    }
	}

	// Check if property exist and throw back nosuchproperty error 
	// if it doesn't
	if (OCFUtils.deleteProperty(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX +
				    client.getName() + "." + property) == null) {
	    rvalue.setStatus(OCFConstants.OCF_NOSUCH_PROPERTY);
	}

	return rvalue.getReturnValues();
    }


    /*
      Deleting a server property is a root level operation, so make the check.
     */
    public String deleteProperty(String property) 
	throws Exception {

	// Server properties are root-only for every name, not just OCF_ROOT ones; the same UID test
	// guards getProperty, setProperty and listProperties.
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// check to see if user setting is root
	if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
	    !(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
	    rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
	    return rvalue.getReturnValues();
	}

	// if this property not defined as root level, then set as custom
	if (!property.startsWith(OCFConstants.OCF_OPENCARD_PROPERTY_PREFIX)) {
	    // Example: authmechanism becomes the server prefix plus authmechanism, the key
	    // listCardAuthMechanisms reads; names already under the opencard prefix are used as given,
	    // so both namespaces are reachable here and in the matching get and set methods.
	    property = OCFConstants.OCF_SERVER_PROPERTY_PREFIX + property;
	}

	// Check if property exist and throw back nosuchproperty error 
	// if it doesn't
	if (OCFUtils.deleteProperty(property) == null) {
	    rvalue.setStatus(OCFConstants.OCF_NOSUCH_PROPERTY);
	}

	return rvalue.getReturnValues();
    }


    public String deregister(OCFClientHandle client) 	
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// The client is removed from the server's handles first and then from the static listener in
	// CTListeningService, so both places stop knowing it.
	OCFServer.removeClientHandle(client);
	CTListeningService.listener.deregister(client);

	return rvalue.getReturnValues();
    }
	
    public String getCardName(OCFCardHandle cardhandle) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	rvalue.addReturnParam("cardname", cardhandle.getCardName());

	return rvalue.getReturnValues();
    }


    public String getCardProperty(OCFClientHandle client, OCFCardHandle cardhandle,
				  String property) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// A stored object is returned as its String.valueOf text; null means nothing is set under that
	// name on this card, and as with the other card-property methods no UID check applies.
	Object value = cardhandle.getProperty(property);

	if (value == null) 
	    rvalue.setStatus(OCFConstants.OCF_NOSUCH_PROPERTY);
	else
	    rvalue.addReturnParam("value", String.valueOf(value));

	return rvalue.getReturnValues();
    }


	public String getClientProperty(OCFClientHandle client, String property) 
		throws Exception {

		OCFReturnValues rvalue = 
			new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

		// check and make sure that a regular user can not read root properties
		if (property.startsWith(OCFConstants.OCF_ROOT)) {
			if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
				!(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
				rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
				return rvalue.getReturnValues();
			}
		}

		// Check if property exist and throw back nosuchproperty error 
		// if it doesn't
		String propertyName = OCFConstants.OCF_CLIENT_PROPERTY_PREFIX + 
			client.getName() + "." + property;
		// A missing key surfaces as an OCFException from getProperty with a null default, which
		// becomes OCF_NOSUCH_PROPERTY; the value parameter is only added when the lookup returns.
		try {
			String value = OCFUtils.getProperty(propertyName,null);
			rvalue.addReturnParam("value", value);
		}
		catch (OCFException nopropex) {
			rvalue.setStatus(OCFConstants.OCF_NOSUCH_PROPERTY);
		}

		return rvalue.getReturnValues();
	}


    public String getProperty(String property) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// check to see if user setting is root
	if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
	    !(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
	    rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
	    return rvalue.getReturnValues();
	}

	// if this property not defined as root level, then set as custom
	if (!property.startsWith(OCFConstants.OCF_OPENCARD_PROPERTY_PREFIX)) {
	    property = OCFConstants.OCF_SERVER_PROPERTY_PREFIX + property;
	}

	// Get default value which is currently null.
	try {
	    String value = OCFUtils.getProperty(property,null);
	    rvalue.addReturnParam("value", value);
	}
	catch (OCFException nopropex) {
	    rvalue.setStatus(OCFConstants.OCF_NOSUCH_PROPERTY);
	}
	
	return rvalue.getReturnValues();
    }

    public String getReaderName(OCFCardHandle cardhandle) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	rvalue.addReturnParam("readerName", cardhandle.getReaderName());

	return rvalue.getReturnValues(); 
    }

    
    public String getSlotID(OCFCardHandle cardhandle) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	rvalue.addReturnParam("slotid", String.valueOf(cardhandle.getSlotID()));

	return rvalue.getReturnValues();
    }


    public String isCardPresent(OCFClientHandle client, String readerName,
				String type)
	throws Exception {

	// Each presence and wait verb builds its own CTListeningService and returns its reply
	// unchanged; this class keeps no listener state of its own.
	CTListeningService ctservice = new CTListeningService();

	return ctservice.isCardPresent(client, readerName, type);
    }


    public String isValidCard(OCFClientHandle client, OCFCardHandle cardhandle) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// First get valid cards property
	String property =  OCFUtils.getProperty(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX + 
						client.getName() + ".validcards", null);

	OCFDebug.debugln("CardName = "+cardhandle.getCardName());
	// Both list and name are padded with spaces so only whole entries match: with validcards set
	// to "Demo TestCard", the name TestCard finds " TestCard " and passes, while Test finds
	// nothing and gets OCF_NOT_VALID_CARD.
	if ((" " + property + " ").indexOf(" " + cardhandle.getCardName() + " ") == -1) {
	    rvalue.setStatus(OCFConstants.OCF_NOT_VALID_CARD);
	}
	
	return rvalue.getReturnValues();
    }


    /*
      Takes the authentication mechanisms the server is configured for and
      returns the subset for which a card service class can be found for
      the given card.
    */
    public String listCardAuthMechanisms(String cardname) 
	throws Exception {

	OCFDebug.debugln("OCFService::listCardAuthMechanisms");
	// Supported mechanisms are collected as a space-terminated list; if no class is found for any
	// of them the list is empty and the status still stays OCF_SUCCESS.
	String authCardServices = "";

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	    // Get the configured authentication mechanisms
	String mechanisms = OCFUtils.getProperty(OCFConstants.OCF_SERVER_PROPERTY_PREFIX + 
						 "authmechanism", null);

	// For each member in the authMech list
	StringTokenizer mechToks = new StringTokenizer(mechanisms, " ");
	while (mechToks.hasMoreElements()) {
	    String curAuth = mechToks.nextToken();
	    OCFDebug.debugln("listCardAuthMechanisms: curAuth = "+curAuth);
	    // A mechanism counts as supported only when OCFUtils.getClass finds a class named card
	    // name plus mechanism plus CardService, looked up with the authservicelocations property
	    // and the lowercased card name after a dot; for card Demo and mechanism Pin that is
	    // DemoPinCardService with .demo. ClassNotFoundException just skips that mechanism.
	    try {   

				OCFUtils.getClass(cardname+curAuth+"CardService","authservicelocations","."+cardname.toLowerCase());
		OCFDebug.debugln("listCardAuthMechanisms: supp = "+curAuth);
		
		authCardServices = authCardServices + curAuth;
		authCardServices = authCardServices + " ";
	    } catch (ClassNotFoundException e) {
		OCFDebug.debugln("listCardAuthMechanisms: not supp = "+curAuth);
	    }
	    
	}
	
	rvalue.addReturnParam("list", authCardServices);
	
	return rvalue.getReturnValues();
    }


    public String listCardProperties(OCFClientHandle client, OCFCardHandle cardhandle)
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	String list = "";
	// Each property name from the handle is followed by a space, giving an empty string when the
	// card has none.
	Enumeration props = cardhandle.listProperties();
	while (props.hasMoreElements()) {
	    list = list + (String) props.nextElement() + " ";
	}

	rvalue.addReturnParam("list", String.valueOf(list));

	return rvalue.getReturnValues();
    }

    /*
      Returns list of card services local to this system..
     */
    public String listCardServices(String name)
	throws Exception {

	OCFDebug.debugln("OCFService::listCardServices");
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// id stays null, so each matching factory is asked for its services without a particular card.
	CardID id = null;
	Class cls = null;
	Enumeration eList = null;

		// get the registry
	Enumeration factEnum = CardServiceRegistry.getRegistry().getCardServiceFactories();
	
	String cardlist = "";
	while (factEnum.hasMoreElements()) {
	    CardServiceFactory cardFactory = (CardServiceFactory) factEnum.nextElement();

	    // Only factories whose name equals the argument contribute; if none match, or they report
	    // no classes, cardlist stays empty and the reply is OCF_CARD_NOT_SUPPORTED with no list.
	    if (cardFactory.getName().equals(name)) {
		// now look at the services that are available independent of
		// cards
		eList = cardFactory.cardServiceClasses(id);
		while (eList.hasMoreElements()) {
		    // Only the text after the last dot is kept: a.b.DemoCardService yields
		    // DemoCardService, and a name with no dot is kept whole because lastIndexOf gives -1
		    // and the substring starts at 0.
		    cls = (java.lang.Class) eList.nextElement();
			// want just the function, not the package
			cardlist = cardlist + cls.getName().substring(cls.getName().lastIndexOf(".") + 1);
			cardlist = cardlist + " ";
		}
	    }
	}

	if (cardlist.equals("")) {
	    rvalue.setStatus(OCFConstants.OCF_CARD_NOT_SUPPORTED);
	}
	else
	    rvalue.addReturnParam("list", cardlist);
	
	return rvalue.getReturnValues();

    }

    public String listCardsConfigured() 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// Get card names
	Enumeration list = OCFServer.listSupportedCards();
	
	// Supported card names are joined into a space-terminated list; with none configured the list
	// is empty and the status is still OCF_SUCCESS.
	String cardlist = "";
	while (list.hasMoreElements()) {
	    cardlist = cardlist + list.nextElement();
	    cardlist = cardlist + " ";
	}

	rvalue.addReturnParam("list", cardlist);
	
	return rvalue.getReturnValues();
    }


    /*
      Get client unique properties
    */
    public String listClientProperties(OCFClientHandle client)
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);
	String propName;

	String list = "";
	Enumeration props = OCFUtils.listPropertyNames();
	while (props.hasMoreElements()) {
	    propName = (String)props.nextElement();
	    // Matching on prefix, client name and dot keeps client app from picking up keys of a
	    // client named application.
	    if (propName.startsWith(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX + 
				    client.getName() + ".")) {
		// The offset skips the prefix, the name and the dot, so the prefix plus app.color yields
		// color.
		String shortName = propName.substring(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX.length()+
						      client.getName().length()+1);
		// OCF_ROOT names are left out of the list unless the caller is root or no UID is
		// available, matching the read and write checks.
		if (shortName.startsWith(OCFConstants.OCF_ROOT)) {
		    if ((OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) || 
			(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
			list = list + shortName + " ";
		    }
		}
		else
		    list = list + shortName + " ";
		
	    }
	}

	rvalue.addReturnParam("list", String.valueOf(list));

	return rvalue.getReturnValues();
    }


    /*
      Get unique list of clients
    */
    public String listClients()
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);
	String propName;

	OCFDebug.debugln("OCFService::listClients");
	String list = "";
	Enumeration props = OCFUtils.listPropertyNames();
	while (props.hasMoreElements()) {
	    propName = (String)props.nextElement();
	    // Every key under the client prefix names a client in the segment up to its next dot.
	    if (propName.startsWith(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX)) {
		String shortName = propName.substring(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX.length(),propName.length());
		// For the prefix plus app.color this keeps app.
		shortName = shortName.substring(0,shortName.indexOf("."));
		// Padding the list on the left lets the search match whole names only; with list "app " a
		// second key for app finds " app " and is skipped, while a client named ap is still added.
		if ((" " + list).indexOf(" " + shortName + " ") == -1)
		    list = list + shortName + " ";	
	    }
	}

	rvalue.addReturnParam("list", String.valueOf(list));

	return rvalue.getReturnValues();
    }

    public String listProperties()
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	String propName;

	OCFDebug.debugln("OCFService::listProperties");
	String list = "";

	// check to see if user setting is root
	if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
	    !(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
	    rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
	    return rvalue.getReturnValues();
	}

	Enumeration props = OCFUtils.listPropertyNames();
	while (props.hasMoreElements()) {
	    // Client keys are skipped, server keys lose the server prefix so they read as the short
	    // names given to setProperty, and any other key, such as opencard ones, is listed whole.
	    propName = (String) props.nextElement();
	    // only do for "non-client" property names
	    if (propName.startsWith(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX)) {

	    }
	    else if (propName.startsWith(OCFConstants.OCF_SERVER_PROPERTY_PREFIX)) {
		list = list + propName.substring(OCFConstants.OCF_SERVER_PROPERTY_PREFIX.length()) + " ";	
	    }
	    else
		list = list + propName + " ";	
	}
	rvalue.addReturnParam("list", String.valueOf(list));

	return rvalue.getReturnValues();
    }

    public String listReadersConfigured() 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// Get reader names
	Enumeration list = OCFServer.listSupportedReaders();
	
	// Reader names are joined the same way as card names, each followed by a space.
	String readerList = "";
	while (list.hasMoreElements()) {
	    readerList = readerList + list.nextElement();
	    // Space delimit names
	    readerList = readerList + " ";
	}

	rvalue.addReturnParam("list", readerList);
	
	return rvalue.getReturnValues();

    }


    public String lock(OCFClientHandle client, OCFCardHandle cardhandle)
	throws Exception {

	OCFDebug.debugln("OCFService::lock");
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	try {
	    // OCFServer.lock reports a refused lock by throwing OCFException; its message goes back
	    // with OCF_CARD_LOCKED so the client can see why.
	    OCFServer.lock(client, cardhandle);
	} catch (OCFException opex) {
	    rvalue.setStatus(OCFConstants.OCF_CARD_LOCKED);
	    rvalue.setMessage(opex.getMessage());
	    return rvalue.getReturnValues();
	}

	return rvalue.getReturnValues();
    }

	/** 
	 * Register with OCF.
	 * The client sends in its name and its protocol version.
	 */
    public String register(String clientname, float protocolVersion) 
	throws Exception {

	// The version is checked first, so a mismatched client gets OCF_INCORRECT_VERSION and no
	// client handle is created.
	OCFDebug.debugln("OCFService::register ");
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// check for correct protocol version
	if (!OCFServer.checkVersion(protocolVersion)) {
	    rvalue.setStatus(OCFConstants.OCF_INCORRECT_VERSION);
	    return rvalue.getReturnValues();
	}

	// get client handle
	long clientHandle = OCFServer.createClientHandle(clientname);
	// The numeric handle is returned as text under clienthandle.
	rvalue.addReturnParam("clienthandle", String.valueOf(clientHandle));

	OCFDebug.debugln("OCFService::register, client handle="+clientHandle);

	return rvalue.getReturnValues();
    }
	
    public String restartOCF() 
	throws Exception {

	// Shutdown runs before initializeOCF; neither call is wrapped, so if shutdown throws the
	// exception propagates and initialization is not attempted.
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// shut it down
	OCFServer.shutdownOCF();

	// start it again
	OCFServer.initializeOCF();
	
	return rvalue.getReturnValues();
    }


    public String setCardProperty(OCFClientHandle client, OCFCardHandle cardhandle,
				  String property, String value)
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// The value goes to the card handle with no UID check and no prefix, unlike client and server
	// properties.
	cardhandle.setProperty(property,value);

	return rvalue.getReturnValues();
    }

    public String setClientProperty(OCFClientHandle client, String property, String value) 
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// check and make sure that a regular user can not modify root properties
	if (property.startsWith(OCFConstants.OCF_ROOT)) {
	    if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
		!(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
			rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
			return rvalue.getReturnValues();
	    }
	}

	// Written under the same client key that getClientProperty, deleteClientProperty and
	// listClientProperties use.
	OCFUtils.setProperty(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX + client.getName() + 
			     "." + property, value);

	return rvalue.getReturnValues();
    }


    public String setProperty(String property, String value) 	
	throws Exception {

	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// check to see if user setting is root
	if (!(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)) && 
	    !(OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE))) {
	    rvalue.setStatus(OCFConstants.OCF_UNAUTHORIZED_ACCESS);
	    return rvalue.getReturnValues();
	}

	// if this property not defined as root level, then set as custom
	if (!property.startsWith(OCFConstants.OCF_OPENCARD_PROPERTY_PREFIX)) {
	    property = OCFConstants.OCF_SERVER_PROPERTY_PREFIX + property;
	}

	OCFUtils.setProperty(property, value);

	return rvalue.getReturnValues();
    }


    public String timeSinceValidated(OCFClientHandle client, OCFCardHandle cardhandle)
	throws Exception {

	OCFDebug.debugln("OCFService::timeSinceValidated");
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	// The elapsed value from the card handle is reported as text under timeSinceValidated.
	rvalue.addReturnParam("timeSinceValidated", String.valueOf(cardhandle.getTimeSinceLastValidation()));

	return rvalue.getReturnValues();
    }


    /*
      Unlock the card handle
     */
    public String unlock(OCFClientHandle client, OCFCardHandle cardhandle)
	throws Exception {

	OCFDebug.debugln("OCFService::unlock");
	OCFReturnValues rvalue = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null);

	try {
	    // An OCFException from OCFServer.unlock becomes OCF_CARD_LOCKED_BY_OTHER_APP with its
	    // message, a different status from the one lock uses.
	    OCFServer.unlock(client, cardhandle);
	} catch (OCFException opex) {
	    rvalue.setStatus(OCFConstants.OCF_CARD_LOCKED_BY_OTHER_APP);
	    rvalue.setMessage(opex.getMessage());
	    return rvalue.getReturnValues();
	}

	return rvalue.getReturnValues();
    }


    public String waitForAnyCardInserted(OCFClientHandle client)
	throws Exception {

	CTListeningService ctservice = new CTListeningService();
	
	return ctservice.waitForAnyCardInserted(client);

    }


    public String waitForAnyCardRemoved(OCFClientHandle client)
	throws Exception {

	CTListeningService ctservice = new CTListeningService();

	return ctservice.waitForAnyCardRemoved(client);

    }


    public String waitForCardInserted(OCFClientHandle client, String readerName,
				      String type, String name, int timeout,
				      long slotID)
	throws Exception {

	CTListeningService ctservice = new CTListeningService();

	return ctservice.waitForCardInserted(client, readerName, type, name, timeout, slotID);
    }


    /*
      Runs for the server's life (OCFCatchAll): logs each card removal.
     */
    public void waitForAllCardRemoved()
	throws Exception {

	CTListeningService ctservice = new CTListeningService();

	// The loop has no exit, so the method ends only if waitForAnyCardRemoved throws; null is
	// passed in place of a client handle.
	while (true) {
	    OCFDebug.debugln("OCFService::waitForAllCardRemoved: " + ctservice.waitForAnyCardRemoved(null));
	}
    }


    public String waitForCardRemoved(OCFClientHandle client, OCFCardHandle  cardhandle)
	throws Exception {

	CTListeningService ctservice = new CTListeningService();

	// Hands the specific card handle to the listening service, unlike the any-card variants.
	return ctservice.waitForCardRemoved(client,cardhandle);
    }

    
}
