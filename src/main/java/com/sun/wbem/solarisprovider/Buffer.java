package com.sun.wbem.solarisprovider;

import java.util.Vector;

/**
 * This class implements a shared buffer that is used by the filter
 * as well as the processing thread to share data as they do matching
 * and processing
 */
public class Buffer {
    /**
     * A single-slot hand-off between one producer and the filter thread. While done is true, the
     * slot holds a batch that has not been consumed.
     */
    private Vector shared_vect;
    private Vector returnVect;
    private boolean done;	
    /**
     * Stays true until setMessage is called. false means no more batches are needed.
     */
    private boolean message;
    private boolean isShareEmpty;
    private AdminLogException readExcept = null;

    /**
     * Method to create a Buffer object
     */
    public Buffer() {
	shared_vect = new Vector();
	returnVect = new Vector();	
	done = false;
	isShareEmpty = true;
	message = true;
    }

    /**
     * This method adds a given Vector object to the class member vector
     * @param v Object to be added to the class member.
     */
    public void addToVect(Vector v){
	// Appends in order. An empty v leaves returnVect unchanged.
	int len = v.size();

	for (int i = 0; i < len; i++)
	    returnVect.addElement(v.elementAt(i));
    }

    /** 
     * This method returns the Exception object set.
     * @return AdminLogException object denoting the error that occured.
     */
    public AdminLogException getException(){
	return readExcept;
    }

    /** 
     * This method returns the value of the flag message, which can indicate 
     * the service has finished putting the relevant records onto the shared 
     * Vector.
     * @return boolean value of the message flag.
     */    
    public synchronized boolean getMessage(){
	return message;
    }

    /** 
     * This method returns the DataRecord Vector from the shared buffer if 
     * the producer has finished writing to the shared buffer.
     * @return A Vector of DataRecord type objects.
     */
    public synchronized Vector getRecs() {
	// A loop rather than an if, so the condition is rechecked after every wake-up. An interrupt is
	// swallowed and the thread waits again.
	while (done == false) {
	    try { 
		wait(); 
	    } catch (InterruptedException e) {}
	}

	// A null batch marks the end of the data. Clearing done still lets a waiting producer
	// continue.
	if (shared_vect == null) {
	    setIsEmpty(true);
	    done = false;
	    notify();
	    return null; 
	} else {
	    // Returns a copy, so later changes to the Vector the producer passed in do not reach the
	    // consumer.
	    Vector temp = (Vector)shared_vect.clone();
	    setIsEmpty(true); 
	    done = false;
	    notify();
	    return temp;
	}
    }

    /**
     * To return all the LogRecord type object that have been matched
     * by the filter.
     * @return Vector object of LogRecord type.
     */
    public Vector getVect(){
	return returnVect;
    }

    /**
     * To determine whether there are records in the share buffer or not
     * @return boolean value indicating the state of the shared buffer
     */
    public synchronized boolean isEmpty() {
	return isShareEmpty;
    }

    /**
     * This method is called by the producer to put the shared buffer
     * This method will block while the shared buffer contains data, and 
     * will wake up as soon as the buffer is empty.
     * @param v Vector to be used as the DataRecord type data to be 
     *  filtered.
     */
    public synchronized void putRecs(Vector v) {
	// Blocks until the consumer has taken the previous batch.
	while (done == true) {
	    try { 
		wait(); 
	    } catch (InterruptedException e) {}
	}
	shared_vect = v;			

	// A null v is treated as the end-of-data batch.
	if (v == null) 
	    setIsEmpty(true);
	else
	    setIsEmpty(false);

	done = true;
	notify();
    }

    /**
     * This method returns the size of the Vector returned by getVect
     * and implies that number of records have been matched by the filter
     * criteria.
     * return int size of the Vector being returned.
     */
    public int retSize(){
	return returnVect.size();
    }

    /**
     * This method sets the state of the shared buffer.
     * @param b Boolean value indicating the state of the data in the shared
     *  Vector.
     */
    public synchronized void setDone(boolean b){
	// setDone(false) frees a producer blocked in putRecs even though no batch was taken.
	done = b;
	notify();
    }

    /**
     * This method sets the Exception object describing the error that 
     * occured during an operation.
     * @param except AdminLogException describing the error.
     */
    public void setException(AdminLogException except){
	readExcept = except;
    }

    /**
     * This method sets a boolean value pointing to the state of the shared 
     * Vector with data.
     * @param b boolean value to indicate state of the shared Vector.
     */
    public synchronized void setIsEmpty(boolean b) {
	isShareEmpty = b;
    }

    /**
     * This method sets the message flag indicating that all relevant data 
     * have been put on the shared buffer by the producer.
     */
    public synchronized void setMessage(){
	message = false;
    }
}
