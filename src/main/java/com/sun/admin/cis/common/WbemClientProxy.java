package com.sun.admin.cis.common;

import javax.wbem.client.CIMClient;

/**
 * A tool's client of one provider group of the object manager: made by name, then given the
 * client connection and the management scope it works in.
 */
public interface WbemClientProxy {

    public void init(CIMClient client, WbemMgmtScope scope) throws AdminException;
}
