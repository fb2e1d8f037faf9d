package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ExternalClientProviderInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.ViperProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/** 
 * This is the implementation class for the repository database.
 * It stores the information about services, tools, external client
 * providers, global lib jars and their properties in a serialized
 * registry file.
 */

public class VRegistry  {

	//======================= some constants =======================

	private static final String Trashbase_Dir = "deleted/";
	private static final String Codebase_Dir = "codebase/";
	private static final String Lib_Dir = "lib/";
	private static final String Services_Dir = "services/";
	private static final String Tools_Dir = "tools/";
	private static final String XCProviders_Dir = "xcproviders/";
	/**
	 * Begins with '/' and is appended directly to the runtime home; the backup uses the same path
	 * plus ".backup".
	 */
	private static final String Registry_DB = "/properties/registry.ser";
	private static final String Default_Home = "/usr/sadm/smc";
	private static final String ClassList_DB = "/properties/classlist.txt";
	private static final String  Reload_Lock = "/reload";

	/**
	 * The global jar file holder must contain this name. This jar
	 * is supposed to contain common classes used by agents but doesn't fit 
	 * into normal development and packaging cycle. The holder of this jar 
	 * can contain other files but they are ignored.
	 */
	public static final String GLOBAL = "ALL";

	/**
	 * The global jar file holder must contain this name. This jar
	 * is supposed to contain tool specific common classes used by agents but
	 * doesn't fit into normal development and packaging cycle. The holder 
	 * of this jar can contain other files but they are ignored.
	 */
	public static final String GLOBALTOOL = "ALLTOOL";

	/**
	 * The global jar file holder must contain this name. This jar
	 * is supposed to contain service specific common classes used by agents but
	 * doesn't fit into normal development and packaging cycle. The holder 
	 * of this jar can contain other files but they are ignored.
	 */
	public static final String GLOBALSERVICE = "ALLSERVICE";

	/**
	 * Add an entry to the repository database for the specified 
	 * <code>ComponentInfo</code> and the associated native libraries, 
	 * or overwrites if the entries exist already. 
	 * A target bean is identified by a class name specified in 
	 * the <code>ComponentInfo</code>, either <code>ToolInfo</code>, 
	 * <code>ServiceInfo</code> or <code>ExternalClientProviderInfo</code>.
	 * @param info the given ComponentInfo
	 * @param nativeLibs a list of native library names
	 * @return the added or overwritten LibInfoImpl instance, or null
	 */

	public static LibInfoImpl addEntry(ComponentInfo info, 
					   String[] nativeLibs) {

		LibInfoImpl thisBean = null;

		// The checks run in this order, so an info implementing more than one of these interfaces
		// is stored as a tool first, then as a service. Any other ComponentInfo leaves thisBean
		// null and writes nothing.
		if (info instanceof ToolInfo)
			thisBean = addEntry((ToolInfo)info, nativeLibs);
		else if (info instanceof ServiceInfo)
			thisBean = addEntry((ServiceInfo)info, nativeLibs);
	        else if (info instanceof ExternalClientProviderInfo)
			thisBean = addEntry((ExternalClientProviderInfo)info, nativeLibs);

		return thisBean;
	}

	/**
	 * Add an entry to the repository database for the specified 
	 * <code>ServiceInfo</code> and the associated native libraries, 
	 * or overwrites if the entry exists already. The class name 
	 * of a target bean is specified in the <code>ServiceInfo</code>. 
	 * @param info the given ServiceInfo
	 * @param nativeLibs a list of native library names
	 * @return the added or overwritten ServiceInfoImpl instance
	 */
	 
	public static ServiceInfoImpl addEntry(ServiceInfo info, 
					       String[] nativeLibs) {

		// Replace-and-move-to-end: if a bean with the same class name exists, the old array is
		// shifted left over it and its last slot reused, so the count is unchanged. Otherwise the
		// new bean fills the extra slot. Example: [A, B, C] plus a new B gives [A, C, B'], and
		// plus D gives [A, B, C, D]. An empty registry gives a one-element array.
		ServiceInfoImpl[] serviceBeans = readServices();
		ServiceInfoImpl[] newServiceBeans = new ServiceInfoImpl[serviceBeans.length + 1];

		//	This code checks to see if the bean entry already exists
		//	in the repository. If it does it removes the old entry and
		//	adds the new entry at end.

		for (int beanCount = 0; beanCount < serviceBeans.length; beanCount++) {
			newServiceBeans[beanCount] = serviceBeans[beanCount];
			if(serviceBeans[beanCount].getClassName().equals(info.getClassName())) {
				// Found one! Now write back all the beans.
				for (int i = beanCount; i < (serviceBeans.length - 1); i++) {
					serviceBeans[i] = serviceBeans[i+1];
				}
				newServiceBeans = serviceBeans;
				break;
			}
		}

		// new service bean
		newServiceBeans[newServiceBeans.length - 1] = new ServiceInfoImpl(info);
		((LibInfoImpl)newServiceBeans[newServiceBeans.length - 1]).setNativeLibs(nativeLibs);
		writeServices(newServiceBeans);

		return newServiceBeans[newServiceBeans.length - 1];
	}

	/** 
	 * Add an entry to the repository database for the specified 
	 * <code>ToolInfo</code> and the associated native libraries, 
	 * or overwrites if the entry exists already. The class name 
	 * of a target bean is specified in the <code>ToolInfo</code>. 
	 * @param info the given ToolInfo
	 * @param nativeLibs a list of native library names
	 * @return the added or overwritten ToolInfoImpl instance
	 */

	public static ToolInfoImpl addEntry(ToolInfo info, 
						  String[] nativeLibs) {

		// At least, className should be set in 'info'
		// .. by caller.

		ToolInfoImpl[] toolBeans = readTools();
		// Same replace-and-move-to-end scheme as the service variant; an existing tool with this
		// class name is dropped and the new bean goes last.
		ToolInfoImpl[] newToolBeans = new ToolInfoImpl[toolBeans.length + 1];

		//	This code checks to see if the bean entry already exists
		//	in the repository. If it does it removes the old entry and
		//	adds the new entry at end.

		for (int beanCount = 0; beanCount < toolBeans.length; beanCount++) {
			newToolBeans[beanCount] = toolBeans[beanCount];
			if(toolBeans[beanCount].getClassName().equals(info.getClassName())) {
				// Found one! Now write back all the beans.
				for (int i = beanCount; i < (toolBeans.length - 1); i++) {
					toolBeans[i] = toolBeans[i+1];
				}
				newToolBeans = toolBeans;
				break;
			}
		}

		// new tool bean
		newToolBeans[newToolBeans.length - 1] = new ToolInfoImpl(info);
		((LibInfoImpl)newToolBeans[newToolBeans.length - 1]).setNativeLibs(nativeLibs);
		writeTools(newToolBeans);

		return newToolBeans[newToolBeans.length - 1];
	}


        /**
         * Adds or replaces the provider bean keyed by class name, with the same ordering rule as
         * the service variant, and returns the stored bean.
         */
        protected static ExternalClientProviderInfoImpl addEntry(ExternalClientProviderInfo 	info, String[] nativeLibs){

                // At least, className should be set in 'info'
                // .. by caller.

                ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();
		// Same replace-and-move-to-end scheme as the service variant.
		ExternalClientProviderInfoImpl[] newXCBeans = new ExternalClientProviderInfoImpl[xcBeans.length + 1];

                //      This code checks to see if the bean entry already exists
                //      in the repository. If it does it removes the old entry and
                //      adds the new entry at end.

                for (int beanCount = 0; beanCount < xcBeans.length; beanCount++) {
                        newXCBeans[beanCount] = xcBeans[beanCount];
                        if(xcBeans[beanCount].getClassName().equals(info.getClassName())) {
                                // Found one! Now write back all the beans.
                                for (int i = beanCount; i < (xcBeans.length - 1); i++) {
                                        xcBeans[i] = xcBeans[i+1];
                                }
                                newXCBeans = xcBeans;
                                break;
                        }
                }

                // new provider bean 
                newXCBeans[newXCBeans.length - 1] = new ExternalClientProviderInfoImpl(info);
		((LibInfoImpl)newXCBeans[newXCBeans.length - 1]).setNativeLibs(nativeLibs);
                writeXCProviders(newXCBeans);

                return newXCBeans[newXCBeans.length - 1];
	}
	 
