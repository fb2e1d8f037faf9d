package com.sun.opencard.service.payflex;

import com.sun.opencard.utils.OCFUtils;

import java.util.Enumeration;
import java.util.HexFormat;
import java.util.Vector;

import opencard.core.service.CardServiceFactory;
import opencard.core.terminal.CardID;

/**
 * Card type "PayFlex": knows the cards whose ATR (hex) is listed in the server property
 * ocf.server.PayFlex.ATR, and offers the PayFlex card services.
 */
public class PayFlexCardServiceFactory extends CardServiceFactory {
    private static final Class[] SERVICES = { PayFlexPinCardService.class, PayFlexUserInfoCardService.class,
                                              PayFlexChallengeResponseCardService.class,
                                              PayFlexPassThruCardService.class };

    public String getName() { return "PayFlex"; }

    public boolean knows(CardID id) {
        try {
            String atrs = " " + OCFUtils.getProperty("ocf.server." + getName() + ".ATR", "").toUpperCase() + " ";
            return atrs.contains(" " + HexFormat.of().withUpperCase().formatHex(id.getATR()) + " ");
        } catch (Exception e) {
            return false;
        }
    }

    public Enumeration cardServiceClasses(CardID id) {
        Vector v = new Vector();
        for (int i = 0; i < SERVICES.length; i++)
            v.addElement(SERVICES[i]);
        return v.elements();
    }
}
