/*
 * Holds a user's primary project name and an array of secondary project names, with one getter and
 * setter each. Values are stored and returned exactly as given, with no copying, checks or
 * defaults, so both start null.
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

public class SolProjectAttr implements Cloneable {
    private String primaryProject;
    /**
     * Stored by reference: the setter keeps the caller's array and the getter hands back the same
     * one. Changing its elements through either side changes this object too.
     */
    private String[] secondaryProjects;
    public String getPrimaryProject() { return primaryProject; }
    public String[] getSecondaryProjects() { return secondaryProjects; }
    public void setPrimaryProject(String primaryProject) { this.primaryProject = primaryProject; }
    public void setSecondaryProjects(String[] secondaryProjects) { this.secondaryProjects = secondaryProjects; }
    /** Shallow copy: the clone shares the secondaryProjects array with this object. */
    public Object clone() {
        try {
            return (super.clone());
        } catch (CloneNotSupportedException e) {
            // Never reached, because the class implements Cloneable, so callers get a copy and not
            // null.
            return null;
        }
    }
}