	/**
	 * Add a jar file to a repository entry. A repository entry can be a single 
	 * bean such as <code>ToolInfoImpl</code> and <code>ServiceInfoImpl</code> 
	 * or the application global jar holder. If the given jar file has already
	 * been added, its entry is replaced. 
	 * @param target the name of target repository entry to add a jar file
	 * @param jarFile the name of jar file
	 * @param nativeLibs a list of native library names
	 * @return the full path of added jar file, or null if no target exists.
	 */

    	public static String addJarToEntry(String target, String jarFile,
					   String[] nativeLibs) {

		String thisJarName;

		// Step 1. Check whether it is a global jar or attachment.
	
		LibInfoImpl[] allLibJars = readAllLibJars();

		if (target.equals(GLOBAL) ||
		    target.equals(GLOBALTOOL) ||
		    target.equals(GLOBALSERVICE)) {

		    thisJarName = toAttachedJarName(-1, target, jarFile);

		    LibInfoImpl[] newAllLibJars = 
			new LibInfoImpl[allLibJars.length + 1];

		    int i;
		    for (i = 0; i < allLibJars.length; i++) {
			if (thisJarName.equals(allLibJars[i].getJarName())) {
			    newAllLibJars = allLibJars; // the same
			    break;
			}

			newAllLibJars[i] = allLibJars[i];
		    }
			
		    // On a name match the loop breaks with i at the matching slot and the old array is
		    // reused, so the entry is replaced in place. Otherwise i ends at the old length and
		    // the new entry is appended.
		    newAllLibJars[i] = new LibInfoImpl(null, null, null, null);
		    newAllLibJars[i].setJarName(thisJarName);
		    newAllLibJars[i].setNativeLibs(nativeLibs);

		    writeAllLibJars(newAllLibJars);

		    return newAllLibJars[i].getJarPath();
		}

		// readTools never returns null because readRegistry fills empty sections, so a target with
		// no matching tool falls through to services and then providers.
		ToolInfoImpl[] toolBeans = readTools();

		if (toolBeans != null) {
		    // Tools are searched before services and providers; the first class-name match takes
		    // the jar and ends the search.
		    thisJarName = toAttachedJarName(1, target, jarFile);

		    for (int beanCount = 0; beanCount < toolBeans.length; beanCount++) {
			if(toolBeans[beanCount].getClassName().equals(target)) {
			    // Found one!

			    LibInfoImpl[] attchedJars =
				toolBeans[beanCount].getAttachments();
			    // A null attachment list counts as empty: the copy loop then runs zero times and
			    // the new jar lands in slot 0.
			    int numOfAttaches = (attchedJars == null)? 1 : 
				attchedJars.length + 1;
			    LibInfoImpl[] newAttachedJars = 
				new LibInfoImpl[numOfAttaches];

			    int i;
			    for (i = 0; i < numOfAttaches - 1; i++) {
				if (thisJarName.
				    equals(attchedJars[i].getJarName())) {
				    newAttachedJars = attchedJars; // the same
				    break;
				}
				newAttachedJars[i] = attchedJars[i];
			    }

			    // Same slot rule as the global case: replaced in place on a name match, appended
			    // otherwise.
			    newAttachedJars[i] = 
				new LibInfoImpl(null, null, null, null);
			    newAttachedJars[i].setJarName(thisJarName);
			    newAttachedJars[i].setNativeLibs(nativeLibs);

			    toolBeans[beanCount].setAttachments(newAttachedJars);

			    writeTools(toolBeans);

			    return newAttachedJars[i].getJarPath();
			}
		    }
		}

		ServiceInfoImpl[] serviceBeans = readServices();

		if (serviceBeans != null) {
		    thisJarName = toAttachedJarName(2, target, jarFile);

		    for (int beanCount = 0; beanCount < serviceBeans.length; beanCount++) {
			if(serviceBeans[beanCount].getClassName().equals(target)) {
			    // Found one!

			    LibInfoImpl[] attchedJars =
				serviceBeans[beanCount].getAttachments();
			    int numOfAttaches = (attchedJars == null)? 1 : 
				attchedJars.length + 1;
			    LibInfoImpl[] newAttachedJars = 
				new LibInfoImpl[numOfAttaches];

			    int i;
			    for (i = 0; i < numOfAttaches - 1; i++) {
				if(thisJarName.
				   equals(attchedJars[i].getJarName())) {
				    newAttachedJars = attchedJars; // the same
				    break;
				}
				newAttachedJars[i] = attchedJars[i];
			    }

			    newAttachedJars[i] = 
				new LibInfoImpl(null, null, null, null);
			    newAttachedJars[i].setJarName(thisJarName);
			    newAttachedJars[i].setNativeLibs(nativeLibs);

			    serviceBeans[beanCount].setAttachments(newAttachedJars);

			    writeServices(serviceBeans);

			    return newAttachedJars[i].getJarPath();
			}
		    }
		}

                ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();

                if (xcBeans != null) {
                    thisJarName = toAttachedJarName(3, target, jarFile);

                    for (int beanCount = 0; beanCount < xcBeans.length; beanCount++) {
                        if(xcBeans[beanCount].getClassName().equals(target)) {
                            // Found one!

                            LibInfoImpl[] attchedJars =
                                xcBeans[beanCount].getAttachments();
                            int numOfAttaches = (attchedJars == null)? 1 :
                                attchedJars.length + 1;
                            LibInfoImpl[] newAttachedJars =
                                new LibInfoImpl[numOfAttaches];

                            int i;
                            for (i = 0; i < numOfAttaches - 1; i++) {
                                if(thisJarName.
                                   equals(attchedJars[i].getJarName())) {
                                    newAttachedJars = attchedJars; // the same
                                    break;
                                }
                                newAttachedJars[i] = attchedJars[i];
                            }

                            newAttachedJars[i] =
                                new LibInfoImpl(null, null, null, null);
                            newAttachedJars[i].setJarName(thisJarName);
                            newAttachedJars[i].setNativeLibs(nativeLibs);

                            xcBeans[beanCount].setAttachments(newAttachedJars);

                            writeXCProviders(xcBeans);

                            return newAttachedJars[i].getJarPath();
                        }
                    }
                }

		// No bean of any kind has this class name, and nothing was written.
		return null;
	}

	/**
	 * Add the settings of properties to a repository entry.
	 * A repository entry can be a single bean such as <code>ToolInfoImpl</code>
	 * and <code>ServiceInfoImpl</code> or the application global jar holder.
	 * If the given jar file is not found, 2 is returned.
	 * @param propertyList a list of properties to add
	 * @param target the name of target repository entry to 
	 *               add properties
	 * @param jarName the name of target jar file that has been
	 *                added to the repository entry
	 * @return 0 if properties are added successfully,
	 *         1 if no target exists,
	 *         2 if the jar file is not found.
	 */
    
