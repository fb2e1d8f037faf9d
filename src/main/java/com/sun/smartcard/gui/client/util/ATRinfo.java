/*
 * Reads and edits the ATR lists that the smart card service stores as properties. For a card named
 * N, active ATRs are kept under N.ATR and inactive ones under N.ATR.inactive, and both are read
 * back as whitespace-separated tokens. getInsertedATRs joins the service's report of inserted
 * cards with per-reader ATR properties to describe each reader slot. The two set methods clear
 * both of a card's lists before adding, so the new ATRs land in only one list.
 */
package com.sun.smartcard.gui.client.util;

import com.sun.smartcard.gui.client.console.ScToolInfrastructure;
import com.sun.smartcard.gui.server.SmartCardService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * a utility class to provide methods to access information in
 * the smart card service properties.
 *
 * It also provide methods for retrieving lists of ATRs which
 * correspond to a named card profile.
 */
public class ATRinfo {

    private String readerName = null;
    private String cardName   = null;
    private String ATR        = null;
    private String port       = null;
    private String propertyName = null;
    private boolean active = false;

    // the smart card service implementation
    private SmartCardService svc = null;

    //---------------------------------- constructors
    public ATRinfo() {
	// The service is found by its implementation class name. If the lookup throws, the error is
	// printed and svc stays null, and every other method relies on this lookup having worked.
	ScToolInfrastructure inf = new ScToolInfrastructure();
	try {
	    svc = 
		(SmartCardService)inf.
		getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
	}
	catch (Exception e) {
	    System.out.println(e);
	    e.printStackTrace();
	}
    }

    //---------------------------------- operations

    public void addATRtoActiveCard (String cardName, String theATR)
    {
        // Adds one ATR to the card's active list through ScUtil; the inactive variant differs only
        // in the .ATR.inactive suffix.
        ScUtil.addToPropIfAbsent((cardName + ".ATR"),theATR, false, svc);
    }

    public void addATRtoInactiveCard (String cardName, String theATR)
    {
        ScUtil.addToPropIfAbsent((cardName + ".ATR.inactive"),theATR, false, svc);
    }

    // given a card name return a boolean value as to whether this
    // card is active or not; a card with an empty ATR property is inactive
    public boolean cardIsActive (String cardName)
    {
        String s = svc.getProperty(cardName+".ATR");
        if (s.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public Enumeration getActiveCardATRlist( String cardName ) {
        Vector ATRvector = new Vector();

        // Null is returned both when the property is missing and when it holds no tokens, never an
        // empty enumeration.
        String ATRlist = svc.getProperty((cardName + ".ATR"));
        if (ATRlist == null) {
            return null;
        } else if (ATRlist == "") {
            return null;
        }

        // The default StringTokenizer splits on spaces, tabs and line breaks, so a value of "aa
        // bb" yields the two ATRs aa and bb.
        StringTokenizer st = new StringTokenizer(ATRlist);

        while (st.hasMoreTokens()) {
            ATRvector.add(st.nextToken());
        }

        if (ATRvector.size() == 0) { return null;}

        return ATRvector.elements();
    }
	
    public Enumeration getInactiveCardATRlist( String cardName ) {
        Vector ATRvector = new Vector();

        String ATRlist = svc.getProperty((cardName + ".ATR.inactive"));
        if (ATRlist == null) {
            return null;
        } else if (ATRlist == "") {
            return null;
        }

        StringTokenizer st = new StringTokenizer(ATRlist);

        while (st.hasMoreTokens()) {
            ATRvector.add(st.nextToken());
        }

        if (ATRvector.size() == 0) { return null;}

        return ATRvector.elements();
    }
	
    public Enumeration getInsertedATRs() {
	    
	StringTokenizer st = null;
        Vector insertedCardVector = new Vector();
        Hashtable insertedKnownCards = new Hashtable();

        // now call the server
        Enumeration cardEnumeration = svc.findInsertedCards();
        // Each inserted-card entry is a card/reader pair split on the slash, and the map goes from
        // reader to card: "CardX/rdr.0" stores CardX under key rdr.0.
        while (cardEnumeration.hasMoreElements()) {
            String pair = (String)cardEnumeration.nextElement();
            String card = null;
            String reader = null;

            st = new StringTokenizer(pair, "/");
            if (st.hasMoreTokens()) { card = st.nextToken(); }
            if (st.hasMoreTokens()) { reader = st.nextToken(); }

            insertedKnownCards.put(reader, card);
        }
        
        Properties properties = new Properties();

        Enumeration e = svc.properties();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String value = null;
	    cardName = null;
            ATR = null;
	    readerName = null;
	    port = null;
	    	
	    // Only names ending in .ATR are considered, so lists such as CardX.ATR.inactive are
	    // skipped.
	    if (name.endsWith(".ATR")) {
		st = new StringTokenizer(name, ".");

		Vector v = new Vector();
		while (st.hasMoreTokens()) {
		    v.add(st.nextToken());
		}
		
		// Exactly three dot-separated parts means reader.port.ATR; a two-part name such as
		// CardX.ATR is skipped, as is any name with more parts.
		if (v.size() == 3) {
		    
		    readerName = (String) v.elementAt(0);
		    port = (String) v.elementAt(1);
		    
		    ATR = svc.getProperty(name);
		    // The map key is rebuilt as reader.port, so the property rdr.0.ATR finds the card
		    // listed under rdr.0; with no entry, cardName stays null.
		    cardName = 
			(String) insertedKnownCards.get(readerName + "." + port);
		    
		    // A reported card named unknowncard, in any letter case and with surrounding blanks
		    // ignored, is treated as no card, so the InsertedCard gets a null name.
		    if ((cardName != null) &&
			(cardName.trim().toLowerCase().
			 equals("unknowncard"))) {
			cardName = null;
		    }
		    insertedCardVector.add(new InsertedCard(readerName,
							    port,
							    cardName,
							    ATR));
		    
		}
	    }
        }
        
	
	return insertedCardVector.elements();
		
    }
	
    public void removeATRfromActiveCard (String cardName, String theATR)
    {
        ScUtil.removeFromProp((cardName + ".ATR"), theATR, false, svc);
    }
	
    public void removeATRfromInactiveCard (String cardName, String theATR)
    {
        ScUtil.removeFromProp((cardName + ".ATR.inactive"),theATR, false, svc);
    }

    public void removeAllActiveCardATRs (String cardName)
    {        
        svc.deleteProperty(cardName + ".ATR");
    }

    public void removeAllInactiveCardATRs (String cardName)
    {        
        svc.deleteProperty(cardName + ".ATR.inactive");
    }

    /**
     * Both lists are cleared first so the card's ATRs end up only in the active list; an empty
     * enumeration leaves the card with no ATRs.
     */
    public void setActiveCardATRlist( String cardName, Enumeration e ) {
        removeAllActiveCardATRs(cardName);
        removeAllInactiveCardATRs(cardName);
        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            addATRtoActiveCard(cardName, s);
        }
    }

    public void setInactiveCardATRlist( String cardName, Enumeration e ) {
        removeAllActiveCardATRs(cardName);
        removeAllInactiveCardATRs(cardName);
        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            addATRtoInactiveCard(cardName, s);
        }
    }

}
