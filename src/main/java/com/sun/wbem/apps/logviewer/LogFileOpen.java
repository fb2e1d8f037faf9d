/*
 * Shows a dialog listing the log file names supplied by the LogPanel, sorted, in a scrolling list.
 * The OK and Cancel buttons share one listener, which always closes the dialog first. On OK it
 * passes the selected name to the panel, which prepares its data again and is laid out and
 * repainted. The chosen name is also kept for getSelection.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.AdminDialog;
import com.sun.wbem.apps.common.GenInfoPanel;
import com.sun.wbem.apps.common.sort.Sort;
import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LogFileOpen extends AdminDialog {

    public static final Border emptyBorder10 = new EmptyBorder(10, 10, 10, 10);

    GenInfoPanel infoPanel;
    public LogPanel logPanel;
    JButton OKBtn;
    JButton CancelBtn;
    String[] logFileNames;
    JList listOfFileNames; 
    String selected_file;

    // Constructor
    public LogFileOpen(Frame frame, LogPanel logPanel) {
        super(frame, I18N.loadString("open_log_file"), false);
        this.logPanel = logPanel;

        logFileNames = logPanel.getLogFiles();
        Sort.sort(logFileNames);
	
	// Setup info panel
        infoPanel = getInfoPanel();

	// OK button
        OKBtn = getOKBtn();
        // One listener class serves both buttons and tells them apart by comparing the event
        // source with CancelBtn.
        OKBtn.addActionListener(
	    new OKCancelButtonListener());

	// Cancel button
        CancelBtn = getCancelBtn();
        CancelBtn.addActionListener(
	    new OKCancelButtonListener());

        JPanel rightPanel = getRightPanel();
        rightPanel.setBorder(emptyBorder10);
        rightPanel.setLayout(new BorderLayout());

        listOfFileNames = new JList(logFileNames);
        listOfFileNames.setVisibleRowCount(10);


        listOfFileNames.addListSelectionListener(
        
        
	    new ListSelectionListener () {
                public void valueChanged(ListSelectionEvent e) {
                    int[] indices = listOfFileNames.getSelectedIndices();
                }
	    });

        JScrollPane scrollPane = new JScrollPane(listOfFileNames);
        
        // Giving both the preferred and the minimum size as 250 by 80 stops the list from
        // shrinking below that when the dialog is packed.
        scrollPane.setPreferredSize(new Dimension(250,80));
        scrollPane.setMinimumSize(new Dimension(250,80));
    
        rightPanel.add(scrollPane);

        // Packing comes before setMySize, so the size it records is the laid-out size.
        pack();

        // set the size
        setMySize(getSize());

        setDefaultFocusListener(
	    new LogVContextHelpListener(infoPanel, 
	    "lm_ctx_dlg_open"), true);
    }

      /** Respond to ok and cancel clicks. */
    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Disposing happens before the cancel check, so both buttons close the dialog.
            dispose();

            if (e.getSource() == CancelBtn) {   
                return;
            }

	
            int intSelectedIndex = listOfFileNames.getSelectedIndex();
            // With no row selected, JList returns null here, and that null is still passed to
            // setSelectedFile.
            selected_file = (String)listOfFileNames.getSelectedValue();

            logPanel.setSelectedFile(selected_file); 
            logPanel.prepareData();
            logPanel.refresh(); 

            // Invalidating before validating forces the panel to lay out its refreshed content
            // again before it repaints.
            logPanel.invalidate();
            logPanel.validate();
            logPanel.repaint();
       }
    }


    /**
     * Stays null until OK is pressed; a later Cancel leaves the previous value in place.
     */
    public String getSelection() {
        return selected_file;
    }


}
