/*
 * Interactive command-line client that drives WBEM operations against the LVM provider's CIM
 * classes. main reads the flags twice: the first pass sets host, namespace and credentials (and -A
 * lists SVM devices and exits without connecting), and the second opens one CIMClient and runs
 * each action flag in argument order. Actions create instances, invoke methods, edit properties,
 * walk or build associations and subscribe to indications, mostly by asking on stdin through
 * prompt, where an empty line reads as null. Errors passed to printExceptionMessages end the
 * process with status 1, which stops any remaining flags.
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
 * WBEM Test Client for the LVM Provider.
 *
 * It lets you manually create devices, and also lets
 * you directly invoke methods. 
 */
public class Solaris_VMTc {
    /**
     * Provider test harness.
     *
     * @param args Command line arguments.
     */
    public static void main(String[] args) {
        // With no arguments there is nothing to do, so the usage text is shown and the process
        // exits with status 1.
        if (args.length == 0) {
            System.out.println(usage);
            System.exit(1);
        }

        // cc stays null until the second pass, where it is created once and shared by every action
        // flag.
        CIMClient cc = null;
        String hostname = null;
        // The default host is this machine's name; if the lookup fails, host stays null unless -H
        // supplies one.
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
        }
        String host = hostname;
        String user = null;
        String password = null;
        String namespace = null;

        // First pass: only sets up the connection. Letters with no case here, such as C or g, fall
        // through the switch untouched, because their work needs a client and is done in the
        // second pass.
        int i = 0;
        // This pass does not skip the operands of action flags such as -g or -D, so it stops at
        // the first such operand. With -g Cls -H host, it stops at Cls and never sees -H, so
        // connection flags take effect only when they come before any action flag with an operand.
        while ((i < args.length) && (args[i].startsWith("-"))) {
            // charAt(1) takes the letter after the dash, so -Hfoo counts as -H and any text after
            // the letter is ignored.
            switch (args[i++].charAt(1)) {
            case '?':
                System.out.println(usage);
                System.exit(1);
                break;
            // -A calls the SVM API without opening a CIMClient, and it exits with status 0
            // straight afterwards, so no later flag on the same command line runs.
            case 'A':
                if (i >= args.length) {
                    System.err.println("Missing device type");
                    System.err.println("Slice, Metadb, Stripe, Concat, Mirror, Raid, Trans, Hsp, HotSpare, Diskset\nDisk, Host, Filesystem");
                    System.exit(1);
                }
                testSlvm(args[i++]);
                System.exit(0);
                break;
            // -H and -N each consume the next argument; a missing operand exits with status 1
            // before any connection is tried.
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
                namespace = args[i++];
                break;
            // -P sets the namespace to a single backslash; its case in the second pass then prints
            // the namespaces.
            case 'P':
                namespace = "\\";
                break;
            // -u needs two operands. After i++ has passed the flag, i >= args.length - 1 rejects
            // fewer than two remaining: with only a user name after -u, i is 1, args.length - 1 is
            // 1, and the command fails.
            case 'u':
                if (i >= args.length - 1) {
                    System.err.println("Missing username and password");
                    System.exit(1);
                }
                user = args[i++];
                password = args[i++];
                break;
            }
        }

