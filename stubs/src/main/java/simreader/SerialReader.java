package simreader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Simulated serial smart-card reader, the device behind the javax.comm stand-in. It speaks the
 * reader's frame protocol: NAD, PCB 0, LEN, LEN data bytes, XOR of all bytes before it.
 * <ul>
 * <li>NAD 0x12, to the reader: CLA 00, INS, 00, register address, then 00 and the size for a
 * read (INS B0 registers, B1 firmware version), or the size and the value bytes for a write (INS
 * D0, D2 for the speed register 0x19). The answer, NAD 0x21, carries the bytes read and the
 * status 90 00.</li>
 * <li>NAD 0x02, to the card: the reader answers 90 00 and passes the bytes to the card; what the
 * card sends back comes in frames of NAD 0x20 with at most 32 data bytes.</li>
 * <li>The reader tells a card insertion or removal by the frame 21 00 02 64 A0|A1 cs.</li>
 * </ul>
 * Registers: 32 bytes, values of several bytes most significant first. Bit 0 of register 0x14 is
 * the card presence. Bit 5 of register 0x15 is the card's reset line: when it rises the card
 * starts and sends its ATR, while it is low the card is held.
 * <p>
 * The card: while the file named by the system property simreader.card (when the reader is
 * plugged in) exists a card is inserted; it is a T=1 card if the file holds "T=1", a T=0 card otherwise. The file is looked at
 * every 100 ms.
 */
public class SerialReader {

	private static final byte NAD_TO_READER = 0x12;
	private static final byte NAD_TO_CARD = 0x02;
	private static final byte NAD_FROM_READER = 0x21;
	private static final byte NAD_FROM_CARD = 0x20;
	private static final int MAX_FRAME_DATA = 32;
	private static final byte FIRMWARE = 0x22;
	private static final int REG_CARD = 0x14;
	private static final int REG_POWER = 0x15;
	private static final int RESET_LINE = 0x20;

	private final Consumer<byte[]> m_rLine;

	/** the card file, null for none */
	private final String m_sCardFile = System.getProperty("simreader.card");

	private final byte[] m_rRegisters = new byte[32];

	/** bytes of a frame being received */
	private byte[] m_rFrame = new byte[0];

	private SimCard m_rCard;

	private volatile boolean m_bPlugged = true;

	public SerialReader(Consumer<byte[]> line) {
		m_rLine = line;
		m_rCard = insertedCard();
		if (m_rCard != null)
			m_rRegisters[REG_CARD] = 1;
		Thread watch = new Thread(this::watchCard, "card slot");
		watch.setDaemon(true);
		watch.start();
	}

	/**
	 * Bytes from the computer; each complete frame is answered at once.
	 */
	public synchronized void fromHost(byte[] b, int off, int len) {
		byte[] f = new byte[m_rFrame.length + len];
		System.arraycopy(m_rFrame, 0, f, 0, m_rFrame.length);
		System.arraycopy(b, off, f, m_rFrame.length, len);
		m_rFrame = f;
		while (m_rFrame.length >= 3 && m_rFrame.length >= (m_rFrame[2] & 0xFF) + 4) {
			int n = (m_rFrame[2] & 0xFF) + 4;
			byte[] frame = new byte[n];
			System.arraycopy(m_rFrame, 0, frame, 0, n);
			f = new byte[m_rFrame.length - n];
			System.arraycopy(m_rFrame, n, f, 0, f.length);
			m_rFrame = f;
			frame(frame);
		}
	}

	public synchronized void lineBreak() {
		m_rFrame = new byte[0];
	}

	public void unplug() {
		m_bPlugged = false;
	}

