/*
 * Command-line listing of the whole registry. main first reads every service, tool, external
 * client provider and shared lib jar, plus the ALL, ALLTOOL and ALLSERVICE property sets, from
 * VRegistry. It then prints sections in a fixed order: providers, the three property sets, ALL
 * jars, ALLSERVICE jars, services, ALLTOOL jars, then tools. Each heading is an
 * ImplResourceManager formatted string filled with a count or "NO". The helper methods print
 * nested detail, using tab depth to show nesting. Any exception prints a trace and a message and
 * exits 1, and passing any argument prints usage and exits 1.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class InfoPrinter {

  // Strip everything up to and including the first '@' from the jar name.
  private static String baseName ( String jarName ) {
    int i = jarName.indexOf('@');
    return (i >= 0) ? jarName.substring(i+1) : jarName;
  }

    public static void main(String[] argv)  {

	if ( argv.length != 0 ) {
	    usage();
	    System.exit(1);
	}

	try {
	    // Read in all the information.
	    Vector globalLAF = new Vector();
	    Vector toolLAF = new Vector();
	    Vector serviceLAF = new Vector();
	    ServiceInfoImpl[] srvis = VRegistry.readServices();
	    ToolInfoImpl[] toolis = VRegistry.readTools();
	    ExternalClientProviderInfoImpl[] xcpis = VRegistry.readXCProviders();
	    LibInfoImpl[] laf = VRegistry.readAllLibJars();
	    Properties aprop = VRegistry.readAllProperties();
	    Properties aptool = VRegistry.readAllToolProperties();
	    Properties apservice = VRegistry.readAllServiceProperties();
	    
            // print External Client Providers
	    if ( xcpis != null && xcpis.length > 0  ) {
		// The count is passed as a string so the same format slot can also take "NO" in the else
		// branch.
		String ms = ImplResourceManager.
		getFormattedString("print_lbl0",
		  new Object[] { (new Integer(xcpis.length)).toString() } );
		System.out.println("\n" +ms);
		// Print out information for all beans.
		for (int i = 0; i < xcpis.length; i++) { 
		    System.out.println("\n\t" + xcpis[i].getClassName());
		    printXClientTypes(xcpis[i].getClientTypes());
		    // The casts give access to properties and native libraries; an element that isn't a
		    // LibInfoImpl would throw ClassCastException, which the outer handler turns into exit
		    // status 1.
		    printProperties(((LibInfoImpl)xcpis[i]).getProperties(),2);
		    printNativeLibs( ((LibInfoImpl)xcpis[i]).getNativeLibs(),true);
		    printAttachments(xcpis[i].getAttachments());
		}
	    } else {
		String ms = ImplResourceManager.
		getFormattedString("print_lbl0", new Object[] { "NO" } );
		System.out.println("\n" + ms);
	    }


	    // One format, print_lbl1, serves all three global property sets; the second argument names
	    // the set.
	    String ms1 = ImplResourceManager.
		getFormattedString("print_lbl1", new Object[] { 
		    (new Integer(aprop.size())).toString() ,
		    "ALL"
		} );
	    System.out.println("\n" +ms1);
	    printProperties(aprop,1);

	    ms1 = ImplResourceManager.
		getFormattedString("print_lbl1", new Object[] { 
		    (new Integer(aptool.size())).toString() ,
		    "ALLTOOL"
		} );
	    System.out.println("\n" + ms1);
	    printProperties(aptool,1);

	    ms1 = ImplResourceManager.
		getFormattedString("print_lbl1", new Object[] { 
		    (new Integer(apservice.size())).toString() , 
		    "ALLSERVICE"
		} );
	    System.out.println("\n" + ms1);
	    printProperties(apservice,1);


	  // Separate LibAttachFiles into relavent categories.
	  parseSharedLib(laf, globalLAF, toolLAF, serviceLAF);

	  String ms;
	  if (globalLAF != null && globalLAF.size() > 0 ) {
		ms = ImplResourceManager.
		getFormattedString("print_lbl2", new Object[] { 
		(new Integer(globalLAF.size())).toString() ,
		"ALL"
	    } );
	    System.out.println("\n" +ms);
	    printGlobalJars(globalLAF);
	    } else {
	    ms = ImplResourceManager.
		getFormattedString("print_lbl2", new Object[] { "NO" , "ALL"} );
	    System.out.println("\n" +ms);
	    }

	    // The ALLSERVICE jar section is printed just before the services, while the ALLTOOL
	    // section waits until just before the tools.
	    int size = 0;
	    if ( serviceLAF != null ) size += serviceLAF.size();

	    if ( size > 0 ) {
		ms = ImplResourceManager.
		getFormattedString("print_lbl2", new Object[] { 
		(new Integer(size)).toString() ,
		"ALLSERVICE"
		} );
		System.out.println("\n" + ms);
		if ( serviceLAF != null ) printGlobalJars(serviceLAF);
	    }else {
		ms = ImplResourceManager.
		getFormattedString("print_lbl2", new Object[] { "NO" , "ALLSERVICE"} );
		System.out.println("\n" + ms);
	    }


	// Print out service JavaBeans
	    if ( srvis != null && srvis.length > 0  ) {
	    String ms2 = ImplResourceManager.
		getFormattedString("print_lbl3", new Object[] { (new Integer(srvis.length)).toString() } );
	    System.out.println("\n" +ms2);
		// Print out information for all beans.
		for (int i = 0; i < srvis.length; i++) {
		  System.out.println("\n\t" + srvis[i].getClassName());
		  printInterfaces(srvis[i].getInterfaces());
		  printProperties(((LibInfoImpl)srvis[i]).getProperties(), 2);
		  printNativeLibs(((LibInfoImpl)srvis[i]).getNativeLibs(), true);
		  printAttachments(srvis[i].getAttachments());
		}
	    } else {
		ms = ImplResourceManager.
		getFormattedString("print_lbl3", new Object[] { "NO" } );
		System.out.println("\n" + ms);
	    }

	  size =0;

	  if ( toolLAF != null ) size += toolLAF.size();

	  if ( size > 0) {
	      ms = ImplResourceManager.
		getFormattedString("print_lbl2", new Object[] { 
		(new Integer(size)).toString() ,
		"ALLTOOL"
	    } );
	    System.out.println("\n" + ms);
	    if ( toolLAF != null ) printGlobalJars(toolLAF);
	    } else {
	      ms = ImplResourceManager.
		getFormattedString("print_lbl2", new Object[] { "NO" , "ALLTOOL"} );
	      System.out.println("\n" + ms);
	    }

	 // Print out tool JavaBeans
	    if ( toolis != null && toolis.length > 0  ) {
		String ms3 = ImplResourceManager.
		getFormattedString("print_lbl4", new Object[] { (new Integer(toolis.length)).toString() } );
		System.out.println("\n" +ms3);
		// Print out information for all beans.
		for (int i = 0; i < toolis.length; i++) {
		    System.out.println("\n\t" + toolis[i].getClassName());
		    printProperties(((LibInfoImpl)toolis[i]).getProperties(), 2);
		    printNativeLibs(((LibInfoImpl)toolis[i]).getNativeLibs(),true);
		    printAttachments(toolis[i].getAttachments());
		}
	    } else {
		ms = ImplResourceManager.
		getFormattedString("print_lbl4", new Object[] { "NO" } );
		System.out.println("\n" + ms);
	    }

       
	} catch ( Exception e ) {
	    e.printStackTrace();
	    System.err.println(ImplResourceManager.getString("print_lbl5"));
	    System.exit(1);
	}

	System.exit(0);
    }



    /**
     * Any jar name that matches neither prefix goes into globalLAF, whether or not it starts with
     * ALL@.
     */
    private static void parseSharedLib(LibInfoImpl[] imp, 
      Vector globalLAF, Vector toolLAF, Vector serviceLAF )
    {
	for (int i = 0; i < imp.length; i++) {
	    String jn = imp[i].getJarName();

	    if ( jn.startsWith( "tools/ALLTOOL@" ) ) {
		// tool_dir
		toolLAF.addElement( imp[i]  );
	    } else if ( jn.startsWith( "services/ALLSERVICE@" ) ) {
		serviceLAF.addElement( imp[i]  );
	    } else {
		//  jar
		globalLAF.addElement( imp[i]  );
	    }
	}
    }


    /**
     * A null array prints nothing; each attachment prints its base name, then its native libraries
     * at four tabs and its properties at four tabs.
     */
    private static void printAttachments(LibInfoImpl[] libs) {
      if ( libs != null ) 
      {
	for (int li = 0; li < libs.length; li++) {
	    System.out.println( "\t\t" + 
		ImplResourceManager.getString("print_lbl7") + " = " + 
		baseName(libs[li].getJarName()));
	    printNativeLibs(libs[li].getNativeLibs(),false);
	    printProperties(libs[li].getProperties(),4);
	}
      } 
    }


    /**
     * Expects only LibInfoImpl elements; each jar prints its base name at one tab and its
     * properties at two.
     */
    private static void printGlobalJars(Vector v)
    {
	for ( int i=0; i< v.size(); i++ ) {
	    LibInfoImpl linf = (LibInfoImpl)v.get(i);
	    System.out.println( "\t" + baseName(linf.getJarName()));
	    printNativeLibs( linf.getNativeLibs(),false);
	    printProperties(linf.getProperties(), 2);
	}
    }

    private static void printInterfaces(String[] interfaces) {
      // Prints the interfaces one per line inside a brace block; a null array would throw at
      // interfaces.length.
      System.out.println("\t\t" + ImplResourceManager.getString("print_lbl8") + " = " + "{");
      for (int i = 0; i < interfaces.length; i++)
	System.out.println("\t\t\t" + interfaces[i]);
      System.out.println("\t\t}");
    }

    private static void printNativeLibs ( String[] nativeLibs,boolean topLevel) {
	if ( nativeLibs != null ) {
	    // Native library names are joined with spaces and trimmed, so {"a","b"} prints "a b"; an
	    // all-empty result prints no line. topLevel chooses two tabs over four.
	    String s = "";
	    for (int i = 0; i < nativeLibs.length; i++) {
		s = s+nativeLibs[i]+" ";
	    }
	    s = s.trim();
	    if ( s.length() > 0 )
            if ( topLevel ) {
		System.out.println( "\t\t" + ImplResourceManager.getString("print_lbl6") + " = " + s );
            } else {
               System.out.println( "\t\t\t\t" + ImplResourceManager.getString("print_lbl6") + " = " + s );
            }     
	}
    }

    private static void printProperties(Properties props,int tab) {
      // Tab values 1, 2 and 4 print that many tabs; any other value silently prints nothing.
      // propertyNames also yields keys from the default properties.
      Enumeration e = props.propertyNames();
      while ( e.hasMoreElements() ) {
        String key = (String)e.nextElement();
     if ( tab == 1 )
          System.out.println("\t" + key + "=" + props.getProperty(key));
     else if (tab ==2)
        System.out.println("\t\t" + key + "=" + props.getProperty(key));
     else if (tab ==4)
        System.out.println("\t\t\t\t" + key + "=" + props.getProperty(key));
      }
    }



  private static void printXClientTypes(String[] clientTypes) {
    // For example {"x","y"} prints "{ x, y }"; the separator comes before every element except the
    // first.
    System.out.print("\t\t" + ImplResourceManager.getString("print_lbl9") + " = " + "{ ");
    for (int i = 0; i < clientTypes.length; i++) {
      if (i > 0) System.out.print(", ");
      System.out.print(clientTypes[i]);
    }
    System.out.println(" }");
  }


  public static void usage() {
    // Prints that the tool takes no arguments.
    System.out.println("InfoPrinter");
    System.out.println("\tList all entries in the registry.");
  }

}
