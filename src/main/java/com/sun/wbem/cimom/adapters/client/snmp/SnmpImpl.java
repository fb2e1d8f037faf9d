package com.sun.wbem.cimom.adapters.client.snmp;

import com.sun.wbem.cimom.CIMOMLogService;
import com.sun.wbem.cimom.CIMOMServer;
import com.sun.wbem.cimom.ServerSecurity;
import com.sun.wbem.cimom.ServiceRegistry;
import com.sun.wbem.cimom.adapter.client.ClientProtocolAdapterIF;
import com.sun.wbem.utility.log.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.snmp.SnmpMessage;
import javax.management.snmp.SnmpNull;
import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpPduRequest;
import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpTooBigException;
import javax.management.snmp.SnmpVarBind;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.Debug;

/**
 * SnmpImpl implements the interface to the Snmp Adapter. 
 * Requests to the Snmp adapter are passed in via snmpRequest and mgmtRequest.  
 */

public class SnmpImpl implements ClientProtocolAdapterIF {

    private static final byte CTXTCONSFLAG = (byte)0xa0;
    private static final byte TAG_SEQ = 0x30;
    private static final byte SECURITY_TAG_USER = 0x10;
    private static final byte MGMT_REQ_REREAD_CACHE = 1;
    private static final byte SEQ_TAG_LONG2_CNT_FIELD = (byte)0x82;
    private static final int SEQ_TAG_LONG2_MINUS_SHORT = 2;
    private static final int SEQ_TAG_LONG2_MINUS_LONG1 = 1;

    private static final int REQUEST_TYPE_FIELD_LEN = 2;
    private static final int HEADER_ERR_STAT_OFFSET_FROM_VARBINDLIST_CNT = -5;
    private static final int HEADER_ERR_INDEX_OFFSET_FROM_VARBINDLIST_CNT = -2;
    private static final int HEADER_CNT_FIELD_INDEX_VARBINDLIST = 2;
    private static final int MAX_PDU_BYTE_LEN = 1500;
    private static final int MILLISECS_IN_HOUR = 1000 * 60 * 60;
    private static final int MILLISECS_IN_MINUTE = 1000 * 60;

    private boolean debugOn = false;
    private CIMOMServer cimomhandle = null;
    private SnmpCache mapCache = null;

    private static final String ROOT_NAMESPACE = "root/cimv2";
    private static final String HARDCODED_USERNAME = "root";

    private static final String MAP_DIRECTORY = "/var/sadm/wbem/snmp/map/";
    private static final String MAP_TABLE_SUFFIX = ".map";
    private static final String SNMP_MAP_TABLE_VERSION = "1.0";
    private static final String MAP_TABLE_VERSION_LABEL = "Version";

    private static final String LOG_RESOURCE = 
        "com.sun.wbem.utility.log.SnmpAdapterLogMessages";
    private static final String ADAPTERNAME = "SNMP Adapter";

    /**
     *  Constructor
     */
    public SnmpImpl() {
    }

    /**
     * Initializes the adapter.
     * 
     * @param engine the CIMOM server
     * @param alias a CIMOM handle (not used)
     */
    public void initialize(CIMOMServer engine, CIMOMHandle alias) {
	// Initialize the snmp adapter.
	cimomhandle = engine;
        Debug.trace1("Starting SNMP Adapter Impl...");

        // Check if debugging is on
        String debugString = System.getProperty("wbem.debug.level");
        if (debugString != null && debugString.length() > 0) {
            debugOn = true;
        }

	mapCache = new SnmpCache(this, debugOn);
    }

    /**
     * Starts the SNMP service; errors are only traced.
     */
    public int startService(CIMInstance service) {
	try {
	    new SnmpService(false, this).start();
	}
	catch (Exception e) {
	    Debug.trace1("Snmp service error", e);
	}
        return 0;
    }

    /**
     * Stopping the service is not supported; always returns -1.
     */
    public int stopService() {
        return -1;
    }

    // Validates the security bytes: a single user entry naming the
    //  hardcoded user is expected.  A failed check is logged and
    //  rethrown; unexpected errors while decoding throw an exception.
    // 
    private void checkSecurity(byte[] securityBytes) throws CIMException {
	boolean foundUser = false;
	int rover = 0;
	try {
	    if (securityBytes == null || securityBytes.length < 2) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    for (; rover < securityBytes.length;) {
		byte secType = securityBytes[rover++];
		int lenUser = securityBytes[rover++] & 0x7F;
		StringBuffer uName =  new StringBuffer(lenUser);
		if ((lenUser) != (securityBytes.length - 2)) {
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
		}
		for (int j = 0;  j < lenUser; j++) {
		    uName.append( (char) securityBytes[rover++] );
		}
		String userName = uName.toString();

		// Only the hardcoded user is accepted
		if (secType == SECURITY_TAG_USER && userName.equals(HARDCODED_USERNAME)) { 
		    foundUser = true;
		    continue;
		}
		else {
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
		}
	    }

	    if (!foundUser) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	}

	catch (CIMException ecim) {
	    logError("SNMPA_100", "SNMPA_201", new String[0]);
	    throw ecim;
	} catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"checkSecurity"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
    }

