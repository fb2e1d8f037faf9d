package com.sun.wbem.apps.common;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.sun.wbem.util.I18N;

/**
 * The apps' modal login dialog: host (where the app asks for one), user
 * name and password, with help on the left. The subclass logs in from
 * okClicked, sets loggedIn and closes the dialog; Cancel and closing the
 * window call cancelClicked.
 */
public abstract class LoginDialog extends AdminDialog implements WindowListener {

    private static final String COMMON = "com.sun.wbem.apps.common.common";

    protected JTextField hname;
    protected JTextField uname;
    protected JPasswordField pass;
    protected boolean loggedIn = false;

    /**
     * @param owner the app's frame
     * @param columns width of the user name and password fields
     * @param hostColumns width of the host field; 0 asks for no host
     */
    public LoginDialog(Frame owner, int columns, int hostColumns) {
        super(owner, I18N.loadString("TTL_LOGIN", COMMON), true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        hname = new JTextField(hostColumns);
        uname = new JTextField(columns);
        pass = new JPasswordField(columns);

        JPanel fields = getRightPanel();
        fields.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND, 0, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        if (hostColumns > 0) {
            fields.add(new JLabel(I18N.loadString("LBL_HOSTNAME", COMMON) + ":"));
            fields.add(hname);
        }
        fields.add(new JLabel(I18N.loadString("LBL_USERNAME", COMMON) + ":"));
        fields.add(uname);
        fields.add(new JLabel(I18N.loadString("LBL_PASSWORD", COMMON) + ":"));
        fields.add(pass);

        getOKBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okClicked();
            }
        });
        getCancelBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelClicked();
            }
        });
        addWindowListener(this);
        Util.positionWindow(this, owner);
    }

    public String getHostName() {
        return hname.getText();
    }

    public String getUserName() {
        return uname.getText();
    }

    public String getPassword() {
        return new String(pass.getPassword());
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    public abstract void okClicked();

    public abstract void cancelClicked();

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        cancelClicked();
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }
}
