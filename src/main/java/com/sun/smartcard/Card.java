package com.sun.smartcard;

import java.util.Hashtable;

/** A card the server found: its handle, type name, reader and slot. */
public class Card {
    private final Smartcard smartcard;
    private final Hashtable found;

    Card(Smartcard smartcard, Hashtable found) {
        this.smartcard = smartcard;
        this.found = found;
    }

    public String getCardName() { return (String) found.get("cardname"); }

    /** The card type the server named the card after. */
    public String getCardType() { return getCardName(); }

    /** The client side of a card service, by its class name, e.g. com.sun.smartcard.PinCardService. */
    public Object getCardService(String className) throws SmartcardException {
        try {
            return Class.forName(className).getDeclaredConstructor(Card.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new SmartcardException(e.toString());
        }
    }

    public String toString() {
        return getCardName() + " in " + found.get("readername") + " slot " + found.get("slotid");
    }

    /** Calls a card service's method on this card; the client and card handles go first. */
    Hashtable call(String service, String method, Object... params) throws SmartcardException {
        Object[] all = new Object[params.length + 2];
        all[0] = smartcard.client();
        all[1] = found.get("cardhandle");
        System.arraycopy(params, 0, all, 2, params.length);
        return Smartcard.check(Smartcard.request("CardService/" + service + "/" + method, all));
    }
}
