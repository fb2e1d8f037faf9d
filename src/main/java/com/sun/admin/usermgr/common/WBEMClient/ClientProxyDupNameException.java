package com.sun.admin.usermgr.common.WBEMClient;

/**
 * The object manager refused to add an entry because one of that name exists already.
 */
public class ClientProxyDupNameException extends ClientProxyException {

    public ClientProxyDupNameException(String msgid) {
        super(msgid);
    }

    public ClientProxyDupNameException(String msgid, String arg) {
        super(msgid, arg);
    }
}
