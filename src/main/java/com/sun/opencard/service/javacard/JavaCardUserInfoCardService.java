package com.sun.opencard.service.javacard;

import com.sun.opencard.service.common.UserInfoCardService;

/**
 * UserInfoCardService on the JavaCard card type.
 */
public class JavaCardUserInfoCardService extends UserInfoCardService {
    public JavaCardUserInfoCardService() {
        ocf_codes = new JavaCardCode();
    }
}
