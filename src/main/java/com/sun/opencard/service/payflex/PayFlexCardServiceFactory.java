package com.sun.opencard.service.payflex;

import com.sun.opencard.service.common.OCFCardServiceFactory;

/**
 * Card type "PayFlex" (ATRs in ocf.server.PayFlex.ATR) with the PayFlex card services.
 */
public class PayFlexCardServiceFactory extends OCFCardServiceFactory {
    public PayFlexCardServiceFactory() {
        super("PayFlex", new Class[] { PayFlexPinCardService.class, PayFlexUserInfoCardService.class,
                                       PayFlexChallengeResponseCardService.class, PayFlexPassThruCardService.class });
    }
}
