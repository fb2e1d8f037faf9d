/*
 * Builds the confirmation panel shown before a log file is backed up. It holds three localized
 * warning texts in a GridBagLayout, with a warning icon beside the second and third. Every widget
 * is added in the constructor and nothing changes afterwards.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.Constraints;
import com.sun.wbem.apps.common.FlowArea;
import com.sun.wbem.util.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

class BackUpPanel extends JPanel {
    
    /**
     * The backUpPanel field is already set here, because field initializers run before the
     * constructor body.
     */
    public BackUpPanel() {
      createGui();
    }

    private void createGui() {

    	FlowArea warningArea = null;
    	AbstractButton warningBullet = null;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

	backUpPanel.setLayout(gbl);
      // Sure you want to back up this file ?
      warningArea = new FlowArea(I18N.loadString("sure_backup"), 35);
      // Sets the text area to its preferred size before it is added to the layout.
      warningArea.setSize(warningArea.getPreferredSize());
      Constraints.constrain(backUpPanel, warningArea, 1, 0, 2, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 5);
	// A new button is made for each bullet because a Swing component can have only one parent.
	// Zero margin and no painted border leave just the icon showing.
	warningBullet = new JButton(LogVMainPanel.instance().
	  loadImageIcon("warning_bullet_icon.gif", "warningBullet"));
      warningBullet.setMargin(new Insets(0, 0, 0, 0));
      warningBullet.setBorderPainted(false);
      // This bullet uses the same second integer argument, 1, as the text after it. The next
      // bullet and the last text both use 2, and the first text has none.
      Constraints.constrain(backUpPanel, warningBullet, 0, 1, 1, 1,
	  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 13, 0, 5);
      // Backing up file will remove logged entries from this file
      warningArea = new FlowArea(I18N.loadString("backup_file"), 35);
      warningArea.setSize(warningArea.getPreferredSize());
      Constraints.constrain(backUpPanel, warningArea, 1, 1, 2, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 5);
	warningBullet = new JButton(LogVMainPanel.instance().
	  loadImageIcon("warning_bullet_icon.gif", "warningBullet"));
      warningBullet.setMargin(new Insets(0, 0, 0, 0));
      warningBullet.setBorderPainted(false);
      Constraints.constrain(backUpPanel, warningBullet, 0, 2, 1, 1,
	  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 13, 0, 5);
	// The maximun number of backup files for any log file is limited
      warningArea = new FlowArea(I18N.loadString("max_no"), 35);
      warningArea.setSize(warningArea.getPreferredSize());
      Constraints.constrain(backUpPanel, warningArea, 1, 2, 2, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 10, 5);
    }

    BackUpPanel backUpPanel = this;
}
