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

public class AdminUserWizard extends VWizard {
    private String uID;
    private String group;
    private String pathname;
    private String server;
    private VFrame container;
    private boolean visible;
    private String mailServer;
    private GenInfoPanel infoPanel;
    private String userName;
    private VDeckManager manager;
    public AdminUserWizard(VUserMgr a0, UserContent a1, String a2, boolean a3, boolean a4) { }
    public String getUID() { return uID; }
    public void setUID(String a0) { this.uID = a0; }
    public GenInfoPanel getInfoPanel() { return infoPanel; }
    public void setGroup(String a0) { this.group = a0; }
    public boolean isLocalScope() { return false; }
    public String getMailServer() { return mailServer; }
    public String getPathname() { return pathname; }
    public String getServer() { return server; }
    public void setPathname(String a0) { this.pathname = a0; }
    public void setServer(String a0) { this.server = a0; }
    public void init() { }
    public void setContainer(VFrame a0) { this.container = a0; }
    public void setVisible(boolean a0) { this.visible = a0; }
    public void start() { }
    public String getUserName() { return userName; }
    public void setMailServer(String a0) { this.mailServer = a0; }
    public VDeckManager getManager() { return manager; }
}
