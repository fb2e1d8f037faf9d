/*
 * Runs a T=1 block exchange with a card through a Drive. cardExchange loads the link parameters
 * when the session's Just_Atr flag is 1, and T1Manager builds the first block. It then loops: send
 * SendData, read one reply frame, and let StateEventMgr choose and build the next block, until a
 * handler returns something other than 1. Two shared structures hold the state: GblPar keeps the
 * frames, sizes, command, accumulated answer and link parameters, and StateEvent keeps the state,
 * event and action codes, sequence numbers, retries, chaining offset and the last I-block sent.
 * Check_Tpdu validates each reply, Pcb_State maps its PCB to a state, and
 * State_Event[state][event] gives the handler, where the event is the action code of the block
 * just sent. Each block builder writes NAD, PCB and LEN, any payload, then the EDC via EDCCompute,
 * records its action and updates the retry count, while BuildAns and FillAnsBuf collect the card's
 * I-block payloads for CLFillAnsBufT1.
 */
package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;
import com.melsaren.smartos.util.Timer;

/**
 * Provides an implementation of T=1 contactless protocol exchange with the card
 * at the physical level.
 * 
 */
public class ProtocolT1 extends Protocol {
    /**
     * ProtState takes WORKING or END, and IfsEnable takes OFF or WORKING. END is also the reset
     * value StorePrevCmd gives State and Action, and it equals CL_OK.
     */
    static final byte WORKING = 1;
    static final byte END = 0;
    static final byte OFF = 0;
    /**
     * These are the values of GblPar.Edc, which is also used as a length: every frame ends with 1
     * + Edc EDC bytes, so 1 byte for LRC and 2 for CRC.
     */
    static final byte LRC = 0;
    static final byte CRC = 1;
    static final byte BEGIN = 0;
    static final byte EMPTY = 0;
    static final byte NUM_PREV_CMDS = 3;
    static final byte LAST_PREV = 0;
    /**
     * These are the values of StateEvent.Chaining. BuildCmd sets CHAINING when the command exceeds
     * IfsCard, and the chained I-block builders clear it once the remaining bytes fit in one
     * block.
     */
    static final byte CHAINING = 1;
    static final byte NO_CHAINING = 0;
    /**
     * Gives the length of Pcb_State and of every State_Event row, so it is also the number of
     * event columns (0 to 16) and the bound of the PCB search in StateEventMgr.
     */
    static final byte NB_PCBVALUE = 17;
    // Summary of Tables (1,2)
    byte Pcb_State[] = new byte[NB_PCBVALUE]; // PCB-State
                                              // correspondance
                                              // table

    // ************* State's numbers *********************
    static final byte SRQ = (byte) 0; // S-resync-request state
    /**
     * State codes 0 to 25 are what State_Event cells hold and what Event_Func switches on; several
     * of them also serve as StateEvent.Action values written by the S- and I-block builders.
     */
    static final byte SIQ = (byte) 1; // S-ifs-request state
    static final byte SIP = (byte) 2; // S-ifs-response state
    static final byte SAQ = (byte) 3; // S-abort-request state
    static final byte SAP = (byte) 4; // S-abort-response state
    static final byte SWQ = (byte) 5; // S-wtx-request state
    static final byte SWP = (byte) 6; // S-wtx-response state
    static final byte IB00 = (byte) 7; // I-block-00 state
    static final byte IB10 = (byte) 8; // I-block-10 state
    static final byte IB01 = (byte) 9; // I-block-01 state
    static final byte IB11 = (byte) 10; // I-block-11 state
    static final byte IB0X = (byte) 11; // I-block-0X state
    static final byte IB1X = (byte) 12; // I-block-1X state
    static final byte R0EF = (byte) 13; // R-block-err-free-0 state
    static final byte R1EF = (byte) 14; // R-block-err-free-1 state
    static final byte R0EP = (byte) 15; // R-block-edc-error-0 state
    static final byte R1EP = (byte) 16; // R-block-edc-error-1 state
    static final byte R0OE = (byte) 17; // R-block-other-error-0 state
    static final byte R1OE = (byte) 18; // R-block-other-error-1 state
    static final byte RNEP = (byte) 19; // R-block-edc-error
    static final byte RNOE = (byte) 20; // R-block-other-error
    static final byte RBERR = (byte) 21; // R-block-block error
    static final byte RCMD = (byte) 22; // Recall-send-command state
    static final byte RET = (byte) 23; // Return state
    static final byte DEACT = (byte) 24; // Deactivate contact state
    static final byte NPB = (byte) 25; // No-processing-block state
    // ************* Event's numbers **********************
    static final byte EV_SRQ = (byte) 0; // Fail_S_resync event
    /**
     * Event codes are the State_Event column indexes. StorePrevCmd copies the Action of the block
     * just sent into StateEvent.Event, and codes 0 to 10 share their numbers with SRQ to IB11.
     */
    static final byte EV_SIQ = (byte) 1; // Fail_S_ifs_request event
    static final byte EV_SIP = (byte) 2; // S_ifs_response event
    static final byte EV_SAQ = (byte) 3; // Fail_S_abort_request event
    static final byte EV_SAP = (byte) 4; // S_abort_response event
    static final byte EV_SWQ = (byte) 5; // Fail_S_wtx-s_request event
    static final byte EV_SWP = (byte) 6; // S_wtx-s_response event
    static final byte EV_IB00 = (byte) 7; // I_block_00 event
    static final byte EV_IB10 = (byte) 8; // I_block_10 event
    static final byte EV_IB01 = (byte) 9; // I_block_01 event
    static final byte EV_IB11 = (byte) 10; // I_block_11 event
    static final byte EV_R0EF = (byte) 11; // R_block_err_free_0 event
    static final byte EV_R1EF = (byte) 12; // R_block_err_free_1 event
    static final byte EV_R0EP = (byte) 13; // R_block_edc_error_0 event
    static final byte EV_R1EP = (byte) 14; // R_block_edc_error_1 event
    static final byte EV_R0OE = (byte) 15; // R_block_other_error_0 event
    static final byte EV_R1OE = (byte) 16; // R_block_other_error_1 event
    // ************* Action's numbers *******************
    // *************** I_Blk_ISO IFD *************************
    static final byte ST_2RETRIES = (byte) 0; // ERROR to send after 2 errors
    /**
     * ST_ codes index State_Event rows and are stored in StateEvent.State. Codes 2 to 18 come from
     * a Pcb_State index + 2, while 0, 1 and 19 to 21 come from the retry and frame checks.
     */
    static final byte ST_3RETRIES = (byte) 1; // ERROR to send after 3 errors
    static final byte ST_SRP = (byte) 2; // S-resynch-response state
    static final byte ST_SIQ = (byte) 3; // S-ifs-request state
    static final byte ST_SIP = (byte) 4; // S-ifs-response state
    static final byte ST_SAQ = (byte) 5; // S-abort-request state
    static final byte ST_SAP = (byte) 6; // S-abort-response state
    static final byte ST_SWQ = (byte) 7; // S-wtx-request state
    static final byte ST_SWP = (byte) 8; // S-wtx-response state
    static final byte ST_IB00 = (byte) 9; // I-block-00 state
    static final byte ST_IB10 = (byte) 10; // I-block-10 state
    static final byte ST_IB01 = (byte) 11; // I-block-01 state
    static final byte ST_IB11 = (byte) 12; // I-block-11 state
    static final byte ST_R0EF = (byte) 13; // R-block-err-free-0 state
    static final byte ST_R1EF = (byte) 14; // R-block-err-free-1 state
    static final byte ST_R0EP = (byte) 15; // R-block-edc-error-0 state
    static final byte ST_R1EP = (byte) 16; // R-block-edc-error-1 state
    static final byte ST_R0OE = (byte) 17; // R-block-other-error-0 state
    static final byte ST_R1OE = (byte) 18; // R-block-other-error-1 state
    static final byte ST_ERR_TRANS = (byte) 19; // Error transmission
    static final byte ST_SYNCH_LOST = (byte) 20; // Chaining over length
                                                 // received
    static final byte ST_OTHER_ERR = (byte) 21; // Format error on N(x)
    /**
     * Check_Tpdu returns this when a frame passes. It equals END and ST_2RETRIES, so StateEventMgr
     * must turn a state still at 0 into ST_OTHER_ERR before its retry checks.
     */
    static final byte CL_OK = (byte) 0;

    /**
     * Indexed as [state][event], with 22 rows for ST_ codes 0 to 21, each a 17-byte row filled by
     * the constructor; the selected cell is the code handed to Event_Func.
     */
    byte State_Event[][] = new byte[22][]; // The state/event
                                           // table
    byte Action; // Stock action in Exchange APDU

