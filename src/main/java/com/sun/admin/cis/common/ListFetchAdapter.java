package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * A ListFetch run on its own thread. A subclass gives the list in one of two
 * ways: listAll() returns it whole, or listPrime() starts a fetch on the
 * server, returns the list's size, and listNext() returns the next chunk
 * until it returns an empty or null chunk. listPrime() returning a negative
 * number (the default) selects listAll(). Items from listCustomStart() come
 * first. The items are handed to the listeners in batches of the display
 * chunk size, then a null batch ends the fetch. An interrupted fetch stops
 * after the current chunk, calling listEnd() when a server fetch is open.
 */
public abstract class ListFetchAdapter extends Thread implements ListFetch {

    private final int displayChunk;
    private final Vector listeners = new Vector();
    private int numReceived = 0;
    private int size = 0;

    /**
     * @param serverChunk the chunk size the subclass asks the server for
     *        (it passes it on in its ListProperties)
     * @param displayChunk the largest batch handed to the listeners
     */
    public ListFetchAdapter(int serverChunk, int displayChunk) {
        this.displayChunk = Math.max(1, displayChunk);
    }

    public abstract Vector listAll() throws AdminException;

    public int listPrime() throws AdminException {
        return -1;
    }

    public Vector listNext() throws AdminException {
        return null;
    }

    public void listEnd() throws AdminException {
    }

    public Vector listCustomStart() {
        return null;
    }

    public void listTrace(String message) {
    }

    public String getTracePrefix() {
        return "";
    }

    public void addListFetchListener(ListFetchListener listener) {
        listeners.addElement(listener);
    }

    public void run() {
        try {
            Vector custom = listCustomStart();
            int primed = listPrime();
            if (primed < 0) {
                Vector all = listAll();
                size = count(custom) + count(all);
                deliver(custom);
                deliver(all);
            } else {
                size = count(custom) + primed;
                deliver(custom);
                Vector chunk;
                while (!isInterrupted()
                        && (chunk = listNext()) != null && chunk.size() > 0) {
                    deliver(chunk);
                }
                if (isInterrupted()) {
                    listEnd();
                }
            }
        } catch (AdminException e) {
            listTrace(getTracePrefix() + ": " + e.getLocalizedMessage());
        } finally {
            fire(null);
        }
    }

    private static int count(Vector v) {
        return (v == null) ? 0 : v.size();
    }

    private void deliver(Vector items) {
        for (int i = 0; items != null && i < items.size() && !isInterrupted();
                i += displayChunk) {
            Vector batch = new Vector(items.subList(i,
                Math.min(items.size(), i + displayChunk)));
            numReceived += batch.size();
            fire(batch);
        }
    }

    private void fire(Vector batch) {
        ListFetchEvent event = new ListFetchEvent(batch, numReceived, size);
        for (int i = 0; i < listeners.size(); i++) {
            ((ListFetchListener) listeners.elementAt(i)).batchReady(event);
        }
    }
}
