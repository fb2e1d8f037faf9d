/*
 * Command-line tool that instantiates the VPolicy class named by its single argument and appends
 * each of the policy's permissions not already listed to the auth_attr file as a new row.
 * isDuplicated caches the file's contents in currentFile on first use, and main extends that cache
 * with each row it queues, so a name repeated within one policy is written only once. Help
 * locations for added permissions go to standard output and progress messages to standard error.
 * The process ends with one of the exit codes below.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.VPolicy;
import com.sun.management.viperimpl.util.ResourceStringReader;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.Permission;

public class PolicyAdder {
	/**
	 * Process exit codes; NOPERMISSION is also used when auth_attr cannot be read or appended.
	 */
	public static final int SUCCESS = 0;
	public static final int INVALID_USAGE = 1;
	public static final int INVALID_POLICY = 2;
	public static final int NOPERMISSION = 3;
	private static final String AUTH_ATTR_FILE="/etc/security/auth_attr";
	private static final String AUTH_HELP_DIR="/usr/lib/help/auths/locale";
	private static final String PROF_ATTR_FILE="/etc/security/prof_attr";
	private static final String PROF_HELP_DIR="/usr/lib/help/profiles/locale";
	private static final String RESOURCE_BUNDLE = "com.sun.management.viperimpl.server.repository.RepositoryServiceResources";
	private static String currentFile=null;
	private static ResourceStringReader resource = null;


	/**
	 * Null or unnamed permissions count as duplicates, so they are never written. The file is read
	 * once into a string where each trimmed line is prefixed with "^", and a name is present when
	 * a row starts with it and its ':'.
	 */
	private static boolean isDuplicated(VPermission vp){
		if(vp == null || vp.getName()== null || vp.getName().length()==0) return true;
		
		if(currentFile==null){
			try {
				BufferedReader reader = new BufferedReader(new FileReader(AUTH_ATTR_FILE));
				currentFile = "";
				String aLine = null;
				while((aLine = reader.readLine())!=null){
					currentFile= currentFile + "^" + aLine.trim();
				}
				reader.close();
			} catch (IOException e) {
				System.err.println(resource.getString("CannotReadAttr")+" :"+e.getLocalizedMessage());
				System.exit(NOPERMISSION);
			}
		}
		
		// Example: a file line "a.b:::Do B::" is cached as "^a.b:::Do B::", so the name "a.b"
		// matches while "a" does not, because the ':' must follow the name directly.
		if(currentFile.indexOf( ( "^" + vp.getName() + ":") )<0) return false;
		return true;
	}
	
    public static void main(String[] args) {
    	
    	// The resource reader must be set before isDuplicated runs, since that method's error path
    	// uses it.
    	resource = new ResourceStringReader(RESOURCE_BUNDLE);
    	
        if(args.length!=1){
        	System.err.println(resource.getString("BadUsage"));
        	System.exit(INVALID_USAGE);
        }
        
        VPolicy myPolicy = null;
        
        try{
            myPolicy = (VPolicy)Class.forName(args[0]).newInstance();
        }catch(Exception ex){
        	System.err.println(resource.getString("BadPolicyClass")+": "+ex.getLocalizedMessage());
        	System.exit(INVALID_POLICY);
        }
        
        VPermission[] currentPermissions = myPolicy.getPermissions();
        
		if(currentPermissions!=null && currentPermissions.length>0){
			String toBeAdded = "";
			int counter = 0;
			for (int i = 0; i < currentPermissions.length; i++) {
				if(!isDuplicated(currentPermissions[i])){
					String line = toAuthAttrRow(currentPermissions[i]);
					toBeAdded = toBeAdded +line+"\n";
					// Added to the cache so that a later permission with the same name counts as a
					// duplicate.
					currentFile = currentFile + "^" + line.trim();
					counter++;
					System.err.println(resource.getString("VerifyingPermission",currentPermissions[i].getName()));
					// help locations are printed to standard output
					String dir = currentPermissions[i].getHelpDir();
					if(dir == null || dir.trim().length()==0){
						dir = ".";  // defaults to the current directory
					}
					String file = currentPermissions[i].getHelpFile();
					if(file!=null && file.trim().length()>0) System.out.println(AUTH_HELP_DIR+"\t"+dir+"\t"+file);
				}else{
					System.err.println(resource.getString("SkipPermission",currentPermissions[i].getName()));
				}
			}
			if(counter>0){
				// append the new rows to auth_attr
			    FileOutputStream fout=null;
			    try {
				fout = new FileOutputStream(AUTH_ATTR_FILE,true);
				PrintWriter pwrt=new PrintWriter(fout);
				// All new rows go in one append behind a marker comment; nothing is written when
				// every permission was skipped.
				pwrt.print("# Automatically added by Viper\n"+toBeAdded);
				pwrt.close();
				fout.close();
				
			    } catch (IOException e) {
				System.err.println(resource.getString("CannotUpdateAttr")+": "+e.getLocalizedMessage());
				System.exit(NOPERMISSION);
			    }
			}
		}
		System.exit(SUCCESS);
    }

    
	/**
	 * Builds name:::shortDesc::help=file. For name "a.b", description "Do B" and help file
	 * "B.html" this gives "a.b:::Do B::help=B.html"; missing values leave their fields empty.
	 */
	private static String toAuthAttrRow(VPermission vp){
		String row = "";
		row = vp.getName()+":::" + (vp.getShortDesc()==null? "" : vp.getShortDesc()) +
		"::" + (vp.getHelpFile()==null? "" : "help="+vp.getHelpFile());
		return row;
	}
}
