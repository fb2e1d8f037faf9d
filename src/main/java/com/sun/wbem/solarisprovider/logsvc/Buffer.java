package com.sun.wbem.solarisprovider.logsvc;

import java.util.Vector;

// This class is the producer-consumer "buffer" between the
// log reader and the FilterThread. The records
// that the reader reads are put here so the
// FilterThread can filter the records.

public class Buffer {
    /**
     * Holds the one batch passed from putRecs to getRecs; a null batch marks the end of the
     * reader's data.
     */
    private Vector shared_vect;
    private Vector returnVect;
    /**
     * True while a batch waits in shared_vect: putRecs blocks while it is true and getRecs blocks
     * while it is false.
     */
    private boolean done;
    private boolean message;
    private boolean isShareEmpty;
    private AdminLogException readExcept = null;

    public Buffer() {
	shared_vect = new Vector();
	returnVect = new Vector();
	done = false;
	isShareEmpty = true;
	message = true;
    }

    // synchronized to avoid multiple threads from trying to access at
    // the same time.

    public synchronized void putRecs(Vector data_recs) {

	// Waits until the previous batch has been taken; an interrupt is ignored and the wait repeats.
	while (done == true) { 
	         try {
                     wait();
                 }  catch (InterruptedException e)  { }
	}
	shared_vect = data_recs;
	if (data_recs == null) {
	    setIsEmpty(true);
	} else {
	    setIsEmpty(false);
	}
	done = true;
	// Wakes one waiting thread, which suits the one-reader, one-filter handoff.
	notify();
    }


    // synchronized to avoid multiple threads from trying to access at
    // the same time.

   public synchronized Vector getRecs() {

	Vector newTemp;

	while (done == false) {
	       try {
		   wait();
	       }  catch (InterruptedException e)  { }
       }

	if (shared_vect == null) {
	    // we won't be receiving any more data from the reader  so
	    // return a null to denote the last entry from the reader
	    // and reset isShareEmpty. no one else will be calling getRecs() 
	    // so don't bother setting done to true.
	    setIsEmpty(true);
	    done = false;
	    notify();
	    return null;
	}
	// Vector.clone is shallow: the consumer gets its own list, but the DataRecord elements are
	// shared.
	newTemp = (Vector) shared_vect.clone();
	setIsEmpty(true); // current record is removed from the buffer
	done = false; // can't set done to true since another thread might
	              // read a  null prematurely.
	notify(); // awaken putRecs if sleeping
	return newTemp;

    } //end of getRecs
    

    /**
     * returnVect collects filtered records across all batches; its size is what FilterThread
     * compares against numRecords.
     */
    public int retSize() {
	return returnVect.size();
    }

    /**
     * Appends in order; inVect must not be null.
     */
    public void addToVect(Vector inVect) {
	int size = inVect.size();

	for(int i= 0; i < size; i++) {
	    returnVect.addElement(inVect.elementAt(i));
	}
    }	    

    // message is used to communicate to the FilterThread that 
    // we have received all records from the reader and should not
    // wait for more to come in getRecs().

    public synchronized void setMessage() {

	message = false;
    }


    // done is used to communicate to the reader thread
    // that it should stop reading from the log.

    public synchronized void setDone(boolean value) {
	// FilterThread passes false here, which lets a putRecs blocked on done go on.
	done = value;
	notify();
    }

    public synchronized boolean getMessage() {
 	return message;
    }

    public void setException(AdminLogException exc) {
	readExcept = exc;
    }

    
    public AdminLogException getException() {
	return readExcept;
    }

    public Vector getVect() {
	return returnVect;
    }

    // isShareEmpty signifies that there is a record in the buffer that has 
    // not been read yet

    public synchronized void setIsEmpty(boolean value) {

	isShareEmpty = value;
    }

    public synchronized boolean isEmpty() {
	return isShareEmpty;
    }

}
