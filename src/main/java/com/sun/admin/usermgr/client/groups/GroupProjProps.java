/*
 * Builds the project tab of a group dialog and copies the user's project choices back into a
 * GroupObj. The constructor first asks the user manager for all project names. If that fails, the
 * tab shows only a notice, and later methods check offerProjects so they skip the combo box and
 * selector, which then do not exist. With projects, a sorted combo box holds the primary project
 * choice. A MemberSelectorPanel splits the projects into available and member lists, seeded from
 * the group's current memberships. updateProj later reads both widgets into the GroupObj, and
 * loadHelp wires context help to whichever widgets were built.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.MemberSelectorPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.ServiceWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class manages the "Project" tab panels on the New Group and New Group Properties dialogs.
 */
public class GroupProjProps extends UMgrPropsPanel {
    /**
     * Holds the sorted project names plus, for an existing group, its default project; stays null
     * when projects are not offered.
     */
    private JComboBox primarycombo;
    /**
     * Splits projects between the available list and the group's member list; stays null when
     * projects are not offered.
     */
    private MemberSelectorPanel memberPanel;
    private String currentPriGr = null;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private GenInfoPanel infoPanel;

    /**
     * Prefixed to the group name to form the group's default project name, e.g. group staff gives
     * group.staff.
     */
    private static final String GROUP_DEF_PROJ_PREFIX = "group."; // Prefix of a group's default project name

    /** Can we offer projects, considering naming service? */
    private boolean offerProjects = true;

    /**
     * Initializes all the objects on the panel.
     */
    public GroupProjProps(VUserMgr theApp, GroupObj obj, GenInfoPanel infoPanel, boolean isNew) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.infoPanel = infoPanel;
        // createGui must run before loadHelp, because loadHelp reads primarycombo, memberPanel and
        // offerProjects, which are all set during createGui.
        createGui(obj, isNew);
        loadHelp();
    }

    /**
     * Builds the panel with or without projects, depending on whether project names can be read.
     */
    private void createGui(GroupObj obj, boolean isNew) {
        Vector projVector = null;
        try {
            // An AdminException here is the only thing that turns off the project tab, and the
            // failure itself is not reported to the user.
            projVector = theApp.getUserMgr().getProjectNames();
        } catch (AdminException adm) {
            // Do not offer projects.
            offerProjects = false;
        }

        if (offerProjects) {
            createGuiWithProjects(obj, isNew, projVector);
        } else {
            createGuiWithoutProjects(obj, isNew);
        }
    }

    private void createGuiWithProjects(GroupObj obj, boolean isNew, Vector projVector) {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gbl);

        ServiceWrapper userMgr = theApp.getUserMgr();

        /* primary project of the group */

        JPanel selectPrimaryPanel = new JPanel();

        selectPrimaryPanel.setLayout(gbl);

        selectPrimaryPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle,
                "sol_proj_props_projTitle")));

        JLabel primarylabel = new JLabel(ResourceStrings.getString(bundle, "sol_proj_props_primary"));
        actionString = new ActionString(bundle, "sol_proj_props_primary");

        primarylabel.setText(actionString.getString());
        primarylabel.setDisplayedMnemonic(actionString.getMnemonic());