	private void frame(byte[] frame) {
		byte[] data = new byte[frame.length - 4];
		System.arraycopy(frame, 3, data, 0, data.length);
		if (xor(frame, frame.length) != 0 || frame[1] != 0) {
			send(NAD_FROM_READER, new byte[] { 0x67, 0x00 });
		} else if (frame[0] == NAD_TO_READER) {
			send(NAD_FROM_READER, command(data));
		} else if (frame[0] == NAD_TO_CARD) {
			send(NAD_FROM_READER, new byte[] { (byte) 0x90, 0x00 });
			if (m_rCard != null && (m_rRegisters[REG_POWER] & RESET_LINE) != 0)
				toHostFromCard(m_rCard.receive(data));
		}
	}

	private byte[] command(byte[] c) {
		if (c.length < 5 || c[0] != 0)
			return new byte[] { 0x6E, 0x00 };
		int adr = c[3] & 0xFF, size = c[4] & 0xFF;
		switch (c[1] & 0xFF) {
			case 0xB1:
				return new byte[] { FIRMWARE, 0x00, (byte) 0x90, 0x00 };
			case 0xB0:
				size = c.length == 6 ? c[5] & 0xFF : m_rRegisters.length;
				if (adr + size > m_rRegisters.length)
					return new byte[] { 0x6B, 0x00 };
				byte[] r = new byte[size + 2];
				System.arraycopy(m_rRegisters, adr, r, 0, size);
				r[size] = (byte) 0x90;
				return r;
			case 0xD0:
			case 0xD2:
				if (adr + size > m_rRegisters.length || c.length != 5 + size)
					return new byte[] { 0x6B, 0x00 };
				byte before = m_rRegisters[REG_POWER];
				System.arraycopy(c, 5, m_rRegisters, adr, size);
				m_rRegisters[REG_CARD] = (byte) ((m_rRegisters[REG_CARD] & ~1) | (m_rCard != null ? 1 : 0));
				if ((before & RESET_LINE) == 0 && (m_rRegisters[REG_POWER] & RESET_LINE) != 0 && m_rCard != null) {
					byte[] atr = m_rCard.reset();
					send(NAD_FROM_READER, new byte[] { (byte) 0x90, 0x00 });
					toHostFromCard(atr);
					return null;
				}
				return new byte[] { (byte) 0x90, 0x00 };
			default:
				return new byte[] { 0x6D, 0x00 };
		}
	}

	private void toHostFromCard(byte[] bytes) {
		for (int off = 0; off < bytes.length; off += MAX_FRAME_DATA) {
			byte[] part = new byte[Math.min(MAX_FRAME_DATA, bytes.length - off)];
			System.arraycopy(bytes, off, part, 0, part.length);
			send(NAD_FROM_CARD, part);
		}
	}

	/**
	 * Sends one frame to the computer; null sends nothing.
	 */
	private void send(byte nad, byte[] data) {
		if (data == null)
			return;
		byte[] f = new byte[data.length + 4];
		f[0] = nad;
		f[2] = (byte) data.length;
		System.arraycopy(data, 0, f, 3, data.length);
		f[f.length - 1] = xor(f, f.length - 1);
		m_rLine.accept(f);
	}

	private static byte xor(byte[] b, int len) {
		byte x = 0;
		for (int i = 0; i < len; i++)
			x ^= b[i];
		return x;
	}

	private SimCard insertedCard() {
		if (m_sCardFile == null || !new File(m_sCardFile).exists())
			return null;
		try {
			String kind = new String(Files.readAllBytes(new File(m_sCardFile).toPath()), StandardCharsets.ISO_8859_1);
			return new SimCard("T=1".equals(kind.trim()));
		} catch (IOException e) {
			return null;
		}
	}

	private void watchCard() {
		while (m_bPlugged) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				SimCard card = insertedCard();
				if ((card == null) != (m_rCard == null)) {
					m_rCard = card;
					m_rRegisters[REG_CARD] = (byte) ((m_rRegisters[REG_CARD] & ~1) | (card != null ? 1 : 0));
					m_rRegisters[REG_POWER] &= ~RESET_LINE;
					send(NAD_FROM_READER, new byte[] { 0x64, (byte) (card != null ? 0xA0 : 0xA1) });
				}
			}
		}
	}
}