    	public static int addProperties(String propertyList,
					 String target,
					 String jarName) {

		LibInfoImpl[] allLibJars = readAllLibJars();

		// All three global targets look up jarName in the same lib-jar list by base name. A jar
		// with that base name under any global holder therefore matches.
		if (target.equals(GLOBAL)) {
		    Properties allProperties = readAllProperties();

		    if (! searchAndAddProperties(jarName, propertyList,
						 allProperties, allLibJars)) {
			return 2;
		    }
		    writeAllProperties(allProperties);
		    writeAllLibJars(allLibJars);
		    return 0;
		}

		if (target.equals(GLOBALTOOL)) {
		    Properties allToolProperties = readAllToolProperties();

		    if (! searchAndAddProperties(jarName, propertyList,
						 allToolProperties, 
						 allLibJars)) {
			return 2;
		    }
		    writeAllToolProperties(allToolProperties);
		    writeAllLibJars(allLibJars);
		    return 0;
		}

		if (target.equals(GLOBALSERVICE)) {
		    Properties allServiceProperties = readAllServiceProperties();

		    if (! searchAndAddProperties(jarName, propertyList,
						 allServiceProperties, 
						 allLibJars)) {
			return 2;
		    }
		    writeAllServiceProperties(allServiceProperties);
		    writeAllLibJars(allLibJars);
		    return 0;
		}

		// Services are searched before tools here, the reverse of addJarToEntry and checkJarEntry.
		ServiceInfoImpl[] serviceBeans = readServices();
		int count;
		for(count = 0; count < serviceBeans.length; count++) {
			if(serviceBeans[count].getClassName().equals(target)) {
				// Found the user's bean.
				// Lets add the properties.

			    if (! searchAndAddProperties(
				 jarName, propertyList,
				 serviceBeans[count].getProperties(),
				 serviceBeans[count].getAttachments())) {
				return 2;
			    }

			    // The bean array is written back whole; its entry holds the table that received
			    // the properties.
			    writeServices(serviceBeans);
			    return 0;
			}
		}

		ToolInfoImpl[] toolBeans = readTools();
		for(count = 0; count < toolBeans.length; count++) {
			if(toolBeans[count].getClassName().equals(target)) {
				// Found the user's bean.
				// Lets add the properties.

			    if (! searchAndAddProperties(
				  jarName, propertyList,
				  toolBeans[count].getProperties(),
				  toolBeans[count].getAttachments())) {
				return 2;
			    }

			    writeTools(toolBeans);
			    return 0;
			}
		}

                // Providers are given an empty jar list, so naming a jar for a provider target
                // always returns 2.
                ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();
                for(count = 0; count < xcBeans.length; count++) {
                        if(xcBeans[count].getClassName().equals(target)) {
                                // Found the user's bean.
                                // Lets add the properties.

                            if (! searchAndAddProperties(
                                  jarName, propertyList,
                                  xcBeans[count].getProperties(),
                                  new LibInfoImpl[0])) {
                                return 2;
                            }

                            writeXCProviders(xcBeans);
                            return 0;
                        }
                }

		return 1;
	}

    private static String baseName(String jarName) {
	int index = jarName.indexOf('@');

	if (index >= 0)
	    return jarName.substring(index+1);
	else
	    return jarName;
    }

    /**
     * Check whether the specified bean exists in the repository database
     * or not.
     * @param serviceInfo the bean to check
     * @return 0 if the bean is found, 1 otherwise.
     */
    
    protected static int checkBean(ServiceInfo serviceInfo) {
	if (serviceInfo == null)
	    return 1;
	ServiceInfoImpl[] serviceBeans = readServices();

	String className = serviceInfo.getClassName();
	if(serviceBeans != null) {
	    for (int count = 0; count < serviceBeans.length; count++) {
		if(serviceBeans[count].getClassName().equals(className)) {
		    return 0;
		}
	    }
	}

	// if ServiceInfo received has unknown ClassName, it is told that
	// the bean is not found.

	return 1;
    }

    /**
     * Check whether the specified bean exists in the repository database
     * or not.
     * @param toolInfo the bean to check
     * @return 0 if the bean is found, 1 otherwise.
     */
    
    protected static int checkBean(ToolInfo toolInfo) {
	if (toolInfo == null)
	    return 1;
	ToolInfoImpl[] toolBeans = readTools();

	String className = toolInfo.getClassName();
	if(toolBeans != null) {
	    for (int count = 0; count < toolBeans.length; count++) {
		if(toolBeans[count].getClassName().equals(className)) {
		    return 0;
		}
	    }
	}

	// if ToolInfo received has unknown ClassName, it is told that
	// the bean is not found.

	return 1;
    }

    /**
     * Same as the other checkBean variants: 1 for null or an unknown class name.
     */
    protected static int checkBean(ExternalClientProviderInfo xcpInfo) {
        if (xcpInfo == null)
            return 1;
        ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();

        String className = xcpInfo.getClassName();
        if(xcBeans != null) {
            for (int count = 0; count < xcBeans.length; count++) {
                if(xcBeans[count].getClassName().equals(className)) {
                    return 0;
                }
            }
        }

        // if ExternalClientProviderInfo received has unknown ClassName,
        // it is told that the bean is not found.

        return 1;
    }

    /**
     * Check whether a specified jar file is in the target repository
     * entry or not.
     * @param target the name of the target to check
     * @param jarFile the jar file to check
     * @return 0 if found, 2 if the target has no such jar file,
     *         1 if no target exists
     */

    protected static int checkJarEntry(String target, String jarFile) {

	ServiceInfoImpl[] serviceBeans = readServices();
	ToolInfoImpl[] toolBeans = readTools();
	ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();
	LibInfoImpl[] allLibJars = readAllLibJars();

	// Global jars are matched by their full prefixed name, and attachments below by base name
	// only. A global target whose jar is absent falls through to the bean searches, so it normally
	// ends with 1 rather than 2.
	if (allLibJars != null && (target.equals(GLOBAL) ||
				   target.equals(GLOBALTOOL) ||
				   target.equals(GLOBALSERVICE))) {

	    for (int i = 0; i < allLibJars.length; i++) {
		if (toAttachedJarName(-1, target, jarFile).
		    equals(allLibJars[i].getJarName()))
		    return 0;
	    }
	}

	int i;
	// Tools first, then services, then providers; the first class-name match decides between 0 and
	// 2.
	if(toolBeans != null) {
	    for (i = 0; i < toolBeans.length; i++) {
		if(toolBeans[i].getClassName().equals(target)) {
		    LibInfoImpl[] attachedJars = 
			(toolBeans[i].getAttachments() == null) ? new LibInfoImpl[0] : toolBeans[i].getAttachments();

		    for (int j = 0; j < attachedJars.length; j++) {
			if (jarFile.equals(baseName(attachedJars[j].
						    getJarName())))
			    return 0;
		    }
		    return 2;
		}
	    }
	}

	if(serviceBeans != null) {
	    for (i = 0; i < serviceBeans.length; i++) {
		if(serviceBeans[i].getClassName().equals(target)) {
		    LibInfoImpl[] attachedJars = 
			(serviceBeans[i].getAttachments() == null) ? new LibInfoImpl[0] : serviceBeans[i].getAttachments();

		    for (int j = 0; j < attachedJars.length; j++) {
			if (jarFile.equals(baseName(attachedJars[j].
						    getJarName())))
			    return 0;
		    }
		    return 2;
		}
	    }
	}

        if(xcBeans != null) {
            for (i = 0; i < xcBeans.length; i++) {
                if(xcBeans[i].getClassName().equals(target)) {
                    LibInfoImpl[] attachedJars =
                        (xcBeans[i].getAttachments() == null) ? new LibInfoImpl[0] : xcBeans[i].getAttachments();

                    for (int j = 0; j < attachedJars.length; j++) {
                        if (jarFile.equals(baseName(attachedJars[j].
                                                    getJarName())))
                            return 0;
                    }
                    return 2;
                }
            }
        }

	return 1;
    }

    /**
     * Checks the validity of properties settings to a repository entry.
     * The specified properties are validated with the properties settings
     * in the repository entry.
     * @param propertyList a list of properties to be checked
     * @param target the repository entry that already contains
     *               the properties settings
     * @param jarName a jar file name of a components when it comes from a 
     *                specific jar file. 
     * @return 0 if properties are found,
     *         1 if no properties are found or no target exists.
     */
    
    protected static int checkProperties(String propertyList, 
					    String target,
					    String jarName) {

	// If target is one of below, two additional arguments are used
	// to specify a specific source of properties.
	//
	//     String propertyList;
	//     String target, e.g. "ALL" or "ALLTOOL" ...
	//     String jarName, e.g. "purchasing" or "alert.jar" ...

	if (target.equals(GLOBAL) || target.equals(GLOBALTOOL) ||
	    target.equals(GLOBALSERVICE)) {

	    Properties properties = null;
	    LibInfoImpl[] libJars = null;
	    
	    if (target.equals(GLOBAL)) 
		properties = readAllProperties();
	    else if (target.equals(GLOBALTOOL))
		properties = readAllToolProperties();
	    else if (target.equals(GLOBALSERVICE))
		properties = readAllServiceProperties();

	    libJars = readAllLibJars();

	    return validateProperties(jarName, propertyList,
				      properties, libJars);

	} else {
	    ServiceInfoImpl[] serviceBeans = readServices();
			
	    for (int beanCount = 0; beanCount < serviceBeans.length; beanCount++) {
		if(serviceBeans[beanCount].getClassName().equals(target)) {
		    // Found it!

		    return validateProperties(jarName, propertyList,
					      serviceBeans[beanCount].getProperties(),
					      serviceBeans[beanCount].getAttachments());
		}
	    }

	    ToolInfoImpl[] toolBeans = readTools();
			
	    for (int beanCount = 0; beanCount < toolBeans.length; beanCount++) {
		if(toolBeans[beanCount].getClassName().equals(target)) {
			// Found it!

		    return validateProperties(jarName, propertyList,
					      toolBeans[beanCount].getProperties(),
					      toolBeans[beanCount].getAttachments());
		}
	    }

            // Providers are given an empty jar list, so naming a jar for a provider target always
            // returns 1.
            ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();

            for (int beanCount = 0; beanCount < xcBeans.length; beanCount++) {
                if(xcBeans[beanCount].getClassName().equals(target)) {
                        // Found it!

                    return validateProperties(jarName, propertyList,
                                              xcBeans[beanCount].getProperties(),
                                              new LibInfoImpl[0]);
                }
            }

	    // No target exists!

	    return 1;
	}
    }

