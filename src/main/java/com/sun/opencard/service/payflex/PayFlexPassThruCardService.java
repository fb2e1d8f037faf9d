package com.sun.opencard.service.payflex;

import com.sun.opencard.service.common.PassThruCardService;

/**
 * Pass-through service for the PayFlex card: raw APDUs go to the card unchanged.
 */
public class PayFlexPassThruCardService extends PassThruCardService {
}
