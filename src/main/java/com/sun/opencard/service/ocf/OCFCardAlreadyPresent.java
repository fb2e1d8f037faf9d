/*
 * Replays insertion events for cards already sitting in readers to the stored terminal listener,
 * so a listener added after cards went in still hears of them; failures are printed, not thrown.
 */
package com.sun.opencard.service.ocf;

import com.sun.opencard.common.OCFDebug;

import opencard.core.event.CTListener;
import opencard.core.terminal.CardTerminalRegistry;

public class OCFCardAlreadyPresent
{
    private CTListener _listener;

    public OCFCardAlreadyPresent(CTListener listener)
    {
	_listener = listener;
    }

    public void chkOldCards()
    {
	// Poll for cards to see if any were already present
	try {
	    OCFDebug.debugln("OCFCardAlreadyPresent::checking for existing cards");
	    CardTerminalRegistry.getRegistry().createEventsForPresentCards(_listener);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