    /**
     * Holds the frame buffers, sizes, command, answer and link parameters read and written by
     * nearly every method; Init_StateEvent replaces it.
     */
    GLOBAL_PAR GblPar;
    /**
     * Holds protocol progress: state, event, action, sequence numbers, retries, chaining offset
     * and the last I-block sent, kept in PrevCmds.
     */
    STATE_EVENT StateEvent;

    private Timer m_rReceptionTimerT1;
    private boolean m_bReceptionTimoutT1;
    private Timer m_rReceptionTimerT2;
    private boolean m_bReceptionTimoutT2;

    /**
     * Default constructor for a T=1 contactless protocol object.
     * 
     */
    public ProtocolT1() {
        // StateEventMgr maps the PCB in Pcb_State[i] to state i + 2. For example, 0x40 at index 8
        // gives ST_IB10 (10) and 0x81 at index 13 gives ST_R0EP (15). Index 7 is left at 0, so a
        // received PCB 0x00 maps to ST_IB00 (9).
        Pcb_State[0] = (byte) 0xE0;
        Pcb_State[1] = (byte) 0xC1;
        Pcb_State[2] = (byte) 0xE1;
        Pcb_State[3] = (byte) 0xC2;
        Pcb_State[4] = (byte) 0xE2;
        Pcb_State[5] = (byte) 0xC3;
        Pcb_State[6] = (byte) 0xE3;
        Pcb_State[8] = (byte) 0x40;
        Pcb_State[9] = (byte) 0x20;
        Pcb_State[10] = (byte) 0x60;
        Pcb_State[11] = (byte) 0x80;
        Pcb_State[12] = (byte) 0x90;
        Pcb_State[13] = (byte) 0x81;
        Pcb_State[14] = (byte) 0x91;
        Pcb_State[15] = (byte) 0x82;
        Pcb_State[16] = (byte) 0x92;
        // Row 0 is ST_2RETRIES. Any cell not written in this constructor stays 0, which Event_Func
        // dispatches to S_Resynch_Request; in this row only columns 1 to 11 are set, and the RCMD
        // cells send the unchanged SendData again.
        State_Event[0] = new byte[NB_PCBVALUE];
        State_Event[0][1] = SIQ;
        State_Event[0][2] = RCMD;
        State_Event[0][3] = SAQ;
        State_Event[0][4] = RCMD;
        State_Event[0][5] = RCMD;
        State_Event[0][6] = RCMD;
        State_Event[0][7] = RCMD;
        State_Event[0][8] = RCMD;
        State_Event[0][9] = RCMD;
        State_Event[0][10] = RCMD;
        State_Event[0][11] = RCMD;
        // Row 1 is ST_3RETRIES. After a resynch request was sent (column 0) it deactivates through
        // DEACT; every other cell stays 0 and sends a resynch request.
        State_Event[1] = new byte[NB_PCBVALUE];
        State_Event[1][0] = DEACT;
        // Row 2 is the card's 0xE0 block. After our resynch request (column 0) the exchange ends
        // via RET. Columns 1, 3 and 5, where an S request was sent, repeat that request, and the
        // others answer with an other-error R-block.
        State_Event[2] = new byte[NB_PCBVALUE];
        State_Event[2][0] = RET;
        State_Event[2][1] = SIQ;
        State_Event[2][2] = RNOE;
        State_Event[2][3] = SAQ;
        State_Event[2][4] = RNOE;
        State_Event[2][5] = SWQ;
        State_Event[2][6] = RNOE;
        State_Event[2][7] = RNOE;
        State_Event[2][8] = RNOE;
        State_Event[2][9] = RNOE;
        State_Event[2][10] = RNOE;
        State_Event[2][11] = RNOE;
        State_Event[2][12] = RNOE;
        State_Event[2][13] = RNOE;
        State_Event[2][14] = RNOE;
        State_Event[2][15] = RNOE;
        State_Event[2][16] = RNOE;
        // Row 3 is card PCB 0xC1, answered by S_IFS_Response in most columns, while columns 1, 3
        // and 5 repeat the S request last sent.
        State_Event[3] = new byte[NB_PCBVALUE];
        State_Event[3][1] = SIQ;
        State_Event[3][2] = SIP;
        State_Event[3][3] = SAQ;
        State_Event[3][4] = SIP;
        State_Event[3][5] = SWQ;
        State_Event[3][6] = SIP;
        State_Event[3][7] = SIP;
        State_Event[3][8] = SIP;
        State_Event[3][9] = SIP;
        State_Event[3][10] = SIP;
        State_Event[3][11] = SIP;
        State_Event[3][12] = SIP;
        State_Event[3][13] = SIP;
        State_Event[3][14] = SIP;
        State_Event[3][15] = SIP;
        State_Event[3][16] = SIP;
        // Row 4 is card PCB 0xE1. After our IFS request (column 1) it goes on to the first I-block
        // via IB0X; most other columns treat it as unexpected and send an other-error R-block.
        State_Event[4] = new byte[NB_PCBVALUE];
        State_Event[4][1] = IB0X;
        State_Event[4][2] = RNOE;
        State_Event[4][3] = SAQ;
        State_Event[4][4] = RNOE;
        State_Event[4][5] = SWQ;
        State_Event[4][6] = RNOE;
        State_Event[4][7] = RNOE;
        State_Event[4][8] = RNOE;
        State_Event[4][9] = RNOE;
        State_Event[4][10] = RNOE;
        State_Event[4][11] = RNOE;
        State_Event[4][12] = RNOE;
        State_Event[4][13] = RNOE;
        State_Event[4][14] = RNOE;
        State_Event[4][15] = RNOE;
        State_Event[4][16] = RNOE;
        // Row 5 is card PCB 0xC2, answered by S_Abort_Response except where an S request is
        // repeated.
        State_Event[5] = new byte[NB_PCBVALUE];
        State_Event[5][1] = SIQ;
        State_Event[5][2] = SAP;
        State_Event[5][3] = SAQ;
        State_Event[5][4] = SAP;
        State_Event[5][5] = SWQ;
        State_Event[5][6] = SAP;
        State_Event[5][7] = SAP;
        State_Event[5][8] = SAP;
        State_Event[5][9] = SAP;
        State_Event[5][10] = SAP;
        State_Event[5][11] = SAP;
        State_Event[5][12] = SAP;
        State_Event[5][13] = SAP;
        State_Event[5][14] = SAP;
        State_Event[5][15] = SAP;
        State_Event[5][16] = SAP;
        // Row 6 is card PCB 0xE2, which ends the exchange only after our abort request (column 3).
        State_Event[6] = new byte[NB_PCBVALUE];
        State_Event[6][1] = SIQ;
        State_Event[6][2] = RNOE;
        State_Event[6][3] = RET;
        State_Event[6][4] = RNOE;
        State_Event[6][5] = SWQ;
        State_Event[6][6] = RNOE;
        State_Event[6][7] = RNOE;
        State_Event[6][8] = RNOE;
        State_Event[6][9] = RNOE;
        State_Event[6][10] = RNOE;
        State_Event[6][11] = RNOE;
        State_Event[6][12] = RNOE;
        State_Event[6][13] = RNOE;
        State_Event[6][14] = RNOE;
        State_Event[6][15] = RNOE;
        State_Event[6][16] = RNOE;
        // Row 7 is card PCB 0xC3, answered by S_WTX_Response except where an S request is
        // repeated.
        State_Event[7] = new byte[NB_PCBVALUE];
        State_Event[7][1] = SIQ;
        State_Event[7][2] = SWP;
        State_Event[7][3] = SAQ;
        State_Event[7][4] = SWP;
        State_Event[7][5] = SWQ;
        State_Event[7][6] = SWP;
        State_Event[7][7] = SWP;
        State_Event[7][8] = SWP;
        State_Event[7][9] = SWP;
        State_Event[7][10] = SWP;
        State_Event[7][11] = SWP;
        State_Event[7][12] = SWP;
        State_Event[7][13] = SWP;
        State_Event[7][14] = SWP;
        State_Event[7][15] = SWP;
        State_Event[7][16] = SWP;
        // Row 8 is card PCB 0xE3, which ends the exchange only after our WTX request (column 5).
        State_Event[8] = new byte[NB_PCBVALUE];
        State_Event[8][1] = SIQ;
        State_Event[8][2] = RNOE;
        State_Event[8][3] = SAQ;
        State_Event[8][4] = RNOE;
        State_Event[8][5] = RET;
        State_Event[8][6] = RNOE;
        State_Event[8][7] = RNOE;
        State_Event[8][8] = RNOE;
        State_Event[8][9] = RNOE;
        State_Event[8][10] = RNOE;
        State_Event[8][11] = RNOE;
        State_Event[8][12] = RNOE;
        State_Event[8][13] = RNOE;
        State_Event[8][14] = RNOE;
        State_Event[8][15] = RNOE;
        State_Event[8][16] = RNOE;
        // Row 9 is card PCB 0x00. After an unchained I-block, an S response or a _N0 R-block, it
        // ends via RET. After a chained I-block (columns 9 and 10) it gets an other-error R-block,
        // and after a _N1 R-block a _N1 R-block is sent again.
        State_Event[9] = new byte[NB_PCBVALUE];
        State_Event[9][1] = SIQ;
        State_Event[9][2] = RET;
        State_Event[9][3] = SAQ;
        State_Event[9][4] = RET;
        State_Event[9][5] = SWQ;
        State_Event[9][6] = RET;
        State_Event[9][7] = RET;
        State_Event[9][8] = RET;
        State_Event[9][9] = RNOE;
        State_Event[9][10] = RNOE;
        State_Event[9][11] = RET;
        State_Event[9][12] = R1OE;
        State_Event[9][13] = RET;
        State_Event[9][14] = R1EP;
        State_Event[9][15] = RET;
        State_Event[9][16] = R1OE;
        // Row 10 is card PCB 0x40 and mirrors row 9, with the roles of the _N0 and _N1 R-blocks
        // swapped.
        State_Event[10] = new byte[NB_PCBVALUE];
        State_Event[10][1] = SIQ;
        State_Event[10][2] = RET;
        State_Event[10][3] = SAQ;
        State_Event[10][4] = RET;
        State_Event[10][5] = SWQ;
        State_Event[10][6] = RET;
        State_Event[10][7] = RET;
        State_Event[10][8] = RET;
        State_Event[10][9] = RNOE;
        State_Event[10][10] = RNOE;
        State_Event[10][11] = R0OE;
        State_Event[10][12] = RET;
        State_Event[10][13] = R0EP;
        State_Event[10][14] = RET;
        State_Event[10][15] = R0OE;
        State_Event[10][16] = RET;
        // Row 11 is card PCB 0x20, a chained block, mostly acknowledged with R_Block_Err_Free_N1
        // to ask for the next block; StateEventMgr has already appended its payload.
        State_Event[11] = new byte[NB_PCBVALUE];
        State_Event[11][1] = SIQ;
        State_Event[11][2] = R1EF;
        State_Event[11][3] = SAQ;
        State_Event[11][4] = R1EF;
        State_Event[11][5] = SWQ;
        State_Event[11][6] = R1EF;
        State_Event[11][7] = R1EF;
        State_Event[11][8] = R1EF;
        State_Event[11][9] = RNOE;
        State_Event[11][10] = RNOE;
        State_Event[11][11] = R1EF;
        State_Event[11][12] = R1OE;
        State_Event[11][13] = R1EF;
        State_Event[11][14] = R1EP;
        State_Event[11][15] = R1EF;
        State_Event[11][16] = R1OE;
        // Row 12 is card PCB 0x60, a chained block, mostly acknowledged with R_Block_Err_Free_N0.
        State_Event[12] = new byte[NB_PCBVALUE];
        State_Event[12][1] = SIQ;
        State_Event[12][2] = R0EF;
        State_Event[12][3] = SAQ;
        State_Event[12][4] = R0EF;
        State_Event[12][5] = SWQ;
        State_Event[12][6] = R0EF;
        State_Event[12][7] = R0EF;
        State_Event[12][8] = R0EF;
        State_Event[12][9] = RNOE;
        State_Event[12][10] = RNOE;
        State_Event[12][11] = R0OE;
        State_Event[12][12] = R0EF;
        State_Event[12][13] = R0EP;
        State_Event[12][14] = R0EF;
        State_Event[12][15] = R0OE;
        State_Event[12][16] = R0EF;
        // Row 13 is card PCB 0x80. In columns 2, 6, 10 and 13 to 16 it sends the next _N0 I-block
        // through IB0X, for example after a chained IB11 block. After an abort response (column 4)
        // it ends.
        State_Event[13] = new byte[NB_PCBVALUE];
        State_Event[13][1] = SIQ;
        State_Event[13][2] = IB0X;
        State_Event[13][3] = SAQ;
        State_Event[13][4] = RET;
        State_Event[13][5] = SWQ;
        State_Event[13][6] = IB0X;
        State_Event[13][7] = RNOE;
        State_Event[13][8] = RNOE;
        State_Event[13][9] = RNOE;
        State_Event[13][10] = IB0X;
        State_Event[13][11] = RNOE;
        State_Event[13][12] = RNOE;
        State_Event[13][13] = IB0X;
        State_Event[13][14] = IB0X;
        State_Event[13][15] = IB0X;
        State_Event[13][16] = IB0X;
        // Row 14 is card PCB 0x90 and does the same for _N1 I-blocks, for example in column 9
        // after a chained IB01 block.
        State_Event[14] = new byte[NB_PCBVALUE];
        State_Event[14][1] = SIQ;
        State_Event[14][2] = IB1X;
        State_Event[14][3] = SAQ;
        State_Event[14][4] = RET;
        State_Event[14][5] = SWQ;
        State_Event[14][6] = IB1X;
        State_Event[14][7] = RNOE;
        State_Event[14][8] = RNOE;
        State_Event[14][9] = IB1X;
        State_Event[14][10] = RNOE;
        State_Event[14][11] = RNOE;
        State_Event[14][12] = RNOE;
        State_Event[14][13] = IB1X;
        State_Event[14][14] = IB1X;
        State_Event[14][15] = IB1X;
        State_Event[14][16] = IB1X;
        // Rows 15 to 18 are the card's error R-blocks. The last I-block is resent in its own
        // column: IB00 or IB01 for the _N0 kinds, IB10 or IB11 for the _N1 kinds. An error R-block
        // answering one of ours goes to R_Block_Error, and columns 11 and 12 send an
        // acknowledgement or an other-error R-block.
        State_Event[15] = new byte[NB_PCBVALUE];
        State_Event[15][1] = SIQ;
        State_Event[15][2] = RNOE;
        State_Event[15][3] = SAQ;
        State_Event[15][4] = RNOE;
        State_Event[15][5] = SWQ;
        State_Event[15][6] = RNOE;
        State_Event[15][7] = IB00;
        State_Event[15][8] = RNOE;
        State_Event[15][9] = IB01;
        State_Event[15][10] = RNOE;
        State_Event[15][11] = R0EF;
        State_Event[15][12] = R1OE;
        State_Event[15][13] = RBERR;
        State_Event[15][14] = RBERR;
        State_Event[15][15] = RBERR;
        State_Event[15][16] = RBERR;
        State_Event[16] = new byte[NB_PCBVALUE];
        State_Event[16][1] = SIQ;
        State_Event[16][2] = RNOE;
        State_Event[16][3] = SAQ;
        State_Event[16][4] = RNOE;
        State_Event[16][5] = SWQ;
        State_Event[16][6] = RNOE;
        State_Event[16][7] = RNOE;
        State_Event[16][8] = IB10;
        State_Event[16][9] = RNOE;
        State_Event[16][10] = IB11;
        State_Event[16][11] = R0OE;
        State_Event[16][12] = R1EF;
        State_Event[16][13] = RBERR;
        State_Event[16][14] = RBERR;
        State_Event[16][15] = RBERR;
        State_Event[16][16] = RBERR;
        State_Event[17] = new byte[NB_PCBVALUE];
        State_Event[17][1] = SIQ;
        State_Event[17][2] = RNOE;
        State_Event[17][3] = SAQ;
        State_Event[17][4] = RNOE;
        State_Event[17][5] = SWQ;
        State_Event[17][6] = RNOE;
        State_Event[17][7] = IB00;
        State_Event[17][8] = RNOE;
        State_Event[17][9] = IB01;
        State_Event[17][10] = RNOE;
        State_Event[17][11] = R0EF;
        State_Event[17][12] = R1OE;
        State_Event[17][13] = RBERR;
        State_Event[17][14] = RBERR;
        State_Event[17][15] = RBERR;
        State_Event[17][16] = RBERR;
        State_Event[18] = new byte[NB_PCBVALUE];
        State_Event[18][1] = SIQ;
        State_Event[18][2] = RNOE;
        State_Event[18][3] = SAQ;
        State_Event[18][4] = RNOE;
        State_Event[18][5] = SWQ;
        State_Event[18][6] = RNOE;
        State_Event[18][7] = RNOE;
        State_Event[18][8] = IB10;
        State_Event[18][9] = RNOE;
        State_Event[18][10] = IB11;
        State_Event[18][11] = R0OE;
        State_Event[18][12] = R1EF;
        State_Event[18][13] = RBERR;
        State_Event[18][14] = RBERR;
        State_Event[18][15] = RBERR;
        State_Event[18][16] = RBERR;
        // Row 19 is ST_ERR_TRANS, answered with an EDC-error R-block. After one of our own
        // R-blocks (columns 11 to 16) it keeps that block's _N0 or _N1 kind; otherwise
        // R_Block_Edc_Parite picks the kind from SeqNum_SC.
        State_Event[19] = new byte[NB_PCBVALUE];
        State_Event[19][1] = SIQ;
        State_Event[19][2] = RNEP;
        State_Event[19][3] = SAQ;
        State_Event[19][4] = RNEP;
        State_Event[19][5] = SWQ;
        State_Event[19][6] = RNEP;
        State_Event[19][7] = RNEP;
        State_Event[19][8] = RNEP;
        State_Event[19][9] = RNEP;
        State_Event[19][10] = RNEP;
        State_Event[19][11] = R0EP;
        State_Event[19][12] = R1EP;
        State_Event[19][13] = R0EP;
        State_Event[19][14] = R1EP;
        State_Event[19][15] = R0EP;
        State_Event[19][16] = R1EP;
        // Row 20 is ST_SYNCH_LOST. It repeats any S block last sent (columns 1 to 6) and otherwise
        // sends an other-error R-block, with the kind chosen as in row 19.
        State_Event[20] = new byte[NB_PCBVALUE];
        State_Event[20][1] = SIQ;
        State_Event[20][2] = SIP;
        State_Event[20][3] = SAQ;
        State_Event[20][4] = SAP;
        State_Event[20][5] = SWQ;
        State_Event[20][6] = SWP;
        State_Event[20][7] = RNOE;
        State_Event[20][8] = RNOE;
        State_Event[20][9] = RNOE;
        State_Event[20][10] = RNOE;
        State_Event[20][11] = R0OE;
        State_Event[20][12] = R1OE;
        State_Event[20][13] = R0OE;
        State_Event[20][14] = R1OE;
        State_Event[20][15] = R0OE;
        State_Event[20][16] = R1OE;
        // Row 21 is ST_OTHER_ERR and works like row 20, except that S responses sent last get RNOE
        // instead of being repeated.
        State_Event[21] = new byte[NB_PCBVALUE];
        State_Event[21][1] = SIQ;
        State_Event[21][2] = RNOE;
        State_Event[21][3] = SAQ;
        State_Event[21][4] = RNOE;
        State_Event[21][5] = SWQ;
        State_Event[21][6] = RNOE;
        State_Event[21][7] = RNOE;
        State_Event[21][8] = RNOE;
        State_Event[21][9] = RNOE;
        State_Event[21][10] = RNOE;
        State_Event[21][11] = R0OE;
        State_Event[21][12] = R1OE;
        State_Event[21][13] = R0OE;
        State_Event[21][14] = R1OE;
        State_Event[21][15] = R0OE;
        State_Event[21][16] = R1OE;
        m_rReceptionTimerT1 = null;
        m_rReceptionTimerT2 = null;
        m_bReceptionTimoutT1 = false;
        m_bReceptionTimoutT2 = false;
        // Runs last and creates fresh GblPar and StateEvent objects; the link parameters in GblPar
        // are filled only later, by cardExchange.
        Init_StateEvent();
    }

