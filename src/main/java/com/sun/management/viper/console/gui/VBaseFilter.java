/*
 * Base Swing panel for filters over a scope node. applyFilter hands the matching to the subclass's
 * returnMatches, keeps the result in filteredContents and disables the attached filter Action.
 * clearFilter drops the result, asks the subclass to clear its input fields and disables that
 * Action too. The enabled and find-mode flags, the option pane and the console properties are only
 * stored here for subclasses to use. setProperties subscribes the panel to property changes, which
 * this class ignores unless a subclass overrides propertyChange.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;

public abstract class VBaseFilter extends JPanel 
    implements VFilter, PropertyChangeListener {
    protected Vector filteredContents = null;
    protected Action filterControl = null;
    protected VConsoleProperties properties = null;
    protected boolean filterEnabled = false;
    protected boolean findMode = false;
    protected VOptionPane optionPane = null;

    /**
     * A null node returns null before anything changes, so the previous result and the Action's
     * enabled state stay as they were.
     */
    public Vector applyFilter(VScopeNode n) {
        if (n == null) {
            return null;
        }
        filteredContents = returnMatches(n);
        if (filterControl != null) {
            filterControl.setEnabled(false);
        }
        return filteredContents;
    }

    public void clearFilter() {
        filteredContents = null;
        clearInputFields();
        if (filterControl != null) {
            filterControl.setEnabled(false);
        }
    }

    protected abstract void clearInputFields();

    public boolean getFilterEnabled() {
        return filterEnabled;
    }

    public boolean getFindMode() {
        return findMode;
    }

    public void propertyChange(PropertyChangeEvent pce) {}

    protected abstract Vector returnMatches(VScopeNode n);

    public void setFilterAction(Action a) {
        filterControl = a;
    }

    public void setFilterEnabled(boolean fue) {
        filterEnabled = fue;
    }

    public void setFindMode(boolean fmd) {
        findMode = fmd;
    }

    public void setOptionPane(VOptionPane vop) {
        optionPane = vop;
    }

    public void setProperties(VConsoleProperties p) {
        properties = p;
        if (properties != null) {
            p.addPropertyChangeListener(this);
        }
    }
}
