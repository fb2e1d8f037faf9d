// Stand-in for the OpenCard Framework: a card service failed.
package opencard.core.service;

import opencard.core.OpenCardException;

public class CardServiceException extends OpenCardException {
    public CardServiceException(String message) { super(message); }
}
