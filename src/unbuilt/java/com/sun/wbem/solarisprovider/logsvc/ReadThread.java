package com.sun.wbem.solarisprovider.logsvc;

import java.io.IOException;
import java.util.Vector;

/**
 * ReadThread class.
 * This class reads log records from the log file.  The class
 * is initialized by a thread creator.
 */
public class ReadThread implements Runnable {
    Buffer shared_buffer;
    long recordId, numRecords;
    int direction;
    DataStore read_storage;
    int numRead;

    /**
     * Constructor.
     *
     * @param logsvc An instance of Buffer which is used to communicate
     * with the ListLogRecord thread.
     * @param recordId Where to start reading log data.
     * @param numRecords Number of records to read.
     * @param direction Forward or backward the direction for reading
     * the next log records.
     * @param read_storage An instance of DataStorage from where the
     * records will be read.
     */
    public ReadThread(Buffer logsvc, long recordId, long numRecords,
                      int direction, DataStore read_storage) {
        shared_buffer = logsvc;
        this.recordId = recordId;
        this.numRecords = numRecords;
        this.direction = direction;
        this.read_storage = read_storage;
        numRead = 0;
    }

    public void run() {
        Vector all_rec = new Vector();
        Vector recd = null;

        // the loop will terminate when either an error has occured,
        // or there are no more available records to be read.
        while(shared_buffer.getMessage()) {
            try {
                recd = read_storage.readNumRecordsAsStr(recordId,
                                                        numRecords,
                                                        direction);
            } catch (AdminLogException ex) {
                // put the error message on the Buffer
                shared_buffer.setException(ex);
                shared_buffer.setMessage();
                shared_buffer.setDone(true);
                return;
            } catch (IOException ioex) {
                shared_buffer.setException(new AdminLogException("EXLOG_IO",
                                read_storage.getFileName()));
                shared_buffer.setMessage();
                shared_buffer.setDone(true);
                return;
            } catch (Exception se) {
                shared_buffer.setException(new AdminLogException("EXLOG_IO",
                                read_storage.getFileName()));
                shared_buffer.setMessage();
                shared_buffer.setDone(true);
                return;
            }

            // return what we've got on the buffer as a
            // signal that we're done
            if(recd == null) {
                shared_buffer.setMessage();
                shared_buffer.putRecs(null);
                break;  // we don't have anymore info to extract
            }
            Vector log_recd = new Vector();
            for(int i = 0; i < recd.size(); i++) {
                DataRecord rec = (DataRecord) recd.elementAt(i);
                LogRecord log_record = null;
                log_record = (LogRecord) rec.getRecord();
                log_record.setRecordId(rec.getOffset());
                log_record.setHashCode(rec.getHash());
                log_recd.addElement(log_record);
            }
            shared_buffer.putRecs(log_recd);
            // set the flag for requesting more data
            shared_buffer.setMessage();
        } // while loop
    } // run
}
