/*
 * Drives Session through a SerialDrive whose reader is set by the simreader.port and
 * simreader.card system properties: the card file's text names the card kind, and no file means no
 * card. Each test calls open, which prepares the file and properties before building the drive and
 * session. close runs after every test to close the session and delete the file. The helpers apdu
 * and exchange turn hex text into a command Buffer and the answer back into hex, so a test
 * compares a whole response such as data plus 9000.
 */
package com.melsaren.smartos.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.physical.SerialDrive;
import com.melsaren.smartos.util.Buffer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Sessions on the serial drive, with the simulated reader behind the javax.comm stand-in.
 */
public class SessionTest {

	/**
	 * The process id keeps test runs in separate JVMs from sharing one card file.
	 */
	private final File card = new File(System.getProperty("java.io.tmpdir"), "session-test-" + ProcessHandle.current().pid());

	private Session session;

	private Session open(String cardKind) throws Exception {
		// Deleting first keeps a file left by an earlier test from putting a card in when cardKind
		// is null.
		card.delete();
		if (cardKind != null)
			Files.write(card.toPath(), cardKind.getBytes());
		// Uses the same port that setInitializer is given below.
		System.setProperty("simreader.port", "/dev/ttyS7");
		System.setProperty("simreader.card", card.getPath());
		SerialDrive drive = new SerialDrive();
		drive.setInitializer("name", "type", "/dev/ttyS7");
		session = new Session(drive);
		return session;
	}

	@After
	public void close() throws Exception {
		// The Parameters tests never call open, so session can still be null here.
		if (session != null)
			session.close();
		card.delete();
	}

	@Test
	public void noCardGivesCardAbsent() throws Exception {
		open(null);
		assertEquals(0, session.getParameter((byte) 4));
		try {
			session.readerExchange(Session.CMD_RESET, new Buffer(0), new Buffer(0));
			fail("reset without a card");
		} catch (CardException e) {
		}
		try {
			session.cardExchange(apdu("0084000008"), new Buffer(0));
			fail("exchange without a card");
		} catch (CardException e) {
		}
	}

	@Test
	public void t1CardChainsLongCommandsAndAnswersBeyondIfsc() throws Exception {
		open("T=1");
		Buffer atr = new Buffer(0);
		session.readerExchange(Session.CMD_RESET, new Buffer(0), atr);
		assertEquals(2, session.getParameter((byte) 1)); // T=1
		assertEquals(32, session.getParameter((byte) 11)); // IFSC from TA3
		assertEquals("9000", exchange("0020000004313233340000"));
		// 45 bytes: more than IFSC, sent in two chained blocks
		String data = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0011223344556677";
		// Lc 0x28 is 40 data bytes; with the five header bytes the command is 45 bytes.
		assertEquals("9000", exchange("00D6000028" + data));
		// the 42-byte answer is longer than IFSC but within IFSD
		assertEquals(data + "9000", exchange("00B0000028"));
	}

	@Test
	public void parametersRefuseUnknownReadOnlyAndOutOfRange() throws Exception {
		Parameters p = new Parameters();
		p.init();
		for (byte id : new byte[] { 0, 4, 16, 21 }) {
			try {
				p.setParameter(id, 1);
				fail("set " + id);
			} catch (BadParameterException e) {
			}
		}
		try {
			p.getParameter((byte) 16);
			fail("get 16");
		} catch (BadParameterException e) {
		}
		// Each pair is {parameter id, value}, with ids other than those refused above, so the
		// failure must be BadParameterValueException rather than BadParameterException.
		for (long[] bad : new long[][] { { 1, 3 }, { 7, 2 }, { 9, 0 }, { 11, 255 }, { 18, 0x88 } }) {
			try {
				p.setParameter((byte) bad[0], bad[1]);
				fail("value " + bad[1] + " for " + bad[0]);
			} catch (BadParameterValueException e) {
			}
		}
		p.setParameter((byte) 7, 1);
		assertEquals(1, p.getParameter((byte) 7));
	}

	@Test
	public void parametersReadBackGuardTimeAndWaitingTimeExtensionAboveTheSignedRange() throws Exception {
		Parameters p = new Parameters();
		p.init();
		// 40000 is above 32767 and 200 is above 127, so a value kept in a signed short or byte
		// must still read back unsigned.
		p.setParameter((byte) 2, 40000);
		p.setParameter((byte) 20, 200);
		assertEquals(40000, p.getParameter((byte) 2));
		assertEquals(200, p.getParameter((byte) 20));
	}

	private String exchange(String hex) throws Exception {
		Buffer r = new Buffer(0);
		session.cardExchange(apdu(hex), r);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < r.getLength(); i++)
			s.append(String.format("%02x", r.getByte(i)));
		return s.toString();
	}

	private static Buffer apdu(String hex) {
		Buffer b = new Buffer(0);
		// The leading 01 keeps BigInteger from dropping leading zero bytes or adding a sign byte,
		// and copyOfRange removes it again: 0084000008 becomes 01 00 84 00 00 08, then 00 84 00 00
		// 08.
		byte[] raw = new BigInteger("01" + hex, 16).toByteArray();
		b.setData(java.util.Arrays.copyOfRange(raw, 1, raw.length));
		return b;
	}
}