    /**
     * Delete a file from filesystem level.
     * @param pathname pathname of a file
     */
    
    public static void deleteFile(String pathname) {
	File thisFileObj = new File(pathname);
	// The result of delete is ignored, so a file that cannot be removed stays in place and the
	// caller is not told.
	if ( thisFileObj.exists() ) {
	    thisFileObj.delete();
	}
    }

    /**
     * Native libraries are looked up by bare name under <home>/lib/. The jar path comes from the
     * caller, not from o.
     */
    private static void deleteLibInfoObject(String JarPath, LibInfoImpl o) {

	String[] nativeLibs = o.getNativeLibs();
	
	if (nativeLibs != null) {
	    String lib_dir = new StringBuffer(String.valueOf(getViperRTHome())).
		append("/").append(Lib_Dir).toString();
	    
	    for (int i = 0; i < nativeLibs.length; i++)
		deleteFile(new StringBuffer(lib_dir).
			   append(nativeLibs[i]).toString());
	}
			
	deleteFile(JarPath);
    }

     private static String getBackupRegistryFile() {
	StringBuffer buf = new StringBuffer(String.valueOf(getViperRTHome()));
	return buf.append(Registry_DB).append(".backup").toString();
     }

    /*
     * Returns a table of class entries from classlist file
     */
    public static Hashtable getClassList() {
	// Sized for the expected number of class entries.
	Hashtable classList = new Hashtable(2729, .75f);

	String viperrt = getViperRTHome();

	FileReader fr;
	try {
	    fr = new FileReader(new StringBuffer(String.valueOf(viperrt)).
			   append(ClassList_DB).toString());
	    BufferedReader br = new BufferedReader(fr);
	    try {

	    // Each entry must have a non-empty className, jarName and tableName
	    String aLine;
	    while ((aLine = br.readLine()) != null) {
		String classJarEntry = aLine.trim();
		int entryLength = classJarEntry.length(); 
		if (entryLength <= 0)
		    continue;

		// Format: <fully-qualified classname> : <jarname> : <tablename>
		int iJar = classJarEntry.indexOf(':');
		// A line needs a non-empty class part, a non-empty jar part between the colons, and at
		// least one character after the second colon. The table name is only checked for presence
		// and is not stored. Example: com.x.A : services/a.jar : t maps com.x.A to
		// <codebase>/services/a.jar.
		if (iJar <= 0)
		    continue;
		int iTable = classJarEntry.indexOf(':', iJar+1);
		if (iTable <= iJar+1 || iTable+1 >= entryLength)
		    continue;

		String fullClassName = classJarEntry.substring(0, iJar).trim();
		// toFullJarPath goes through getCodebase, so every accepted line also checks, and if
		// needed creates, the codebase subdirectories.
		String fullJarPath = toFullJarPath(
		    classJarEntry.substring(iJar+1, iTable).trim());

		// Later lines win: a repeated class name replaces the earlier location and logs a warning.
		if (classList.put(fullClassName, 
				  fullJarPath) != null) {
		    // The class already exists in the table

		    String tmpWarning = new StringBuffer("Repository: class: ").
			append(fullClassName).
			append(" location is overridden by ").
			append(fullJarPath).
			toString();

		    Debug.trace("VRegistry", Debug.WARNING, tmpWarning, null);
		}
	    }
	    } finally {
		fr.close();
	    }
	} catch (IOException e) {
	    // On a read error, the entries read so far are returned.
	    e.printStackTrace();
	    return classList;
	}
	return classList;
    }

	/**
	 * Return the root location to store codebase, which is
	 * the "codebase/" directory under the Viper runtime home.
	 *
	 * <p>
	 * This method makes the codebase directories if needed.
	 * </p>
	 */

    public static String getCodebase() {
	StringBuffer buf = new StringBuffer();

	buf = buf.append(getViperRTHome());
	buf = buf.append("/").append(Codebase_Dir);
	String codebase = buf.toString();

	// test directories
	File services = new File(codebase + Services_Dir);
	File tools = new File(codebase + Tools_Dir);
	File xcproviders = new File(codebase + XCProviders_Dir);
	// Runs on every call, including each full jar path built by toFullJarPath; mkdirs also creates
	// the codebase directory itself when it is missing.
	if (!services.exists())
	    services.mkdirs();
	if (!tools.exists())
	    tools.mkdirs();
	if (!xcproviders.exists())
	    xcproviders.mkdirs();
		
	return codebase;
    }

    private static String getRegistryFile() {
	StringBuffer buf = new StringBuffer(String.valueOf(getViperRTHome()));
	return buf.append(Registry_DB).toString();
    }

    /**
     * Returns the lock file for reload
     * @return <code>String</code> the lock file for reload
     */
    public static String getReloadLockFile() {
	StringBuffer buf = new StringBuffer(String.valueOf(getViperRTHome()));
	return buf.append(Reload_Lock).toString();
    }

	/**
	 * Return the root location to store deleted components, which is
	 * the "deleted/" directory under the Viper runtime home.
	 *
	 * <p>
	 * This method makes the deleted directories if needed.
	 * </p>
	 */

    public static String getTrashbase() {
	StringBuffer buf = new StringBuffer();

	buf = buf.append(getViperRTHome());
	buf = buf.append("/").append(Trashbase_Dir);
	String trashbase = buf.toString();

	// test directories
	File services = new File(trashbase + Services_Dir);
	File tools = new File(trashbase + Tools_Dir);
	File xcproviders = new File(trashbase + XCProviders_Dir);
	if (!services.exists())
	    services.mkdirs();
	if (!tools.exists())
	    tools.mkdirs();
	if (!xcproviders.exists())
	    xcproviders.mkdirs();
		
	return trashbase;
    }

    private static String getViperRTHome() {
        return ViperProperties.getViperRTHome();
    }

    /**
     * Check whether any of the listed properties exists in the Properties
     * object or not.
     * @param propertyList a ':' separated list of key=value properties
     * @param properties Properties object
     * @return 0 if any listed property exists, 1 otherwise
     */
    
    private static int isThereProperty(String propertyList, 
					  Properties properties) {

	// Returns 0 as soon as any one key exists, not only when all of them do. Each token must
	// contain '=', and the value part is ignored. An empty list yields 1.
	StringTokenizer st = 
	    new StringTokenizer(propertyList, ":");

	try {
	    // Look up each listed property by its key.

	    while(st.hasMoreElements()) {
		String thisProperty = st.nextElement().toString().trim();

		// The key is the part before the '=' sign.

		if(properties.get(thisProperty.substring(0, thisProperty.indexOf('='))) != null) {
		    return 0;
		}
	    }
	} catch (NoSuchElementException e) {
	    return 1;
	}
	return 1;
    }

    /**
     * Uses mkdir, not mkdirs, so nothing is created unless the runtime home already exists, and
     * failures pass silently. Existing directories are left as they are.
     */
    static void makeDirectories() {
	StringBuffer buf = new StringBuffer(String.valueOf(getViperRTHome())).append("/");
	String viperrt = buf.toString();

	new File(viperrt + "codebase/").mkdir();
	new File(viperrt + "lib/").mkdir();
	new File(viperrt + "properties").mkdir();
    }

