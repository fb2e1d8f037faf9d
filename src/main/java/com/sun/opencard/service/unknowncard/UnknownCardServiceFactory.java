package com.sun.opencard.service.unknowncard;

import com.sun.opencard.service.common.PassThruCardService;

import java.util.Enumeration;
import java.util.Vector;

import opencard.core.service.CardServiceFactory;
import opencard.core.terminal.CardID;

/**
 * Registered last: takes every card no other factory knows, as card type "UnknownCard", and
 * offers only raw APDU pass-through.
 */
public class UnknownCardServiceFactory extends CardServiceFactory {

    public String getName() { return "UnknownCard"; }

    public boolean knows(CardID id) { return true; }

    public Enumeration cardServiceClasses(CardID id) {
        Vector v = new Vector();
        v.addElement(PassThruCardService.class);
        return v.elements();
    }
}