    /**
     * Creates response to send to terminal.
     */
    void BuildAns() {
        if (StateEvent.ProtState == WORKING) {
            StateEvent.ProtState = WORKING;
        }
        // Setting ProtState to WORKING stops BuildCmd from sending another IFS request for later
        // commands.
        StateEvent.ProtState = WORKING;
        // Strips the 3-byte prologue and the 1 + Edc EDC bytes in place. For example, ReceiveSize
        // 10 with LRC leaves 6 payload bytes, moved from indexes 3 to 8 down to 0 to 5. It must
        // run exactly once per received frame, before FillAnsBuf.
        if (GblPar.ReceiveSize != 0) {
            GblPar.ReceiveSize -= (short) ((short) 3 + GblPar.Edc + 1);
            for (short i = 3; i < (GblPar.ReceiveSize + 3); i++) {
                GblPar.ReceiveData[i - 3] = GblPar.ReceiveData[i];
            }
        }
    }

    /**
     * Prepares the first block of the command in the send structure.
     */
    void BuildCmd() {
        // Each new command restarts at payload offset 0.
        StateEvent.ChainingSize = 0;
        // IfsCard is masked because sizes above 127 are stored as negative bytes. For example,
        // CmdSize 300 with IfsCard 254 selects chaining.
        if (GblPar.CmdSize > ((short) GblPar.IfsCard & 0x0FF)) {
            StateEvent.Chaining = CHAINING;
        }
        // The IFS request is sent only before the first completed exchange (ProtState still END)
        // and only if the session enables it. The card's 0xE1 reply (row 4, column 1) then leads
        // to the first I-block.
        if (StateEvent.ProtState == END && GblPar.IfsEnable != OFF) { // send
                                                                      // S_IFS_Request
                                                                      // command
            S_IFS_Request();
        } else {
            // send command PCB I_BLOCK
            if (StateEvent.SeqNum_SD == 0) { // command I_Block PCB_00
                // SeqNum_SD selects which sequence builder sends the block; the builders flip it,
                // so consecutive new blocks alternate between 0 and 1.
                if (StateEvent.Chaining == CHAINING) {
                    I_Block_N0_Chain();
                } else {
                    I_Block_N0();
                }
            } else { // command I_Block PCB_01
                if (StateEvent.Chaining == CHAINING) {
                    I_Block_N1_Chain();
                } else {
                    I_Block_N1();
                }
            }
        }
    }

