// Stand-in for the OpenCard Framework: the bytes of an APDU.
package opencard.core.terminal;

public abstract class APDU {
    protected final byte[] buffer;

    protected APDU(byte[] bytes) { buffer = bytes; }

    public byte[] getBuffer() { return buffer; }

    public int getLength() { return buffer.length; }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++)
            sb.append(String.format("%02X", buffer[i] & 0xff));
        return sb.toString();
    }
}
