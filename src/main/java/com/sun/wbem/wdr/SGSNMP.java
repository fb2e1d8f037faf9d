package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpVarBind;
import javax.management.snmp.SnmpVarBindList;
import javax.management.snmp.manager.SnmpParameters;
import javax.management.snmp.manager.SnmpPeer;
import javax.management.snmp.manager.SnmpRequest;
import javax.management.snmp.manager.SnmpSession;

/**
 * Reads and writes MIB items on the system controller's SNMP agent through one shared session.
 * Failures come back as -1, null or false, with the reason in the caller's errorMessage buffer,
 * while SnmpStatusException is passed up unchanged.
 */
class SGSNMP extends Logger {
  public static final int MAX_NUMBER_SGDOMAINS =  4;          // Max number of domains on a Serengeti
  public static final int MAX_NUMBER_SGSLOTS   = 24;          // Max number of slots (NOT slot types)

  /**
   * Lower bound for the slot range checks, which treat MAX_SLOT_INDEX as exclusive.
   */
  public static final int MIN_SLOT_INDEX       = 100;         // Min SNMP slot index value
  public static final int MAX_SLOT_INDEX       = 612;         // Max SNMP slot index value

  public static final int SB0                  =   1;
  public static final int SB1                  =   2;
  public static final int SB2                  =   4;
  public static final int SB3                  =   8;
  public static final int SB4                  =  16;
  public static final int SB5                  =  32;
  public static final int IB6                  =  64;
  public static final int IB7                  = 128;
  public static final int IB8                  = 256;
  public static final int IB9                  = 512;

  /**
   * Index n holds 1 << n, so a board's number is also its bit position: SB2 is 4 and IB6 is 64.
   * convertDomainAclStringToSet relies on this order.
   */
  protected static final int[] boardIDToBitmap = { SB0, SB1, SB2, SB3, SB4, SB5, IB6, IB7, IB8, IB9 };

// Domain run level value meaning Solaris is running
  protected static final String RUNNING_SOLARIS = "9";

  protected ConfigFile configFile = null;

  protected static final int SNMP_AGENT_PORT   = 161;
  /**
   * Milliseconds, as passed to waitForCompletion.
   */
  protected static final long DEFAULT_WAIT_TIME   = 10000L; // (10 seconds)

  /**
   * Static, so every instance shares one session. Constructors create it only when none exists,
   * boardAssignedToDomain and finalize destroy it and set it to null, and the next request of
   * any instance sets it up again (session).
   */
  protected static SnmpSession snmpSession = null;

  protected String scHostName = null;
  protected boolean communicating = false;
  protected long sessionTimeOut = DEFAULT_WAIT_TIME;

/**
 * this indicates that the board is assigned to the specified
 * domain
 *
 * The board must be in slot state standby (3)
 * or active (4)
 * and the "domain num" Mib (.0) for the slot must = domainID + 2
 * @param brdLogID - the logical board ID (e.g. SB2)
 * @param domainID - the domain (0, 1, 2 or 3)
 * @param errorMessage - if an error is returned, this buffer
 *        describes the error
 * @returns boolean: true if the board is assigned to that dom
 */
  public boolean boardAssignedToDomain(String brdLogID, int domainID,
      StringBuffer errorMessage) throws SnmpStatusException {

    boolean result = false;

    // A null errorMessage is replaced by a local buffer so the code below can always append, but
    // the caller then never sees the text.
    if (errorMessage == null)
      errorMessage = new StringBuffer();
    // Each method clears the buffer, and the helpers it calls clear it again, so it ends up
    // holding only the text from the last step that wrote to it.
    errorMessage.setLength(0);
    // Invalid board IDs return here, before any SNMP request is made.
    int slotIndex = SGSlot.logicalIDToSlotIndex(brdLogID);
    if (slotIndex == -1) {
      errorMessage.append(new StringBuffer(
          "logicalID ").append(brdLogID).append(" is invalid").toString());
      if (snmpSession != null) {     // we have to close, or the shutdown
                                     // will hang
        snmpSession.destroySession();
        snmpSession = null;
      }
      return(false);
    }
    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID value ").append(
          domainID).append(" out of range").toString());
      if (snmpSession != null) {     // we have to close, or the shutdown
                                     // will hang
        snmpSession.destroySession();
        snmpSession = null;
      }
      return(false);
    }

    // States 3 and 4 are standby and active as the method doc says. Any other value, including -1
    // on error, gives false without reading the domain field.
    int slotState = getSlotState(slotIndex, errorMessage);
    if (slotState == 3 
        || slotState == 4) {
      String slotDomainString = getSlotMibItem(slotIndex,
          "1.3.6.1.4.1.42.2.70.2.1.1.8.0", errorMessage);
      // The slot's domain field holds domainID + 2, the same encoding setSlotDomain writes, so
      // domain 1 reads back as "3".
      if (slotDomainString != null &&
          Integer.parseInt(slotDomainString) == domainID + 2) {
        result = true;
      }
    }
    // On every path out of this method the shared session is gone for all instances. The next
    // SNMP request of any instance sets up a fresh one (session).
    if (snmpSession != null) {     // we have to close, or the shutdown
      snmpSession.destroySession(); // will hang
      snmpSession = null;
    }
    return(result);
  }

/**
 * Convert from string format (e.g. "SB4 SB5") to the integer
 * bitmap format (e.g. 48)
 *
 * @param domainAclString the string format to convert
 * @param errorMessage if there is an error, the error message
 *        is returned here
 * @return integer: the equivalent setBitmap value, or -1 on error
 */
  protected int convertDomainAclStringToSet(String domainAclString,
      StringBuffer errorMessage) {

    int bitSet = 0;
    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (domainAclString == null) {
      errorMessage.append("No domainAclString");
      return(-1);
    }
    String valueResult = domainAclString.trim();
    Logger.logDebug(new StringBuffer("valueResult is ").
        append(valueResult).toString());
    // tokenize the string and add in the values
    StringTokenizer st = new StringTokenizer(valueResult, " ");
    // A blank ACL has no tokens and yields 0 with an empty errorMessage, which is how an empty set
    // differs from the -1 error return.
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      // Only the first two characters are checked against SB and IB, and the rest of the token
      // must parse as an integer.
      String sPrefix = s.substring(0, 2);
      if (!sPrefix.equals("SB") && !sPrefix.equals("IB")) {
        errorMessage.append(new StringBuffer("Unrecognized board ").
            append(s).append(" in ACL: ").append(domainAclString).toString());
        return(-1);
      }
      int b;
      try {
        b = Integer.parseInt(s.substring(2));
      } catch (NumberFormatException e) {
        errorMessage.append(new StringBuffer("Board ").append(s).
            append(" has no integer").toString());
        return(-1);
      }
      // b indexes boardIDToBitmap, so only 0..9 are accepted.
      if (b < 0 || b >= boardIDToBitmap.length) {
        errorMessage.append(new StringBuffer("Board ").append(s).
            append(" out of range in ACL: ").append(domainAclString).toString());
        return(-1);
      }
      // Each board adds its bit. "SB4 SB5" gives 16 + 32 = 48, and "SB0 IB9" gives 1 + 512 = 513.
      bitSet += boardIDToBitmap[b];
    }
    return(bitSet);
  }

