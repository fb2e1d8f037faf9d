/*
 * Producer side of a batched read: run keeps fetching records from a DataStore and hands each
 * batch to a shared Buffer for as long as the buffer's getMessage returns true. Each batch after
 * the first starts at the offset of the last record of the batch before it. The loop ends by
 * passing null to putRecs when the store returns null, or by storing an AdminLogException in the
 * buffer and marking it done when a read fails.
 */
package com.sun.wbem.solarisprovider.logsvc;

import java.io.IOException;
import java.util.Vector;

public class ReadThread implements Runnable {

    Buffer shared_buffer;
    long recordId;
    int numRecords;
    int direction;
    DataStore read_storage;
    int numRead;
    
    public ReadThread(Buffer shBuf, long readFrom, int numRec,
                      int direction, DataStore sharedStorage) {
        shared_buffer = shBuf;
        recordId = readFrom;
        numRecords = numRec;
        this.direction = direction;
        read_storage = sharedStorage;
        numRead = 0;
    }

    public void
    run() {
        Vector recList = new Vector();
        while (shared_buffer.getMessage()) {
            try {
                recList = read_storage.readNumRecordsAsStr(recordId,
                               numRecords, direction);
            }
            catch (AdminLogException ale) {
                shared_buffer.setException(ale);
                shared_buffer.setMessage();
                shared_buffer.setDone(true);
                break;
            }
            catch (IOException ex) {
                shared_buffer.setException(
                    new AdminLogException("EXLOG_IO",
                        read_storage.getFileName()));
                shared_buffer.setMessage();
                shared_buffer.setDone(true);
                break;
            }
            catch (Exception e) {
                shared_buffer.setException(
                    new AdminLogException("EXLOG_IO",
                        read_storage.getFileName()));
                shared_buffer.setMessage();
                shared_buffer.setDone(true);
                break;
            }
            if (recList == null) {
                shared_buffer.setMessage();
                shared_buffer.putRecs(null);
                break;
            }
            // From here on recordId holds the last record's offset, so the next read continues
            // from where this batch ended.
            recordId = ((DataRecord)(recList.lastElement())).getOffset();
            shared_buffer.putRecs(recList);
        }
    }
}
