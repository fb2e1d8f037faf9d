// Stand-in for the OpenCard Framework: an ISO 7816-4 command APDU, CLA INS P1 P2 [Lc data] [Le].
package opencard.opt.terminal;

import opencard.core.terminal.CommandAPDU;

public class ISOCommandAPDU extends CommandAPDU {
    public ISOCommandAPDU(int cla, int ins, int p1, int p2, byte[] data) {
        super(encode(cla, ins, p1, p2, data, -1));
    }

    public ISOCommandAPDU(int cla, int ins, int p1, int p2, byte[] data, int le) {
        super(encode(cla, ins, p1, p2, data, le));
    }

    private static byte[] encode(int cla, int ins, int p1, int p2, byte[] data, int le) {
        int n = data == null ? 0 : data.length;
        byte[] b = new byte[4 + (n > 0 ? 1 + n : 0) + (le >= 0 ? 1 : 0)];
        b[0] = (byte) cla;
        b[1] = (byte) ins;
        b[2] = (byte) p1;
        b[3] = (byte) p2;
        if (n > 0) {
            b[4] = (byte) n;
            System.arraycopy(data, 0, b, 5, n);
        }
        if (le >= 0)
            b[b.length - 1] = (byte) le;
        return b;
    }
}
