/*
 * Command-line tool that removes data from the registry, choosing a form from the argument count.
 * A single argument removes that bean's entry and prints true or false. "-D bean jar" detaches a
 * jar and prints its path. "-P key bean jar" removes properties and reports result codes 1 to 3.
 * Every handled form ends with exit status 0, so results appear only in the printed output.
 */
package com.sun.management.viperimpl.server.repository;

    /**
     * Removes the information about an entry from the registry.
     */

public class InfoRemover {
    public static void main(String[] argv ) {
    // The order of tests matters: a lone "-P" takes the first branch and is treated as a bean
    // name. An empty argv reaches argv[0] in the third test and throws
    // ArrayIndexOutOfBoundsException.
    if (argv.length == 1) {
        main1( argv ); 
    } else if ( argv.length == 3 && argv[0].equals("-D") ) {
        main3( argv );
    } else if (argv[0].equals("-P") && argv.length >= 4) {
        main4( argv );
    }
    System.exit(0);
    }


    /**
     * Remove the given bean from the registry.
     */
    private static void main1( String[] argv ) {
        if ( VRegistry.removeEntry(argv[0])) {
             System.out.println( "true" );
        } else {
        System.out.println( "false" );
        }
    }

    /**
     * Detaches the given jar file from the given bean.
     */
    private static void main3( String[] argv ) {
        // null means the jar was not attached to the bean; any other value is the path of the
        // detached jar.
        String jar_path = VRegistry.removeJarFromEntry(argv[1], argv[2]);
        if ( jar_path == null ) {
        System.err.println("Error: " + argv[2] + " was not attached to " + argv[1]);
        } else {
        System.out.println( "Jar Path:" + jar_path);
        }
    }

    /**
     * Remove Properties from the given Lib Jar.
    */
    private static void main4( String[] argv ) {
        // Only the key is trimmed; code 1 is a key problem, 2 a missing bean and 3 a jar not
        // attached to the bean.
        int rc = VRegistry.removeProperties( argv[1].trim(), argv[2], argv[3]);
	if (rc == 1) {
	    // When the jar argument is blank, the bean name is reported instead.
	    if ( argv[3] == null  || argv[3].trim().length() == 0 ) {
		System.out.println("Error: Removing properties from " + argv[2]);
	    } else {
		System.out.println("Error: Removing properties from " + argv[3]);
	    }
	    System.out.println("Please check key : " + argv[1]);
	} else if ( rc == 2) {
	    System.out.println("Error: Unable to find bean : " + "\"" + argv[2] +"\"");
	} else if ( rc == 3)  {
            // specifed libjar not found
	    System.out.println("Error: " + "\"" + argv[3] +"\"" + 
				" not attached to bean " + "\"" + 
				argv[2] + "\"");
	}
    }

  // Prints out the usage statement.
    public static void usage() {
        System.out.println("InfoRemover bean_class_name");
        System.out.println("-or-");
        System.out.println("InfoRemover -D bean_class_name jar_base_name");
        System.out.println("For example:");
        System.out.println("\tInfoReader DateTime.client.DateTimeZone");
        System.out.println("\tInfoReader -D DateTime.client.DateTimeZone myresources.jar");
    }
}
