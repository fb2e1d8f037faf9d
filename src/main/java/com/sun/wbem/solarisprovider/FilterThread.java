package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.logsvc.LogRecord;
import java.util.Vector;

/**
 * This class implements a filter thread that matches a series of 
 * LogRecord(s) from a Buffer at a time to a filter specified in
 * the LogFilter class.
 */
public class FilterThread implements java.lang.Runnable {

    Buffer shared_buffer;
    LogFilter log_filter;
    long numRecords;
    Vector headers;

    /**
     * Method for creating a filter thread
     * @param b Buffer for the filter thread
     * @param log_filter log filter to be applied
     * @param num_records long value indicating the number of matching
     *  records to collect
     */
    public FilterThread(
	Buffer b, 
	LogFilter log_filter,
	long num_records)
    {
	shared_buffer = b;
	this.log_filter = log_filter;
	numRecords = num_records;
	headers = new Vector();
    }

    /**
     * Every DataRecord must hold a LogRecord, or the cast fails.
     */
    private Vector apply_filter(Vector record_list)
    {
	int num_records = record_list.size();
	DataRecord record;
	LogRecord log_record;
	Vector matched_records = new Vector();

	for (int i = 0; i < num_records; i++) {
	    record = (DataRecord) record_list.elementAt(i);
	    log_record = (LogRecord) record.getRecord();
	    // Stores the offset and hash that readSpecificRecordAsStr needs to fetch this record
	    // again.
	    log_record.setRecordId( record.getOffset() );
	    log_record.setHashCode( record.getHash() );
	    if (log_filter.checkConstraints(log_record))
		matched_records.addElement(log_record);
	}
	return matched_records;
    }

    /** 
     * This method calls apply_filter for a filter to be applied on the
     * specified vector of DataRecord type objects and if any matches result,
     * a vector of LogRecord type objects is added to the Buffer.
     */
    public void run() 
    {
	while (shared_buffer.retSize() < numRecords) {

	    // Stops once the producer is finished and the slot is empty.
	    if( shared_buffer.getMessage() == false && 
		shared_buffer.isEmpty() == true)
		break;

	    Vector recs = shared_buffer.getRecs();
	    // A null batch from the producer ends filtering.
	    if (recs == null){
		break;
	    }
	    headers = apply_filter(recs);

	    int totalRetCnt = headers.size() + shared_buffer.retSize();

	    // Maintains the exact NumRecords value requested.
	    if(totalRetCnt < numRecords){
		shared_buffer.addToVect(headers);
	    }else{  
		// Trims to the exact count requested. With 8 records held, 5 new matches and a limit of
		// 10, headers is cut to 2.
		headers.setSize(headers.size() - (totalRetCnt - (int)numRecords));
		shared_buffer.addToVect(headers);
		// Reached the requested limit - No need to filter any more records,
		shared_buffer.setMessage();
		shared_buffer.setDone(false);
		break;
	    }
	}
    }
}
