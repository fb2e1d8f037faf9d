/*
 * A command-line tool that deletes the WDR CIM classes for one platform from the default
 * namespace, then deletes the WDR provider path instance from /root/system. main takes "xc" or
 * "sg", reads the root password once from standard input, and uses it for both connections, each
 * closed after its deletions. CIM failures on single items are printed and skipped, while a failed
 * connection ends the process.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.UserPrincipal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
* This class is used to make sure all wdr related classes are removed
* from the registry.
*/
public class ClassRemover {
    
    /**
     * These constants are row indexes into the class table in deleteClasses, so their values must
     * stay 0 and 1 in that table's order.
     */
    private static final int xcPlatform = 0;
    private static final int sgPlatform = 1;
    
    private static CIMClient
    connectClient(CIMNameSpace cns, String rootPassword)
    {
	CIMClient cc = null;
	
	try {
	    cc = new CIMClient(cns,
			       new UserPrincipal("root"),
			       new PasswordCredential(rootPassword));
	} catch(Exception e) {
	    // A connection failure exits with status 1, so callers never receive a null client.
	    System.err.println(new StringBuffer("Failed to connect to ").append(cns).toString());
	    System.exit(1);
	}

	return cc;
    }
    
    private static void
    deleteClasses(CIMClient cc, int platform)
    {
	// Each row is attempted in listed order; the two rows differ only in their domain, slot and
	// indication classes.
	String[][] ClassList = {
	    // XC
	       {"Solaris_SystemBoardHasControllers",
                "Solaris_SystemBoardHasMemory",
                "Solaris_SystemBoardHasProcessors",
                "Solaris_SystemBoardHasMCProcessors",
                "Solaris_DomainHasSlots",
                "Solaris_DomainHasAttachmentPoints",
                "Solaris_SlotHasSystemBoard",
                "Solaris_CHController",
                "Solaris_CHMemory",
                "Solaris_CHCPU",
                "Solaris_MCCPU",
                "Solaris_CHSystemBoard",
                "Solaris_WDRAttachmentPoint",
                "Solaris_XCDomain",
                "Solaris_WDRDomain",
                "Solaris_XCSlot",
                "Solaris_WDRSlot",
                "Solaris_XCComponentRemove",
                "Solaris_XCComponentInsert",
                "Solaris_XCBoardPowerOn",
                "Solaris_XCBoardPowerOff",
                "Solaris_XCDomainConfigChange",
                "Solaris_XCDomainUp",
                "Solaris_XCDomainDown",
                "Solaris_XCDomainStop",
                "Solaris_XCDomainStateChange",
                "Solaris_XCEnvironmentalIndication",
                "Solaris_XCSystemBoardConfigChange",
                "Solaris_XCDomainIndication",
                "Solaris_WDRIndication"},

	    // SG
               {"Solaris_SystemBoardHasControllers",
                "Solaris_SystemBoardHasMemory",
                "Solaris_SystemBoardHasProcessors",
                "Solaris_SystemBoardHasMCProcessors",
                "Solaris_DomainHasSlots",
                "Solaris_DomainHasAttachmentPoints",
                "Solaris_SlotHasSystemBoard",
                "Solaris_CHController",
                "Solaris_CHMemory",
                "Solaris_CHCPU",
                "Solaris_MCCPU",
                "Solaris_CHSystemBoard",
                "Solaris_WDRAttachmentPoint",
                "Solaris_SGDomain",
                "Solaris_WDRDomain",
                "Solaris_SGSlot",
                "Solaris_WDRSlot",
                "Solaris_SGBoardPresenceChange",
                "Solaris_SGSlotAssignmentChange",
                "Solaris_SGDomainAclChange",
                "Solaris_SGBoardStateChange",
                "Solaris_SGDomainStateChange",
                "Solaris_SGSlotAvailabilityChange",
	        "Solaris_WDRIndication"}};

	for(int i=0; i<ClassList[platform].length; i++){
	    // platform can only be 0 or 1 here, because main rejects any other argument before
	    // calling.
	    deleteIfClass(cc, new CIMObjectPath(ClassList[platform][i]));
	}
    }

    protected static void
    deleteIfClass(CIMClient cc,
		  CIMObjectPath classOP)
    {
	try {
	    System.out.println(
		new StringBuffer("deleting class ").append(classOP).toString());
	    // A CIMException is printed to standard error and swallowed, so one failed deletion does
	    // not stop the rest of the list.
	    cc.deleteClass(classOP);
	} catch(CIMException ce) {
	    System.err.println(ce.toString());
	} 
    }
    
    protected static void
    deleteIfInstance(CIMClient cc,
		     CIMObjectPath instOP)
    {
	try {
	    System.out.println(
		new StringBuffer("deleting instance ").append(instOP).toString());
	    cc.deleteInstance(instOP);
	} catch(CIMException ce) {
	    System.err.println(ce.toString());
	}
    }
    
    private static void
    deleteProviderPath(CIMClient cc)
    {
	CIMObjectPath providerPath = new CIMObjectPath("Solaris_ProviderPath");
	// The instance is identified only by its pathurl key.
	providerPath.addKey("pathurl",
	    new CIMValue("file:///usr/sadm/lib/wbem/wdr.jar"));
	deleteIfInstance(cc, providerPath);
    }
    
    private static String
    getRootPassword()
	throws IOException
    {
	BufferedReader stdIn = new BufferedReader(new InputStreamReader(System.in));
	System.out.println("Please enter the root password:");
	
	// Returns the raw line without trimming, or null if standard input has ended.
	return stdIn.readLine();
    }
    
    public static void main(String[] args) 
	throws CIMException, IOException
    {
	// Exactly one argument is required; anything else prints usage and returns without connecting.
	if (args.length != 1) {
	    printUsage();
	    return;
	}
	
	int platform;
	String platformStr = args[0];

	if (platformStr.equals("xc")) {
	    platform = xcPlatform;
	} else if (platformStr.equals("sg")) {
	    platform = sgPlatform;
	} else {
	    printUsage();
	    return;
	}

	// The password is read only after the platform is validated, and it is reused for both
	// connections.
	String rootPassword = getRootPassword();
	
	// clean up defaultNS
	CIMClient defaultClient = connectClient(new CIMNameSpace(), rootPassword);
	// Classes are removed from the default namespace first; the provider path is removed from
	// /root/system afterwards over a separate connection.
	deleteClasses(defaultClient, platform);
	defaultClient.close();

	CIMNameSpace systemNameSpace = new CIMNameSpace("localhost", "/root/system");
	CIMClient systemClient = connectClient(systemNameSpace, rootPassword);
	deleteProviderPath(systemClient);
	systemClient.close();
    }

    private static void
    printUsage()
    {
	System.err.println("Usage: ClassRemover xc | sg");
    }
}
