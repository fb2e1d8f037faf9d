/*
 * Asks a modal question with a yes button, an optional second button and a cancel button, and
 * returns which one was pressed. ask finds the enclosing Frame, builds the dialog and blocks in
 * show until action records the pressed button in target and hides the window; ask then maps
 * target to a number.
 */
package com.sun.prodreg;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

class ConfirmDialog extends Dialog {
    Button ok, cancel, other;
    Button target;
    Object arg;

    private ConfirmDialog(Frame f, String title,
                          String msg1, String msg2, String yseS, String optS)
    {
        super(f, title, true);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        Container buttons = new Panel();
        ok = new Button(yseS);
        buttons.add(ok);
        buttons.add(new Label("   "));
        // The middle button and its spacer exist only when optS is non-null; otherwise other stays
        // null.
        if (optS != null) {
            other = new Button(optS);
            buttons.add(other);
            buttons.add(new Label("   "));
        }
        cancel = new Button(__.__("cancel"));
        buttons.add(cancel);

        add("South", buttons);
        add("North", new WordWrapLabel(msg1));
        add("Center", new WordWrapLabel(msg2));
        pack();
        setLocation(400, 300);
    }

    public boolean action(Event e, Object obj) {
        hide();
        dispose();
        target = (Button)e.target;
        return true;	
    }

    public static int ask(Component parent, String title, 
                          String msg1, String msg2, String yseS, String optS)
    {
        // Climbs the container chain until it reaches a Frame or the top container, because the
        // dialog needs a Frame owner.
        while (parent.getParent() != null &&
	       !(parent instanceof Frame))
	    parent = parent.getParent();
        ConfirmDialog ad = new ConfirmDialog((Frame)parent, title,
                                             msg1, msg2, yseS, optS);
        ad.show();
        // Result is 1 for the yes button, 2 for the optional button, and 0 for cancel or for
        // closing the window, where target stays null.
        int rc = 0;
        if (ad.target == ad.ok)
            rc = 1;
        if (ad.other != null && ad.target == ad.other)
            rc = 2;
        ad.dispose();
        return rc;
    }

    public boolean handleEvent(Event e) {
	// Close the dialog when the user closes its window.
	if (e.id == Event.WINDOW_DESTROY) {
	    // Closing the window disposes it without setting target, so ask returns 0.
	    dispose();
	    return true;
	}
	else 
	    return super.handleEvent(e);
    }

}
