package simreader;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Simulated smart card in the simulated reader's slot. It answers a reset with its ATR and then
 * speaks T=0 (procedure bytes, 61xx and GET RESPONSE) or T=1 (blocks with LRC, chaining from the
 * reader, S(IFS)/S(RESYNCH)/S(ABORT) requests).
 * <p>
 * Its application: SELECT (A4) of its AID, VERIFY (20) of the PIN "1234" with 3 tries, READ
 * BINARY (B0) and UPDATE BINARY (D6, after VERIFY) of a 128-byte memory, GET CHALLENGE (84) of
 * random bytes.
 */
class SimCard {

	private static final byte[] AID = { (byte) 0xF0, 0x53, 0x49, 0x4D, 0x30, 0x31 };

	private static final byte[] ATR_T0 = { 0x3B, 0x13, 0x11, 0x53, 0x49, 0x4D };

	/** TA1, TD1 (T=1), TD2 (T=1), TA3 = IFSC 32, TB3 = BWI 4 CWI 5, 3 historical bytes, TCK (set below) */
	private static final byte[] ATR_T1 = { 0x3B, (byte) 0x93, 0x11, (byte) 0x81, 0x31, 0x20, 0x45, 0x53, 0x49, 0x4D, 0 };

	private final boolean m_bT1;

	private final byte[] m_rMemory = new byte[128];

	private final byte[] m_rPin = { 0x31, 0x32, 0x33, 0x34 };

	private int m_nTries = 3;

	private boolean m_bVerified;

	private final SecureRandom m_rRandom = new SecureRandom();

	/** T=0: bytes of the command received so far, and the answer kept for GET RESPONSE */
	private final ByteArrayOutputStream m_rCommand = new ByteArrayOutputStream();

	private byte[] m_rPending;

	/** T=1: block being received, N(S) expected from the reader, own N(S), last block sent */
	private final ByteArrayOutputStream m_rBlock = new ByteArrayOutputStream();

	private int m_nReaderSeq;

	private int m_nOwnSeq;

	private byte[] m_rLastBlock;

	static {
		for (int i = 1; i < ATR_T1.length - 1; i++)
			ATR_T1[ATR_T1.length - 1] ^= ATR_T1[i];
	}

	SimCard(boolean t1) {
		m_bT1 = t1;
	}

	byte[] reset() {
		m_rCommand.reset();
		m_rBlock.reset();
		m_rPending = null;
		m_bVerified = false;
		m_nReaderSeq = 0;
		m_nOwnSeq = 0;
		return (m_bT1 ? ATR_T1 : ATR_T0).clone();
	}

