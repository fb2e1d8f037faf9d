/*
 * Command-line tool that changes the registry kept by VRegistry. With -R it reads a component
 * descriptor file and registers it; a service is first compiled with rmic. With -A it attaches a
 * jar to a registered bean, and with -P it attaches properties to a bean's lib jar. main picks the
 * mode from argv[0], copies the trailing arguments into an extension array, creates the registry
 * directories, dispatches, and exits with status 0. Registered shared jars whose names start with
 * ALL@, services/ALLSERVICE@ or tools/ALLTOOL@ extend the classpath that is compiled against or
 * printed.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.rmic2.Main;
import com.sun.management.viperimpl.util.ResourceStringReader;
import com.sun.management.viperimpl.xml.viperbean.DescriptorManager;

import java.io.File;

public class InfoAdder {
    
    /**
     * Index in argv where the extension arguments begin for -R; -A and -P take one and two more
     * positional arguments first, hence 3 and 4.
     */
    private static final int R_OPTION = 2;
    private static final int A_OPTION = 3;
    private static final int P_OPTION = 4;
    /**
     * Package-visible so InfoCheck reads its messages from the same bundle.
     */
    final static String RESOURCE_BUNDLE =
    "com.sun.management.viperimpl.server.repository.RepositoryServiceResources";
    /**
     * Assigned only in main; the helpers print messages through it, so calling them before main
     * runs would throw NullPointerException.
     */
    static private ResourceStringReader resource = null;
  /**
   * Adds ServiceInfo, ToolInfo, or ExternalClientProviderInfo objects
   * to the registry.
   * @param bean_class_name path of the file containing the bean descriptor.
   * @param extensionList additional arguments stored with the registry entry.
   */
    private static void addBean(String bean_class_name, String[] extensionList) {
        ComponentInfo ci = null;

    // Read the bean.
    try {
        // Any exception while parsing leaves ci null; the message is printed and the null check
        // below ends the process.
        ci = DescriptorManager.createDescriptor((new File(bean_class_name)).toURL());
    } catch ( java.lang.Exception e ) {
        System.err.println( e.getMessage() );
    }

    if ( ci == null ) {
        System.err.println();
        System.err.println(resource.getString("InfoReadError", bean_class_name));
        // Status 1 sets an unreadable descriptor apart from the normal exit status 0.
        System.exit( 1 );
    }
    
        // Each string collects ":path" segments so it can be appended directly to an existing
        // classpath; it stays empty when no shared jar matches.
        String pathString="";
        String servicePathString="";
    String toolPathString="";

        // collect the paths of the globally shared jars.
    LibInfoImpl[] laf = VRegistry.readAllLibJars();
    
    if ( laf != null ) {
          int size = laf.length;
      for (int i = 0; i < size; i++) {
        String jarnames =laf[i].getJarName();
        if ( jarnames.startsWith("ALL@"))
                    pathString= pathString + ":" + laf[i].getJarPath();
        else if ( jarnames.startsWith("services/ALLSERVICE@"))
                    servicePathString += ":" + laf[i].getJarPath();
        else if ( jarnames.startsWith("tools/ALLTOOL@"))
                    toolPathString+= ":" + laf[i].getJarPath();
      }
    }

    //  construct initial classpath for all.
    String client_classpath = System.getProperty("java.class.path") + pathString;

    // Services are compiled with rmic against the JVM classpath plus the ALL and ALLSERVICE jars,
    // writing output to the current directory; the registry entry is added only when compile
    // returns true.
    if ( ci instanceof ServiceInfo) {
        ServiceInfo si = (ServiceInfo) ci;
        String service_classpath = client_classpath+servicePathString;

        String [] margs = {"-classpath", service_classpath,
                       "-d", ".", si.getClassName()};
    
            Main m = new Main(System.out, "rmic");
    
            if ( !m.compile(margs) ) {
          System.err.println(resource.getString("CompileFailed"));
      }else {
                ServiceInfoImpl svcImpl = VRegistry.addEntry((ServiceInfo)ci,extensionList);
      System.out.println("Jar Path:" + svcImpl.getJarPaths()[0]);
      System.out.println("Class Path:"+service_classpath);
          }
    }else if ( ci instanceof ToolInfo) {
        // Tools and external client providers are registered without compiling; the printed
        // classpath adds the ALLTOOL jars for tools and only the ALL jars for providers.
        ToolInfoImpl toolImpl = VRegistry.addEntry((ToolInfo)ci, extensionList);
        System.out.println("Jar Path:" + toolImpl.getJarPaths()[0]);
            String tool_cp = client_classpath + toolPathString;
            System.out.println("Class Path:"+tool_cp);
    } else if ( ci instanceof ExternalClientProviderInfo ) {
        ExternalClientProviderInfoImpl xcImpl = VRegistry.addEntry((ExternalClientProviderInfo)ci, extensionList);
        System.out.println("Jar Path:" + xcImpl.getJarPaths()[0]);
            System.out.println("Class Path:"+client_classpath);
    } else {
      // Nothing is registered for any other descriptor kind, and main still exits with status 0.
      System.err.println(resource.getString("UnknownInfoDescriptor", bean_class_name));
    }
  }

  private static void attach(String bean_class_name, String jar_name,String[] attachInfoList) {
    // look up the bean based on bean_class_name and attach the jar to it.
    String jarpath = VRegistry.addJarToEntry(bean_class_name, jar_name, attachInfoList);
    // VRegistry returns null when no entry matches bean_class_name; otherwise it returns the path
    // of the attached jar.
    if ( jarpath == null ) {
        System.out.println(resource.getString("BeanNotFound", bean_class_name));
    } else {
        System.out.println("Jar Path:" + jarpath);
    }
  }

  private static void attachProperties(
    String propertyString, String bean_class_name, String jar_name) 
    {
    // attach the properties to the given lib jar of the given bean.
    int rc = VRegistry.addProperties(propertyString, bean_class_name, jar_name);
    // Return code 1 means the bean is missing and 2 means the jar isn't attached to it; any other
    // code is taken as success and prints nothing.
    if ( rc == 1 ) {
        System.out.println(resource.getString("BeanNotFound", bean_class_name));
    } else if ( rc == 2) {
        System.out.println(resource.getString("LibNotAttached", jar_name, bean_class_name));
    }
  }

  private static String baseName ( String jarName ) {
    int i = jarName.indexOf('@');
    if ( i >= 0 ) {
        return jarName.substring(i+1);
    } else {
        return jarName;
    }
  }

    /**
     * An empty argv throws ArrayIndexOutOfBoundsException at argv[0].
     */
    public static void main(String[] argv ) {
        resource = new ResourceStringReader(RESOURCE_BUNDLE);
        int classNmeIndex=0;
        String[] newinfo = null;
        int size = 0;
        int j = 0;

        if ( argv[0].equals("-R")) {
            classNmeIndex=R_OPTION;
        } else if ( argv[0].equals("-A")) {
            classNmeIndex=A_OPTION;
        } else if ( argv[0].equals("-P")) {
            classNmeIndex = P_OPTION;
        }

        // for -R : args[2] - arg[n]
        // for -A : args[3] - args[n]
        // for -P : args[4] - arg[n]
        size = argv.length - classNmeIndex;
        // For example "-A bean jar x y" gives size 2 and newinfo {"x","y"}; "-R file.xml" gives
        // size 0, so newinfo stays null. An unknown option leaves the index at 0, so all of argv
        // is copied.
        if (size > 0) {
            newinfo = new String[size];
            for (int i=classNmeIndex; i < argv.length; i++) {
                // Null or blank arguments are stored as empty strings so that the registry never
                // receives whitespace-only values.
                if( argv[i] == null || argv[i].trim().length() <= 0 ) {
                    newinfo[j++] = "";
                } else 
                    newinfo[j++] = argv[i];
            }
        }

        // make dir if don't exist
        VRegistry.makeDirectories();

        // -P trims the property string and bean name but not the jar name; an unknown option
        // prints usage and still exits with status 0.
        if ( argv[0].equals("-R"))
            addBean(argv[1], newinfo);
        else if ( argv[0].equals("-A"))
            attach(argv[1], argv[2],newinfo);
        else if ( argv[0].equals("-P"))
            attachProperties(argv[1].trim(), argv[2].trim(), argv[3]);
        else
            usage();

        System.exit(0);
    }

    /**
     * Prints the accepted argument forms with sample invocations.
     */
    public static void usage() {
        System.out.println("InfoAdder -R <info_xml>");
        System.out.println("-or-");
        System.out.println("InfoAdder -A <bean_class> <base_jar_name>");
        System.out.println("-or-");
        System.out.println("InfoAdder -P <key=value> <pseudo-beanname> <lib.jar> ");
        System.out.println("For example:");
        System.out.println("\tInfoAdder -R com/sun/print/printerInfo.xml");
        System.out.println("-or-");
        System.out.println("InfoAdder -A com.sun.print.prtMgr tools/com.sun.print.prtMgr.resources.jar");
        System.out.println("-or-");
        System.out.println("InfoAdder -P \"x1=1 x2=2 x3=3\" ALLTOOL libx");
    }
}