    private static void printProperties(Properties props) {

	Enumeration props_enum = props.propertyNames();

	while(props_enum.hasMoreElements()) {
		String oneEntry = (String) props_enum.nextElement();

		System.out.println(new StringBuffer("Key = ").append(oneEntry).
		    append(" Value = ").append(props.getProperty(oneEntry)).
		    toString());
	}
    }

    /**
     * Each read method deserializes the whole registry again. A caller that reads two sections
     * gets two independent snapshots.
     */
    protected static LibInfoImpl[] readAllLibJars() {
	return (LibInfoImpl[]) readRegistry()[IDX_LIBJARS];
    }

    protected static Properties readAllProperties() {
	return (Properties) readRegistry()[IDX_ALL_PROPERTIES];
    }

    protected static Properties readAllServiceProperties() {
	return (Properties) readRegistry()[IDX_ALLSERVICE_PROPERTIES];
    }

    protected static Properties readAllToolProperties() {
	return (Properties) readRegistry()[IDX_ALLTOOL_PROPERTIES];
    }

    /**
     * Every read goes to disk and nothing is cached. If any of the seven sections is null, the
     * backup, if present, replaces the main file and is read instead. This includes a file that
     * cannot be read at all, which comes back as seven nulls. Whatever is still null afterwards
     * becomes an empty array or empty table, so the typed read methods never return null.
     */
    private static Object[] readRegistry() {
 	String registryFileName = getRegistryFile();
	String backupRegistryFileName = getBackupRegistryFile();
	Object[] aRegistry = null;

	aRegistry = readRegistryFromFile(registryFileName);
	
	if (aRegistry[IDX_SERVICES] == null ||
	    aRegistry[IDX_TOOLS] == null ||
	    aRegistry[IDX_XCPROVIDERS] == null ||
	    aRegistry[IDX_LIBJARS] == null ||
	    aRegistry[IDX_ALL_PROPERTIES] == null ||
	    aRegistry[IDX_ALLSERVICE_PROPERTIES] == null ||
	    aRegistry[IDX_ALLTOOL_PROPERTIES] == null) {

	    // Check whether we have a backup database or not
	    // If so, rename it to be the new one

	    File theOne = new File(registryFileName);
	    File theBackup = new File(backupRegistryFileName);

	    if (theBackup.exists()) {
		if (theOne.exists()) 
		    theOne.delete();
		
		// The rename consumes the backup. A second damaged file has nothing to fall back on until
		// the next write creates a new backup.
		theBackup.renameTo(theOne);
		
		Debug.trace("VRegistry", Debug.INFORMATION,
			    "Roll back to backup registry", null);
	    }

	    aRegistry = readRegistryFromFile(registryFileName);
	}
	
	// If something is still wrong, return a empty
	// registry database..

	if (aRegistry[IDX_SERVICES] == null) 
	    aRegistry[IDX_SERVICES] = new ServiceInfoImpl[0];

	if (aRegistry[IDX_TOOLS] == null) 
	    aRegistry[IDX_TOOLS] = new ToolInfoImpl[0];

	if (aRegistry[IDX_XCPROVIDERS] == null) 
	    aRegistry[IDX_XCPROVIDERS] = new ExternalClientProviderInfoImpl[0];

	if (aRegistry[IDX_LIBJARS] == null) 
	    aRegistry[IDX_LIBJARS] = new LibInfoImpl[0];
	
	if (aRegistry[IDX_ALL_PROPERTIES] == null) 
	    aRegistry[IDX_ALL_PROPERTIES] = new Properties();

	if (aRegistry[IDX_ALLSERVICE_PROPERTIES] == null) 
	    aRegistry[IDX_ALLSERVICE_PROPERTIES] = new Properties();

	if (aRegistry[IDX_ALLTOOL_PROPERTIES] == null) 
	    aRegistry[IDX_ALLTOOL_PROPERTIES] = new Properties();
	
	return aRegistry;
    }

    /**
     * Any failure, such as a missing file, a bad stream or a top-level object that is not an
     * Object[], yields an array of seven nulls. readRegistry treats that array as a damaged file.
     */
    private static Object[] readRegistryFromFile(String registryFileName) {
	Object[] resultRegistry = null;
	try {

	    FileInputStream inputDbStream = 
		new FileInputStream(registryFileName);
	    try {

	    // Set up an object stream to read the objects from.

	    ObjectInputStream oDbStream = new ObjectInputStream(
		                           inputDbStream);

	    // read the objects.

	    resultRegistry = (Object[])oDbStream.readObject();

	    // Close the stream.

	    oDbStream.close();
	    } finally {
		inputDbStream.close();
	    }

	} catch (Exception e) {
	    Debug.trace("VRegistry", Debug.ERROR, 
			"Unable to read repository database", e);
	}

	if (resultRegistry == null) {
	    // the registry file is missing or unreadable

	    resultRegistry = new Object[TOTAL_REGISTRIES];
	    for (int i = 0; i < TOTAL_REGISTRIES; i++)
		resultRegistry[i] = null;

	    return resultRegistry;
	}

	return resultRegistry;
    }

    protected static ServiceInfoImpl[] readServices() {
	return (ServiceInfoImpl[]) readRegistry()[IDX_SERVICES];
    }

    protected static ToolInfoImpl[] readTools() {
	return (ToolInfoImpl[]) readRegistry()[IDX_TOOLS];
    }

    protected static ExternalClientProviderInfoImpl[] readXCProviders() {
	return (ExternalClientProviderInfoImpl[]) readRegistry()[IDX_XCPROVIDERS];
    }

    /**
     * Remove an entry from the repository database specified by 
     * the bean class name or by the end of its jar name.
     * The native libraries of the entry are deleted, as are the
     * attached jars of services and tools. The jar file of the entry
     * itself is deleted only when the entry was matched by class name.
     *
     * @param repositoryID classname for bean or jar file name
     * @return true if an entry was removed, false otherwise.
     */
    
