package com.sun.admin.usermgr.common.WBEMClient;

import java.util.ArrayList;

/**
 * The login shells a scope lists in /etc/shells. The object manager serves no class for that
 * file, so no scope is known to have one: the tools offer the standard shells.
 */
public class ShellsProxy extends ProxyBase {

    public boolean doesShellsFileExist() throws ClientProxyException {
	return false;
    }

    public ArrayList listEtcShellContents() throws ClientProxyException {
	return new ArrayList();
    }
}