    /**
     * Hands the accumulated answer to the caller and zeroes AnsSize, so the next command's answer
     * starts empty.
     */
    private void CLFillAnsBufT1(Buffer answer, Drive driver) {
        answer.setData(GblPar.pAnswer);
        answer.setLength(GblPar.AnsSize);
        GblPar.AnsSize = 0;
    }

    /**
     * Exchanges SendData to card and fill ReceiveData with response from card.
     * 
     * @exception CommunicationException
     *                if a low level driver exception occurs.
     * @exception CardException
     *                if the reader from the IFD is not connected to a card.
     * @exception TimeOutException
     *                if a time-out is detected during data exchange with the
     *                card.
     */
    void CL_ExchangeTPDU(Drive pDrive) throws CommunicationException, CardException, TimeOutException {
        Buffer aRecvBuffer = new Buffer(262);
        // send command
        Buffer buffer = new Buffer(GblPar.SendSize);
        buffer.setData(GblPar.SendData, GblPar.SendSize);
        // Sends the frame built by the last block builder, EDC included.
        pDrive.sendBlock(buffer);
        // Read Data
        GblPar.ReceiveSize = 0;
        // Reads the 3-byte prologue first, because the LEN byte at index 2 decides how much
        // follows.
        int size = 3;
        Buffer aMessage = new Buffer(size);
        pDrive.receiveBlock(aMessage);
        aRecvBuffer.appendBytes(size, aMessage.getData());
        int nLen = aRecvBuffer.getByte(2);
        // The rest is LEN payload bytes, read unsigned, plus 1 + Edc EDC bytes. For example, LEN 5
        // with CRC reads 7 more bytes, 10 in all.
        size = 1 + GblPar.Edc + (nLen & 0x0ff);
        aMessage = new Buffer(size);
        pDrive.receiveBlock(aMessage);
        aRecvBuffer.appendBytes(size, aMessage.getData());
        aRecvBuffer.setCapacity(aRecvBuffer.getLength());
        // ReceiveSize becomes the full frame length, prologue and EDC included, which Check_Tpdu
        // and BuildAns both rely on.
        GblPar.ReceiveSize = (short) aRecvBuffer.getLength();
        for (int i = 0; i < GblPar.ReceiveSize; i++) {
            GblPar.ReceiveData[i] = aRecvBuffer.getByte(i);
        }
    }

    /**
     * Check EDC: LRC or CRC.
     */
    short CheckEDC() {
        byte result = 0;
        short i;
        int crc;

        // XORs all received bytes including the trailing LRC, so a consistent frame yields 0. For
        // example, 00 40 01 55 followed by LRC 14 gives 0.
        if (GblPar.Edc == LRC) { // Check LRC checksum
            for (i = 0; i < GblPar.ReceiveSize; i++) {
                result ^= GblPar.ReceiveData[i];
            }
            return (short) result;
        }
        // Check CRC checksum
        result = 0;
        crc = 0;
        i = (byte) ((crc & 0xFF00) >> 8);
        result += (byte) (crc & 0x00FF);
        return (short) result;
    }

