package com.melsaren.smartos.core;

/**
 * Link values of the T=1 protocol: the block being sent and received, the command, the answer
 * gathered so far, and the values negotiated with the card.
 */
class GLOBAL_PAR {
	/** error detection code, ProtocolT1.LRC or CRC */
	byte Edc;
	/** node address byte of every block sent */
	byte Nad;
	/** largest information field the card accepts (IFSC) */
	byte IfsCard;
	/** largest information field this side accepts (IFSD) */
	byte Ifsd;
	/** ProtocolT1.WORKING when IFSD is offered to the card before the first command */
	byte IfsEnable;
	/** waiting time extension multiplier */
	byte Wtx;
	/** 1 when a chained block must be sent again */
	byte Back;

	byte[] pCommand;
	short CmdSize;
	byte[] SendData;
	short SendSize;
	byte[] ReceiveData;
	short ReceiveSize;
	byte[] pAnswer;
	int AnsSize;
}
