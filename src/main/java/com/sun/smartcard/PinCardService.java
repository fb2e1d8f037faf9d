package com.sun.smartcard;

/** The card's user PIN, through the server's PinCardService. */
public class PinCardService {
    private final Card card;

    PinCardService(Card card) { this.card = card; }

    /** True when the card takes the PIN; the server then keeps it for this card's later calls. */
    public boolean validateAndUnlock(String pin) throws SmartcardException {
        try {
            card.call("PinCardService", "validateAndUnlock", pin);
            return true;
        } catch (SmartcardException e) {
            if (e.getMessage().startsWith("OCF_VerifyError"))
                return false;
            throw e;
        }
    }

    public void changePin(String oldPin, String newPin) throws SmartcardException {
        card.call("PinCardService", "changePin", oldPin, newPin);
    }
}
