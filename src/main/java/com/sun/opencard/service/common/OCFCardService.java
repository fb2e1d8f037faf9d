package com.sun.opencard.service.common;

import opencard.core.service.CardService;

/**
 * Common base of the card services that keep user data on the card.
 */
public abstract class OCFCardService extends CardService {
}
