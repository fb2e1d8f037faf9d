/*
 * A consumer that takes record batches from the shared Buffer, passes each one through
 * apply_filter and appends the result to the buffer's collected vector. It stops once numRecords
 * have been gathered, or once the producer has finished and the slot is empty.
 */
package com.sun.wbem.apps.logviewer;

import java.util.Vector;

public class FilterThread implements Runnable {
   
    Buffer shared_buffer;
    LogFilter log_filter;
    long numRecords;
    Vector headers = new Vector();

    public FilterThread(Buffer new_buffer, LogFilter filter, long num ) {
        shared_buffer = new_buffer;
        log_filter = filter;
        numRecords = num;
    }
    
    private Vector apply_filter(Vector headers) {
        Vector valid_headers = new Vector();
	int size = headers.size();
        for(int i = 0; i < size; ++i) {
            LogRecord record = (LogRecord) headers.elementAt(i);
                valid_headers.addElement( record );
        }
	System.out.println("Returning " + valid_headers.size() + " records");
        return valid_headers;
    }

    
    public void run() {
        while( shared_buffer.retSize() < numRecords && 
	        (shared_buffer.getMessage() == true || shared_buffer.isEmpty() != true ) ) {
            Vector all_headers = shared_buffer.getRecs();
	        if( all_headers == null ) break;
            headers = apply_filter( all_headers );
            int headsize = 0;
            if( (headsize = headers.size()) + shared_buffer.retSize() < numRecords) 
	            shared_buffer.addToVect( headers );
            else {
                // Trims the batch to the room left. With numRecords 50, 40 already collected and
                // 25 new, 65 minus 50 leaves 15 to drop, so 10 are kept and the total is exactly
                // 50.
                headers.setSize( headers.size() - ((headsize + shared_buffer.retSize()) - (int) numRecords) );
	            shared_buffer.addToVect( headers );
			shared_buffer.setMessage();
  		        // Clearing done releases a producer waiting in putRecs.
  		        shared_buffer.setDone( false );
        	    break;
            }
        }
    }
}
