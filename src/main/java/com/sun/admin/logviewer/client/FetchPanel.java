/*
 * Builds a message panel that reports the application's row count and keeps three button listeners
 * for a caller to attach through its getters. The OK listener refreshes the current content by
 * sending a REFRESH command through a LogActionsListener marked as non-user. The filter listener
 * asks the console to show the filter control for the current tree node, and the cancel listener
 * does nothing.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/** The purpose of this class is to create a fetch panel.
 *
 */
class FetchPanel extends JPanel {
    VLogViewer theApp;

    ResourceBundle bundle;

    /**
     * Self reference passed as the container argument to Constraints.constrain.
     */
    FetchPanel fetchPanel = this;

    OKListener okListener;

    FilterListener filterListener;

    CancelListener cancelListener;

    /**
     * Constructor
     */
    public FetchPanel(VLogViewer parent) {
        theApp = parent;
        bundle = theApp.getResourceBundle();
        createGUI();
        okListener = new OKListener();
        filterListener = new FilterListener();
        cancelListener = new CancelListener();
    }

    /**
     * Set components into the panel.
     */
    private void createGUI() {

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        String msg = ResourceStrings.getString(bundle, "fetch_msg1");
        // The row count is boxed into a one-element argument array so MessageFormat can place it
        // into the fetch_msg1 text.
        Object[] args = new Object[1];
        args[0] = new Integer(theApp.getRowCount());
        msg = MessageFormat.format(msg, args);

        // Sizing the area to its preferred size gives it fixed bounds before it is added to the
        // grid.
        FlowArea flowArea = new FlowArea(msg, 35);
        flowArea.setSize(flowArea.getPreferredSize());

        Constraints.constrain(fetchPanel, flowArea, 1, 0, 2, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                10, 10, 0, 5);

    }

    /**
     * Get the actionListener for the cancel button
     */
    public ActionListener getCancelListener() {
        return cancelListener;
    }
    
    /**
     * Get the actionListener for the filter button
     */
    public ActionListener getFilterListener() {
        return filterListener;
    }

    /**
     * Get the actionListener for the OK button
     */
    public ActionListener getOKListener() {
        return okListener;
    }

    /**
     * Listener for the OK button: refreshes the current content
     */
    private class OKListener implements ActionListener {

        OKListener() {

        }

        public void actionPerformed(ActionEvent event) {
           // The root tree node becomes the event source and 1001 is ActionEvent.ACTION_PERFORMED;
           // only the action command decides what LogActionsListener does.
           ActionEvent ae = new ActionEvent(theApp.getTree().getRootNode(), 1001,
                LogActionsListener.REFRESH);
       	    // Passing false marks the action as non-user, so the listener skips its busy check and
       	    // the refresh runs even while the application is in its wait state.
       	    LogActionsListener al = new LogActionsListener(theApp, false);
       	    al.actionPerformed(ae);
        }
    }

    private class FilterListener implements ActionListener {

        FilterListener() {

        }

        public void actionPerformed(ActionEvent event) {
            // The event carries the current tree node as its payload, so the console receives
            // whichever node is current when the button is pressed.
            VConsoleEvent vce =
                new VConsoleEvent(theApp,
                                  "vconsole.showfiltercontrol",
                                  theApp.getTree().getCurrentNode());
            theApp.fireConsoleAction(vce);
        }
    }

    private class CancelListener implements ActionListener {

        CancelListener() {

        }

        /**
         * Has no effect; the caller gets a listener that performs no action.
         */
        public void actionPerformed(ActionEvent event) {

        }
    }

}