/**
 * given a string that describes an OID suffix, convert it into an integer
 * @param oidString the OID string
 * @return int: the OID suffix value (as an integer), or -1 on error
 */
  protected static int convertOIDSuffixToInteger(String oidString) {
    String numberString;
    int len = oidString.length();
    // Only suffixes of one to three digits are accepted. "...8.0.405" gives 405 and "...1.2.7"
    // gives 7, while a four-digit suffix or a string under 3 characters gives -1.
    if (len < 3)
      return(-1);
    if (oidString.charAt(len - 2) == '.') {
      numberString = oidString.substring(len - 1);
    } else if (oidString.charAt(len - 3) == '.') {
      numberString = oidString.substring(len - 2);
    } else {
      if (len < 4)
        return(-1);
      if (oidString.charAt(len - 4) != '.')
        return(-1);
      numberString = oidString.substring(len - 3);
    }
    try {
      return(Integer.parseInt(numberString));
    } catch (NumberFormatException e) {
      return(-1);
    }
  }

/**
 * Has the system controller determined that the domain is up?
 * (This means that the run level is 'on' (9)
 *
 * @param domainID the domain number (must be 0, 1, 2 or 3)
 * @param errorMessage a possible error message (if the returned
 *        value is false)
 * @return boolean: true if the system controller has determined the domain
 *         is up, otherwise false (which might be because an error occurred).
 *         The caller should check errorMessage to differentiate
 */
  public boolean domainIsUp(int domainID, StringBuffer errorMessage)
    throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID ").append(
          domainID).append(" out of range").toString());
      return(false);
    }

    // The run level is read from the domain row whose key matches domainID + 2. Null means the row
    // or value was not found, and errorMessage says which.
    String resultString = searchForDomainMibItem(domainID,
        "1.3.6.1.4.1.42.2.70.12.1.1.9", errorMessage);
    Logger.logDebug(new StringBuffer(
        "RESULT of searchForDomainMibItem(domainID ").
        append(domainID).append(", ").
        append("1.3.6.1.4.1.42.2.70.12.1.1.9").append(") is ").
        append(resultString).toString());
    if (resultString == null)
      return(false);

    // test for running level 9 in this string.
    return(resultString.equals(RUNNING_SOLARIS));
  }

  /**
   * The session is static, so finalizing any one instance destroys the session the other instances
   * still hold; their next request sets it up again (session).
   */
  protected void finalize() {
    if (snmpSession != null) {
      snmpSession.destroySession();
      snmpSession = null;
    }
  }

/**
 * get the user-friendly text description of the domain's
 * domain ACL
 *<p>
 * A user can control the set of boards assigned to a domain
 * (this list is called a domain's ACL in documentation).
 * This routine returns that data as a text string
 * (e.g. 'SB2 SB4 SB5 IB1').
 *<p>
 * @param domainID the domain to get the information for
 * @param errorMessage a possible error message, if the information
 *        could not be retrieved for some reason
 * @return String [] - where each token is a board ID
 *          May return a null pointer.  This indicates an error, which could
 *          be because the domain isn't up, or ... whatever.  In any case,
 *          this leaves the caller with only the error message to determine
 *          what went wrong.
 * @see getDomainAclSet()
 */
  public String[] getDomainAcl(int domainID, StringBuffer errorMessage)
    throws SnmpStatusException {

    Logger.logDebug(new StringBuffer("domainID is ").append(domainID).toString());

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID ").append(
          domainID).append(" out of range").toString());
      return(null);
    }

    String resultString = searchForDomainMibItem(domainID,
        "1.3.6.1.4.1.42.2.70.12.1.1.8", errorMessage);
    Logger.logDebug(new StringBuffer(
        "RESULT of searchForDomainMibItem(domainID ").
        append(domainID).append(", ").
        append("1.3.6.1.4.1.42.2.70.12.1.1.8").append(") is ").
        append(resultString).toString());
    if (resultString == null)
      return(null);

    int i = 0;
    String valueResult = resultString.trim();
    Logger.logDebug(new StringBuffer("valueResult is ").
        append(valueResult).toString());
    // tokenize the string

    StringTokenizer st = new StringTokenizer(valueResult, " ");
    // Sized by countTokens, so an empty or blank ACL gives a zero-length array. Null is returned
    // only on error.
    String[] stringArray = new String[st.countTokens()];
    while (st.hasMoreTokens()) {
      stringArray[i++] = st.nextToken();
    }
    return(stringArray);
  }

/**
 * get the domain ACL as a numeric value (bits are bitmap of boards)
 *
 * @param domainID the domain to query
 * @param errorMessage a possible error message, if the information
 *        could not be retrieved for some reason
 * @return int: returns the set as a numeric value (-1 on error)
 *         The caller should check errorMessage to differentiate
 *         an error from a legitimately empty ACL set.
 * @see getDomainAcl()
 */
  public int getDomainAclSet(int domainID, StringBuffer errorMessage)
    throws SnmpStatusException {

    Logger.logDebug(new StringBuffer("domainID is ").append(domainID).toString());

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID ").append(
          domainID).append(" out of range").toString());
      return(-1);
    }

    String resultString = searchForDomainMibItem(domainID,
        "1.3.6.1.4.1.42.2.70.12.1.1.8", errorMessage);
    Logger.logDebug(new StringBuffer(
        "RESULT of searchForDomainMibItem(domainID ").
        append(domainID).append(", ").
        append("1.3.6.1.4.1.42.2.70.12.1.1.8").append(") is ").
        append(resultString).toString());
    if (resultString == null)
      return(-1);

    // convertDomainAclStringToSet clears errorMessage first, so only its own error text survives.
    return(convertDomainAclStringToSet(resultString, errorMessage));
  }