    /**
     * Implements the snmpRequest() method of ClientProtocolAdapterIF.
     * snmpRequest() is called by the CIM Subagent when an SNMP request is
     *		received.  snmpRequest() performs the following steps:
     *
     *   1) formatInputTags() is called to insert the missing
     *		tag length values and to append them if necessary
     *   2) decodePduRequest() is called to decode the request pdu
     *   3) Depending on request type, one of the following routines is
     *		called to handle the request:
     *      snmpGetPdu() if (pdu.type == GET_REQUEST_TYPE)
     *   4) encodePduResponse() is called to encode the response in preparation
     *		for return to the adapter service
     *   5) If any of the above calls fails, an error response is built
     *		from the decoded request if possible; otherwise the
     *		snmpLastDitchError() routine returns a fixed response
     *		packet that indicates a general error condition occurred.
     */
    public byte[] snmpRequest(byte[] securityBytes, byte[] requestBytes) {
	byte[] responseBytes = null;  
	SnmpPduRequest request = null;
	SnmpPduRequest response = null;

	try {
	    byte[] formattedBytes;
            try {
		formattedBytes = formatInputTags(requestBytes);
	    }
	    catch (CIMException ecim) {
		throw ecim;
	    }
	    catch (Exception e) {
		logException("SNMPA_100", "SNMPA_200",
		    new String[] {"formatInputTags"}, e);
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	    request = decodePduRequest(formattedBytes);

	    checkSecurity(securityBytes);

	    switch (request.type) {
		case 160: 
		    response = snmpGetPdu(request);
		    break;

		default:
		    response = snmpErrorResponse(request, 130);
	    } // end switch
	    tracePdu(response);
	    responseBytes = encodePduResponse(response);
	    traceHexBytes("response bytes", responseBytes);


	}
	catch (CIMException ecim) {
	}
	catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"snmpRequest"}, e);
	}
	finally {
	    if (request != null && response == null) {
		try {
		    responseBytes = encodePduResponse(
			snmpErrorResponse(request, 130));
		}
		catch (Exception esaved) {
		}
	    }
	    if (responseBytes == null) {
		responseBytes = snmpLastDitchError(requestBytes);
	    }
	}
	return responseBytes;
    } // end snmpRequest()

    /**
     * Implements the mgmtRequest() method of ClientProtocolAdapterIF.
     */
    public void mgmtRequest(byte[] securityBytes, byte[] requestBytes) {
	try {
	    checkSecurity(securityBytes);
	    if (requestBytes == null || requestBytes.length == 0) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    switch (requestBytes[0]) {
		case MGMT_REQ_REREAD_CACHE:
		    mapCache.write();
		    break;

		default:
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	}
	catch (CIMException ecim) {
		logError("SNMPA_102", "SNMPA_202", new String[0]);
	} catch (Exception e) {
	    logException("SNMPA_102", "SNMPA_200",
		new String[] {"mgmtRequest"}, e);
	}
    } // end mgmtRequest()

    /**
     * Takes the input buffer and converts it into the format expected
     * for the library.
     */
    private byte[] formatInputTags(byte[] inBytes) throws Exception, CIMException {

	// Track the need to insert length bytes so that every
	//  constructed tag uses the 0x82 two byte length form.
	//
	ArrayList tag_index_list = new ArrayList();
	int tag_offset_adj = 0;
	ArrayList offset_adj_list = new ArrayList();

	// Track the required changes to each of the length bytes
	//  (some tags already have length properly in place)
	//

	int inBytesIndex = 0;
	if ( inBytes == null || inBytes.length == 0 ) {
	    logError("SNMPA_100", "SNMPA_210", new String[0]);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}

	while ( inBytesIndex < inBytes.length ) {
	    byte lastTag = inBytes[inBytesIndex];
	    if (lastTag == TAG_SEQ ||
		(lastTag &  ~0x5f) == CTXTCONSFLAG) {
		tag_index_list.add( new Integer(inBytesIndex++) );
		if (inBytes[inBytesIndex] < 0) {
		    byte len = (byte)(inBytes[inBytesIndex] &  0x7F);
		    if (len == 0x01) {
			offset_adj_list.add(new Integer(SEQ_TAG_LONG2_MINUS_LONG1));
			tag_offset_adj += SEQ_TAG_LONG2_MINUS_LONG1;
		    }
		    else {
			offset_adj_list.add(new Integer(0));
		    }
		    inBytesIndex = inBytesIndex + len;
		}
		else {
		    offset_adj_list.add(new Integer(SEQ_TAG_LONG2_MINUS_SHORT));
		    tag_offset_adj += SEQ_TAG_LONG2_MINUS_SHORT;
		}
		inBytesIndex++;
	    }
	    else {
		inBytesIndex++;
		int len = inBytes[inBytesIndex++];
		if (len < 0) {
		    // Long form: the low bits give the number of length bytes
		    int numLenBytes = len & 0x7F;
		    len = 0;
		    for (int k = 0; k < numLenBytes; k++) {
			len = (len << 8) | (inBytes[inBytesIndex++] & 0xFF);
		    }
		    if (len < 0) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
		    }
		}
		inBytesIndex = inBytesIndex + len;
	    }
	} // end while inBytesIndex < inBytes.length

	byte[] outBytes = new byte[inBytes.length + tag_offset_adj];
	int outBytesIndex = 0;
	inBytesIndex = 0;

	int tag_index_ctr = 0;
	while ( inBytesIndex < inBytes.length ) {
	    byte lastTag = inBytes[inBytesIndex];
	    outBytes[outBytesIndex++] = inBytes[inBytesIndex++];
	    int tag_offset_adj_total = 0;
	    for (int k = tag_index_ctr + 1; 
		tag_index_ctr < 3 && 
		k <  offset_adj_list.size(); k++) {
		// two byte count field goes back every
		//  thing through the third TAG_SEQ count field
		tag_offset_adj_total += 
		    ((Integer)offset_adj_list.get(k)).intValue();
	    }

	    int whichTypeAdj = ((Integer)offset_adj_list.get(tag_index_ctr++)).intValue();
	    byte[] newLenBytes = null;
	    if (whichTypeAdj == 0) {
		newLenBytes = writeCountBytes(
		    inBytes[inBytesIndex+1], inBytes[inBytesIndex+2],
		    tag_offset_adj_total);
	    }
	    else if (whichTypeAdj == 1) {
		newLenBytes = writeCountBytes((byte)0x00, 
		    inBytes[inBytesIndex+1], tag_offset_adj_total);
	    }
	    else {
		newLenBytes = writeCountBytes((byte)0x00, 
		    inBytes[inBytesIndex], tag_offset_adj_total);
	    }

	    inBytesIndex = inBytesIndex + 3 - whichTypeAdj;
	    for (int j = 0; j < newLenBytes.length; j++) {
		outBytes[outBytesIndex++] = newLenBytes[j];
	    }

	    int nextIndex = 0; 
	    if ( tag_index_ctr < tag_index_list.size() ) {
		nextIndex = ((Integer)tag_index_list.get(tag_index_ctr)).intValue();
	    }
	    else nextIndex = inBytes.length;
	    while (inBytesIndex < nextIndex) {
		outBytes[outBytesIndex++] = inBytes[inBytesIndex++];
	    }
	    inBytesIndex = nextIndex;
	}

	return outBytes;
    }

    private byte[] writeCountBytes(byte lengthByte1, byte lengthByte2, int tagOffsetAdj) throws CIMException {

	byte[] newLenBytes = null;
	// Negative length bytes are read as unsigned values
	int newTagLen = 0;
	try {
	    if (lengthByte1 < 0) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	    newTagLen = (lengthByte1 << 8);
	    if (lengthByte2 < 0) {
		newTagLen = newTagLen + (lengthByte2 & 0x7F) + 127 + 1;
	    }
	    else newTagLen = newTagLen + lengthByte2;

	    // Adjust the length of the entry
	    newTagLen = newTagLen + tagOffsetAdj;

	    // Write the count as 0x82 lengthByte1 lengthByte2
	    lengthByte2 = (byte)(newTagLen & 0x000000FF);
        lengthByte1 = (byte)(newTagLen >> 8);
	    newLenBytes = new byte[3];
        newLenBytes[0] = SEQ_TAG_LONG2_CNT_FIELD;
	    newLenBytes[1] = lengthByte1;
	    newLenBytes[2] = lengthByte2;

	} // end try

	catch (CIMException ecim) {
	    logError ("SNMPA_100", "SNMPA_205", new String[] {byteToHex(lengthByte1),
		byteToHex(lengthByte2)});
	    throw ecim;
	}

	catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"writeCount"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}

	return newLenBytes;
    }

    /**
     * Processes an SNMP Get request.  A new response pdu is constructed
     * for the request pdu.  Varbind requests are attempted.  Once an
     * error index is set on the response, no further varbinds are
     * processed.
     */
    private SnmpPduRequest snmpGetPdu(SnmpPduRequest request) {
	SnmpPduRequest response = null;
	if (request == null || request.varBindList == null ) {
	    return response;
	}
	SnmpVarBind[] varbind_array = new SnmpVarBind[request.varBindList.length];
	response = new SnmpPduRequest();
	response.requestId = request.requestId;
	response.community = request.community;
	response.version = request.version;
	response.type = 162;
	try {
	    for (int i = 0; i < request.varBindList.length; i++) {
		SnmpVarBind one = request.varBindList[i];
		SnmpOid var = one.oid;
		SnmpVarBind newVarBind = getVarBindRsp(response, one, i + 1,
		    (SnmpMapEntry)mapCache.read(var.toString()) );
		varbind_array[i] = newVarBind;
		if (response.errorIndex > 0) {
		    break;
		}
	    }
	    response.varBindList = varbind_array;
	} catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"snmpGetPdu"}, e);
	}
	return response;
    }

    /**
     * Access the CIMOM server to handle the retrieval of a CIMValue.
     * Instances of the mapped class are enumerated for the mapped
     * property only, and the value is taken from the first instance.
     */
    private CIMValue
    getCIMValue(SnmpMapEntry entry) throws Exception, CIMException {

	Enumeration target = null;
	String[] properties = new String[1];
	try {
	    CIMObjectPath classname = new CIMObjectPath(entry.className, ROOT_NAMESPACE);
	    properties[0] = entry.propertyName;
	    ServerSecurity security = new ServerSecurity(HARDCODED_USERNAME, 
		"", "snmpadapter", new byte[4]);
	    target = cimomhandle.enumerateInstances("1", new CIMNameSpace("",""), 
		classname, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE,
		Boolean.FALSE, properties, security).elements();

	    if (target == null ) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
	    } if (!target.hasMoreElements()) {
		// The set has no elements, matching CIMProperty not found
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
	    }
	    CIMInstance ci = (CIMInstance) target.nextElement ();
	    if (ci == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
	    } 
	    CIMProperty cp = ci.getProperty(entry.propertyName);
	    if (cp == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	    return cp.getValue();

	} catch (CIMException ecim) {
	    Debug.trace2 (ecim.getMessage());
	    throw ecim;
	}
	catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"getCIMValue"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
    } // end getCIMValue()

    /**
     * If any exception is thrown for a particular varbind, a new SnmpVarBind
     * is created equal to the existing Varbind's oid and a null value.  For
     * SNMP V1 the response pdu's errorStatus and errorIndex are set; for
     * later versions the status is carried in the null value.
     */
    private SnmpVarBind
    createVarbindErrRsp(SnmpPduRequest response, SnmpVarBind var, SnmpStatusException sme) {
	SnmpOid ref = var.oid;
	SnmpVarBind newVarBind = null;
	if (response.version == 0) {
	    newVarBind = new SnmpVarBind((SnmpOid) ref.clone(), new SnmpNull());
	    response.errorIndex = sme.getErrorIndex();
    // This should be 2 or 5 (noSuchName, genErr) only
	    response.errorStatus = (sme.getStatus() == 129 ? 2 : 5);
	}
	else {
	    newVarBind = new SnmpVarBind((SnmpOid) ref.clone(), new
		SnmpNull(sme.getStatus()));
	}
	return newVarBind;
    }

    private String extractCIMValueDateTime(CIMValue cv) throws CIMException {
	String newtime = null;
	try {
	    CIMDateTime dt = (CIMDateTime)cv.getValue();
	    Calendar cal = dt.getCalendar();
	    int currentyear = cal.get(Calendar.YEAR);
	    newtime = "" + (char) (currentyear >> 8);
	    newtime += (char) (currentyear & 0xFF);
	    newtime += (char) (cal.get(Calendar.MONTH) + 1);
	    newtime += (char) cal.get(Calendar.DAY_OF_MONTH);
	    newtime += (char) cal.get(Calendar.HOUR_OF_DAY);
	    newtime += (char) cal.get(Calendar.MINUTE);
	    newtime += (char) cal.get(Calendar.SECOND);
	    newtime += (char) (cal.get(Calendar.MILLISECOND)/100);

	    // Append the time zone's offset from UTC as direction,
	    //  hours and minutes.  Units are milliseconds.
	    //
	    int tzoffset1 = cal.get(cal.ZONE_OFFSET);

	    char charhigh = '+';
	    if ( tzoffset1 < 0 )  {
		charhigh = '-';
		tzoffset1 = tzoffset1 * -1;
	    }
	    newtime += charhigh;

	    int hourOffset = tzoffset1 / MILLISECS_IN_HOUR;
	    newtime += (char) hourOffset;
	    newtime += (char) (( tzoffset1 - hourOffset*MILLISECS_IN_HOUR)/MILLISECS_IN_MINUTE);
	}
	catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"extractCIMValueDateTime"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	return newtime;
    }

    private long extractCIMValueLong(CIMValue cv, boolean upper_signed) throws CIMException {
	long result = 0;
	try {
	    Object uncast = cv.getValue();
	    if (uncast instanceof Number) {
		result = ((Number)uncast).longValue();
		if (upper_signed & result < 0 ) result = result * -1;
	    } else if ( uncast instanceof String ){
		result = new Long( (String) uncast ).longValue();
	    }
	    else {
		throw new CIMException (CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	}
	catch (CIMException ecim) {
	    throw ecim;
	}
	catch (Exception e) {
	    throw new CIMException (CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	return result;
    }

    /**
     * Converts the CIMValue's Object representation to the native
     * SnmpVarBind type.  Conversions are supported only for types
     * SnmpString, SnmpTimeticks, SnmpCounter, SnmpInt, SnmpGauge,
     * SnmpOid, SnmpIpAddress, and SnmpOpaque.
     *
     * Counter and gauge values are made non-negative; opaque values
     * arrive as a Vector of Bytes and are copied into a byte array.
     */
    private SnmpVarBind copyCIMValueToVarbind(SnmpMapEntry entry, CIMValue value) 
        throws CIMException {
	SnmpOid retOid = new SnmpOid(entry.oid);
	if (value == null || value.getValue() == null) {
	    // Return a null value for those properties that are not defined.
	    return new SnmpVarBind(retOid, new SnmpNull());
	}

	SnmpVarBind var = new SnmpVarBind(retOid);

	try {
	    String asn1Type = entry.asn1Type;
	    value.getType().getType();

	    if (asn1Type.equals("SnmpString")) {
		Object uncast = value.getValue();
		if (uncast instanceof String) {
		    var.setSnmpStringValue((String)value.getValue());
		}
		else if (uncast instanceof CIMDateTime) {
		    var.setSnmpStringValue(extractCIMValueDateTime(value));
		}
		else if (uncast instanceof Number) {
		    var.setSnmpStringValue(uncast.toString());
		}
		else throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	    else if (asn1Type.equals("SnmpTimeticks")) {
		CIMDateTime dt = (CIMDateTime)value.getValue();
		Date systemCreateDate = dt.getCalendar().getTime();
		Date nowDate = Calendar.getInstance().getTime();
		var.setSnmpTimeticksValue(((nowDate.getTime() - systemCreateDate.getTime())/10) );
	    }
	    else if (asn1Type.equals("SnmpCounter")) {
		var.setSnmpCounterValue(extractCIMValueLong(value, true));
	    }
	    else if (asn1Type.equals("SnmpInt")) {
		var.setSnmpIntValue(extractCIMValueLong(value, false));
	    }
	    else if (asn1Type.equals("SnmpGauge")) {
		var.setSnmpGaugeValue(extractCIMValueLong(value, true));
	    }
	    else if (asn1Type.equals("SnmpOid")) {
		var.setSnmpOidValue((String)value.getValue());
	    }
	    else if (asn1Type.equals("SnmpIpAddress")) {
		var.setSnmpIpAddressValue((String)value.getValue());
	    }
	    else if (asn1Type.equals("SnmpOpaque")) {
		if (!(value.getValue() instanceof Vector)) {
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
		}
		Vector ct = (Vector)value.getValue();
		byte[] bytes = new byte[ct.size()];
		if (!(ct.elementAt(0) instanceof Byte)) {
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
		}
		for (int i = 0; i < ct.size(); i++) {
		    bytes[i] = ((Byte)ct.elementAt(i)).byteValue();
		}
		var.setSnmpOpaqueValue(bytes);
	    }
	    else {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }
	    return var;
	}
	catch (CIMException ecim) {
	    throw ecim;
	}
	catch (IllegalArgumentException e) {
	    logError("SNMPA_101", "SNMPA_209", new String[] {e.getMessage()});
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"copyCIMValueToVarbind"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
    } // end copyCIMValueToVarbind()

    /**
     * Builds a response SnmpVarBind for one requested SnmpVarBind using the
     * specified pdu.  A missing map entry or a CIMException yields a
     * no-such-name status (129); any other exception yields status 130.
     * The error varbind is then built by createVarbindErrRsp().  Valid
     * requests are parsed using the copyCIMValueToVarbind() routine.
     */
    private SnmpVarBind getVarBindRsp(SnmpPduRequest pdu, SnmpVarBind vb, int index, 
	SnmpMapEntry entry) {

	SnmpStatusException sme = null;
	SnmpVarBind resultVb = null;
	try {
	    if (entry == null) {
		sme = new SnmpStatusException(129, index);
	    } else { 
		CIMValue rspvalue = getCIMValue(entry);
		resultVb = copyCIMValueToVarbind(entry, rspvalue);
	    }
	}
	catch (CIMException ecim) {
	    sme = new SnmpStatusException(129, index);
	}
	catch (Exception e) {
	    sme = new SnmpStatusException(130, index);
	}

	if (sme != null) {
	    resultVb = createVarbindErrRsp(pdu, vb, sme);
	}
	return resultVb;

    } // end getVarBindRsp()

    /**
     * Builds an error response for the specified pdu.  Varbinds of error status
     * are constructed corresponding to the type of error, # of requested
     * variable bindings, etc.  SnmpStatusExceptions are generated and
     * passed on to the createVarbindErrRsp() routine for final
     * construction.  If, for some reason, exceptions are thrown, this
     * routine throws a CIMException.
     */
    private SnmpPduRequest snmpErrorResponse(SnmpPduRequest pdu, int errCode)
	throws CIMException
    {
	SnmpPduRequest response = null;
	SnmpVarBind[] newVbs = null;
	if (pdu == null) {
	    return response;
	}

	int total_request_varbinds = 0;
	if (pdu.version == 0) {
	    total_request_varbinds = pdu.varBindList.length;
	}
	else {
	    total_request_varbinds = pdu.varBindList.length;
	}

	response = new SnmpPduRequest();
	response.requestId = pdu.requestId;
	response.community = pdu.community;
	response.version = pdu.version;
	response.type = 162;
	try {
	    newVbs = new SnmpVarBind[total_request_varbinds];
	    for (int i = 0; i < newVbs.length; i++) {
		newVbs[i] = createVarbindErrRsp(response, pdu.varBindList[i],
		    new SnmpStatusException(errCode, pdu.version == 0 ? 1 : i+1));
	    }
	    response.varBindList = newVbs;
	} catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"snmpErrorResponse"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	return response;
    }

    /**
     * Takes the input set of bytes and returns a basic, compliant
     * SNMP response with the error status and index set to generic
     * error values.  This routine is called if the application is
     * already in a very loose state and needs to get a basic, generic
     * reply back to the client without utilizing the library routines.
     */
    private byte[] snmpLastDitchError(byte[] inBytes) {
	byte[] outBytes = new byte[100];
	int numTags = 10;   // number of tags copied from the request
	int[] lengthIndexes = new int[4];   // length fields of the constructed tags
	int inIndex = 0;
	int outIndex = 0;
	lengthIndexes[0] = lengthIndexes[1] = lengthIndexes[2] = lengthIndexes[3] = 0;
	int tag_index = 0;
	try {
	    for (int i = 0; i < numTags; i++) {
		byte nextTag = inBytes[inIndex++];
		outBytes[outIndex++] = nextTag;
		if (nextTag == TAG_SEQ) {
		    // Remember where this tag's length goes; it is filled in later
		    lengthIndexes[tag_index++] = outIndex;  
		    outBytes[outIndex++] = 0x0;  
		    if (inBytes[inIndex] < 0) {
			// Advance past the length field
			byte len =  (byte)(inBytes[inIndex] & 0x7F);
			inIndex += len;
		    }
		    inIndex++;
		}
		else if ((nextTag & ~0x5f) ==  CTXTCONSFLAG)   {
		    // The pdu becomes a GetResponse
		    outBytes[outIndex - 1] = (byte)0xa2;
	          lengthIndexes[tag_index++] = outIndex;
		    outBytes[outIndex++] = 0x0; 

		    if (inBytes[inIndex] < 0) {
			// Advance past the length field
			byte len =  (byte)(inBytes[inIndex] & 0x7F);
			inIndex += len;
		    }
		    inIndex++;
		}
		else {
		    byte len = inBytes[inIndex++];
		    outBytes[outIndex++] = len;
		    for (int j = 0; j < len; j++) {
			outBytes[outIndex++] = inBytes[inIndex++];
		    }
		}
	    } // end numTags

		// Null value
	    outBytes[outIndex++] = 0x05;
	    outBytes[outIndex++] = 0x0;

	    // Fill in the length of each constructed tag
	    //
	    for (int i = 0; i < lengthIndexes.length; i++) {
		outBytes[lengthIndexes[i]] = (byte)
		    (outIndex - lengthIndexes[i]-1);
	    }
	    // Set error status to genErr and error index to 1
	    outBytes[lengthIndexes[HEADER_CNT_FIELD_INDEX_VARBINDLIST]
		+ HEADER_ERR_STAT_OFFSET_FROM_VARBINDLIST_CNT] = 0x05;
	    outBytes[lengthIndexes[HEADER_CNT_FIELD_INDEX_VARBINDLIST]
		+ HEADER_ERR_INDEX_OFFSET_FROM_VARBINDLIST_CNT] = 0x01;
	}

	catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200", 
		new String[] {"snmpLastDitchError"}, e);
	}
	byte[] newBytes = new byte[outIndex];
	for (int i = 0; i < outIndex ; i++) {
	    newBytes[i] = outBytes[i];
	}
	return newBytes;
    }

    /**
     * Decodes the byte array and returns an SNMP request pdu.
     */
    private SnmpPduRequest
    decodePduRequest(byte[] bytes) throws Exception, CIMException {

	SnmpMessage msg = new SnmpMessage();
	SnmpPduRequest pdu = null;
	try {
	    msg.decodeMessage(bytes, bytes.length);
	} catch (SnmpStatusException sse) {
	    logError("SNMPA_100", "SNMPA_206", new String[] {sse.getMessage()});
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	} catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"decodePduRequest"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	try {
	    pdu = (SnmpPduRequest) msg.decodePdu();
	} catch (SnmpStatusException sse) {
	    logError("SNMPA_100", "SNMPA_207", new String[] { sse.getMessage()});
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	} catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"decodePduRequest"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	return pdu;
    } // end decodePduRequest()

    /**
     * Encodes a response SnmpPduRequest.
     */
    private byte[] encodePduResponse(SnmpPduRequest pdu) 
	throws Exception, CIMException
    {
	byte[] bytes = new byte[MAX_PDU_BYTE_LEN];
	int size = 0;

	byte[] shrinkAndEncoded = null;
	SnmpMessage encodeMessage = new SnmpMessage();
	if (pdu == null) return shrinkAndEncoded;

	try {
	    encodeMessage.encodePdu(pdu, MAX_PDU_BYTE_LEN);
	    size = encodeMessage.encodeMessage(bytes);
	    shrinkAndEncoded = new byte[size];
	    for (int i = 0; i < size; i++) shrinkAndEncoded[i] = bytes[i];
	}
	catch (SnmpStatusException sse) {
	    logError("SNMPA_100", "SNMPA_208", new String[] {sse.getMessage()});
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	catch (SnmpTooBigException stbe) {
	    logError("SNMPA_100", "SNMPA_208", new String[] {stbe.getMessage()});
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	} catch (Exception e) {
	    logException("SNMPA_100", "SNMPA_200",
		new String[] {"encodePduResponse"}, e);
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	return shrinkAndEncoded;
    } // end encodePduResponse()

    //----------------------------------------------------------------------
    //      private debug and tracing methods
    //----------------------------------------------------------------------
    private String byteToHex(byte inByte) {
	int[] hexNumbers = new int[2];
	String output = new String("0x");

	int incomingByte;
	if (inByte < 0) incomingByte = (inByte & 0x7F) + (127 + 1);
	else incomingByte = inByte;
	hexNumbers[1] = incomingByte % 16;
	incomingByte = incomingByte >> 4;
	hexNumbers[0] = incomingByte;
	for (int i = 0; i < hexNumbers.length; i++) {
	    char digit = Character.forDigit(hexNumbers[i], 16);
	    output = output + digit;
	}
	return output;
    }

    protected String logError(String subAdapterPrefix, String errorKey, 
		String[] args) {
	StringBuffer output = new StringBuffer();
	writeLog(subAdapterPrefix, errorKey, args, null, false);
	output.append("\n");
	return output.toString();
    }
    protected String logException(String subAdapterPrefix, String errorKey, 
		String[] args, Exception e) {
	StringBuffer output = new StringBuffer();
	writeLog(subAdapterPrefix, errorKey, args, e.toString(), true);
	output.append("\n");
	return output.toString();
    }

    private void writeLog(String summaryID, String detailedID, String[] args,
		String resultData, boolean isException) {
	CIMOMLogService log = (CIMOMLogService) ServiceRegistry.getService("logservice");
	try {
	    if (log != null) {
		log.writeLog(ADAPTERNAME, summaryID, detailedID, args, resultData, isException,
		    LogUtil.APPLICATION_LOG, LogUtil.ERROR, LOG_RESOURCE);
	    }
	} catch (Exception le) {
	    Debug.trace1("Unable to log " + detailedID, le);
	}
    }

    private void tracePdu(SnmpPduRequest pdu)  {	
	if (!debugOn) { 
	    return; 
	}
	try {
	    if (pdu == null) {
		Debug.trace3("tracePdu, pdu is null");
		return;
	    }
	    String strTrace;
	    if (pdu.community != null) {
		strTrace = "community = ";
		for (int i = 0; i < pdu.community.length; i++) 
		    strTrace += (char)pdu.community[i];
	    }
	    else strTrace = "no community string found";
	    Debug.trace3(strTrace);
	    Debug.trace3("requestId = " + pdu.requestId);
	    strTrace = "type = " + pdu.type + ", " ;
	    if (pdu.type == 160) {
		strTrace += "GetRequest";
	    }
	    else if (pdu.type == 162) {
		strTrace += "GetResponse";
	    }
	    else if (pdu.type  == 165) {
		strTrace += "GetBulkRequest";
	    }
	    else if (pdu.type  == 161) {
		strTrace += "GetNextRequest";
	    }
	    else if (pdu.type  == 163) {
		strTrace += "SetRequest";
	    }
	    else if ( pdu.type  == 253) {
		strTrace += "WalkRequest";
	    }
	    else strTrace += "Undefined Request";

	    Debug.trace3(strTrace);

	    strTrace = "version = " + pdu.version + ", ";
	    if (pdu.version == 0) {
		strTrace = strTrace + "SNMP V1";
	    }
	    else {
		strTrace = strTrace + "SNMP V2";
	    }
	    Debug.trace3(strTrace);
	    Debug.trace3("varBindList length = " + pdu.varBindList.length);
	    Debug.trace3 ("varBindList = ");
	    for (int j = 0; j < pdu.varBindList.length; j++) {
		SnmpVarBind sv = pdu.varBindList[j];
		if (sv == null) break;
		Debug.trace3 (sv.toString());
	    }
	    Debug.trace3 ("");
	    Debug.trace3("***tracePdu complete***");


	} 
	catch (Exception e) {
	}
    }
    private void traceHexBytes(String prefix, byte[] bytes) {
	if (!debugOn) {
	    return;
	}
	String output = "";
	Debug.trace3(prefix + ", len = " + bytes.length);
	for (int i = 0; i < bytes.length; i++) {
	    output = output + byteToHex(bytes[i]) + " ";
	}
	Debug.trace3(output);
    }

    private void traceTags ( ArrayList tag_index_list, ArrayList offset_adj_list) {
	if (!debugOn) {
	    return;
	}
	for (int q = 0; q < tag_index_list.size(); q++) {
	    Integer tagIndex = (Integer) tag_index_list.get(q);
	    Debug.trace3("tag index = " + tagIndex );
	    Integer offsetAdj = (Integer) offset_adj_list.get(q);
	    Debug.trace3("tag offset adjustment = " + offsetAdj );
	}
    }

    private void traceHeaderFormats(String prefix, byte[] inBytes, byte[] outBytes) {
	if (!debugOn) {
	    return;
	}
	int inIndex = 0;
	int outIndex = 0;
	Debug.trace3("traceHeaderFormats");
	Debug.trace3(prefix);
	String outputIn, outputOut;
	for (;inIndex < inBytes.length; ) {
	    if (inBytes[inIndex] == TAG_SEQ || 
		(inBytes[inIndex] & ~0x5f) == CTXTCONSFLAG) {
		outputIn = byteToHex(inBytes[inIndex++]);
		outputIn = outputIn  + " " + byteToHex(inBytes[inIndex]);
		if (inBytes[inIndex] < 0) {
		    byte len =  (byte) (inBytes[inIndex] & 0x7F);
		    for(int k = 0; k < len; k++) {
			outputIn = outputIn + " " + byteToHex(inBytes[inIndex + k + 1]);
		    }
		    inIndex = inIndex + len;
		}
		inIndex++;
		    Debug.trace3("***************");
		Debug.trace3("inBytes header: " + outputIn);
		outputOut = byteToHex(outBytes[outIndex++]);
		outputOut = outputOut  + " " + byteToHex(outBytes[outIndex]);
		if (outBytes[outIndex] < 0) {
		    byte len =  (byte) (outBytes[outIndex] & 0x7F);
		    for(int k = 0; k < len; k++) {
			outputOut = outputOut + " " + byteToHex(outBytes[outIndex + k + 1]);
		    }
		    outIndex = outIndex + len;
		}
		outIndex++;
		Debug.trace3("outBytes header: " + outputOut);
	    }
	    else if ((inBytes[inIndex] &  ~0x5f) == CTXTCONSFLAG) {
		inIndex += 2; outIndex += 2;
	    }
	    else {
		inIndex++;
		byte len = inBytes[inIndex++];
		inIndex = inIndex + len;
		outIndex++;
		len = outBytes[outIndex++];
		outIndex = outIndex + len;
	    }
	}
    }
}