    /**
     * Verify T=1 response error.
     * 
     * @param byte nad
     * @param byte pcb
     * @param byte len
     * @param byte[] data
     * @return byte state
     */
    byte Check_Tpdu(byte nad, byte pcb, short len, byte[] data) {
        short checksum = CL_OK;

        // The length is compared with IFSD, the size this side accepts, as unsigned before any EDC
        // check, so an over-long LEN is reported as other error, not as a transmission error.
        if (len > ((short) GblPar.Ifsd & 0x0FF)) { // length test
            return ST_OTHER_ERR;
        }

        // Rejects a NAD with bit 7 or bit 3 set, or one whose nibbles are equal and nonzero, such
        // as 0x11; 0x00 and 0x12 pass. Bit 7 is tested first, so the shift in the second test only
        // ever sees a non-negative byte.
        if (((nad & 0xFF) & (byte) 0x88) != (byte) 0x00 || ((nad & (byte) 0x0F) == (byte) (nad >> 4) && nad != (byte) 0x00)) { // NAD
                                                                                                                                // test:
                                                                                                                                // node
                                                                                                                                // address
                                                                                                                                // 0
                                                                                                                                // is
                                                                                                                                // ok
            return ST_OTHER_ERR;
        }

        // The six R-block PCBs this class handles must carry LEN 0.
        if ((pcb == (byte) 0x80 || pcb == (byte) 0x81 || pcb == (byte) 0x82 || pcb == (byte) 0x90 || pcb == (byte) 0x91 || pcb == (byte) 0x92) && len != 0x00) {
            return ST_OTHER_ERR;
        }
        // The IFS and WTX S-block PCBs must carry LEN 1, since their one parameter byte is read at
        // index 3.
        if ((pcb == (byte) 0xE1 || pcb == (byte) 0xC1 || pcb == (byte) 0xE3 || pcb == (byte) 0xC3) && len != 0x01) {
            return ST_OTHER_ERR;
        }

        // EDC Test
        if (GblPar.Edc == 0) { // LRC
            // Only LRC frames are verified here; with CRC the checksum stays CL_OK, so only the
            // size tests below apply.
            checksum = CheckEDC();
        }

        // An empty frame is also reported as a transmission error, which row 19 answers with an
        // EDC-error R-block.
        if (GblPar.ReceiveSize == 0 || checksum != 0) { // EDC PARITE ERROR ->
                                                        // ERROR
                                                        // FONCTION={Block Error}
            return ST_ERR_TRANS;
        }
        // A frame shorter than prologue + LEN + EDC is reported as ST_SYNCH_LOST. For example, an
        // 8-byte frame with LEN 5 and LRC fails, because 9 bytes are needed.
        if (GblPar.ReceiveSize < (short) (3 + len + GblPar.Edc + 1)) { // CHAINING
                                                                      // is
                                                                      // OVER
                                                                      // LENGTH
                                                                      // recept
            return ST_SYNCH_LOST;
        }
        return CL_OK;
    }

    /**
     * Deactivates the contact and reports a protocol error.
     */
    byte Deactivate_Contact(Drive driver) throws CommunicationException, CardException, TimeOutException {
        // Never returns normally: after setting driver parameter 22 it always throws
        // CardException, and a rejected parameter is rethrown as CommunicationException.
        try {
            driver.setParameter((byte) 22, 1L);
        } catch (BadParameterException e) {
            throw new CommunicationException();
        } catch (BadParameterValueException e) {
            throw new CommunicationException();
        }
        throw new CardException("ERR_PROTOCOL");
    }

    /**
     * LRC or CRC.
     */
    void EDCCompute() {
        short i = 0;
        int crc = 0;
        // The EDC slot is cleared first so the LRC loop can XOR into it, covering bytes 0 to
        // SendSize - 1. For example, 00 80 00 gives 0x80.
        GblPar.SendData[GblPar.SendSize] = 0;
        if (GblPar.Edc == LRC) {
            for (i = 0; i < GblPar.SendSize; i++) {
                GblPar.SendData[GblPar.SendSize] = (byte) (GblPar.SendData[GblPar.SendSize] ^ GblPar.SendData[i]);
            }
        } else {
            // With CRC, the high and low bytes of crc fill two slots.
            crc = 0;
            GblPar.SendData[GblPar.SendSize] = (byte) ((crc & 0xFF00) >> 8);
            GblPar.SendData[GblPar.SendSize + 1] = (byte) (crc & 0x00FF);
        }
        // SendSize then includes the EDC (+1 for LRC, +2 for CRC), so SendSize + 1 + Edc must stay
        // within SendData.
        GblPar.SendSize += (short) ((short) 1 + GblPar.Edc);
    }

    /**
     * Performs command based in event type.
     */
    byte Event_Func(byte event, Drive driver) throws CommunicationException, CardException, TimeOutException {
        // Returns 1 to keep T1Manager looping, which sends the block just built (or, for RCMD, the
        // unchanged SendData), and 0 to end the loop. DEACT leaves through Deactivate_Contact's
        // exception.
        byte retf_ret = 1;
        switch (event) {
            case EV_SRQ:
                retf_ret = S_Resynch_Request(driver);
                break;
            case EV_SIQ:
                retf_ret = S_IFS_Request();
                break;
            case EV_SIP:
                retf_ret = S_IFS_Response();
                break;
            case EV_SAQ:
                retf_ret = S_Abort_Request();
                break;
            case EV_SAP:
                retf_ret = S_Abort_Response();
                break;
            case EV_SWQ:
                retf_ret = S_WTX_Request();
                break;
            case EV_SWP:
                retf_ret = S_WTX_Response(driver);
                break;
            case EV_IB00:
                retf_ret = I_Block_N0();
                break;
            case EV_IB10:
                retf_ret = I_Block_N1();
                break;
            case EV_IB01:
                retf_ret = I_Block_N0_Chain();
                break;
            case EV_IB11:
                retf_ret = I_Block_N1_Chain();
                break;
            // Cases from IB0X on use the state numbering, and several equal EV_ codes numerically
            // (IB0X and EV_R0EF are both 11), so such an EV_ label cannot be added as a separate
            // case.
            case IB0X:
                retf_ret = I_Block_N0_X();
                break;
            case IB1X:
                retf_ret = I_Block_N1_X();
                break;
            case R0EF:
                retf_ret = R_Block_Err_Free_N0();
                break;
            case R1EF:
                retf_ret = R_Block_Err_Free_N1();
                break;
            case R0EP:
                retf_ret = R_Block_Edc_Parite_N0();
                break;
            case R1EP:
                retf_ret = R_Block_Edc_Parite_N1();
                break;
            case R0OE:
                retf_ret = R_Block_Other_Err_N0();
                break;
            case R1OE:
                retf_ret = R_Block_Other_Err_N1();
                break;
            case RNEP:
                retf_ret = R_Block_Edc_Parite();
                break;
            case RNOE:
                retf_ret = R_Block_Other_Err();
                break;
            case RBERR:
                retf_ret = R_Block_Error();
                break;
            // RCMD builds no block and returns 1, so the frame still in SendData is sent again.
            case RCMD:
                event = State_Event[StateEvent.PrevCmds.State][StateEvent.PrevCmds.Event];
                break;
            case RET:
                retf_ret = ExitMgr();
                break;
            case DEACT:
                Deactivate_Contact(driver);
                break;
            // NPB and any unknown code end the loop.
            case NPB:
                retf_ret = (byte) 0;
                break;
            default:
                retf_ret = 0;
                break;
        }
        return retf_ret;
    }

    /**
     * Exit state.
     */
    byte ExitMgr() {
        // Returning 0 makes T1Manager leave its loop and finish with BuildAns and FillAnsBuf on
        // the frame just received.
        return 0;
    }

    /**
     * Put answer in Answer Buffer.
     */
    void FillAnsBuf() {
        // Appends the payload left by BuildAns after any answer bytes kept from earlier chained
        // blocks, replacing pAnswer with a new array of AnsSize + ReceiveSize bytes. AnsSize keeps
        // growing until CLFillAnsBufT1 resets it.
        if (GblPar.ReceiveSize != 0) {
            int size = GblPar.AnsSize + GblPar.ReceiveSize;
            Buffer answer = new Buffer(size);
            if (GblPar.AnsSize != 0) {
                answer.appendBytes(GblPar.AnsSize, GblPar.pAnswer);
            }
            answer.setCapacity(size);
            answer.appendBytes(GblPar.ReceiveSize, GblPar.ReceiveData);
            GblPar.pAnswer = answer.getData();
            GblPar.AnsSize = size;
        }
    }

