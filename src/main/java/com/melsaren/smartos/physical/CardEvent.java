package com.melsaren.smartos.physical;

/**
 * Delivers one movement reported by the serial link to its listener on a thread of its own, so
 * the listener may use the link again while the link's event handler is still running.
 */
class CardEvent extends Thread {

	private final SerialLinkListener m_rListener;

	private byte m_bState;

	CardEvent(SerialLinkListener listener) {
		m_rListener = listener;
	}

	void start(byte state) {
		m_bState = state;
		start();
	}

	public void run() {
		m_rListener.cardMovement(m_bState);
	}
}
