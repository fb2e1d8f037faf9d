package com.sun.opencard.service.javacard;

import com.sun.opencard.service.common.OCFCardServiceFactory;
import com.sun.opencard.service.common.PassThruCardService;

/**
 * Card type "JavaCard" (ATRs in ocf.server.JavaCard.ATR): a card with the authentication applet
 * that the common card services talk to, with its command bytes in JavaCardCode.
 */
public class JavaCardCardServiceFactory extends OCFCardServiceFactory {
    public JavaCardCardServiceFactory() {
        super("JavaCard", new Class[] { JavaCardPinCardService.class, JavaCardUserInfoCardService.class,
                                        JavaCardChallengeResponseCardService.class, PassThruCardService.class });
    }
}
