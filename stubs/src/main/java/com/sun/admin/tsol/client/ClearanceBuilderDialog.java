// Stand-in for the Trusted Extensions clearance builder (com.sun.admin.tsol.client): a modal dialog
// where a clearance is typed; its hexadecimal form comes from the management server's trusted
// service, which only a labelled system has.
package com.sun.admin.tsol.client;

import com.sun.admin.tsol.common.BadLabelException;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.management.viper.ToolInfrastructure;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ClearanceBuilderDialog extends JDialog {

    private ToolInfrastructure infrastructure;
    private JTextField field = new JTextField(30);
    private boolean committed = false;

    public ClearanceBuilderDialog(JFrame parent, ToolInfrastructure infrastructure) {
	super(parent, "Clearance", true);
	this.infrastructure = infrastructure;
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton ok = new JButton("OK");
	JButton cancel = new JButton("Cancel");
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		committed = true;
		dispose();
	    }
	});
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		committed = false;
		dispose();
	    }
	});
	buttons.add(ok);
	buttons.add(cancel);
	getContentPane().add(field, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
    }

    /** Shows the clearance to start from; one that is empty is not a clearance. */
    public void setClearance(String clearance) throws BadLabelException {
	if (clearance == null || clearance.trim().length() == 0)
	    throw new BadLabelException("clearance");
	field.setText(clearance);
    }

    public String getClearance() {
	return field.getText();
    }

    public String getHexClearance() {
	try {
	    TrustedSecurityServiceInterface ts = (TrustedSecurityServiceInterface)
		infrastructure.getServiceByName("com.sun.admin.tsol.server.TrustedSecurityService");
	    return ts.stringClearanceToHex(getClearance(), null);
	} catch (Exception e) {
	    return null;
	}
    }

    public boolean isChangeCommitted() {
	return committed;
    }
}
