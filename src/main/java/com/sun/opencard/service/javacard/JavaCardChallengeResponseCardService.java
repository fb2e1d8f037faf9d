/*
 * Challenge-response card service that builds its card commands from the JavaCard applet's codes,
 * set in the constructor.
 */
package com.sun.opencard.service.javacard;

import com.sun.opencard.service.common.ChallengeResponseCardService;

/**
 * ChallengeResponseCardService on the JavaCard card type.
 */
public class JavaCardChallengeResponseCardService extends ChallengeResponseCardService {
    public JavaCardChallengeResponseCardService() {
        ocf_codes = new JavaCardCode();
    }
}
