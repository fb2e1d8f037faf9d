/*
 * Matches inserted cards to a card type by comparing the card's ATR, as uppercase hex, against a
 * space-separated list read from a server property, and offers that type's fixed list of card
 * service classes. Any exception while reading or formatting makes knows return false.
 */
package com.sun.opencard.service.common;

import com.sun.opencard.utils.OCFUtils;

import java.util.Enumeration;
import java.util.HexFormat;
import java.util.Vector;

import opencard.core.service.CardServiceFactory;
import opencard.core.terminal.CardID;

/**
 * A card type: knows the cards whose ATR (hex) is listed in the server property
 * ocf.server.<name>.ATR, and offers the given card services.
 */
public abstract class OCFCardServiceFactory extends CardServiceFactory {
    private final String name;
    private final Class[] services;

    protected OCFCardServiceFactory(String name, Class[] services) {
        this.name = name;
        this.services = services;
    }

    public String getName() { return name; }

    public boolean knows(CardID id) {
        try {
            // Spaces on both ends make each listed ATR match only as a whole token: " 3B00 3B01 "
            // contains " 3B00 ", but an ATR of 3B does not match.
            String atrs = " " + OCFUtils.getProperty("ocf.server." + name + ".ATR", "").toUpperCase() + " ";
            return atrs.contains(" " + HexFormat.of().withUpperCase().formatHex(id.getATR()) + " ");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The id is ignored, so every known card gets the same classes, in constructor order.
     */
    public Enumeration cardServiceClasses(CardID id) {
        Vector v = new Vector();
        for (int i = 0; i < services.length; i++)
            v.addElement(services[i]);
        return v.elements();
    }
}