/**
 * Get the MIB item associated with the specified index and OID
 *
 * Note: in an SNMP MIB, one describes its data by describing key values
 *       that uniquely identify each item.  For example, the "snmpDomainName"
 *       uniquely identifies one table entry amongst multiple entries in
 *       the domain table.  In SNMP, a lexicographical table is effectively
 *       kept organized by this key value.  It's the easiest (and best!)
 *       way to locate table entries in the MIB.  Hence, most callers first
 *       search for the key value, for a known MIB item (i.e. with a known OID)
 *       for that key.  Once they locate the index into the MIB table, they then
 *       ask for items specific to that index via this routine.
 *<p>
 * @param keyIndex - the table index (the return value from a search
 *        that matched the key for that table)
 * @param desiredOid - the OID string to search
 * @param errorMessage - if an error is returned, this buffer
 *        describes the error
 * @returns String: the value fetched from the MIB (or null if none)
 */
  public String getSerengetiMibItem(int keyIndex, String desiredOid,
      StringBuffer errorMessage) throws SnmpStatusException {

    Logger.logDebug(new StringBuffer("getSerengetiMibItem(").append(keyIndex).
        append(", ").append(desiredOid).append(")").toString());

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    // Perform the SNMP variable retrieval
    SnmpVarBindList vbl = new SnmpVarBindList(1);     // length of 1
    // The instance OID is desiredOid + "." + keyIndex, so "...12.1.1.8" with index 3 becomes
    // "...12.1.1.8.3".
    SnmpOid sOid = new SnmpOid(new StringBuffer(String.valueOf(desiredOid)).
            append(".").append(keyIndex).toString());
    SnmpVarBind vb = new SnmpVarBind(sOid);
    vbl.addVarBind(vb);

    // getRequest is: snmpGetRequest(agentId, vblist)
    SnmpRequest request = session().snmpGetRequest(null, vbl);

    // Blocks for up to sessionTimeOut milliseconds. False means no answer arrived in time, and
    // nothing is read from the request.
    boolean completed = request.waitForCompletion(sessionTimeOut);
    if (!completed) {
      errorMessage.append(new StringBuffer(
          "SNMP Request timed out after ").append(sessionTimeOut).
          append(" milliseconds").toString());
      return(null);
    }

    Logger.logDebug(new StringBuffer("Request after:\n").
        append(request.toString()).toString());

    // Any non-zero status fails the whole request, and none of the returned bindings are used.
    int errorStatus = request.getErrorStatus();
    if (errorStatus != 0) {
      errorMessage.append(new StringBuffer("SNMP Response error ").
          append(errorStatus).append(" (").
          append(SnmpRequest.snmpErrorToString(errorStatus)).
          append(") for index ").append(request.getErrorIndex()).
          toString());
      return(null);
    }
    SnmpVarBindList result = request.getResponseVarBindList();

    Logger.logDebug(new StringBuffer("Result: ").
        append(result.varBindListToString()).toString());
    // Only one binding was sent, so its answer is at position 0.
    SnmpVarBind vb2 = result.getVarBindAt(0);

    Logger.logDebug(new StringBuffer("VarBind ").append(vb).toString());

    // Only a binding with status 2 and a non-null value counts as a value. Anything else is
    // reported as not found.
    if (vb2.status == 2) {
      if (vb2.value != null) {
        Logger.logDebug(new StringBuffer("value ").append(vb2.getStringValue()).
            toString());
        return(vb2.getStringValue());
      } else {
        errorMessage.append(new StringBuffer("SNMP OID ").append(
            desiredOid).append(".").append(keyIndex).
            append(" not found in MIB").toString());
        return(null);
      }
    } else {
      errorMessage.append(new StringBuffer("SNMP OID ").append(
          desiredOid).append(".").append(keyIndex).
          append(" not found in MIB").toString());
      return(null);
    }
  }

/**
 * Get the integer MIB item associated with the specified index and OID
 *
 * Note: in an SNMP MIB, one describes its data by describing key values
 *       that uniquely identify each item.  For example, the "snmpDomainName"
 *       uniquely identifies one table entry amongst multiple entries in
 *       the domain table.  In SNMP, a lexicographical table is effectively
 *       kept organized by this key value.  It's the easiest (and best!)
 *       way to locate table entries in the MIB.  Hence, most callers first
 *       search for the key value, for a known MIB item (i.e. with a known OID)
 *       for that key.  Once they locate the index into the MIB table, they then
 *       ask for items specific to that index via this routine.
 *<p>
 * @param keyIndex - the table index (the return value from a search
 *        that matched the key for that table)
 * @param desiredOid - the OID string to search
 * @param errorMessage - if an error is returned, this buffer
 *        describes the error
 * @returns int: the value fetched from the MIB (or -1 if an error occurred,
 *          in which case the caller should check errorMessage to determine
 *          whether an error occurred or -1 is actually a valid value)
 * @see getSerengetiMibItem()
 */
  public int getSerengetiMibItemInt(int keyIndex, String desiredOid,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    String result = getSerengetiMibItem(keyIndex, desiredOid, errorMessage);
    // Null means getSerengetiMibItem has already filled errorMessage. Because -1 can also be a
    // real value, callers must check errorMessage.
    if (result == null)
      return(-1);
    else {
      try {
        return(Integer.parseInt(result));
      } catch (NumberFormatException e) {
        errorMessage.append(new StringBuffer("Result value ")
            .append(result).append(" is not an integer").toString());
        return(-1);
      }
    }
  }

/**
 * get the MIB item for this slot index, given the specified
 * OID
 *
 * @param index the slot index (as used in the MIB)
 * @param desiredOid the OID value to get
 * @param errorMessage if there is an error, the error message
 *        is returned here
 * @return String: the MIB item value, or null if
 *                 an error occurred
 */
  protected String getSlotMibItem ( int index, String desiredOid,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    Logger.logDebug(new StringBuffer("DEBUG: SlotIndex value ").
        append(index).toString());
    // Valid slot indices run from MIN_SLOT_INDEX up to but not including MAX_SLOT_INDEX, that is
    // 100..611.
    if (index < MIN_SLOT_INDEX || index >= MAX_SLOT_INDEX) {
      errorMessage.append(new StringBuffer("slotIndex value ").append(
          index).append(" out of range").toString());
      return(null);
    }
    // Slot table OIDs carry ".0" before the slot index, so the full OID becomes e.g.
    // "...2.1.1.5.0.402".
    if (!desiredOid.substring(desiredOid.length() - 2).equals(".0")) {
      errorMessage.append(new StringBuffer("desiredOid ").append(desiredOid).
          append(" must end with \".0\" under slotTable").toString());
      return(null);
    }
    Logger.logDebug(new StringBuffer("DEBUG: getSerengetiMibItem(").
        append(index).append(", ").append(desiredOid).append(")").toString());
    return(getSerengetiMibItem(index, desiredOid, errorMessage));

  }

/**
 * get the slot's current slot name
 *
 * @param index the slot index (as used in the MIB)
 * @param errorMessage if there is an error, the error message
 *        is returned here
 * @return String: the slot name, or null if an error occurred
 */
  public String getSlotName(int index, StringBuffer errorMessage)
  throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (index < MIN_SLOT_INDEX || index >= MAX_SLOT_INDEX) {
      errorMessage.append(new StringBuffer("slotIndex value ").append(
          index).append(" out of range").toString());
      return(null);
    }
    return(getSlotMibItem(index, "1.3.6.1.4.1.42.2.70.2.1.1.10.0",
        errorMessage));
  }

