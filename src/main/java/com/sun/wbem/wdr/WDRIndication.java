/*
 * Base for indications that turn an XCEvent into a CIM instance. initialize must run before
 * createCIMInstance. It builds the IndicationTime property, takes the subclass's properties from
 * getLocalProperties, appends the time to them and stores the class name. createCIMInstance then
 * uses that name to build an instance carrying the list.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

import java.util.Date;
import java.util.Vector;

/**
 * Base class for indications built from XC events.
 */
abstract class WDRIndication extends Logger {

    protected Vector m_PropertyList = null;
    protected String m_IndicationName;
    protected CIMProperty m_IndicationTime = null;

    public WDRIndication() {
        m_IndicationName = null;
    }

    /**
     * A null list is silently ignored rather than raising an error.
     */
    protected void addProperty(String name, CIMValue value, Vector propList) {
        if (propList != null) {
            propList.add(new CIMProperty(name,value));
        }
    }

    public CIMInstance createCIMInstance() {
	CIMClass cc = new CIMClass(m_IndicationName);
	CIMInstance ci = cc.newInstance();
	ci.setProperties(m_PropertyList);
        logDebug("createCIMInstance: ci = " + ci);
	return ci;
    }

    /**
     * All indications have an IndicationTime, built from the event's
     * timestamp in seconds.
     */
    protected CIMProperty getIndicationTime(XCEvent event) {
	// java's time starts at midnight of January 1, 1970
	long secsToMilliSecs = 1000;
	// Multiplying by a long keeps the product from overflowing int, so a timestamp of 1000000000
	// seconds becomes 1000000000000 milliseconds.
	long milliSecs = event.getTimeStamp() * secsToMilliSecs;
	Date date = new Date(milliSecs);
	CIMDateTime cimDate = new CIMDateTime(date);
	CIMProperty cp = new CIMProperty("IndicationTime",
	    new CIMValue(cimDate.toString()));
	return cp;
    }

    protected abstract Vector getLocalProperties(XCEvent event);

    /**
     * A Vector of CIMProperty's.
     */
    protected Vector getProperties(XCEvent event) {
	// The subclass's vector is extended in place, so it must not be null.
	Vector propList = getLocalProperties(event);
	propList.ensureCapacity(propList.size() + 1);
	propList.add(m_IndicationTime);
	return propList;
    }

    public void initialize(XCEvent event, String indication) {
	// The time is set first because getProperties appends m_IndicationTime; in the other order the
	// list would receive null or a stale time.
	m_IndicationTime = getIndicationTime(event);
	m_PropertyList = getProperties(event);
	m_IndicationName = indication;
    }

    public String toString() {
	String result = getClass().getName()
	    + "m_PropertyList: " + m_PropertyList + "\n"
	    + "m_IndicationName: " + m_IndicationName + "\n"
	    + "m_IndicationTime: " + m_IndicationTime + "\n";
	return result;
    }
}