    public static boolean removeEntry(String repositoryID) {
	boolean entryRemoved = false;
	boolean removeUsingJar = false;

	// Services are tried before tools and providers. Only the first matching bean across all three
	// kinds is removed.
	ServiceInfoImpl[] serviceBeans = readServices();
	if (serviceBeans.length > 0) {
	    // This array is one slot shorter than the old one. Copying of non-matching beans stops
	    // before the last index so a miss cannot overflow it, and on a miss the array is discarded
	    // unwritten.
	    ServiceInfoImpl newServiceBeans[] = new ServiceInfoImpl[serviceBeans.length - 1];
	    int beanCount;
	    for (beanCount = 0; beanCount < serviceBeans.length; 
		 beanCount++) {

		// Computed for every bean, so after the break it describes the matched bean. A match by
		// jar-name suffix keeps the bean's own jar file, while a match by class name deletes it.
		// An empty repositoryID is a suffix of every jar name and so matches the first bean.
		removeUsingJar = 
		    ((LibInfoImpl)serviceBeans[beanCount]).getJarName().
		    endsWith(repositoryID);

		if(serviceBeans[beanCount].getClassName().equals(repositoryID) 
		   || removeUsingJar) {

		    // file (native) removal code must go in here.
		    String[] nativeLibs =
			((LibInfoImpl)serviceBeans[beanCount]).getNativeLibs();
		    if (nativeLibs != null) {
			String lib_dir = new StringBuffer(String.valueOf(getViperRTHome())).
			    append("/").append(Lib_Dir).toString();
			for (int i = 0; i < nativeLibs.length; i++)
			    deleteFile(new StringBuffer(lib_dir).
				       append(nativeLibs[i]).toString());
		    }

		    // remove all the jar files of this repository object

		    LibInfoImpl[] attchedJars =
			serviceBeans[beanCount].getAttachments();

		    // Attached jars are deleted together with their own native libraries by
		    // deleteLibInfoObject.
		    if (attchedJars != null) {
			for (int i = 0; i < attchedJars.length; i++) {
			    deleteLibInfoObject(attchedJars[i].getJarPath(),
						attchedJars[i]);
			}
		    }

		    // removes from repository
			
		    for (int i = beanCount + 1; i < serviceBeans.length; i++)
			newServiceBeans[i - 1] = serviceBeans[i];

		    entryRemoved = true;
		    break;
		} else if (beanCount < serviceBeans.length - 1)
		    newServiceBeans[beanCount] = serviceBeans[beanCount];
	    }

	    // beanCount still points at the removed bean because the loop left through break.
	    if (entryRemoved) {
		if (! removeUsingJar) {
		    // delete the jar file in repository

		    deleteFile(serviceBeans[beanCount].getJarPath());
		}

		writeServices( newServiceBeans );
		return true;
	    }
	}

	ToolInfoImpl[] toolBeans = readTools();
	if (toolBeans.length > 0) {
	    ToolInfoImpl newToolBeans[] = new ToolInfoImpl[toolBeans.length - 1];
	    int beanCount;
	    for (beanCount = 0; beanCount < toolBeans.length; 
		 beanCount++) {

		removeUsingJar = 
		  ((LibInfoImpl)toolBeans[beanCount]).getJarName().
		    endsWith(repositoryID);

		if(toolBeans[beanCount].getClassName().equals(repositoryID) || 
		   removeUsingJar) {

		    // file (native) removal code must go in here.
		    String[] nativeLibs =
			((LibInfoImpl)toolBeans[beanCount]).getNativeLibs();
		    if (nativeLibs != null) {
			String lib_dir = new StringBuffer(String.valueOf(getViperRTHome())).
			    append("/").append(Lib_Dir).toString();
			for (int i = 0; i < nativeLibs.length; i++)
			    deleteFile(new StringBuffer(lib_dir).
				       append(nativeLibs[i]).toString());
		    }

		    // remove all the jar files of this repository object

		    LibInfoImpl[] attchedJars =
			toolBeans[beanCount].getAttachments();

		    if (attchedJars != null) {
			for (int i = 0; i < attchedJars.length; i++) {

			    deleteLibInfoObject(attchedJars[i].getJarPath(),
						attchedJars[i]);

			}
		    }

		    // removal it from the repository entry

		    for (int i = beanCount + 1; i < toolBeans.length; i++)
			newToolBeans[i - 1] = toolBeans[i];

		    entryRemoved = true;
		    break;

		} else if (beanCount < toolBeans.length - 1)
		    newToolBeans[beanCount] = toolBeans[beanCount];
	    }

	    if (entryRemoved) {
		String jarPath = toolBeans[beanCount].getJarPath();

		if (! removeUsingJar) {
		    // delete the jar file in repository

		    deleteFile(jarPath);
		}

		writeTools( newToolBeans );
		return true;
	    }
	}

        // Provider removal deletes native libraries and, when matched by class name, the main jar,
        // but never attached jars.
        ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();
        if (xcBeans.length > 0) {
            ExternalClientProviderInfoImpl newXCBeans[] = new ExternalClientProviderInfoImpl[xcBeans.length - 1];
            int beanCount;
            for (beanCount = 0; beanCount < xcBeans.length;
                 beanCount++) {

                removeUsingJar =
                  ((LibInfoImpl)xcBeans[beanCount]).getJarName().
                    endsWith(repositoryID);

                if(xcBeans[beanCount].getClassName().equals(repositoryID) ||
                   removeUsingJar) {

                    // file (native) removal code must go in here.
                    String[] nativeLibs =
                        ((LibInfoImpl)xcBeans[beanCount]).getNativeLibs();
                    if (nativeLibs != null) {
                        String lib_dir = new StringBuffer(String.valueOf(getViperRTHome())).
                            append("/").append(Lib_Dir).toString();
                        for (int i = 0; i < nativeLibs.length; i++)
                            deleteFile(new StringBuffer(lib_dir).
                                       append(nativeLibs[i]).toString());
                    }

                    // removal it from the repository entry

                    for (int i = beanCount + 1; i < xcBeans.length; i++)
                        newXCBeans[i - 1] = xcBeans[i];

                    entryRemoved = true;
                    break;

                } else if (beanCount < xcBeans.length - 1)
                    newXCBeans[beanCount] = xcBeans[beanCount];
            }

            if (entryRemoved) {
                String jarPath = xcBeans[beanCount].getJarPath();

                if (! removeUsingJar) {
                    // delete the jar file in repository

                    deleteFile(jarPath);
                }

                writeXCProviders( newXCBeans );
                return true;
            }
        }

	return false;
    }

    /**
     * Remove a jar file from a repository entry.
     * If a repository ID is specified for 'target',
     * the jar file attached to the repository entry is deleted
     * and removed from the target repository entry.
     * If a global holder is specified for 'target', the jar file
     * is removed from the global jar holder.
     * If the jar file is not found in the target repository entry,
     * no action will be made.
     * @param target the name of target repository entry to remove a jar file
     * @param jarFile the name of jar file
     * @return the full path of removed jar file, or null.
     */

    public static String removeJarFromEntry(String target, String jarFile) {

	// Step 1. Check whether it is a global jar or attachment.
	
	LibInfoImpl[] allLibJars = readAllLibJars();

	if (target.equals(GLOBAL) ||
	    target.equals(GLOBALTOOL) ||
	    target.equals(GLOBALSERVICE)) {

	    // An empty list has nothing to remove, and the n - 1 array below would otherwise have
	    // negative size.
	    if (allLibJars.length == 0)
		return null;

	    LibInfoImpl[] newAllLibJars = 
		new LibInfoImpl[allLibJars.length - 1];
	    String thisJarName;

	    thisJarName = toAttachedJarName(-1, target, jarFile);
	    String fullJarPath = toFullJarPath(thisJarName);

	    // The copy guard returns null exactly when no entry matched. j reaches n - 1 only if the
	    // first n - 1 entries were all copied, and the last entry is about to be copied as well.
	    // Example: with three entries and no match, j is 2 at i = 2, and the method returns before
	    // anything is deleted or written.
	    for (int i = 0, j = 0; i < allLibJars.length; i++) {
		if (! allLibJars[i].getJarName().equals(thisJarName)) {
		    if (j == allLibJars.length - 1)
			return null;
		    newAllLibJars[j++] = allLibJars[i];
		    continue;
		}

		// found it!

		deleteLibInfoObject(fullJarPath, allLibJars[i]);
	    }

	    writeAllLibJars(newAllLibJars);
	    return fullJarPath;
	}

	ToolInfoImpl[] toolBeans = readTools();
	// Tools are searched first. Once a tool's class name matches, a missing jar returns null
	// without looking at services or providers.
	if (toolBeans != null) {
	    String thisJarName = toAttachedJarName(1, target, jarFile);
	    String fullJarPath = toFullJarPath(thisJarName);

	    for (int beanCount = 0; beanCount < toolBeans.length; beanCount++) {
		if(toolBeans[beanCount].getClassName().equals(target)) {
		    // Found one!

		    LibInfoImpl[] attchedJars =
			toolBeans[beanCount].getAttachments();
		    if (attchedJars == null || attchedJars.length == 0) {
			// no attachment, nothing to do

			return null;
		    }

		    LibInfoImpl[] newAttachedJars = 
			new LibInfoImpl[attchedJars.length - 1];
		    // Same guard as the global case: filling every slot of the shorter array means the jar
		    // was not among the attachments, and nothing is deleted or written.
		    for (int i = 0, j = 0; i < attchedJars.length; i++) {
			if (! attchedJars[i].getJarName().equals(thisJarName)) {
			    if (j == newAttachedJars.length)
				return null;
			    newAttachedJars[j++] = attchedJars[i];
			    continue;
			}
			// found it!
			
			deleteLibInfoObject(fullJarPath, attchedJars[i]);
		    }

		    toolBeans[beanCount].setAttachments(newAttachedJars);

		    writeTools(toolBeans);
		    return fullJarPath;
		}
	    }
	}

	ServiceInfoImpl[] serviceBeans = readServices();
	if (serviceBeans != null) {
	    String thisJarName = toAttachedJarName(2, target, jarFile);
	    String fullJarPath = toFullJarPath(thisJarName);

	    for (int beanCount = 0; beanCount < serviceBeans.length; beanCount++) {
		if(serviceBeans[beanCount].getClassName().equals(target)) {
		    // Found one!

		    LibInfoImpl[] attchedJars =
			serviceBeans[beanCount].getAttachments();
		    if (attchedJars == null || attchedJars.length == 0) {
			// no attachment, nothing to do

			return null;
		    }

		    LibInfoImpl[] newAttachedJars = 
			new LibInfoImpl[attchedJars.length - 1];
		    for (int i = 0, j = 0; i < attchedJars.length; i++) {
			if (! attchedJars[i].getJarName().equals(thisJarName)) {
			    if (j == newAttachedJars.length)
				return null;
			    newAttachedJars[j++] = attchedJars[i];
			    continue;
			}
			// found it!
			
			deleteLibInfoObject(fullJarPath, attchedJars[i]);
		    }

		    serviceBeans[beanCount].setAttachments(newAttachedJars);

		    writeServices(serviceBeans);
		    return fullJarPath;
		}
	    }
	}
			
        ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();
        if (xcBeans != null) {
            String thisJarName = toAttachedJarName(3, target, jarFile);
            String fullJarPath = toFullJarPath(thisJarName);

            for (int beanCount = 0; beanCount < xcBeans.length; beanCount++) {
                if(xcBeans[beanCount].getClassName().equals(target)) {
                    // Found one!

                    LibInfoImpl[] attchedJars =
                        xcBeans[beanCount].getAttachments();
                    if (attchedJars == null || attchedJars.length == 0) {
                        // no attachment, nothing to do

                        return null;
                    }

                    LibInfoImpl[] newAttachedJars =
                        new LibInfoImpl[attchedJars.length - 1];
                    for (int i = 0, j = 0; i < attchedJars.length; i++) {
                        if (! attchedJars[i].getJarName().equals(thisJarName)) {
                            if (j == newAttachedJars.length)
                                return null;
                            newAttachedJars[j++] = attchedJars[i];
                            continue;
                        }
                        // found it!

                        deleteLibInfoObject(fullJarPath, attchedJars[i]);
                    }

                    xcBeans[beanCount].setAttachments(newAttachedJars);

                    writeXCProviders(xcBeans);
                    return fullJarPath;
                }
            }
        }

	return null;
    }

