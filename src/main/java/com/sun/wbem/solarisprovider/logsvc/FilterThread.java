package com.sun.wbem.solarisprovider.logsvc;

import java.util.Vector;

// This class contains the code necessary to filter consumable logs
// by a variety of methods.

public class FilterThread implements Runnable {
    Buffer shared_buffer;
    Filterable log_filter;
    int numRecords;
    Vector headers;

    public FilterThread(Buffer buf, Filterable log_filter, int numRecords) {
	this.shared_buffer  = buf;
	this.log_filter = log_filter;
	this.numRecords = numRecords;
	this.headers = new Vector();
    }


    // Take the objects yielded by the reader and filter them using
    // the specified filter method (i.e. by constraints and/or custom
    // filter. If we reach the number of records requested, then we
    // need to tell the reader to stop reading and then we want to
    // exit the loop and live to die another day. We also want only
    // numRecords number of records returned to the user and any
    // extras in the run that may have occurred when the reader filled
    // up the vector with more than numRecs records are "trimmed"
    // from the tail.

    public void run() {
	Vector vect;
	int vect_size;
	int buf_size;
	int diff;

       	// Loops while fewer than numRecords are collected and the reader is still sending or a
       	// batch is still unread.
       	while ((shared_buffer.retSize() < numRecords) && 
	    ((shared_buffer.getMessage() == true) || (shared_buffer.isEmpty() == false))) {
		
            vect = shared_buffer.getRecs();
	    // A null batch is the reader's end marker.
	    if (vect == null) {
		break;
	    }
	    headers = apply_filter(vect);
	    vect_size = headers.size();
	    buf_size = shared_buffer.retSize();
	    int sz = vect_size + buf_size;

	    // Example: numRecords 10, 7 held, 5 passing gives sz 12 and diff 2, so only the first 3
	    // are kept.
	    if (sz < numRecords) {
		shared_buffer.addToVect(headers);		
	    } else {
		diff = sz - numRecords;
		int newSize = headers.size() - diff;
		headers.setSize(newSize);
		shared_buffer.addToVect(headers);
		// setMessage ends the loop condition, and setDone(false) releases a reader blocked in
		// putRecs.
		shared_buffer.setMessage();
		shared_buffer.setDone(false);
		break;
	    }
	 
	}
    } // end of run

    // Compare the properties of each record in the given Vector
    // to the filter parameters. If the conditions are met by the
    // properties, the record is added to the master Vector of
    // filtered objects. Returns the master Vector.

    private Vector apply_filter(Vector temp) {
	int size = temp.size();
	Vector purged_vect = new Vector();

	// Iterate through vector, removing nonconforming objects.
	for (int i = 0; i < size; i++) {

	    // Extract log record from the dataRecord object
	    DataRecord data_rec = (DataRecord) temp.elementAt(i);
	    // Each DataRecord must hold a LogRecord, or the cast throws ClassCastException.
	    LogRecord rec = (LogRecord) data_rec.getRecord();
	    // Sets the record's id and hash to the file offset and stored hash, the pair
	    // readSpecificRecordAsStr takes.
	    rec.setRecordId(data_rec.getOffset());
	    rec.setHashCode(data_rec.getHash());	   
	    
	    if (log_filter.checkConstraints(rec)) {
		purged_vect.addElement(rec);
	    }
	}

	return purged_vect;
    } // end of  apply_filter

}