/**
 * for the specified slot, return the slot state
 * @param index the slot index (as used in the MIB)
 * @param errorMessage if there is an error, the error message
 *        is returned here
 * @return int: the slot state (0, 1, etc.) or -1 if an error occurred
 */
  public int getSlotState(int index, StringBuffer errorMessage)
  throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (index < MIN_SLOT_INDEX || index >= MAX_SLOT_INDEX) {
      errorMessage.append(new StringBuffer("slotIndex value ").append(
          index).append(" out of range").toString());
      return(-1);
    }
    String slotStateValue = getSlotMibItem(index,
        "1.3.6.1.4.1.42.2.70.2.1.1.5.0", errorMessage);
    Logger.logDebug(new StringBuffer("slotStateValue is ").
        append(slotStateValue).append(".").toString());
    if (slotStateValue == null) {
      return(-1);
    }
    try {
      return(Integer.parseInt(slotStateValue));
    } catch (NumberFormatException e) {
      errorMessage.append(new StringBuffer("slotState value ").
          append(slotStateValue).append(" is not an integer").toString());
      return(-1);
    }
  }

/**
 * handle any problem with the setup of the SNMP session
 *
 * Logs the error and exits the process.
 *
 * @param request the request to process
 * @param errmsg the specific error to process
 */
  public void processSnmpInternalError(SnmpRequest request, String errmsg) {
    // Logs the error and ends the whole process with exit status 1. Callers never get control
    // back.
    Logger.logErr(new StringBuffer("Internal error: ").append(errmsg).
            append(" for SnmpRequest ").append(request).
            append(" (exiting)").toString());
    System.exit(1);
  }

/**
 * search for the specified 'key' value and set the desiredOid item
 * of the matching table entry to desiredValue
 *
 * @param keyValue a String that we are looking for in the table identified
 *        by keyOid
 * @param keyOid the type of OID for which we're looking for a particular
 *        value (e.g. "snmpSgDomainName")
 * @param desiredOid the oid (e.g. "snmpSgDomainOs") to set for the
 *        matching table entry
 * @param desiredValue the new string value
 * @param maxMibOccurrencesToSearch an upper bound for the search, in
 *        this case, how many items of the type 'keyOid' in a table (e.g.
 *        'MAX_NUMBER_SGDOMAINS' for domain names.  NOTE: we presume this
 *        search will examine the first N items.
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return true if the set succeeded
 */
  public boolean searchAndSetSerengetiMibItem(String keyValue,
      String keyOid, String desiredOid, String desiredValue,
      int maxMibOccurrencesToSearch,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    int i = searchForSerengetiMibItemIndex(keyValue, keyOid,
            maxMibOccurrencesToSearch, errorMessage);
    // The search leaves its own "not found" text, and this appends a second line, so the buffer
    // holds both.
    if (i < 0) {
      errorMessage.append(new StringBuffer("OID ").
          append(keyOid).append(" value ").append(keyValue).
          append(" not found").toString());
      return(false);
    } else {
      // The index found by the search is the table row that gets written.
      return(setSerengetiMibItem(i, desiredOid, desiredValue, errorMessage));
    }
  }

/**
 * search for the specified 'key' value
 *
 * Same as searchAndSetSerengetiMibItem, except the value to set
 * is an integer (so we use setSerengetiMibItemInt).
 *
 * @param keyValue a String that we are looking for in the table identified
 *        by keyOid
 * @param keyOid the type of OID for which we're looking for a particular
 *        value (e.g. "snmpSgDomainName")
 * @param desiredOid the oid (e.g. "snmpSgDomainOs") to set for the
 *        matching table entry
 * @param desiredValue the new integer value
 * @param maxMibOccurrencesToSearch an upper bound for the search, in
 *        this case, how many items of the type 'keyOid' in a table (e.g.
 *        'MAX_NUMBER_SGDOMAINS' for domain names.  NOTE: we presume this
 *        search will examine the first N items.
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return true if the set succeeded
 * @see searchAndSetSerengetiMibItem
 */
  public boolean searchAndSetSerengetiMibItemInt(String keyValue,
      String keyOid, String desiredOid, int desiredValue,
      int maxMibOccurrencesToSearch,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    int i = searchForSerengetiMibItemIndex(keyValue, keyOid,
            maxMibOccurrencesToSearch, errorMessage);
    if (i < 0) {
      errorMessage.append(new StringBuffer("OID ").
          append(keyOid).append(" value ").append(keyValue).
          append(" not found").toString());
      return(false);
    } else {
      // Same row lookup as searchAndSetSerengetiMibItem, but the value is sent as an integer.
      return(setSerengetiMibItemInt(i, desiredOid, desiredValue, errorMessage));
    }
  }

/**
 * search for the desiredOid value when we know the domainID
 * of the domain we're looking for
 *
 * @param domainID the domain we're desiring to know more about
 * @param desiredOid the oid (e.g. the domain ACL OID,
 *        the domain run level OID, etc.)
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return the string value corresponding to desiredOid for domain
 *         'domainID'
 */
  public String searchForDomainMibItem(int domainID, String desiredOid,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    Logger.logDebug(new StringBuffer("desired domainID is ").
      append(domainID).toString());
    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID ").append(
          domainID).append(" out of range").toString());
      return(null);
    }
    // Rows in the domain table are keyed by domainID + 2, so domain 0 is looked up as "2" and
    // domain 3 as "5". setSlotDomain and boardAssignedToDomain use the same offset.
    String domainIDString = Integer.toString(domainID + 2);
    return(searchForSerengetiMibItem(domainIDString,
        "1.3.6.1.4.1.42.2.70.12.1.1.2", desiredOid,
        MAX_NUMBER_SGDOMAINS, errorMessage));
  }

/**
 * search for the desiredOid value when we know the domainID
 * of the domain we're looking for.  Same as searchForDomainMibItem
 * except the desiredObj is expected to be an integer; and hence
 * we return an integer as well.  Note that the error-return value
 * is -1, so the caller will need to check errorMessage first before
 * concluding that domainID was actually down.
 *
 * @see searchForDomainMibItem
 * @param domainID the domain we're desiring to know more about
 * @param desiredOid the oid (e.g. the domain ACL OID,
 *        the domain run level OID, etc.)
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return the integer value corresponding to desiredOid for domain
 *         'domainID', or -1 (need to check errorMessage because -1 might
 *         be a 'real' value')
 */
  public int searchForDomainMibItemInt(int domainID, String desiredOid,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    Logger.logDebug(new StringBuffer("desired domainID is ").
      append(domainID).toString());
    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID ").append(
          domainID).append(" out of range").toString());
      return(-1);
    }
    String domainIDString = Integer.toString(domainID + 2);
    return(searchForSerengetiMibItemInt(domainIDString,
        "1.3.6.1.4.1.42.2.70.12.1.1.2", desiredOid,
        MAX_NUMBER_SGDOMAINS, errorMessage));
  }

