package com.melsaren.smartos.util;

/**
 * Told by a Timer when its delay has run out.
 */
public interface TimerListener {

	void TimerEnd();
}
