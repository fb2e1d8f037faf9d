/*
 * Hands batches of records from a reader thread to a filter thread and collects the filtered
 * result. putRecs and getRecs form a one-slot handoff guarded by the done flag and wait/notify.
 * The message flag, cleared by setMessage, tells the consumer the producer has finished. Collected
 * records live in a separate vector filled by addToVect.
 */
package com.sun.wbem.apps.logviewer;

import java.util.Vector;

public class Buffer {
    
    private Vector shared_vect;
    private Vector returnVect;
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
    
    public void addToVect(Vector addVect) {
        int size = addVect.size();
        for( int i = 0; i < size; ++i)
          returnVect.addElement( addVect.elementAt(i) );
    }  
  
    public AdminLogException getException() {
        return readExcept;
    }
    
    public synchronized boolean getMessage() {
        return message;
    }
    
    /**
     * Blocks until a batch is posted, then returns a shallow copy of it, or null if null was
     * posted. It marks the slot empty and clears done so a waiting putRecs can proceed.
     */
    public synchronized Vector getRecs() {
        while( done != true ) 
            try { 
                wait(); 
            } catch (InterruptedException e) { }
	
	if (shared_vect == null) {
            setIsEmpty( true );
            done = false;
            notify();
            return null;
        }
	else {
            Vector record_vector = (Vector)shared_vect.clone();
            setIsEmpty( true );
            done = false;
            notify();
            return record_vector;
        }
    }

    public Vector getVect() {
        return returnVect;
    }
    
    public synchronized boolean isEmpty() {
        return isShareEmpty;
    }
   
    /**
     * Waits while an earlier batch is still unread. Posting null marks the slot empty but still
     * sets done, so getRecs then returns null.
     */
    public synchronized void putRecs( Vector new_buffer ) {
        while( done == true ) 
            try { wait(); } catch (InterruptedException e) { }
        shared_vect = new_buffer;
	if (shared_vect == null ) 
	    setIsEmpty( true );
	else  
  	    setIsEmpty( false );
        done = true;
        notify();
    }

    public int retSize(){
        return returnVect.size();
    }
    
    public synchronized void setDone(boolean d) {
        done = d;
        notify();
    }
    
    public void setException(AdminLogException e) {
        readExcept = e;
    }
    
    public synchronized void setIsEmpty(boolean empty) {
        isShareEmpty = empty;
    }
    
    public synchronized void setMessage() {
        message = false;
    }
}
