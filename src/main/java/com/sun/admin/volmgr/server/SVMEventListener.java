package com.sun.admin.volmgr.server;

/**
 * Receives the changes SVM sees in the volume manager's state.
 */
public interface SVMEventListener {
    void handleSVMEvent(SVMEvent event);
}
