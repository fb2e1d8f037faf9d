/*
 * Opens an SNMP session to a system controller, whose host comes from ConfigFile or the caller,
 * and answers questions about one domain. getDomainMibItem sends a single GET for the domain-id
 * column and the requested column of four table rows, then returns the requested value from the
 * row whose id is domainId plus 2. The public queries domainIsUp and getDomainACL destroy the
 * session on every return, and getDomainMibItem reopens it with the stored host and timeout, so
 * each query runs on a new session.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpVarBind;
import javax.management.snmp.SnmpVarBindList;
import javax.management.snmp.manager.SnmpParameters;
import javax.management.snmp.manager.SnmpPeer;
import javax.management.snmp.manager.SnmpRequest;
import javax.management.snmp.manager.SnmpSession;

public class SGDomainInfo {

    public static final int 		MAX_NUMBER_SGDOMAINS  = 4;
    /**
     * Status value compared as text; 9 is the code that SGDomain shows as "Running Solaris".
     */
    protected static final String 	RUNNING_SOLARIS	      = "9";

    /**
     * Replaced each time setupSnmpSession runs.
     */
    protected ConfigFile 		configFile 	      = null;
    
    protected static final int 		SNMP_AGENT_PORT       = 161;

    protected static final int 		POLL_RATE             = 5; 

    // How long to wait for a response from the System Controller
    protected static final int 		DEFAULT_WAIT_TIME     = 10000;		// 10 seconds (ms)

    protected SnmpSession 		snmpSession	      = null;
    protected String			scHostName	      = null;
    /**
     * Set by setupSnmpSession and reused both as the request wait and for reopening the session.
     */
    protected long			sessionTimeOut	      = DEFAULT_WAIT_TIME;

    /**
     * Takes the host from ConfigFile; a null or empty host makes setupSnmpSession throw
     * UnknownHostException.
     */
    public SGDomainInfo() throws UnknownHostException, SnmpStatusException, CIMException {
        configFile = new ConfigFile();
	scHostName = configFile.scHostName;
        setupSnmpSession(scHostName, DEFAULT_WAIT_TIME);
    }

    public SGDomainInfo(long timeOut) throws UnknownHostException, SnmpStatusException, CIMException {
        configFile = new ConfigFile();
	scHostName = configFile.scHostName;
        setupSnmpSession(scHostName, timeOut);
    }

    /**
     * An explicit host is checked before any configuration is read.
     */
    public SGDomainInfo(String scHostName) throws UnknownHostException, SnmpStatusException, CIMException {
	if (scHostName == null || scHostName.length() == 0) {
		throw new UnknownHostException(
		"scHostName in constructor is null or empty");
	}
        configFile = new ConfigFile();
	this.scHostName = scHostName;
        setupSnmpSession(scHostName, DEFAULT_WAIT_TIME);
    }

    public SGDomainInfo(String scHostName, long timeOut) 
	throws UnknownHostException, SnmpStatusException, CIMException {
	if (scHostName == null || scHostName.length() == 0) {
		throw new UnknownHostException(
		"scHostName in constructor is null or empty");
	}
        configFile = new ConfigFile();
	this.scHostName = scHostName;
        setupSnmpSession(scHostName, timeOut);
    }

    /**
     * True only when the domain's status text equals "9". The session is destroyed on every
     * return, and the next query reopens it.
     */
    public boolean domainIsUp(
	int domainId,
	StringBuffer errorMessage
	) throws SnmpStatusException {

	// A null buffer is replaced by a local one, so the caller then gets no error text.
	if (errorMessage == null) {
		errorMessage = new StringBuffer();
	}
	errorMessage.setLength(0);  // clear it first

	if (domainId < 0 || domainId >= MAX_NUMBER_SGDOMAINS)  {
	    errorMessage.append("domainId "+domainId+" out of range");
	    if (snmpSession != null) {
	        snmpSession.destroySession();
	        snmpSession = null;
	    }
	    return false;
	}

	String resultString = getDomainMibItem(domainId, "1.3.6.1.4.1.42.2.70.12.1.1.9", errorMessage);

	if (resultString == null) {
	    if (snmpSession != null) {
	        snmpSession.destroySession();
	        snmpSession = null;
	    }
	    return false;
        }

	if (snmpSession != null) {
            snmpSession.destroySession();
	    snmpSession = null;
        }
	return resultString.equals(RUNNING_SOLARIS);
    }


    protected void finalize() {
	if (snmpSession != null) {
            snmpSession.destroySession();
	}
    }

    /**
     * Splits the ACL value on spaces, for example "SB0 SB2 IB6" gives three entries, and a blank
     * value gives an empty array. Returns null on error, with the reason in errorMessage.
     */
    public String[] getDomainACL(
	int domainId, 
	StringBuffer errorMessage
	) throws SnmpStatusException {

	if (errorMessage == null) {
		errorMessage = new StringBuffer();
	}
	errorMessage.setLength(0); // clear it first


	if (domainId < 0 || domainId >= MAX_NUMBER_SGDOMAINS)  {
	    errorMessage.append("domainId "+domainId+" out of range");
	    if (snmpSession != null) {
	        snmpSession.destroySession();
	        snmpSession = null;
	    }
	    return null;
	}


	String resultString = getDomainMibItem(domainId, "1.3.6.1.4.1.42.2.70.12.1.1.8", errorMessage);

	if (resultString == null)  {
	    if (snmpSession != null) {
	        snmpSession.destroySession();
	        snmpSession = null;
	    }
	    return null;
	}

        int i = 0;
        String valueResult = resultString.trim();
        StringTokenizer st = new StringTokenizer(valueResult, " ");
        // Sized from countTokens before any token is used, so the array exactly fits the tokens.
        String[] stringArray = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
            stringArray[i++] = st.nextToken();
        }

	if (snmpSession != null) {
            snmpSession.destroySession();
	    snmpSession = null;
        }

	return stringArray;

    }

    /**
     * Returns the requested column's text for the domain, or null with the reason in errorMessage.
     */
    protected String getDomainMibItem(
	int domainId, 
	String desiredOid,
	StringBuffer errorMessage) throws SnmpStatusException {
	if (errorMessage == null) {
		errorMessage = new StringBuffer();
	}
	errorMessage.setLength(0); // clear it first


	if (domainId < 0 || domainId >= MAX_NUMBER_SGDOMAINS)  {
	    errorMessage.append("domainId "+domainId+" out of range");
	    return null;
	}

	// Reopens a session that an earlier public query destroyed.
	if (snmpSession == null && scHostName != null) {
		try {
	        	setupSnmpSession(scHostName, sessionTimeOut);
		} catch (CIMException ce) {
	    		errorMessage.append("Unexpected CIMException, host " + 
				scHostName + ": " + ce.getMessage());
			return null;
		} catch (UnknownHostException uhe) {
	    		errorMessage.append("Unexpected UnknownHostException, host "+ 
				scHostName + ": " + uhe.getMessage());
			return null;
		}
	}

        // Table rows identify domains by id plus 2, for example domain 1 is "3".
        String domainIdString = Integer.toString(domainId + 2);

	// Request the domain id and the desired item for each of the four table rows.
	SnmpVarBindList vbl = new SnmpVarBindList(8);
	// Requests eight bindings in (id, item) pairs for rows 0 to 3; for example, row 2 asks for
	// ...12.1.1.2.2 and desiredOid + ".2".
	for (int i=0; i<4; i++) {
		SnmpOid sOid1 = new SnmpOid("1.3.6.1.4.1.42.2.70.12.1.1.2." + i);
		SnmpVarBind vb1 = new SnmpVarBind(sOid1);
		vbl.addVarBind(vb1);
		SnmpOid sOid2 = new SnmpOid(desiredOid + "." + i);
		SnmpVarBind vb2 = new SnmpVarBind(sOid2);
		vbl.addVarBind(vb2);
	}

	SnmpRequest request = snmpSession.snmpGetRequest(null, vbl);

	// Waits at most sessionTimeOut milliseconds for the reply.
	boolean completed = request.waitForCompletion(sessionTimeOut);
	if (completed == false) {
	    	errorMessage.append("SNMP Request timed out after "+
				sessionTimeOut+" milliseconds");
		return null;
	}

	int errorStatus = request.getErrorStatus();
	if (errorStatus != 0) {
		errorMessage.append("SNMP Response error " +
	    		errorStatus + " (" + 
	    		SnmpRequest.snmpErrorToString(errorStatus) + ") for index " +
	    		request.getErrorIndex()
	            );
		return null;
	}

	// At this point we don't know if the request was all nulls, all exceptions,
	// normal or weird. So let's be robust.
	SnmpVarBindList result = request.getResponseVarBindList();
	SnmpVarBind vb;
	SnmpVarBind vb2;

	Enumeration e = result.getVarBindList();

	// Reads the bindings two at a time, in the same pair order in which they were requested.
	while (e.hasMoreElements()) {
		vb = (SnmpVarBind)e.nextElement();
		vb2 = (SnmpVarBind)e.nextElement();

		// Only a binding whose status equals 2 and that has a value is compared.
		if (vb.status == 2 && vb.value != null) {
			String currentId = vb.getStringValue();
        		if (currentId.equals(domainIdString)) {
				if (vb2.status == 2 && vb2.value != null) {
					// The first matching row with a usable item wins; a matching row without one
					// lets the loop continue.
					return vb2.getStringValue();	
				}
			} 
		}
	}
    	// Reached when no row matched or the matching rows had no usable item.
    	errorMessage.append("domainId "+domainId+" not found");
	return null;	

    }

    /**
     * Rejects an empty host before building the peer, so a failure leaves the previous session
     * field unchanged.
     */
    protected void setupSnmpSession(
	String snmpServer,
	long timeOut
   ) throws UnknownHostException, SnmpStatusException, CIMException {

        if (snmpServer == null || snmpServer.length() == 0) {
		throw new UnknownHostException(
		    "no System Controller hostname");
        }
	configFile = new ConfigFile();
        SnmpPeer agent = new SnmpPeer(snmpServer, SNMP_AGENT_PORT);
        // Both community strings come from a ConfigFile that is read again here.
        SnmpParameters params = new SnmpParameters(
		configFile.platformPublicCommunity,
		configFile.platformPrivateCommunity);
        agent.setSnmpParam(params);

        snmpSession = new SnmpSession(snmpServer + " WDR Session");
        snmpSession.setDefaultPeer(agent);
	// Stored only after the session is built, so getDomainMibItem reopens with this same timeout.
	sessionTimeOut = timeOut;
    }

    public String toString() {

	return new String(
		"\n" +
		this.getClass().getName() + ":\n" +
		"-----------------------------\n" +
		"scHostName:               " + scHostName + "\n" +
		"sessionTimeOut: (ms)      " + sessionTimeOut + "\n" +
		"snmpSession:              " + snmpSession + "\n" +
		"configFile:               " + configFile
		);
    }
}
