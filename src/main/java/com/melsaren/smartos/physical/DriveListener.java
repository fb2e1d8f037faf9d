package com.melsaren.smartos.physical;

/**
 * Told by a Drive when the card state changes (0xA0 inserted, 0xA1 removed).
 */
public interface DriveListener {

	void cardMovement(byte bCardStatus);
}
