package com.melsaren.smartos.util;

import java.util.TimerTask;

/**
 * One-shot timer: start(ms) calls the listener's TimerEnd once the delay has passed, on the
 * timer's own thread, unless stop() comes first. A new start replaces a running one.
 */
public class Timer {

	private static final java.util.Timer CLOCK = new java.util.Timer("smartos timer", true);

	private final TimerListener m_rListener;

	private TimerTask m_rTask;

	public Timer(TimerListener listener) {
		m_rListener = listener;
	}

	public synchronized void start(long delay) {
		stop();
		m_rTask = new TimerTask() {
			public void run() {
				m_rListener.TimerEnd();
			}
		};
		CLOCK.schedule(m_rTask, Math.max(0, delay));
	}

	public synchronized void stop() {
		if (m_rTask != null) {
			m_rTask.cancel();
			m_rTask = null;
		}
	}
}
