package com.sun.opencard.service.common;

import com.sun.opencard.common.OCFConstants;

import opencard.core.service.CardService;

/**
 * Byte helpers for building APDUs, and the rule who may use an unlocked card.
 */
public class ServiceUtil {

    public static byte[] arrayJoin(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** The bytes followed by zeros up to len; longer input is cut to len. */
    public static byte[] paddingZero(byte[] b, int len) { return pad(b, len, (byte) 0); }

    /** The bytes followed by 0xFF up to len; longer input is cut to len. */
    public static byte[] paddingFF(byte[] b, int len) { return pad(b, len, (byte) 0xff); }

    private static byte[] pad(byte[] b, int len, byte fill) {
        byte[] r = new byte[len];
        java.util.Arrays.fill(r, fill);
        System.arraycopy(b, 0, r, 0, Math.min(b.length, len));
        return r;
    }

    /** "0A1b" gives { 0x0a, 0x1b }. */
    public static byte[] parseHexString(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++)
            r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    public static void printhex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            sb.append(String.format("0x%02X ", b[i] & 0xff));
        System.out.println(sb.toString().trim());
    }

    /**
     * A card nobody has unlocked is open to every caller; an unlocked card only to the user who
     * unlocked it (owner) and to root.
     */
    public static boolean authorize(CardService cs, String owner, String cuid, String method) {
        return owner == null || owner.equals(cuid) || OCFConstants.ROOT_USER.equals(cuid);
    }
}