/**
 * search for the specified 'key' value
 *
 * This example of this method is searching for a domain's snmpSgDomainOs when
 * we only have its snmpSgDomainName
 *
 * @param keyValue a String that we are looking for in the table identified
 *        by keyOid
 * @param keyOid the type of OID for which we're looking for a particular
 *        value (e.g. "snmpSgDomainName")
 * @param desiredOid the oid (e.g. "snmpSgDomainOs") whose value is returned
 *        for the table entry whose keyOid value matches keyValue
 * @param maxMibOccurrencesToSearch an upper bound for the search, in
 *        this case, how many items of the type 'keyOid' in a table (e.g.
 *        'MAX_NUMBER_SGDOMAINS' for domain names.  NOTE: we presume this
 *        search will examine the first N items.
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return the desiredOid value
 */
  public String searchForSerengetiMibItem(String keyValue, String keyOid,
      String desiredOid, int maxMibOccurrencesToSearch,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    // Perform the SNMP variable retrieval: pairs of key and desired OIDs
    SnmpVarBindList vbl = new SnmpVarBindList(maxMibOccurrencesToSearch * 2);
    // Rows 0..max-1 are all queried in one request of 2 * max bindings. With MAX_NUMBER_SGDOMAINS
    // (4) that is 8 bindings.
    for (int i = 0 ; i < maxMibOccurrencesToSearch; i++) {
      SnmpOid sOid1 = new SnmpOid(new StringBuffer(String.valueOf(keyOid)).
              append(".").append(i).toString());
      SnmpVarBind vb1 = new SnmpVarBind(sOid1);
      vbl.addVarBind(vb1);
      SnmpOid sOid2 = new SnmpOid(new StringBuffer(String.valueOf(desiredOid)).
              append(".").append(i).toString());
      SnmpVarBind vb2 = new SnmpVarBind(sOid2);
      vbl.addVarBind(vb2);
    }

    // getRequest is: snmpGetRequest(agentId, vblist)
    SnmpRequest request = session().snmpGetRequest(null, vbl);

    boolean completed = request.waitForCompletion(sessionTimeOut);
    if (!completed) {
      errorMessage.append(new StringBuffer(
          "SNMP Request timed out after ").append(sessionTimeOut).
          append(" milliseconds").toString());
      return(null);
    }

    Logger.logDebug(new StringBuffer("Request after:\n").
        append(request.toString()).toString());

    int errorStatus = request.getErrorStatus();
    if (errorStatus != 0) {
      errorMessage.append(new StringBuffer("SNMP Response error ").
          append(errorStatus).append(" (").
          append(SnmpRequest.snmpErrorToString(errorStatus)).
          append(") for index ").append(request.getErrorIndex()).
          toString());
      return(null);
    }
    SnmpVarBindList result = request.getResponseVarBindList();

    Logger.logDebug(new StringBuffer("Result:\n").
        append(result.varBindListToString()).toString());
    Logger.logDebug(new StringBuffer("looking for key ").
        append(keyValue).toString());
    
    Enumeration e = result.getVarBindList();
    while (e.hasMoreElements()) {
      SnmpVarBind vb = (SnmpVarBind)e.nextElement();
      // The request was built as key/value pairs for indices 0..max-1, so the response is read two
      // bindings at a time. The first is keyOid at an index and the second is desiredOid at the
      // same index. Adding or dropping a binding in the request loop breaks this pairing.
      SnmpVarBind vb2 = (SnmpVarBind)e.nextElement();

      Logger.logDebug(new StringBuffer("VarBind key ").append(vb).toString());
      Logger.logDebug(new StringBuffer("VarBind value ").append(vb2).toString());

      if (vb.status == 2) {
        if (vb.value != null) {
          Logger.logDebug(new StringBuffer("keyOid value ").
              append(vb.getStringValue()).toString());
          //    If we find a match for keyValue then we're good to go.  Simply return
          //    the desired OID value
          String currentID = vb.getStringValue();
          // The first row whose key matches wins. If that row's desired value is missing or its
          // status is not 2, the loop keeps scanning.
          if (currentID.equals(keyValue)) {
            if (vb2.status == 2) {
              if (vb2.value != null) {
                return(vb2.getStringValue());
              }
            }
          }
        }
      }
    }
    // didn't find it
    errorMessage.append(new StringBuffer("Key ").append(keyValue).
        append(" for ").append(desiredOid).
        append(" not found").toString());
      return(null);
  }

/**
 * search and return the table index for the specified 'key' value
 *
 * This example of this method is searching for a domain's snmpSgDomainOs when
 * we only have its snmpSgDomainName
 *
 * This routine just returns the 'index' (i.e. the table index number for this
 * entry in the table
 *
 * @param keyValue a String that we are looking for in the table identified
 *        by keyOid
 * @param keyOid the type of OID for which we're looking for a particular
 *        value (e.g. "snmpSgDomainName")
 * @param maxMibOccurrencesToSearch an upper bound for the search, in
 *        this case, how many items of the type 'keyOid' in a table (e.g.
 *        'MAX_NUMBER_SGDOMAINS' for domain names.  NOTE: we presume this
 *        search will examine the first N items.
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return the integer index where it was found, or -1 if an error occurred
 */
  protected int searchForSerengetiMibItemIndex(String keyValue,
      String keyOid,  int maxMibOccurrencesToSearch,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    // Perform the SNMP variable retrieval
    SnmpVarBindList vbl = new SnmpVarBindList(maxMibOccurrencesToSearch * 2);
    // One binding per row index 0..max-1. The key's row is read back from the OID suffix rather
    // than from the loop position.
    for (int i = 0 ; i < maxMibOccurrencesToSearch; i++) {
      SnmpOid sOid = new SnmpOid(new StringBuffer(String.valueOf(keyOid)).
              append(".").append(i).toString());
      SnmpVarBind vb = new SnmpVarBind(sOid);
      vbl.addVarBind(vb);
    }

    // getRequest is: snmpGetRequest(agentId, vblist)
    SnmpRequest request = session().snmpGetRequest(null, vbl);

    boolean completed = request.waitForCompletion(sessionTimeOut);
    if (!completed) {
      errorMessage.append(new StringBuffer(
          "SNMP Request timed out after ").append(sessionTimeOut).
          append(" milliseconds").toString());
      return(-1);
    }

    Logger.logDebug(new StringBuffer("Request after:\n").
        append(request.toString()).toString());

    int errorStatus = request.getErrorStatus();
    if (errorStatus != 0) {
      errorMessage.append(new StringBuffer("SNMP Response error ").
          append(errorStatus).append(" (").
          append(SnmpRequest.snmpErrorToString(errorStatus)).
          append(") for index ").append(request.getErrorIndex()).
          toString());
      return(-1);
    }
    SnmpVarBindList result = request.getResponseVarBindList();

    Logger.logDebug(new StringBuffer("Result:\n").
        append(result.varBindListToString()).toString());
    Logger.logDebug(new StringBuffer("looking for string ").
        append(keyValue).toString());
    
    Enumeration e = result.getVarBindList();
    while (e.hasMoreElements()) {
      SnmpVarBind vb = (SnmpVarBind)e.nextElement();

      Logger.logDebug(new StringBuffer("VarBind ").append(vb).toString());

      if (vb.status == 2) {
        if (vb.value != null) {
          Logger.logDebug(new StringBuffer("keyOid value ").
              append(vb.getStringValue()).toString());
          //    If we find a match for keyValue then we're good to go.  Simply return
          //    the table index taken from the OID suffix
          String currentID = vb.getStringValue();
          // Keys are compared as exact strings, so the key value must match the agent's text
          // exactly.
          if (currentID.equals(keyValue)) {
            // The row index is recovered from the last component of the response OID, so it is
            // limited to what convertOIDSuffixToInteger can parse (0..999).
            return(convertOIDSuffixToInteger(vb.oid.toString()));
          }
        }
      }
    }
    // didn't find it
    errorMessage.append(new StringBuffer("Key ").append(keyValue).
        append(" for ").append(keyOid).
        append(" not found").toString());
      return(-1);
  }

