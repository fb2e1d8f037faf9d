// Stand-in for a card maker's applet loader card service (none to be had): lists, loads and
// deletes the applets of the simulated card with its commands F2, E8 and E4 (see SimCard), each
// change after a VERIFY of key 01, the card's master PIN.
package opencard.sim;

import com.sun.opencard.service.common.OCFCardException;
import com.sun.opencard.service.common.ServiceUtil;

import java.util.Arrays;

import opencard.core.OpenCardException;
import opencard.core.service.CardService;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

public class CardletAdminCardService extends CardService {
    /** The AIDs in hex, each followed by a space. */
    public String listApplets() throws OpenCardException {
        byte[] d = send(0xF2, 0, 0, null).data();
        StringBuffer list = new StringBuffer();
        for (int i = 0; d != null && i < d.length; i += 1 + (d[i] & 0xff))  // no data: no applets
            list.append(SimCard.hex(Arrays.copyOfRange(d, i + 1, i + 1 + (d[i] & 0xff)))).append(' ');
        return list.toString();
    }

    /** Sends the code in blocks of up to 200 bytes with the AID. */
    public void loadApplet(byte[] pin, byte[] aid, byte[] code) throws OpenCardException {
        send(0x20, 0, 1, ServiceUtil.paddingZero(pin, 8));
        for (int off = 0; off == 0 || off < code.length; off += 200)
            send(0xE8, off == 0 ? 0 : 1, 0,
                 ServiceUtil.arrayJoin(withLength(aid), Arrays.copyOfRange(code, off, Math.min(code.length, off + 200))));
    }

    /** A null AID deletes every applet. */
    public void unloadApplet(byte[] pin, byte[] aid) throws OpenCardException {
        send(0x20, 0, 1, ServiceUtil.paddingZero(pin, 8));
        send(0xE4, aid == null ? 0xFF : 0, 0, aid == null ? null : withLength(aid));
    }

    private static byte[] withLength(byte[] aid) {
        return ServiceUtil.arrayJoin(new byte[] { (byte) aid.length }, aid);
    }

    private ResponseAPDU send(int ins, int p1, int p2, byte[] data) throws OpenCardException {
        allocateCardChannel();
        try {
            ResponseAPDU r = getCardChannel().sendCommandAPDU(new ISOCommandAPDU(0, ins, p1, p2, data));
            OCFCardException.checkStatus(r.sw());
            return r;
        } finally {
            releaseCardChannel();
        }
    }
}
