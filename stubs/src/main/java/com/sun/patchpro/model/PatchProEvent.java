/*
 * Stand-in for the patch analysis library's (PatchPro's) event; its source is the model.
 */
package com.sun.patchpro.model;

import java.util.EventObject;

public class PatchProEvent extends EventObject {
    public PatchProEvent(Object source) {
        super(source);
    }
}
