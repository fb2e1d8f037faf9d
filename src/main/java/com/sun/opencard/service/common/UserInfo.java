package com.sun.opencard.service.common;

/**
 * The user record an application keeps on the card: application type, user key (UID) and name.
 */
public class UserInfo {
    private String appType;
    private String uid;
    private String name;

    public UserInfo() {
    }

    public UserInfo(String appType, String uid, String name) {
        this.appType = appType;
        this.uid = uid;
        this.name = name;
    }

    public String getAppType() { return appType; }

    public void setAppType(String appType) { this.appType = appType; }

    public String getUID() { return uid; }

    public void setUID(String uid) { this.uid = uid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
