/*
 * Holds bytes in a fixed array whose leading m_nLength bytes are the content. Appending grows the
 * array when needed and flushing drops bytes from the front.
 */
package com.melsaren.smartos.util;

public class Buffer {

	/**
	 * Number of content bytes at the front of m_rData, while m_nCapacity tracks the array size.
	 */
	private int m_nLength;

	private int m_nCapacity;

	private byte[] m_rData;

	public Buffer(int capacity) {
		m_rData = new byte[capacity];
		m_nCapacity = capacity;
		m_nLength = 0;
	}

	public Buffer(byte[] data) {
		m_nLength = data.length;
		m_nCapacity = m_nLength;
		m_rData = new byte[m_nLength];
		copy_(0, m_nLength, data);
	}

	/**
	 * Keeps at most capacity bytes, so 10 bytes with capacity 4 keep only the first 4.
	 */
	public Buffer(byte[] data, int capacity) {
		if (data.length <= capacity) {
			m_nLength = data.length;
		} else {
			m_nLength = capacity;
		}
		m_nCapacity = capacity;
		m_rData = new byte[m_nCapacity];
		copy_(0, m_nLength, data);

	}

	/**
	 * Grows capacity to exactly the needed size, so length 3, capacity 4 and 5 new bytes give
	 * capacity 8; the bytes come from the start of a.
	 */
	public void appendBytes(int numBytes, byte[] a) throws ArrayIndexOutOfBoundsException {
		if (m_nLength + numBytes > m_nCapacity) {
			setCapacity(m_nLength + numBytes);
		}
		copy_(m_nLength, numBytes, a);
		m_nLength += numBytes;
	}

	private void copy_(int destBegin, int numBytes, byte[] a) {

		for (int i = 0, j = destBegin; i < numBytes; i++, j++) {
			m_rData[j] = a[i];
		}
	}

	/**
	 * Shifts the remaining bytes to the front, so length 5 flushing 2 moves bytes 2..4 to 0..2 and
	 * leaves length 3.
	 */
	public void flushBytes(int numBytes) throws ArrayIndexOutOfBoundsException {
		if (numBytes > m_nCapacity) {
			throw new ArrayIndexOutOfBoundsException();
		}

		for (int i = 0; i < m_nLength - numBytes; i++) {
			m_rData[i] = m_rData[i + numBytes];
		}
		m_nLength -= numBytes;

	}

	/**
	 * Checked against capacity, not length, so bytes past the content are still readable.
	 */
	public byte getByte(int index) throws ArrayIndexOutOfBoundsException {
		if (index > m_nCapacity - 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return m_rData[index];
	}

	public int getCapacity() {
		return m_nCapacity;
	}

	/**
	 * Returns the internal array itself, which may be longer than getLength().
	 */
	public byte[] getData() {
		return m_rData;
	}

	public int getLength() {
		return m_nLength;
	}

	public void setByte(int index, byte value) throws ArrayIndexOutOfBoundsException {
		if (index > m_nCapacity - 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		m_rData[index] = value;
	}

	/**
	 * Copies only the content bytes into the new array.
	 */
	public void setCapacity(int capacity) throws ArrayIndexOutOfBoundsException {

		if (capacity < m_nLength) {
			throw new ArrayIndexOutOfBoundsException();
		}

		byte[] tmpData = new byte[capacity];

		for (int i = 0; i < m_nLength; i++) {
			tmpData[i] = m_rData[i];
		}
		m_rData = tmpData;
		m_nCapacity = capacity;
	}

	public void setData(byte[] data) {
		m_nLength = data.length;
		m_nCapacity = m_nLength;
		m_rData = new byte[m_nLength];
		copy_(0, m_nLength, data);
	}

	/**
	 * Capacity becomes len, and the first len bytes of data are copied.
	 */
	public void setData(byte[] data, int len) {
		m_nLength = len;
		m_nCapacity = m_nLength;
		m_rData = new byte[m_nLength];
		copy_(0, m_nLength, data);
	}

	public void setLength(int length) throws ArrayIndexOutOfBoundsException {
		if (length > m_nCapacity) {
			throw new ArrayIndexOutOfBoundsException();
		}
		m_nLength = length;
	}
}
