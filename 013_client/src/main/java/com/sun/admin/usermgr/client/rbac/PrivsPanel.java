package com.sun.admin.usermgr.client.rbac;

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
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

public class PrivsPanel extends JPanel {
    private String editButtonText;
    public PrivsPanel(VUserMgr a0, GenInfoPanel a1, RightCmdAttrDlg a2, JPanel a3, int a4, PrivsFormatter a5, PrivsFormatter a6, PermissionAdapter a7, String a8, String a9, String a10) { }
    public void setEditButtonText(String a0) { this.editButtonText = a0; }
    public void loadPrivs(ExecAttrObj a0, String a1, String a2) { }
    public void updatePrivs(ExecAttrObj a0, String a1) { }
    public void resetPrivs(String a0) { }
}
