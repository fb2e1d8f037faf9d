/*
 * A project properties tab built on UMgrPropsPanel. The constructor keeps none of its three
 * arguments and adds no components. updateProjProps returns null rather than the user it is given,
 * so a caller that uses its result must handle null.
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

public class SolProjProps extends UMgrPropsPanel {
    public SolProjProps(VUserMgr a0, UserObj a1, GenInfoPanel a2) { }
    public UserObj updateProjProps(UserObj a0) { return null; }
}
