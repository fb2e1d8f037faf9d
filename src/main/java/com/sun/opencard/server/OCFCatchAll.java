/*
 * A thread that logs its start through OCFDebug and then calls waitForAllCardRemoved on a new
 * OCFService; exceptions from either step are ignored and the thread then ends.
 */
package com.sun.opencard.server;

import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.service.ocf.OCFService;

// ------------------------------------------------------------------------
public class OCFCatchAll extends Thread
{
    public void run()
    {
        try
        {
            OCFDebug.debugln( "OCFCatchALL thread started .." );
        } catch( Exception e )
        {
        }
        OCFService ocfService = new OCFService();
        try
        {
            ocfService.waitForAllCardRemoved();
        } catch( Exception e )
        {
        }

    }
}
