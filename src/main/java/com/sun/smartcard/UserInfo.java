package com.sun.smartcard;

/** A user's account for one application, as kept on the card. */
public class UserInfo {
    final String application;
    final String user;

    public UserInfo(String application, String user) {
        this.application = application;
        this.user = user;
    }
}
