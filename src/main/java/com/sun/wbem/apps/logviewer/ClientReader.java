/*
 * A producer that turns every CIM instance in the enumeration into a LogRecord and hands the whole
 * list to the shared Buffer in one batch. Property values are read by name and cast to Integer,
 * String, CIMDateTime or Boolean. A value of another type throws ClassCastException, which ends
 * the thread before anything is posted.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.client.CIMClient;

import java.util.Enumeration;
import java.util.Vector;

    public class ClientReader implements Runnable {
  
        Buffer shared_buffer;
        int numRead;
	    Enumeration rec_enum = null;
            CIMClient cimClient = null;
        
        public ClientReader( Buffer new_buffer, Enumeration records, CIMClient clt ) {
          	shared_buffer = new_buffer;
	    	rec_enum = records;
            numRead = 0;
	        cimClient = clt;
        }
        
        public void run() {
            boolean limited = false;
	    int ii = 0;
	    Vector new_vect = new Vector();
	    while( rec_enum.hasMoreElements() ) {
                CIMInstance inst = (CIMInstance) rec_enum.nextElement();
		LogRecord logRecord = new LogRecord();
	    	Object prop = null;
	    	logRecord.setCategory( (Integer) inst.getProperty("category").getValue().getValue());
		logRecord.setSeverity( (Integer) inst.getProperty("severity").getValue().getValue());
		logRecord.setAppName( (String) inst.getProperty("AppName").getValue().getValue());
		logRecord.setFileName( (String) inst.getProperty("Filename").getValue().getValue());
		logRecord.setUserName( (String) inst.getProperty("UserName").getValue().getValue());
		logRecord.setClientHostName( (String) inst.getProperty("ClientMachineName").getValue().getValue());
		logRecord.setAgentHostName( (String) inst.getProperty("ServerMachineName").getValue().getValue());
		logRecord.setSummaryMesgId( (String) inst.getProperty("SummaryMessage").getValue().getValue());
		logRecord.setDetailedMesgId( (String) inst.getProperty("DetailedMessage").getValue().getValue());
		logRecord.addData( (String) inst.getProperty("data").getValue().getValue());
		// The record date goes from CIMDateTime through its Calendar to a java.util.Date.
		logRecord.setDate( ((CIMDateTime)inst.getProperty("RecordDate").getValue().getValue()).getCalendar().getTime());
		logRecord.setSyslog( ((Boolean)inst.getProperty("syslogflag").getValue().getValue()).booleanValue());
		new_vect.addElement( logRecord );
		numRead++;
  	        }
            // Order matters here. putRecs posts the batch, setMessage tells the filter that no
            // more batches follow, and setDone(true) wakes a thread still blocked on the buffer.
            shared_buffer.putRecs(new_vect);
            shared_buffer.setMessage();
            shared_buffer.setDone(true);
  
        }
    };
