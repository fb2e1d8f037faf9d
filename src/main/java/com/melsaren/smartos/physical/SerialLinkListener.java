package com.melsaren.smartos.physical;

/**
 * Told by the serial link of card movements (0xA0, 0xA1) and reader movements (0xF0 reader
 * present, 0xF1 reader removed).
 */
public interface SerialLinkListener {

	void cardMovement(byte bState);
}
