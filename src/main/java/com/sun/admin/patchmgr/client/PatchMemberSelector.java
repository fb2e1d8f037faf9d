/*
 * Wraps the viper member selector so other classes can reach its protected move-button listeners
 * and its In/Out move methods; moving items by double-click is turned off when it is constructed.
 */
package com.sun.admin.patchmgr.client;

import com.sun.management.viper.console.gui.VMemberSelectorPanel;

import java.awt.event.ActionListener;
import java.util.Vector;

/**
 *
 * This class is a supporting class for PatchMemberList by extending
 * the viper VMemberSelectorPanel
 *
 */
public class PatchMemberSelector extends VMemberSelectorPanel {

    public PatchMemberSelector (
	Vector listInVector,
	Vector listOutVector,
	boolean selectFirst) {

	super(listInVector, listOutVector, selectFirst);
	this.setDoubleClickEnabled(false);
    }


    public ActionListener getMoveRightButtonActionListener() {
	return super.moveRightButtonActionListener;
    }

    public ActionListener getMoveLeftButtonActionListener() {
	return super.moveLeftButtonActionListener;
    }

    /**
     * moveLtoR moves the selection from the In list to the Out list, and moveRtoL moves it back.
     */
    public void moveLtoR() {
	super.moveInToOut();
    }

    public void moveRtoL() {
	super.moveOutToIn();
    }

}
