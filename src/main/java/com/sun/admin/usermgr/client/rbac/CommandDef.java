package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.usermgr.common.ExecAttrObj;

/**
 * The user object of a command node in a right's command trees: its name, the directory it is in
 * and description, and the exec_attr entry it stands for once chosen. The node shows its name.
 */
public class CommandDef {

    public String name;
    public String path;
    public String description;
    private ExecAttrObj execAttr = null;

    public CommandDef(String name) {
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