    /**
     * Inserts PCB Byte of type Iblock 00.
     */
    byte I_Block_N0() {
        // LEN and the copy cover only the bytes after ChainingSize, the tail of a chained command.
        // For example, CmdSize 300 with ChainingSize 254 sends 46 bytes, giving SendSize 49, then
        // 50 with LRC.
        GblPar.SendSize = GblPar.CmdSize;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = 0;
        // A resend of an IB00 block, recorded in PrevCmds, leaves SeqNum_SD alone; a new block
        // flips it for the next new block.
        if (StateEvent.PrevCmds.Action != IB00) {
            StateEvent.SeqNum_SD ^= 1;
        }
        GblPar.SendData[2] = (byte) (GblPar.SendSize - StateEvent.ChainingSize);
        for (int i = 0; i < GblPar.SendSize - StateEvent.ChainingSize; i++) {
            GblPar.SendData[i + 3] = GblPar.pCommand[i + StateEvent.ChainingSize];
        }
        GblPar.SendSize = (short) (GblPar.SendSize - StateEvent.ChainingSize + (short) 3);
        EDCCompute();
        // Action records the block kind, so StorePrevCmd makes it the next event column and
        // UpdateRetries compares it with the previous one.
        StateEvent.Action = IB00;
        UpdateRetries();
        return 1;
    }

    /**
     * Inserts PCB Byte of type I_Block with chaining 00.
     */
    byte I_Block_N0_Chain() {
        GblPar.SendData[0] = GblPar.Nad;
        // IfsCard is masked to an unsigned segment size, while the raw byte goes into LEN.
        int ifs = GblPar.IfsCard & 0x0FF;
        GblPar.SendData[1] = 0x20;
        GblPar.SendData[2] = GblPar.IfsCard;
        // When Back is set or PrevCmds shows IB01 was last sent, ChainingSize moves back one
        // segment, so the same bytes are sent again and SeqNum_SD is left alone; otherwise
        // SeqNum_SD flips for a new segment.
        if (GblPar.Back == 1 || StateEvent.PrevCmds.Action == IB01) {
            StateEvent.ChainingSize -= ifs;
        } else {
            StateEvent.SeqNum_SD ^= 1; // if I_BLOCK_0_chaining ->
                                       // !SeqNum_SendCmd
        }
        for (int i = 0; i < ifs; i++) {
            GblPar.SendData[i + 3] = GblPar.pCommand[i + StateEvent.ChainingSize];
        }
        GblPar.SendSize = (short) (ifs + 3);
        EDCCompute();
        // Advances after the copy, then clears Chaining once at most ifs bytes remain, so the next
        // _X builder sends the tail unchained. For example, 300 bytes with ifs 254 leaves 46, so
        // chaining ends after one segment.
        StateEvent.ChainingSize += ifs;
        if ((GblPar.CmdSize - StateEvent.ChainingSize) <= ifs) {
            StateEvent.Chaining = NO_CHAINING;
        }
        StateEvent.Action = IB01;
        UpdateRetries();
        return 1;
    }

    /**
     * Inserts PCB Byte of type I_Block with chaining reverse 00.
     */
    byte I_Block_N0_X() {
        // Chooses between the plain and chained seq-0 builders by the Chaining flag; the table
        // uses it when a card R-block asks for the next block.
        if (StateEvent.Chaining == NO_CHAINING) {
            I_Block_N0();
        } else {
            I_Block_N0_Chain();
        }
        return 1;
    }

    /**
     * Inserts PCB Byte of type Iblock 01.
     */
    byte I_Block_N1() {
        // Works like I_Block_N0, but with PCB 0x40, action IB10 and the resend test on IB10.
        GblPar.SendSize = GblPar.CmdSize;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x40;
        GblPar.SendData[2] = (byte) (GblPar.SendSize - StateEvent.ChainingSize);
        if (StateEvent.PrevCmds.Action != IB10) {
            StateEvent.SeqNum_SD ^= 1;
        }
        for (int i = 0; i < GblPar.SendSize - StateEvent.ChainingSize; i++) {
            GblPar.SendData[i + 3] = GblPar.pCommand[i + StateEvent.ChainingSize];
        }
        GblPar.SendSize = (short) (GblPar.SendSize - StateEvent.ChainingSize + (short) 3);
        EDCCompute();
        StateEvent.Action = IB10;
        UpdateRetries();
        return 1;
    }

    /**
     * Inserts PCB Byte of type I_Block with chaining 01.
     */
    byte I_Block_N1_Chain() {
        // Mirrors I_Block_N0_Chain, with PCB 0x60, action IB11 and the resend test on IB11.
        GblPar.SendData[0] = GblPar.Nad;
        int ifs = GblPar.IfsCard & 0x0FF;
        GblPar.SendData[1] = 0x60;
        GblPar.SendData[2] = GblPar.IfsCard;
        if (GblPar.Back == 1 || (StateEvent.PrevCmds.Action == IB11)) {
            StateEvent.ChainingSize -= ifs;
        } else {
            StateEvent.SeqNum_SD ^= 1;
        }
        for (int i = 0; i < ifs; i++) {
            GblPar.SendData[i + 3] = GblPar.pCommand[i + StateEvent.ChainingSize];
        }
        GblPar.SendSize = (short) (ifs + 3);
        EDCCompute();
        StateEvent.ChainingSize += ifs;
        if ((GblPar.CmdSize - StateEvent.ChainingSize) <= ifs) {
            StateEvent.Chaining = NO_CHAINING;
        }
        StateEvent.Action = IB11;
        UpdateRetries();
        return 1;
    }

    /**
     * Inserts PCB Byte of type I_Block with chaining reverse 01.
     */
    byte I_Block_N1_X() {
        // Seq-1 counterpart of I_Block_N0_X.
        if (StateEvent.Chaining == NO_CHAINING) {
            I_Block_N1();
        } else {
            I_Block_N1_Chain();
        }
        return 1;
    }

    /**
     * Initalize State Event Table.
     */
    void Init_StateEvent() {
        // Replaces both shared structures, so everything they held, including the link parameters,
        // is lost. Retries starts at 1 and ProtState at END, so the first BuildCmd may send an IFS
        // request.
        StateEvent = new STATE_EVENT();
        GblPar = new GLOBAL_PAR();
        StateEvent.Event = BEGIN;
        StateEvent.State = END;
        StateEvent.Action = BEGIN;
        StateEvent.Retries = 1;
        StateEvent.SeqNum_SC = 0;
        StateEvent.SeqNum_SD = 0;
        StateEvent.SeqNum_R = 0;
        StateEvent.Chaining = NO_CHAINING;
        StateEvent.ChainingSize = 0;
        StateEvent.ProtState = END;
        // Frames are built and read in place in these arrays, so SendSize, ReceiveSize and AnsSize
        // must stay within them.
        GblPar.pAnswer = new byte[262];
        GblPar.SendData = new byte[262];
        GblPar.ReceiveData = new byte[262];
        GblPar.ReceiveSize = 0;
        GblPar.SendSize = 0;
        GblPar.AnsSize = 0;
        GblPar.CmdSize = 0;
    }

