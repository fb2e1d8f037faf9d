package com.sun.wbem.snmpprovider;

import com.sun.wbem.utility.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.management.snmp.SnmpCounter;
import javax.management.snmp.SnmpCounter64;
import javax.management.snmp.SnmpGauge;
import javax.management.snmp.SnmpInt;
import javax.management.snmp.SnmpIpAddress;
import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpOpaque;
import javax.management.snmp.SnmpString;
import javax.management.snmp.SnmpStringFixed;
import javax.management.snmp.SnmpTimeticks;
import javax.management.snmp.SnmpValue;
import javax.management.snmp.SnmpVarBind;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMProviderException;

/**
 * The SnmpUtil contains the helper methods for converting SNMP properties to
 * appropriate CIM properties, and vice versa.
 */

public class SnmpUtil
{
    ///////////////////////////////////////////////
    //CONSTANTS
    ///////////////////////////////////////////////
    public final static CIMDataType CIMDATATYPE_OPAQUE = new CIMDataType(15);

    ///////////////////////////////////////////////
    //INSTANCE VARIABLES
    ///////////////////////////////////////////////
    private LogUtil logUtil = null;

    ///////////////////////////////////////////////
    //CONSTRUCTOR
    ///////////////////////////////////////////////
    public SnmpUtil(LogUtil logUtil)
    {
        this.logUtil = logUtil;
    }

