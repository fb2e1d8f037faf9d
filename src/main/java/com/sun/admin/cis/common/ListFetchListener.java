package com.sun.admin.cis.common;

/**
 * Receives the batches of a ListFetch.
 */
public interface ListFetchListener {
    /** A batch has come; a null batch means the fetch is over. */
    void batchReady(ListFetchEvent event);
}
