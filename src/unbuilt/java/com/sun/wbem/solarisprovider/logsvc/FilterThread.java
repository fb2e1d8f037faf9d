package com.sun.wbem.solarisprovider.logsvc;

import java.util.Vector;

/**
 * The FilterThread will apply the unsupported filter constraints
 * on the records read by the readerThread.
 */
public class FilterThread implements Runnable {
  Buffer shared_buffer;
  LogFilter log_filter;
  Vector headers;
  long numRecords;
  
  /**
   * Constructor for a FilterThread.  Sets all of the main fields
   * for the instance.
   *
   * @param shared_buffer the shared Buffer instance
   * @param log_filter the shared LogFilter instance
   * @param numRecords the number of records to retrieve
   */
  public FilterThread(Buffer shared_buffer, LogFilter log_filter,
		      long numRecords)
  {
    this.shared_buffer = shared_buffer;
    this.log_filter = log_filter;
    this.numRecords = numRecords;
    headers = new Vector();
  }
  
  
  /**
   * Apply the log_filter filter to the shared vectors records.
   * If an object meets the criteria 
   * add to the headers vector.  Otherwise continue.
   *
   * @param vect a Vector of DataRecords.
   * @return the Vector with only the applicable vector entries 
   */
  private Vector apply_filter(Vector vect) {
    int size = vect.size();
    Vector v = new Vector();
    for (int i = 0; i < size; i++) {
      DataRecord data = (DataRecord)vect.elementAt(i);
      LogRecord r = (LogRecord)data.getRecord();
      // Keeping the file offset and hash on the record lets readSpecificRecordAsStr fetch it again
      // later.
      r.setRecordId(data.getOffset());
      r.setHashCode(data.getHash());
      if (log_filter.checkConstraints(r)) {
        v.addElement(r);
      }
    }
    return v;
  }           
  
  /**
   * a) If there is nothing to read end the thread (eof)
   * b) until numRecords records have been shipped to the shared buffer
   *    --> get records from the shared buffer, applying the filter, and
   *        placing the LogRecords into the buffer's return Vector.
   *
   */
  public void run() {
    // The loop continues while fewer than numRecords have been kept and either the reader may
    // still send batches or a batch is waiting in the slot.
    while ((shared_buffer.retSize() < numRecords) &&
	   (shared_buffer.getMessage() || !shared_buffer.isEmpty()))
    {
      Vector shared_vect = shared_buffer.getRecs();
      // A null batch means the reader reached the end.
      if (shared_vect == null)
        break;
      else
        headers = apply_filter(shared_vect);     
      
      // If we are trying to add more records then is needed, remove some
      int total = headers.size() + shared_buffer.retSize();
      if (total < numRecords)
        shared_buffer.addToVect(headers);
      else {
	// Only enough records are kept to reach numRecords exactly. With 100 wanted, 95 kept and 8
	// new, total is 103 and the batch is cut to 5.
	headers.setSize(headers.size() - (total - (int)numRecords));
        shared_buffer.addToVect(headers);
        // we're done -- tell both threads it's time to go
        shared_buffer.setMessage();
        shared_buffer.setDone(false);
        break;
      } 
    } 
  }       
}
