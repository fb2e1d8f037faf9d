/*
 * Checking counterpart of InfoAdder. It takes the same -R, -A and -P argument forms but only asks
 * VRegistry for a status code, leaving the registry unchanged, and exits the process with that
 * code so a calling script can test it. Messages come from InfoAdder's resource bundle.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfo;
import com.sun.management.viperimpl.util.ResourceStringReader;
import com.sun.management.viperimpl.xml.viperbean.DescriptorManager;

import java.io.File;

public class InfoCheck {
    
    private static final int P_OPTION = 4;
    static private ResourceStringReader resource = null;
    

  // return : the registry's check result; 1 for an unknown descriptor type.
  private static int checkBean ( String info_xml ) {
    ComponentInfo ci = null;
    // Starts at 1 so an unrecognized descriptor type reports the same status as a failed check.
    int rc = 1;

    // Read the bean.
    try {
        ci = DescriptorManager.createDescriptor((new File(info_xml)).toURL());
    } catch ( java.lang.Exception e ) {
        System.err.println(e.getMessage());
    }

    if ( ci == null ) {
      System.err.println();
      System.err.println(resource.getString("InfoReadError", info_xml));
      // An unreadable descriptor also exits with status 1, so from the exit status alone callers
      // can't tell it apart from a failed check.
      System.exit( 1 );
    }

    if ( ci instanceof ServiceInfo) {
        rc = VRegistry.checkBean((ServiceInfo)ci);
    } else if ( ci instanceof ToolInfo) {
        rc = VRegistry.checkBean((ToolInfo)ci);
    } else if ( ci instanceof ExternalClientProviderInfo ) {
        rc = VRegistry.checkBean((ExternalClientProviderInfo)ci);
    } else {
        // unknown descriptor type.
        rc = 1;
    }
    return rc;
  }

  private static int checkJarEntry(
    String bean_class_name, String jarName)  {
    return VRegistry.checkJarEntry(bean_class_name, jarName);
    }

  private static int checkProperties( String propertyString, 
    String bean_class_name, String jar_name) 
    {
        return VRegistry.checkProperties(propertyString, bean_class_name, jar_name);
    }

  public static void main(String[] argv ) {
    // Must be assigned before checkBean, whose error path prints through it.
    resource = new ResourceStringReader(InfoAdder.RESOURCE_BUNDLE);
    int rc = 1;

    // An unrecognized option leaves rc at 1; the -P jar name, unlike the other two arguments, is
    // passed untrimmed.
    if ( argv[0].equals("-R"))
        rc = checkBean(argv[1]);
    else if ( argv[0].equals("-A"))
        rc = checkJarEntry(argv[1], argv[2]);
    else if ( argv[0].equals("-P"))
        rc = checkProperties(argv[1].trim(), argv[2].trim(), argv[3]);
    System.exit(rc);
  }
}