/**
 * search for the specified 'key' value
 *
 * This example of this method is searching for a domain's snmpSgDomainOs
 * when we only have its snmpSgDomainName.  This routine is identical
 * to searchForSerengetiMibItem, except that it is intended to be used
 * when the value to return is an integer
 *
 * @param keyValue a String that we are looking for in the table identified
 *        by keyOid
 * @param keyOid the type of OID for which we're looking for a particular
 *        value (e.g. "snmpSgDomainName")
 * @param desiredOid the oid (e.g. "snmpSgDomainOs") whose value is returned
 *        for the table entry whose keyOid value matches keyValue
 * @param maxMibOccurrencesToSearch an upper bound for the search, in
 *        this case, how many items of the type 'keyOid' in a table (e.g.
 *        'MAX_NUMBER_SGDOMAINS' for domain names.  NOTE: we presume this
 *        search will examine the first N items.
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return the desiredOid integer value
 * @see searchForSerengetiMibItem()
 */
  public int searchForSerengetiMibItemInt(String keyValue, String keyOid,
      String desiredOid, int maxMibOccurrencesToSearch,
      StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    String result = searchForSerengetiMibItem(keyValue, keyOid,
        desiredOid, maxMibOccurrencesToSearch, errorMessage);
    // Null means the search has already filled errorMessage. A -1 return needs that check to tell
    // it from a real -1.
    if (result == null)
      return(-1);
    else {
      try {
        return(Integer.parseInt(result));
      } catch (NumberFormatException e) {
        errorMessage.append(new StringBuffer("Result value ")
            .append(result).append(" is not an integer").toString());
        return(-1);
      }
    }
  }

/**
 * search for the desiredOid value when we know the slot of
 * interest
 *
 * @param slotId the slot name we're desiring to know more about
 * @param desiredOid the slot table oid (must end with ".0")
 * @param errorMessage a caller-supplied error message (if there
 *        was a problem with the routine
 * @return the string value corresponding to desiredOid for slot
 *         'slotId'
 */
  public String searchForSlotMibItem(String slotId, String desiredOid,
      StringBuffer errorMessage) throws SnmpStatusException {

    // The request is built from the ten slots listed below, not from this count.
    final int MAX_SLOT_TABLE_ITEMS =  MAX_NUMBER_SGSLOTS;

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    // An empty slotId is rejected before any request is made.
    if (slotId == null || slotId.length() == 0) {
      errorMessage.append(new StringBuffer("slotId ").append(slotId).
          append(" is null or empty").toString());
      return(null);
    }

    // Same ".0" rule as getSlotMibItem, because the slot index is appended after it below.
    if (!desiredOid.substring(desiredOid.length() - 2).equals(".0")) {
      errorMessage.append(new StringBuffer("desiredOid ").append(desiredOid).
          append(" must end with \".0\" under slotTable").toString());
      return(null);
    }

    // Perform the SNMP variable retrieval
    SnmpVarBindList vbl = new SnmpVarBindList(MAX_SLOT_TABLE_ITEMS);

    // These are the indices slotIdToSlotIndex gives for the boards in boardIDToBitmap: SB0..SB5
    // map to 400..405, and IB6..IB9 map to 506..509. The two must stay in step.
    ArrayList slotList = new ArrayList(20);
    slotList.add(new Integer(400));
    slotList.add(new Integer(401));
    slotList.add(new Integer(402));
    slotList.add(new Integer(403));
    slotList.add(new Integer(404));
    slotList.add(new Integer(405));
    slotList.add(new Integer(506));
    slotList.add(new Integer(507));
    slotList.add(new Integer(508));
    slotList.add(new Integer(509));
    Iterator s = slotList.iterator();
    int maxMibOccurrencesToSearch = 0;
    // Each slot adds two bindings, so the ten slots make a request of 20 bindings.
    while (s.hasNext()) {
      // pair each slot's name OID with the desired OID for the same slot
      maxMibOccurrencesToSearch++;
      int n = ((Integer) s.next()).intValue();
      SnmpOid sOid1 = new SnmpOid(new StringBuffer(
          "1.3.6.1.4.1.42.2.70.2.1.1.10.0.").append(n).toString());
      SnmpVarBind vb1 = new SnmpVarBind(sOid1);
      vbl.addVarBind(vb1);
      SnmpOid sOid2 = new SnmpOid(new StringBuffer(String.valueOf(desiredOid)).
              append(".").append(n).toString());
      SnmpVarBind vb2 = new SnmpVarBind(sOid2);
      vbl.addVarBind(vb2);
    }

    // getRequest is: snmpGetRequest(agentId, vblist)
    SnmpRequest request = session().snmpGetRequest(null, vbl);

    boolean completed = request.waitForCompletion(sessionTimeOut);
    if (!completed) {
      errorMessage.append(new StringBuffer(
          "SNMP Request timed out after ").append(sessionTimeOut).
          append(" milliseconds").toString());
      return(null);
    }

    Logger.logDebug(new StringBuffer("Request after:\n").
        append(request.toString()).toString());

    int errorStatus = request.getErrorStatus();
    if (errorStatus != 0) {
      errorMessage.append(new StringBuffer("SNMP Response error ").
          append(errorStatus).append(" (").
          append(SnmpRequest.snmpErrorToString(errorStatus)).
          append(") for index ").append(request.getErrorIndex()).
          toString());
      return(null);
    }
    SnmpVarBindList result = request.getResponseVarBindList();

    Logger.logDebug(new StringBuffer("Result:\n").
        append(result.varBindListToString()).toString());
    Logger.logDebug(new StringBuffer("looking for string ").
        append(slotId).toString());
    
    Enumeration e = result.getVarBindList();
    while (e.hasMoreElements()) {
      SnmpVarBind vb = (SnmpVarBind)e.nextElement();
      Logger.logDebug(new StringBuffer("VarBind ").append(vb).toString());

      if (vb.status == 2) {
        if (vb.value != null) {
          Logger.logDebug(new StringBuffer("slotName.0 value ").
              append(vb.getStringValue()).toString());
          String currentID = vb.getStringValue();
          // If we find a match for "slotid" then we're good to go.
          //  Simply return the next value, which is the corresponding
          //  desired OID value
          if (currentID != null && currentID.equals(slotId)) {
            // Then the next item is the desired one
            vb = (SnmpVarBind)e.nextElement();
            if (vb.status == 2) {
              if (vb.value != null) {
                return(vb.getStringValue());
              }
            }
          }
        }
      }
    }
    // didn't find it
    errorMessage.append(new StringBuffer("Slot ").append(slotId).
        append(" for ").append(desiredOid).
        append(" not found").toString());
    return(null);
  }

