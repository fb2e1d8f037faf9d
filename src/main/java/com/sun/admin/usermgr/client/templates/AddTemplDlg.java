package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UserActionsListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog used to add, clone or modify a template. A null template object means add; a non-null one
 * with isClone set means clone; otherwise it modifies the given template.
 */
public class AddTemplDlg extends AdminDialog {

    private AddTemplTabs addTemplTabs;
    private ISOLatinField templNameTextField;
    private ISOLatinField descrTextField;
    private TemplateObj templObj;
    private GenInfoPanel infoPanel;
    private JPanel blankPanel;
    private JButton propOKBtn = null;
    private JButton propCancelBtn = null;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private TemplContent templContent;
    private boolean isNew;
    private boolean isClone;
    private boolean isRename;
    private String oldTemplateName, newTemplateName;
    /**
     * Set while an OK action runs on its worker thread. A second OK press and Cancel are ignored
     * until the worker clears it.
     */
    private Boolean applyInProgress =
            new Boolean(false);
    private final Object applyLock = new Object();
    private ServiceWrapper userMgr;

    /**
     * The dialog is centered from its packed size, so pack() must come before the location is
     * computed. For example, a 1280x1024 screen and a 600x400 dialog give a location of (340,
     * 312).
     */
    public AddTemplDlg(VUserMgr theApp, TemplateObj templObj,
            TemplContent templContent, boolean isClone) {
        super(theApp.getFrame(), "", false);

        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.templContent = templContent;
        this.isClone = isClone;

        userMgr = theApp.getUserMgr();

        // Determine if this is an add of a new template or a modify of
        // an existing template.
        this.templObj = templObj;

        if (this.templObj == null) isNew = true;

        if (isNew) {
            // This is a new template, so create one.
            this.templObj = new TemplateObj();
        } else {
            // Get the existing template.
            this.templObj = templObj;
            // take a snap shot of the old template name first
            // incase the user decides to change the name.
            oldTemplateName = this.templObj.getTName();

            // The source name is captured above before it is cleared, so the clone title can show
            // it. isUpdateOK() does not treat a clone as a rename.
            if (isClone) {
                // if this template is a clone of an existing template
                // reset the name and description of cloned object.
                this.templObj.setTName("");
                this.templObj.setTDescription("");
            }
        }

        // store the template object being edited.
        setTemplObj(this.templObj);

        // Set the title of this dialog
        if (isNew || (isClone)) {
            if (isNew) {
                this.setTitle(ResourceStrings.getString(bundle,
                        "add_templ_title"));
            } else if (isClone) {
                this.setTitle(new String(ResourceStrings.getString(bundle,
                        "clone_templ_title") + " " +
                        oldTemplateName));
            }
        } else {
            // Set the title of this dialog
            this.setTitle(new String(ResourceStrings.getString(bundle,
                    "mod_templ_title") + " " +
                    getTemplObj().getTName()));
        }

        // Get the General Info Panel from AdminDialog (our super class)
        infoPanel = this.getInfoPanel();

        // Get the ok button and add listener
        propOKBtn = this.getOKBtn();
        // Both buttons share one listener class, which tells them apart by the event source.
        propOKBtn.addActionListener(new OKCancelButtonListener());

        // default prop OK button to "disabled".
        propOKBtn.setEnabled(false);
        // OK stays disabled unless the operator has user manager write authorization.
        if (userMgr.hasUserMgrWriteAuth()) {
            propOKBtn.setEnabled(true);
        }

        // Get the cancel button and add listener
        propCancelBtn = this.getCancelBtn();
        propCancelBtn.addActionListener(new OKCancelButtonListener());

        // Put stuff in the blankPanel
        blankPanel = this.getRightPanel();
        blankPanel.add(createMainPanel());

        // Compute their dimensions, etc.
        pack();

        // set up context sensitive help event listeners.
        Vector componentv = new Vector(40);
        // The same help-listener vector is passed to every listener below.
        this.setDefaultFocusListener(new UMgrContextHelpListener(theApp,
                componentv, infoPanel, "utemp_add"), true);
        templNameTextField.addFocusListener(new UMgrContextHelpListener(
                theApp, componentv, infoPanel, "utemp_add_name"));
        descrTextField.addFocusListener(new UMgrContextHelpListener(
                theApp, componentv, infoPanel, "utemp_add_desc"));

        // set the default id.
        if (isNew) {
            // The default help topic depends on the mode: add, clone or properties.
            this.setDefaultFocusListener(new UMgrContextHelpListener(
                    theApp, componentv, infoPanel, "utemp_add"), true);
        } else if (isClone) {
            this.setDefaultFocusListener(new UMgrContextHelpListener(
                    theApp, componentv, infoPanel, "utemp_clone"), true);
        } else {
            // modify properties.
            this.setDefaultFocusListener(new UMgrContextHelpListener(
                    theApp, componentv, infoPanel, "utemp_prop"), true);
        }
        // Get the screen size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Center it on the screen
        this.setLocation(screenSize.width / 2 - this.getSize().width / 2,
                screenSize.height / 2 - this.getSize().height / 2);
    }

