/*
 * Exercises a CIM provider for volume management from the command line, plus a direct path to the
 * volume manager server API. main reads the arguments twice: the first pass picks host, namespace
 * and credentials, and the second opens one CIMClient and runs each action flag in the order
 * given. Action helpers ask questions on stderr and read answers from the shared stdin reader,
 * where a blank line means skip, take the default or end a list. They build instances from class
 * templates, invoke provider methods, edit properties, walk associations and subscribe to
 * indications. Most failures end in printExceptionMessages, which exits the process.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMEvent;
import javax.wbem.client.CIMListener;
import javax.wbem.client.LocalPasswordCredential;
import javax.wbem.client.LocalUserPrincipal;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Command-line test client for the Solaris Volume Manager CIM provider.
 */

public class Solaris_VMTc {
	
    /**
     * Each argument starting with a dash is dispatched on its second character only, so "-gx" acts
     * as "-g". Both passes stop at the first argument without a leading dash. In the first pass,
     * action flags consume nothing, so for "-g Foo -H host" that pass ends at "Foo" and the host
     * option is never read. Connection options must therefore come before any action that takes a
     * value.
     */
    public static void main(String args[]) {
        
        String host = null;
        String username = null;
        String password = null;
        String ns = null;
        int i = 0;    
        
        // With no arguments there is nothing to do, so usage is shown and the process exits with
        // status 1.
        if (args.length == 0) {
            System.out.println(usage);
            System.exit(1);
        }
        try {
            // The local host name is the default target; if it cannot be resolved, host stays null
            // and that null is passed to CIMNameSpace unless -H supplies a name.
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {}

        while ((i < args.length) && args[i].startsWith("-")) {
            // First pass: only -?, -A, -H, -N, -P and -u are handled here; every other flag
            // matches no case and falls through without consuming its value.
            switch (args[i++].charAt(1)) {
            case '?':
                System.out.println(usage);
                System.exit(1);
                break;
            case 'A':
                // Value-taking flags check that a value follows before reading it; a trailing -A
                // also prints the device types testSlvm accepts before exiting.
                if (i >= args.length) {
                    System.err.println("Missing device type");
                    System.err.println(
	             "Slice, Metadb, Stripe, Concat, Mirror, Raid, Trans, Hsp, HotSpare, Diskset\nDisk, Host, Filesystem");
                    System.exit(1);
                }
                // -A skips the CIM connection entirely: testSlvm talks to the volume manager
                // server object, and the process exits 0 afterwards even if testSlvm caught an
                // exception.
                String deviceType = args[i++];
                testSlvm(deviceType);
                System.exit(0);
                    
            case 'H':
                if (i >= args.length) {
                    System.err.println("Missing hostname");
                    System.exit(1);
                }
                host = args[i++];
                break;
            case 'N':
                if (i >= args.length) {
                    System.err.println("Missing namespace");
                    System.exit(1);
                }
                ns = args[i++];
                break;
	    case 'P':
                // -P selects the namespace written as a single backslash; printNameSpace then
                // enumerates from it in the second pass.
                ns = "\\";
                break;
            case 'u':
                // -u needs two following values, so i must sit at least two places before the end;
                // "-u name" alone is rejected.
                if (i >= args.length - 1) {
                    System.err.println("Missing username and password");
                    System.exit(1);
                }
                username = args[i++];
                password = args[i++];
                break;
            }
        }

        try {
            
            // Without -N the namespace object gets only the host, leaving the namespace to the
            // library default.
            CIMNameSpace nameSpace;
            if (ns == null)
                nameSpace = new CIMNameSpace(host);
            else
                nameSpace = new CIMNameSpace(host, ns);
            
            CIMClient cc;
            // Without -u the client authenticates as the local user with local credentials; with
            // -u the given name and password go to the plain principal and credential classes.
            if (username == null) // use local API
                cc = new CIMClient(nameSpace, new LocalUserPrincipal(),
			    new LocalPasswordCredential());
            else {
                cc = new CIMClient(nameSpace, new UserPrincipal(username),
			    new PasswordCredential(password));
            }
            
            // Second pass restarts at the first argument and performs the actions in command-line
            // order against the one client; flags already handled in the first pass just step over
            // their values here.
            i = 0;
            while ((i < args.length) && args[i].startsWith("-")) {
                switch (args[i++].charAt(1)) {
                // -A never reaches this pass because the first pass exits after it; the case only
                // keeps it out of the default branch.
                case 'A':
                    break;
                case 'C':
                    printClasses(cc);
                    break;
                case 'c':
                    newConcat(cc);
                    break;
                case 'd':
                    newStateDB(cc);
                    break;
                case 'D':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    deleteClass(cc, args[i++]);
                    break;
                case 'e':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    events(cc, args[i++]);
                    break;
                case 'g':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    getInstances(cc, args[i++]);
                    break;
                case 'H':
                    // Steps over the host value already read in the first pass.
                    i++;
                    break;
                case 'h':
                    newHsp(cc);
                    break;
                case 'i':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    enumInstances(cc, args[i++]);
                    break;
                case 'm':
                    newMirror(cc);
                    break;
                case 'N':
                    i++;
                    break;
                case 'n':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    enumInstanceNames(cc, args[i++]);
                    break;
                case 'p':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    printClass(cc, args[i++]);
                    break;
                case 'P':
                    printNameSpace(cc);
		    break;
                case 'q':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    queryInstances(cc, args[i++]);
                    break;
                case 'r':
                    newRaid(cc);
                    break;
                case 's':
                    newStripe(cc);
                    break;
                case 'S':
                    newDiskSet(cc);
                    break;
                case 't':
                    newTrans(cc);
                    break;
            case 'T':
    			newSoftPart(cc);
    			break;
                case 'u':
                    // Steps over both the user name and the password.
                    i++;
                    i++;
                    break;
                case 'x': // create associations
                    createAssociations(cc);
                    break;
                case 'a': // get associations
                    // -a takes the next argument as the class name whenever one exists, even if it
                    // starts with a dash; only when -a is last does getAssociations prompt for it.
                    if (i >= args.length) {
                        getAssociations(cc, null);
                    }
                    else {
                        getAssociations(cc, args[i++]);
                    }
                    break;
                // Unlike the first pass, an unrecognised flag here prints usage and exits with
                // status 1.
                default:
                    System.err.println("Unknown attribute");
                    System.err.println(usage);
                    System.exit(1);
                }
            }
        }
        catch (Exception e) {
            // Any exception from creating the client, or one that escapes an action helper, lands
            // here; printExceptionMessages then ends the process.
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Lists only the object paths of the class, one per line, without fetching instance data.
     */
    private static void enumInstanceNames(CIMClient cc, String className) {
        try {
            // get each instance
            Enumeration e2 =
		    cc.enumerateInstanceNames(new CIMObjectPath(className));
            while (e2.hasMoreElements()) {
                CIMObjectPath op = (CIMObjectPath) e2.nextElement();
                System.out.println(op);
            }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    } 
    
    /**
     * Walks instance names one at a time and asks what to do with each; a blank answer moves on to
     * the next instance. d, g and p are matched in any case, while m/M, s/S and u/U are
     * case-sensitive pairs choosing between the writable and read-only variants.
     */
    private static void getInstances(CIMClient cc, String className) {
        try {
            Enumeration e2 = cc.enumerateInstanceNames(new CIMObjectPath(
							className));
            while (e2.hasMoreElements()) {
                CIMObjectPath path = (CIMObjectPath) e2.nextElement();
                System.out.println(path);
                
                // The menu is asked per instance, so different operations can be applied to
                // successive instances in one run.
                String response = prompt("[d|g|m|M|p|s|S|u|U]? ");
                
                if (response == null)
                    continue;
                
                if (response.equalsIgnoreCase("d"))
                    delete(cc, path);
                else if (response.equalsIgnoreCase("g")) {
                    // g fetches the instance without qualifiers, so getProperties is told not to
                    // print qualifiers or class origins.
                    getProperties(cc, cc.getInstance(path, false,
			    false, false, null), false, false);
                }
                else if (response.equals("m"))
                    method(cc, path);
                else if (response.equals("M")) {
                    methodNot(cc, path);
                }
                else if (response.equalsIgnoreCase("p")) {
                    CIMInstance ci =
			    cc.getInstance(path, false, false, false, null);
                    System.out.println(ci);
                }
                else if (response.equals("s")) {
                    // The third argument is true here, unlike for g and p, so the instance carries
                    // its qualifiers; isWritable looks for the write qualifier among them to sort
                    // writable from read-only properties.
                    CIMInstance ci = cc.getInstance(path, false, true, false,
						         null);
                    setProperties(cc, path, ci);
                }
                else if (response.equals("S")) {
                    // Same fetch as for s; setROProperties then offers only the properties
                    // isWritable rejects.
                    CIMInstance ci = cc.getInstance(path, false, true, false,
						         null);
                    setROProperties(cc, path, ci);
                }
                else if (response.equals("u")) {
                    // u collects every answer into this fetched copy and sends it back in one
                    // setInstance call, whereas s sends each property separately.
                    CIMInstance ci = cc.getInstance(path, false, true, false,
						         null);
                    update(cc, path, ci);
                }
                else if (response.equals("U")) {
                    // U is the read-only counterpart of u, again sending one setInstance at the
                    // end.
                    CIMInstance ci = cc.getInstance(path, false, true, false,
						         null);
                    updateRO(cc, path, ci);
                }
            }                             
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    } 
    
    /**
     * Builds a one-condition WQL query from three prompts. Blank answers fall back to a per-class
     * attribute, the type String and the value "*". For Solaris_VMStripe with all prompts left
     * blank the query is SELECT * from Solaris_VMStripe WHERE MetaDevice='*'.
     */
    private static void queryInstances(CIMClient cc, String className) {
        try {
          
            CIMObjectPath op = new CIMObjectPath(className);
            String attribute = prompt("attribute name? ");
            
            // A blank attribute picks the property this code uses to identify each listed class;
            // every class not listed gets MetaDevice.
            if (attribute == null) {
                if (className.equals("Solaris_VMStateDatabase")) {
                    attribute = "DeviceID";
                }
                else if (className.equals("Solaris_VMExtent")) {
                    attribute = "DeviceID";
                }
                else if (className.equals("Solaris_VMDiskSet")) {
                    attribute = "CollectionID";
                }
                else if (className.equals("Solaris_VMConcatComponent") ||
			    className.equals(
				"Solaris_VMMirrorSubmirrors")) {
                    attribute = "Order";
                }
                else if (className.equals("Solaris_VMHotSpares")) {
                    attribute = "HotStandby";
                }
                else { // default
                    attribute = "MetaDevice";
                }
            }
            
            String type = prompt("attribute Type? ");
            
            if (type == null) {
                type = "String";
            }
            
            String value = prompt("attribute value? ");
            
            if (value == null) {
                value = "*";
            }
            // Converts the value text to the named type; type names match in any case. An
            // unrecognised type leaves obj null, so the condition reads attribute=null.
            Object obj = null;
            if (type.equalsIgnoreCase("String")) 
                obj = value;
            
            else if (type.equalsIgnoreCase("U32"))
                obj = new UnsignedInt32(value);
            
            else if (type.equalsIgnoreCase("U64"))
                obj = new UnsignedInt64(value);
            
            else if (type.equalsIgnoreCase("Boolean"))
                obj = Boolean.valueOf(value);
            System.out.println("attrName = " + attribute);
            System.out.println("attrValue = " + obj);
            String qString = null;
            // Only String values are quoted. With type U32 and value 512 on Solaris_VMConcat the
            // query becomes SELECT * from Solaris_VMConcat WHERE MetaDevice=512.
            if (type.equalsIgnoreCase("String")) {
                qString = "SELECT * from " + className + " WHERE " + attribute
			    + "='" + obj + "'";
            }
            else {
                qString = "SELECT * from " + className + " WHERE " + attribute
		            + "=" + obj;
            }
            
            System.out.println("query = " + qString);
            
            
            // Runs the query as WQL and prints each matching instance in full.
            Enumeration e2 = cc.execQuery(op, qString, "WQL");
            while (e2.hasMoreElements()) {
                CIMInstance ci = (CIMInstance) e2.nextElement();
                System.out.println(ci);
            }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Prints whole instances rather than names, in contrast to enumInstanceNames.
     */
    private static void enumInstances(CIMClient cc, String className) {
        try {
            // get all instances of the class
            Enumeration e2 =
		cc.enumerateInstances(new CIMObjectPath(className), true, false);
            while (e2.hasMoreElements()) {
                CIMInstance ci = (CIMInstance) e2.nextElement();
                System.out.println(ci);
            }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Sets up indication delivery for one class: register a listener on the client, create a
     * handler instance, then subscribe three filters to that handler. One filter each covers
     * creation, deletion and modification of instances, matched with ISA so subclasses are
     * included. The method returns right after setup and does not wait for events itself.
     */
    private static void events(CIMClient cc, String className) {
        try {
            // register a cimListener so we can grab cim events
            cc.addCIMListener(new CIMListener() {
                public void indicationOccured(CIMEvent e) {
                    System.out.println("Got event " + e.getIndication());
                }
            });
            // The handler is an instance built from the Solaris_JAVAXRMIDelivery class template
            // and stored on the server; the path createInstance returns is what each subscription
            // references.
            CIMInstance ci = cc.getClass(new CIMObjectPath(
        			"Solaris_JAVAXRMIDelivery"), false, true,
        				    true, null).newInstance();
        
            CIMObjectPath handlerName = cc.createInstance(
			    new CIMObjectPath(), ci);
        
            // For className Solaris_VMMirror this filter query reads SELECT * FROM
            // CIM_InstCreation WHERE sourceInstance ISA Solaris_VMMirror.
            bindFilterToHandler(getFilter("SELECT * FROM CIM_InstCreation"
                            + " WHERE sourceInstance ISA "
					+ className, cc), handlerName, cc);
        
            bindFilterToHandler(getFilter("SELECT * FROM CIM_InstDeletion"
                                + " WHERE sourceInstance ISA "
					+ className, cc), handlerName, cc);
        
            bindFilterToHandler(getFilter("SELECT * FROM CIM_InstModification"
                                + " WHERE sourceInstance ISA "
					+ className, cc), handlerName, cc);
        
            
            System.out.println("Wait for events");
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Links one filter to one handler by creating a CIM_IndicationSubscription whose filter and
     * handler properties hold the two object paths. A CIMException is printed with its stack trace
     * but does not end the process, so the remaining bindings in events still run.
     */
    private static void bindFilterToHandler(CIMObjectPath filterName,
	    CIMObjectPath handlerName, CIMClient cc) {
        
        try {
            CIMInstance ci =
		cc.getClass(new CIMObjectPath("CIM_IndicationSubscription"),
		     true, true, true, null).newInstance();       
            // bind filter to filterName and handlerName to 
            // hanlder name.
        
            ci.setProperty("filter", new CIMValue(filterName));             
            ci.setProperty("handler", new CIMValue(handlerName)); 
            cc.createInstance(new CIMObjectPath(), ci);
        }
        catch (CIMException cie) {
            cie.printStackTrace();
        }
    }

    /**
     * Creates a CIM_IndicationFilter holding the query and returns its path. On CIMException it
     * prints the error and returns null, which bindFilterToHandler then places in the
     * subscription's filter property.
     */
    private static CIMObjectPath getFilter(String query, CIMClient cc) {
        try {
            // create a filter
            CIMInstance ci =
		cc.getClass(new CIMObjectPath("CIM_IndicationFilter"),
					 true, true, true, null).newInstance();
            ci.setProperty("Query", new CIMValue(query));
            ci.setProperty("QueryLanguage", new CIMValue("WQL"));
            return cc.createInstance(new CIMObjectPath(), ci);
        }
        catch (CIMException ce) { 
            System.err.println(ce);
        }
        return null;
    }
    
    /**
     * Creation helpers share one pattern: get the class, make an empty instance from it, fill the
     * properties whose prompts get an answer, then call createInstance with the class path. A
     * blank answer leaves that property out of the request. Numeric answers go through
     * UnsignedInt32, so text that constructor rejects raises an exception that the catch turns
     * into an exit.
     */
    private static void newStateDB(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("Solaris_VMStateDatabase");
            CIMInstance ci = cc.getClass(op, false, false, false,
						     null).newInstance();
        
            String name = prompt("slice name? ");
            if (name != null)
                ci.setProperty("Name", new CIMValue(name));
        
            name = prompt("num blocks? ");
            if (name != null)
                ci.setProperty("NumberOfBlocks", new CIMValue(
					new UnsignedInt32(name)));
        
            name = prompt("num replicas? ");
            if (name != null)
                ci.setProperty("NumReplicas", new CIMValue(
					new UnsignedInt32(name)));
            
            // The returned path identifies the new entry and is printed as confirmation.
            CIMObjectPath path = cc.createInstance(op, ci);
        
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Fills MetaDevice, Component and Size for a soft partition. Unlike the other creators it
     * prints the class path op, not the path createInstance returns.
     */
    private static void newSoftPart(CIMClient cc) {
    	try {
    		CIMObjectPath op = new CIMObjectPath("Solaris_VMSoftPartition");
    		CIMInstance ci =
    			cc.getClass(op, false, false, false, null).newInstance();

    		String softPartName = prompt("Soft Partition name? ");

    		if (softPartName != null)
    			ci.setProperty("MetaDevice", new CIMValue(softPartName));

    		String component = prompt("Component to use? ");

    		if (component != null)
    			ci.setProperty("Component", new CIMValue(component));

    		String size = prompt("Size for soft partition? ");

    		if (size != null)
    			ci.setProperty("Size",
    				new CIMValue(new UnsignedInt32(size)));

    		cc.createInstance(op, ci);

    		System.out.println(op);
    	} catch (Exception e) {
    		System.out.println("Exception: " + e.getMessage());
    		printExceptionMessages(e, printStack);
    	}
    }
    
    /**
     * Prints the instance and class path before creating, so the request is visible even if
     * createInstance fails and the catch ends the process.
     */
    private static void newDiskSet(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("Solaris_VMDiskSet");
            CIMInstance ci = cc.getClass(op, false, false, false,
					 null).newInstance();
        
            String stripe = prompt("set name? ");
            if (stripe != null)
                ci.setProperty("CollectionID", new CIMValue(stripe));
        
            String slice = prompt("host name? ");
            if (slice != null)
                ci.setProperty("HostName", new CIMValue(slice));
        
            System.out.println("ci " + ci);
            System.out.println("cop " + op);
            
            CIMObjectPath path = cc.createInstance(op, ci);
        
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * The component list is gathered by repeating the slice prompt until a blank line; the vector
     * is set even when empty, so the request always carries StripeComponents.
     */
    private static void newStripe(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("Solaris_VMStripe");
            CIMInstance ci = cc.getClass(op, false, false, false,
							 null).newInstance();
        
            String stripe = prompt("device name? ");
            if (stripe != null)
                ci.setProperty("MetaDevice", new CIMValue(stripe));
        
            stripe = prompt("interlace? ");
            if (stripe != null)
                ci.setProperty("Interlace", new CIMValue(
					    new UnsignedInt32(stripe)));
        
            Vector v = new Vector();
            String slice = prompt("sliceName? ");
            while (slice != null) {
                v.add(slice);
                slice = prompt("sliceName? ");
            }
            ci.setProperty("StripeComponents", new CIMValue(v));
        
            CIMObjectPath path = cc.createInstance(op, ci);
        
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Sets only MetaDevice and masterName; a log device is attached separately through the attach
     * choice in transMethod.
     */
    private static void newTrans(CIMClient cc) {
        try {
            
            CIMObjectPath op = new CIMObjectPath("Solaris_VMTrans");
            CIMInstance ci = cc.getClass(op, false, false, false,
						 null).newInstance();
            
            String device = prompt("Trans name? ");
            if (device != null)
                ci.setProperty("MetaDevice", new CIMValue(device));
            
            device = prompt("Master name? ");
            if (device != null)
                ci.setProperty("masterName", new CIMValue(device));
        
            CIMObjectPath path = cc.createInstance(op, ci);
            
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Same flow as newStripe without an interlace; ConcatComponents holds the slices in the order
     * entered.
     */
    private static void newConcat(CIMClient cc) {
        try {
            
            CIMObjectPath op = new CIMObjectPath("Solaris_VMConcat");
            CIMInstance ci = cc.getClass(op, false, false, false,
					 null).newInstance();
            String concat = prompt("device name? ");
            if (concat != null)
                ci.setProperty("MetaDevice", new CIMValue(concat));

            Vector v = new Vector();
            String slice = prompt("sliceName? ");
            while (slice != null) {
                v.add(slice);
                slice = prompt("sliceName? ");
            }
            ci.setProperty("ConcatComponents", new CIMValue(v));
           
            CIMObjectPath path = cc.createInstance(op, ci);    
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Creates a hot spare pool seeded with at most one slice; more can be added with the
     * addHotSpare choice in hspMethod.
     */
    private static void newHsp(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("Solaris_VMHotSparePool");
            CIMInstance ci = cc.getClass(op, false, false, false,
					    null).newInstance();
        
            String name = prompt("Hot Spare Pool Name? ");
            if (name != null)
                ci.setProperty("Name", new CIMValue(name));
        
            name = prompt("Slice to include in hot spare pool? ");
            if (name != null) {
                ci.setProperty("HotSpareComponent", new CIMValue(name));
            }
        
            CIMObjectPath path = cc.createInstance(op, ci);
        
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * ReadOption and WriteOption are sent as UnsignedInt16 and Pass as UnsignedInt32; no range
     * check is made here, so the constructors decide which text they accept.
     */
    private static void newMirror(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("Solaris_VMMirror");
            CIMInstance ci = cc.getClass(op, false, false, false,
						     null).newInstance();
        
            String mirror = prompt("device name? ");
            if (mirror != null)
                ci.setProperty("MetaDevice", new CIMValue(mirror));
        
            String submirror = prompt("SubMirror name? ");
            if (submirror != null)
                ci.setProperty("SubMirror", new CIMValue(submirror));
        
            String option = prompt("ReadOption? ");
            if (option != null)
                ci.setProperty("ReadOption", new CIMValue(
					new UnsignedInt16(option)));
        
            option = prompt("WriteOption? ");
            if (option != null)
                ci.setProperty("WriteOption", new CIMValue(
					new UnsignedInt16(option)));
        
            option = prompt("Pass? ");
            if (option != null)
                ci.setProperty("Pass", new CIMValue(
					new UnsignedInt32(option)));
        
            CIMObjectPath path = cc.createInstance(op, ci);
       
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
        
    /**
     * Components are gathered before the interlace, so the prompt order is device name, component
     * names up to a blank line, then interlace.
     */
    private static void newRaid(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("Solaris_VMRaid5");
            CIMInstance ci = cc.getClass(op, false, false, false,
						     null).newInstance();
        
            String metaDevice = prompt("device name? ");
        
            if (metaDevice != null)
                ci.setProperty("MetaDevice", new CIMValue(metaDevice));
        
            Vector v = new Vector();
            String componentName = prompt("Component name? ");
            while (componentName != null) {
                v.add(componentName);
                componentName = prompt("Component name? ");
            }
            ci.setProperty("Raid5Components", new CIMValue(v));
        
            String interlace = prompt("interlace? ");
            if (interlace != null) {
                ci.setProperty("Interlace", new CIMValue(
					    new UnsignedInt32(interlace)));
            }
        
            CIMObjectPath path = cc.createInstance(op, ci);
            
            System.out.println(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Chooses the per-class method menu by the path's class name, which must match exactly. Only
     * CIMException is caught here; other exceptions propagate to the catch in getInstances.
     */
    private static void method(CIMClient cc, CIMObjectPath cop) {
        
        String className = cop.getObjectName();
    
        try {
            if (className.equals("Solaris_VMStripe"))
                stripeMethod(cc, cop);
            else if (className.equals("Solaris_VMConcat"))
                concatMethod(cc, cop);
            else if (className.equals("Solaris_VMMirror"))
                mirrorMethod(cc, cop);
            else if (className.equals("Solaris_VMRaid5"))
                raidMethod(cc, cop);
            else if (className.equals("Solaris_VMTrans"))
                transMethod(cc, cop);
            else if (className.equals("Solaris_VMHotSparePool"))
                hspMethod(cc, cop);
            else if (className.equals("Solaris_VMDiskSet"))
                disksetMethod(cc, cop);
            else
                System.out.println("no method code for " + className);
        }
        catch (CIMException e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    //test the return code when client requests a method name that
    // does not exist                    
    private static void methodNot(CIMClient cc, CIMObjectPath cop) {
        
        // The object name is read and discarded; the call below sends one UnsignedInt32 argument
        // of 1 to a method named foo, and the reply or CIMException is printed.
        cop.getObjectName();
    
        try {
            Vector arg = new Vector();
            
            arg.add(new UnsignedInt32(1L));
            
            CIMValue r;
            r = cc.invokeMethod(cop, "foo", arg, null);
            
            System.out.println(r);
            
        }
        catch (CIMException e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
        
    }
    
    /**
     * a attaches slices, with the interlace first and a vector of slice names, ended by a blank
     * line, second; a blank interlace cancels before anything is sent. h calls useHSP with the
     * pool name. Any other answer does nothing.
     */
    private static void stripeMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        CIMValue r;
        Vector arg;
        String response = prompt("[a|h]? ");
         
        if (response == null)
            return;
        
        else if (response.equalsIgnoreCase("a")) {

            arg = new Vector();
            
            String interlace = prompt("interlace? ");
            if (interlace == null)
                return;
            arg.add(new UnsignedInt32(interlace));
        
            Vector v = new Vector();
        
            String component = prompt("sliceName? ");
            while (component != null) {
                v.add(component);
                component = prompt("sliceName? ");
            }
            // The slice names travel as one nested vector inside the argument list, not as
            // separate arguments.
            arg.add(v);
            r = cc.invokeMethod(cop, "attach", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("h")) {
            
            arg = new Vector();
            
            String name = prompt("hspName? ");
            // A blank answer still sends one argument, the empty string.
            if (name == null)
                arg.add("");
            else
                arg.add(name);
            
            r = cc.invokeMethod(cop, "useHSP", arg, null);
            System.out.println(r);
        }
        
    }
    
    /**
     * Same menu and argument layout as stripeMethod, except the interlace answer goes to
     * UnsignedInt32 without a blank check.
     */
    private static void concatMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        CIMValue r;
        Vector arg;
        String response = prompt("[a|h]? ");
         
        
        if (response == null)
            return;
        
        else if (response.equalsIgnoreCase("a")) {
            arg = new Vector();
            
            String interlace = prompt("interlace? ");
            arg.add(new UnsignedInt32(interlace));
        
            Vector v = new Vector();
        
            String component = prompt("sliceName? ");
            while (component != null) {
                v.add(component);
                component = prompt("sliceName? ");
            }
            arg.add(v);
            r = cc.invokeMethod(cop, "attach", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("h")) {
            
            arg = new Vector();
            
            String name = prompt("hspName? ");
            if (name == null)
                arg.add("");
            else
                arg.add(name);
            
            r = cc.invokeMethod(cop, "useHSP", arg, null);
            System.out.println(r);
        }
        
    }
    
    /**
     * Each choice sends its answers in prompt order as the argument vector. a, d, f and n send one
     * submirror name to attach, detach, offline and online; r sends two component names to
     * replace; s sends a block size to resync.
     */
    private static void mirrorMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        CIMValue r;
        Vector arg;
        String response = prompt("[a|d|f|n|r|s]? ");
        
        if (response == null)
            return;
        
        else if (response.equalsIgnoreCase("a")) {
            arg = new Vector();
            // The prompt result is added as is, so a blank answer sends a null element rather than
            // cancelling.
            arg.add(prompt("subMirror? "));
            r = cc.invokeMethod(cop, "attach", arg, null);
        
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("d")) {
            arg = new Vector();
            arg.add(prompt("subMirror? "));
            r = cc.invokeMethod(cop, "detach", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("f")) {
            arg = new Vector();
            arg.add(prompt("subMirror? "));
            r = cc.invokeMethod(cop, "offline", arg, null);
            
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("n")) {
            
            arg = new Vector();
            arg.add(prompt("subMirror? "));
            r = cc.invokeMethod(cop, "online", arg, null);
            
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("r")) {
            
            arg = new Vector();
            arg.add(prompt("first component? "));
            arg.add(prompt("second component? "));
            r = cc.invokeMethod(cop, "replace", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("s")) {
            arg = new Vector();
            // resync takes a single UnsignedInt32 block size parsed from the answer.
            UnsignedInt32 size =  new UnsignedInt32(prompt("blockSize? "));
            arg.add(size);
            r = cc.invokeMethod(cop, "resync", arg, null);
            System.out.println(r);
        }
    }
    
    /**
     * a, r, h and s map to attach, replace, useHSP and resync. r and s need every answer; a
     * missing one prints a message and exits the whole program with status 0.
     */
    private static void raidMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        String response = prompt("[a|r|h|s]? ");
        if (response == null)
            return;
        CIMValue r;
        Vector arg;
        
        if (response.equalsIgnoreCase("a")) {
            arg = new Vector();
            
            String slice = prompt("Slice to attach? ");
            
            if (slice != null) {
                arg.add(slice);
            }
            
            // With a blank slice the vector is empty, and the call is still made.
            r = cc.invokeMethod(cop, "attach", arg, null);
            System.out.println(r);
        }
        
        else if (response.equalsIgnoreCase("r")) {
            arg = new Vector();
            
            String firstSlice = prompt("Component to replace? ");
            String secondSlice = prompt(
			"Component to use as replacement? ");
            
            if (firstSlice == null ||
		secondSlice == null) {
                System.out.println("Must indicated two components");
                System.exit(0);
            }
            
            arg.add(firstSlice);
            arg.add(secondSlice);
            
            r = cc.invokeMethod(cop, "replace", arg, null);
            System.out.println(r);
        }
        
        else if (response.equalsIgnoreCase("h")) {
            arg = new Vector();
            
            String slice = prompt("hsp name? ");
            
            if (slice == null)
                arg.add("");
            else
                arg.add(slice);
            
            r = cc.invokeMethod(cop, "useHSP", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("s")) {
            arg = new Vector();
            
            String blockSizeText = prompt("block Size ?");
            // A blank answer yields null here instead of being parsed.
            UnsignedInt32 blockSize = (blockSizeText == null) ? null
					: new UnsignedInt32(blockSizeText);
            
            if (blockSize == null) {
                System.out.println("Must enter block size");
                System.exit(0);
                
            }
            
            arg.add(blockSize);
            
            r = cc.invokeMethod(cop, "resync", arg, null);
            System.out.println(r);
        }
    }
    
    /**
     * a attaches a log device given by name; d detaches with no arguments. The two tests are
     * separate ifs, but an answer can equal only one of the letters.
     */
    private static void transMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        String response = prompt("[a|d]");
        
        if (response == null)
            return;
        
        CIMValue r;
        Vector arg;
        
        if (response.equalsIgnoreCase("a")) {
            arg = new Vector();
            arg.add(prompt("Log? "));
            
            r = cc.invokeMethod(cop, "attach", arg, null);
            System.out.println(r);
        }
        if (response.equalsIgnoreCase("d")) {
            arg = new Vector();
            
            r = cc.invokeMethod(cop, "detach", arg, null);
            System.out.println(r);
        }
        
        
    }
    
    /**
     * a and d send one slice name to add or delete; r sends the slice to replace followed by its
     * replacement. Blank answers are sent as null elements.
     */
    private static void hspMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        
        String response = prompt("[a|d|r]? ");
        if (response == null)
            return;
        
        CIMValue r;
        Vector arg;
        
        if (response.equalsIgnoreCase("a")) {
            arg = new Vector();
            arg.add(prompt("Slice name? "));
            r = cc.invokeMethod(cop, "addHotSpare", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("d")) {
            arg = new Vector();
            arg.add(prompt("Slice to remove? "));
            r = cc.invokeMethod(cop, "deleteHotSpare", arg, null);
            System.out.println(r);
        }
        else if (response.equalsIgnoreCase("r")) {
            arg = new Vector();
            String firstSlice = prompt("Slice to replace? ");
            String secondSlice = prompt("Replacement slice? ");
            
            arg.add(firstSlice);
            arg.add(secondSlice);
            
            r = cc.invokeMethod(cop, "replace", arg, null);
            System.out.println(r);
        }
    
    }
    
    /**
     * Letters are case-sensitive: lower-case h and d add a host or drive, upper-case H and D
     * remove one. r and i send no arguments; s sends one Boolean.
     */
    private static void disksetMethod(CIMClient cc, CIMObjectPath cop)
	    throws CIMException {
        
        String response = prompt("[h|H|d|D|r|s|i]? ");
        if (response == null)
            return;
        
        CIMValue r;
        Vector arg;
        
        if (response.equals("h")) {
            arg = new Vector();
            arg.add(prompt("Hostname? "));
            r = cc.invokeMethod(cop, "addHost", arg, null);
            System.out.println(r);
        }
        else if (response.equals("H")) {
            arg = new Vector();
            arg.add(prompt("Hostname? "));
            r = cc.invokeMethod(cop, "deleteHost", arg, null);
            System.out.println(r);    
        }
        else if (response.equals("d")) {
            arg = new Vector();
            arg.add(prompt("Drive name? "));
            String size = prompt("Size? ");
            if (size == null)
                return;
            // The drive name is the first argument and the size the second; a blank size has
            // already returned without calling the provider.
            arg.add(new UnsignedInt32(size));
            r = cc.invokeMethod(cop, "addDrive", arg, null);
            System.out.println(r);
        }
        else if (response.equals("D")) {
            arg = new Vector();
            arg.add(prompt("Drive name? "));
            r = cc.invokeMethod(cop, "deleteDrive", arg, null);
            System.out.println(r);
        }
        else if (response.equals("r")) {
            arg = new Vector();
            r = cc.invokeMethod(cop, "releaseOwner", arg, null);
            System.out.println(r);
        }
        else if (response.equals("s")) {
            arg = new Vector();
            String bool = prompt("force? ");
            // new Boolean(String) is true only for text equal to "true" ignoring case, so "yes"
            // and a blank answer both send false.
            arg.add(new Boolean(bool));
            r = cc.invokeMethod(cop, "setOwner", arg, null);
            System.out.println(r);
        }
        else if (response.equals("i")) {
            arg = new Vector();
            r = cc.invokeMethod(cop, "distribute", arg, null);
            System.out.println(r);
        }
    }
    
    /**
     * Prints the class definition with qualifiers and class origins included.
     */
    private static void printClass(CIMClient cc, String className) {
        try {
            
            CIMClass ci = cc.getClass(new CIMObjectPath(className), false,
					       true, true, null);
            
            System.out.println(ci);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
	 
    /**
     * Starts from an empty path, so enumeration begins at the client's namespace; the true flag
     * asks for nested namespaces as well.
     */
    private static void printNameSpace(CIMClient cc) {
        try {
	    Enumeration enum2 = cc.enumNameSpace(new CIMObjectPath(""), true);
	    while (enum2.hasMoreElements()) {
	    	System.out.println(enum2.nextElement());
	    }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Prints only the class name from each returned path, dropping host and namespace parts.
     */
    private static void printClasses(CIMClient cc) {
        try {
            CIMObjectPath op = new CIMObjectPath("");
            Enumeration enum2 = cc.enumerateClassNames(op, true);
         
            while (enum2.hasMoreElements()) {
                op = (CIMObjectPath) enum2.nextElement();
                System.out.println(op.getObjectName());
            }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    private static void displayPropertValue(CIMInstance ci,
						String propertName) {
        CIMProperty cp = ci.getProperty(propertName);
        
        if (cp == null) 
            System.out.println("no " + propertName + " property");
        
        else {
            CIMValue cv = cp.getValue();
            if (cv == null) System.out.println(propertName +
						" value is null");
            
            else {
                Object o = cv.getValue();
                System.out.println(propertName + ": " + o);
            }
        }
    }
    
    /**
     * Returns the property's raw Java value, or null both when the property is missing and when it
     * has no value; callers cannot tell these two cases apart.
     */
    private static Object getPropertyValue(CIMInstance ci,
						String propertName) {
        CIMProperty cp = ci.getProperty(propertName);
        
        if (cp == null) 
            return null;
        
        else {
            CIMValue cv = cp.getValue();
            if (cv == null) return null;
            return cv.getValue();
        }
    }
    
    /**
     * Removes the class definition itself from the server, unlike delete, which removes one
     * instance.
     */
    private static void deleteClass(CIMClient cc, String className) {
        CIMObjectPath op = new CIMObjectPath(className);
        try {
            cc.deleteClass(op);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
 
    /**
     * Prints the path first so the output shows which instance the delete request named.
     */
    private static void delete(CIMClient cc, CIMObjectPath path) {
        try {
            System.out.println(path);
            cc.deleteInstance(path);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Prints each property as "name: value", followed by its qualifiers when b1 is true and its
     * class origin when b2 is true. Because printExceptionMessages exits, the first failing
     * property ends the program instead of moving on.
     */
    private static void getProperties(CIMClient cc, CIMInstance ci,
			boolean b1, boolean b2) {
	Vector v = ci.getProperties();
	if (v == null) {
		return;
	}
	// Properties are printed in the order the instance holds them.
	for (int i = 0; i < v.size(); i++) {
		CIMProperty cp = (CIMProperty) v.get(i);
		String name = cp.getName();
		try {
			System.out.println(name + ": " + cp.getValue());
			if (b1) {
				Vector v1 = cp.getQualifiers();
				// Null entries in the qualifier vector are skipped.
				for (int j = 0; j < v1.size(); j++) {
					CIMQualifier cq =
						(CIMQualifier)v1.get(j);
					if (cq != null) {
						System.out.println(name
						 + " Qualifier :"
						 + cq);
					}
				}
			}
			if (b2) {
				if (cp.getOriginClass() != null) {
					System.out.println(name + " ClassOrigin :"
					 + cp.getOriginClass());
				}
			}
		} catch (Exception e) {
			System.out.println("Exception : " + e.getMessage());
			printExceptionMessages(e, printStack);
		}
	}
    }
    
    /**
     * Offers each writable property in turn with its current value in brackets; a blank answer
     * keeps it. The new value's type is copied from the current value's Java class, so a property
     * without a value is skipped. Each answer goes to the server at once, one setProperty call per
     * property: for a current UnsignedInt32 of 16 and the answer 32, the call sends a CIMValue
     * holding UnsignedInt32 32.
     */
    private static void setProperties(CIMClient cc,
			CIMObjectPath op, CIMInstance ci) {
	Vector v = ci.getProperties();
	if (v == null) return;
	for (int i = 0; i < v.size(); i++) {
		CIMProperty cp = (CIMProperty) v.get(i);
		// Read-only properties are skipped without a prompt.
		if (!isWritable(cp)) {
			continue;
		}
		String propertyName = cp.getName();
		Object value = getPropertyValue(ci, propertyName);
		String input = prompt(propertyName + " [" + value + "]: ");
		if (input == null)
			continue;
		// The value check follows the prompt, so the user answers before learning that a valueless
		// property is skipped.
		if (value == null) {
			System.out.println(propertyName + " has no value to take its type from");
			continue;
		}
		String className = value.getClass().getName();
		
		CIMValue nv = null;
		// Types outside these five leave nv null, and that null is still passed to setProperty.
		if (className.equals("java.lang.String"))
			nv = new CIMValue(input);
		
		else if (className.equals("java.lang.Boolean"))
			nv = new CIMValue(new Boolean(input));
		
		else if (className.equals("javax.wbem.cim.UnsignedInt16"))
		nv = new CIMValue(new UnsignedInt16(input));
		
		else if (className.equals("javax.wbem.cim.UnsignedInt32"))
			nv = new CIMValue(new UnsignedInt32(input));
		
		else if (className.equals("javax.wbem.cim.UnsignedInt64"))
			nv = new CIMValue(new UnsignedInt64(input));
		try {
			cc.setProperty(op, propertyName, nv);
		} catch (CIMException e) {
			System.out.println("Exception : " + e.getMessage());
			printExceptionMessages(e, printStack);
		}
		}
	}
    
    /**
     * Counterpart of setProperties for properties isWritable rejects, also accepting Integer
     * values. The loop breaks after the first setProperty call, so at most one read-only property
     * is sent per invocation and later properties are not prompted.
     */
    private static void setROProperties(CIMClient cc,
			CIMObjectPath op, CIMInstance ci) {
	Vector v = ci.getProperties();
	if (v == null) {
		return;
	}
	for (int i = 0; i < v.size(); i++) {
		CIMProperty cp = (CIMProperty) v.get(i);
		if (isWritable(cp)) {
			continue;
		}
		String propertyName = cp.getName();
		Object value = getPropertyValue(ci, propertyName);
		String input = prompt("(RO) " + propertyName + " [" +
			value + "]: ");
		if (input == null) {
			continue;
		}
		if (value == null) {
			System.out.println(propertyName + " has no value to take its type from");
			continue;
		}
		String className = value.getClass().getName();
		
		CIMValue nv = null;
		if (className.equals("java.lang.String")) {
			nv = new CIMValue(input);
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt16")) {
			nv = new CIMValue(new UnsignedInt16(input));
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt32")) {
			nv = new CIMValue(new UnsignedInt32(input));
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt64")) {
			nv = new CIMValue(new UnsignedInt64(input));
		} else if (className.equals("java.lang.Integer")) {
			nv = new CIMValue(Integer.valueOf(input));
		} else if (className.equals("java.lang.Boolean")) {
			nv = new CIMValue(Boolean.valueOf(input));
		}
		try {
			cc.setProperty(op, propertyName, nv);
			// Stops after the first property sent; on failure printExceptionMessages has already
			// exited.
			break;
		} catch (CIMException e) {
			System.out.println("Exception : " + e.getMessage());
			printExceptionMessages(e, printStack);
			break;
		}
	}
    }
    
    
    /**
     * Collects answers for writable properties into the local instance and sends them in one
     * setInstance call. noWriteable becomes true once any writable property is seen, and
     * changedSomething once any answer is stored, so nothing is sent when every prompt was left
     * blank.
     */
    private static void update(CIMClient cc,
			CIMObjectPath op, CIMInstance ci) {
	Vector v = ci.getProperties();
	if (v == null) {
		return;
	}
	boolean noWriteable = false;
	boolean changedSomething = false;
	for (int i = 0; i < v.size(); i++) {
		CIMProperty cp = (CIMProperty) v.get(i);
		if (!isWritable(cp)) {
			continue;
		}
		noWriteable = true;
		String propertyName = cp.getName();
		Object value = getPropertyValue(ci, propertyName);
		String input = prompt(propertyName + " [" + value + "]: ");
		if (input == null)
			continue;
		if (value == null) {
			System.out.println(propertyName + " has no value to take its type from");
			continue;
		}
		String className = value.getClass().getName();
		
		CIMValue nv = null;
		if (className.equals("java.lang.String")) {
			nv = new CIMValue(input);
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt16")) {
			nv = new CIMValue(new UnsignedInt16(input));
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt32")) {
			nv = new CIMValue(new UnsignedInt32(input));
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt64")) {
			nv = new CIMValue(new UnsignedInt64(input));
		} else if (className.equals(
		    "java.lang.Boolean")) {
			nv = new CIMValue(Boolean.valueOf(input));
		}
		// Only the local copy changes here; the server sees nothing until setInstance after the
		// loop.
		ci.setProperty(propertyName, nv);
		changedSomething = true;
	}
		
	// When no property is writable a message is printed; when writable properties got no answers,
	// nothing is sent and nothing is printed.
	if (!noWriteable) {
		System.out.println("no writable properties");
	} else if (!changedSomething) {
	} else {
		try {
			cc.setInstance(op, ci);
		} catch (CIMException e) {
			System.out.println("Exception: " + e.getMessage());
			printExceptionMessages(e, printStack);
		}
	}
   }
    
    /**
     * Counterpart of update for properties isWritable rejects, with the same single setInstance at
     * the end and Integer values also handled.
     */
    private static void updateRO(CIMClient cc,
			CIMObjectPath op, CIMInstance ci) {
	Vector v = ci.getProperties();
	if (v == null) {
		return;
	}
	boolean noReadOnly = false;
	boolean changedSomething = false;
	for (int i = 0; i < v.size(); i++) {
		CIMProperty cp = (CIMProperty) v.get(i);
		if (isWritable(cp)) {
			continue;
		}
		noReadOnly = true;
		String propertyName = cp.getName();
		Object value = getPropertyValue(ci, propertyName);
		String input = prompt(propertyName + " [" + value + "]: ");
		if (input == null) {
			continue;
		}
		if (value == null) {
			System.out.println(propertyName + " has no value to take its type from");
			continue;
		}
		String className = value.getClass().getName();
		CIMValue nv = null;
		if (className.equals("java.lang.String")) {
			nv = new CIMValue(input);
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt16")) {
			nv = new CIMValue(new UnsignedInt16(input));
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt32")) {
			nv = new CIMValue(new UnsignedInt32(input));
		} else if (className.equals(
		    "javax.wbem.cim.UnsignedInt64")) {
			nv = new CIMValue(new UnsignedInt64(input));
		} else if (className.equals("java.lang.Integer")) {
			nv = new CIMValue(Integer.valueOf(input));
		} else if (className.equals("java.lang.Boolean")) {
			nv = new CIMValue(Boolean.valueOf(input));
			// Echoes the converted value; Boolean.valueOf gives false for any text other than
			// "true" in any case.
			System.out.println("val " + nv);
		}
		ci.setProperty(propertyName, nv);
		changedSomething = true;
	}
	if (!noReadOnly) {
		System.out.println("no RO properties");
	} else if (!changedSomething) {
	} else {
		try {
			cc.setInstance(op, ci);
		} catch (CIMException e) {
			System.out.println("Exception : " + e.getMessage());
			printExceptionMessages(e, printStack);
		}
	}
    }
    
    /**
     * Writes the question to stderr, flushing since print adds no newline, then reads one line
     * from the shared stdin reader. An empty line, end of input or a read error all return null,
     * which callers use as skip, default or end of list, or pass on as a null argument. For
     * example, an empty line at "sliceName? " ends the component list in newStripe.
     */
    private static String prompt(String p) {
        System.err.print(p);
        System.err.flush();
        
        try {
            String u = input.readLine();
            
            // Lines holding only spaces are not empty and are returned as typed.
            if (u == null || u.length() == 0)
                return null;
            
            else
                return u;
        }
        catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Decides by the first qualifier named write, in any case: writable only if its value is
     * Boolean true. A missing qualifier list, no write qualifier, a null value or false all mean
     * read-only, and the scan stops at the first write qualifier found.
     */
    private static boolean isWritable(CIMProperty cp) {
        Vector v = cp.getQualifiers();
        
        if (v == null)
            return false;
        
        for (int i = 0; i < v.size(); i++) {
            CIMQualifier cq = (CIMQualifier) v.get(i);
            
            if (cq.getName().equalsIgnoreCase("write")) {
                CIMValue cv = cq.getValue();
                
                if (cv != null) {
                    Boolean b = (Boolean) cv.getValue();
                    
                    if (b != null && b.booleanValue()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }
    
    private static String getOPValue(CIMObjectPath op, String keyName) {
        
        String answer = null;
        Enumeration e = op.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty cp = (CIMProperty) e.nextElement();
            if (cp.getName().equalsIgnoreCase(keyName)) {
                answer = (String) cp.getValue().getValue();
                break;
            }
        }
        return answer;
    }
    
    /**
     * For each instance name of the source class it asks which traversal to run: a for
     * associatorNames, A for associators, r for referenceNames, R for references, matched
     * case-sensitively. Settings live outside the loop, so earlier answers carry over to later
     * instances: result class, roles and property list stay set, and qualifiers and classOrigin
     * never return to false once set.
     */
    private static void getAssociations(CIMClient cc, String className) {
        
        // Without a class name from the command line, one is asked for; a blank answer prints
        // usage and exits 1.
        if (className == null) {
            className = prompt("Source class:? ");
        }
        if (className == null) {
            System.out.println(usage);
            System.exit(1);
        }
        try {
            // Each path printed below is a candidate source object; the association class itself
            // is asked per instance.
            Enumeration e = cc.enumerateInstanceNames(
					 new CIMObjectPath(className));
           
            String resultsClass = null;
            String role = null;
            String resultRole = null;
            String qAnswers = null;
            String classOriginAnswer = null;
            Vector propertyList = new Vector();
            String[] p = null;
            boolean qualifiers = false;
            boolean classOrigin = false;

            while (e.hasMoreElements()) {
                CIMObjectPath op = (CIMObjectPath) e.nextElement();
                System.out.println(op);
    
                
                String r = prompt("[a|A|r|R]: ? ");
                // A blank choice skips this instance without asking anything else.
                if (r == null) continue;
                
                // Asked for every non-blank choice, including letters that match no branch, which
                // then do nothing; a blank answer passes null as the association class.
                String association = prompt("Association:? ");
                //get the resultClass, role, resultRole;
                
                if (r.equals("a")) {
                    resultsClass = prompt("Result class:? ");
                    role = prompt("Role:? ");
                    resultRole = prompt("Result role:? ");
                }
                else if (r.equals("A")) {
                    resultsClass = prompt("Result class:? ");
                    role = prompt("Role:? ");
                    resultRole = prompt("Result role:? ");
                    
                    qAnswers =  prompt("Include Qualifiers[y|n] ?");
                    classOriginAnswer = prompt("IncludeClassOrigin[y|n] ?");
                    
                    // The list is not cleared for A, so items entered for an earlier instance are
                    // sent again along with new ones; R starts from a fresh vector.
                    String propertyAnswer = "start";
    
                    while (propertyAnswer != null) {
                        propertyAnswer =  prompt("Property List Item: ?");
                        if (propertyAnswer != null)
                            propertyList.addElement(propertyAnswer);
                    }
                    // An empty list leaves p as it was, null until a list is first given.
                    if (propertyList.size() > 0) {
                        p = new String[propertyList.size()];
                        for (int i = 0; i < propertyList.size(); i++)
                            p[i] = (String) propertyList.elementAt(i);
                    }
                }
                else if (r.equals("r")) {
                    role = prompt("Role:? ");
                }
                else if (r.equals("R")) {
                    role = prompt("Role:? ");
                    qAnswers = prompt("Include Qualifiers[y|n] ?");
                    classOriginAnswer = prompt("IncludeClassOrigin[y|n] ?");
                    propertyList = new Vector();

                    String propertyAnswer = "start";
                    while (propertyAnswer != null) {
                        propertyAnswer =  prompt("Property List Item: ?");
                        if (propertyAnswer != null)
                            propertyList.addElement(propertyAnswer);
                        
                    }
                    if (propertyList.size() > 0) {
                        p = new String[propertyList.size()];
                        for (int i = 0; i < propertyList.size(); i++)
                            p[i] = (String) propertyList.elementAt(i);
                    }
                }
                // Only y in either case turns a flag on; any other answer leaves it as before.
                if (qAnswers != null && qAnswers.equalsIgnoreCase("y"))
                    qualifiers = true;
                
                if (classOriginAnswer != null &&
			classOriginAnswer.equalsIgnoreCase("y"))
                    classOrigin = true;
                
                if (r.equals("a")) {
                    Enumeration e1 = cc.associatorNames(op, association,
		     resultsClass, role, resultRole);
                    
                    // Prints the enumeration object itself before the paths it yields.
                    System.out.println("e1: " + e1);
                    while (e1.hasMoreElements()) {
                        op = (CIMObjectPath) e1.nextElement();
                        System.out.println(op);
                    }
                }
                else if (r.equals("A")) {
                    
                    // associators returns whole instances, printed through getProperties with the
                    // same qualifier and class-origin choices used for the request.
                    Enumeration e1 = cc.associators(op, association,
				resultsClass, role,
				resultRole, qualifiers,
				classOrigin, p);
                    
                    while (e1.hasMoreElements()) {
                        CIMInstance ci = (CIMInstance) e1.nextElement();
                        getProperties(cc, ci, qualifiers, classOrigin);                       
                    }
                }
                else if (r.equals("r")) {
                    Enumeration e1 =
				cc.referenceNames(op, association, role);
                    
                    while (e1.hasMoreElements()) {
                        op = (CIMObjectPath) e1.nextElement();
                        System.out.println(op);
                    }
                }
                else if (r.equals("R")) {
                    System.out.println("Getting references");
                    // references returns the association instances themselves, which are printed
                    // the same way.
                    Enumeration e1 = cc.references(op, association, role, 
				qualifiers, classOrigin, p);
                    while (e1.hasMoreElements()) {
                        CIMInstance ci = (CIMInstance) e1.nextElement();
                        getProperties(cc, ci, qualifiers, classOrigin);
                    }
                    
                    
                }
            }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * Creates association instances by picking the endpoints interactively. The suffix of the
     * typed name selects the pattern, tested in the order Component or Submirrors, Set, Log,
     * Spares, Master; a name matching none does nothing. Each candidate path is printed and any
     * non-blank answer accepts it.
     */
    private static void createAssociations(CIMClient cc) {

        String associationName =
	    prompt("Association you want to create? ");

        if (associationName == null) {
            System.out.println(usage);
            System.exit(1);
        }
        try {
	
            if (associationName.endsWith("Component") ||
				associationName.endsWith("Submirrors")) {

                // One template instance is reused for every pair; both references are overwritten
                // before each createInstance, so no values carry between pairs.
                CIMObjectPath op = new CIMObjectPath(associationName);
                CIMInstance ci = cc.getClass(op, false, false, false,
					 null).newInstance();
                
                String resultClassName = prompt(
		    "Base class for group component? ");
                if (resultClassName == null) {
                    System.out.println(usage);
                    System.exit(1);
                }
                // Each instance of the chosen base class is offered as the group side.
                Enumeration secondLevel = cc.enumerateInstanceNames(new
		    CIMObjectPath(resultClassName));
                
                while (secondLevel.hasMoreElements()) {
                    CIMObjectPath firstLevelOP =
		        (CIMObjectPath) secondLevel.nextElement();
                    System.out.println(firstLevelOP);
                    if (prompt("Use as Group Component? ") == null)
                        continue;
                    // The part class is asked again for each accepted group component, so
                    // different groups can draw parts from different classes.
                    resultClassName = prompt(
			"Base class for part component? ");
                    if (resultClassName == null) {
                        System.out.println(usage);
                        System.exit(1);
                    }
                    Enumeration partLevel = cc.enumerateInstanceNames(new
				CIMObjectPath(resultClassName));
                    while (partLevel.hasMoreElements()) {
			
                        CIMObjectPath secondLevelOP = (CIMObjectPath)
				partLevel.nextElement();
                        System.out.println(secondLevelOP);
                        if (prompt("Use as part component? ") == null)
                            continue;
                        
                        ci.setProperty("GroupComponent",
						new CIMValue(firstLevelOP));
                        ci.setProperty("PartComponent",
						new CIMValue(secondLevelOP));
			
                        cc.createInstance(op, ci);

                        // A blank answer stops offering parts for this group and moves to the next
                        // group candidate.
                        if (prompt("Continue with this assoc? ") == null)
                            break;
                    }
                }
            }

            else if (associationName.endsWith("Set")) {
                
                // The set side always comes from Solaris_VMDiskSet, whatever the typed name was
                // before Set.
                Enumeration diskSet = cc.enumerateInstanceNames(
				new CIMObjectPath("Solaris_VMDiskSet"));
                while (diskSet.hasMoreElements()) {
                    CIMObjectPath diskSetOP =
				(CIMObjectPath) diskSet.nextElement();
                    System.out.println(diskSetOP);
                    if (prompt("Use as disk set? ") == null)
                        continue;
                    
                    String className =
				prompt("Drive or Host: [d|h]? ");
                    if (className == null)
                        continue;
                    // d links disk drives and h links computer systems to the chosen set, both
                    // with Collection as the set and Member as the other side; each accepted
                    // member gets a fresh instance and its own createInstance.
                    if (className.equalsIgnoreCase("d")) {
                        Enumeration drive = cc.enumerateInstanceNames(
				new CIMObjectPath("Solaris_DiskDrive"));
                        while (drive.hasMoreElements()) {
                            CIMObjectPath driveOP =
					(CIMObjectPath) drive.nextElement();
                            System.out.println(driveOP);
                            if (prompt("Use as drive component? ") == null)
                                continue;
                            CIMObjectPath path =
				new CIMObjectPath(associationName);
                            CIMInstance ci = cc.getClass(path, false, false,
					false, null).newInstance();
                            ci.setProperty("Collection", new CIMValue(diskSetOP));
                            ci.setProperty("Member", new CIMValue(driveOP));
                            System.out.println("ci: " + ci);
                            cc.createInstance(path, ci);
                        }
                    }
                    else if (className.equalsIgnoreCase("h")) {
                        Enumeration computerSystem =
				cc.enumerateInstanceNames(new CIMObjectPath(
						 "Solaris_ComputerSystem"));
                        while (computerSystem.hasMoreElements()) {
                            CIMObjectPath hostOP =
				(CIMObjectPath) computerSystem.nextElement();
                            System.out.println(hostOP);
                            if (prompt("Use as host? ") == null)
                                continue;
                            CIMObjectPath path =
				new CIMObjectPath(associationName);
                            CIMInstance ci = cc.getClass(path, false, false,
						false, null).newInstance();
                            ci.setProperty("Collection", new CIMValue(diskSetOP));
                            ci.setProperty("Member", new CIMValue(hostOP));
                            System.out.println("ci: " + ci);
                            cc.createInstance(path, ci);
                        }
                    }
                }
            }

            else if (associationName.endsWith("Log")) {

                Enumeration trans = cc.enumerateInstanceNames(
				new CIMObjectPath("Solaris_VMTrans"));
                String logClassName = null;
                while (trans.hasMoreElements()) {
                    CIMObjectPath transOP =
					(CIMObjectPath) trans.nextElement();
                    System.out.println(transOP);
                    if (prompt("Use as trans device? ") == null)
                        continue;

                    // A blank answer uses Solaris_VMRaid5 as the log class.
                    logClassName = prompt("Class to use as log device? ");
                    if (logClassName == null)
                        logClassName = "Solaris_VMRaid5";
                    Enumeration raid =
				cc.enumerateInstanceNames(new CIMObjectPath(
							 logClassName));
                    while (raid.hasMoreElements()) { // first accepted log only
                        CIMObjectPath raidOP =
					(CIMObjectPath) raid.nextElement();
                        System.out.println(raidOP);
                        if (prompt("Use as log? ") == null)
                            continue;
                        CIMObjectPath path = new CIMObjectPath(associationName);
                        CIMInstance ci = cc.getClass(path, false, false,
					false, null).newInstance();
                        // The trans device is the Dependent and the log device the Antecedent.
                        ci.setProperty("Dependent", new CIMValue(transOP));
                        ci.setProperty("Antecedent", new CIMValue(raidOP));
                        cc.createInstance(path, ci);
                        break;
                    }
                }
            }
            else if (associationName.endsWith("Spares")) {
                
                // Only the first accepted extent and the first accepted pool are used; if every
                // candidate in a list is declined, that reference stays null and is still sent.
                CIMObjectPath      hotSparePoolOP = null;
                CIMObjectPath      extentOP = null;
                CIMObjectPath      hotSpareOP = null;
                
                Enumeration extent = cc.enumerateInstanceNames(
				new CIMObjectPath("Solaris_VMExtent"));
                
                while (extent.hasMoreElements()) {
                    CIMObjectPath op =
				(CIMObjectPath) extent.nextElement();
                    System.out.println(op);
                    if (prompt("Use as spare? ") == null)
                        continue;
                    extentOP = op;
                    break;
                }

                Enumeration hsp = cc.enumerateInstanceNames(
				new CIMObjectPath("Solaris_VMHotSparePool"));
                while (hsp.hasMoreElements()) {
                    CIMObjectPath op = (CIMObjectPath) hsp.nextElement();
                    System.out.println(op);
                    if (prompt("Use as hot spare pool? ") == null)
                        continue;
                    hotSparePoolOP = op;
                    break;
                }

                // The class created is always Solaris_VMHotSpares, whatever name ending in Spares
                // was typed.
                CIMObjectPath path = new CIMObjectPath("Solaris_VMHotSpares");
                CIMInstance ci = cc.getClass(path, false, false,
					false, null).newInstance();
                ci.setProperty("Group", new CIMValue(hotSparePoolOP));
                ci.setProperty("Spare", new CIMValue(extentOP));
                CIMObjectPath op = cc.createInstance(path, ci);
                System.out.println(op);
                
            }

            else if (associationName.endsWith("Master")) {
                
                String masterClassName = null;
                CIMObjectPath      extentOP = null;
                String slicePath = null;
                Enumeration extent = null;

                // The master class is asked once; a blank answer means Solaris_VMExtent.
                masterClassName = prompt("Class to use as master device? ");

                if (masterClassName == null)
                    masterClassName = "Solaris_VMExtent";
                
                CIMObjectPath extentPath = new CIMObjectPath(masterClassName);
                extent = cc.enumerateInstanceNames(extentPath);
                while (extent.hasMoreElements()) {
                    CIMObjectPath op = (CIMObjectPath) extent.nextElement();
                    // extentOP is set only for an accepted entry. If every entry is declined, it
                    // stays null.
                    System.out.println(op);
                    if (prompt("Use as trans master? ") == null)
                        continue;
                    extentOP = op;
                    break;
                }
                // The trans device is named, not picked from existing instances: its path is built
                // by hand with MetaDevice as the only key, so the name d10 gives a Solaris_VMTrans
                // path keyed MetaDevice=d10.
                String transPath = prompt("Name for trans device? ");
                CIMObjectPath path = new CIMObjectPath(
					"Solaris_VMTransMaster");
                // As for Spares, the class created is fixed, here Solaris_VMTransMaster.
                CIMInstance ci = cc.getClass(path, false, false,
					false, null).newInstance();
                CIMObjectPath dependentPath = new
			CIMObjectPath("Solaris_VMTrans");
                dependentPath.addKey("MetaDevice", new CIMValue(transPath));
                ci.setProperty("Dependent", new CIMValue(dependentPath));
                ci.setProperty("Antecedent", new CIMValue(extentOP));
                CIMObjectPath op = cc.createInstance(path, ci);
                System.out.println(op);
               
            }
        }
        catch (Exception e) {
            System.out.println("Exception : " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }
    
    /**
     * For a CIMException, prints each parameter it carries on its own line, then the stack trace
     * when printStack is set, and always exits with status 1, so no caller continues after calling
     * it.
     */
    private static void printExceptionMessages(Exception e,
		boolean printStack) {
        if (e instanceof CIMException) {
            Object[] o = ((CIMException) e).getParams();
    
            if (o != null) {
                for (int i = 0; i < o.length; i++) {
                    System.out.println(o[i]);
                }
            }
        }
        if (printStack)
            e.printStackTrace();
        System.exit(1);
    }
    
    /**
     * Talks to the volume manager server object directly, without CIM. The device type must match
     * one of the listed names exactly, including case. For each device returned it prints the
     * device, then its dependents under each of the nine relationship names, then its antecedents,
     * with blank lines between groups. Exceptions are printed with a stack trace here and do not
     * exit.
     */
    static private void testSlvm(String deviceType) {
        
        Vector validDevices = new Vector();
        validDevices.add("Slice");
        validDevices.add("Metadb");
        validDevices.add("Stripe");
        validDevices.add("Concat");
        validDevices.add("Mirror");
        validDevices.add("Raid");
        validDevices.add("Trans");
        validDevices.add("Hsp");
        validDevices.add("HotSpare");
        validDevices.add("Diskset");
        validDevices.add("Disk");
        validDevices.add("Host");
        validDevices.add("Filesystem");
        
        // Vector.contains compares with equals, so "stripe" in lower case is rejected.
        if (!validDevices.contains(deviceType)) {
            System.out.println("Invalid device name");
            System.exit(1);
        }
        
        String[] relationships = {
            "BasedOn",
            "ResidesOn",
            "ExtentInStateDatabase",
            "DriveInDiskGroup",
            "ExtentInDiskGroup",
            "HostInDiskGroup",
            "ExtentRedundancyComponent",
            "ExtendRedundancyComponent",
            "TransLogOn"
        };

        try {
            SVM svm = SVM.instance();
            
            Vector answer = svm.getDevices(deviceType);
            // A null device list is treated as an error and exits 1; an empty list just prints the
            // header.
            if (answer == null) {
                System.out.println("Error, got null vector back");
                System.exit(1);
            }
            
            System.out.println("Devices:");
            for (int i = 0; i < answer.size(); i++) {
                Device device = (Device) answer.get(i);
                System.out.println(device);
                System.out.println();

                // All dependents are printed before any antecedents for the same device; lookups
                // that find nothing print nothing.
                for (int j = 0; j < relationships.length; j++) {
                    printDependents(svm, device, relationships[j]);
                }
                System.out.println();
                for (int k = 0; k < relationships.length; k++) {
                    printAntecedents(svm, device, relationships[k]);
                }
                System.out.println();
            }
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Prints a DEP header only when the relationship has at least one dependent, then one indented
     * device per line; a null result prints nothing. A RemoteException passes up to the catch in
     * testSlvm, which ends the whole listing.
     */
    private static void printDependents(SVM svm, Device device,
		String relationship) throws RemoteException {

        Vector dependents = svm.getDependents(device, relationship);
        
        if (dependents != null) {
            if (dependents.size() > 0) {
                System.out.println("  DEP - " + relationship);
            }
            for (int j = 0; j < dependents.size(); j++) {
                Device dependantDevice = (Device) dependents.get(j);
                System.out.println("    " + dependantDevice);
            }
        }
    }
    
    /**
     * Same layout as printDependents with an ANT header, for the antecedent side of the
     * relationship.
     */
    private static void printAntecedents(SVM svm, Device device,
		String relationship) throws RemoteException {
        
        Vector antecedents = svm.getAntecedents(device, relationship);
        
        if (antecedents != null) {
            if (antecedents.size() > 0) {
                System.out.println("  ANT - " + relationship);
            }
            for (int k = 0; k < antecedents.size(); k++) {
                Device antecedentDevice = (Device) antecedents.get(k);
                System.out.println("    " + antecedentDevice);
            }
        }
    }
    
    /**
     * One reader over stdin is shared by every prompt, so answers are consumed strictly in prompt
     * order; scripted input must list answers in the exact sequence the prompts appear.
     */
    static private BufferedReader input = new BufferedReader(
					new InputStreamReader(System.in));
    
    /**
     * Always true, so every error reported through printExceptionMessages also prints a stack
     * trace.
     */
    static private boolean printStack = true;
   
    /**
     * Printed with no arguments, for -?, for an unknown flag in the second pass, and when a
     * required prompt in getAssociations or createAssociations is left blank.
     */
    private static String usage =
        "[-a className] - get associations - must have object name\n" +
        "[-A device type] - get API devices\n" +
        "[-c] - create concat\n" +
        "[-C] - print all class names\n" +
        "[-d] - create database\n" +
        "[-D className] - delete class\n" +
        "[-e className] - listen for events on class\n" +
        "[-g className] - getInstances - allows operation on each instance\n" +
        "[-H hostname] - run on host\n" +
        "[-h] - create hot spare pool\n" +
        "[-i className] - enumInstances\n" +
        "[-m] - create mirror\n" +
        "[-N namespace] - use namespace (instead of root\\cimv2)\n" +
        "[-n className] - enumInstanceNames\n" +
        "[-p className] - print class definition\n" +
	"[-P ] - print namespaces\n" +
        "[-q className] - execQuery\n" +
        "[-r] - create raid5\n" +
        "[-s] - create stripe\n" +
        "[-S] - create diskset\n" +
        "[-t] - create trans\n" +
        "[-u username password] - login with user & pw";
}
