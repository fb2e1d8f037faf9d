/*
 * Builds the confirmation panel shown before a log file is deleted: three localized warning texts
 * stacked in a GridBagLayout, created once in the constructor.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.Constraints;
import com.sun.wbem.apps.common.FlowArea;
import com.sun.wbem.util.I18N;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

class DeletePanel extends JPanel {

    public DeletePanel() {
        // deletePanel is non-null here because field initializers run before the constructor body.
        createGui();
    }

    private void createGui() {
        Component warning = null;
        Component firstWarning = null;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        deletePanel.setLayout(gbl);
        // Sure you want to delete this file ?
        warning = new FlowArea(I18N.loadString("sure_delete"), 35);
        warning.setSize(warning.getPreferredSize());
        // Keeps the first text so the later ones can be sized to match it.
        firstWarning = warning;
        Constraints.constrain(deletePanel, warning, 0, 0, 2, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 30, 10, 0, 5);
        //Deleting file will make it permanently removed from the disk
        warning = new FlowArea(I18N.loadString("delete_file"), 35);
        // Later texts take the first text's preferred size rather than their own, so all three
        // share its width and height.
        warning.setSize(firstWarning.getPreferredSize());
        Constraints.constrain(deletePanel, warning, 0, 1, 2, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 5);

        // Some OS do not allow this file to be removed
        warning = new FlowArea(I18N.loadString("some_options"), 35);
        warning.setSize(firstWarning.getPreferredSize());
        Constraints.constrain(deletePanel, warning, 0, 2, 2, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 5);
    }

    DeletePanel deletePanel = this;
}