    /**
     * Builds a grid with the name on row 0, the description on row 1, and the tabs spanning both
     * columns on row 2.
     */
    private JPanel createMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        final int DEF_TEXT_COLUMNS = 15;
        //Template Name
        JLabel templNameLabel = new JLabel();
        setUpLabel(templNameLabel, "templ_name");
        templNameTextField = new ISOLatinField(-1, "", DEF_TEXT_COLUMNS);
        templNameLabel.setLabelFor(templNameTextField);
        // The minimum size matches the preferred size so GridBagLayout does not shrink the field
        // to nothing when space is short.
        templNameTextField.setMinimumSize(templNameTextField.getPreferredSize());
        // Fields are prefilled for modify and clone. For a clone the name and description were
        // cleared, so both fields start empty.
        if (!isNew || (isClone)) {
            templNameTextField.setText(getTemplObj().getTName());
        }

        //Template Description
        JLabel templDescrLabel = new JLabel();
        setUpLabel(templDescrLabel, "templ_descr");
        descrTextField = new ISOLatinField(-1, "", DEF_TEXT_COLUMNS);
        descrTextField.setMinimumSize(descrTextField.getPreferredSize());
        templDescrLabel.setLabelFor(descrTextField);
        if (!isNew || (isClone)) {
            descrTextField.setText(getTemplObj().getTDescription());
        }
        // Add user profile Tabs
        if (isNew) {
            // The last argument is true only for a new template; clones pass false.
            addTemplTabs = new AddTemplTabs(theApp, templObj, infoPanel,
                    this, true);
        } else {
            addTemplTabs = new AddTemplTabs(theApp, templObj, infoPanel,
                    this, false);
        }

