package com.sun.wbem.snmpprovider;

import javax.management.snmp.manager.SnmpEventReportDispatcher;

/**
 * The SnmpTrapThread starts the receipt of SNMP V1 and V2 traps.
 */

public class SnmpTrapThread extends Thread
{
    ///////////////////////////////////////////////
    //VARIABLES
    ///////////////////////////////////////////////

    private SnmpEventReportDispatcher   reporter    = null;


    ///////////////////////////////////////////////
    //CONSTRUCTION
    ///////////////////////////////////////////////

    public SnmpTrapThread(SnmpEventReportDispatcher reporter)
    {
        // The dispatcher must already be built; run() calls it without a null check.
        this.reporter = reporter;
    }

    ///////////////////////////////////////////////
    //PUBLIC METHODS
    ///////////////////////////////////////////////

    public void run()
    {
        // Blocks for as long as the dispatcher runs, so trap reception and the listener callbacks
        // happen on this thread, not on the caller of start().
        reporter.run();
    }

}