    /**
     * Performs R_Block_N error of type EDC.
     */
    byte R_Block_Edc_Parite() {
        byte retf_ret = 1;
        // SeqNum_SC is the number expected for the card's next I-block, and the R-block variant
        // sent matches it: 0 selects _N0.
        if (StateEvent.SeqNum_SC == 0) {
            R_Block_Edc_Parite_N0();
        } else {
            R_Block_Edc_Parite_N1();
        }
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type R_Block_N0 with error EDC.
     */
    byte R_Block_Edc_Parite_N0() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x81;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        // SeqNum_R records the R-block number just sent, and Action EV_R0EP (13) becomes the next
        // event column.
        StateEvent.SeqNum_R = 0;
        StateEvent.Action = EV_R0EP;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type R_Block_N1 with error EDC.
     */
    byte R_Block_Edc_Parite_N1() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x91;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        StateEvent.SeqNum_R = 1;
        StateEvent.Action = EV_R1EP;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type R_Block_N0 without error.
     */
    byte R_Block_Err_Free_N0() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x80;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        // Sent after the card's chained 0x60 block (row 12), asking for the next block, numbered
        // 0.
        StateEvent.SeqNum_R = 0;
        StateEvent.Action = EV_R0EF;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type R_Block_N1 without error.
     */
    byte R_Block_Err_Free_N1() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x90;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        // Sent after the card's chained 0x20 block (row 11), asking for the next block, numbered
        // 1.
        StateEvent.SeqNum_R = 1;
        StateEvent.Action = EV_R1EF;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type Error Block.
     */
    byte R_Block_Error() {
        // State holds the ST_ code of the card's R-block; R0EP to R1OE share the numbers 15 to 18
        // with ST_R0EP to ST_R1OE. SeqNum_SD is 1 right after a new seq-0 block. If that block was
        // a chained IB01 and the card's error R-block is a _N1 kind, the next seq-1 block follows
        // via I_Block_N1_X.
        if (StateEvent.SeqNum_SD == 1) { // T1 IFD I-Block-01 state : no withe
                                         // (Ifd)
            if (StateEvent.PrevCmds.Action == IB01 && (StateEvent.State == R1EP || StateEvent.State == R1OE)) {
                return I_Block_N1_X();
            }
            // A _N0 error R-block resends the seq-0 block: PrevCmds.Pcb 0x00 selects the unchained
            // builder, and Back makes the chain builder rewind one segment. Back is cleared again
            // so later blocks advance normally.
            if (StateEvent.State == R0EP || StateEvent.State == R0OE) {
                GblPar.Back = 1;
                if (StateEvent.PrevCmds.Pcb == (byte) 0x00) {
                    I_Block_N0();
                } else {
                    I_Block_N0_Chain();
                }
                GblPar.Back = 0;
                return 1;
            }
        }
        // Mirror case for SeqNum_SD 0, after a seq-1 block.
        if (StateEvent.SeqNum_SD == 0) { // T1 IFD I-Block-00 state : no withe
            if (StateEvent.PrevCmds.Action == IB11 && (StateEvent.State == R0EP || StateEvent.State == R0OE)) {
                return I_Block_N0_X();
            }
            if (StateEvent.State == R1EP || StateEvent.State == R1OE) {
                GblPar.Back = 1;
                if (StateEvent.PrevCmds.Pcb == (byte) 0x40) {
                    I_Block_N1();
                } else {
                    I_Block_N1_Chain();
                }
                GblPar.Back = 0;
                return 1;
            }
        }

        // Otherwise an other-error R-block keeps the kind of the R-block last sent; for any other
        // event no block is built and SendData is sent again.
        switch (StateEvent.Event) {
            case EV_R0EP:
            case EV_R0OE:
                R_Block_Other_Err_N0();
                break;
            case EV_R1EP:
            case EV_R1OE:
                R_Block_Other_Err_N1();
                break;
        }
        return (byte) 1;
    }

    /**
     * Inserts PCB Byte of type Other Block.
     */
    byte R_Block_Other_Err() {
        byte retf_ret = 1;
        // The _N0 or _N1 kind is chosen from SeqNum_SC, as in R_Block_Edc_Parite.
        if (StateEvent.SeqNum_SC == 0) {
            R_Block_Other_Err_N0();
        } else {
            R_Block_Other_Err_N1();
        }
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type R_Block_N0 not error EDC.
     */
    byte R_Block_Other_Err_N0() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x82;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        StateEvent.SeqNum_R = 0;
        StateEvent.Action = EV_R0OE;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type R_Block_N1 not error EDC.
     */
    byte R_Block_Other_Err_N1() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0x92;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        StateEvent.SeqNum_R = 1;
        StateEvent.Action = EV_R1OE;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Resends the command.
     */
    byte ResendCmd() throws CommunicationException, CardException, TimeOutException {
        // Returns 1 without building or sending a block.
        return 1;
    }

    /**
     * Inserts PCB Byte of type Abort Request Block.
     */
    byte S_Abort_Request() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xC2;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        // Action SAQ (3) is the column that rows 5 and 6 use to recognise a reply to our abort
        // request.
        StateEvent.Action = SAQ;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type Abort Response Block.
     */
    byte S_Abort_Response() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xE2;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        StateEvent.Action = SAP;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type IFS REquest.
     */
    byte S_IFS_Request() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xC1;
        GblPar.SendData[2] = 1;
        // The parameter byte is the size this side accepts, which StateEventMgr expects the card's
        // 0xE1 reply to echo.
        GblPar.SendData[3] = GblPar.Ifsd;
        GblPar.SendSize = (short) 4;
        EDCCompute();
        StateEvent.Action = SIQ;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type IFS Response.
     */
    byte S_IFS_Response() {
        byte retf_ret = 1;
        // The card's new size takes effect here, for chaining in later I-blocks, and in the
        // session parameters, stored unsigned; StateEventMgr has already refused 0x00 and 0xFF,
        // and the same byte is echoed in the reply.
        GblPar.IfsCard = GblPar.ReceiveData[3];
        m_rSession.getParameters().CLP_Ifsc = (short) (GblPar.ReceiveData[3] & 0xFF);
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xE1;
        GblPar.SendData[2] = 1;
        GblPar.SendData[3] = GblPar.ReceiveData[3];
        GblPar.SendSize = (short) 4;
        EDCCompute();
        StateEvent.Action = SIP;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type Resynch Request.
     */
    byte S_Resynch_Request(Drive driver) throws CommunicationException, CardException, TimeOutException {
        byte retf_ret = 1;
        // With ProtState still END and Retries already 2, contact is deactivated instead;
        // Deactivate_Contact throws, so no resynch block is built.
        if (StateEvent.ProtState == END && StateEvent.Retries == 2) {
            Deactivate_Contact(driver);
            return 0;
        }
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xC0;
        GblPar.SendData[2] = 0;
        GblPar.SendSize = (short) 3;
        EDCCompute();
        StateEvent.Action = SRQ;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type Wait Time extension Request.
     */
    byte S_WTX_Request() {
        byte retf_ret = 1;
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xC3;
        GblPar.SendData[2] = 1;
        GblPar.SendData[3] = GblPar.Wtx;
        GblPar.SendSize = (short) 4;
        EDCCompute();
        StateEvent.Action = SWQ;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Inserts PCB Byte of type Wait Time extension Response.
     */
    byte S_WTX_Response(Drive driver) throws CommunicationException, CardException, TimeOutException {
        byte retf_ret = 1;
        // Stores the card's multiplier, extends the driver's waiting time for the next reception
        // via WTX_Compute, and echoes the byte; StorePrevCmd restores the normal time one loop
        // pass later.
        GblPar.Wtx = GblPar.ReceiveData[3];
        WTX_Compute(driver, GblPar.Wtx);
        GblPar.SendData[0] = GblPar.Nad;
        GblPar.SendData[1] = (byte) 0xE3;
        GblPar.SendData[2] = 1;
        GblPar.SendData[3] = GblPar.Wtx;
        GblPar.SendSize = (short) 4;
        EDCCompute();
        StateEvent.Action = SWP;
        UpdateRetries();
        return retf_ret;
    }

    /**
     * Performs command of type State Event gotten by StateEvent structure.
     */
    byte StateEventMgr(Drive driver) throws CommunicationException, CardException, TimeOutException {
        byte retf_ret = 1;
        // Works on the full frame still in ReceiveData, prologue first, with LEN read unsigned.
        byte nad = GblPar.ReceiveData[0];
        byte pcb = GblPar.ReceiveData[1];
        short len = (short) (GblPar.ReceiveData[2] & 0xFF);
        // A LEN of 255 skips Check_Tpdu. State then still holds END (0) from StorePrevCmd, which
        // equals CL_OK, so the PCB is looked up without the frame checks.
        if (len != 255) {
            // Check for a T=1 response error
            StateEvent.State = Check_Tpdu(nad, pcb, len, GblPar.ReceiveData);
        }
        // The PCB search stops at the first match and the state is index + 2. For example, 0x20 at
        // index 9 gives ST_IB01 (11).
        if (StateEvent.State == CL_OK) {
            for (short i = 0; i < NB_PCBVALUE; i++)
            {
                if (Pcb_State[i] == pcb) {
                    StateEvent.State = (byte) (i + 2);
                    switch (StateEvent.State) {
                        case ST_SIQ:
                            // A card IFS request of 0x00 or 0xFF is refused as an other error.
                            if (GblPar.ReceiveData[3] == (byte) 0x00 || GblPar.ReceiveData[3] == (byte) 0xFF) {
                                StateEvent.State = ST_OTHER_ERR;
                            }
                            break;
                        case ST_SIP:
                            // The card's IFS and WTX responses must echo exactly the byte this
                            // side sent.
                            if (GblPar.ReceiveData[3] != GblPar.Ifsd) {
                                StateEvent.State = ST_OTHER_ERR;
                            }
                            break;
                        case ST_SWP:
                            if (GblPar.ReceiveData[3] != GblPar.Wtx) {
                                StateEvent.State = ST_OTHER_ERR;
                            }
                            break;
                        case ST_IB00:
                            // SeqNum_SC holds the number expected for the card's next I-block: a
                            // block with the other number is an other error, and an expected one
                            // flips it.
                            if (StateEvent.SeqNum_SC == 1) {
                                StateEvent.State = ST_OTHER_ERR;
                            } else {
                                StateEvent.SeqNum_SC = 1;
                            }
                            break;
                        case ST_IB10:
                            if (StateEvent.SeqNum_SC == 0) {
                                StateEvent.State = ST_OTHER_ERR;
                            } else {
                                StateEvent.SeqNum_SC = 0;
                            }
                            break;
                        case ST_IB01:
                            if (StateEvent.SeqNum_SC == 1) {
                                StateEvent.State = ST_OTHER_ERR;
                            } else {
                                StateEvent.SeqNum_SC = 1;
                                // A chained block's payload is stripped and appended at once,
                                // because the next reply overwrites ReceiveData; T1Manager handles
                                // the final unchained block after the loop.
                                BuildAns();
                                FillAnsBuf();
                            }
                            break;
                        case ST_IB11:
                            if (StateEvent.SeqNum_SC == 0) {
                                StateEvent.State = ST_OTHER_ERR;
                            } else {
                                StateEvent.SeqNum_SC = 0;
                                BuildAns();
                                FillAnsBuf();
                            }
                            break;
                    }
                    break;
                }
            }
        }
        // A state still at 0 means no PCB matched. It is converted before the retry checks because
        // ST_2RETRIES is also 0.
        if (StateEvent.State == 0) {
            StateEvent.State = ST_OTHER_ERR;
        }
        // Only error states above ST_R1EF (15 to 21) count toward retries: Retries 2 selects row
        // 0, and Retries 3 selects row 1, which can deactivate.
        if (StateEvent.State > ST_R1EF && StateEvent.Retries == 2) {
            StateEvent.State = ST_2RETRIES;
        }
        if (StateEvent.State > ST_R1EF && StateEvent.Retries == 3) {
            StateEvent.State = ST_3RETRIES;
        }
        // Event is the action code of the block just sent. For example, state ST_IB00 (9) with
        // event IB00 (7) gives RET and ends the exchange.
        Action = State_Event[StateEvent.State][StateEvent.Event];
        return Event_Func(Action, driver);
    }

    void StorePrevCmd(Drive driver) throws CommunicationException, CardException, TimeOutException {
        // Event still holds the action sent on the previous pass, so the waiting time extended for
        // the reply to a WTX response is restored before the next block goes out.
        if (StateEvent.Event == EV_SWP) {
            WTX_Restore(driver);
        }
        // Masking with 0x9F leaves 0 only for PCBs with bit 7 and bits 0 to 4 clear, which covers
        // the four I-block PCBs written here (0x00, 0x20, 0x40, 0x60), so PrevCmds describes the
        // most recent I-block sent.
        if ((GblPar.SendData[1] & (byte) 0x9f) == (byte) 0x00) {
            StateEvent.PrevCmds.Nad = GblPar.SendData[0];
            StateEvent.PrevCmds.Pcb = GblPar.SendData[1];
            StateEvent.PrevCmds.Len = (short) GblPar.SendData[2];
            StateEvent.PrevCmds.Func = Action;
            StateEvent.PrevCmds.Event = StateEvent.Event; // save the event
            StateEvent.PrevCmds.State = StateEvent.State; // save the state
            StateEvent.PrevCmds.Action = StateEvent.Action; // save the action
        }
        // The block about to be sent becomes the event for its reply, and State and Action are
        // reset to END so StateEventMgr starts from 0.
        StateEvent.Event = StateEvent.Action; // The event to manage is the
                                              // action of the previous state
        StateEvent.State = END;
        StateEvent.Action = END;
    }

    /**
     * Performs protocol.
     */
    void T1Manager(Drive driver) throws CommunicationException, CardException, TimeOutException {
        byte retf_ret = 1;
        // Must run before the loop: it resets ChainingSize and builds the first frame, either the
        // IFS request or the first I-block.
        BuildCmd(); // Create command and fill structure
        while (true) {
            // Each pass records the block about to be sent, exchanges it and lets StateEventMgr
            // build the next one; any exception from the driver or Deactivate_Contact leaves the
            // loop.
            StorePrevCmd(driver);
            CL_ExchangeTPDU(driver);
            if (StateEventMgr(driver) != 1) {
                break;
            }
        }
        // Strips and appends the last frame received, normally the unchained I-block that ended
        // the exchange.
        BuildAns();
        FillAnsBuf();
    }

    void UpdateRetries() {
        // Resets to 1 when a different block kind follows, unless both the old and new codes are
        // 11 or more, the R-block actions; repeating a code, or one R-block after another, counts
        // up. For example, EV_R0EP (13) then EV_R0OE (15) raises Retries from 1 to 2.
        if (StateEvent.Event != StateEvent.Action && (StateEvent.Event < IB0X || StateEvent.Action < IB0X)) {
            StateEvent.Retries = 1;
        } else {
            StateEvent.Retries++;
        }
    }

    void WTX_Compute(Drive driver, byte wtx) throws CommunicationException, CardException, TimeOutException {
        try {
            long bwt_length = 0;
            long extend_length = 0;
            // Compute the new block waiting time
            bwt_length = m_rSession.getParameters().CLP_Bwt;
            // The base waiting time is CLP_Bwt / 3580, at least 2048, multiplied by wtx + 3 with
            // wtx read unsigned, and given to driver parameter 15. For example, CLP_Bwt 10,000,000
            // gives 2793, and wtx 2 gives 13965.
            bwt_length /= 3580;
            if (bwt_length < 2048) {
                bwt_length = 2048;
            }
            extend_length = bwt_length * ((long) ((wtx & 0xFF) + 3));
            driver.setParameter((byte) 15, extend_length);
        } catch (BadParameterException e) {
            System.out.println(e.toString());
            throw new CommunicationException();
        } catch (BadParameterValueException e) {
            System.out.println(e.toString());
            throw new CommunicationException();
        }
    }

    void WTX_Restore(Drive driver) throws CommunicationException, CardException, TimeOutException {
        try {
            long bwt_length = 0;
            long extend_length = 0;
            // Compute the new block waiting time
            bwt_length = m_rSession.getParameters().CLP_Bwt;
            bwt_length /= 3580;
            if (bwt_length < 2048) {
                bwt_length = 2048;
            }
            // Uses the same base as WTX_Compute with factor 3, the value cardExchange sets after
            // an ATR. For example, CLP_Bwt 3,580,000 gives 1000, raised to 2048, so 6144.
            extend_length = bwt_length * ((long) (3));
            driver.setParameter((byte) 15, extend_length);
        } catch (BadParameterException e) {
            System.out.println(e.toString());
            throw new CommunicationException();
        } catch (BadParameterValueException e) {
            System.out.println(e.toString());
            throw new CommunicationException();
        }
    }

    /**
     * Realize an exchange with the card.
     * 
     * @param object
     *            inCommand is command in.
     * @param object
     *            outResponse is response of card.
     * @param object
     *            pDrive is driver selected.
     * @exception CommunicationException
     *                if a low level driver exception occurs.
     * @exception CardException
     *                if the reader from the IFD is not connected to a card.
     * @exception TimeOutException
     *                if a time-out is detected during data exchange with the
     *                card.
     */
    void cardExchange(Buffer inCommand, Buffer outResponse, Drive pDrive) throws CommunicationException, CardException,
            TimeOutException {
        // Link parameters are loaded only on the first exchange after an ATR, and the flag is
        // cleared so later calls keep the current values, including an IfsCard changed by the
        // card.
        if (m_rSession.getParameters().Just_Atr == 1) {
            m_rSession.getParameters().Just_Atr = 0;
            GblPar.Edc = !m_rSession.getParameters().CLP_Edc ? LRC : CRC;
            GblPar.Nad = m_rSession.getParameters().CLP_Nad;
            // IfsCard and Ifsd are stored as bytes, and the size comparisons mask them back to 0
            // to 255.
            GblPar.IfsCard = (byte) m_rSession.getParameters().CLP_Ifsc;
            GblPar.Ifsd = (byte) m_rSession.getParameters().CLP_Ifsd;
            GblPar.IfsEnable = !m_rSession.getParameters().CLP_Ifse ? OFF : WORKING;
            GblPar.Wtx = m_rSession.getParameters().CLP_Wtx;
            GblPar.Back = 0;
            // Set Unrefreshable parameters
            try {
                // Driver parameters 17 and 2 are set only here; parameter 15 gets the same base
                // waiting time that WTX_Restore computes.
                pDrive.setParameter((byte) 17, m_rSession.getParameters().CLP_ETULength);
                pDrive.setParameter((byte) 2, m_rSession.getParameters().CLP_Cgt);
                long bwt_length = 0;
                long extend_length = 0;
                // Compute the new block waiting time
                bwt_length = m_rSession.getParameters().CLP_Bwt;
                bwt_length /= 3580;
                if (bwt_length < 2048) {
                    bwt_length = 2048;
                }
                extend_length = bwt_length * ((long) (3));
                pDrive.setParameter((byte) 15, extend_length);
            } catch (BadParameterException e) {
                throw new CommunicationException();
            } catch (BadParameterValueException e) {
                throw new CommunicationException();
            }
        }

        // CmdSize comes from the Buffer length, and the builders read pCommand at offsets up to
        // CmdSize - 1.
        GblPar.CmdSize = (short) inCommand.getLength();
        GblPar.pCommand = new byte[GblPar.CmdSize];
        GblPar.pCommand = inCommand.getData();
        // T1Manager leaves the whole answer in pAnswer and AnsSize for CLFillAnsBufT1.
        T1Manager(pDrive);
        CLFillAnsBufT1(outResponse, pDrive);
    }

}
