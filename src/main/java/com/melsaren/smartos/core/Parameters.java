package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;

/**
 * The communication parameters of a session (reader and card). Each parameter has an id for
 * getParameter/setParameter: VERSION 0, PROTOCOL 1, CGT 2, BGT 3, CARDSTATE 4, CWT 5, BWT 6,
 * EDC 7, CONV 8, DL 9, FL 10, IFSC 11, IFSD 12, PTS 13, TS_TIMEOUT 14, ETULENGTH 15, AUTOLEARN 17,
 * NAD 18, IFSE 19, WTX 20. Flags read as 0 or 1. VERSION and CARDSTATE are read only.
 */
class Parameters {

	static final long VERSION = 0x0100;

	/** 1 = T=0, 2 = T=1 */
	byte CLP_Protocol;
	/** character guard time, in ETU */
	short CLP_Cgt;
	/** block guard time, in ETU */
	short CLP_Bgt;
	/** 0 = no card, 1 = card present, 2 = card activated by a reset */
	byte CLP_CardState;
	/** character waiting time, in clock cycles */
	long CLP_Cwt;
	/** block waiting time, in clock cycles */
	long CLP_Bwt;
	/** error detection code of T=1: false = LRC, true = CRC */
	boolean CLP_Edc;
	/** true = inverse convention */
	boolean CLP_Conv;
	byte CLP_Dl;
	byte CLP_Fl;
	short CLP_Ifsc;
	short CLP_Ifsd;
	/** PTS allowed after the ATR */
	boolean CLP_Pts;
	/** wait for the first ATR byte, in microseconds */
	long CLP_TS_Timeout;
	/** clock cycles per ETU */
	short CLP_ETULength;
	/** take the ETU length the reader measured */
	boolean CLP_Autolearn;
	byte CLP_Nad;
	/** offer IFSD to the card before the first T=1 command */
	boolean CLP_Ifse;
	byte CLP_Wtx;

	/** set by the ATR when a PTS must run before the next exchange */
	boolean CLP_PTSNecessary;
	/** 1 right after an ATR, until the protocol has passed the new values to the drive */
	int Just_Atr;

	/**
	 * Default values, those of a card before its ATR is read. The card state is kept.
	 */
	void init() {
		CLP_Protocol = 1;
		CLP_Cgt = ATR.DEFAULT_CGT;
		CLP_Bgt = 22;
		CLP_Cwt = ATR.DEFAULT_CWT;
		CLP_Bwt = ATR.DEFAULT_BWT;
		CLP_Edc = ATR.LRC;
		CLP_Conv = false;
		CLP_Dl = ATR.DEFAULT_Dl;
		CLP_Fl = ATR.DEFAULT_Fl;
		CLP_Ifsc = 0xFE;
		CLP_Ifsd = 0xFE;
		CLP_Pts = false;
		CLP_TS_Timeout = 100000;
		CLP_ETULength = ATR.DEFAULT_ETULength;
		CLP_Autolearn = false;
		CLP_Nad = 0;
		CLP_Ifse = true;
		CLP_Wtx = 1;
		CLP_PTSNecessary = false;
		Just_Atr = 0;
	}

	long getParameter(byte id) throws BadParameterException {
		switch (id) {
			case 0: return VERSION;
			case 1: return CLP_Protocol;
			case 2: return CLP_Cgt & 0xFFFF;
			case 3: return CLP_Bgt & 0xFFFF;
			case 4: return CLP_CardState;
			case 5: return CLP_Cwt;
			case 6: return CLP_Bwt;
			case 7: return CLP_Edc ? 1 : 0;
			case 8: return CLP_Conv ? 1 : 0;
			case 9: return CLP_Dl;
			case 10: return CLP_Fl;
			case 11: return CLP_Ifsc;
			case 12: return CLP_Ifsd;
			case 13: return CLP_Pts ? 1 : 0;
			case 14: return CLP_TS_Timeout;
			case 15: return CLP_ETULength;
			case 17: return CLP_Autolearn ? 1 : 0;
			case 18: return CLP_Nad;
			case 19: return CLP_Ifse ? 1 : 0;
			case 20: return CLP_Wtx & 0xFF;
			default: throw new BadParameterException("unknown parameter " + id);
		}
	}

	void setParameter(byte id, long value) throws BadParameterException, BadParameterValueException {
		switch (id) {
			case 1: CLP_Protocol = (byte) range(value, 1, 2); break;
			case 2: CLP_Cgt = (short) range(value, 0, 0xFFFF); break;
			case 3: CLP_Bgt = (short) range(value, 0, 0xFFFF); break;
			case 5: CLP_Cwt = range(value, 0, Long.MAX_VALUE); break;
			case 6: CLP_Bwt = range(value, 0, Long.MAX_VALUE); break;
			case 7: CLP_Edc = range(value, 0, 1) == 1; break;
			case 8: CLP_Conv = range(value, 0, 1) == 1; break;
			case 9: CLP_Dl = (byte) range(value, 1, 15); break;
			case 10: CLP_Fl = (byte) range(value, 1, 15); break;
			case 11: CLP_Ifsc = (short) range(value, 1, 254); break;
			case 12: CLP_Ifsd = (short) range(value, 1, 254); break;
			case 13: CLP_Pts = range(value, 0, 1) == 1; break;
			case 14: CLP_TS_Timeout = range(value, 0, Long.MAX_VALUE); break;
			case 15: CLP_ETULength = (short) range(value, 1, 0xFFF); break;
			case 17: CLP_Autolearn = range(value, 0, 1) == 1; break;
			case 18: CLP_Nad = (byte) range(value, 0, 0x77); break;
			case 19: CLP_Ifse = range(value, 0, 1) == 1; break;
			case 20: CLP_Wtx = (byte) range(value, 1, 255); break;
			default: throw new BadParameterException("parameter " + id + " can't be set");
		}
	}

	private static long range(long value, long min, long max) throws BadParameterValueException {
		if (value < min || value > max)
			throw new BadParameterValueException(value + " not in " + min + ".." + max);
		return value;
	}
}
