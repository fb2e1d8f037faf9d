package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;

/**
 * Holds the ATR-derived communication parameters of a card and publishes them into the session's
 * Parameters; subclasses supply reset and postPTS.
 */
public abstract class ATR {

    /**
     * Set through setSession; pts and updatePar dereference it, so it must be set before either of
     * them runs.
     */
    protected Session m_rSession;

    final static byte FREQ_DIV = 1;
    final static int FREQ = (3580);

    final static boolean NEGOCIABLE = false;
    final static boolean SPECIFIC = true;

    /* ATR default mask */
    final static byte DEFAULT_Dl = 1;
    final static byte DEFAULT_Fl = 1;
    final static byte DEFAULT_Xl = 0;
    final static byte DEFAULT_Cl = 1;
    final static byte DEFAULT_I1 = 0;
    final static byte DEFAULT_P11 = 5;
    final static byte DEFAULT_P12 = 50;
    final static byte DEFAULT_N = 0;
    final static byte DEFAULT_WI = 10;
    final static byte DEFAULT_CWI = 13;
    final static short DEFAULT_CGT = 13;
    final static short DEFAULT_BWI = 4;
    final static short DEFAULT_ETULength = 372;
    /**
     * 372 * 9600 = 3,571,200, computed in int before widening to long.
     */
    final static long DEFAULT_CWT = (DEFAULT_ETULength * 9600);
    final static long DEFAULT_BWT = 62853120L;
    /**
     * 10 * 960 * 372 = 3,571,200, the same value as DEFAULT_CWT.
     */
    final static long DEFAULT_IWT = (DEFAULT_WI * 960 * DEFAULT_ETULength);

    final static byte ATR_OFF = 1;
    final static byte ATR_ON = 2;
    // Error Detection Code
    final static boolean LRC = false;
    final static boolean CRC = true;

    final static byte PTS_SIZE = 4;
    // ATR Interface Bytes */
    final static byte TAx = 1;
    final static byte TBx = 2;
    final static byte TCx = 4;
    final static byte TDx = 8;
    final static byte MAX_ATR_BYTES = 32;

// CLayerPar.CardState value
    final static byte CARD_ACT = 2;

// transmission protocol definition
    final static byte CL_NOCARD = 0;
    final static byte CL_T0PROTOCOL = 1;
    final static byte CL_T1PROTOCOL = 2;
    final static byte CL_T14PROTOCOL = 3;
    final static byte CL_SYNCPROTOCOL = 4;
    final static byte CL_OK = 0;
    final static byte CL_ERR_ATR = -30;

    final static byte T0 = 0;
    final static byte T1 = 1;
    final static byte T14 = 14;
    final static byte T15 = 15;

    /**
     * Each entry is 372 divided by 1, 2, 2, 4, 6 or 12.
     */
    final static short COMToETU[] = {
        372, 186, 186, 93, 62, 31
    };
    /**
     * Entries 0x0C and 0x14 are 12 and 20, matching the Dl list in the field comment below;
     * entries 0 and 7 are zero.
     */
    final static byte DlToDi[] = {
        0, 1, 2, 4, 8, 0x10, 0x20, 0x0, 0xC, 0x14
    };
    /**
     * Sixteen entries, so any 4-bit Fl value is a valid index; indices 7, 8, 14 and 15 hold zero.
     */
    final static short FlToCycles[] = {
        372, 372, 558, 744, 1116, 1488, 1860, 0, 0, 512, 768, 1024, 1536, 2048, 0, 0
    };

    /**
     * <u>Negociable ATR values</u>
     */
    protected byte
            /**
             * baud rate divider 1,2,4,8,16,32,12,20
             */
            Dl,
            /**
             * baud rate factor
             */
            Fl,
            /**
             * RFU, 0, not used 0 or 1
             */
            Xl,
            /**
             * Crc or Lrc 0= Lrc 1=Crc
             */
            Cl,
            /**
             * Vcc class Max current in table 8 A=0, B=1, C=2
             */
            Il,

