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
 * Class for deleting WDR-related classes and instances from the 
 * CIM repository.  WDR classes and instances are removed to ensure
 * that no old classes or instances persist on the system during a WDR 
 * update.
 * 
 */
public class ClassRemover {
 
    // platform constants
    private static final int xcPlatform = 0;
    /**
     * These values index the rows of ClassList in deleteClasses, so they must stay in the same
     * order as those rows.
     */
    private static final int sgPlatform = 1;

    /**
     * Simple client connect method to get us a connection.
     *
     * @param cns the CIMNameSpace.
     * @param rootPassword the root password.
     * @return Reference to a connected CIMClient.
     */
    private static CIMClient connectClient(CIMNameSpace cns, 
                                           String rootPassword) {

        CIMClient cc = null;

        try {
            cc = new CIMClient(cns,
                               new UserPrincipal("root"),
                               new PasswordCredential(rootPassword));
            
        } catch(Exception e) {
            // Any connection failure ends the process with status 1, so callers never receive a
            // null client.
            System.err.println("Failed to connect to " + cns);
            System.exit(1);
        }

        return cc;
    }

    /**
     * Delete Wdr classes from the CIM Repository.
     *
     * @param cc CIMClient for the default CIM namespace in which the WDR
     * classes live.
     * @param platform index of the platform whose class list is used.
     */
    private static void deleteClasses(CIMClient cc, int platform) {
        // The names of classes to be removed from the CIM Repository.
        // NOTE, the entries below for the domains differ based on the  
        // platforms (the XC/SG platforms end up with different domain  
        // classes), see the deleteClasses call in main().
        // 
        // NOTE, the association classes have to appear first so the
        // classes they associate needn't be destroyed.
        // The entry on the Solaris_SGDomain is to make sure that class
        // WDRDomain isn't deleted until the subclass SGDomain is.
        // The entry on the Solaris_SGSlot is to make sure that class
        // WDRSlot isn't deleted until the subclass SGSlot is.  
        // The rest of the entries are in no particular order.
        String[][] ClassList = {
          {
            "Solaris_SystemBoardHasControllers",
            "Solaris_SystemBoardHasMemory",
            "Solaris_SystemBoardHasProcessors",
            "Solaris_DomainHasSlots",
            "Solaris_DomainHasAttachmentPoints",
            "Solaris_SlotHasSystemBoard",
            "Solaris_CHController",
            "Solaris_CHMemory",
            "Solaris_CHCPU",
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
            "Solaris_WDRIndication"
          },
          {
            "Solaris_SystemBoardHasControllers",
            "Solaris_SystemBoardHasMemory",
            "Solaris_SystemBoardHasProcessors",
            "Solaris_DomainHasSlots",
            "Solaris_DomainHasAttachmentPoints",
            "Solaris_SlotHasSystemBoard",
            "Solaris_CHController",
            "Solaris_CHMemory",
            "Solaris_CHCPU",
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
            "Solaris_WDRIndication"
          }
        };

        // loop through the above list, deleting each if it is a class 
        for(int i = 0; i < ClassList[platform].length; i++) {
            // List order matters. Associations are deleted first, and subclasses are deleted
            // before their superclasses. Only indexes 0 and 1 are valid; main never passes
            // anything else.
            deleteIfClass(cc, new CIMObjectPath(ClassList[platform][i]));
        }
    }

    /**
     * Delete class if it exists.
     *
     * @param cc the CIMClient to use for communicating with the CIMOM.
     * @param classOP the CIMObjectPath of the class to delete.
     */
    protected static void deleteIfClass(CIMClient cc, 
                                        CIMObjectPath classOP) {
        // Failures, such as a class that does not exist, are printed and then skipped, so the
        // remaining entries are still attempted.
        try {
            System.out.println("deleting class " + classOP);
            cc.deleteClass(classOP);
        } catch (CIMException ce) {
            System.err.println(ce.toString());
        }
    }

    /**
     * Delete instance if it exists.
     *
     * @param cc the CIMClient to use for communicating with the CIMOM.
     * @param instOP the CIMObjectPath of the instance to delete.
     */
    protected static void deleteIfInstance(CIMClient cc, 
                                           CIMObjectPath instOP) {
        // A failed deletion, such as a missing instance, is printed and skipped, so the caller
        // continues.
        try {
            System.out.println("deleting instance " + instOP);
            cc.deleteInstance(instOP);
        } catch (CIMException ce) {
            System.err.println(ce.toString());
        }
    }

    /**
     * Delete the WDR provider path instance from the CIM Repository.
     *
     * @param cc CIMClient for the CIM namespace in which the provider path
     * instance lives.
     */
    private static void deleteProviderPath(CIMClient cc) {
        CIMObjectPath providerPath = new CIMObjectPath("Solaris_ProviderPath");
        // The pathurl key selects the provider path instance registered for this jar file.
        providerPath.
            addKey("pathurl", new CIMValue("file:///usr/sadm/lib/wbem/wdr.jar"));

        deleteIfInstance(cc, providerPath);
    }

    /**
     * Prompt for the root password and read it from standard input.
     *
     * @return the root password string.
     */
    private static String getRootPassword() throws IOException {
        BufferedReader stdIn = 
            new BufferedReader(new InputStreamReader(System.in));

        System.out.println("Please enter the root password:");
        return stdIn.readLine();
    }

    /**
     * Main Entry point to class remover.
     *
     * @param args the command line arguments. The only valid arguments
     * are "xc" and "sg".
     */
    public static void main(String[] args) 
            throws CIMException, IOException {

        // A wrong argument count only prints usage, and the process exits normally.
        if(args.length != 1) {
            printUsage();
        }
        else {
            int platform;
            String platformStr = args[0];

            if(platformStr.equals("xc")) {
                platform = xcPlatform;
            } else if(platformStr.equals("sg")) {
                platform = sgPlatform;
            } else {
                printUsage();
                // Returns before prompting for a password, so no connection is opened for an
                // unknown platform.
                return;
            }

            String rootPassword = getRootPassword();

            // call the client connect method to get our client connection
            CIMClient defaultClient = connectClient(new CIMNameSpace(),
                                                    rootPassword);

            // delete the classes in association then dependency order
            deleteClasses(defaultClient, platform);
            // The default namespace connection is closed before the second connection is opened.
            defaultClient.close();

            // The provider path instance lives in /root/system, so it needs its own client, which
            // uses the same root password.
            CIMNameSpace systemNameSpace = 
                new CIMNameSpace("localhost", "/root/system");
            CIMClient systemClient = 
                connectClient(systemNameSpace, rootPassword);

            deleteProviderPath(systemClient);
            systemClient.close();
        }
    }

    private static void printUsage() {
        System.err.println("Usage: ClassRemover xc | sg");
    }
}
