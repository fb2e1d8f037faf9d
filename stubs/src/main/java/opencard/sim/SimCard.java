// Stand-in for a real smart card: a card with a file system, kept in a properties file so that
// changes outlast the process. Keys of the file:
//   atr=<hex>                 answer to reset
//   files=<FID> ...           the files SELECT FILE finds, e.g. 3F00 5F00 5F10 5F30 5F40 0001
//   key.<nn>=<hex>            secret key number nn (hex), e.g. key.10 is the user PIN
//   tries.<nn>=<n>            tries left for key nn (3 after a right one)
//   rec.<FID>.<n>=<hex>       record n of elementary file FID; rec.0001.1 is the card's DES key
//   read.<FID>=<nn>, write.<FID>=<nn>   key nn must be verified to read or write records of FID
// Commands (CLA 00): A4 SELECT FILE, 20 VERIFY, 24 CHANGE KEY, B2 READ RECORD, DC/D2 UPDATE/WRITE
// RECORD, 88 INTERNAL AUTHENTICATE (DES of the 8-byte challenge with the card key, fetched with
// C0 GET RESPONSE).
package opencard.sim;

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
        if (apdu[0] != 0)
            return sw(0x6E00);
        int lc = apdu.length > 5 ? apdu[4] & 0xff : 0;
        if (apdu.length > 5 && apdu.length < 5 + lc)
            return sw(0x6700);
        byte[] data = Arrays.copyOfRange(apdu, apdu.length > 5 ? 5 : apdu.length, apdu.length > 5 ? 5 + lc : apdu.length);
        int le = apdu.length == 5 ? apdu[4] & 0xff : apdu.length > 5 + lc ? apdu[5 + lc] & 0xff : 0;
        String key = String.format("%02X", apdu[3] & 0xff);
        switch (apdu[1] & 0xff) {
        case 0xA4:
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
            String k = p.getProperty("rec.0001.1");
            if (k == null || data.length != 8)
                return sw(0x6A88);
            try {
                Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
                des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(k), "DES"));
                pending = des.doFinal(data);
            } catch (Exception e) {
                return sw(0x6F00);
            }
            return sw(0x6100 | pending.length);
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
