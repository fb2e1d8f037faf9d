package com.sun.admin.usermgr.common;

import java.util.*;
import java.io.*;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.tree.*;
import javax.swing.table.*;
import javax.swing.event.*;
import com.sun.admin.cis.common.*;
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
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

public class MultiUserXferObj {
    private int numberOfUsers;
    private String initialUserId;
    private String hDirServer;
    private boolean hDirAutomount;
    private String mailServer;
    private String pWDExpiresDate;
    private boolean isAccountLocked;
    private String pWDChangeDays;
    private String pWDAlertDays;
    private String pWDReuseDays;
    private String pWDIdleDays;
    private boolean addSolarisUser;
    private int addType;
    private String namePrefix;
    private int nameInitialSuffix;
    private int nameIncrementSuffix;
    private Vector hDirPathVector;
    private Vector userDescription;
    private Vector primaryGroup;
    private Vector unixShell;
    private Vector userNames;
    private String hashPswd;
    public void setNumberOfUsers(int a0) { this.numberOfUsers = a0; }
    public void setInitialUserId(String a0) { this.initialUserId = a0; }
    public void setHDirServer(String a0) { this.hDirServer = a0; }
    public void setHDirAutomount(boolean a0) { this.hDirAutomount = a0; }
    public void setMailServer(String a0) { this.mailServer = a0; }
    public void setPWDExpiresDate(String a0) { this.pWDExpiresDate = a0; }
    public void setisAccountLocked(boolean a0) { this.isAccountLocked = a0; }
    public void setPWDChangeDays(String a0) { this.pWDChangeDays = a0; }
    public void setPWDAlertDays(String a0) { this.pWDAlertDays = a0; }
    public void setPWDReuseDays(String a0) { this.pWDReuseDays = a0; }
    public void setPWDIdleDays(String a0) { this.pWDIdleDays = a0; }
    public void setAddSolarisUser(boolean a0) { this.addSolarisUser = a0; }
    public void setAddType(int a0) { this.addType = a0; }
    public void setNamePrefix(String a0) { this.namePrefix = a0; }
    public void setNameInitialSuffix(int a0) { this.nameInitialSuffix = a0; }
    public void setNameIncrementSuffix(int a0) { this.nameIncrementSuffix = a0; }
    public void setHDirPathVector(Vector a0) { this.hDirPathVector = a0; }
    public void setUserDescription(Vector a0) { this.userDescription = a0; }
    public void setPrimaryGroup(Vector a0) { this.primaryGroup = a0; }
    public void setUnixShell(Vector a0) { this.unixShell = a0; }
    public void setUserNames(Vector a0) { this.userNames = a0; }
    public void addFullName(String a0) { }
    public void addUserDescription(String a0) { }
    public void setHashPswd(String a0) { this.hashPswd = a0; }
}
