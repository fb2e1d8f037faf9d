// Stand-in for a real smart card: a card with a file system, kept in a properties file so that
// changes outlast the process. Keys of the file:
//   atr=<hex>                 answer to reset
//   files=<FID> ...           the files SELECT FILE finds, e.g. 3F00 5F00 5F10 5F30 5F40 0001
//   key.<nn>=<hex>            secret key number nn (hex), e.g. key.10 is the user PIN
//   tries.<nn>=<n>            tries left for key nn (3 after a right one)
//   rec.<FID>.<n>=<hex>       record n of elementary file FID; rec.0001.1 is the card's DES key
//   read.<FID>=<nn>, write.<FID>=<nn>   key nn must be verified to read or write records of FID
//   aid=<hex>                 the card's authentication applet, if it has one
//   app.<type>.name/.pass/.key=<hex>   the applet's user records per application type
// Commands (CLA 00): A4 SELECT FILE (P1 04: select an applet, loaded or the authentication one,
// by AID), 20 VERIFY, 24 CHANGE KEY,
// B2 READ RECORD, DC/D2 UPDATE/WRITE RECORD, 88 INTERNAL AUTHENTICATE (DES of the 8-byte challenge
// with the card key, fetched with C0 GET RESPONSE).
// Applet commands (CLA 80, once selected), fields zero-padded: the user PIN (8 bytes) is key.00,
// an all-zero PIN (none given) is answered 9101 without using a try;
// 20 VALIDATE PIN(8) type(1), answers 00; 24 CHANGE len old(8) len new(8) type(1);
// 4E (P1 00 add, FF delete) PIN(8) type(8); 50 GET NAME len type(16); 52 SET NAME PIN(8) name(16)
// type(8); 54 GET PASSWORD PIN(8) type(8); 56 SET PASSWORD PIN(8) password(16) type(8);
// 58 SET KEY PIN(8) key(8) type(8); 88 CHALLENGE type(8) challenge(8), answers the DES of the
// challenge with the type's key.
// Applet loader commands (CLA 00), changes only once key 01 (the master PIN) is verified: E8 LOAD
// (P1 00 first block, 01 next) aidlen aid code; E4 DELETE aidlen aid (P1 FF: all); F2 LIST answers
// aidlen aid ... ; the code is kept as applet.<AID>=<hex>.
package opencard.sim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SimCard {
    private static final int MAX_TRIES = 3;
    private final File file;
    private final Properties p = new Properties();
    private final Set verified = new HashSet();
    private String ef;
    private byte[] pending;
    private boolean applet;

    public SimCard(File file) throws IOException {
        this.file = file;
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
    }

    public byte[] atr() { return hex(p.getProperty("atr", "")); }

    public synchronized byte[] process(byte[] apdu) throws IOException {
        if (apdu.length < 4)
            return sw(0x6700);
        if (apdu[0] != 0 && !(apdu[0] == (byte) 0x80 && applet))
            return sw(0x6E00);
        int lc = apdu.length > 5 ? apdu[4] & 0xff : 0;
        if (apdu.length > 5 && apdu.length < 5 + lc)
            return sw(0x6700);
        byte[] data = Arrays.copyOfRange(apdu, apdu.length > 5 ? 5 : apdu.length, apdu.length > 5 ? 5 + lc : apdu.length);
        int le = apdu.length == 5 ? apdu[4] & 0xff : apdu.length > 5 + lc ? apdu[5 + lc] & 0xff : 0;
        String key = String.format("%02X", apdu[3] & 0xff);
        if (apdu[0] != 0)
            return applet(apdu[1] & 0xff, apdu[2] & 0xff, data, le);
        switch (apdu[1] & 0xff) {
        case 0xA4:
            if (apdu[2] == 4) {
                applet = hex(data).equals(p.getProperty("aid"));
                return sw(applet || p.containsKey("applet." + hex(data)) ? 0x9000 : 0x6A82);
            }
            String fid = HexFormat.of().withUpperCase().formatHex(data);
            if (!(" " + p.getProperty("files", "") + " ").contains(" " + fid + " "))
                return sw(0x6A82);
            ef = fid;
            return sw(0x9000);
        case 0x20:
            return verify(key, data);
        case 0x24:
            if (data.length != 16)
                return sw(0x6700);
            byte[] status = verify(key, Arrays.copyOf(data, 8));
            if (status[0] != (byte) 0x90)
                return status;
            p.setProperty("key." + key, hex(Arrays.copyOfRange(data, 8, 16)));
            save();
            return status;
        case 0xB2:
            if (ef == null)
                return sw(0x6986);
            if (!allowed("read."))
                return sw(0x6982);
            String rec = p.getProperty("rec." + ef + "." + (apdu[2] & 0xff));
            if (rec == null)
                return sw(0x6A83);
            byte[] r = hex(rec);
            return reply(le == 0 ? r : Arrays.copyOf(r, le), 0x9000);
        case 0xDC:
        case 0xD2:
            if (ef == null)
                return sw(0x6986);
            if (!allowed("write."))
                return sw(0x6982);
            p.setProperty("rec." + ef + "." + (apdu[2] & 0xff), hex(data));
            save();
            return sw(0x9000);
        case 0x88:
            pending = des(p.getProperty("rec.0001.1"), data);
            return pending == null ? sw(0x6A88) : sw(0x6100 | pending.length);
        case 0xE8:
        case 0xE4:
        case 0xF2:
            return loader(apdu[1] & 0xff, apdu[2] & 0xff, data);
        case 0xC0:
            if (pending == null)
                return sw(0x6985);
            byte[] out = le == 0 ? pending : Arrays.copyOf(pending, le);
            pending = null;
            return reply(out, 0x9000);
        default:
            return sw(0x6D00);
        }
    }

    private byte[] applet(int ins, int p1, byte[] d, int le) throws IOException {
        if (ins == 0x88) {
            byte[] r = d.length == 16 ? des(p.getProperty("app." + text(d, 0, 8) + ".key"), Arrays.copyOfRange(d, 8, 16)) : null;
            return r == null ? sw(0x6A88) : reply(le == 0 ? r : Arrays.copyOf(r, le), 0x9000);
        }
        if (ins == 0x50)
            return d.length < 17 ? sw(0x6700) : record("app." + text(d, 1, 17) + ".name", 16);
        if (ins == 0x24) {
            if (d.length != 19)
                return sw(0x6700);
            byte[] status = verify("00", Arrays.copyOfRange(d, 1, 9));
            if (status[0] == (byte) 0x90) {
                p.setProperty("key.00", hex(Arrays.copyOfRange(d, 10, 18)));
                save();
            }
            return status;
        }
        if (Arrays.equals(Arrays.copyOf(d, 8), new byte[8]))
            return sw(0x9101);  // no PIN given: refused without using a try
        byte[] status = verify("00", Arrays.copyOf(d, 8));
        if (status[0] != (byte) 0x90)
            return status;
        String type = text(d, d.length - 8, d.length);
        switch (ins) {
        case 0x20:
            return reply(new byte[1], 0x9000);
        case 0x4E:
            if (p1 == 0xff)
                for (String f : new String[] { "name", "pass", "key" })
                    p.remove("app." + type + "." + f);
            else
                p.setProperty("app." + type + ".name", p.getProperty("app." + type + ".name", hex(new byte[16])));
            break;
        case 0x52:
            p.setProperty("app." + type + ".name", hex(Arrays.copyOfRange(d, 8, 24)));
            break;
        case 0x54:
            return record("app." + text(d, 8, 16) + ".pass", 16);
        case 0x56:
            p.setProperty("app." + type + ".pass", hex(Arrays.copyOfRange(d, 8, 24)));
            break;
        case 0x58:
            p.setProperty("app." + type + ".key", hex(Arrays.copyOfRange(d, 8, 16)));
            break;
        default:
            return sw(0x6D00);
        }
        save();
        return sw(0x9000);
    }

    private byte[] loader(int ins, int p1, byte[] d) throws IOException {
        if (ins == 0xF2) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            for (String k : p.stringPropertyNames())
                if (k.startsWith("applet.")) {
                    byte[] aid = hex(k.substring(7));
                    list.write(aid.length);
                    list.write(aid);
                }
            return reply(list.toByteArray(), 0x9000);
        }
        if (!verified.contains("01"))
            return sw(0x6982);
        if (ins == 0xE4 && p1 == 0xff)
            p.keySet().removeIf(k -> ((String) k).startsWith("applet."));
        else {
            int n = d.length > 0 ? 1 + (d[0] & 0xff) : 1;
            if (d.length < n)
                return sw(0x6700);
            String key = "applet." + hex(Arrays.copyOfRange(d, 1, n));
            if (ins == 0xE4 && p.remove(key) == null)
                return sw(0x6A88);
            if (ins == 0xE8)
                p.setProperty(key, (p1 == 0 ? "" : p.getProperty(key, "")) + hex(Arrays.copyOfRange(d, n, d.length)));
        }
        save();
        return sw(0x9000);
    }

    private byte[] record(String name, int length) {
        String v = p.getProperty(name);
        return v == null ? sw(0x6A83) : reply(Arrays.copyOf(hex(v), length), 0x9000);
    }

    /** The application type named by the zero-padded bytes from..to. */
    private static String text(byte[] d, int from, int to) {
        return new String(Arrays.copyOfRange(d, from, to)).trim();
    }

    /** The 8-byte block encrypted with the DES key in hex, or null without a key. */
    private static byte[] des(String key, byte[] block) {
        if (key == null || block.length != 8)
            return null;
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(key), "DES"));
            return des.doFinal(block);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] verify(String key, byte[] given) throws IOException {
        String stored = p.getProperty("key." + key);
        if (stored == null)
            return sw(0x6A88);
        int tries = Integer.parseInt(p.getProperty("tries." + key, String.valueOf(MAX_TRIES)));
        if (tries == 0)
            return sw(0x6983);
        if (Arrays.equals(hex(stored), given)) {
            verified.add(key);
            p.setProperty("tries." + key, String.valueOf(MAX_TRIES));
            save();
            return sw(0x9000);
        }
        verified.remove(key);
        p.setProperty("tries." + key, String.valueOf(--tries));
        save();
        return sw(tries == 0 ? 0x6983 : 0x63C0 | tries);
    }

    private boolean allowed(String access) {
        String need = p.getProperty(access + ef);
        return need == null || verified.contains(need);
    }

    private void save() throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
    }

    private static byte[] reply(byte[] data, int sw) {
        byte[] b = Arrays.copyOf(data, data.length + 2);
        b[data.length] = (byte) (sw >> 8);
        b[data.length + 1] = (byte) sw;
        return b;
    }

    private static byte[] sw(int sw) { return reply(new byte[0], sw); }

    static byte[] hex(String s) { return HexFormat.of().parseHex(s); }

    static String hex(byte[] b) { return HexFormat.of().withUpperCase().formatHex(b); }
}
