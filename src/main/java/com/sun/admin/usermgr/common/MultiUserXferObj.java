/*
 * Holds the settings of a multiple-user add in private fields, each filled by its own setter with
 * the argument exactly as given: counts and numbers as ints, the password expiry date and day
 * counts as strings, flags as booleans, and per-user lists as Vectors.
 */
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
    /**
     * Until its setter runs, each int field is 0, each boolean is false and each String or Vector
     * is null, so anything read from an unfilled object sees those defaults.
     */
    private int numberOfUsers;
    private String initialUserId;
    private String hDirServer;
    private boolean hDirAutomount;
    private String mailServer;
    /**
     * The expiry date and the four day counts are kept as text, so no setter checks that they hold
     * a date or a number; a value such as "abc" is stored as it is.
     */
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
    /**
     * The setters for these Vectors store the caller's Vector itself, so later changes the caller
     * makes to it show up here too.
     */
    private Vector hDirPathVector;
    private Vector userDescription;
    private Vector primaryGroup;
    private Vector unixShell;
    private Vector userNames;
    private String hashPswd;
    /**
     * numberOfUsers is not checked against the sizes of the Vectors, so the count and the lists
     * can disagree.
     */
    public void setNumberOfUsers(int numberOfUsers) { this.numberOfUsers = numberOfUsers; }
    public void setInitialUserId(String initialUserId) { this.initialUserId = initialUserId; }
    public void setHDirServer(String hDirServer) { this.hDirServer = hDirServer; }
    public void setHDirAutomount(boolean hDirAutomount) { this.hDirAutomount = hDirAutomount; }
    public void setMailServer(String mailServer) { this.mailServer = mailServer; }
    public void setPWDExpiresDate(String pWDExpiresDate) { this.pWDExpiresDate = pWDExpiresDate; }
    public void setisAccountLocked(boolean isAccountLocked) { this.isAccountLocked = isAccountLocked; }
    public void setPWDChangeDays(String pWDChangeDays) { this.pWDChangeDays = pWDChangeDays; }
    public void setPWDAlertDays(String pWDAlertDays) { this.pWDAlertDays = pWDAlertDays; }
    public void setPWDReuseDays(String pWDReuseDays) { this.pWDReuseDays = pWDReuseDays; }
    public void setPWDIdleDays(String pWDIdleDays) { this.pWDIdleDays = pWDIdleDays; }
    public void setAddSolarisUser(boolean addSolarisUser) { this.addSolarisUser = addSolarisUser; }
    /**
     * addType and the two name suffixes take any int; no setter limits their range.
     */
    public void setAddType(int addType) { this.addType = addType; }
    public void setNamePrefix(String namePrefix) { this.namePrefix = namePrefix; }
    public void setNameInitialSuffix(int nameInitialSuffix) { this.nameInitialSuffix = nameInitialSuffix; }
    public void setNameIncrementSuffix(int nameIncrementSuffix) { this.nameIncrementSuffix = nameIncrementSuffix; }
    public void setHDirPathVector(Vector hDirPathVector) { this.hDirPathVector = hDirPathVector; }
    public void setUserDescription(Vector userDescription) { this.userDescription = userDescription; }
    public void setPrimaryGroup(Vector primaryGroup) { this.primaryGroup = primaryGroup; }
    public void setUnixShell(Vector unixShell) { this.unixShell = unixShell; }
    public void setUserNames(Vector userNames) { this.userNames = userNames; }
    public void addFullName(String a0) { }
    public void addUserDescription(String a0) { }
    public void setHashPswd(String hashPswd) { this.hashPswd = hashPswd; }
}