            /**
             * Programmation voltage use in Smartos A=5V, B=12,15V
             */
            Pl1,
            /**
             * Programmation current use in Smartos Max current in mA
             */
            Pl2,
            EGT;

    /**
     * <u>Specific ATR values</u>
     */
    protected byte WI,
            CWI;
    /**
     * Specific block waiting time parameter
     */
    protected short BWI;

    /**
     * Information Block size for T=1
     */
    protected short IFSC;
    protected short ETULength;
    /**
     * Character Guard Time (in ETU)
     */
    protected short CGT;

    protected long IWT;

    // Negociable ATR management
    /**
     * True if  atr mode is Negociable and false if Specific.
     */
    protected boolean Mode;
    /**
     * TRUE if atr is modifiable (i.e. fi, di, edc and/or P3 can be modified)
     */
    protected boolean ModifMode;
    /**
     * ATR default parameter
     */
    protected boolean DefPar;

    // Protocol definition
    /**
     * transmission protocol actually used
     */
    protected byte Protocol;
    /**
     * transmission protocol specified the first time
     * If  Protocol == T14  then & 0x01= 1 T1 INT/POLL  & 0x01= 0 T1 COM/DECOUP If TD1Protocol == T1
     * then & 0x80=0 TD2 present false; & 0x80=1 TD2 present true
     */
    protected byte SpecProt;
    /**
     * first  protocol type offered
     */
    protected byte TD1Protocol;
    /**
     * error detection code used: LRC (false) or CRC (true)
     */
    protected boolean ATR_Edc;
    /**
     * TRUE if the convention sent is Inverse
     */
    protected boolean Conv;
    /**
     * indicates if pts is required after activate
     */
    protected boolean PTS_Enable;
    /**
     * Character Waiting Time
     */
    protected long CWT,
            // Block Waiting Time
            BWT;

    /**
     * default constructor
     */
    public ATR() {
        initAtr();
    }

    /**
     * initialisation of default ATR content
     */
    protected void initAtr() {
        /* Negociable ATR values*/
        Dl = DEFAULT_Dl;
        Fl = DEFAULT_Fl;
        Xl = DEFAULT_Xl;
        Cl = DEFAULT_Cl;
        Il = DEFAULT_I1;
        Pl1 = DEFAULT_P11;
        Pl2 = DEFAULT_P12;
        EGT = DEFAULT_N;
        WI = DEFAULT_WI;
        CWI = DEFAULT_CWI;
        BWI = DEFAULT_BWI;
        CWT = DEFAULT_CWT;
        BWT = DEFAULT_BWT;
        IWT = DEFAULT_IWT;
        //Specific ATR values  initialisation
        Mode = NEGOCIABLE;
        ModifMode = false;
        DefPar = false;
        Protocol = T0;
        SpecProt = T0;
        TD1Protocol = T0;
        ATR_Edc = LRC;
        ETULength = DEFAULT_ETULength;
        CGT = DEFAULT_CGT;
        Conv = false;
        // 0xfe = 254 bytes.
        IFSC = 0xfe;
    }

