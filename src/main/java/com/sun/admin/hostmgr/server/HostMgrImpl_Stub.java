/*
 * Forwards every HostMgr call over Java RMI. Each method packs its arguments into an Object array
 * and hands them to the RemoteRef held by the RemoteStub superclass, along with a reflective
 * Method and a fixed long value. It then casts or unboxes whatever comes back. The static block
 * resolves all 36 Method objects from the HostMgr interface when the class is first initialized,
 * using class$ and the class$ fields so each Class is loaded once. Every call handles exceptions
 * the same way: unchecked exceptions, RemoteException and AdminException pass through unchanged,
 * and any other checked exception is wrapped in UnexpectedException. The stub keeps no per-call
 * state, so any required order among the Prime, Next and End listing calls rests with the remote
 * object.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.common.TemplateData;
import com.sun.admin.hostmgr.common.TnrhdbData;
import com.sun.admin.hostmgr.common.TnzonecfgData;
import com.sun.management.viper.AdminMgmtScope;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * The class is final and holds no fields beyond the static lookup tables, so every instance
 * behaves the same apart from the RemoteRef it was built with, and all calls go through the
 * inherited ref field.
 */
public final class HostMgrImpl_Stub extends RemoteStub implements HostMgr {
    /**
     * Stubs are serialized when passed or returned between JVMs, so this UID has to be the same on
     * both ends or deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Each $method_ field holds the HostMgr Method for one remote call, set once in the static
     * block and passed to RemoteRef.invoke. The numeric suffixes run 0 to 35 in the alphabetical
     * order of the method names and only keep the field names unique.
     */
    private static java.lang.reflect.Method $method_addHost_0;
    
    private static java.lang.reflect.Method $method_addNetwork_1;
    
    private static java.lang.reflect.Method $method_addTemplate_2;
    
    private static java.lang.reflect.Method $method_addTnrhdb_3;
    
    private static java.lang.reflect.Method $method_addTnzonecfg_4;
    
    private static java.lang.reflect.Method $method_deleteHost_5;
    
    private static java.lang.reflect.Method $method_deleteNetwork_6;
    
    private static java.lang.reflect.Method $method_deleteTemplate_7;
    
    private static java.lang.reflect.Method $method_deleteTnrhdb_8;
    
    private static java.lang.reflect.Method $method_deleteTnzonecfg_9;
    
    private static java.lang.reflect.Method $method_getHostByNameAddr_10;
    
    private static java.lang.reflect.Method $method_getHostOtherAddrs_11;
    
    private static java.lang.reflect.Method $method_getHostsByName_12;
    
    private static java.lang.reflect.Method $method_getNetwork_13;
    
    private static java.lang.reflect.Method $method_getNetworkByAddr_14;
    
    private static java.lang.reflect.Method $method_initializeScope_15;
    
    private static java.lang.reflect.Method $method_listHosts_16;
    
    private static java.lang.reflect.Method $method_listHostsByNetwork_17;
    
    private static java.lang.reflect.Method $method_listHostsByNetworkEnd_18;
    
    private static java.lang.reflect.Method $method_listHostsByNetworkNext_19;
    
    private static java.lang.reflect.Method $method_listHostsByNetworkPrime_20;
    
    private static java.lang.reflect.Method $method_listHostsEnd_21;
    
    private static java.lang.reflect.Method $method_listHostsNext_22;
    
    private static java.lang.reflect.Method $method_listHostsPrime_23;
    
    private static java.lang.reflect.Method $method_listNetworkSubnets_24;
    
    private static java.lang.reflect.Method $method_listNetworks_25;
    
    private static java.lang.reflect.Method $method_listTemplate_26;
    
    private static java.lang.reflect.Method $method_listTnrhdbByIPAddress_27;
    
    private static java.lang.reflect.Method $method_listTnrhdbByTemplate_28;
    
    private static java.lang.reflect.Method $method_listTnzonecfg_29;
    
    private static java.lang.reflect.Method $method_modTemplate_30;
    
    private static java.lang.reflect.Method $method_modTnrhdb_31;
    
    private static java.lang.reflect.Method $method_modTnzonecfg_32;
    
    private static java.lang.reflect.Method $method_renameHost_33;
    
