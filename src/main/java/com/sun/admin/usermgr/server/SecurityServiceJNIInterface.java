package com.sun.admin.usermgr.server;

import java.util.Vector;

/**
 * The system calls of the security service: the privileges of this system, and privilege
 * strings checked and written as the system reads them.
 */
public interface SecurityServiceJNIInterface {

    public Vector nativeGetAllPrivileges();

    public String nativeValidatePrivilegeString(String info, String sep);

    public String nativeFormatPrivilegeString(String info, String sep, int align);
}