    /**
     * Exchange PTS between terminal and card
     */
    void pts(Drive drive)
            throws CommunicationException, CardException, TimeOutException {

        int i, res = 0;
        int ptsSize = PTS_SIZE;
        Buffer ptsBuff = new Buffer(PTS_SIZE);
        Buffer recBuff = new Buffer(PTS_SIZE);

        // The session values overwrite the fields, so the request proposes what the session holds,
        // not what the ATR offered.
        Dl = m_rSession.getParameters().CLP_Dl;
        Fl = m_rSession.getParameters().CLP_Fl;
        Protocol = m_rSession.getParameters().CLP_Protocol;

        // Timing is pushed to the drive before the request is sent; either parameter failure
        // becomes a CommunicationException, with the detail only printed.
        try {
            drive.setParameter((byte) 2, CGT);         // character guard time
            drive.setParameter((byte) 17, ETULength);  // ETU length
        } catch (BadParameterException e) {
            System.out.println(e.toString());
            throw new CommunicationException();
        } catch (BadParameterValueException e) {
            System.out.println(e.toString());
            throw new CommunicationException();
        }

        // Request layout: 0xFF, then PTS0 = 0x10 with the protocol in the low nibble, then PTS1,
        // then a check byte that XORs the first three.
        ptsBuff.setByte(0, (byte) 0xff);
        res ^= ptsBuff.getByte(0);
        ptsBuff.setByte(1, (byte) 0x10);
        // & binds tighter than |, so this is 0x10 | (Protocol & 0x0f).
        ptsBuff.setByte(1, (byte) (ptsBuff.getByte(1) | 0x0f & Protocol));
        res ^= ptsBuff.getByte(1);
        // Fl fills the high nibble and Dl the low nibble; Fl is not masked, so its bits above the
        // fourth are lost in the byte cast.
        ptsBuff.setByte(2, (byte) ((Fl << 4) + (Dl & 0x0f)));
        // Example: Protocol 1, Fl 1, Dl 1 give FF 11 11, and the check byte is FF ^ 11 ^ 11 = FF.
        ptsBuff.setByte(3, (byte) (res ^ ptsBuff.getByte(2)));

        ptsBuff.setLength(PTS_SIZE);

        drive.sendBlock(ptsBuff);
        drive.receiveBlock(recBuff);

        // The card must echo all four bytes unchanged; any difference throws CardException and the
        // parameters are not updated.
        for (i = 0; i < ptsSize; i++) {
            if (ptsBuff.getByte(i) != recBuff.getByte(i)) {
                throw new CardException();
            }
        }
        updatePar(drive);
    }

    /**
     * Generic method to reset/activate a connected card
     */
    abstract void reset(boolean cardAction, Buffer atrBuff, Buffer ucBuff, Drive drive)
            throws CommunicationException, CardException, BadParameterValueException, TimeOutException;

    void setSession(Session P_Session) {
        m_rSession = P_Session;
    }

    protected abstract byte postPTS();

    /**
     * Update all communication parameters
     */
    protected void updatePar(Drive drive)
            throws CommunicationException, CardException, TimeOutException {

        Parameters parOption = null;

        // Runs before the copy below, so whatever fields it sets are the ones published.
        postPTS();
        parOption = m_rSession.getParameters();
        parOption.CLP_CardState = CARD_ACT;
        parOption.CLP_Conv = Conv;
        parOption.CLP_Dl = Dl;
        parOption.CLP_Fl = Fl;
        parOption.CLP_ETULength = ETULength;
        parOption.CLP_Cgt = CGT;
        parOption.CLP_Cwt = CWT;


        try {
            // With autolearn on and the ETU still at the 372 default, the length read back from
            // the drive replaces the one copied above.
            if (parOption.CLP_Autolearn && (ETULength == DEFAULT_ETULength)) {
                parOption.CLP_ETULength = (short) drive.getParameter((byte) 17);
            }
            // Only T=1 also publishes BWT, EDC and IFSC; any protocol other than T0, T1 and T14,
            // including T15, maps to CL_SYNCPROTOCOL.
            switch (Protocol) {
                case ATR.T0:
                    parOption.CLP_Protocol = CL_T0PROTOCOL;
                    break;
                case ATR.T1:
                    parOption.CLP_Bwt = BWT;
                    parOption.CLP_Edc = ATR_Edc;
                    parOption.CLP_Ifsc = IFSC;
                    parOption.CLP_Protocol = CL_T1PROTOCOL;
                    break;
                case ATR.T14:
                    parOption.CLP_Protocol = CL_T14PROTOCOL;
                    break;
                default:
                    parOption.CLP_Protocol = CL_SYNCPROTOCOL;
                    break;
            }
        } catch (BadParameterException e) {
            System.out.println(e.toString());
            throw new CommunicationException("SpecificATR.updatePar : setParameterFailed " + e.toString());
        }
    }
}
