/*
 * Holds one user's mailbox settings as a plain mutable bean, where each private field has a
 * matching getter and setter that store and return the value unchanged, with no validation, so
 * null strings are kept as given and unset booleans read false.
 */
package com.sun.wbem.solarisprovider.usermgr.mbox;

/*
 Class to hold the mailbox values of a user.
 */

public class MBoxObj {
    
    private String userName;
    /**
     * The UID is kept as a String rather than a number, so no parsing or range check happens here.
     */
    private String userUID;
    private boolean mailBoxAllowModifyServer;
    private String mailServer;
    private boolean mailBoxForceModify;
    private boolean isScopeNisPlus;
    
    
    public boolean getIsScopeNisPlus() {
        return isScopeNisPlus;
    }
    public boolean getMailBoxAllowModifyServer() {
        return mailBoxAllowModifyServer;
    }
    public boolean getMailBoxForceModify() {
        return mailBoxForceModify;
    }
    public String getMailServer() {
        return mailServer;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserUID() {
        return userUID;
    }
    public void setIsScopeNisPlus(boolean b) {
        isScopeNisPlus = b;
    }
    public void setMailBoxAllowModifyServer(boolean b) {
        mailBoxAllowModifyServer = b;
    }
    public void setMailBoxForceModify(boolean b) {
        mailBoxForceModify = b;
    }
    public void setMailServer(String str) {
        mailServer = str;
    }
    public void setUserName(String str) {
        userName = str;
    }
    public void setUserUID(String str) {
        userUID = str;
    }
}
