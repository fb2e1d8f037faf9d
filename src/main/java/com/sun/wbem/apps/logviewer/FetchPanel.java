/*
 * Builds a panel with one localized message that places the log client's total row count between
 * two text fragments.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.Constraints;
import com.sun.wbem.apps.common.FlowArea;
import com.sun.wbem.util.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

class FetchPanel extends JPanel {

    public FetchPanel() {
	createGui();
    }

    /**
     * Creates the interface.
     */
    private void createGui() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

	fetchPanel.setLayout(gbl);

	String fetch_msg1 = I18N.loadString("fetch_msg1");
	String fetch_msg2 = I18N.loadString("fetch_msg2");

	int fetchedNum = 50;
	// The count is read once here, so the text stays the same if rows change while the panel is
	// shown.
	int total = LogVMainPanel.instance().getLogPanel().getLogVClient().getRowCount();

	// With a count of 1200 the text reads fetch_msg1, a space, 1200, a space, then fetch_msg2.
	FlowArea fetchMesg = new FlowArea( fetch_msg1 + " " + total + " " + fetch_msg2, 35);
      	fetchMesg.setSize(fetchMesg.getPreferredSize());
      	Constraints.constrain(fetchPanel, fetchMesg, 1, 0, 2, 1, GridBagConstraints.NONE,
        	  GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 5);
    }

    FetchPanel fetchPanel = this;
}
