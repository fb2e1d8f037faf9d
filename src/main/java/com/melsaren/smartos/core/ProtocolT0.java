/*
 * Runs ISO T=0 command exchanges with a card through a Drive. cardExchange pushes the timing
 * parameters once after an ATR. T0_Setup then sends the 5-byte header and calls T0_Procedure
 * repeatedly; each call reads one procedure byte and hands off to the read or write helpers. Each
 * step returns 0 when the exchange is finished, 1 when another procedure byte must be read, or 2
 * when the card answered 0x61 and the buffer has been rewritten into a GET RESPONSE command. The
 * getResponse array and the static CLASS_GET_RESPONSE hold shared state that each exchange
 * overwrites.
 */
package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;
import com.melsaren.smartos.util.Conversion;
import com.sun.opencard.common.OCFDebug;

public class ProtocolT0 extends Protocol {

    /**
     * Gates only the debug messages in T0_ReadAll and T0_WriteAll; the other methods log
     * unconditionally.
     */
    boolean verbose = false;
// T=0 protocol
    static final byte HEADER_SIZE = 5;
    /* possible errors return by a transmision*/
    static final byte CL_OK = 0;
    static final byte GET_RESPONSE = 2;
    static final byte LE = 4;
    /**
     * Static, so one value is shared by every instance; cardExchange sets it to the CLA byte of
     * each request, and the GET RESPONSE command reuses it.
     */
    static byte CLASS_GET_RESPONSE = 0;

    private byte getResponseLen = 5;
    /**
     * GET RESPONSE template (INS 0xC0, P1 and P2 zero); byte 4 is overwritten with the SW2 that
     * followed 0x61, and byte 0 with the request's class.
     */
    private byte[] getResponse = {0, (byte) 0xC0, 0, 0, 0};

    public ProtocolT0() {
    }// end constructor

    /**
     * Send the 5-byte APDU header
     */
    private void T0_Header(Buffer T0_Buffer, boolean write, Drive drive)
            throws CommunicationException, CardException, TimeOutException {
        // The header is built from the first five bytes before the buffer is trimmed below.
        Buffer header = new Buffer(T0_Buffer.getData(), HEADER_SIZE);

        // With outgoing data, only the command data is left in the buffer for the write helpers.
        // Without it, the buffer is emptied so response bytes and status words can be appended.
        if (!write) {
            T0_Buffer.flushBytes(5);
            T0_Buffer.setCapacity(T0_Buffer.getLength());
        } else {
            T0_Buffer.setLength(0);
        }
        drive.sendBlock(header);
    }

