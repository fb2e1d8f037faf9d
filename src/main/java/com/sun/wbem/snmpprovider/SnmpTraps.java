package com.sun.wbem.snmpprovider;

import com.sun.wbem.utility.log.LogUtil;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.management.snmp.SnmpIpAddress;
import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpPduRequest;
import javax.management.snmp.SnmpPduTrap;
import javax.management.snmp.SnmpVarBind;
import javax.management.snmp.manager.SnmpEventReportDispatcher;
import javax.management.snmp.manager.SnmpTrapListener;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.Debug;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.query.SelectExp;

/**
 * The SnmpTraps provider contains the method to authorize CIM_SNMPTrap Indication
 * subscription filters, and the methods to start/stop the listening for the SNMP V1 and
 * and V2 traps. It contains the required user callback methods to process the V1 and V2 traps.
 */

public class SnmpTraps implements	Authorizable,
                                    EventProvider,
                                    SnmpTrapListener
{
    ///////////////////////////////////////////////
    //VARIABLES
    ///////////////////////////////////////////////

    private ProviderCIMOMHandle     cimomhandle     = null;
    private SnmpUtil                util            = null;
    private CIMClass                indicationClass = null;
    private SnmpTrapListener        trapListener    = null;
    private SnmpEventReportDispatcher
                                    reportDispatcher= null;
    private Boolean                 trapsEnabled    = new Boolean(false);
    private String                  snmpTrapNamespace
                                                    = "/root/cimv2";
    private SnmpTrapThread          trapThread      = null;

    //////////////////////////////////////////
    //EventProvider Interface
    //////////////////////////////////////////

    /**
     * This method provides any init for interface EventProvider.
     */

    public void initialize( CIMOMHandle cimOMHandle)
        throws CIMException
    {
        // The handle must be a ProviderCIMOMHandle, since deliverEvent is needed; any other handle
        // type fails with ClassCastException.
        cimomhandle = (ProviderCIMOMHandle) cimOMHandle;
        util = new SnmpUtil( LogUtil.getInstance(cimOMHandle));
    }

    /**
     * This method provides any cleanup for interface EventProvider.
     */

    public void cleanup()
        throws CIMException
    {
    }


///////////////////////////////////////////////
//HELPER METHODS
///////////////////////////////////////////////
    private void copyTrapVarBindsToCIMEvent( SnmpVarBind list[], CIMInstance event)
    {
        Vector      varBindNames = new Vector();
        Vector      varBindValues= new Vector();
        Vector      varBindSyntaxes
                                 = new Vector();

        // With no varbinds the three array properties are left unset rather than set to empty
        // arrays.
        if ((list == null) || (list.length == 0))
            return;

        try
        {
            // Walk the trap varbind list, and construct list objects
            // for the 3 varbind properties of class CIM_SNMPTrapIndication.
            // (Having them in array properties makes them more readily
            //  accessible for clients.)
            for (int ii = 0; ii < list.length; ii++)
            {
                // The CIM value is the first element of the ArrayList,
                // the CIM syntax the second.
                ArrayList svarElts  = ( ArrayList) util.svarToProperty( list[ii]);
                // The three vectors are filled in the same loop, so index i in each refers to the
                // same varbind.
                String varBindValue =
                    ((CIMValue)svarElts.get( 0)).getValue().toString();
                UnsignedInt16 varBindSyntax = (UnsignedInt16) svarElts.get( 1);
                varBindNames.addElement( list[ii].getOid().toString());
                varBindValues.addElement( varBindValue);
                varBindSyntaxes.addElement( varBindSyntax);
            }
        }
        catch (CIMException ce)
            {
                Debug.trace2( "copyTrapVarBinds, error =\n" + ce.getMessage());
            }
        catch (Exception e)
            {
                Debug.trace2( "copyTrapVarBinds, error =\n" + e.getMessage());
            }

        // Reached even after an exception, so entries gathered before the failure are still
        // written.
        event.setProperty("VarBindNames", new CIMValue(varBindNames));
        event.setProperty("VarBindValues", new CIMValue(varBindValues));
        event.setProperty("VarBindSyntaxes", new CIMValue(varBindSyntaxes));
    }

    private CIMInstance createIndicationFromV1Trap( SnmpPduTrap trap)
    {
        // indicationClass is set only by activateFilter.
        CIMInstance event       = indicationClass.newInstance();
        SnmpOid     enterprise  = trap.enterprise;
        SnmpIpAddress
                    ipAddress   = trap.agentAddr;

        event.setProperty("Enterprise", new CIMValue( enterprise.toString()));
        event.setProperty("AgentAddress", new CIMValue( ipAddress.toString()));
        event.setProperty("GenericTrap", new CIMValue( new UnsignedInt16( trap.genericTrap)));
        event.setProperty("SpecificTrap", new CIMValue( new UnsignedInt32( trap.specificTrap)));
        // the agent's uptime at the trap, in hundredths of a second, as a CIM interval
        long        ticks       = trap.timeStamp;
        CIMDateTime dateTime    = new CIMDateTime( String.format( "%08d%02d%02d%02d.%06d:000",
            ticks / 8640000, ticks / 360000 % 24, ticks / 6000 % 60, ticks / 100 % 60, ticks % 100 * 10000));
        event.setProperty("TimeStamp", new CIMValue( dateTime));
        copyTrapVarBindsToCIMEvent(trap.varBindList, event);
        Debug.trace3( "CIM_SNMPTrapIndication Event = \n" + event.toString());
        return event;
    }

    private CIMInstance createIndicationFromV2Trap( SnmpPduRequest trap)
    {
        // A V2 event carries only the varbind arrays; Enterprise, AgentAddress, the trap codes and
        // TimeStamp stay unset.
        CIMInstance event       = indicationClass.newInstance();

        copyTrapVarBindsToCIMEvent( trap.varBindList, event);
        return event;
    }


///////////////////////////////////////////////
//PUBLIC INTERFACE (SnmpTrapListener)
///////////////////////////////////////////////
    /**
     * When a SNMP v1 trap is received converts it to a CIMEvent and delivers it.
     *
     * @param trap      the received SNMP Version 1 Trap
     */
    public void processSnmpTrapV1(SnmpPduTrap trap)
    {
        Debug.trace3( "processSnmpTrapV1 received a V1 trap");
        Debug.trace3( "trapsEnabled = " + trapsEnabled);
        // The check runs before any event is built. Traps received while no filter is active are
        // dropped, not queued.
        synchronized( trapsEnabled)
            {
                if (!trapsEnabled)
                    return;     //don't send traps while no filter is active
            }
        // Every failure, including a null indicationClass before the first activation or after the
        // last deactivation, is only traced. The trap is lost and the exception never reaches the
        // dispatcher thread.
        try
            {   //deliver to the CIMOM
                CIMInstance event = createIndicationFromV1Trap( trap);
                cimomhandle.deliverEvent( snmpTrapNamespace, event);
            }
        catch (Exception e)
            {
                Debug.trace2( "Trap-handling, Exception = " + e.getMessage());
            }
    }

    /**
     * When a SNMP v2 trap is received converts it to a CIMEvent and delivers it.
     *
     * @param trap      the received SNMP Version 2 Trap
     */
    public void processSnmpTrapV2(SnmpPduRequest trap)
    {
        Debug.trace3( "processSnmpTrapV2 received a V2 trap");
        Debug.trace3( "trapsEnabled = " + trapsEnabled);
        synchronized( trapsEnabled)
            {
                if (!trapsEnabled)
                    return;     //don't send traps while no filter is active
            }
        // As in the V1 handler, failures are traced and the trap is dropped.
        try
            {   //deliver to the CIMOM
                CIMInstance event = createIndicationFromV2Trap( trap);
                cimomhandle.deliverEvent( snmpTrapNamespace, event);
            }
        catch (Exception e)
            {
                Debug.trace2( "Trap-handling, Exception = " + e.getMessage());
            }
    }

///////////////////////////////////////////////
//PUBLIC INTERFACE (Authorizable)
///////////////////////////////////////////////

    public void authorizeFilter(SelectExp subscription,
        String query, CIMObjectPath eventPath, String IndicationClassName)
        throws CIMException
    {
        // Throws nothing, so every subscription filter is authorized.
        Debug.trace3("SnmpTraps - authorizeFilter");
    }

    public boolean mustPoll(SelectExp queryl, String bns, CIMObjectPath op)
        throws CIMException
    {
        // Events are pushed through deliverEvent as traps arrive, so the CIMOM never needs to
        // poll.
        return false;   //must not poll. Will not be doing a getInstances
    }

  /**
   * This operation is provided for a provider that needs to know when it should
   * begin listening for generators of its indication
   * (e.g. start an SNMP event listening thread)
   *
   * @param subscription  refers to the subscription
   * @param query     the name of the indication class
   * @param op        refers to the object path (namespace)
   * @param firstActivation equals "true" if this is the first time the query is activated so it can keep track of the
   * characteristics of the first query but the other queries would be handled the same, equals "false" if not first time
   * @throws CIMException accompanies responses with a CIM result code (which is nonzero), and a result description or message.
     *
     * The method starts up a trap listening thread by registering with an
     * SnmpEventReportDispatcher.
   */

    public void activateFilter(SelectExp subscription, String query, CIMObjectPath op,
        boolean firstActivation) throws CIMException
    {
        // Traced on failure to show how far activation got: 1 while the class is fetched, 2 while
        // the dispatcher is built, 3 while the listener is registered and the thread started, 4
        // when done.
        int codeStage = 0;
        Debug.trace3("SnmpTraps - activate Filter, firstActivation = " + firstActivation);

        CIMObjectPath classPath = new CIMObjectPath();
        classPath.setObjectName( query);
        classPath.setNameSpace( op.getNameSpace());

        codeStage = 1;
        synchronized(this)
        {
            try
            {
                if (firstActivation)
                {
                    // Only the first activation sets the namespace. Later activations with another
                    // namespace still deliver to this one, and until the first activation events
                    // would go to the default "/root/cimv2".
                    snmpTrapNamespace= op.getNameSpace();
                    if (indicationClass == null)    //cache class defn
                    {
                        indicationClass = ((CIMOMHandle)cimomhandle).getClass(classPath, true, false, false, null);
                    }

                    codeStage = 2;
                    if (reportDispatcher == null)   //if not already started
                    {   //start trap listening
                        reportDispatcher = new SnmpEventReportDispatcher();
                    }
                    codeStage = 3;
                    // Registering twice would start a second thread on the same dispatcher. A
                    // dispatcher kept from an earlier activation already holds this listener, so
                    // no new thread is started for it.
                    if (!reportDispatcher.containsTrapListener( this))
                    {
                        reportDispatcher.addTrapListener( this);
                        trapThread = new SnmpTrapThread( reportDispatcher);
                        trapThread.start();
                    }
                    codeStage = 4;
                }
                // Runs on every activation, first or not, so a provider disabled by the last
                // deactivation is re-enabled by any new filter.
                synchronized( trapsEnabled)     //(re)enable sending of traps
                {
                    trapsEnabled = new Boolean(true);
                }
            }
            catch (SocketException se)
            {
                Debug.trace2( "activateFilter, codeStage = " + codeStage);
                throw new CIMProviderException( "GENERAL_EXCEPTION");
            }
            catch (Exception e)
            {
                Debug.trace2( "activateFilter, codeStage = " + codeStage);
                throw new CIMProviderException( "GENERAL_EXCEPTION");
            }
        }
    }

  /**
     * This operation is provided for a provider that needs to know when it no longer needs to listen for
     * events (e.g. stop sending SNMP trap indications)
     *
     * @param subscription refers to the subscription
     * @param query the query relative to the deactivated filter
     * @param ClassPath reference to the filter
     * @param lastActivation notice that there are no more filters active (i.e. don't bother calling mustPoll)
     *
     * @throws CIMException accompanies responses with a CIM result code (which is nonzero), and a result description or message.
     */

    public void deActivateFilter(SelectExp subscription, String query,
        CIMObjectPath ClassPath, boolean lastActivation) throws CIMException
    {
        // Only the last deactivation disables delivery. The dispatcher and its thread are not
        // stopped here, so traps keep arriving and are dropped by the trapsEnabled check.
        synchronized( trapsEnabled)     //disable sending of traps
        {
            if (lastActivation)
            {
                trapsEnabled = new Boolean(false);
                // Forces the next first activation to fetch the class definition again, possibly
                // from a new namespace.
                indicationClass = null;
            }
        }
    }
}
