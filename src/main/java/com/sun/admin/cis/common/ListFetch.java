package com.sun.admin.cis.common;

/**
 * A list that is fetched on a thread of its own and handed to its listeners
 * in batches; the last batch is null.
 */
public interface ListFetch {
    void start();
    void interrupt();
    boolean isInterrupted();
    void addListFetchListener(ListFetchListener listener);
}
