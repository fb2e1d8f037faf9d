package com.sun.opencard.service.javacard;

import com.sun.opencard.service.common.PinCardService;

/**
 * PinCardService on the JavaCard card type.
 */
public class JavaCardPinCardService extends PinCardService {
    public JavaCardPinCardService() {
        ocf_codes = new JavaCardCode();
    }
}
