package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.lang.reflect.Method;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The help pane of a wizard or option pane: shows the HTML help that
 * ContextHelpListeners load when their fields gain focus. Help shown here
 * is also handed to the owner's setHelpHTML(String), where the owner has one.
 */
public class GenInfoPanel extends JPanel {

    private final Object owner;
    private final JEditorPane text = new JEditorPane("text/html", "");

    /** @param owner the wizard or option pane this panel gives help for */
    public GenInfoPanel(Object owner) {
        super(new BorderLayout());
        this.owner = owner;
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /**
     * Makes the listener show its help when this pane gains focus, and
     * at once when showNow is true.
     */
    public void setFocusListener(ContextHelpListener listener, boolean showNow) {
        text.addFocusListener(listener);
        if (showNow) {
            listener.showHelp();
        }
    }

    /** Shows the given HTML here and in the owner's help area. */
    public void showHelp(String html) {
        text.setText(html);
        text.setCaretPosition(0);
        try {
            Method m = owner.getClass().getMethod("setHelpHTML", String.class);
            m.invoke(owner, html);
        } catch (NoSuchMethodException e) {
            // an owner without a help area of its own
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