//      iterating over the enum to get project strings

        int counter = 0;
        // Copies the project names into an array so they can be sorted in place without reordering
        // the vector returned by the user manager.
        String[] sortarray = new String[projVector.size()];

        Enumeration enum1 = projVector.elements();
        Vector tempVect = new Vector(2);
        while (enum1.hasMoreElements()) {
            sortarray[counter] = (String) enum1.nextElement();
            counter++;
        }

        if (sortarray != null) {
            Sort.sort(sortarray);
        }

        String objName = obj.getGroupName();
        String defProj = null;
        String tempstr = null;
        // Only an existing group's default project is added to the combo items; for a new group,
        // the string selected below is not one of the items.
        if (objName != null) {
            tempstr = new String(GROUP_DEF_PROJ_PREFIX + objName);
        } else {
            tempstr = "";
        }
        // An existing group also offers its default project
        if (!isNew)
            tempVect.add(tempstr);
        int tempvecsize = 0;
        if (!tempVect.isEmpty()) {
            tempVect.trimToSize();
            tempvecsize = tempVect.size();
        }

        // Sorted projects come first, and the default project, when present, is appended last
        // without sorting. E.g. projects [srv, admin] for existing group staff give [admin, srv,
        // group.staff].
        String allelements[] = new String[projVector.size() + tempvecsize];

        int p = 0;

        for (p = 0; p < sortarray.length; p++)
            allelements[p] = sortarray[p];

        // p continues from the end of the sorted part, so p - sortarray.length indexes tempVect
        // from 0.
        for (p = p; p < allelements.length; p++)
            allelements[p] = (String) tempVect.elementAt(p - sortarray.length);

        primarycombo = new JComboBox(allelements);
        primarycombo.setSelectedItem(tempstr);
        // The GroupObj gets the default-project string as its primary project at build time,
        // before the user touches the combo; updateProj replaces it with the combo selection when
        // the tab is applied.
        obj.setPrimProject(tempstr);

        Constraints.constrain(selectPrimaryPanel, primarylabel, 0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 0, 24, 0, 0);
        Constraints.constrain(selectPrimaryPanel, primarycombo, 1, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 1.0, 0, 16, 0, 0);

        /* project addition panel */

        JPanel addPanel = new JPanel();
        addPanel.setLayout(gbl);

        addPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle,
                "sol_proj_props_addTitle")));

        String[] secondaryProjs = null;
        try {
            if (!isNew) {
                // Only an existing group has memberships to load. On failure the user sees an
                // error, secondaryProjs stays null and every project starts as available.
                secondaryProjs = userMgr.getGroupMembershipProjects(objName);
                obj.setSecProjects(secondaryProjs);
            }
        } catch (AdminException e) {
            new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle, "er_proj_groups_no_secondary"));
        }

        String[] groupMembers = null;
        String[] ng2a = null;
        Vector availablePro;
        Vector memberOfPro;
        if (secondaryProjs != null) {
            Sort.sort(secondaryProjs);
            availablePro = new Vector(secondaryProjs.length);
            memberOfPro = new Vector(secondaryProjs.length);
            // Merges two sorted lists: j advances only on a match, so each membership must appear
            // in sortarray in the same sort order. E.g. sortarray [a, b, c, d] with memberships
            // [b, d] gives members [b, d] and available [a, c].
            for (int i = 0, j = 0; i < projVector.size(); i++)
                if (j < secondaryProjs.length && sortarray[i].equals(secondaryProjs[j])) {
                    memberOfPro.add(sortarray[i]);
                    j++;
                } else
                    availablePro.add(sortarray[i]);

        } else {
            // With no memberships known, all projects start as available and the member list
            // starts empty.
            availablePro = AdminCommonTools.CMN_ArrayToVector(sortarray);
            memberOfPro = new Vector(sortarray.length);
        }

        ActionString allv2 = new ActionString(bundle, "sol_proj_props_availPj");
        ActionString sel02 = new ActionString(bundle, "sol_proj_props_memberOf");
        ActionString addb2 = new ActionString(bundle, "mu_wiz_usernames_btn2");
        ActionString remb2 = new ActionString(bundle, "sol_proj_props_remove");

        memberPanel = new MemberSelectorPanel(availablePro, memberOfPro, false);

        memberPanel.setLabels(allv2, sel02, addb2, remb2);

        //---------------------------FORMATTING-------------------------------

        Constraints.constrain(addPanel, memberPanel, 0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 0.0, 1.0, 10, 0, 0, 0);

        //---------------------------FORMATTING-----------------------------------
        Constraints.constrain(this, selectPrimaryPanel, 0, 0, 2, 1, GridBagConstraints.BOTH,
                GridBagConstraints.CENTER, 0.0, 0.0, 20, 16, 0, 16);
        // The add panel takes all extra space through its 1.0 weights, while the primary-project
        // panel keeps its preferred height.
        Constraints.constrain(this, addPanel, 0, 1, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0,
                1.0, 0, 16, 12, 16);
    } // end createGuiWithProjects

    private void createGuiWithoutProjects(GroupObj obj, boolean isNew) {
        setLayout(new GridBagLayout());
        Constraints.constrain(this, new FlowArea(ResourceStrings.getString(bundle, "group_proj_no_projects")), 0, 0,
                1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0, 0.0, 20, 16, 0, 16);
        // An empty panel with full weight fills the remaining space so the notice stays at the top
        // left.
        Constraints.constrain(this, new JPanel(), 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 0, 0, 0, 0);

    }

    /**
     * Copies the tab's choices into obj and returns it; with no projects offered, obj comes back
     * unchanged. An exception is shown in an error dialog, and obj is still returned holding
     * whatever was set before the failure.
     */
    public GroupObj updateProj(GroupObj obj) {
        if (!offerProjects)
            return obj;
        ServiceWrapper userMgr = theApp.getUserMgr();
        String primProj = null;
        try {
            obj.setPrimProject((String) primarycombo.getSelectedItem());
            // Secondary projects are whatever getOutItems returns, converted from the vector to an
            // array in the same order.
            Vector projVec = memberPanel.getOutItems();
            String[] projArr1 = new String[projVec.size()];
            for (int k = 0; k < projVec.size(); k++) {
                projArr1[k] = (String) projVec.elementAt(k);
            }
            obj.setSecProjects(projArr1);
        } // end try
        catch (Exception mue) {
            new ErrorDialog(theApp.getFrame(), mue.getLocalizedMessage());
        } // catch

        return obj;
    }

    /**
     * GroupTabs builds the tab-level help listener from this name, so the name must match the
     * layout chosen in createGui.
     */
    public String getHelpName() {
        if (offerProjects) {
            return "groups_prop_proj_tab";
        } else {
            return "groups_prop_proj_tab_no_projects";
        }
    }

    private void loadHelp() {
        Object idListener;
        Vector helpCache;
        if (offerProjects) {
            // Sized at four plus the number of combo items; the same cache is shared by every
            // listener created here.
            helpCache = new Vector(4 + primarycombo.getItemCount());
            idListener = new UMgrContextHelpListener(theApp, helpCache, infoPanel, "groups_prop_proj_list");
            theApp.addHelpListener(primarycombo, (UMgrContextHelpListener) idListener);
            idListener = new UMgrContextHelpListener(theApp, helpCache, infoPanel, "groups_prop_proj_cols");
            // A single listener serves the selector's four focus targets, so they all show the
            // same help; the last two targets get no listener.
            memberPanel.setFocusListeners((UMgrContextHelpListener) idListener,
                                (UMgrContextHelpListener) idListener,
                                (UMgrContextHelpListener) idListener,
                                (UMgrContextHelpListener) idListener,
                                null,
                                null);
        } else {
            helpCache = new Vector(2);
        }
        idListener = new UMgrContextHelpListener(theApp, helpCache, infoPanel, "groups_prop_proj_tab");
        final UMgrContextHelpListener idListener2 = (UMgrContextHelpListener) idListener;
        // focusListener is inherited from UMgrPropsPanel and receives the tab-level help listener.
        focusListener = idListener2;

        // Load the tab's help text in the background
        Thread t = new Thread() {
            // Loads the help text on a separate thread so building the dialog is not held up; any
            // exception during loading is swallowed.
            public void run() {
                try {
                    ContextHelpListener.loadHelp(idListener2);
                } catch (Exception e) {
                }
            }
        };

        t.start();

    }
}
