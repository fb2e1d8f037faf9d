package com.sun.wbem.apps.common;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Simple link event handler.
 */
public class LinkEvent implements HyperlinkListener {
    private JEditorPane pane;

    public LinkEvent( JEditorPane p ) {
        pane = p;
    } 

    /**
     * Entering a link shows the hand cursor and leaving it restores the default; any other event, i.e.
     * activation, loads the link's URL into this same pane.
     */
    public void hyperlinkUpdate( HyperlinkEvent evt ) {
        HyperlinkEvent.EventType type = evt.getEventType();
        if ( type == HyperlinkEvent.EventType.ENTERED ) {
            pane.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        }
        else if ( type == HyperlinkEvent.EventType.EXITED ) {
            pane.setCursor( Cursor.getDefaultCursor() );
        }
        else {
            // Follow the activated link
            try {
            	pane.setPage(evt.getURL());
            }
            catch ( Exception e ) {
            	// A failed page load is only printed, not passed on.
            	e.printStackTrace();
            }
        }
    }
}
