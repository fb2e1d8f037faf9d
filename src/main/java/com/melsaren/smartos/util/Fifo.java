package com.melsaren.smartos.util;

/**
 * First-in first-out byte queue of fixed capacity. Bytes are added at the end and taken from the
 * front.
 */
public class Fifo {

	private final byte[] m_rData;

	private int m_nLength;

	public Fifo(int capacity) {
		m_rData = new byte[capacity];
		m_nLength = 0;
	}

	/**
	 * Appends the first len bytes of data; more than the free room throws
	 * ArrayIndexOutOfBoundsException and adds nothing.
	 */
	public synchronized void addBytes(byte[] data, int len) {
		if (m_nLength + len > m_rData.length)
			throw new ArrayIndexOutOfBoundsException("Fifo full");
		System.arraycopy(data, 0, m_rData, m_nLength, len);
		m_nLength += len;
	}

	/**
	 * Takes the first byte; an empty queue throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized byte getByte() {
		byte[] one = new byte[1];
		if (getBytes(one, 1) != 1)
			throw new ArrayIndexOutOfBoundsException("Fifo empty");
		return one[0];
	}

	/**
	 * Takes up to len bytes into dest and returns how many were taken.
	 */
	public synchronized int getBytes(byte[] dest, int len) {
		int n = Math.min(len, m_nLength);
		System.arraycopy(m_rData, 0, dest, 0, n);
		System.arraycopy(m_rData, n, m_rData, 0, m_nLength - n);
		m_nLength -= n;
		return n;
	}

	/**
	 * Fills dest up to its length with the first bytes of the queue; the length of dest becomes
	 * the number of bytes taken.
	 */
	public synchronized void getBytes(Buffer dest) {
		byte[] tmp = new byte[dest.getLength()];
		int n = getBytes(tmp, tmp.length);
		for (int i = 0; i < n; i++)
			dest.setByte(i, tmp[i]);
		dest.setLength(n);
	}

	public synchronized int getLength() {
		return m_nLength;
	}

	/**
	 * Keeps only the first length bytes; 0 empties the queue.
	 */
	public synchronized void setLength(int length) {
		if (length > m_nLength)
			throw new ArrayIndexOutOfBoundsException();
		m_nLength = length;
	}
}
