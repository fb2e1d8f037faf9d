package com.sun.wbem.cimom;

/**
 * A lock that many readers hold at once and one writer alone; a waiting writer goes before
 * readers that come after it.
 */
public class ReadersWriter {

    private int readers = 0;
    private boolean writing = false;
    private int waitingWriters = 0;

    public synchronized void readLock() {
	boolean interrupted = false;
	while (writing || waitingWriters > 0) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		interrupted = true;
	    }
	}
	readers++;
	if (interrupted) {
	    Thread.currentThread().interrupt();
	}
    }

    public synchronized void readUnlock() {
	if (readers > 0) {
	    readers--;
	}
	notifyAll();
    }

    public synchronized void writeLock() {
	boolean interrupted = false;
	waitingWriters++;
	try {
	    while (writing || readers > 0) {
		try {
		    wait();
		} catch (InterruptedException e) {
		    interrupted = true;
		}
	    }
	    writing = true;
	} finally {
	    waitingWriters--;
	}
	if (interrupted) {
	    Thread.currentThread().interrupt();
	}
    }

    public synchronized void writeUnlock() {
	writing = false;
	notifyAll();
    }
}