        // Without -N or -P the namespace is left to the one-argument CIMNameSpace constructor;
        // otherwise the given string is used.
        try {
            CIMNameSpace ns = null;
            if (namespace == null) {
                ns = new CIMNameSpace(host);
            } else {
                ns = new CIMNameSpace(host, namespace);
            }

            // Without -u the local principal and credential classes are used; otherwise the plain
            // user name and password from the command line.
            if (user == null) {
                cc = new CIMClient(ns,
                               new LocalUserPrincipal(),
                               new LocalPasswordCredential());
            } else {
                cc = new CIMClient(ns,
                               new UserPrincipal(user),
                               new PasswordCredential(password));
            }

            // Second pass: rescans the same arguments from the start and performs the actions in
            // order. Flags that took operands in the first pass (H, N, u) must skip the same
            // number here, or the loop would stop at the operand, which has no dash, and drop
            // every later flag.
            i = 0;
            while ((i < args.length) && (args[i].startsWith("-"))) {
                switch (args[i++].charAt(1)) {
                // In this pass -A does nothing. If the first pass met it, the program has already
                // exited; it can only be reached here when an earlier operand stopped the first
                // pass before it.
                case 'A':
                    break;
                case 'C':
                    printClasses(cc);
                    break;
                case 'D':
                    if (i >= args.length) {
                        System.err.println("Missing className");
                        System.exit(1);
                    }
                    deleteClass(cc, args[i++]);
                    break;
                case 'H':
                    i++;
                    break;
                case 'N':
                    i++;
                    break;
                case 'P':
                    printNameSpace(cc);
                    break;
                case 'S':
                    newDiskSet(cc);
                    break;
                case 'T':
                    newSoftPart(cc);
                    break;
                // -a takes an optional class name. If any argument remains it is consumed, even
                // one starting with a dash, so -a -C passes -C as the class. With nothing left,
                // getAssociations prompts for the name.
                case 'a':
                    if (i >= args.length) {
                        getAssociations(cc, null);
                    } else {
                        getAssociations(cc, args[i++]);
                    }
                    break;
                case 'c':
                    newConcat(cc);
                    break;
                case 'd':
                    newStateDB(cc);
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
                case 't':
                    newTrans(cc);
                    break;
                case 'u':
                    i++;
                    i++;
                    break;
                case 'x':
                    createAssociations(cc);
                    break;
                // Any letter without a case in this pass ends up here, including '?' when the
                // first pass stopped before reaching it.
                default:
                    System.err.println("Unknown attribute");
                    System.err.println(usage);
                    System.exit(1);
                    break;
                }
            }

        } catch (Exception e) {
            // Connection failures and anything an action lets escape end here, and
            // printExceptionMessages then exits with status 1.
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Enumerate instance names of a given class
     *
     * @param cc WBEM Client.
     * @param className Class to enumInstanceNames on. 
     */
    private static void enumInstanceNames(CIMClient cc, String className) {
        try {
            // Only the paths are fetched and printed, one per line; no property values are
            // requested.
            CIMObjectPath cop = new CIMObjectPath(className);
            Enumeration e = cc.enumerateInstanceNames(cop);
            while (e.hasMoreElements()) {
                CIMObjectPath cop2 = (CIMObjectPath)e.nextElement();
                System.out.println(cop2);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * get instances from a given class
     *
     * @param cc WBEM Client.
     * @param className Class to getInstances on. 
     */
    private static void getInstances(CIMClient cc, String className) {
        try {
            CIMObjectPath cop = new CIMObjectPath(className);
            // Walks the instance paths of the class and asks what to do with each one; an empty
            // answer moves on to the next path. d, g and p ignore case, while m/M, s/S and u/U are
            // told apart by case, so those branches must use equals.
            Enumeration e = cc.enumerateInstanceNames(cop);
            while (e.hasMoreElements()) {
                CIMObjectPath cop2 = (CIMObjectPath)e.nextElement();
                System.out.println(cop2);
                String answer = prompt("[d|g|m|M|p|s|S|u|U]? ");
                if (answer == null) {
                    continue;
                }
                if (answer.equalsIgnoreCase("d")) {
                    delete(cc, cop2);
                } else if (answer.equalsIgnoreCase("g")) {
                    // g lists each property as name: value through getProperties, with qualifier
                    // and class-origin output turned off.
                    CIMInstance ci = cc.getInstance(cop2, false, false,
						    false, null);
                    getProperties(cc, ci, false, false);
                } else if (answer.equals("m")) {
                    // m hands the path to method, which picks a per-class submenu from the class
                    // name in the path.
                    method(cc, cop2);
                } else if (answer.equals("M")) {
                    methodNot(cc, cop2); //get Invoke method to throw
					     //an exception
                } else if (answer.equalsIgnoreCase("p")) {
                    CIMInstance ci = cc.getInstance(cop2, false, false,
						    false, null);
                    System.out.println(ci);
                } else if (answer.equals("s")) {
                    // s, S, u and U pass true as the third getInstance argument so qualifiers come
                    // back. isWritable decides between writable and read-only from the write
                    // qualifier, and without qualifiers every property would be treated as
                    // read-only.
                    CIMInstance ci = cc.getInstance(cop2, false, true,
						    false, null);
                    // s sends each answered writable property in its own setProperty call, whereas
                    // u below collects the changes locally and writes them in one setInstance.
                    setProperties(cc, cop2, ci);
                } else if (answer.equals("S")) {
                    CIMInstance ci = cc.getInstance(cop2, false, true,
						    false, null);
                    setROProperties(cc, cop2, ci);
                } else if (answer.equals("u")) { //"u" for update
                    CIMInstance ci = cc.getInstance(cop2, false, true,
						    false, null);
                    update(cc, cop2, ci);
                } else if (answer.equals("U")) {
                    CIMInstance ci = cc.getInstance(cop2, false, true,
						    false, null);
                    updateRO(cc, cop2, ci);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * search for instances on a given class
     *
     * @param cc WBEM Client.
     * @param className Class to search on. 
     */
    private static void queryInstances(CIMClient cc, String className) {
        try {
            CIMObjectPath cop = new CIMObjectPath(className);
            //The following are transformed into a WQL query
            String attrName = prompt("attribute name? ");
            // An empty answer picks a default key property for the class, falling back to
            // MetaDevice for any class not listed.
            if (attrName == null) {
                if (className.equals("Solaris_VMStateDatabase")) {
                    attrName = "DeviceID";
                } else if (className.equals("Solaris_VMExtent")) {
                    attrName = "DeviceID";
                } else if (className.equals("Solaris_VMDiskSet")) {
                    attrName = "CollectionID";
                } else if (className.equals("Solaris_VMConcatComponent") || 
                    className.equals("Solaris_VMMirrorSubmirrors")) {
                    attrName = "Order";
                } else if (className.equals("Solaris_VMHotSpares")) {
                    attrName = "HotStandby";
                } else {
                    attrName = "MetaDevice";
                }
            }
            // The type defaults to String and the value to *. With every answer empty for
            // Solaris_VMStripe the query becomes SELECT * from Solaris_VMStripe WHERE
            // MetaDevice='*'.
            String attrType = prompt("attribute Type? ");
            if (attrType == null) {
                attrType = "String";
            }
            String attrValueStr = prompt("attribute value? ");
            if (attrValueStr == null) {
                attrValueStr = "*";
            }
            // The type name is matched ignoring case. U32 and U64 build unsigned values, Boolean
            // is true only for the text true in any case, and an unrecognised type leaves
            // attrValue null, which then prints as null in the query. A non-numeric U32 or U64
            // value throws from its constructor into the catch below.
            Object attrValue = null;
            if (attrType.equalsIgnoreCase("String")) {
                attrValue = attrValueStr;
            } else if (attrType.equalsIgnoreCase("U32")) {
                attrValue = new UnsignedInt32(attrValueStr);
            } else if (attrType.equalsIgnoreCase("U64")) {
                attrValue = new UnsignedInt64(attrValueStr);
            } else if (attrType.equalsIgnoreCase("Boolean")) {
                attrValue = Boolean.valueOf(attrValueStr);
            }

            System.out.println("attrName = " + attrName);
            System.out.println("attrValue = " + attrValue);

            String query = null;
            // Only String values are wrapped in single quotes, and the others are inserted bare.
            // For example, type U32 with value 5 on Solaris_VMConcatComponent and no attribute
            // name gives WHERE Order=5.
            if (attrType.equalsIgnoreCase("String")) {
                query = new String("SELECT * from " + className + " WHERE " +
                    attrName + "='" + attrValue + "'");
            } else {
                query = new String("SELECT * from " + className + " WHERE " +
                    attrName + "=" + attrValue);
            }
            System.out.println("query = " + query);
            // The query runs in WQL against the class path, and each match comes back as a whole
            // instance, which is printed.
            Enumeration e = cc.execQuery(cop, query, "WQL");
            while (e.hasMoreElements()) {
                CIMInstance ci = (CIMInstance)e.nextElement();
                System.out.println(ci);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * enumerate instances from a given class
     *
     * @param cc WBEM Client.
     * @param className Class to enumInstances on. 
     */
    private static void enumInstances(CIMClient cc, String className) {
        try {
            CIMObjectPath cop = new CIMObjectPath(className);
            // Unlike -n, each element is a full CIMInstance and is printed with the properties the
            // server returns.
            Enumeration e = cc.enumerateInstances(cop, true, false);
            while (e.hasMoreElements()) {
                CIMInstance ci2 = (CIMInstance)e.nextElement();
                System.out.println(ci2);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Listen for events
     *
     * @param cc WBEM Client.
     * @param className Class to listen on.
     */
    private static void events(CIMClient cc, String className) {
        try {
            // The listener only prints each indication. It is registered with the client before
            // any subscription is created, so it is in place when the first indication can arrive.
            CIMListener cl = new CIMListener() {
                    public void indicationOccured(CIMEvent e) {
                        System.out.println("Got event " + e.getIndication());
                    }
                };

            cc.addCIMListener(cl);
            // A blank Solaris_JAVAXRMIDelivery instance is created as the handler, and its path is
            // reused for all three subscriptions.
            CIMClass ccTmp = cc.getClass(
					 new CIMObjectPath("Solaris_JAVAXRMIDelivery"),
					 false, true, true, null);
            CIMInstance ci = ccTmp.newInstance();
            //create the delivery
            CIMObjectPath deliveryCop = cc.createInstance(
						  new CIMObjectPath(), ci);
            //create the filters
            CIMObjectPath filterCop = getFilter("SELECT * FROM " +
				"CIM_InstCreation WHERE sourceInstance ISA " +
						className, cc);
            //bind the filter & handler
            bindFilterToHandler(filterCop, deliveryCop, cc);

            // Creation, deletion and modification each get their own filter, all limited by ISA to
            // instances of the given class, and each filter is bound to the shared handler.
            filterCop = getFilter("SELECT * FROM " +
				"CIM_InstDeletion WHERE sourceInstance ISA " +
						className, cc);
            //bind the filter & handler
            bindFilterToHandler(filterCop, deliveryCop, cc);

            filterCop = getFilter("SELECT * FROM " +
				"CIM_InstModification WHERE sourceInstance ISA " +
						className, cc);
            //bind the filter & handler
            bindFilterToHandler(filterCop, deliveryCop, cc);

            // The method returns right after subscribing. Indications are printed later by the
            // listener while main carries on with any remaining flags.
            System.out.println("Wait for events");
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Links one filter to one handler by creating a CIM_IndicationSubscription whose filter and
     * handler properties hold the two paths. A CIMException is only printed with its stack trace
     * here, so, unlike most actions, a failed bind does not end the program.
     */
    private static void bindFilterToHandler(CIMObjectPath filter,
					    CIMObjectPath handler,
					    CIMClient cc) {
        try {
            CIMObjectPath subCop = new CIMObjectPath("CIM_IndicationSubscription");
            CIMClass cc2 = cc.getClass(subCop, true, true, true, null);
            CIMInstance subCi = cc2.newInstance();
            subCi.setProperty("filter", new CIMValue(filter));
            subCi.setProperty("handler", new CIMValue(handler));
            cc.createInstance(new CIMObjectPath(), subCi);
        } catch (CIMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a CIM_IndicationFilter that carries the given WQL query and returns the path the
     * server assigns. On a CIMException it prints the error and returns null instead of exiting.
     */
    private static CIMObjectPath getFilter(String query, CIMClient cc) {
        try {
            CIMObjectPath filterCop = new CIMObjectPath("CIM_IndicationFilter");
            CIMClass filterCc = cc.getClass(filterCop, true, true, true, null);
            CIMInstance filterCi = filterCc.newInstance();
            filterCi.setProperty("Query", new CIMValue(query));
            filterCi.setProperty("QueryLanguage", new CIMValue("WQL"));
            return cc.createInstance(new CIMObjectPath(), filterCi);
        } catch (CIMException e) {
            System.err.println(e);
        }
        return null;
    }

    /**
     * create a StateDatabase
     *
     * @param cc WBEM Client.
     */
    private static void newStateDB(CIMClient cc) {
        // The create routines below share this shape. Each fetches the class, takes newInstance as
        // a template, sets only the properties the user answered, calls createInstance and prints
        // a path. Properties left empty keep whatever the template holds.
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMStateDatabase");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String name = prompt("slice name? ");
            if (name != null) {
                ci.setProperty("Name", new CIMValue(name));
            }
            // NumberOfBlocks and NumReplicas are sent as UnsignedInt32. A non-numeric answer
            // throws from the constructor into the catch, which ends the program.
            name = prompt("num blocks? ");
            if (name != null) {
                ci.setProperty("NumberOfBlocks", 
			       new CIMValue(new UnsignedInt32(name)));
            }
            name = prompt("num replicas? ");
            if (name != null) {
                ci.setProperty("NumReplicas", 
			       new CIMValue(new UnsignedInt32(name)));
            }
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a SoftPartition
     *
     * @param cc WBEM Client.
     */
    private static void newSoftPart(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMSoftPartition");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String mirrorName = prompt("Soft Partition name? ");
            if (mirrorName != null) {
                ci.setProperty("MetaDevice", new CIMValue(mirrorName));
            }

            // Component and Size are set only when answered, and Size is parsed as UnsignedInt32.
            String componentName = prompt("Component to use? ");
            if (componentName != null) {
                ci.setProperty("Component", new CIMValue(componentName));
            }

            String size = prompt("Size for soft partition? ");
            if (size != null) {
                ci.setProperty("Size", 
			       new CIMValue(new UnsignedInt32(size)));
            }
            // The path printed is the class path built above, not the one createInstance returns.
            cc.createInstance(cop, ci);
            System.out.println(cop);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a DiskSet
     *
     * @param cc WBEM Client.
     */
    private static void newDiskSet(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMDiskSet");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String setName = prompt("set name? ");
            if (setName != null) {
                ci.setProperty("CollectionID", new CIMValue(setName));
            }

            // The set is named by CollectionID, the same property queryInstances uses by default
            // for this class. HostName is set only when answered.
            String hostName = prompt("host name? ");
            if (hostName != null) {
                ci.setProperty("HostName", new CIMValue(hostName));
            }

            // The template and target path are echoed before the call, so they are on screen even
            // if createInstance throws.
            System.out.println("ci " + ci);
            System.out.println("cop " + cop);
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a Stripe
     *
     * @param cc WBEM Client.
     */
    private static void newStripe(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMStripe");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String stripeName = prompt("device name? ");
            if (stripeName != null) {
                ci.setProperty("MetaDevice", new CIMValue(stripeName));
            }
            String interlace = prompt("interlace? ");
            if (interlace != null) {
                ci.setProperty("Interlace", 
			       new CIMValue(new UnsignedInt32(interlace)));
            }

            /*
             * Create a vector of the component names
             * to be passed to the StripeComponents property.
             */
            Vector v = new Vector();
            // Slice names are read until an empty line. For example, answering c0t0d0s0, then
            // c0t1d0s0, then nothing gives a two-element vector. The property is set even when no
            // name was given, as an empty vector.
            String sliceName = prompt("sliceName? ");
            while (sliceName != null) {
                v.add(sliceName);
                sliceName = prompt("sliceName? ");
            }
            ci.setProperty("StripeComponents", new CIMValue(v));
        
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a Trans
     *
     * @param cc WBEM Client.
     */
    private static void newTrans(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMTrans");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String transName = prompt("Trans name? ");
            if (transName != null) {
                ci.setProperty("MetaDevice", new CIMValue(transName));
            }

            // The master name goes into a property spelled masterName, which starts with a
            // lower-case letter unlike the other property names here.
            String master = prompt("Master name? ");
            if (master != null) {
                ci.setProperty("masterName", new CIMValue(master));
            }
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a Concat
     *
     * @param cc WBEM Client.
     */
    private static void newConcat(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMConcat");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String concatName = prompt("device name? ");
            if (concatName != null) {
                ci.setProperty("MetaDevice", new CIMValue(concatName));
            } 
            /*
             * Create a vector of the component names
             * to be passed to the ConcatComponents property.
             */
            Vector v = new Vector();
            // Same collection loop as newStripe, but the names are stored in ConcatComponents and
            // there is no interlace prompt.
            String sliceName = prompt("sliceName? ");
            while (sliceName != null) {
                v.add(sliceName);
                sliceName = prompt("sliceName? ");
            }
            ci.setProperty("ConcatComponents", new CIMValue(v));
        
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a Hot Spare Pool
     *
     * @param cc WBEM Client.
     */

    private static void newHsp(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMHotSparePool");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String hspName = prompt("Hot Spare Pool Name? ");
            if (hspName != null) {
                ci.setProperty("Name", new CIMValue(hspName));
            }

            // Only one slice can be given at creation; further spares are added through
            // addHotSpare in hspMethod.
            String sliceName = prompt("Slice to include in hot spare pool? ");
            if (sliceName != null) {
                ci.setProperty("HotSpareComponent", new CIMValue(sliceName));
            }
        
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a Mirror
     *
     * @param cc WBEM Client.
     */
    private static void newMirror(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMMirror");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String mirrorName = prompt("device name? ");
            if (mirrorName != null) {
                ci.setProperty("MetaDevice", new CIMValue(mirrorName));
            }

            // One submirror is set at creation, and more can be attached later through the a
            // choice in mirrorMethod.
            String subMirrorName = prompt("SubMirror name? ");
            if (subMirrorName != null) {
                ci.setProperty("SubMirror", new CIMValue(subMirrorName));
            }
            
            // ReadOption and WriteOption are sent as UnsignedInt16 and Pass as UnsignedInt32, so
            // each answer must be a decimal number.
            String readOption = prompt("ReadOption? ");
            if (readOption != null) {
                ci.setProperty("ReadOption", 
			       new CIMValue(new UnsignedInt16(readOption)));
            }  
            
            String writeOption = prompt("WriteOption? ");
            if (writeOption != null) {
                ci.setProperty("WriteOption", 
			       new CIMValue(new UnsignedInt16(writeOption)));
            }

            String passNumberOption = prompt("Pass? ");
            if (passNumberOption != null) {
                ci.setProperty("Pass", 
                    new CIMValue(new UnsignedInt32(passNumberOption)));
            }
        
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * create a Raid5
     *
     * @param cc WBEM Client.
     */
    private static void newRaid(CIMClient cc) {
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_VMRaid5");
            CIMClass cc2 = cc.getClass(cop, false, false, false, null);
            CIMInstance ci = cc2.newInstance();
            //set up the properties
            String raidName = prompt("device name? ");
            if (raidName != null) {
                ci.setProperty("MetaDevice", new CIMValue(raidName));
            }

            /*
             * Create a vector of the component names
             * to be passed to the Raid5Components property.
             */
            Vector oldVector = new Vector();
            // Components are collected first, until an empty line, and the interlace is asked for
            // afterwards. Raid5Components is set even when the list is empty.
            String originalName = prompt("Component name? ");
            
            while (originalName != null) {
                oldVector.add(originalName);
                originalName = prompt("Component name? ");
            }
            ci.setProperty("Raid5Components", new CIMValue(oldVector));
            
            String interlace = prompt("interlace? ");
            if (interlace != null) {
                ci.setProperty("Interlace", 
			       new CIMValue(new UnsignedInt32(interlace)));
            }
        
            CIMObjectPath cop2 = cc.createInstance(cop, ci);
            System.out.println(cop2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Invoke method on instance.
     *
     * @param cc WBEM Client.
     * @param cop CIMObjectPath on which to invoke methods.
     */
    private static void method(CIMClient cc, CIMObjectPath cop) {
        // The submenu is picked by exact class name. Only CIMException is caught here, so other
        // failures, such as a number that does not parse, propagate to getInstances, whose catch
        // ends the program.
        String className = cop.getObjectName();
        try {
            if (className.equals("Solaris_VMStripe")) {
                stripeMethod(cc, cop);
            } else if (className.equals("Solaris_VMConcat")) {
                concatMethod(cc, cop);
            } else if (className.equals("Solaris_VMMirror")) {
                mirrorMethod(cc, cop);
            } else if (className.equals("Solaris_VMRaid5")) {
                raidMethod(cc, cop);
            } else if (className.equals("Solaris_VMTrans")) {
                transMethod(cc, cop);
            } else if (className.equals("Solaris_VMHotSparePool")) {
                hspMethod(cc, cop);
            } else if (className.equals("Solaris_VMDiskSet")) {
                disksetMethod(cc, cop);
            } else {
                System.out.println("no method code for " + className);
            }
        } catch (CIMException e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Invoke a nonexistent method on an instance, so that it throws.
     *
     * @param cc WBEM Client.
     * @param cop CIMObjectPath on which to invoke the method.
     */
    private static void methodNot(CIMClient cc, CIMObjectPath cop) {
        String className = cop.getObjectName();
        try {
            // One UnsignedInt32 parameter of 1 is sent with the method name foo, which none of the
            // submenus use, and the result or the reported error is printed.
            Vector params = new Vector();
            params.add(new UnsignedInt32(1L));
            Object o = cc.invokeMethod(cop, "foo", params, null);
            System.out.println(o);
        } catch (CIMException e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Submenu for stripes: a attaches components with an interlace, and h names a hot spare pool.
     * An empty answer at the menu or at the interlace prompt returns without any call.
     */
    private static void stripeMethod(CIMClient cc, CIMObjectPath cop)
		throws CIMException {
        String answer = prompt("[a|h]? ");
        if (answer == null) {
            return;
        }
        if (answer.equalsIgnoreCase("a")) {
            Vector params = new Vector();
            String temp = prompt("interlace? ");
            if (temp == null) {
                return;
            }
            // attach takes its parameters by position: first the interlace as UnsignedInt32, then
            // one Vector holding all slice names, which is added as a single element. With
            // interlace 32 and two slices, params is [32, [slice1, slice2]].
            params.add(new UnsignedInt32(temp));
            Vector devices = new Vector();
            temp = prompt("sliceName? ");
            while (temp != null) {
                devices.add(temp);
                temp = prompt("sliceName? ");
            }
            params.add(devices);
            Object o = cc.invokeMethod(cop, "attach", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("h")) {
	    // An empty pool name is sent as an empty string rather than left out, so useHSP always
	    // gets exactly one parameter.
	    Vector params = new Vector();
            String hspName = prompt("hspName? ");
	    if (hspName == null) {
	        params.add("");
	    } else {
	        params.add(hspName);
	    }
	    Object o = cc.invokeMethod(cop, "useHSP", params, null);
	    System.out.println(o);
        }
    }

    /**
     * Same menu and parameter layout as stripeMethod, applied to a concat instance: attach gets
     * the interlace and a Vector of slice names, and useHSP gets one string, which is empty when
     * none was typed.
     */
    private static void concatMethod(CIMClient cc, CIMObjectPath cop)
		throws CIMException {
        String answer = prompt("[a|h]? ");
        if (answer == null) {
            return;
        }
        if (answer.equalsIgnoreCase("a")) {
            Vector params = new Vector();
            String temp = prompt("interlace? ");
            if (temp == null) {
                return;
            }
            params.add(new UnsignedInt32(temp));
            Vector devices = new Vector();
            temp = prompt("sliceName? ");
            while (temp != null) {
                devices.add(temp);
                temp = prompt("sliceName? ");
            }
            params.add(devices);
            Object o = cc.invokeMethod(cop, "attach", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("h")) {
	    Vector params = new Vector();
            String hspName = prompt("hspName? ");
	    if (hspName == null) {
	        params.add("");
	    } else {
	        params.add(hspName);
	    }
	    Object o = cc.invokeMethod(cop, "useHSP", params, null);
	    System.out.println(o);
        }
    }

    /**
     * Mirror submenu, where each letter maps to one method name. For a, d, f and n the submirror
     * answer is added even when empty, so the single parameter can be null.
     */
    private static void mirrorMethod(CIMClient cc, CIMObjectPath cop)
		throws CIMException {
        String answer = prompt("[a|d|f|n|r|s]? ");
        if (answer == null) {
            return;
        }
        if (answer.equalsIgnoreCase("a")) {
            Vector params = new Vector();
            params.add(prompt("subMirror? "));
            Object o = cc.invokeMethod(cop, "attach", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("d")) {
            Vector params = new Vector();
            params.add(prompt("subMirror? "));
            Object o = cc.invokeMethod(cop, "detach", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("f")) {
            Vector params = new Vector();
            params.add(prompt("subMirror? "));
            Object o = cc.invokeMethod(cop, "offline", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("n")) {
            Vector params = new Vector();
            params.add(prompt("subMirror? "));
            Object o = cc.invokeMethod(cop, "online", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("r")) {
            Vector params = new Vector();
            // replace takes two names by position, the component to replace first and its
            // replacement second; either is null if left empty.
            params.add(prompt("first component? "));
            params.add(prompt("second component? "));
            Object o = cc.invokeMethod(cop, "replace", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("s")) {
            Vector params = new Vector();
            // resync needs a block size. An empty answer returns without calling, and any other
            // answer is sent as UnsignedInt32.
            String size = prompt("blockSize? ");
            if (size == null) {
                return;
            }
            params.add(new UnsignedInt32(size));
            Object o = cc.invokeMethod(cop, "resync", params, null);
            System.out.println(o);
        }
    }

    /**
     * RAID5 submenu. Unlike the mirror menu, a missing required answer here stops the whole
     * program with status 0 instead of being sent as null.
     */
    private static void raidMethod(CIMClient cc, CIMObjectPath cop)
		throws CIMException{
        String answer = prompt("[a|r|h|s]? ");
        if (answer == null) {
            return;
        }
        if (answer.equalsIgnoreCase("a")) {
            Vector params = new Vector();
            // An empty slice answer calls attach with an empty parameter list.
            String slice = prompt("Slice to attach? ");
            if (slice != null) {
                params.add(slice);
            }
            Object o = cc.invokeMethod(cop, "attach", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("r")) {
            Vector params = new Vector();
            String old = prompt("Component to replace? ");
            String temp = prompt("Component to use as replacement? ");
            // Both names are required. An empty replacement, for example, prints the message and
            // exits with status 0, so no later flag runs.
            if ((old == null) || (temp == null)) {
                System.out.println("Must indicated two components");
                System.exit(0);
            }
            params.add(old);
            params.add(temp);
            Object o = cc.invokeMethod(cop, "replace", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("h")) {
            Vector params = new Vector();
            String hspName = prompt("hsp name? ");
            if (hspName == null) {
                params.add("");
            } else {
                params.add(hspName);
            }

            Object o = cc.invokeMethod(cop, "useHSP", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("s")) {
            Vector params = new Vector();
            String size = prompt("block Size ?");
            // An empty size maps to null and exits with status 0; otherwise the parsed
            // UnsignedInt32 is the only parameter.
            UnsignedInt32 temp = (size == null) ? null : new UnsignedInt32(size);
            if (temp == null) {
                System.out.println("Must enter block size");
                System.exit(0);
            }
            params.add(temp);
            Object o = cc.invokeMethod(cop, "resync", params, null);
            System.out.println(o);
        }
    }

    /**
     * Trans submenu: a attaches a log by name, which is null if left empty, and d calls detach
     * with no parameters. This menu prompt has no trailing question mark, unlike the others.
     */
    private static void transMethod(CIMClient cc, CIMObjectPath cop)
		throws CIMException {
        String answer = prompt("[a|d]");
        if (answer == null) {
            return;
        }
        if (answer.equalsIgnoreCase("a")) {
            Vector params = new Vector();
            params.add(prompt("Log? "));
            Object o = cc.invokeMethod(cop, "attach", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("d")) {
            Vector params = new Vector();
            Object o = cc.invokeMethod(cop, "detach", params, null);
            System.out.println(o);
        }
    }

    /**
     * Hot spare pool submenu. Slice names are sent as plain strings; for r the slice being
     * replaced comes first and the replacement second, and neither is checked for emptiness.
     */
    private static void hspMethod (CIMClient cc, CIMObjectPath cop)
		throws CIMException {
        String answer = prompt("[a|d|r]? ");
        if (answer == null) {
            return;
        }
        if (answer.equalsIgnoreCase("a")) {
            Vector params = new Vector();
            params.add(prompt("Slice name? "));
            Object o = cc.invokeMethod(cop, "addHotSpare", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("d")) {
            Vector params = new Vector();
            params.add(prompt("Slice to remove? "));
            Object o = cc.invokeMethod(cop, "deleteHotSpare", params, null);
            System.out.println(o);
        } else if (answer.equalsIgnoreCase("r")) {
            Vector params = new Vector();
            String old = prompt("Slice to replace? ");
            String temp = prompt("Replacement slice? ");
            params.add(old);
            params.add(temp);
            Object o = cc.invokeMethod(cop, "replace", params, null);
            System.out.println(o);
        }
    }

    /**
     * Disk set submenu. Letters are compared with case because h/H and d/D pick opposite
     * operations: lower case adds a host or drive, and upper case removes one.
     */
    private static void disksetMethod (CIMClient cc, CIMObjectPath cop)
		throws CIMException {
        String answer = prompt("[h|H|d|D|r|s|i]? ");
        if (answer == null) {
            return;
        }
        if (answer.equals("h")) {
            Vector params = new Vector();
            params.add(prompt("Hostname? "));
            Object o = cc.invokeMethod(cop, "addHost", params, null);
            System.out.println(o);
        } else if (answer.equals("H")) {
            Vector params = new Vector();
            params.add(prompt("Hostname? "));
            Object o = cc.invokeMethod(cop, "deleteHost", params, null);
            System.out.println(o);
        } else if (answer.equals("d")) {
            // addDrive gets the drive name followed by a size as UnsignedInt32. An empty size
            // returns before the call, even though the name was already collected.
            Vector params = new Vector();
            params.add(prompt("Drive name? "));
            String temp = prompt("Size? ");
            if (temp == null) {
                return;
            }
            params.add(new UnsignedInt32(temp));
            Object o = cc.invokeMethod(cop, "addDrive", params, null);
            System.out.println(o);
        } else if (answer.equals("D")) {
            Vector params = new Vector();
            params.add(prompt("Drive name? "));
            Object o = cc.invokeMethod(cop, "deleteDrive", params, null);
            System.out.println(o);
        } else if (answer.equals("r")) {
            // releaseOwner and distribute take no parameters, so an empty Vector is passed.
            Vector params = new Vector();
            Object o = cc.invokeMethod(cop, "releaseOwner", params, null);
            System.out.println(o);
        } else if (answer.equals("s")) {
            Vector params = new Vector();
            // new Boolean(String) is true only for the text true in any case. An empty answer
            // gives null, which yields false, so the default is a setOwner without force.
            params.add(new Boolean(prompt("force? ")));
            Object o = cc.invokeMethod(cop, "setOwner", params, null);
            System.out.println(o);
        } else if (answer.equals("i")) {
            Vector params = new Vector();
            Object o = cc.invokeMethod(cop, "distribute", params, null);
            System.out.println(o);
        }
    }
    /**
     * Print a class
     *
     * @param cc WBEM Client.
     * @param className Class to print.
     */
    private static void printClass(CIMClient cc, String className) {
        try {
            // The class is requested with qualifiers and class origin, so the printed definition
            // shows the write qualifiers that isWritable relies on.
            CIMClass cc2 = cc.getClass(new CIMObjectPath(className), 
				       false, true, true, null);
            System.out.println(cc2);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Print namespace
     *
     * @param cc WBEM Client.
     */
    private static void printNameSpace(CIMClient cc) {
        try {
            // The true flag asks for a deep enumeration, so nested namespaces are listed as well.
            Enumeration e = cc.enumNameSpace(new CIMObjectPath(""), true);
            while (e.hasMoreElements()) {
                System.out.println(e.nextElement());
            }

        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Print all classes in the namespaces for this connection
     *
     * @param cc WBEM Client.
     */
    private static void printClasses(CIMClient cc) {
        try {
            // Only bare class names are printed, not full paths, and the true flag makes the
            // enumeration deep.
            Enumeration e = cc.enumerateClassNames(new CIMObjectPath(""), true);
            while (e.hasMoreElements()) {
                CIMObjectPath cop = (CIMObjectPath)e.nextElement();
                System.out.println(cop.getObjectName());
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Display the values of a given property.
     *
     * @param ci CIMInstance to query.
     * @param propertyName Property name to display.
     */
    private static void displayPropertValue(CIMInstance ci, 
					    String propertyName) {
        CIMProperty cp = ci.getProperty(propertyName);

        // A property the instance lacks and a property present with no value are told apart, and
        // each gets its own message.
        if (cp == null) {
            System.out.println("no " + propertyName + " property");
            return;
        }
        CIMValue cv = cp.getValue();
        if (cv == null) {
            System.out.println(propertyName + " value is null");
            return;
        }
        Object o = cv.getValue();
        System.out.println(propertyName + ": " + o);
    }

    /**
     * Get the property value.
     *
     * @param ci CIMInstance to query.
     * @param propertyName Name of property.
     * @return the value of the property.
     */
    private static Object getPropertyValue(CIMInstance ci, 
					   String propertyName) {
        // Returns null both for a missing property and for one without a value, so callers cannot
        // tell these apart. setProperties and the update methods treat either case as having no
        // type to convert an answer to.
        CIMProperty cp = ci.getProperty(propertyName);
        if (cp == null) {
            return null;
        }
        CIMValue cv = cp.getValue();
        if (cv == null) {
            return null;
        }
        return cv.getValue();
    }

    /**
     * Delete a class.
     *
     * @param cc WBEM Client.
     * @param className Name of class to delete.
     */
    private static void deleteClass(CIMClient cc, String className) {
        // Any failure ends the program through printExceptionMessages.
        CIMObjectPath cop = new CIMObjectPath(className);

        try {
            cc.deleteClass(cop);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Delete an instance.
     *
     * @param cc WBEM Client.
     * @param cop CIMObjectPath to delete.
     */
    private static void delete(CIMClient cc, CIMObjectPath cop) {
        try {
            // The path is printed before the call, so the instance being removed is shown even if
            // deleteInstance fails.
            System.out.println(cop);
            cc.deleteInstance(cop);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
        }
    }

    /**
     * Get the properties of an instance.
     *
     * @param cc WBEM Client.
     * @param ci CIMInstance to print.
     * @param includeQualifiers Controls if the qualifiers are also printed.
     * @param includeClassOrigin Controls class information.
     */
    private static void getProperties(CIMClient cc, CIMInstance ci, 
				      boolean includeQualifiers, 
				      boolean includeClassOrigin) {
        CIMProperty cp;
        // A null property vector means there is nothing to print.
        Vector properties = ci.getProperties();
        if (properties == null) {
            return;
        }

        // Each property prints as name: value. With includeQualifiers its qualifiers follow, and
        // with includeClassOrigin the class that defined it, when that is known.
        for (int i=0; i<properties.size(); i++) {
	    cp = (CIMProperty)properties.get(i);
            String name = cp.getName();
            // The try wraps each property, but printExceptionMessages exits, so the first failure
            // still stops the listing.
            try {
                System.out.println(name + ": " + cp.getValue());
                if (includeQualifiers) {
                    Vector qualifiers = cp.getQualifiers();
                    for (int jj=0; jj<qualifiers.size(); jj++) {
			CIMQualifier qualifier = (CIMQualifier)qualifiers.get(jj);
			if (qualifier != null) {
			    System.out.println(name + " Qualifier :" + qualifier);
			}
                    }
                }
                if (includeClassOrigin) {
                    if (cp.getOriginClass() != null) {
			System.out.println(name + " ClassOrigin :" +
					   cp.getOriginClass());
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e.getMessage());
                printExceptionMessages(e, printStack);
            }
        }
    }

    /**
     * Prompt user for property values.
     *
     * Each answered property is set on the server.
     *
     * @param cc WBEM Client.
     * @param cop CIMObjectPath to set.
     * @param ci CIMInstance to set.
     */
    private static void setProperties(CIMClient cc, CIMObjectPath cop,
				      CIMInstance ci) {
        CIMProperty cp;
        Vector properties = ci.getProperties();
        if (properties == null) {
            return;
        }

        for (int i=0; i<properties.size(); i++) {
	    cp = (CIMProperty)properties.get(i);
	    // Only properties whose write qualifier is true are offered, each shown with its current
	    // value in brackets; an empty answer leaves it unchanged.
	    if (isWritable(cp)) {
		String name = cp.getName();
                Object o = getPropertyValue(ci, name);
                String answer = prompt(name + " [" + o + "]: ");
                if (answer == null) {
                    continue;
                }
                // The answer is converted to the Java type of the current value, so a property
                // without a value cannot be set here.
                if (o == null) {
                    System.out.println(name + " has no value to take its type from");
                    continue;
                }
                //get the type of property
                String className = o.getClass().getName();
                CIMValue cv = null;
                if (className.equals("java.lang.String")) {
                    cv = new CIMValue(answer);
                } else if (className.equals("java.lang.Boolean")) {
                    cv = new CIMValue(new Boolean(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt16")) {
                    cv = new CIMValue(new UnsignedInt16(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt32")) {
                    cv = new CIMValue(new UnsignedInt32(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt64")) {
                    cv = new CIMValue(new UnsignedInt64(answer));
                }
                try {
                    // Each property is written to the server at once, so earlier answers stay
                    // applied if a later one fails, and a failure exits through
                    // printExceptionMessages.
                    cc.setProperty(cop, name, cv);
                } catch (CIMException e) {
                    System.out.println("Exception : " + e.getMessage());
                    printExceptionMessages(e, printStack);
                }
            }
        }
    }

    /**
     * Set the first answered RO property in an instance.
     */

    private static void setROProperties(CIMClient cc, CIMObjectPath cop,
			CIMInstance ci) {
        CIMProperty cp;
        Vector properties = ci.getProperties();
        if (properties == null) {
            return;
        }

        for (int i=0; i<properties.size(); i++) {
	    cp = (CIMProperty)properties.get(i);
	    // Offers only the properties that isWritable rejects, and unlike setProperties also
	    // converts Integer values.
	    if (!isWritable(cp)) {
		String name = cp.getName();
                Object o = getPropertyValue(ci, name);
                String answer = prompt("(RO) " + name + " [" + o + "]: ");
                if (answer == null) {
                    continue;
                }
                if (o == null) {
                    System.out.println(name + " has no value to take its type from");
                    continue;
                }
                //get the type of property
                String className = o.getClass().getName();
                CIMValue cv = null;
                if (className.equals("java.lang.String")) {
                    cv = new CIMValue(answer);
                } else if (className.equals("javax.wbem.cim.UnsignedInt16")) {
                    cv = new CIMValue(new UnsignedInt16(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt32")) {
                    cv = new CIMValue(new UnsignedInt32(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt64")) {
                    cv = new CIMValue(new UnsignedInt64(answer));
                } else if (className.equals("java.lang.Integer")) {
                    cv = new CIMValue(Integer.valueOf(answer));
                } else if (className.equals("java.lang.Boolean")) {
                    cv = new CIMValue(Boolean.valueOf(answer));
                }

		try {
		    cc.setProperty(cop, name, cv);
		} catch (CIMException e) {
		    System.out.println("Exception : " + e.getMessage());
                    printExceptionMessages(e, printStack);
		}
            // This break sits in the branch reached only after a value was sent. Empty answers and
            // properties without a value are skipped, and the loop ends after the first property
            // actually written.
            break;
            }
        }
    }

    /**
     * Update the writable properties in an instance.
     *
     * @param cc    WBEM Client.
     * @param cop   CIMObjectPath to update.
     * @param ci    CIMInstance to update
     */
    private static void update(CIMClient cc, CIMObjectPath cop, 
			       CIMInstance ci) {
        CIMProperty cp;
        Vector properties = ci.getProperties();
        if (properties == null) {
            return;
        }
        // found records that a writable property exists, and updated records that at least one
        // answer was applied. If none exist a message is printed; if some exist but every answer
        // was empty, nothing is sent.
        boolean found = false;
        boolean updated = false;
        for (int i = 0; i<properties.size(); i++) {
	    cp = (CIMProperty)properties.get(i);
	    if (isWritable(cp)) {
		found = true;
                String name = cp.getName();
                Object o = getPropertyValue(ci, name);
                String answer = prompt(name + " [" + o + "]: ");
                if (answer == null) {
                    continue;
                }
                if (o == null) {
                    System.out.println(name + " has no value to take its type from");
                    continue;
                }
                //get the type of property
                String className = o.getClass().getName();
                CIMValue cv = null;
                if (className.equals("java.lang.String")) {
                    cv = new CIMValue(answer);
                } else if (className.equals("javax.wbem.cim.UnsignedInt16")) {
                    cv = new CIMValue(new UnsignedInt16(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt32")) {
                    cv = new CIMValue(new UnsignedInt32(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt64")) {
                    cv = new CIMValue(new UnsignedInt64(answer));
                } else if (className.equals("java.lang.Boolean")) {
                    cv = new CIMValue(Boolean.valueOf(answer));
                }
                // Changes go into the local copy ci only. Nothing reaches the server until the
                // single setInstance below, so all answers are sent together.
                ci.setProperty(name, cv);
		updated = true;
            }
        }

        if (!found) {
	    System.out.println("no writable properties");
        } else if (updated) {
            try {
		// setInstance sends the whole local instance back to cop, including properties the user
		// did not touch.
		cc.setInstance(cop, ci);
            } catch (CIMException e) {
		System.out.println("Exception: " + e.getMessage());
                printExceptionMessages(e, printStack);
            }
        }
    }

    /**
     * Update the RO properties.
     */

    private static void updateRO(CIMClient cc, CIMObjectPath cop, 
			         CIMInstance ci) {
        CIMProperty cp;
        Vector properties = ci.getProperties();
        if (properties == null) {
            return;
        }
        boolean found = false;
        boolean updated = false;
        for (int i = 0; i<properties.size(); i++) {
	    cp = (CIMProperty)properties.get(i);
	    // Same batching as update, but over properties without a true write qualifier, with
	    // Integer values also converted.
	    if (!isWritable(cp)) {
		found = true;
                String name = cp.getName();
                Object o = getPropertyValue(ci, name);
                String answer = prompt(name + " [" + o + "]: ");
                if (answer == null) {
                    continue;
                }
                if (o == null) {
                    System.out.println(name + " has no value to take its type from");
                    continue;
                }
                //get the type of property
                String className = o.getClass().getName();
                CIMValue cv = null;
                if (className.equals("java.lang.String")) {
                    cv = new CIMValue(answer);
                } else if (className.equals("javax.wbem.cim.UnsignedInt16")) {
                    cv = new CIMValue(new UnsignedInt16(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt32")) {
                    cv = new CIMValue(new UnsignedInt32(answer));
                } else if (className.equals("javax.wbem.cim.UnsignedInt64")) {
                    cv = new CIMValue(new UnsignedInt64(answer));
                } else if (className.equals("java.lang.Integer")) {
                    cv = new CIMValue(Integer.valueOf(answer));
                } else if (className.equals("java.lang.Boolean")) {
                    cv = new CIMValue(Boolean.valueOf(answer));
		    System.out.println("val " + cv);
                }
                ci.setProperty(name, cv);
		updated = true;
            }
        }

        if (!found) {
	    System.out.println("no RO properties");
        } else if (updated) {
            try {
		cc.setInstance(cop, ci);
            } catch (CIMException e) {
		System.out.println("Exception : " + e.getMessage());
                printExceptionMessages(e, printStack);
            }
        }
    }

    /**
     * Prompt the user.
     *
     * @param s String to use as a prompt.
     * @return the response. Return null if empty.
     */

   private static String prompt(String s) {
       // The question goes to standard error, so standard output carries only results. The flush
       // is needed because print adds no newline.
       System.err.print(s);
       System.err.flush();

       try {
           // An empty line, end of input and an IOException all yield null, so every
           // read-until-null loop also ends when input runs out.
           String ans = input.readLine();
           if ((ans != null) && (ans.length() == 0)) {
               ans = null;
           }
           return ans;
       } catch (IOException ignore) {
           return null;
       }
   }

    /**
     * Check if property is writable.
     *
     * @param cp CIMProperty to check.
     * @return true if "write" qualifier is set.
     */
    private static boolean isWritable(CIMProperty cp) {
        // A property with no qualifiers counts as read-only.
        Vector v = cp.getQualifiers();
        if (v == null) {
	    return false;
        }
        for (int j=0; j<v.size(); j++) {
	    CIMQualifier cq = (CIMQualifier)v.get(j);
	    // Only the first qualifier named write, in any case, decides. A Boolean true makes the
	    // property writable, while false or a missing value ends the search with false, so
	    // write=false followed by another write=true still returns false.
	    if (!cq.getName().equalsIgnoreCase("write")) {
		continue;
            }
            CIMValue cv = cq.getValue();
            if (cv == null) {
		break;
            }
            Boolean b = (Boolean)cv.getValue();
            if (b == null) {
		break;
            }
            if (b.booleanValue()) {
		return true;
            }
            break;
        }
        return false;
    }

    /**
     * Retrieve the string value from the CIMObjectPath.
     */
    private static String getOPValue ( CIMObjectPath cop, String key) {
        CIMProperty cp;
        String retString = null;
        // Scans the key properties of the path and returns the value of the first key whose name
        // matches ignoring case, or null when none does. The value is cast to String, so only
        // string keys can be read this way.
        Vector cv = cop.getKeys();
        Enumeration e = cv.elements();
        // Parse through the keys in the object path
        while (e.hasMoreElements()) {
	    cp = (CIMProperty) e.nextElement();
	    if (cp.getName().equalsIgnoreCase(key)) {
		CIMValue value = cp.getValue();
		retString = (String) value.getValue();
		break;
            }
        }
        return retString;
    }

    /**
     * Walks associations for each instance of a class: a lists associated object paths, A lists
     * associated instances, r lists reference paths and R lists reference instances.
     */
    private static void getAssociations(CIMClient cc, String objectName) {
        if (objectName == null) {
            objectName = prompt("Source class:? ");
        }
        // The class name must come from the argument or the prompt; without one, usage is printed
        // and the program exits with status 1.
        if (objectName == null) {
            System.out.println(usage);
            System.exit(1);
        }
        try {
            CIMObjectPath cop = new CIMObjectPath(objectName);
            Enumeration objectNames = cc.enumerateInstanceNames(cop);
            // These settings live outside the per-instance loop and are never reset. A later
            // choice overwrites only what it prompts for, so a property list from an earlier A or
            // R can reach a later one, and includeQualifiers or includeClassOrigin stay true once
            // set.
            String assoc = null;
            String resultClass = null;
            String role = null;
            String resultRole = null;
            String includeQualifiersAnswer = null;
            String includeClassOriginAnswer = null;
            Vector enumPropertyList = new Vector();
            String[] propertyList = null;
            boolean includeQualifiers = false;
            boolean includeClassOrigin = false;
            while (objectNames.hasMoreElements()) {
                cop = (CIMObjectPath)objectNames.nextElement();
                System.out.println(cop);
                String answer = prompt("[a|A|r|R]: ? ");
                if (answer == null) {
                    continue;
                }
                // The association class is asked for after any non-empty answer, even one other
                // than a, A, r and R, which then runs no query.
                assoc = prompt("Association:? ");
                if (answer.equals("a")) {
                    resultClass = prompt("Result class:? ");
                    role = prompt("Role:? ");
                    resultRole = prompt("Result role:? ");
                }
                if (answer.equals("A")) {
                    resultClass = prompt("Result class:? ");
                    role = prompt("Role:? ");
                    resultRole = prompt("Result role:? ");
                    includeQualifiersAnswer = prompt("Include Qualifiers[y|n] ?");
                    includeClassOriginAnswer = prompt("IncludeClassOrigin[y|n] ?");
                    String prop;

                    while (true) {
                        prop = prompt("Property List Item: ?");
                        if (prop == null) {
                            break;
                        }
                        // Under A the vector is not renewed, so items build up across instances:
                        // Name entered for the first instance and Size for the second give a list
                        // of both. R below starts a fresh vector.
                        enumPropertyList.addElement(prop);
                    }
                    // The array is rebuilt only when the vector holds items; otherwise
                    // propertyList keeps its earlier value, which is null at first.
                    if (enumPropertyList.size() > 0) {
                        propertyList = new String[enumPropertyList.size()];
                        for (int ii = 0; ii < enumPropertyList.size(); ii++) {
                            propertyList[ii] =
					       (String)enumPropertyList.elementAt(ii);
                        }
                    }
                }
                if (answer.equals("r")) {
                    role = prompt("Role:? ");
                }
                if (answer.equals("R")) {
                    role = prompt("Role:? ");
                    includeQualifiersAnswer = prompt("Include Qualifiers[y|n] ?");
                    includeClassOriginAnswer = prompt("IncludeClassOrigin[y|n] ?");
                    enumPropertyList = new Vector();
                    String prop;

                    while (true) {
                        prop = prompt("Property List Item: ?");
                        if (prop == null) {
                            break;
                        }
                        enumPropertyList.addElement(prop);
                    }
                    if (enumPropertyList.size() > 0) {
                        propertyList = new String[enumPropertyList.size()];
                        for (int ii = 0; ii < enumPropertyList.size(); ii++) {
                            propertyList[ii] =
					       (String)enumPropertyList.elementAt(ii);
                        }
                    }
                }
                // Only y or Y turns a flag on; any other answer leaves its current value.
                if ((includeQualifiersAnswer != null) &&
			(includeQualifiersAnswer.equalsIgnoreCase("y"))) {
                    includeQualifiers = true;
                }
                if ((includeClassOriginAnswer != null) &&
			(includeClassOriginAnswer.equalsIgnoreCase("y"))) {
                    includeClassOrigin = true;
                }
                Enumeration cce;
                CIMObjectPath cco;
                if (answer.equals("a")) {
                    // Empty answers reach the client as null for assoc, resultClass, role and
                    // resultRole.
                    cce = cc.associatorNames(cop, assoc,
				     resultClass, role, resultRole);
                    // The enumeration object itself is printed before its elements.
                    System.out.println("e1: " + cce);
                    while (cce.hasMoreElements()) {
                        cco = (CIMObjectPath)cce.nextElement();
                        System.out.println(cco);
                    }
                } else   if (answer.equals("A")) {
                    cce = cc.associators(cop, assoc,
				     resultClass, role, resultRole,
				     includeQualifiers, includeClassOrigin,
				     propertyList);
                    while (cce.hasMoreElements()) {
                        CIMInstance ci = (CIMInstance)cce.nextElement();
                        // Associated instances are listed through getProperties with the same
                        // qualifier and origin flags used for the request.
                        getProperties(cc, ci, includeQualifiers, includeClassOrigin);
                    }
                } else if (answer.equals("r")) {
                    cce = cc.referenceNames(cop, assoc, role);
                    while (cce.hasMoreElements()) {
                        cco = (CIMObjectPath)cce.nextElement();
                        System.out.println(cco);
                    }
                } else if (answer.equals("R")) {
                    System.out.println("Getting references");
                    cce = cc.references(cop, assoc, role,
				    includeQualifiers, includeClassOrigin,
				    propertyList);
                    while (cce.hasMoreElements()) {
                        CIMInstance ci = (CIMInstance)cce.nextElement();
                        getProperties(cc, ci, includeQualifiers, includeClassOrigin);
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            printExceptionMessages(e, printStack);
            }
        }

    /**
     * Interactively create associations.
     *
     * @param cc WBEM Client.
     */
    private static void createAssociations(CIMClient cc) {
        // Builds association instances by letting the user pick endpoints from enumerated instance
        // names. The name's ending picks the branch, tested in the order Component or Submirrors,
        // Set, Log, Spares, then Master; a name matching none does nothing.
        String association = prompt("Association you want to create? ");
        if (association == null) {
            System.out.println(usage);
            System.exit(1);
        }
        try {
            //Association classes that end with Component.
            if (association.endsWith("Component") ||
		association.endsWith("Submirrors")) {
                // One template instance serves every pair, and its GroupComponent and
                // PartComponent are overwritten before each createInstance.
                CIMObjectPath assocCop = new CIMObjectPath(association);
                CIMInstance ci = cc.getClass(assocCop, false, false, 
					     false, null).newInstance();
                String className = prompt("Base class for group component? ");
		if (className == null) {
		    System.out.println(usage);
		    System.exit(1);
		}
		Enumeration e = cc.enumerateInstanceNames(new CIMObjectPath(className));
		while (e.hasMoreElements()) {
		    CIMObjectPath cop = (CIMObjectPath)e.nextElement();
		    System.out.println(cop);
		    String answer = prompt("Use as Group Component? ");
		    if (answer == null) {
			continue;
		    }
		    // The part class is asked again for each accepted group, and an empty answer ends the
		    // program after printing usage.
		    className = prompt("Base class for part component? ");
		    if (className == null) {
			System.out.println(usage);
			System.exit(1);
		    }
		    Enumeration e2 = cc.enumerateInstanceNames(new CIMObjectPath(className));
		    while (e2.hasMoreElements()) {
			CIMObjectPath cop2 = (CIMObjectPath)e2.nextElement();
			System.out.println(cop2);
			answer = prompt("Use as part component? ");
			if (answer == null) {
			    continue;
			}
			ci.setProperty("GroupComponent", new CIMValue(cop));
			ci.setProperty("PartComponent", new CIMValue(cop2));
			cc.createInstance(assocCop, ci);
			// An empty answer stops pairing parts with this group and moves on to the next group
			// candidate; any other answer continues with the next part.
			answer = prompt("Continue with this assoc? ");
			if (answer == null) {
			    break;
			}
		    }
		}
            //Association classes that end with Set
	    } else if (association.endsWith("Set")) {
                // Set associations take a disk set as Collection, and the Member comes from disk
                // drives or computer systems depending on the d or h answer.
                Enumeration disksets = 
		    cc.enumerateInstanceNames(new CIMObjectPath("Solaris_VMDiskSet"));
                while (disksets.hasMoreElements()) {
		    CIMObjectPath cop = (CIMObjectPath)disksets.nextElement();
		    System.out.println(cop);
		    String answer = prompt("Use as disk set? ");
                    if (answer == null) {
                        continue;
                    }
                    answer = prompt("Drive or Host: [d|h]? ");
                    if (answer == null) {
                        continue;
                    }
                    //Do Solaris_DiskDrive next
                    if (answer.equalsIgnoreCase("d")) {
			Enumeration drives = 
			    cc.enumerateInstanceNames(new CIMObjectPath("Solaris_DiskDrive"));
			while (drives.hasMoreElements()) {
			    CIMObjectPath cop2 = (CIMObjectPath)drives.nextElement();
			    System.out.println(cop2);
                            answer = prompt("Use as drive component? ");
                            if (answer == null) {
                                continue;
                            }
                            // A fresh template is fetched for each member, and the filled-in
                            // instance is printed before it is created.
                            CIMObjectPath assocCop = new CIMObjectPath(association);
                            CIMInstance ci = cc.getClass(assocCop, 
						false, false, false, null).newInstance();
                            ci.setProperty("Collection", new CIMValue(cop));
                            ci.setProperty("Member", new CIMValue(cop2));
                            System.out.println("ci: " + ci);
                            cc.createInstance(assocCop, ci);
                        }
		    } else if (answer.equalsIgnoreCase("h")) {
                        Enumeration computers = cc.enumerateInstanceNames(
				    new CIMObjectPath("Solaris_ComputerSystem"));
                        while (computers.hasMoreElements()) {
			    CIMObjectPath cop2 = (CIMObjectPath)computers.nextElement();
			    System.out.println(cop2);
                            answer = prompt("Use as host? ");
                            if (answer == null) {
                                continue;
                            }
                            CIMObjectPath assocCop = new CIMObjectPath(association);
                            CIMInstance ci = cc.getClass(assocCop,
						false, false, false, null).newInstance();
                            ci.setProperty("Collection", new CIMValue(cop));
                            ci.setProperty("Member", new CIMValue(cop2));
                            System.out.println("ci: " + ci);
                            cc.createInstance(assocCop, ci);
                        }
		    }
                }
            //Association classes that end with Log
            } else if (association.endsWith("Log")) {
                Enumeration trans = 
		cc.enumerateInstanceNames(new CIMObjectPath("Solaris_VMTrans"));
                String className = null;
                while (trans.hasMoreElements()) {
                    CIMObjectPath cop = (CIMObjectPath)trans.nextElement();
                    System.out.println(cop);
                    String answer = prompt("Use as trans device? ");
                    if (answer == null) {
                        continue;
                    }
                    className = prompt("Class to use as log device? ");
                    if (className == null) {
                        // An empty answer makes Solaris_VMRaid5 the class whose instances are
                        // offered as logs.
                        className = "Solaris_VMRaid5";
                    }
                    Enumeration logs = 
		    cc.enumerateInstanceNames(new CIMObjectPath(className));
                    while (logs.hasMoreElements()) {
                        CIMObjectPath cop2 = (CIMObjectPath)logs.nextElement();
                        System.out.println(cop2);
                        answer = prompt("Use as log? ");
                        if (answer == null) {
                            continue;
                        }
                        CIMObjectPath assocCop = new CIMObjectPath(association);
                        CIMInstance ci = cc.getClass(assocCop,
					     false, false, false, null).newInstance();
                        // The trans device becomes the Dependent and the log the Antecedent.
                        ci.setProperty("Dependent", new CIMValue(cop));
                        ci.setProperty("Antecedent", new CIMValue(cop2));
                        cc.createInstance(assocCop, ci);
                        // Only the first accepted log is linked to each trans device; the outer
                        // loop then moves to the next trans candidate.
                        break;
                    }
                }
            //Association classes that end with Spares
            } else if (association.endsWith("Spares")) {
                // The first accepted extent becomes the Spare and the first accepted hot spare
                // pool the Group.
                String answer;
                CIMObjectPath extentCop = null;
                CIMObjectPath hspCop = null;
                Enumeration ext = 
		    cc.enumerateInstanceNames(new CIMObjectPath("Solaris_VMExtent"));
                while (ext.hasMoreElements()) {
                    CIMObjectPath cop2 = (CIMObjectPath)ext.nextElement();
                    System.out.println(cop2);
                    answer = prompt("Use as spare? ");
                    if (answer == null) {
                        continue;
                    }
                    extentCop = cop2;
                    break;
                }
                ext = cc.enumerateInstanceNames(
		    new CIMObjectPath("Solaris_VMHotSparePool"));
                while (ext.hasMoreElements()) {
                    CIMObjectPath cop2 = (CIMObjectPath)ext.nextElement();
                    System.out.println(cop2);
                    answer = prompt("Use as hot spare pool? ");
                    if (answer == null) {
                        continue;
                    }
                    hspCop = cop2;
                    break;
                }
                // The association class is Solaris_VMHotSpares whatever name was typed, as long as
                // it ends in Spares.
                CIMObjectPath assocCop = 
		    new CIMObjectPath("Solaris_VMHotSpares");
                CIMInstance ci = 
		    cc.getClass(assocCop, false, false, false, null).newInstance();
                ci.setProperty("Group", new CIMValue(hspCop));
                ci.setProperty("Spare", new CIMValue(extentCop));
                assocCop = cc.createInstance(assocCop, ci);
		System.out.println(assocCop);

            //Association classes that end with Master 
            } else if (association.endsWith("Master")) {
                String className = null;
                String answer;
                // An empty answer makes Solaris_VMExtent the class whose instances are offered as
                // masters.
                className = prompt("Class to use as master device? ");
                if (className == null) {
                    className = "Solaris_VMExtent";
                }
                CIMObjectPath cop2 = new CIMObjectPath(className);
                CIMObjectPath extentCop = null;
                Enumeration ext = cc.enumerateInstanceNames(cop2);
                // extentCop is set only for an accepted candidate. If every candidate is declined,
                // it stays null.
                while (ext.hasMoreElements()) {
                    CIMObjectPath next = (CIMObjectPath)ext.nextElement();
                    System.out.println(next);
                    answer = prompt("Use as trans master? ");
                    if (answer == null) {
                        continue;
                    }
                    extentCop = next;
		    break;
                }
		String transName = prompt("Name for trans device? ");

                // The association class is Solaris_VMTransMaster, with the trans path as Dependent
                // and the chosen master as Antecedent.
                cop2 = new CIMObjectPath("Solaris_VMTransMaster");
                CIMInstance ci = cc.getClass(cop2, 
				  false, false, false, null).newInstance();
		// The trans device is not picked from existing instances; its path is built here with the
		// typed name as the MetaDevice key.
		CIMObjectPath transCop = new CIMObjectPath("Solaris_VMTrans");
		transCop.addKey("MetaDevice", new CIMValue(transName));
                ci.setProperty("Dependent", new CIMValue(transCop));
                ci.setProperty("Antecedent", new CIMValue(extentCop));
                cop2 = cc.createInstance(cop2, ci);
		System.out.println(cop2);
            }
        } catch (Exception e) {
            System.out.println("Exception : " + e.getMessage());
            printExceptionMessages(e, printStack);
        }

    }

    /**
     * Print details of CIMException, then exit.
     *
     * @param e Exception to use.
     * @param stackTrace Print stack trace.
     */
    private static void printExceptionMessages(Exception e,
					       boolean stackTrace) {
        // For a CIMException, the parameters it carries are printed one per line before the
        // optional trace.
        if (e instanceof CIMException) {
            Object[] o = ((CIMException)e).getParams();
            if (o != null) {
                for (int i=0; i<o.length; i++) {
                    System.out.println(o[i]);
                }
            }
        }
        if (stackTrace) {
            e.printStackTrace();
        }
        // Every caller therefore ends the program here with status 1, including those whose catch
        // sits inside a loop.
        System.exit(1);
    }

    /*
     * Testing the slvm API
     */
    private static void testSlvm(String type) {
        Vector d;
	// The type must match one of these names exactly, case included, so stripe is rejected while
	// Stripe is accepted.
	Vector validDevice = new Vector();
	validDevice.add("Slice");
	validDevice.add("Metadb");
	validDevice.add("Stripe");
	validDevice.add("Concat");
	validDevice.add("Mirror");
	validDevice.add("Raid");
	validDevice.add("Trans");
	validDevice.add("Hsp");
	validDevice.add("HotSpare");
	validDevice.add("Diskset");
	validDevice.add("Disk");
	validDevice.add("Host");
	validDevice.add("Filesystem");

	if (!validDevice.contains(type)) {
	    System.out.println("Invalid device name");
	    System.exit(1);
	}

	// Each device is checked against all nine association names twice, once for dependents and
	// once for antecedents, which makes eighteen lookups per device.
	String[] assoc = { "BasedOn", "ResidesOn", "ExtentInStateDatabase",
			   "DriveInDiskGroup", "ExtentInDiskGroup",
			   "HostInDiskGroup", "ExtentRedundancyComponent",
			   "ExtendRedundancyComponent", "TransLogOn" };

        Device dd;
	try {
	    // SVM.instance() supplies the object that every device and association lookup below goes
	    // through.
	    SVM s = SVM.instance();
	    d = s.getDevices(type);
	    // A null result exits with status 1, while an empty vector just prints the heading with no
	    // devices.
	    if (d == null) {
		System.out.println("Error, got null vector back");
		System.exit(1);
	    } else {
		System.out.println("Devices:");
	    }
	    for (int i=0; i<d.size(); i++) {
		dd = (Device)d.get(i);
		System.out.println(dd);
		System.out.println();
		for (int j=0; j<assoc.length; j++) {
		    printDependents(s, dd, assoc[j]);
		}
		System.out.println();
		for (int j=0; j<assoc.length; j++) {
		    printAntecedents(s, dd, assoc[j]);
		}
		System.out.println();
	    }
	} catch (Exception e) {
	    // Failures here print a trace but do not exit; main then exits with status 0 regardless.
	    System.out.println("Exception: " + e.getMessage());
	    e.printStackTrace();
	}
    }

    /**
     * The heading is printed only when the lookup found something, followed by each device
     * indented; a null result prints nothing.
     */
    private static void printDependents(SVM s, Device dd, String assoc)
			throws RemoteException {
	Device ddd;

	Vector v = s.getDependents(dd, assoc);
	if (v == null) {
	    return;
	}
	if (v.size() > 0) {
	    System.out.println("  DEP - " + assoc);
	}
	for (int j = 0; j<v.size(); j++) {
	    ddd = (Device)v.get(j);
	    System.out.println("    " + ddd);
	    }
	}

    /**
     * Same layout as printDependents, labelled ANT, for the antecedent side of each association.
     */
    private static void printAntecedents(SVM s, Device dd, String assoc)
			throws RemoteException {
	Device ddd;

	Vector v = s.getAntecedents(dd, assoc);
	if (v == null) {
	    return;
	}
	if (v.size() > 0) {
	    System.out.println("  ANT - " + assoc);
	}
	for (int j = 0; j<v.size(); j++) {
	    ddd = (Device)v.get(j);
	    System.out.println("    " + ddd);
	    }
	}

    /**
     * The single reader over standard input that prompt uses for every answer. Sharing one reader
     * keeps lines it has already buffered from being lost between prompts.
     */
    private static BufferedReader input = 
        new BufferedReader(new InputStreamReader(System.in));
    /**
     * Passed to printExceptionMessages by every caller; while it is true, each reported error
     * prints its stack trace before the exit.
     */
    private static boolean printStack = true;
    /**
     * Shown when there are no arguments, for '?', for an unknown flag, and when getAssociations or
     * createAssociations get no class name; it prints as one block with embedded newlines.
     */
    private static String usage = "[-a className] - get associations - must have object name\n[-A device type] - get API devices\n[-c] - create concat\n[-C] - print all class names\n[-d] - create database\n[-D className] - delete class\n[-e className] - listen for events on class\n[-g className] - getInstances - allows operation on each instance\n[-H hostname] - run on host\n[-h] - create hot spare pool\n[-i className] - enumInstances\n[-m] - create mirror\n[-N namespace] - use namespace (instead of root\\cimv2)\n[-n className] - enumInstanceNames\n[-p className] - print class definition\n[-P ] - print namespaces\n[-q className] - execQuery\n[-r] - create raid5\n[-s] - create stripe\n[-S] - create diskset\n[-t] - create trans\n[-u username password] - login with user & pw";

}
