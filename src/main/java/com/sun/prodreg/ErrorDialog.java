/*
 * Shows a modal message box with one OK button, either for a Throwable, giving its class name and
 * message, or for a plain text message. Both report methods find the enclosing Frame, build the
 * dialog and show it, and any button action hides and disposes it. keyDown runs a small state
 * machine over typed keys, so typing s, t, k in a row prints the reported error's stack trace.
 */
package com.sun.prodreg;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class ErrorDialog extends Dialog {
    Throwable error;
    /**
     * Holds the last matched character of the "stk" sequence, or 0 when nothing is matched yet.
     */
    private int state = 0;

    private ErrorDialog(Frame f, Throwable error, String msg) {
        super(f, 
	      error == null ? __.__("FYI") : __.__("Error"),
	      true);
        setLayout(new BorderLayout(16, 16));
        Container buttons = new Panel();
        buttons.add(new Button(__.__("OK")));
        add("South", buttons);
        this.error = error;
        // With an error, msg is ignored; without one, a blank north label stands in place of the
        // class name.
        if (error != null) {
            add("North", new Label(error.getClass().getName()));
            add("Center", new Label(error.getMessage()));
        }
	else {
	    add("North", new Label(" "));
            add("Center", new Label(msg));
	}
        setLocation(410, 290);
        pack();
    }
    public boolean action(Event evt, Object obj) {
        hide();
        dispose();
        return true;	
    }

    private static Frame getFrame(Component parent) {
        while (parent.getParent() != null &&
	       !(parent instanceof Frame))
	    parent = parent.getParent();
	return (Frame)parent;
    }

    // Typing "stk" prints the stack trace of the reported error.
    public boolean keyDown(Event e, int k) {
        switch (state) {
        case 0:
            // Example: s sets state to 's', t sets it to 't', and k prints the trace and resets to
            // 0. Any other key after s or t resets to 0. Every branch returns false, so keys are
            // not consumed.
            if (k == 's')
                state = k;
            return false;
        case 's':
            if (k == 't')
                state = k;
            else
                state = 0;
            return false;
        case 't':
            if (k == 'k' && error != null)
                error.printStackTrace();
            state = 0;
            return false;
        }
        return false;
    }

    /**
     * No Throwable is passed, so the title is FYI and typing "stk" prints nothing.
     */
    public static void report(Component parent, String msg) {
        Frame f = getFrame(parent);
        ErrorDialog ed = new ErrorDialog(f, null , msg);
	ed.show();
    }

    public static void report(Component parent, Throwable err) {
        Frame f = getFrame(parent);
        ErrorDialog ed = new ErrorDialog(f, err, null);
        ed.show();
    }

}
