/*
 * Drives ListFetchAdapter through anonymous subclasses that stand in for the server calls, and
 * records every ListFetchEvent with a Collector listener. The first test primes a fetch and checks
 * how server chunks are cut into display batches. The second runs an unprimed fetch, where the
 * custom start list comes before the whole list. The third makes the fetch fail. In each case the
 * last event delivered carries a null batch.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ListFetchAdapterTest {

    /** Collects the batches a fetch delivers. */
    static class Collector implements ListFetchListener {
        /**
         * A synchronized Vector, since in the first test events are added on the fetch thread and
         * read on the test thread after join.
         */
        final Vector events = new Vector();
        public void batchReady(ListFetchEvent e) {
            events.addElement(e);
        }
        ListFetchEvent at(int i) {
            return (ListFetchEvent) events.elementAt(i);
        }
    }

    /**
     * Builds a Vector that can be changed, so chunks.remove(0) works, and so expected lists
     * compare by equals with delivered batches.
     */
    static Vector list(Object... items) {
        return new Vector(Arrays.asList(items));
    }

    @Test
    public void aServerFetchIsSplitIntoDisplayBatchesAndEndsWithNull() throws Exception {
        // Three server chunks of three, one and zero items; only four events are expected, so the
        // empty chunk adds no batch of its own.
        final Vector chunks = list(list("a", "b", "c"), list("d"), new Vector());
        ListFetchAdapter fetch = new ListFetchAdapter(3, 2) {
            public int listPrime() {
                return 4;
            }
            public Vector listNext() {
                return (Vector) chunks.remove(0);
            }
            public Vector listAll() {
                // Throws, so a fetch taking the whole-list path instead of the primed one could
                // not deliver the expected batches.
                throw new IllegalStateException("listAll with a primed fetch");
            }
        };
        Collector c = new Collector();
        fetch.addListFetchListener(c);
        // start runs the fetch on its own thread; join waits for it, so every event is in before
        // the asserts.
        fetch.start();
        fetch.join();

        // Batches hold at most two items, so the chunk of three gives [a, b] and [c], [d] gives
        // one batch, and the closing null makes four.
        assertEquals(4, c.events.size());
        assertEquals(list("a", "b"), c.at(0).getBatch());
        assertEquals(list("c"), c.at(1).getBatch());
        assertEquals(list("d"), c.at(2).getBatch());
        // By the third batch all four items the prime announced have arrived, so received and size
        // both equal 4.
        assertEquals(4, c.at(2).getNumReceived());
        assertEquals(4, c.at(2).getSize());
        assertNull(c.at(3).getBatch());
    }

    @Test
    public void withoutPrimingTheWholeListComesAfterTheCustomStart() throws Exception {
        ListFetchAdapter fetch = new ListFetchAdapter(0, 10) {
            public Vector listCustomStart() {
                return list("top");
            }
            public Vector listAll() {
                return list("x", "y");
            }
        };
        Collector c = new Collector();
        fetch.addListFetchListener(c);
        // run is called on the test thread, so no join is needed before the asserts.
        fetch.run();

        assertEquals(list("top"), c.at(0).getBatch());
        assertEquals(list("x", "y"), c.at(1).getBatch());
        // Size counts the custom start item plus the two from listAll: 1 + 2 = 3.
        assertEquals(3, c.at(1).getSize());
        assertNull(c.at(2).getBatch());
    }

    @Test
    public void aFailedFetchIsTracedAndStillEnds() throws Exception {
        final Vector traces = new Vector();
        ListFetchAdapter fetch = new ListFetchAdapter(0, 10) {
            public Vector listAll() throws AdminException {
                throw new AdminException("server down");
            }
            public void listTrace(String msg) {
                traces.addElement(msg);
            }
            public String getTracePrefix() {
                return "hosts";
            }
        };
        Collector c = new Collector();
        fetch.addListFetchListener(c);
        fetch.run();

        // The trace is the prefix, a colon and a space, then the exception's message.
        assertEquals(list("hosts: server down"), traces);
        // After the failure only the closing null event is delivered.
        assertEquals(1, c.events.size());
        assertNull(c.at(0).getBatch());
    }
}
