/*
 * Creates, modifies and deletes a user's mailbox through the object manager, addressing it by user
 * name alone, without the scope keys that path() adds. Writes carry the user's name and ID and,
 * when the user has service attributes, the mail server and its two modify flags.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * A user's mailbox on the mail server whose object manager the client reaches, through its
 * Solaris_MailBox (keyed by the user's name).
 */
public class MBoxProxy extends ProxyBase {

    private static final String CLASS = "Solaris_MailBox";

    private static CIMObjectPath boxPath(String userName) {
	CIMObjectPath p = new CIMObjectPath(CLASS);
	p.addKey("userName", new CIMValue(userName));
	return p;
    }

    private CIMInstance toInstance(CIMObjectPath p, UserObj user) throws Exception {
	CIMInstance ci = newInstance(p);
	set(ci, "userName", user.getUserName());
	set(ci, "userUID", user.getUserID());
	SolServicesAttr s = user.getSolServicesAttr();
	// Without service attributes no server or flag is written, leaving the class defaults.
	if (s != null) {
	    set(ci, "mailServer", s.getMailServer());
	    set(ci, "mailBoxAllowModifyServer", s.getModifyMailServer());
	    set(ci, "mailBoxForceModify", s.requireModify());
	}
	return ci;
    }

    public void createMBox(UserObj user) throws ClientProxyException {
	try {
	    CIMObjectPath p = boxPath(user.getUserName());
	    cimClient.createInstance(p, toInstance(p, user));
	} catch (Exception e) {
	    throw failed(e, user.getUserName());
	}
    }

    public void deleteMBox(String userName) throws ClientProxyException {
	try {
	    cimClient.deleteInstance(boxPath(userName));
	} catch (Exception e) {
	    throw failed(e, userName);
	}
    }

    /** Writes the mailbox's attributes; a new user name renames the box of oldName. */
    public void modifyMBox(UserObj user, String oldName) throws ClientProxyException {
	try {
	    CIMObjectPath p = boxPath(oldName);
	    CIMInstance ci = toInstance(p, user);
	    set(ci, "userName", oldName);
	    if (!oldName.equals(user.getUserName()))
		set(ci, "newUserName", user.getUserName());
	    cimClient.setInstance(p, ci);
	} catch (Exception e) {
	    throw failed(e, oldName);
	}
    }
}
