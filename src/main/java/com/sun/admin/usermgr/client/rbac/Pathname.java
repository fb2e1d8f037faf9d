package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.usermgr.common.ExecAttrObj;

/**
 * The user object of a directory node in a right's command trees: its name
 * and description, and the exec_attr entry it stands for once chosen. The node shows its name.
 */
public class Pathname {

    public String name;

    public String description;
    private ExecAttrObj execAttr = null;

    public Pathname(String name) {
	this.name = name;
    }

    public void setExecAttr(ExecAttrObj execAttr) {
	this.execAttr = execAttr;
    }

    public ExecAttrObj getExecAttr() {
	return execAttr;
    }

    public String toString() {
	return name;
    }
}
