package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * One batch of a ListFetch, with the number of items received so far and
 * the expected total (0 when unknown).
 */
public class ListFetchEvent {

    private final Vector batch;
    private final int numReceived;
    private final int size;

    public ListFetchEvent(Vector batch, int numReceived, int size) {
        this.batch = batch;
        this.numReceived = numReceived;
        this.size = size;
    }

    /** @return the items, or null at the end of the fetch */
    public Vector getBatch() {
        return batch;
    }

    public int getNumReceived() {
        return numReceived;
    }

    public int getSize() {
        return size;
    }
}
