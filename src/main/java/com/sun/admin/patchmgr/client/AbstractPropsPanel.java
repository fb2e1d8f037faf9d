package com.sun.admin.patchmgr.client;

import javax.swing.JPanel;

/**
 * Base for property panels; each subclass names its own context help.
 */
public abstract class AbstractPropsPanel extends JPanel {

    /**
     *	Returns a String, used as input into ContextHelp which
     *	is also used to help load the correct help file.
     */
    protected abstract String getHelpName();

//--------------------------------------------------------------------

}
