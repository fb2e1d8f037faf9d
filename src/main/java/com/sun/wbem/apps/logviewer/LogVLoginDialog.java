/*
 * Shows a login window for the log viewer whose host field is prefilled from a default
 * CIMNameSpace, with context help on each field. The constructor shows the dialog itself. OK tries
 * to open a CIM client on the entered host, the fixed cimv2 namespace, the user name and the
 * password, and closes the window only if that succeeds; Cancel clears loggedIn and closes.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.CIMClientObject;
import com.sun.wbem.apps.common.ContextHelpListener;
import com.sun.wbem.apps.common.LoginDialog;
import com.sun.wbem.apps.common.Util;
import com.sun.wbem.cim.CIMNameSpace;

import java.awt.Frame;
import java.awt.event.WindowEvent;

public class LogVLoginDialog extends LoginDialog {
    String hostname, namespace;

    public LogVLoginDialog(Frame owner) {
        super(owner, 13, 13);
        namespace = "root\\cimv2";
        CIMNameSpace cns = new CIMNameSpace();
        hostname = cns.getHost();
        // A namespace with no host leaves the host field blank instead of null.
        if (hostname == null) {
            hostname = "";
        }
        hname.setText(hostname);

        // set up context help
        setDefaultFocusListener(
                                new ContextHelpListener(infoPanel, "logviewer",
                                                    "login_dialog.html"),
                                true);
        hname.addFocusListener(new ContextHelpListener(infoPanel, "logviewer",
                                                    "login_hostname.html"));
        uname.addFocusListener(new ContextHelpListener(infoPanel, "logviewer",
                                                    "login_username.html"));
        pass.addFocusListener(new ContextHelpListener(infoPanel, "logviewer",
                                                    "login_password.html"));
        show();
    }

    public void cancelClicked() {
        System.out.println("Cancel was pressed");
        loggedIn = false;
        dispose();
    }

    public void okClicked() {
        setCursor(Util.waitCursor);
        // On a failed connect the window stays open and loggedIn is unchanged, while the wait
        // cursor is still reset below.
        if (CIMClientObject.initialize(getHostName(), namespace,
                                       getUserName(), getPassword())) {
            loggedIn = true;
            dispose();
        }
        setCursor(Util.defaultCursor);
    }

    public void windowOpened(WindowEvent e) {
        // Puts the caret in the host field as soon as the window opens.
        hname.requestFocus();
    }
}