/**
 * set the value of a specific MIB item, identified by its index
 * value (obtained via an indexed search), and an OID and string value
 *<p>
 * @param keyIndex - the table index (the return value from a search
 *        that matched the key for that table)
 * @param desiredOid - the OID string to search
 * @param desiredValue - the new string value of the MIB item
 * @param errorMessage - if an error is returned, this buffer
 *        describes the error
 * @return the resulting boolean (true if OK) from the setRequest
 * @see setSerengetiMibItemInt
 */
  public boolean setSerengetiMibItem(int keyIndex, String desiredOid,
      String desiredValue, StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    SnmpVarBindList vbl = new SnmpVarBindList(1);     // length of 1
    SnmpOid sOid = new SnmpOid(new StringBuffer(String.valueOf(desiredOid)).
            append(".").append(keyIndex).toString());
    SnmpVarBind vb = new SnmpVarBind(sOid);
    // The value is sent as an SNMP string. Integer columns go through setSerengetiMibItemInt.
    vb.setSnmpStringValue(desiredValue);
    vbl.addVarBind(vb);

    // setRequest is: snmpSetRequest(agentId, vblist)
    SnmpRequest request = session().snmpSetRequest(null, vbl);

    boolean completed = request.waitForCompletion(
            sessionTimeOut);
    if (!completed) {
      errorMessage.append(new StringBuffer(
          "SNMP Request timed out after ").append(sessionTimeOut).
          append(" milliseconds").toString());
      return(false);
    }

    Logger.logDebug(new StringBuffer("Request after:\n").
        append(request.toString()).toString());

    int errorStatus = request.getErrorStatus();
    if (errorStatus != 0) {
      errorMessage.append(new StringBuffer("SNMP Response error ").
          append(errorStatus).append(" (").
          append(SnmpRequest.snmpErrorToString(errorStatus)).
          append(") for index ").append(request.getErrorIndex()).
          toString());
      return(false);
    }
    return(true);
  }

/**
 * set the value of a specific MIB item, identified by its index
 * value (obtained via an indexed search), and an OID and integer
 * value
 * @param keyIndex - the table index (the return value from a search
 *        that matched the key for that table)
 * @param desiredOid - the OID string to search
 * @param desiredValue - the new integer value of the MIB item
 * @param errorMessage - if an error is returned, this buffer
 *        describes the error
 * @returns the resulting boolean (true if OK) from the setRequest
 * @see setSerengetiMibItem
 */
  public boolean setSerengetiMibItemInt(int keyIndex, String desiredOid,
      int desiredValue, StringBuffer errorMessage) throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    SnmpVarBindList vbl = new SnmpVarBindList(1);     // length of 1
    SnmpOid sOid = new SnmpOid(new StringBuffer(String.valueOf(desiredOid)).
            append(".").append(keyIndex).toString());
    SnmpVarBind vb = new SnmpVarBind(sOid);
    // The value is sent as an SNMP integer. String columns go through setSerengetiMibItem.
    vb.setSnmpIntValue(desiredValue);
    vbl.addVarBind(vb);

    // setRequest is: snmpSetRequest(agentId, vblist)
    SnmpRequest request = session().snmpSetRequest(null, vbl);

    boolean completed = request.waitForCompletion(
            sessionTimeOut);
    if (!completed) {
      errorMessage.append(new StringBuffer(
          "SNMP Request timed out after ").append(sessionTimeOut).
          append(" milliseconds").toString());
      return(false);
    }

    Logger.logDebug(new StringBuffer("Request after:\n").
        append(request.toString()).toString());

    int errorStatus = request.getErrorStatus();
    if (errorStatus != 0) {
      errorMessage.append(new StringBuffer("SNMP Response error ").
          append(errorStatus).append(" (").
          append(SnmpRequest.snmpErrorToString(errorStatus)).
          append(") for index ").append(request.getErrorIndex()).
          toString());
      return(false);
    }
    return(true);
  }

/**
 * set this slot as a member of this desired domain
 * @param desiredSlotID, the slotID (e.g. 'SB1')
 * @param domainID, the domainID desired (0, 1, 2, 3)
 * @param errorMessage, the error message
 * @return boolean status: success if true
 */
  public boolean setSlotDomain(String desiredSlotID, int domainID,
      StringBuffer errorMessage)  throws SnmpStatusException {

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (domainID < 0 || domainID >= 4) {
      errorMessage.append(new StringBuffer("domainID value ").append(
          domainID).append(" out of range").toString());
      return(false);
    }

      // for this slot, set the domain to the desired value
    int slotIndex = slotIdToSlotIndex(desiredSlotID);
    // A -1 from slotIdToSlotIndex means the ID did not parse, so nothing is written.
    if (slotIndex < 0) {
      errorMessage.append(new StringBuffer("desiredSlotID ")
          .append(desiredSlotID).append(" invalid").toString());
      return(false);
    }
      // Stored as domainID + 2 to match the domain table keys, so domain 2 is written as 4.
      return(setSerengetiMibItemInt(slotIndex,
              "1.3.6.1.4.1.42.2.70.2.1.1.8.0", domainID + 2,
              errorMessage));
  }

