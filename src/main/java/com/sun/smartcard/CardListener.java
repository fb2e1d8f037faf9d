package com.sun.smartcard;

/** Hears of cards inserted and removed (Smartcard.addCardListener). */
public interface CardListener {
    void cardInserted(CardEvent e);

    void cardRemoved(CardEvent e);
}
