// Stand-in for the OpenCard Framework: names a card type, recognises its cards and lists the
// service classes it offers for them (all of them for a null card).
package opencard.core.service;

import java.util.Enumeration;

import opencard.core.terminal.CardID;

public abstract class CardServiceFactory {
    public abstract String getName();

    public abstract boolean knows(CardID id);

    public abstract Enumeration cardServiceClasses(CardID id);
}