    ///////////////////////////////////////////////
    //PUBLIC METHODS
    ///////////////////////////////////////////////
    /**
     * Transform a Snmp Varbind (typically obtained during a get)
     * into the equivalent CIM Property (as part of a CIMInstance).
     *
     * @param svar a Snmp Varbind
     *
     * @return a list containing the CIMValue constructed from a Snmp Varbind
     * and an object (UnsignedInt16) encoding the CIM syntax corresponding to
     * the input SNMP V1 Varbind.
     */
    public List svarToProperty(SnmpVarBind svar)
        throws CIMException
    {
        // The length of the list returned. The list contains
        // the CIMValue and the CIM syntax, in this order.
        final int CIMVALUE_CIMTYPE_TUPLE_LEN = 2;

        // Information needed to instantiate a property: first
        // element is the CIMValue, and the second is the CIM-syntax.
        ArrayList   cimValue        = new ArrayList(CIMVALUE_CIMTYPE_TUPLE_LEN);
        // The branches test the SnmpValue's class, but each reads the value again through the
        // typed getter on svar.
        SnmpValue   value           = svar.getSnmpValue();    //associate the object with var from list
        String      classType       = value.getTypeName();    //get the type of variable so we can properly create it
        CIMValue    something;
        int         cimtype         = 0;

        if (value instanceof SnmpCounter)
            {
                SnmpCounter         snmpCounter     = svar.getSnmpCounterValue();
                int                 intForm = snmpCounter.intValue();

                if (intForm < 0)
                {
                    // Rebuilds the unsigned 32-bit value from a negative int. For -1: (-1 &
                    // 0x7FFFFFFF) = 2147483647, plus 2147483647 + 1 gives 4294967295.
                    something = new CIMValue(new UnsignedInt32((intForm & Integer.MAX_VALUE) + ((long) Integer.MAX_VALUE) + 1));
                }
                else
                {
                    something = new CIMValue(new UnsignedInt32(snmpCounter.longValue()));
                }
                cimtype = 5;
            }
        else
        if (value instanceof SnmpString)
            {
                SnmpString          snmpString      = svar.getSnmpStringValue();

                // An SnmpString whose type name is "Opaque" becomes a byte vector but still
                // reports syntax 2, unlike an SnmpOpaque, which reports 8.
                if (classType.equals( "Opaque"))
                {
                    Byte[]  byteArray = snmpString.toByte();
                    Vector  cimByteArray =
                        new Vector( byteArray.length);
                    for (int ii = 0; ii < byteArray.length; ii++)
                        { cimByteArray.addElement( byteArray[ii]); }
                    // CIMDATATYPE_OPAQUE tags the byte vector so it is not taken for a plain
                    // array.
                    something = new CIMValue(cimByteArray, CIMDATATYPE_OPAQUE);
                }
                else
                {
                    something = new CIMValue(snmpString.toString());
                }
                    cimtype = 2;
            }
        else
        if (value instanceof SnmpInt)
            {
                SnmpInt             snmpInt         = svar.getSnmpIntValue();

                //use the class name as its type as there is no other way to determine if it is a signed or unsigned integer
                if (classType.equals( "TimeTicks"))
                {
                    if (snmpInt.intValue() < 0)
                    {
                        // Same unsigned rebuild as for counters, but the result is a Long rather
                        // than UnsignedInt32, and the syntax stays 1.
                        something = new CIMValue(
                            new Long((snmpInt.intValue() &
                                        Integer.MAX_VALUE) +
                                        ((long)Integer.MAX_VALUE) + 1));
                    }
                    else
                    {
                        something = new CIMValue(snmpInt.toInteger());
                    }
                }
                else
                {
                    something = new CIMValue(snmpInt.toInteger());
                }
                cimtype = 1;
            }
        else
        if (value instanceof SnmpGauge)
            {
                /*
                * The IETF Gauge type is as follows, and is represented as a
                * 32-bit unsigned int:
                *
                *          Gauge32 ::=
                *              [APPLICATION 2]
                *              IMPLICIT INTEGER (0..4294967295)
                */

                SnmpGauge           snmpGauge       = svar.getSnmpGaugeValue();
                int                 intForm         = snmpGauge.intValue();

                if (intForm < 0)
                {
                    something = new CIMValue(
                       new UnsignedInt32((intForm & Integer.MAX_VALUE) + ((long) Integer.MAX_VALUE) + 1));
                    cimtype = 6;
                }
                else
                {
                    something = new CIMValue(new UnsignedInt32(snmpGauge.longValue()));
                    cimtype = 6;
                }
            }
        else
        if (value instanceof SnmpOid)
            {
                SnmpOid             snmpOid         = svar.getSnmpOidValue();

                something = new CIMValue(snmpOid.toString());
                cimtype = 3;
            }
        else
        if (value instanceof SnmpIpAddress)
            {
                SnmpIpAddress       snmpIPAddr      = svar.getSnmpIpAddressValue();

                something = new CIMValue(snmpIPAddr.stringValue());
                cimtype = 4;
            }
        else
        if (value instanceof SnmpTimeticks)
            {
                SnmpTimeticks       snmpTimeticks   = svar.getSnmpTimeticksValue();
                int                 intForm         = snmpTimeticks.intValue();

                if (intForm < 0)
                {
                    // Same unsigned rebuild as for counters and gauges: -1 becomes 4294967295.
                    something = new CIMValue(new UnsignedInt32((intForm & Integer.MAX_VALUE) + ((long) Integer.MAX_VALUE) + 1));
                }
                else
                {
                    something = new CIMValue(new UnsignedInt32(snmpTimeticks.longValue()));
                }
                cimtype = 7;
            }
        else
        if (value instanceof SnmpOpaque)
            {
                SnmpOpaque          snmpOpaque      = svar.getSnmpOpaqueValue();
                Byte[]              byteArray       = snmpOpaque.toByte();
                Vector              cimByteArray    =
                                                        new Vector( byteArray.length);

                for (int ii = 0; ii < byteArray.length; ii++)
                {
                    cimByteArray.addElement( byteArray[ii]);
                }
                something = new CIMValue(cimByteArray, CIMDATATYPE_OPAQUE);
                cimtype = 8;
            }
        else
        if (value instanceof SnmpStringFixed)
            {
                SnmpStringFixed     snmpStringFixed = svar.getSnmpStringFixedValue();

                something = new CIMValue(snmpStringFixed.toString());
                cimtype = 2;
            }
        else
        if (value instanceof SnmpCounter64)
            {
                SnmpCounter64       counter = svar.getSnmpCounter64Value();
                // No syntax is assigned here, so a Counter64 reports syntax 0.
                something               =
                    new CIMValue(counter.toLong());
            }
        else
            {
                // Any SNMP value type not matched above is logged and rejected; no partial list is
                // returned.
                String  errstr =
                    logError( "LM_11806", "LM_11821", new String[] {svar.toString()});
                throw new CIMProviderException( "GENERAL_EXCEPTION",
                                                    errstr);
            }

        // Callers rely on this order: index 0 is the CIMValue and index 1 is the syntax code.
        cimValue.add( something);           // Item 0
        cimValue.add( new UnsignedInt16( cimtype));   // Item 1
        return cimValue;
    }

