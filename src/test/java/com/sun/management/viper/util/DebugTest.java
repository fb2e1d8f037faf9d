/*
 * Checks that Debug.trace hands messages to the installed implementation by level: at WARNING the
 * error and warning messages pass and the information one does not, and at level 0 none pass.
 */
package com.sun.management.viper.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DebugTest {

    /**
     * Gathers, in call order, the messages the lambda implementation receives.
     */
    List traced = new ArrayList();

    @After
    public void reset() {
        // Debug keeps its implementation and level statically, so putting both back here keeps one
        // test's settings from reaching the next.
        Debug.setDebugImpl(null);
        Debug.setDebugLevel(0);
    }

    void traceAll() {
        Debug.trace("test", Debug.ERROR, "error", null);
        Debug.trace("test", Debug.WARNING, "warning", null);
        Debug.trace("test", Debug.INFORMATION, "information", null);
    }

    @Test
    public void tracesOnlyAtOrAboveTheLevel() {
        Debug.setDebugImpl((category, level, message, t) -> traced.add(message));
        Debug.setDebugLevel(Debug.WARNING);
        traceAll();
        assertEquals(List.of("error", "warning"), traced);

        traced.clear();
        Debug.setDebugLevel(0);
        traceAll();
        assertTrue(traced.isEmpty());
    }
}
