package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

/**
 * This extends class ContextHelpListener to instantiate the proper help file.
 */
public class LogContextHelpListener extends ContextHelpListener {
    
    /**
     * Constructor to set up context help for this particular class
     */
    public LogContextHelpListener(VLogViewer thisClass, GenInfoPanel gip, String filename) {
	// The filename is given without its extension; ".html" is appended here, with "html" and the
	// viewer's class passed to the superclass.
	super(thisClass.getClass(), gip, "html", filename + ".html");
    } //constructor()
    
    /**
     * Constructor to set up context help for this particular class with keys.
     */
    public LogContextHelpListener(VLogViewer thisClass, Vector keyVector,
                                   GenInfoPanel gip, String filename) {
	// Same as above, with a vector of help keys passed first.
	super(keyVector, thisClass.getClass(), gip, "html", filename + ".html");
    } //constructor()
} //class LogContextHelpListener
