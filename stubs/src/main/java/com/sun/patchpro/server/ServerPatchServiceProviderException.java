/*
 * Stand-in for the patch analysis library's (PatchPro's) patch server failure: the patch source
 * can't be reached. The reason code picks the provider's message (3: server unknown).
 */
package com.sun.patchpro.server;

public class ServerPatchServiceProviderException extends Exception {
    private final int reasonCode;

    public ServerPatchServiceProviderException(int reasonCode, String msg) {
        super(msg);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