/**
 * set the power status of the specified slot
 * @param errorMessage, the error message
 * @return boolean status: success if true
 */
  public boolean setSlotPowerStatus(String desiredSlotID,
      int desiredSlotPowerStatus, StringBuffer errorMessage)
    throws SnmpStatusException {

    // Power status values 0 to 4 inclusive are accepted.
    final int MAX_SLOT_POWER_STATUS = 4;

    if (errorMessage == null)
      errorMessage = new StringBuffer();
    errorMessage.setLength(0);

    if (desiredSlotPowerStatus < 0 || desiredSlotPowerStatus >
        MAX_SLOT_POWER_STATUS) {
      errorMessage.append(new StringBuffer("slotPowerStatus value ").append(
          desiredSlotPowerStatus).append(" out of range").toString());
      return(false);
    }

    // for this slot, set the power status to the desired value
    int slotIndex = slotIdToSlotIndex(desiredSlotID);
    // slotIdToSlotIndex returns -1 for an unknown prefix, a non-numeric tail or an instance over
    // 9.
    if (slotIndex < 0) {
      errorMessage.append(new StringBuffer("desiredSlotID ")
          .append(desiredSlotID).append(" invalid").toString());
      return(false);
    }
    // The status is written to the slot's "...7.0" column at that slot index.
    return(setSerengetiMibItemInt(slotIndex,
            "1.3.6.1.4.1.42.2.70.2.1.1.7.0",
            desiredSlotPowerStatus, errorMessage));
  }

/**
 * Set up the SNMP session
 *
 * This will set up the SnmpSession.
 *
 * @param snmpServer the snmp server name (the name of the system controller)
 * @param timeOut long: the session time out value
 * @exception SnmpStatusException, UnknownHostException, CIMException 
 */
  protected void setupSnmpSession(String snmpServer, long timeOut)
    throws UnknownHostException, SnmpStatusException, CIMException {

    // An empty host name fails here, before the config file's communities are read.
    if (snmpServer == null || snmpServer.length() == 0)
      throw new UnknownHostException("no System Controller hostname");

    // 161 is the standard SNMP agent port.
    SnmpPeer agent = new SnmpPeer(snmpServer, SNMP_AGENT_PORT);
    // SnmpParameters takes the read community first and the write community second, so gets use
    // the public community and sets use the private one.
    SnmpParameters params = new 
            SnmpParameters(configFile.getPlatformPublicCommunity(),
            configFile.getPlatformPrivateCommunity());
    agent.setSnmpParam(params);

    // Create the session
    snmpSession = new SnmpSession(new StringBuffer(snmpServer).
            append(" WDR Session").toString());
    snmpSession.setDefaultPeer(agent);

    // The timeout is kept per instance, while the session it is used with is shared.
    sessionTimeOut = timeOut;
  }

/**
 * The shared session, set up again for this instance's host and time out where it was
 * destroyed. A failure to set it up is passed on as an SnmpStatusException.
 */
  protected SnmpSession session() throws SnmpStatusException {
    if (snmpSession == null) {
      try {
        setupSnmpSession(scHostName, sessionTimeOut);
      } catch (UnknownHostException e) {
        throw new SnmpStatusException(e.toString());
      } catch (CIMException e) {
        throw new SnmpStatusException(e.toString());
      }
    }
    return(snmpSession);
  }

/**
 * get the slot index for the specified slot ID
 *
 * @param slotId the slot id (e.g. "SB2")
 * @return integer: the slotIndex for that slot (or -1 if invalid)
 */
  protected int slotIdToSlotIndex(String slotId) {

    int boardTypeBase = Integer.MIN_VALUE;
    int boardInstance = Integer.MIN_VALUE;

    // A null slotId or one shorter than two characters does not reach the prefix checks.
    String slotIdPrefix = slotId.substring(0, 2);
    if (slotIdPrefix.equals("SB"))
      boardTypeBase = 400;
    else if (slotIdPrefix.equals("IB"))
      boardTypeBase = 500;
    else if (slotIdPrefix.equals("SC"))
      boardTypeBase = 100;
    else if (slotIdPrefix.equals("FT"))
      boardTypeBase = 200;
    else if (slotIdPrefix.equals("PS"))
      boardTypeBase = 300;
    else if (slotIdPrefix.equals("RP"))
      boardTypeBase = 610;
    else
      return(-1);  // invalid slot ID!
    try {
      // parseInt accepts leading zeros, so "SB02" also maps to 402.
      boardInstance = Integer.parseInt(slotId.substring(2));
    } catch (NumberFormatException e) {
      return(-1);  // invalid slot ID!
    }
    if (boardInstance < 0 || boardInstance > 9)
      return(-1);  // invalid slot ID!
    // Result is the type base plus the instance number. "SB2" gives 402, "IB7" gives 507 and "SC0"
    // gives 100. An unknown prefix, a non-numeric tail or an instance outside 0..9 gives -1.
    return(boardTypeBase + boardInstance);
  }

  public String toString() {
    // Includes the shared session, so every instance prints the same snmpSession value.
    return(new String(
        new StringBuffer("\n").append(getClass().getName()).append(":\n").
        append("-----------------------------\n").
        append("scHostName:               ").append(scHostName).append("\n").
        append("communicating:            ").append(communicating).append("\n").
        append("sessionTimeOut: (ms)      ").append(sessionTimeOut).append("\n").
        append("snmpSession:              ").append(snmpSession).append("\n").
        append("configFile:               ").append(configFile).toString()));
  }

  public SGSNMP() throws UnknownHostException, SnmpStatusException,
      CIMException {
      configFile = new ConfigFile();

      scHostName = configFile.getScHostName();
      // A session is created only when none exists. If one already exists, this instance keeps
      // DEFAULT_WAIT_TIME and talks to the host that session was built for.
      if (snmpSession == null) {
        setupSnmpSession(scHostName, DEFAULT_WAIT_TIME);
      }
  }

  public SGSNMP(long timeOut) throws UnknownHostException,
      SnmpStatusException, CIMException {

    configFile = new ConfigFile();

    scHostName = configFile.getScHostName();
    // If a session already exists, timeOut is not stored, and sessionTimeOut stays at
    // DEFAULT_WAIT_TIME.
    if (snmpSession == null) {
      setupSnmpSession(scHostName, timeOut);
    }
  }

  public SGSNMP(String scHostName) throws UnknownHostException, SnmpStatusException,
    CIMException {
    // The host name is checked before the config file is read, so a bad argument fails without
    // touching configuration.
    if (scHostName == null || scHostName.length() == 0)
      throw new UnknownHostException("scHostName in constructor is null or " +
          "empty");
    else {
      configFile = new ConfigFile();

      this.scHostName = scHostName;
      if (snmpSession == null) {
        setupSnmpSession(scHostName, DEFAULT_WAIT_TIME);
      }
    }
  }

  public SGSNMP(String scHostName, long timeOut) throws UnknownHostException,
      SnmpStatusException, CIMException {
    if (scHostName == null || scHostName.length() == 0)
      throw new UnknownHostException("scHostName in constructor is null or " +
          "empty");
    else {
      configFile = new ConfigFile();

      this.scHostName = scHostName;
      // When a session already exists, scHostName and timeOut are recorded or ignored but the
      // existing session's peer is used.
      if (snmpSession == null) {
        setupSnmpSession(scHostName, timeOut);
      }
    }
  }

}