    /**
     *
     * Remove the settings of properties in a repository entry.
     * A repository entry can be a single bean such as <code>ToolInfoImpl</code>
     * and <code>ServiceInfoImpl</code> or the application global jar holder.
     * If the given jar file is not found, 3 is returned.
     * @param propertyList a list of properties to remove
     * @param target the name of target repository entry to 
     *               remove properties from
     * @param jarName a jar file name where the properties are from
     * @return 0 if properties are removed successfully,
     *         1 if a property does not exist,
     *         2 if no target exists,
     *         3 if the jar file is not found.
     */
    
    public static int removeProperties(String propertyList,
					String target,
					String jarName) {

	Properties allProperties = null;
	Properties allToolProperties = null;
	Properties allServiceProperties = null;
	LibInfoImpl[] allLibJars = readAllLibJars();
	
	if (target.equals(GLOBAL)) {
	    allProperties = readAllProperties();

	    int result =
		searchAndRemoveProperties(jarName, propertyList,
					  allProperties, allLibJars);
	    // A nonzero result returns before the write. Keys already removed from the table during
	    // this call are therefore not saved.
	    if (result != 0)
		return result;

	    writeAllProperties(allProperties);
	    writeAllLibJars(allLibJars);
	    return 0;
	}

	if (target.equals(GLOBALTOOL)) {
	    allToolProperties = readAllToolProperties();

	    int result =
		searchAndRemoveProperties(jarName, propertyList,
					  allToolProperties, allLibJars);
	    if (result != 0)
		return result;

	    writeAllToolProperties(allToolProperties);
	    writeAllLibJars(allLibJars);
	    return 0;
	}

	if (target.equals(GLOBALSERVICE)) {
	    allServiceProperties = readAllServiceProperties();

	    int result =
		searchAndRemoveProperties(jarName, propertyList,
					  allServiceProperties, allLibJars);
	    if (result != 0)
		return result;

	    writeAllServiceProperties(allServiceProperties);
	    writeAllLibJars(allLibJars);
	    return 0;
	}
	

	// So! At this point, we want to remove the properties
	// from the Properties table of  user's bean.

	ServiceInfoImpl[] serviceBeans = readServices();
	if(serviceBeans != null) {
	    for (int beanCount = 0; beanCount < serviceBeans.length; beanCount++) {
		if(serviceBeans[beanCount].getClassName().equals(target)) {
			// Found it!

		    int result =
			searchAndRemoveProperties(jarName, propertyList,
					  serviceBeans[beanCount].
						  getProperties(),
					  serviceBeans[beanCount].
						  getAttachments());
		    
		    if (result != 0)
			return result;
		    
		    writeServices(serviceBeans);
		    return 0;
		}
	    }
	}

	ToolInfoImpl[] toolBeans = readTools();
	if(toolBeans != null) {
	    for (int beanCount = 0; beanCount < toolBeans.length; beanCount++) {
		if(toolBeans[beanCount].getClassName().equals(target)) {
		    // Found it!

		    int result =
			searchAndRemoveProperties(jarName, propertyList,
					  toolBeans[beanCount].
						  getProperties(),
					  toolBeans[beanCount].
						  getAttachments());

		    if (result != 0)
			return result;

		    writeTools(toolBeans);
		    return 0;
		}
	    }
	}
		

	// Providers are given an empty jar list, so naming a jar for a provider target always returns
	// 3.
	ExternalClientProviderInfoImpl[] xcBeans = readXCProviders();
	if(xcBeans != null) {
	    for (int beanCount = 0; beanCount < xcBeans.length; beanCount++) {
		if(xcBeans[beanCount].getClassName().equals(target)) {
		    // Found it!
		    
		    int result =
		    	searchAndRemoveProperties(jarName, propertyList, 
			xcBeans[beanCount].getProperties(), new LibInfoImpl[0]);

		    if (result != 0) 
			return result;

		    writeXCProviders(xcBeans);
		    return 0;
		}
	    }
	}

	// error - no class with the specified name has been found.
	return 2;
    }

    /**
     * With a null or blank jarName the properties go into the given table. Otherwise they go into
     * the table of the first jar whose base name equals jarName, and the given table is left
     * untouched; false means no such jar.
     */
    private static
	boolean searchAndAddProperties(String jarName, String propertyList,
				       Properties properties,
				       LibInfoImpl[] libJars) {
	// If jarName is specified, propertyList is added to
	// properties specified by jarName

	if (jarName == null || jarName.trim().length() == 0) {
	    // in this case, nothing needs to be checked about
	    // properties. In LibInfoImpl[] just ignore it.

	    setProperties(propertyList, properties);
	    return true;
	} else {
	    int i;
	    for (i = 0; libJars != null && i < libJars.length; i++) {
		if (baseName(libJars[i].getJarName()).equals(jarName)) {
		    
		    Properties properties2 = libJars[i].getProperties();
		    setProperties(propertyList, properties2);
		    return true;
		}
	    }
	    return false;
	}
    }

    /**
     * Same jar lookup as searchAndAddProperties. Returns unsetProperties' 0 or 1, or 3 when no jar
     * has that base name.
     */
    private static
	int searchAndRemoveProperties(String jarName, String propertyList,
				      Properties properties,
				      LibInfoImpl[] libJars) {
	// If jarName is specified, properties of LibInfo of jarName
	// are removed; otherwise they are removed from the given
	// properties.

	if (jarName == null || jarName.trim().length() == 0) {
	    // in this case, nothing needs to be checked about
	    // properties. In LibInfoImpl[] just ignore it.

	    return unsetProperties(propertyList, properties);
	} else {
	    int i;
	    for (i = 0; libJars != null && i < libJars.length; i++) {
		if (baseName(libJars[i].getJarName()).equals(jarName)) {
		    
		    Properties properties2 = libJars[i].getProperties();
		    return unsetProperties(propertyList, properties2);
		}
	    }
	    return 3;
	}
    }

    /**
     * Each ':'-separated token must read key=<c>value<c>: the value drops the character after '='
     * and the final character. Example: color="red" stores color -> red. Values cannot contain
     * ':', and a token without '=' makes substring throw StringIndexOutOfBoundsException, which is
     * not caught here.
     */
    private static
	void setProperties(String propertyList,
			   Properties targetProperties) {

	// set the properties into the Properties table given.

	StringTokenizer st = 
	    new StringTokenizer(propertyList, ":");
	try {
	    // Get the tokens and place them in the properties.

	    while(st.hasMoreElements()) {
		String thisProperty = st.nextElement().toString().trim();

		// The value follows the '=' sign and is stripped of
		// its enclosing characters.

		int i = thisProperty.indexOf('=');
		targetProperties.setProperty(thisProperty.substring(0, i),
			       thisProperty.substring(i + 2, 
					      thisProperty.length() - 1));
	    }
	} catch (NoSuchElementException e) {
	    return;
	}
    }

