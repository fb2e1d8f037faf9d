// Stand-in for the OpenCard Framework: the card's reply, data followed by SW1 SW2.
package opencard.core.terminal;

public class ResponseAPDU extends APDU {
    public ResponseAPDU(byte[] bytes) { super(bytes); }

    /** The data before the status word, or null when there is none. */
    public byte[] data() {
        if (buffer.length <= 2)
            return null;
        byte[] d = new byte[buffer.length - 2];
        System.arraycopy(buffer, 0, d, 0, d.length);
        return d;
    }

    public byte sw1() { return buffer[buffer.length - 2]; }

    public byte sw2() { return buffer[buffer.length - 1]; }

    public int sw() { return ((sw1() & 0xff) << 8) | (sw2() & 0xff); }
}