    /**
     * Work out the next part of the procedure
     */
    private byte T0_Procedure(Buffer T0_Buffer, boolean write, short l,
            byte b, Drive drive) throws CommunicationException, CardException, TimeOutException, Exception {
        byte u_cSw1 = CL_OK;
        String msg = null;
        Buffer recBuffer = new Buffer(1);
        drive.receiveBlock(recBuffer);
        try {
            msg = "ProtocolT0: T0_Procedure: recived INSByte, length = " + recBuffer.getLength() + " getByte(0) = " + Integer.toHexString(recBuffer.getByte(0) & 0xFF);
            OCFDebug.debugln(msg);
        } catch (Exception E) {
        }

        /* NULL procedure byte */
        if (recBuffer.getByte(0) == 0x60) {
            return 1;
        }
        /* SW1 = 61, GET RESPONSE procedure then */
        else if (recBuffer.getByte(0) == 0x61) {
            T0_Buffer.setLength(0);
            T0_ReadSW2(T0_Buffer, drive);
            getResponse[4] = T0_Buffer.getByte(0);
            T0_Buffer.setLength(0);
            T0_Buffer.appendBytes(getResponseLen, getResponse);
            T0_Buffer.setByte(0, CLASS_GET_RESPONSE);
            return 2;
        } else if (recBuffer.getByte(0) == 0x60) {
            return 1;
        } /* is SW1 */ else if ((recBuffer.getByte(0) & 0xF0) == 0x60 || (recBuffer.getByte(0) & 0xF0) == 0x90) {
            if (!write) {
                T0_Buffer.setLength(0);
            }
            T0_Buffer.appendBytes(1, recBuffer.getData());
            T0_ReadSW2(T0_Buffer, drive);
            return 0;
        } /* is INS */ else if (recBuffer.getByte(0) == b) {
            // With P3 of zero the card may send no data, so the status word is read first. If,
            // after a 100 ms pause, the drive reports no further received bytes, that result ends
            // the procedure.
            if (l == 0) {
                try {
                    msg = "ProtocolT0: T0_INS waiting for more bytes";
                    OCFDebug.debugln(msg);
                } catch (Exception E) {
                }

                u_cSw1 = T0_ReadSW1(T0_Buffer, write, drive);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (drive.getNumReceived() == 0) {
                    return u_cSw1;
                }
            }

            if (!write) {
                // more data must be sent
                u_cSw1 = T0_WriteAll(T0_Buffer, write, drive);
            } else {
                // more data must be received
                u_cSw1 = T0_ReadAll(T0_Buffer, write, l, drive);
            }
        }
        /* is complemented INS */
        if (~recBuffer.getByte(0) == b) {
            if (l == 0) {
                return T0_ReadSW1(T0_Buffer, write, drive);
            } else if (!write) {
                u_cSw1 = T0_WriteSingle(T0_Buffer, write, drive);
            } else {
                u_cSw1 = T0_ReadSingle(T0_Buffer, write, l, drive);
            }
        }
        // A byte matching none of the tests leaves CL_OK, so the loop in T0_Setup stops.
        return u_cSw1;
    }

    /**
     * The rest of the available data is read from the card
     */
    private byte T0_ReadAll(Buffer ReadBuffer, boolean write, short len,
            Drive drive) throws CommunicationException, CardException, TimeOutException, Exception {
        String msg = null;
        // Capacity is the bytes still expected. For example, P3 = 0x10 with an empty buffer waits
        // for 16 bytes.
        Buffer recBuffer = new Buffer(len - ReadBuffer.getLength());
        if (verbose) {
            msg = "ProtocolT0: T0_ReadAll:: T0_Buffer.getLength() = " + ReadBuffer.getLength();
            OCFDebug.debugln(msg);
        }
        try {
            drive.receiveBlock(recBuffer);
        } catch (Exception e) {
            msg = "ProtocolT0:  T0_ReadAll:: exceptions = " + e.toString();
            OCFDebug.debugln(msg);
            throw new CommunicationException("receiveBlock");
        }

        ReadBuffer.appendBytes(recBuffer.getLength(), recBuffer.getData());
        return T0_ReadSW1(ReadBuffer, write, drive);
    }

    /**
     * Read SW1 (skipping NULL procedure bytes) and then SW2 from the card
     */
    private byte T0_ReadSW1(Buffer T0_Buffer, boolean write, Drive drive) throws CommunicationException, CardException, TimeOutException, Exception {
        byte[] tmp;
        String msg = null;
        Buffer recBuffer1 = new Buffer(1);
        // NULL bytes (0x60) are skipped until a real SW1 arrives.
        do {
            try {
                msg = "ProtocolT0: T0_ReadSW1: before receiveBlock ";
                OCFDebug.debugln(msg);
            } catch (Exception E) {
            }

            drive.receiveBlock(recBuffer1);
            try {
                tmp = new byte[recBuffer1.getLength()];
                int k = tmp.length;
                System.arraycopy(recBuffer1.getData(), 0, tmp, 0, tmp.length);
                for (int i = 0; i < k; i++) {
                    msg = "ProtocolT0: T0_ReadSW1: received " + recBuffer1.getLength() + " bytes  data = " + Integer.toHexString(tmp[i] & 0xFF);
                    OCFDebug.debugln(msg);
                }
            } catch (Exception ee) {
            }

        } while (recBuffer1.getByte(0) == 0x60);

        if (recBuffer1.getByte(0) == 0x61) {
            T0_Buffer.setLength(0);
            T0_ReadSW2(T0_Buffer, drive);
            getResponse[4] = T0_Buffer.getByte(0);
            T0_Buffer.setLength(0);
            // Unlike the 0x61 path in T0_Procedure, the buffer's data is replaced by the template
            // array rather than appended to it.
            T0_Buffer.setData(getResponse);
            T0_Buffer.setByte(0, CLASS_GET_RESPONSE);
            return 2;
        } else {
            if (!write) {
                T0_Buffer.setLength(0);
            }

            T0_Buffer.appendBytes(1, recBuffer1.getData());
            T0_ReadSW2(T0_Buffer, drive);
            return 0;
        }
    }

