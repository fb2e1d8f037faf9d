/*
 * Every public method follows one pattern: allocate the card channel, verify the user PIN where
 * needed, select a file by its full path, then read or write fixed-length records, and release the
 * channel in a finally block even when a command fails. All commands pass through send, which
 * checks each status word, so a method stops at the first failing command. PIN verification comes
 * before the selects inside the same allocate/release pair, so the file commands run only after
 * the card has accepted the PIN.
 */
package com.sun.opencard.service.payflex;

import com.sun.opencard.service.common.OCFCardException;
import com.sun.opencard.service.common.ServiceUtil;
import com.sun.opencard.service.common.UserInfo;
import com.sun.opencard.service.common.UserInfoCardService;

import opencard.core.OpenCardException;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * User information on the PayFlex card. The user file 5F30 holds the name (record 1) and the
 * application type (record 3), the password file 5F40 the password (record 1), and the calc file
 * 0001 the DES key the card answers challenges with (record 1); all under the DF 5F00. Reading the
 * name needs no PIN; everything else first verifies the user PIN (key 10).
 */
public class PayFlexUserInfoCardService extends UserInfoCardService {

    public String getUserName(String appType) throws OpenCardException {
        try {
            // The channel must be held before any command, since send takes it from
            // getCardChannel.
            allocateCardChannel();
            select(PayFlexConstants.USER_FILE_ID1, PayFlexConstants.USER_FILE_ID2);
            // No PIN is needed to read the name.
            return read(PayFlexConstants.USERNAME_RECORD, PayFlexConstants.USERNAME_LENGTH);
        } finally {
            releaseCardChannel();
        }
    }

    public void setUserInfo(byte[] userPIN, UserInfo info) throws OpenCardException {
        try {
            allocateCardChannel();
            // A wrong PIN throws here, before any file is selected or changed.
            verifyPin(userPIN);
            select(PayFlexConstants.USER_FILE_ID1, PayFlexConstants.USER_FILE_ID2);
            update(PayFlexConstants.USERNAME_RECORD, info.getName().getBytes(), PayFlexConstants.USERNAME_LENGTH);
            update(PayFlexConstants.APPTYPE_RECORD, info.getAppType().getBytes(), PayFlexConstants.APPTYPE_LENGTH);
            // Selecting again changes the current file, so the key update goes to the calc file,
            // not the user file; updates already sent stay on the card if this step fails.
            select(PayFlexConstants.CALC_FILE_ID1, PayFlexConstants.CALC_FILE_ID2);
            // The UID is a hex string turned into bytes and padded to DEFAULT_LENGTH.
            update(PayFlexConstants.DESKEY_RECORD, ServiceUtil.parseHexString(info.getUID()),
                   PayFlexConstants.DEFAULT_LENGTH);
        } finally {
            releaseCardChannel();
        }
    }

    public void deleteUserInfo(byte[] userPIN, String appType) throws OpenCardException {
        try {
            allocateCardChannel();
            verifyPin(userPIN);
            select(PayFlexConstants.USER_FILE_ID1, PayFlexConstants.USER_FILE_ID2);
            // An empty value is padded out to the full record length, so the stored name is
            // overwritten by padding alone.
            update(PayFlexConstants.USERNAME_RECORD, new byte[0], PayFlexConstants.USERNAME_LENGTH);
            update(PayFlexConstants.APPTYPE_RECORD, new byte[0], PayFlexConstants.APPTYPE_LENGTH);
        } finally {
            releaseCardChannel();
        }
    }

    public String getUserPassword(byte[] userPIN, String appType) throws OpenCardException {
        try {
            allocateCardChannel();
            verifyPin(userPIN);
            // Unlike the name, the password is only read after the PIN has been verified.
            select(PayFlexConstants.PASSWORD_FILE_ID1, PayFlexConstants.PASSWORD_FILE_ID2);
            return read(PayFlexConstants.PASSWORD_RECORD, PayFlexConstants.PASSWORD_LENGTH);
        } finally {
            releaseCardChannel();
        }
    }

    public void setUserPassword(byte[] userPIN, String userPass, String appType) throws OpenCardException {
        try {
            allocateCardChannel();
            verifyPin(userPIN);
            select(PayFlexConstants.PASSWORD_FILE_ID1, PayFlexConstants.PASSWORD_FILE_ID2);
            // String.getBytes uses the platform default charset, so the stored bytes follow that
            // encoding.
            update(PayFlexConstants.PASSWORD_RECORD, userPass.getBytes(), PayFlexConstants.PASSWORD_LENGTH);
        } finally {
            releaseCardChannel();
        }
    }

    /** An empty PIN (a locked card's) is not sent: it fails with 9101, as OCFPasswordAuth expects. */
    private void verifyPin(byte[] pin) throws OpenCardException {
        if (pin.length == 0)
            throw new OCFCardException(0x9101, "SW 9101");
        // P2 names the PIN key, and the PIN is padded with FF bytes to USER_PIN_LENGTH; a rejected
        // PIN throws through send's status check.
        send(new ISOCommandAPDU(PayFlexConstants.CC_CLA, PayFlexConstants.VERIFY_KEY, 0, PayFlexConstants.PIN_KEY,
                                ServiceUtil.paddingFF(pin, PayFlexConstants.USER_PIN_LENGTH)));
    }

    /** Selects the root, the DF and then the elementary file id1 id2. */
    private void select(byte id1, byte id2) throws OpenCardException {
        // Each select starts from the root, so the result does not depend on which file was
        // current before.
        byte[][] path = { { PayFlexConstants.ROOT_FILE_ID1, PayFlexConstants.ROOT_FILE_ID2 },
                          { PayFlexConstants.DEDICATED_FILE_ID1, PayFlexConstants.DEDICATED_FILE_ID2 },
                          { id1, id2 } };
        // A failing SELECT throws and skips the rest of the path.
        for (int i = 0; i < path.length; i++)
            send(new ISOCommandAPDU(PayFlexConstants.CC_CLA, PayFlexConstants.SELECT_FILE, 0, 0, path[i]));
    }

    /** The record's text, without the zero padding. */
    private String read(byte record, int length) throws OpenCardException {
        // P1 is the record number and P2 the absolute-mode byte; no data is sent, and length is
        // the expected response length.
        ResponseAPDU r = send(new ISOCommandAPDU(PayFlexConstants.USER_CLA, PayFlexConstants.READ_RECORD, record,
                                                 PayFlexConstants.ABSOLUTE_MODE, null, length));
        // trim drops leading and trailing characters up to space, zero bytes included, so a record
        // of "abc" followed by 13 zero bytes reads as "abc".
        return r.data() == null ? "" : new String(r.data()).trim();
    }

    private void update(byte record, byte[] value, int length) throws OpenCardException {
        // The value is padded with zeros to the record length before UPDATE RECORD is sent.
        send(new ISOCommandAPDU(PayFlexConstants.USER_CLA, PayFlexConstants.UPDATE_RECORD, record,
                                PayFlexConstants.ABSOLUTE_MODE, ServiceUtil.paddingZero(value, length)));
    }

    private ResponseAPDU send(ISOCommandAPDU apdu) throws OpenCardException {
        ResponseAPDU r = getCardChannel().sendCommandAPDU(apdu);
        // A failing status word throws here, so callers never receive a failed response.
        OCFCardException.checkStatus(r.sw());
        return r;
    }
}