    private static java.lang.reflect.Method $method_setHost_34;
    
    private static java.lang.reflect.Method $method_setNetwork_35;
    
    /**
     * Cache slots for the Class objects the static block needs, filled on first use through
     * class$. After the first lookup sets a slot, later ternaries in the block reuse it instead of
     * calling Class.forName again.
     */
    static java.lang.Class class$com$sun$admin$hostmgr$server$HostMgr;
    static java.lang.Class class$com$sun$admin$hostmgr$common$HostData;
    static java.lang.Class class$com$sun$admin$hostmgr$common$NetworkData;
    static java.lang.Class class$com$sun$admin$hostmgr$common$TemplateData;
    static java.lang.Class class$com$sun$admin$hostmgr$common$TnrhdbData;
    static java.lang.Class class$com$sun$admin$hostmgr$common$TnzonecfgData;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$sun$management$viper$AdminMgmtScope;
    static java.lang.Class class$com$sun$admin$cis$common$ListProperties;
    static java.lang.Class class$java$lang$Integer;
    
    // Looks up the remote interface methods once; the Class objects are cached lazily.
    static {
        // One try covers all 36 lookups, so the first lookup that fails aborts initialization and
        // the fields after it are never assigned.
        try {
            // Worked case: the HostMgr slot is null at this point, so class$ loads the interface
            // and stores it. HostData is loaded and cached the same way. getMethod then needs an
            // exact match on name and parameter types, so an addHost declared with any other
            // parameter type would throw NoSuchMethodException.
            $method_addHost_0 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("addHost", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$HostData != null) ? class$com$sun$admin$hostmgr$common$HostData : (class$com$sun$admin$hostmgr$common$HostData = class$("com.sun.admin.hostmgr.common.HostData"))) });
            $method_addNetwork_1 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("addNetwork", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))) });
            $method_addTemplate_2 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("addTemplate", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TemplateData != null) ? class$com$sun$admin$hostmgr$common$TemplateData : (class$com$sun$admin$hostmgr$common$TemplateData = class$("com.sun.admin.hostmgr.common.TemplateData"))) });
            $method_addTnrhdb_3 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("addTnrhdb", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TnrhdbData != null) ? class$com$sun$admin$hostmgr$common$TnrhdbData : (class$com$sun$admin$hostmgr$common$TnrhdbData = class$("com.sun.admin.hostmgr.common.TnrhdbData"))) });
            $method_addTnzonecfg_4 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("addTnzonecfg", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TnzonecfgData != null) ? class$com$sun$admin$hostmgr$common$TnzonecfgData : (class$com$sun$admin$hostmgr$common$TnzonecfgData = class$("com.sun.admin.hostmgr.common.TnzonecfgData"))) });
            $method_deleteHost_5 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("deleteHost", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$HostData != null) ? class$com$sun$admin$hostmgr$common$HostData : (class$com$sun$admin$hostmgr$common$HostData = class$("com.sun.admin.hostmgr.common.HostData"))) });
            $method_deleteNetwork_6 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("deleteNetwork", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))) });
            $method_deleteTemplate_7 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("deleteTemplate", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TemplateData != null) ? class$com$sun$admin$hostmgr$common$TemplateData : (class$com$sun$admin$hostmgr$common$TemplateData = class$("com.sun.admin.hostmgr.common.TemplateData"))) });
            $method_deleteTnrhdb_8 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("deleteTnrhdb", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TnrhdbData != null) ? class$com$sun$admin$hostmgr$common$TnrhdbData : (class$com$sun$admin$hostmgr$common$TnrhdbData = class$("com.sun.admin.hostmgr.common.TnrhdbData"))) });
            $method_deleteTnzonecfg_9 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("deleteTnzonecfg", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TnzonecfgData != null) ? class$com$sun$admin$hostmgr$common$TnzonecfgData : (class$com$sun$admin$hostmgr$common$TnzonecfgData = class$("com.sun.admin.hostmgr.common.TnzonecfgData"))) });
            // String appears twice because getHostByNameAddr takes two String parameters; the
            // second ternary finds the slot already filled by the first.
            $method_getHostByNameAddr_10 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("getHostByNameAddr", new java.lang.Class[] { ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))),((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
            $method_getHostOtherAddrs_11 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("getHostOtherAddrs", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$HostData != null) ? class$com$sun$admin$hostmgr$common$HostData : (class$com$sun$admin$hostmgr$common$HostData = class$("com.sun.admin.hostmgr.common.HostData"))) });
            $method_getHostsByName_12 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("getHostsByName", new java.lang.Class[] { ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
            $method_getNetwork_13 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("getNetwork", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))) });
            $method_getNetworkByAddr_14 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("getNetworkByAddr", new java.lang.Class[] { ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
            $method_initializeScope_15 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("initializeScope", new java.lang.Class[] { ((class$com$sun$management$viper$AdminMgmtScope != null) ? class$com$sun$management$viper$AdminMgmtScope : (class$com$sun$management$viper$AdminMgmtScope = class$("com.sun.management.viper.AdminMgmtScope"))) });
            $method_listHosts_16 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHosts", new java.lang.Class[] { ((class$com$sun$admin$cis$common$ListProperties != null) ? class$com$sun$admin$cis$common$ListProperties : (class$com$sun$admin$cis$common$ListProperties = class$("com.sun.admin.cis.common.ListProperties"))) });
            $method_listHostsByNetwork_17 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsByNetwork", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))),((class$com$sun$admin$cis$common$ListProperties != null) ? class$com$sun$admin$cis$common$ListProperties : (class$com$sun$admin$cis$common$ListProperties = class$("com.sun.admin.cis.common.ListProperties"))) });
            // An empty Class array selects the no-argument listHostsByNetworkEnd; its invoke later
            // passes null in place of an argument array to match.
            $method_listHostsByNetworkEnd_18 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsByNetworkEnd", new java.lang.Class[] {  });
            $method_listHostsByNetworkNext_19 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsByNetworkNext", new java.lang.Class[] {  });
            $method_listHostsByNetworkPrime_20 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsByNetworkPrime", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))),((class$com$sun$admin$cis$common$ListProperties != null) ? class$com$sun$admin$cis$common$ListProperties : (class$com$sun$admin$cis$common$ListProperties = class$("com.sun.admin.cis.common.ListProperties"))) });
            $method_listHostsEnd_21 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsEnd", new java.lang.Class[] {  });
            $method_listHostsNext_22 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsNext", new java.lang.Class[] {  });
            $method_listHostsPrime_23 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listHostsPrime", new java.lang.Class[] { ((class$com$sun$admin$cis$common$ListProperties != null) ? class$com$sun$admin$cis$common$ListProperties : (class$com$sun$admin$cis$common$ListProperties = class$("com.sun.admin.cis.common.ListProperties"))) });
            $method_listNetworkSubnets_24 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listNetworkSubnets", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))),((class$com$sun$admin$cis$common$ListProperties != null) ? class$com$sun$admin$cis$common$ListProperties : (class$com$sun$admin$cis$common$ListProperties = class$("com.sun.admin.cis.common.ListProperties"))) });
            $method_listNetworks_25 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listNetworks", new java.lang.Class[] { ((class$com$sun$admin$cis$common$ListProperties != null) ? class$com$sun$admin$cis$common$ListProperties : (class$com$sun$admin$cis$common$ListProperties = class$("com.sun.admin.cis.common.ListProperties"))) });
            $method_listTemplate_26 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listTemplate", new java.lang.Class[] {  });
            $method_listTnrhdbByIPAddress_27 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listTnrhdbByIPAddress", new java.lang.Class[] { ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))),((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
            $method_listTnrhdbByTemplate_28 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listTnrhdbByTemplate", new java.lang.Class[] { ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
            $method_listTnzonecfg_29 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("listTnzonecfg", new java.lang.Class[] {  });
            $method_modTemplate_30 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("modTemplate", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TemplateData != null) ? class$com$sun$admin$hostmgr$common$TemplateData : (class$com$sun$admin$hostmgr$common$TemplateData = class$("com.sun.admin.hostmgr.common.TemplateData"))),((class$com$sun$admin$hostmgr$common$TemplateData != null) ? class$com$sun$admin$hostmgr$common$TemplateData : (class$com$sun$admin$hostmgr$common$TemplateData = class$("com.sun.admin.hostmgr.common.TemplateData"))) });
            $method_modTnrhdb_31 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("modTnrhdb", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TnrhdbData != null) ? class$com$sun$admin$hostmgr$common$TnrhdbData : (class$com$sun$admin$hostmgr$common$TnrhdbData = class$("com.sun.admin.hostmgr.common.TnrhdbData"))),((class$com$sun$admin$hostmgr$common$TnrhdbData != null) ? class$com$sun$admin$hostmgr$common$TnrhdbData : (class$com$sun$admin$hostmgr$common$TnrhdbData = class$("com.sun.admin.hostmgr.common.TnrhdbData"))) });
            $method_modTnzonecfg_32 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("modTnzonecfg", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$TnzonecfgData != null) ? class$com$sun$admin$hostmgr$common$TnzonecfgData : (class$com$sun$admin$hostmgr$common$TnzonecfgData = class$("com.sun.admin.hostmgr.common.TnzonecfgData"))),((class$com$sun$admin$hostmgr$common$TnzonecfgData != null) ? class$com$sun$admin$hostmgr$common$TnzonecfgData : (class$com$sun$admin$hostmgr$common$TnzonecfgData = class$("com.sun.admin.hostmgr.common.TnzonecfgData"))) });
            // The third parameter is looked up as java.lang.Integer, so the interface method must
            // declare the boxed type; an int parameter would need Integer.TYPE and would not be
            // found with this array.
            $method_renameHost_33 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("renameHost", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$HostData != null) ? class$com$sun$admin$hostmgr$common$HostData : (class$com$sun$admin$hostmgr$common$HostData = class$("com.sun.admin.hostmgr.common.HostData"))),((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))),((class$java$lang$Integer != null) ? class$java$lang$Integer : (class$java$lang$Integer = class$("java.lang.Integer"))) });
            $method_setHost_34 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("setHost", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$HostData != null) ? class$com$sun$admin$hostmgr$common$HostData : (class$com$sun$admin$hostmgr$common$HostData = class$("com.sun.admin.hostmgr.common.HostData"))),((class$com$sun$admin$hostmgr$common$HostData != null) ? class$com$sun$admin$hostmgr$common$HostData : (class$com$sun$admin$hostmgr$common$HostData = class$("com.sun.admin.hostmgr.common.HostData"))) });
            $method_setNetwork_35 = ((class$com$sun$admin$hostmgr$server$HostMgr != null) ? class$com$sun$admin$hostmgr$server$HostMgr : (class$com$sun$admin$hostmgr$server$HostMgr = class$("com.sun.admin.hostmgr.server.HostMgr"))).getMethod("setNetwork", new java.lang.Class[] { ((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))),((class$com$sun$admin$hostmgr$common$NetworkData != null) ? class$com$sun$admin$hostmgr$common$NetworkData : (class$com$sun$admin$hostmgr$common$NetworkData = class$("com.sun.admin.hostmgr.common.NetworkData"))) });
        } catch (java.lang.NoSuchMethodException e) {
            // Rethrowing as an Error lets the failure escape the static initializer. The JVM then
            // leaves the class in an erroneous state, and later attempts to use HostMgrImpl_Stub
            // fail with NoClassDefFoundError.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * RemoteStub stores the reference in the inherited ref field, which every method below calls
     * invoke on; nothing else is set up here.
     */
    public HostMgrImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Sends one HostData and returns nothing. HostAuthException has no catch of its own here, so
     * it reaches the caller unwrapped only through the AdminException or RuntimeException catches,
     * as a subtype of one of them.
     */
    public void addHost(HostData $param_HostData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            // The long is the operation number RemoteRef.invoke takes next to the Method to
            // identify this call to the remote end. It belongs to this exact signature and has to
            // change with it on both sides.
            ref.invoke(this, $method_addHost_0, new java.lang.Object[] { $param_HostData_1 }, -1913430817152694497L);
        } catch (RuntimeException e) {
            // Unchecked exceptions are caught first and rethrown as they are; without this catch
            // the final Exception catch would take them and wrap them.
            throw e;
        } catch (RemoteException e) {
            // Connection, marshalling and other RMI-layer failures arrive as RemoteException or
            // its subclasses and reach the caller untouched.
            throw e;
        } catch (AdminException e) {
            // AdminException is the application-level failure the method declares, so it is
            // rethrown with its original type rather than wrapped.
            throw e;
        } catch (java.lang.Exception e) {
            // Anything reaching here is a checked exception outside the three caught types.
            // UnexpectedException extends RemoteException, so wrapping it keeps the throws clause
            // valid while keeping the original as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Same one-argument pattern as addHost, with a NetworkData. invoke sends arguments in array
     * order, which must match the single parameter resolved for $method_addNetwork_1.
     */
    public void addNetwork(NetworkData $param_NetworkData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_addNetwork_1, new java.lang.Object[] { $param_NetworkData_1 }, 8515741106796965571L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Ships one TemplateData. Like every void method here, it discards the value invoke returns
     * and signals failure only by throwing.
     */
    public void addTemplate(TemplateData $param_TemplateData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_addTemplate_2, new java.lang.Object[] { $param_TemplateData_1 }, -2253015015419896283L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * A null TnrhdbData is placed in the array as it is; the stub does no checking, so any
     * rejection comes back from the remote call as an exception.
     */
    public void addTnrhdb(TnrhdbData $param_TnrhdbData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_addTnrhdb_3, new java.lang.Object[] { $param_TnrhdbData_1 }, 4146688330795657065L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Declares HostException where most neighbours declare HostAuthException, but the catch chain
     * is identical. A HostException therefore comes through unwrapped only as a subtype of one of
     * the three caught classes.
     */
    public void addTnzonecfg(TnzonecfgData $param_TnzonecfgData_1) throws AdminException, HostException, RemoteException {
        try {
            ref.invoke(this, $method_addTnzonecfg_4, new java.lang.Object[] { $param_TnzonecfgData_1 }, 8303985492110048663L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Passes the HostData to be removed with no local validation. Every outcome other than normal
     * return is an exception from the remote call, filtered by the catches below.
     */
    public void deleteHost(HostData $param_HostData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_deleteHost_5, new java.lang.Object[] { $param_HostData_1 }, -3766246474438982122L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Same shape as deleteHost for a NetworkData, dispatched through $method_deleteNetwork_6 and
     * its own operation number.
     */
    public void deleteNetwork(NetworkData $param_NetworkData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_deleteNetwork_6, new java.lang.Object[] { $param_NetworkData_1 }, -1658152878772115433L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends the TemplateData to remove. A failure on the remote side surfaces as AdminException if
     * declared, otherwise as RemoteException or UnexpectedException.
     */
    public void deleteTemplate(TemplateData $param_TemplateData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_deleteTemplate_7, new java.lang.Object[] { $param_TemplateData_1 }, 6711354044277145682L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * One TnrhdbData, void result; the body differs from deleteTemplate only in the Method,
     * argument type and operation number.
     */
    public void deleteTnrhdb(TnrhdbData $param_TnrhdbData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_deleteTnrhdb_8, new java.lang.Object[] { $param_TnrhdbData_1 }, 6961515257761956847L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Like addTnzonecfg, this declares HostException instead of HostAuthException while keeping
     * the shared catch chain.
     */
    public void deleteTnzonecfg(TnzonecfgData $param_TnzonecfgData_1) throws AdminException, HostException, RemoteException {
        try {
            ref.invoke(this, $method_deleteTnzonecfg_9, new java.lang.Object[] { $param_TnzonecfgData_1 }, -8860989998215047202L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends the two Strings in the order given, matching the two String parameters in the lookup.
     * A null reply casts to null and is returned. A reply of another type throws
     * ClassCastException inside the try, which the RuntimeException catch rethrows unwrapped.
     */
    public HostData getHostByNameAddr(java.lang.String $param_String_1,java.lang.String $param_String_2) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getHostByNameAddr_10, new java.lang.Object[] { $param_String_1,$param_String_2 }, -1616006855292099166L);
            return ((HostData)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The reply is returned as a raw Vector. Element types are not checked here, so a wrong
     * element type only shows up when a caller casts what it reads out.
     */
    public java.util.Vector getHostOtherAddrs(HostData $param_HostData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getHostOtherAddrs_11, new java.lang.Object[] { $param_HostData_1 }, -3803523300572452165L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * One String goes out and a raw Vector comes back. An empty or null Vector is passed to the
     * caller as it arrives, with no substitution.
     */
    public java.util.Vector getHostsByName(java.lang.String $param_String_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getHostsByName_12, new java.lang.Object[] { $param_String_1 }, 8942568826682154769L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Takes a NetworkData and returns a NetworkData cast from the reply. The two are separate
     * values, and the stub does not copy anything from the reply into the argument.
     */
    public NetworkData getNetwork(NetworkData $param_NetworkData_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getNetwork_13, new java.lang.Object[] { $param_NetworkData_1 }, -4848294222585850833L);
            return ((NetworkData)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Looks up a network by a single String and casts the reply to NetworkData; a null reply is
     * returned as null.
     */
    public NetworkData getNetworkByAddr(java.lang.String $param_String_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getNetworkByAddr_14, new java.lang.Object[] { $param_String_1 }, 8425978017663859378L);
            return ((NetworkData)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Declares only AdminException and RemoteException, so every declared checked exception has
     * its own catch. Any other checked exception is wrapped in UnexpectedException.
     */
    public void initializeScope(AdminMgmtScope $param_AdminMgmtScope_1) throws AdminException, RemoteException {
        try {
            ref.invoke(this, $method_initializeScope_15, new java.lang.Object[] { $param_AdminMgmtScope_1 }, -4675563037058138472L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Single-call listing: the ListProperties goes out and the whole result comes back as one raw
     * Vector, unlike the Prime, Next and End sequence below.
     */
    public java.util.Vector listHosts(ListProperties $param_ListProperties_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listHosts_16, new java.lang.Object[] { $param_ListProperties_1 }, 1054351695727303819L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends the NetworkData first and the ListProperties second, in the same order as the Class
     * array used to find $method_listHostsByNetwork_17.
     */
    public java.util.Vector listHostsByNetwork(NetworkData $param_NetworkData_1,ListProperties $param_ListProperties_2) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listHostsByNetwork_17, new java.lang.Object[] { $param_NetworkData_1,$param_ListProperties_2 }, -5682817350642253448L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * No-argument call that passes null for the arguments. The stub tracks no open listing, so
     * calling it without a prior Prime is not blocked here.
     */
    public void listHostsByNetworkEnd() throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_listHostsByNetworkEnd_18, null, -3205303108903011383L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Fetches the next batch as a raw Vector with no arguments. Any cursor between calls lives on
     * the remote object, since this stub stores nothing between invocations.
     */
    public java.util.Vector listHostsByNetworkNext() throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listHostsByNetworkNext_19, null, -4415955070832227755L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The reply comes back boxed and is unboxed with intValue. A null reply raises
     * NullPointerException, and a non-Integer raises ClassCastException; both are rethrown
     * unwrapped by the first catch.
     */
    public int listHostsByNetworkPrime(NetworkData $param_NetworkData_1,ListProperties $param_ListProperties_2) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listHostsByNetworkPrime_20, new java.lang.Object[] { $param_NetworkData_1,$param_ListProperties_2 }, -7829868122940139713L);
            return ((java.lang.Integer)$result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Counterpart of listHostsByNetworkEnd for the plain host listing: no arguments, null argument
     * array, result ignored.
     */
    public void listHostsEnd() throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_listHostsEnd_21, null, 1570495410533004892L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Returns the next raw Vector of the plain host listing. The stub puts no limit on how often
     * it is called, and it keeps no connection to earlier Prime calls.
     */
    public java.util.Vector listHostsNext() throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listHostsNext_22, null, 7683239154275270269L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Starts the plain host listing with one ListProperties and unboxes the Integer reply. A null
     * or non-Integer reply becomes a runtime exception that reaches the caller unwrapped.
     */
    public int listHostsPrime(ListProperties $param_ListProperties_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listHostsPrime_23, new java.lang.Object[] { $param_ListProperties_1 }, 4031789625892795939L);
            return ((java.lang.Integer)$result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Two arguments, NetworkData then ListProperties, with a raw Vector result; the order has to
     * match the lookup for $method_listNetworkSubnets_24.
     */
    public java.util.Vector listNetworkSubnets(NetworkData $param_NetworkData_1,ListProperties $param_ListProperties_2) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listNetworkSubnets_24, new java.lang.Object[] { $param_NetworkData_1,$param_ListProperties_2 }, 7015075333740028264L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Lists networks with one ListProperties argument and returns the reply cast to a raw Vector.
     */
    public java.util.Vector listNetworks(ListProperties $param_ListProperties_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listNetworks_25, new java.lang.Object[] { $param_ListProperties_1 }, -1153997691834868510L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * No arguments, so null is passed for them. The reply is cast to a raw Vector and returned.
     */
    public java.util.Vector listTemplate() throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listTemplate_26, null, -3783388319831758420L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Despite the list prefix, this returns one TnrhdbData cast from the reply. The two Strings
     * are sent in the order received.
     */
    public TnrhdbData listTnrhdbByIPAddress(java.lang.String $param_String_1,java.lang.String $param_String_2) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listTnrhdbByIPAddress_27, new java.lang.Object[] { $param_String_1,$param_String_2 }, 4864834684651114727L);
            return ((TnrhdbData)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends one String and returns the reply as a raw Vector, with the same null and cast
     * behaviour as the other Vector methods.
     */
    public java.util.Vector listTnrhdbByTemplate(java.lang.String $param_String_1) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listTnrhdbByTemplate_28, new java.lang.Object[] { $param_String_1 }, -2261125199013376116L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * No-argument listing that declares HostAuthException, while addTnzonecfg and deleteTnzonecfg
     * declare HostException; all three share the same catches.
     */
    public java.util.Vector listTnzonecfg() throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listTnzonecfg_29, null, 5096879177247583818L);
            return ((java.util.Vector)$result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Both TemplateData values travel in the order passed, matching the two-parameter lookup.
     * Swapping them at a call site changes which value the remote method receives in each
     * position.
     */
    public void modTemplate(TemplateData $param_TemplateData_1,TemplateData $param_TemplateData_2) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_modTemplate_30, new java.lang.Object[] { $param_TemplateData_1,$param_TemplateData_2 }, 2941994784571004650L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Two TnrhdbData arguments sent positionally with no local comparison or checks; the result is
     * void.
     */
    public void modTnrhdb(TnrhdbData $param_TnrhdbData_1,TnrhdbData $param_TnrhdbData_2) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_modTnrhdb_31, new java.lang.Object[] { $param_TnrhdbData_1,$param_TnrhdbData_2 }, -122718648649072880L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Same two-argument, void shape for TnzonecfgData, dispatched with its own Method and
     * operation number.
     */
    public void modTnzonecfg(TnzonecfgData $param_TnzonecfgData_1,TnzonecfgData $param_TnzonecfgData_2) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_modTnzonecfg_32, new java.lang.Object[] { $param_TnzonecfgData_1,$param_TnzonecfgData_2 }, -3090575782416041527L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends a HostData, a String and a boxed Integer that may be null, then unboxes the reply to
     * int. A null reply raises NullPointerException, which reaches the caller unwrapped.
     */
    public int renameHost(HostData $param_HostData_1,java.lang.String $param_String_2,java.lang.Integer $param_Integer_3) throws AdminException, HostAuthException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_renameHost_33, new java.lang.Object[] { $param_HostData_1,$param_String_2,$param_Integer_3 }, 6894885227050391189L);
            return ((java.lang.Integer)$result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Two HostData values go out in the order given; nothing comes back but exceptions.
     */
    public void setHost(HostData $param_HostData_1,HostData $param_HostData_2) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_setHost_34, new java.lang.Object[] { $param_HostData_1,$param_HostData_2 }, -2588493386169063131L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Two NetworkData values are sent in order through $method_setNetwork_35, and the void reply
     * is discarded.
     */
    public void setNetwork(NetworkData $param_NetworkData_1,NetworkData $param_NetworkData_2) throws AdminException, HostAuthException, RemoteException {
        try {
            ref.invoke(this, $method_setNetwork_35, new java.lang.Object[] { $param_NetworkData_1,$param_NetworkData_2 }, 4583489752313793718L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AdminException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Loads a class by name with Class.forName, which uses this class's defining loader and
     * initializes the named class. ClassNotFoundException becomes NoClassDefFoundError so it can
     * escape the static block. Only the message is kept; the original exception is not attached as
     * the cause.
     */
    static java.lang.Class class$(java.lang.String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
