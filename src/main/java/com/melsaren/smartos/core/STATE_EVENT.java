package com.melsaren.smartos.core;

/**
 * State of the T=1 block exchange: what was sent last (Event), what came back (State), what is
 * sent next (Action), the sequence numbers and the chaining progress.
 */
class STATE_EVENT {
	byte Event;
	byte State;
	byte Action;
	byte Retries;
	/** N(S) expected next from the card */
	byte SeqNum_SC;
	/** N(S) of the last I-block sent */
	byte SeqNum_SD;
	/** N(R) of the last R-block sent */
	byte SeqNum_R;
	byte Chaining;
	/** command bytes already sent in chained blocks */
	int ChainingSize;
	/** ProtocolT1.END until the card has answered once, then WORKING */
	byte ProtState;
	/** the last I-block sent, kept for a resend */
	PREV_CMD PrevCmds = new PREV_CMD();

	static class PREV_CMD {
		byte Nad;
		byte Pcb;
		short Len;
		byte Func;
		byte Event;
		byte State;
		byte Action;
	}
}
