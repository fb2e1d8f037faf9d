package com.sun.admin.usermgr.common.WBEMClient;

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
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.cli.*;

public class ProfileAttrProxy {
    private Vector allRights;
    private ProfAttrObj[] profileObjs;
    private Vector rightProfs;
    public void init(CIMClient a0, WbemMgmtScope a1) throws ClientProxyException { }
    public String[] getAssignedProfiles(String a0) throws ClientProxyException { return null; }
    public Vector getAllRights() throws ClientProxyException { return allRights; }
    public ProfAttrObj[] getProfileObjs() throws ClientProxyException { return profileObjs; }
    public Vector getRightProfs() throws ClientProxyException { return rightProfs; }
    public RightObj readRight(String a0) throws ClientProxyException { return null; }
    public void addRight(RightObj a0) throws ClientProxyException { }
    public void deleteRight(RightObj a0) throws ClientProxyException { }
    public void deleteExecAttrEntry(String a0, String a1, String a2, String a3) throws ClientProxyException { }
    public void modifyRight(RightObj a0) throws ClientProxyException { }
    public void modifyRightEntries(RightObj a0) throws ClientProxyException { }
    public String[] getExecutables(String a0) throws ClientProxyException { return null; }
}