        // COL ROW W  H  Weight  Place  Fill
        //     X  Y  X  Y  X  Y      
        Constraints.constrain(mainPanel, templNameLabel, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0,
                20, 24,
                0, 0);
        Constraints.constrain(mainPanel, templNameTextField, 1, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0,
                20, 8,
                0, 0);
        Constraints.constrain(mainPanel, templDescrLabel, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0,
                3, 24,
                3, 0);
        Constraints.constrain(mainPanel, descrTextField, 1, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 1.0,
                3, 8,
                3, 0);
        // Only the tabs fill both directions and take extra space from resizing.
        Constraints.constrain(mainPanel, addTemplTabs, 0, 2, 2, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                1.0, 1.0,
                3, 16,
                3, 16);
        return mainPanel;
    }

    /**
     * helper function that sets a label's text and mnemonic
     * from the localized action string.
     */
    private void setUpLabel(JLabel label, String str) {
        // The shared actionString field is overwritten on every call.
        actionString = new ActionString(bundle, str);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Checks the name and description and copies each into the template as it passes, then defers
     * to the tabs. The first failure shows an error dialog and returns false, leaving values
     * already copied in place.
     */
    public boolean isUpdateOK() {

        TemplateObj templObj = getTemplObj();

        String strTemplName;
        String strDescr;

        strTemplName = templNameTextField.getText();
        strDescr = descrTextField.getText();

        // A rename is only detected in modify mode, by a case-sensitive comparison with the name
        // captured when the dialog was built.
        if (isNew || (isClone)) {
            isRename = false;
        } else if (oldTemplateName.equals(strTemplName)) {
            isRename = false;
        } else {
            newTemplateName = strTemplName;
            isRename = true;
        }

        // check for validity of strTemplName
        if (strTemplName.equals("")) {
            // Template name must have a value.
            String errMsg =
                    ResourceStrings.getString(bundle,
                    "er_templ_must_have_name");
            new ErrorDialog(theApp.getFrame(), errMsg);
            return false;
        }

        // Names must be 1 to 32 characters long, so a 33-character name is rejected.
        if (strTemplName.length() > 32) {
            // Template name length has a valid range.
            String errMsg =
                    ResourceStrings.getString(bundle,
                    "er_templ_name_len");
            new ErrorDialog(theApp.getFrame(), errMsg);
            return false;
        }
        // Set the Name value
        templObj.setTName(strTemplName);
        //
        // check for validity of strDesc
        //
        if (!CheckSyntax.isDescLenOK(strDescr)) {
            String errorString;
            errorString = CheckSyntax.getErrorString();
            new ErrorDialog(theApp.getFrame(), errorString);
            return false;
        }
        // Set the Description value
        templObj.setTDescription(strDescr);
        // if there were no errors update the other tabs.
        return addTemplTabs.isUpdateOK();
    }

    /**
     * OK runs validation and the server calls on a new thread, so the event dispatch thread is not
     * blocked. Cancel simply disposes the dialog.
     */
    class OKCancelButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            if (event.getSource() == propOKBtn) {
                //Set the template obj to the current userName of the operator.
                String userName = theApp.getAuthenticatedUser();
                getTemplObj().setTUserName(userName);

                // Testing and setting the flag in one block stops two quick OK presses from both
                // starting a worker.
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue()) {
                        return;
                    }
                    applyInProgress = Boolean.TRUE;
                }

                Thread t = new Thread() {

                    public void run() {
                        // set the application cursor. Since the hour
                        // glass might not show up for quick get/set
                        // calls.
                        theApp.waitOn();
                        // If validation fails, the flag is still cleared and the cursor restored,
                        // so the user can correct the input and press OK again.
                        if (isUpdateOK()) {
                            if (isNew || (isClone)) {
                                doAdd();
                            } else {
                                // Was the template renamed?
                                try {
                                    // Order matters here. Edits are saved under the old name first
                                    // so the copy carries them, and the old template is deleted
                                    // only after the copy exists. If any step throws, the later
                                    // steps and dispose() are skipped, the template keeps its old
                                    // name, and the dialog stays open.
                                    if (isRename) {
                                        String userName =
                                                theApp.getAuthenticatedUser();

                                        // first need to restore the old name.
                                        getTemplObj().setTName(oldTemplateName);
                                        // save the old template object with its old name
                                        userMgr.modifyTemplate(getTemplObj());
                                        // then do a copy with the new name
                                        userMgr.copyTemplate(oldTemplateName, newTemplateName, userName);
                                        // then delete the old one.
                                        userMgr.deleteTemplate(oldTemplateName);
                                        //refresh
                                        doRefresh();

                                    } else {
                                        // just update the existing one.
                                        doUpdate();
                                    }

                                    // The dialog closes only when the update or rename finishes
                                    // without an AdminException.
                                    dispose();
                                } catch (AdminException e) {
                                    theApp.reportErrorException(e);
                                }
                            }
                        }
                        // This is reached whether or not the update succeeded, because
                        // AdminException is caught above and doAdd() catches its own.
                        synchronized (applyLock) {
                            applyInProgress = Boolean.FALSE;
                        }
                        theApp.waitOff();
                    }
                };
                t.start();

            } else {
                // Cancel is ignored while an apply is running, so the dialog is not disposed under
                // the worker.
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue()) {
                        return;
                    }
                }
                dispose();
            }
        }
    }

    public void setTemplObj(TemplateObj templObj) {
        this.templObj = templObj;
    }

    public TemplateObj getTemplObj() {
        return templObj;
    }

    /**
     * Saves the template, then updates the first selected node in place instead of fetching the
     * list again. The selection must not be empty.
     */
    private void doUpdate() throws AdminException {

        TemplateObj templObj = getTemplObj();

        userMgr.modifyTemplate(templObj);

        // Fire the scope update here so the changes are shown.
        Content content = theApp.getTree().getCurrentContent();
        final VScopeNode treeNode = content.getTreeNode();
        // There may be multiple selections but just pick the first.
        VScopeNode node = (VScopeNode) content.getSelected().elementAt(0);

        // Update the selected node with the modified template.
        templObj.setModDateTime(null);
        node.setDescription(templObj.getTDescription());
        // With the modification date cleared just above, getColumnValues() shows the current time
        // as the last-modified value.
        node.setColumnValues(TemplContent.getColumnValues(bundle, templObj));
        node.setPayload(templObj);

        // fireConsoleAction is run on the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // invokeAndWait blocks the worker until the scope update has run. Any exception
                // from it is dropped.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        VConsoleEvent event =
                                new VConsoleEvent(theApp,
                                "vconsole.updatescope",
                                treeNode);
                        theApp.fireConsoleAction(event);
                    }
                });
            } catch (Exception ex) {
                // absorb the exception
            }
        } else {
            // invokeAndWait cannot be called from the event dispatch thread, so the event is fired
            // directly here.
            VConsoleEvent event =
                    new VConsoleEvent(theApp,
                    "vconsole.updatescope",
                    treeNode);
            theApp.fireConsoleAction(event);
        }
    }

    /**
     * do an actual add of a new template object.
     */
    private void doAdd() {
        // clean the cached template list.
        theApp.setAllTemplsCache(null);

        // The template cache was cleared first so later lookups fetch the list again, including
        // the new template.
        TemplateObj templObj = getTemplObj();

        try {
            // On an AdminException the error is reported here and the dialog stays open.
            userMgr.addTemplate(templObj);

            Vector results = new Vector();

            results.addElement(getTemplObj());

            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // append the results to the results pane.
                            templContent.appendToResultsPane(results);
                        }
                    });
                } catch (Exception ex) {
                    // absorb the exception
                }
            } else {
                templContent.appendToResultsPane(results);
            }
            // The dialog closes only after the add succeeds.
            dispose();

        } catch (AdminException e) {
            theApp.reportErrorException(e);
        }
    }

    /**
     * Reloads the whole list through the same handler the Refresh action uses, on the event
     * dispatch thread. This is used after a rename, when one name disappears and another appears.
     */
    private void doRefresh() {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        ActionEvent event = new ActionEvent(theApp,
                                ActionEvent.ACTION_PERFORMED,
                                "Refresh");

                        UserActionsListener ual =
                                new UserActionsListener(theApp, false);

                        ual.actionPerformed(event);
                    }
                });
            } catch (Exception ex) {
                // absorb the exception
            }
        } else {
            ActionEvent event = new ActionEvent(theApp,
                    ActionEvent.ACTION_PERFORMED,
                    "Refresh");

            UserActionsListener ual = new UserActionsListener(theApp, false);

            ual.actionPerformed(event);
        }
    }
}
