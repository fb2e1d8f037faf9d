/*
 * Turns hyperlink events from an editor pane into console events: hyperlinkUpdate picks the event
 * type and builds a VConsoleEvent, and notifyListeners hands it to each registered listener in the
 * order they were added. The pane that activated links load into is set on its own; without one,
 * activation loads no page but still fires the event.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;

import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Follows the links of an HTML pane: a link under the pointer is shown as a status message
 * ("vconsole.updatestatus"), and an activated link is opened in the pane and reported as a
 * "vconsole.hyperlinkevent" carrying its URL.
 */
public class VLinkListener implements HyperlinkListener {

    protected Vector listeners = new Vector();
    protected JEditorPane editorPane = null;

    public void addConsoleActionListener(VConsoleActionListener l) {
        listeners.addElement(l);
    }

    public void setEditorPane(JEditorPane editorPane) {
        this.editorPane = editorPane;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // A link whose URL is null falls back to its description, so the status line still has
        // text.
        String link = (e.getURL() != null) ? e.getURL().toString() : e.getDescription();
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus", link));
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            // Leaving a link clears the status with an empty message.
            notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus", ""));
        } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                if (editorPane != null && e.getURL() != null) {
                    editorPane.setPage(e.getURL());
                }
            } catch (Exception ex) {
                // A failed page load is shown as the status message, and the hyperlink event below
                // still follows it.
                notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus", ex.getMessage()));
            }
            notifyListeners(new VConsoleEvent(this, "vconsole.hyperlinkevent", e.getURL()));
        }
    }

    protected void notifyListeners(VConsoleEvent e) {
        // A listener added twice is called twice.
        for (int x = 0; x < listeners.size(); x++) {
            ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
        }
    }
}