    /**
     * Read SW2 and append it to the buffer
     */
    private void T0_ReadSW2(Buffer T0_Buffer, Drive drive) throws CommunicationException, CardException, TimeOutException {
        byte[] tmp;
        String msg = null;

        Buffer recBuffer2 = new Buffer(1);
        drive.receiveBlock(recBuffer2);
        try {
            tmp = new byte[recBuffer2.getLength()];
            int k = tmp.length;
            System.arraycopy(recBuffer2.getData(), 0, tmp, 0, tmp.length);
            for (int i = 0; i < k; i++) {
                msg = "ProtocolT0: T0_ReadSW2: received " + recBuffer2.getLength() + " bytes  data = " + Integer.toHexString(tmp[i] & 0xFF);
                OCFDebug.debugln(msg);
            }
        } catch (Exception ee) {
        }
        T0_Buffer.appendBytes(1, recBuffer2.getData());
    }

    /**
     * Read 1 byte from the card
     */
    private byte T0_ReadSingle(Buffer T0_Buffer, boolean write, short l, Drive drive) throws CommunicationException, CardException, TimeOutException, Exception {
        Buffer recBuffer = new Buffer(1);
        byte u_cSw1 = CL_OK;
        drive.receiveBlock(recBuffer);

        // Writes at the current length and then grows the length by one. For example, with l = 3
        // the status words are read only after the third byte; before that, 1 is returned so that
        // the next procedure byte is awaited.
        T0_Buffer.setByte(T0_Buffer.getLength(), recBuffer.getByte(0));
        T0_Buffer.setLength(T0_Buffer.getLength() + 1);
        if (T0_Buffer.getLength() == l) {
            u_cSw1 = T0_ReadSW1(T0_Buffer, write, drive);
        } else {
            u_cSw1 = 1;
        }
        return u_cSw1;
    }

    /**
     * Send the header and run the procedure bytes until the exchange is done
     */
    private byte T0_Setup(Buffer T0_Buffer, Drive drive) throws CommunicationException, CardException, TimeOutException {
        byte u_cSw1 = CL_OK;
        boolean write;
        byte b;
        short l;
        // A buffer of five bytes or fewer is a header only, so data is expected from the card; the
        // flag named write marks that receive case.
        if (T0_Buffer.getLength() <= 5) {
            write = true;
        } else {
            write = false;
        }
        b = T0_Buffer.getByte(1);
        // P3 is read unsigned, so 0xFF gives 255 rather than -1.
        l = Conversion.byteToUShort(T0_Buffer.getByte(4));
        T0_Header(T0_Buffer, write, drive);
        // An exception ends the exchange and is passed on to the caller.
        do {
            try {
                u_cSw1 = T0_Procedure(T0_Buffer, write, l, b, drive);
            } catch (Exception e) {
                if (e instanceof CommunicationException) {
                    throw (CommunicationException) e;
                }
                if (e instanceof CardException) {
                    throw (CardException) e;
                }
                if (e instanceof TimeOutException) {
                    throw (TimeOutException) e;
                }
                throw new CommunicationException(e.toString());
            }
        } while (u_cSw1 == 1);
        // An empty buffer means no status words were collected.
        if (T0_Buffer.getLength() == 0) {
            throw new CardException(" Protocol error ");
        }
        return u_cSw1;
    }

