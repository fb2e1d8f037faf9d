/*
 * Asks the user to pick an installer file on a background thread, runs it through
 * ExtProgram.runProgram and then refreshes the tree, showing any failure in an error dialog.
 */
package com.sun.prodreg;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;

class InstallThread extends Thread {

LabelBlock labelBlock;

/**
 * Shared by all install threads, so each file dialog opens in the directory chosen last.
 */
private static String recentDir = "/cdrom";

/**
 * The thread starts itself, so callers only construct it.
 */
public InstallThread(LabelBlock labelBlock) {
    this.labelBlock = labelBlock;
    start();
}

public void run() {

    Component c = labelBlock.installpanel;
    // Walks up to the top-level container, which must be a Frame for the cast below.
    while (c.getParent() != null) {
        c = c.getParent();
    }
    FileDialog d = new FileDialog((Frame) c,
                                  __.__("selectInstaller"), FileDialog.LOAD);
    d.setDirectory(recentDir);
    d.show();
    recentDir = d.getDirectory();
    String filename = d.getFile();
    // A null file name means the dialog was cancelled.
    if (filename == null) {
        return;
    }

    try {
        ExtProgram.runProgram(recentDir,
                              filename, __.__("installer"), false);
        // Refresh tree
        labelBlock.treeviewRefresh();
    } catch (Exception e) {
        ErrorDialog.report(labelBlock.toppanel, e);
    }
}
}
