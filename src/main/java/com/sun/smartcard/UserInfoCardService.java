package com.sun.smartcard;

/** User accounts on the card, through the server's UserInfoCardService (the card must be unlocked). */
public class UserInfoCardService {
    private final Card card;

    UserInfoCardService(Card card) { this.card = card; }

    public void setUserInfo(UserInfo info) throws SmartcardException {
        card.call("UserInfoCardService", "setUserInfo", info.user, info.application);
    }

    public void setUserPassword(String application, String password) throws SmartcardException {
        card.call("UserInfoCardService", "setUserPassword", password, application);
    }
}