    public static String toAttachedJarName(int componentType,
					   String repositoryEntry,
					   String jarName) {
	if (repositoryEntry.equals(GLOBAL)) {
	    return new StringBuffer(VRegistry.GLOBAL).append('@').
		append(jarName).toString();
	} else if (repositoryEntry.equals(GLOBALTOOL)) {
	    return new StringBuffer(Tools_Dir).
		append(VRegistry.GLOBALTOOL).append('@').
		    append(jarName).toString();
	} else if (repositoryEntry.equals(GLOBALSERVICE)) {
	    return new StringBuffer(Services_Dir).
		append(VRegistry.GLOBALSERVICE).append('@').
		    append(jarName).toString();
	}

	String directoryPart = "";
	switch (componentType) {
	case 1:
	    directoryPart = Tools_Dir;
	    break;
	case 2:
	    directoryPart = Services_Dir;
	    break;
	case 3:
	    directoryPart = XCProviders_Dir;
	    break;
	}

	return new StringBuffer(directoryPart).append(repositoryEntry).
	    append('@').append(jarName).toString();
    }

    /**
     * Returns the full pathname for the named jar file.
     */
    
    public static String toFullJarPath(String jarName) {

	if (jarName == null)
	    return null;

	return new StringBuffer(getCodebase()).
	    append(jarName).toString();
    }

    /**
     * (2, com.x.S) gives services/com.x.S.jar. A type other than 1 to 3 gives no directory, and
     * the name has no '@', unlike attached jar names.
     */
    public static String toJarName(int componentType, String repositoryID) {
	String directoryPart = "";
	switch (componentType) {
	case 1:
	    directoryPart = Tools_Dir;
	    break;
	case 2:
	    directoryPart = Services_Dir;
	    break;
	case 3:
	    directoryPart = XCProviders_Dir;
	    break;
	}

	return new StringBuffer(directoryPart).
	    append(repositoryID).
		append(".jar").toString();
    }

    /**
     * Removes keys left to right and stops with 1 at the first missing one; keys removed before
     * that are already gone from this table. A token without '=' is taken whole as the key. An
     * empty list removes nothing and returns 0.
     */
    private static int unsetProperties(String propertyList,
				       Properties targetProperties) {

	// unset the properties from the Properties table given.
	// If a property to unset does not exist, return 1

	String thisProperty = "";

	StringTokenizer st = 
	    new StringTokenizer(propertyList, ":");

	try {
	    // Get the tokens and remove them from the properties.
	    while(st.hasMoreElements()) {
		thisProperty = st.nextElement().toString().trim();
		String value = thisProperty;

		// Only the key before any '=' sign is used.

		int i = thisProperty.indexOf('=');
		if (i >= 0)
		    value = thisProperty.substring(0, i);

		// Check whether this property exists or not
		if (targetProperties.get(value) == null) 
		    return 1;

		targetProperties.remove(value);
	    }
	} catch (NoSuchElementException e) {
	    return 0;
	}
	return 0;
    }

    /**
     * Validate properties of target component.
     * If a jarName is specified, the properties of the attached jar
     * with that name are checked; if no such jar exists, 1 is returned.
     * @param jarName the name of the jar file holding the properties, or null
     * @param propertyList a list of properties to be checked
     * @param properties the target properties
     * @param libJars the jars to search for jarName
     */
    
    private static 
	int validateProperties(String jarName,
			       String propertyList,
			       Properties properties,
			       LibInfoImpl[] libJars) {

	// A missing jar and a missing property both give 1, so callers cannot tell them apart.
	if (jarName == null || jarName.trim().length() == 0) {
	    // in this case, nothing needs to be checked about
	    // properties. In LibInfoImpl[] just ignore it.

	    return isThereProperty(propertyList, properties);
	} else {
	    int i;
	    for (i = 0; libJars != null && i < libJars.length; i++) {
		if (baseName(libJars[i].getJarName()).equals(jarName)) {
		    
		    return isThereProperty(propertyList, 
					   libJars[i].getProperties());
		}
	    }
	    return 1;
	}
    }

    /**
     * Write the global lib jar holder list.
     * @param libJars the lib jars to be saved
     */
    
    protected static void writeAllLibJars(LibInfoImpl[] libJars) {
	writeRegistrySection(IDX_LIBJARS, libJars);
    }

    protected static void writeAllProperties(Properties allProperties) {
	writeRegistrySection(IDX_ALL_PROPERTIES, allProperties);
    }

    protected static void writeAllServiceProperties(Properties allServiceProperties) {
	writeRegistrySection(IDX_ALLSERVICE_PROPERTIES, allServiceProperties);
    }

    protected static void writeAllToolProperties(Properties allToolProperties) {
	writeRegistrySection(IDX_ALLTOOL_PROPERTIES, allToolProperties);
    }

    /**
     * Keeps one generation of history: the current file is renamed to the backup name before the
     * new one is written. If a write stops part way, the partial file fails to deserialize and the
     * next read rolls back to the backup. Any older backup is deleted first because File.renameTo
     * may fail when the destination exists.
     */
    private static void writeRegistry(Object[] aRegistry) {
 	String registryFileName = getRegistryFile();
 	String backupRegistryFileName = getBackupRegistryFile();

	try {
	    // Make a backup of the database before writing it

	    File theOne = new File(registryFileName);
	    File theBackup = new File(backupRegistryFileName);

	    if (theBackup.exists())
		theBackup.delete();
	    if (theOne.exists())
		theOne.renameTo(theBackup);

	    FileOutputStream outputDbStream = 
		new FileOutputStream(registryFileName);
	    try {
	    // Set up an object stream to write the object.
	    ObjectOutputStream oDbStream = 
		new ObjectOutputStream( outputDbStream );
				
	    // write the object.
	    oDbStream.writeObject(aRegistry);

	    // Close the stream.
	    oDbStream.close();
	    } finally {
		outputDbStream.close();
	    }
			
	} catch (IOException e) {
	    System.err.println(e.getMessage());
	    Debug.trace("VRegistry", Debug.WARNING,
			"Unable to open repository for write", e);
	}
    }

    /**
     * This is a read-modify-write of the whole file. The other six sections come from a fresh
     * read, not from whatever the caller read earlier. Each call also rotates the backup once.
     */
    private static void writeRegistrySection(int section, Object value) {
	Object[] aRegistry = readRegistry();
	aRegistry[section] = value;
	writeRegistry(aRegistry);
    }

    /**
     * Write the given ServiceInfoImpl[] in the repository database.
     * The file is overridden if it exists already.
     * @param services the ServiceInfoImpl array to be saved
     */
    
    protected static void writeServices(ServiceInfoImpl[] services) {
	writeRegistrySection(IDX_SERVICES, services);
    }

    /**
     * Write the given ToolInfoImpl[] in the repository database.
     * The file is overridden if it exists already.
     * @param tools the ToolInfoImpl array to be saved
     */
    
    protected static void writeTools(ToolInfoImpl[] tools) {
	writeRegistrySection(IDX_TOOLS, tools);
    }

    protected static void writeXCProviders(ExternalClientProviderInfoImpl[] xcproviders) {
    	writeRegistrySection(IDX_XCPROVIDERS, xcproviders);
    }

    // Current registries including ONE global lib jar holder are 7 in number:

    private static final int IDX_SERVICES = 0;
    private static final int IDX_TOOLS = 1;
    private static final int IDX_XCPROVIDERS = 2;
    private static final int IDX_LIBJARS = 3; // all lib jar holder
    private static final int IDX_ALL_PROPERTIES = 4;
    private static final int IDX_ALLSERVICE_PROPERTIES = 5;
    private static final int IDX_ALLTOOL_PROPERTIES = 6;
    /**
     * Sections are positions in the serialized Object[], so renumbering or reordering them makes
     * existing registry files cast their sections to the wrong types. A new section must be
     * appended and TOTAL_REGISTRIES raised. Even then, an older file with fewer elements would
     * make readRegistry index past the end of the array it reads back.
     */
    private static final int TOTAL_REGISTRIES = 7;
}
