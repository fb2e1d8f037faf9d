/*
 * A Swing tree node for one audit entry that carries an except flag beside what
 * DefaultMutableTreeNode keeps. The constructor stores nothing from its string, so the node's user
 * object stays null and its toString() returns null.
 */
package com.sun.admin.usermgr.client.users;

import java.util.*;
import java.io.*;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.tree.*;
import javax.swing.table.*;
import javax.swing.event.*;
import com.sun.admin.cis.common.*;
import com.sun.admin.usermgr.common.*;
import com.sun.admin.usermgr.client.*;
import com.sun.management.viper.*;
import com.sun.management.viper.console.*;
import com.sun.management.viper.util.*;
import com.sun.management.viper.console.gui.*;
import com.sun.management.viper.console.gui.wizard.*;
import com.sun.management.viper.console.gui.deck.*;
import javax.wbem.client.CIMClient;
import com.sun.admin.usermgr.server.*;
import com.sun.trustedsolaris.*;
import com.sun.admin.usermgr.client.rbac.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

public class AuditNode extends DefaultMutableTreeNode {
    /**
     * Starts false; only setExceptFlag changes it, and only getExceptFlag reads it.
     */
    private boolean exceptFlag;
    public AuditNode(String a0) { }
    public void setExceptFlag(boolean exceptFlag) { this.exceptFlag = exceptFlag; }
    public boolean getExceptFlag() { return exceptFlag; }
}
