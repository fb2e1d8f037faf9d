package com.sun.wbem.solarisprovider.logsvc;

import java.util.Vector;

/**
 * A buffer class for handling multiple queries at a time.
 */
public class Buffer {
  /**
   * The buffer holds one batch at a time. A true done flag means the slot is full, so putRecs
   * waits. A false flag means it is empty, so getRecs waits.
   */
  private Vector shared_vect;  // the shared buffer
  private Vector returnVect;
  private boolean done;        // done flag
  private boolean isShareEmpty;     // isEmpty flag
  private boolean message;
  private AdminLogException readExcept = null;
  
  public Buffer() {
    shared_vect = new Vector();
    returnVect = new Vector();
    done = false;
    isShareEmpty = true;
    message = true;
  }
  
  public void addToVect(Vector vect) {
    int size = vect.size();
    for (int i = 0; i < size; i++) {
      returnVect.addElement(vect.elementAt(i));
    }
  }
  
  public AdminLogException getException() {
    return readExcept;
  }
  
  /**
   * the queryThread should return if there is no more message from the readerThread.
   *
   * @return true if there is message from readerThread otherwise return false;
   */
  public synchronized boolean getMessage() {
    return message;
  }
  
  /**
   * Get a vector of DataRecords from the shared buffer.  If buffer
   * is empty, wait.  If shared_vect was not null and isEmpty set
   * isEmpty to true, set done flag to false and call notify - returning a clone
   * of shared_vect to the calling method.  If shared vect was null (readerThread
   * has found EOF and nothing else) reset isEmpty flag, done flag, and call notify.
   *
   * @return a Vector of DataRecords
   */
  public synchronized Vector getRecs() {
    // The wait sits inside a loop because a wakeup does not mean the slot changed. Interrupts are
    // ignored, so only a change to done ends the wait.
    while (!done) {
      try {
	wait();
      } catch (InterruptedException e) {
      }
    }
    // A null slot means the reader reached the end. The slot is still marked empty and the
    // producer is woken, and null tells the consumer to stop.
    if (shared_vect == null) {
      setIsEmpty(true);
      done = false;
      notify();
      return null;
    }
    // The caller gets a copy, not the reference held in the slot.
    Vector vec = (Vector)shared_vect.clone();
    setIsEmpty(true);
    done = false;
    notify();
    return vec;
  }
  
  /**
   * Return the private instance's records which have been passed through the filter.
   *
   * @return a Vector of DataRecords
   */
  public Vector getVect() {
    return returnVect;
  }
  
  /**
   * Utility method to check if shared_vect is empty.
   *
   * @return true if shared_vect is empty otherwise false.
   */
  public synchronized boolean isEmpty() {
    return isShareEmpty;
  } 
  
  /**
   * Put a Vector of DataRecord objects into the shared buffer.  If the
   * done flag is true, wait.  If the Vector is null, set isEmpty flag to
   * true else set isEmpty flag to false.  Then set the done flag to true
   * and call notify.
   *
   * @param an LogRecord Vector
   */
  public synchronized void putRecs(Vector in) {
    while (done) {
      try {
	wait();
      } catch (InterruptedException e) {
      }
    }
    // A null batch is allowed and marks the end of input for getRecs.
    shared_vect = in;
    if (shared_vect == null) {
      setIsEmpty(true);
    } else {
      setIsEmpty(false);
    }
    done = true;
    notify();
  }
  
  /**
   * Find out the size of the records which have been returned
   * from this private instance.
   *
   * @return the size of records in the return vector
   */
  
  public int retSize() {
    return returnVect.size();
  }
  
  /**
   * Utility method to set the done flag
   *
   * @param a <code>boolean</code> value - true if done
   */
  public synchronized void setDone(boolean set_done) {
    // FilterThread calls this with false when it has enough records. That empties the slot and
    // wakes a reader blocked in putRecs.
    done = set_done;
    notify();
  }
  
  public void setException(AdminLogException admin_ex) {
    readExcept = admin_ex;
  }
  
  /**
   * Utility method to set shared_vect flag.
   *
   * @param a <code>boolean</code> value - true if shared_vect is empty
   */
  
  public synchronized void setIsEmpty(boolean set_isEmpty) {
    isShareEmpty = set_isEmpty;
  }
  
  /**
   * Nothing sets the flag back to true, so once cleared the consumer loop ends as soon as the slot
   * is empty.
   */
  public synchronized void setMessage() {
    message = false;
  }
}
