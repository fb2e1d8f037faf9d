package com.sun.smartcard.gui.client.util;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

//******************************** linkListener **********************************

class linkListener implements HyperlinkListener
{
    public void hyperlinkUpdate(HyperlinkEvent ev)
    {
        try
        {
            // Only activation follows a link. Hover enter and exit events are ignored, and setPage
            // failures are reported on standard error.
            if(ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
	    {
                    ScUtil.ep.setPage(ev.getURL());
	    }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
