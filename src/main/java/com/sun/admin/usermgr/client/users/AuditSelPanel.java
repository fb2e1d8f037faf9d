/*
 * A panel that holds a public SelPanel, renderers for its source and destination trees, and always
 * and never lists of audit nodes. The constructor stores none of its arguments and builds no
 * components. The plain list getters return the two array fields, and the name-keyed getters, add
 * methods and move methods are separate from those fields.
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

public class AuditSelPanel extends JPanel {
    /**
     * Public and never assigned here, so it stays null unless a caller sets it.
     */
    public SelPanel selPanel;
    private AuditMethodRenderer srcCellRenderer;
    private AuditMethodRenderer dstCellRenderer;
    /**
     * Read by getAlwaysList(); no method in this class assigns it or neverList, so both stay null.
     */
    private Object[] alwaysList;
    private Object[] neverList;
    public AuditSelPanel(VUserMgr a0, String a1, String a2) { }
    public void AddToLeftList(AuditNode a0) { }
    public void AddToLeftList(AuditNode[] a0, AuditNode a1) { }
    public Object[] getAlwaysList() { return alwaysList; }
    public Object[] getNeverList() { return neverList; }
    /**
     * These name-keyed lookups return null for every name and never consult the alwaysList or
     * neverList fields.
     */
    public Object[] getAlwaysList(String a0) { return null; }
    public Object[] getAlwaysExceptList(String a0) { return null; }
    public Object[] getNeverList(String a0) { return null; }
    public Object[] getNeverExceptList(String a0) { return null; }
    /**
     * The renderers are only stored; no tree is given them here, so setting one changes no
     * painting.
     */
    public void setSrcCellRenderer(AuditMethodRenderer srcCellRenderer) { this.srcCellRenderer = srcCellRenderer; }
    public void setDstCellRenderer(AuditMethodRenderer dstCellRenderer) { this.dstCellRenderer = dstCellRenderer; }
    /**
     * Leaves both list fields untouched, so a later getAlwaysList or getNeverList returns what it
     * did before.
     */
    public void moveToAlwaysList(AuditNode a0, AuditNode a1, Object a2) { }
    public void moveToNeverList(AuditNode a0, AuditNode a1, Object a2) { }
}