    /**
     * Write all of the information to the card
     */
    private byte T0_WriteAll(Buffer writeBuff, boolean write, Drive drive)
            throws CommunicationException, CardException, TimeOutException, Exception {
        String msg = null;
        if (verbose) {
            msg = "ProtocolT0: T0_WriteAll:: T0_Buffer.getLength() = " + writeBuff.getLength();
            OCFDebug.debugln(msg);
        }
        try {
            drive.sendBlock(writeBuff);
        } catch (Exception e) {
            msg = "ProtocolT0: T0_WriteAll:: exceptions = " + e.toString();
            OCFDebug.debugln(msg);
            throw new CommunicationException("sendBlock");
        }
        if (verbose) {
            try {
                msg = "ProtocolT0: T0_WriteAll::  - After sendBlock";
                OCFDebug.debugln(msg);
            } catch (Exception E) {
            }
        }

        return T0_ReadSW1(writeBuff, write, drive);
    }

    /**
     * Write 1 byte to the card
     */
    private byte T0_WriteSingle(Buffer writeBuff, boolean write, Drive drive) throws CommunicationException, CardException, TimeOutException, Exception {
        byte u_cSw1 = CL_OK;
        Buffer extract = new Buffer(writeBuff.getData(), 1);
        drive.sendBlock(extract);
        // More bytes remain, so the sent byte is dropped and 1 is returned to wait for the next
        // procedure byte. After the last byte, the status words follow directly.
        if (writeBuff.getLength() > 1) {
            writeBuff.flushBytes(1);
            writeBuff.setCapacity(writeBuff.getLength());
            u_cSw1 = 1;
        } else {
            u_cSw1 = T0_ReadSW1(writeBuff, write, drive);
        }
        return u_cSw1;
    }

    void cardExchange(Buffer Request, Buffer Response, Drive drive)
            throws CommunicationException, CardException, TimeOutException {
// Send Request ADPU and get Response ADPU
// Protocol = T=0 ISO
        if (m_rSession.getParameters().Just_Atr == 1) {
            m_rSession.getParameters().Just_Atr = 0;
            //protocol update in case of Autolearn

            try {
                drive.setParameter((byte) 17, m_rSession.getParameters().CLP_ETULength);
                drive.setParameter((byte) 2, m_rSession.getParameters().CLP_Cgt);
                // CWT is integer-divided by 3580 (the value of ATR.FREQ) and then scaled by 10.
                // For example, 3571200 / 3580 = 997, which gives 9970.
                drive.setParameter((byte) 15, 10L * (m_rSession.getParameters().CLP_Cwt / 3580L));
            } catch (BadParameterException bpe) {
                throw new CommunicationException("Drive.setParameter failed : " + bpe.toString());
            } catch (BadParameterValueException bpve) {
                throw new CommunicationException("Drive.setParameter failed : " + bpve.toString());
            }
        }
        Buffer Tmp = new Buffer(Request.getData());
        byte u_cSw1 = CL_OK;

        CLASS_GET_RESPONSE = Tmp.getByte(0);
        u_cSw1 = T0_Setup(Tmp, drive);
        // Code 2 means Tmp now holds a GET RESPONSE command, so it is sent as a second exchange
        // after a 10 ms pause. Only one such chain is followed, and any non-zero result after that
        // raises a CardException.
        if (u_cSw1 == 2) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                throw new CommunicationException("cardExchange Wait fails " + e.toString());
            }
            u_cSw1 = T0_Setup(Tmp, drive);
        }
        if (u_cSw1 != 0) {
            throw new CardException();
        }
        // The response holds the received data (if any) followed by SW1 and SW2.
        Response.setData(Tmp.getData(), Tmp.getLength());
    }/* Exchange - end*/
}