	/**
	 * Bytes from the reader; returns the bytes the card sends back (maybe none).
	 */
	byte[] receive(byte[] bytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : bytes) {
			if (m_bT1)
				blockByte(b, out);
			else
				t0Byte(b, out);
		}
		return out.toByteArray();
	}

	// ---- T=0

	private void t0Byte(byte b, ByteArrayOutputStream out) {
		m_rCommand.write(b);
		byte[] c = m_rCommand.toByteArray();
		if (c.length < 5)
			return;
		int ins = c[1] & 0xFF, p3 = c[4] & 0xFF;
		boolean dataIn = ins == 0xA4 || ins == 0x20 || ins == 0xD6;
		if (c.length == 5 && dataIn && p3 != 0) {
			out.write(ins);
		} else if (c.length == 5) {
			m_rCommand.reset();
			byte[] r = ins != 0xC0 ? process(c) : m_rPending == null ? sw(0x6985) : concat(m_rPending, sw(0x9000));
			int n = r.length - 2;
			if (n > 0 && n != p3) {
				// wrong length: the card tells the right one, what GET RESPONSE holds stays
				if (ins != 0xC0)
					m_rPending = null;
				out.write(0x6C);
				out.write(n);
				return;
			}
			m_rPending = null;
			if (n > 0)
				out.write(ins);
			out.write(r, 0, r.length);
		} else if (c.length == 5 + p3) {
			m_rCommand.reset();
			byte[] r = process(c);
			m_rPending = null;
			if (r.length > 2) {
				m_rPending = Arrays.copyOf(r, r.length - 2);
				out.write(0x61);
				out.write(r.length - 2);
			} else {
				out.write(r, 0, 2);
			}
		}
	}

	// ---- T=1

	private void blockByte(byte b, ByteArrayOutputStream out) {
		m_rBlock.write(b);
		byte[] blk = m_rBlock.toByteArray();
		if (blk.length < 4 || blk.length < (blk[2] & 0xFF) + 4)
			return;
		m_rBlock.reset();
		int pcb = blk[1] & 0xFF;
		byte[] inf = Arrays.copyOfRange(blk, 3, blk.length - 1);
		byte lrc = 0;
		for (byte x : blk)
			lrc ^= x;
		if (lrc != 0) {
			sendBlock(0x81 | m_nReaderSeq << 4, new byte[0], out);
		} else if ((pcb & 0x80) == 0) {
			if (((pcb >> 6) & 1) != m_nReaderSeq) {
				sendBlock(0x82 | m_nReaderSeq << 4, new byte[0], out);
				return;
			}
			m_nReaderSeq ^= 1;
			m_rCommand.write(inf, 0, inf.length);
			if ((pcb & 0x20) != 0) {
				sendBlock(0x80 | m_nReaderSeq << 4, new byte[0], out);
			} else {
				byte[] r = process(m_rCommand.toByteArray());
				m_rCommand.reset();
				sendBlock(m_nOwnSeq << 6, r, out);
				m_nOwnSeq ^= 1;
			}
		} else if ((pcb & 0xC0) == 0x80) {
			out.write(m_rLastBlock, 0, m_rLastBlock.length);
		} else if ((pcb & 0xE0) == 0xC0) {
			if (pcb == 0xC0) {
				m_nReaderSeq = 0;
				m_nOwnSeq = 0;
				m_rCommand.reset();
			}
			sendBlock(pcb | 0x20, inf, out);
		}
	}

	private void sendBlock(int pcb, byte[] inf, ByteArrayOutputStream out) {
		byte[] blk = new byte[inf.length + 4];
		blk[1] = (byte) pcb;
		blk[2] = (byte) inf.length;
		System.arraycopy(inf, 0, blk, 3, inf.length);
		for (int i = 0; i < blk.length - 1; i++)
			blk[blk.length - 1] ^= blk[i];
		m_rLastBlock = blk;
		out.write(blk, 0, blk.length);
	}

	// ---- application

	/**
	 * Runs one command APDU (CLA INS P1 P2 [Lc data] [Le]) and returns data and status.
	 */
	private byte[] process(byte[] apdu) {
		if (apdu.length < 4)
			return sw(0x6700);
		if (apdu[0] != 0)
			return sw(0x6E00);
		int off = (apdu[2] & 0xFF) << 8 | (apdu[3] & 0xFF);
		byte[] data = new byte[0];
		int le = 0;
		if (apdu.length == 5) {
			le = apdu[4] & 0xFF;
		} else if (apdu.length > 5) {
			int lc = apdu[4] & 0xFF;
			if (apdu.length < 5 + lc)
				return sw(0x6700);
			data = Arrays.copyOfRange(apdu, 5, 5 + lc);
			if (apdu.length > 5 + lc)
				le = apdu[5 + lc] & 0xFF;
		}
		switch (apdu[1] & 0xFF) {
			case 0xA4:
				if (!Arrays.equals(data, AID))
					return sw(0x6A82);
				byte[] fci = concat(new byte[] { 0x6F, (byte) (AID.length + 2), (byte) 0x84, (byte) AID.length }, AID);
				return concat(fci, sw(0x9000));
			case 0x20:
				if (m_nTries == 0)
					return sw(0x6983);
				if (Arrays.equals(data, m_rPin)) {
					m_nTries = 3;
					m_bVerified = true;
					return sw(0x9000);
				}
				m_nTries--;
				m_bVerified = false;
				return sw(0x63C0 | m_nTries);
			case 0xB0:
				if (off + le > m_rMemory.length)
					return sw(0x6B00);
				return concat(Arrays.copyOfRange(m_rMemory, off, off + le), sw(0x9000));
			case 0xD6:
				if (!m_bVerified)
					return sw(0x6982);
				if (off + data.length > m_rMemory.length)
					return sw(0x6B00);
				System.arraycopy(data, 0, m_rMemory, off, data.length);
				return sw(0x9000);
			case 0x84:
				byte[] challenge = new byte[le];
				m_rRandom.nextBytes(challenge);
				return concat(challenge, sw(0x9000));
			default:
				return sw(0x6D00);
		}
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
