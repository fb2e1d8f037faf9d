package com.sun.opencard.service.common;

import opencard.core.OpenCardException;

/**
 * The card refused a command; the message carries the status word in hex, e.g. "SW 6982".
 */
public class OCFCardException extends OpenCardException {
    private final int status;

    public OCFCardException(int status, String message) {
        super(message);
        this.status = status;
    }

    /**
     * Passes 9000 and the "response bytes waiting" words 61xx and 9Fxx; throws for any other.
     */
    public static void checkStatus(int sw) throws OCFCardException {
        int sw1 = (sw >> 8) & 0xff;
        if (sw != 0x9000 && sw1 != 0x61 && sw1 != 0x9f)
            throw new OCFCardException(sw, String.format("SW %04X", sw & 0xffff));
    }
}