    /**
     * Transform a CIM Property (typically part of a CIM Instance during a set)
     * into a Snmp Varbind, with its type.
     *
     * @param name Need to pass this since SvarBind constructor requires it
     * so not in CIMProperty
     * @param property CIMProperty
     */
    public SnmpVarBind propertyToSvar(String name, CIMProperty property)
        throws CIMException
    {
        //this is a structure for holding an ASN.1 variable binding on the wire.  Holds the OID and the value determined by the type
        SnmpVarBind var         = null;
        String      mappingType = null;

        // A null property gives a null varbind, not an exception.
        if (property == null)
            { return null; }

        SnmpOid o=new SnmpOid(name);
        var = new SnmpVarBind(o);
        // The property must carry a "MappingType" qualifier with a String value naming the SNMP
        // type.
        CIMQualifier mapType = property.getQualifier("MappingType");
        mappingType = (String) mapType.getValue().getValue();

        CIMValue    value   = property.getValue();
        // The CIM value's Java type must match the cast in each branch: String for strings, OIDs
        // and addresses, Integer for SnmpInt, a Number (UnsignedInt32 as reads give them) for
        // counters, gauges and timeticks, Long for Counter64, a Vector of Byte for Opaque. A mismatch fails with ClassCastException.
        if (mappingType.equals("SnmpString"))
            {   //String
                var.setSnmpStringValue((String)value.getValue());
            }
        else
        if (mappingType.equals("SnmpInt"))
            {   //Integer
                var.setSnmpIntValue(((Integer)value.getValue()).longValue());
            }
        else
        if (mappingType.equals("SnmpCounter"))
            {   //Counter
                var.setSnmpCounterValue(((Number)value.getValue()).longValue());
            }
        else
        if (mappingType.equals("SnmpGauge"))
            {   //Gauge
                var.setSnmpGaugeValue(((Number)value.getValue()).longValue());
            }
        else

        if (mappingType.equals("SnmpOid"))
            {   //Oid
                var.setSnmpOidValue((String)value.getValue());
            }
        else

        if (mappingType.equals("SnmpIpAddress"))
            {   //IpAddress
                var.setSnmpIpAddressValue((String)value.getValue());
            }
        else
        if (mappingType.equals("SnmpTimeticks"))
            {   //Timeticks
                var.setSnmpTimeticksValue(((Number)value.getValue()).longValue());
            }
        else
        if (mappingType.equals("SnmpOpaque"))
            {   //Opaque
                Vector      cimByteArray = (Vector)value.getValue();
                byte[]      byteArray   =
                                new byte[cimByteArray.size()];
                for (int ii = 0; ii < cimByteArray.size(); ii++)
                    { byteArray[ii] = ((Byte)cimByteArray.elementAt( ii)).byteValue(); }
                var.setSnmpOpaqueValue(byteArray);
            }
        else
        if (mappingType.equals("SnmpCounter64"))
            {   //Counter64
                var.setSnmpCounter64Value(((Long)value.getValue()).longValue());
            }
        else
            {
                // An unknown mapping type is logged and rejected.
                String  errstr =
                    logError( "LM_11805", "LM_11822", new String[]{mappingType});
                throw new CIMProviderException( "GENERAL_EXCEPTION",
                                                    errstr);
            }

        return var;
    }

    /**
     * Helper method takes a String and returns it in its stringified ASCII String representation for
     * use by OIDS.  Ex.  (4, "blah") is returned as "4.98.108.97.104"
     */

    public String convertToOidString(int prefixNumber, String index)
    {
        char        nextChar    = '0';
        StringBuffer buf         = new StringBuffer();

        // An empty or null index yields "" with no prefix at all, not just the prefix number.
        if ((index == null) || (index.length() == 0))
            return ""; //can't catenate a null string
        int len=index.length();
        //start with prefix of length of string
        buf.append(new Integer(prefixNumber).toString());

        //now for each character in string, stringify it
        for (int i = 0; i < prefixNumber; i++)
        {
            if (i < len)
                {
                    nextChar = index.charAt(i);
                }
            else    //no more characters.  Just return 0s after the fact
                {
                    nextChar = '0';
                }
            // Each character is narrowed to its low 8 bits, printed as 0 to 255.
            buf.append('.').append(nextChar & 0xFF);
        }
        return buf.toString();
    }

    // The following local methods imitate the
    // logging methods in the LogUtil class.
    // Only the current locale's summary is
    // appended to the exception's message. Want to be a little
    // more friendly, and append the detailed message, too.

    public String logError( String summaryId, String explanationId,
                                String args[])
                            throws CIMException
    {
        String  longMsg =
            logUtil.writeLog( "SNMP Provider", summaryId, explanationId,
                                args, null, false, 0,
                                2);
        String  shortMsg =
            logUtil.getSummaryMesg( summaryId, true, null);

        // Returns the localized summary first, then the detailed log text on the next line.
        return shortMsg + "\n" + longMsg;
    }

    public String logException( String summaryId, String explanationId,
                                    String args[], Exception e)
                            throws CIMException
    {
        // A null args array is allowed and treated as empty.
        final int   numArgs     = ((args == null) ? 0 : args.length);

        String  extendedArgs[]  = new String[numArgs + 1];
        for (int ii = 0; ii < numArgs; ii++)
            { extendedArgs[ii]  = args[ii]; }
        // The exception message always goes in the last slot, after all caller arguments. With
        // args {"a"} the log gets {"a", message}.
        extendedArgs[numArgs]   = e.getMessage();

        String  longMsg =
            logUtil.writeLog( "SNMP Provider", summaryId, explanationId,
                                extendedArgs, null, false, 0,
                                2);
        String  shortMsg =
            logUtil.getSummaryMesg( summaryId, true, null);

        return shortMsg + "\n" + longMsg;
    }

}
