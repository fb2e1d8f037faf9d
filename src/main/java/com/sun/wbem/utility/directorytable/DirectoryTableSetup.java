package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.CommonTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * For initial setup of the DirectoryTable.  
 *
 * The nameservice search order is read from /etc/nsswitch.conf.
 */
public class DirectoryTableSetup implements TableSetup {

    /**
     * This must equal the length of dirServiceName. setup() and refreshSetup() index that array up
     * to this count.
     */
    protected static final int NUM_OF_DIRSERVICES = 5;
    private static final String grepCmd = "/bin/grep";    
    private static final String sedCmd = "/bin/sed";    
    private static final String nssFileName = "/etc/nsswitch.conf";    
    protected static final 
	String dirServiceName[] = {"File", "Nis", "Nisplus", "Dns", "Ldap"};

    /**
     * Returns a list of the nameservice types listed in the name
     * service switch for the requested nameservice.
     *
     * @param	database	Name of the nameservice item desired
     *
     * @return	A list of name service names, or null if none were found.
     */
    public Vector getNameServiceSwitchOrder(String database) {
      String response[] = null;
      Vector result = null;
      StringTokenizer tokens = null;
      String token = null;

        // the database name is passed as a positional parameter so the
        // shell never interprets it
        response = CommonTools.CMN_exec(new String[]{"sh", "-c", 
                    this.grepCmd + " \"^$1:\" " + 
                    this.nssFileName + " | " + 
                    this.sedCmd + " 's/^[^:]*://'", "sh", database});

        // No output means the database has no entry, and the result is then null rather than an
        // empty Vector.
        if (response.length < 1) {
            return result;
        }
        
        // Each _token_ will identify a specific nameserver configuration.
        // Solaris nameservers currently supported:  nisplus, nis, files,
        // dns, ldap
        response[0].trim();
        
        // Only the first response line is parsed.
        tokens = new StringTokenizer(response[0], " \t\n\r");

        while (tokens.hasMoreTokens()) {
            token = tokens.nextToken();
            token.trim();

            // "files" is reported as "file", and the other known services keep their names.
            // Unknown tokens are skipped. Every entry is lowercase, so callers must capitalize it
            // before building a class name.
            if (token.equals("files")) {
                if (result == null)
                    result = new Vector();
                result.addElement("file");
            }
            if (token.equals("nisplus")) {
                if (result == null)
                    result = new Vector();
                result.addElement("nisplus");
            }
            if (token.equals("nis")) {
                if (result == null)
                    result = new Vector();
                result.addElement("nis");
            }
            if (token.equals("dns")) {
                if (result == null)
                    result = new Vector();
                result.addElement("dns");
            }
            if (token.equals("ldap")) {
                if (result == null)
                    result = new Vector();
                result.addElement("ldap");

                // The following check is to avoid picking up the next
                // predefined database search order behavior.
            }
            // Parsing stops at the first token containing "NOTFOUND=return". For example, "nis
            // [NOTFOUND=return] files" yields only [nis].
            if (token.indexOf("NOTFOUND=return") != -1)
                break;
        }
        return result;
    }

  /**
   * Gets a list of directory context scopes of a specific nameservice item.
   *
   * @param	nameService	Name of the nameservice
   * @param	flags	A single flag value specifying the type of data fetched
   *
   * @return      null if the directory service class cannot be loaded
   *              or reports no scopes, otherwise the scopes managed by
   *              the specified directory service.  Scope
   *              names are in the Vector are of the form:
   *
   * 		<DirectoryServiceName>:/<ServerName>/<DomainName>
   */
  public Vector getScopes(String nameService, int flags) {
    Vector result = null;
    String cls = null;
    TableSetup client = null; 
    String clsName = null;

    // nameService must be non-empty, because substring(0, 1) on "" throws. The name is normalized
    // as in DirectoryTableFactory, so "nis" loads NisDirectoryTable.
    cls = (nameService.substring(0, 1).toUpperCase() +
                    nameService.substring(1, nameService.length()).toLowerCase());
    clsName = "com.sun.wbem.utility.directorytable." + cls + "DirectoryTable";
        
    // A service whose class cannot be loaded or built contributes no scopes, and the method
    // returns null without an error.
    try {
      Class TableSetupClientClass = Class.forName(clsName);
      client = (TableSetup) TableSetupClientClass.newInstance();

      if (client != null) {
	result = client.getScopes(flags);
      }

      client = null;
    } catch (ClassNotFoundException cnfe) {
      // Some classes may not be supported.
    } catch (InstantiationException ie) {
      // Some classes may not be supported.
    } catch (IllegalAccessException iae) {
      // Some classes may not be supported.
    }

    return result;
  }

    /**
     * Gets a list of scopes controlled by directory services supported
     * by the DirectoryTable.
     * A scope is defined as:
     *
     * 		<DirectoryServiceName>:/<ServerName>/<DomainName>
     *
     * When group data is requested, the services are taken in the order
     * given by the nameservice switch for the group database; otherwise
     * File, Nis, Nisplus, Dns and Ldap are tried.
     *
     * @param	flags	A single flag value specifying the type of data fetched
     *
     * @return	The collected scopes, or null if there are none.
     *
     * @see	#getNameServiceSwitchOrder
     * @see	#getScopes
     */
    public Vector getScopes(int flags) {
        Vector result = null;
        Vector nameservers = null;
        String nameserver = null;
        Vector contexts = null;

        // bit 1 requests group data
        if ((flags & 1) == 1) {
            // The order in the group database's switch entry decides the scope order. "files nis"
            // gives the File scopes first, then the Nis scopes.
            nameservers = getNameServiceSwitchOrder("group");
            // If the group database is not defined, then return null
            // for the scopes (don't allow the group to be managed)
            if (nameservers == null)
                return result;
        } else {
            nameservers = new Vector(4);
            nameservers.addElement("File");
            nameservers.addElement("Nis");
            nameservers.addElement("Nisplus");
            nameservers.addElement("Dns");
            nameservers.addElement("Ldap");
        }

        for (int index = 0; index < nameservers.size(); index++) {
            nameserver = ((String) nameservers.elementAt(index));
            // Switch entries are lowercase, so they are capitalized again to match the class
            // names.
            contexts = 
                getScopes((nameserver.substring(0, 1).toUpperCase() +
                                    nameserver.substring(1, nameserver.length()).toLowerCase()), 
                          flags);

            // Services that report null are skipped. The result stays null when no service reports
            // any scopes.
            if (contexts != null) {
                if (result == null) {
                    result = new Vector();
                }
                // There are scopes defined
                for (int scopeindex = 0; scopeindex < contexts.size(); scopeindex++) {
                    result.addElement(contexts.elementAt(scopeindex));
                }
            }
        }
 
        return result;
    }

    /**
     * Test to determine if a given scope is valid.
     *
     * @param	scope (name service string)
     *
     * @return	true/false value specifying if scope is manageable.
     *
     * @see	#getScopes
     */
    public boolean isValidScope(String scope) {

      Vector scopes = null;

      int position = 0;
      String nameService = null;
      String curContext = null;
      String curServerName = null;
      String curDomainName = null;
      String serverName = null;
      String domainName = null;
      String context = null;

      position = scope.indexOf(":/");
      if (position == -1 || position < 2)
        return false;
      else {
        nameService = 
          scope.substring(0, 1).toUpperCase() +
          scope.substring(1, position).toLowerCase();

        // Unlike the factory, an empty context makes the scope invalid here.
        if (scope.length() > position + 2) {
          // scope is /ServerName/DomainName
          // need to seperate ServerName from DomainName
          curContext = scope.substring(position + 2);
        }
        else
          return false;
      }

      serverName = DirectoryUtility.getContextProperty(curContext, "serverName");
      domainName = DirectoryUtility.getContextProperty(curContext, "domainName");

      // Only scopes whose server is local can be valid.
      if (! DirectoryUtility.isLocalServer(serverName))
	return false;

      // Candidates come from the fixed service list, not from the switch order.
      scopes = getScopes(0);
      if (scopes == null || scopes.size() == 0)
          return false;
        
      for (int scopeindex = 0; scopeindex < scopes.size(); scopeindex++) {
        context = (String) scopes.elementAt(scopeindex);
        position = context.indexOf(":/");
        if (position == -1 || position < 2)
          continue;
        else {
          // curServerName holds the candidate's normalized service name, which is compared with
          // the requested service.
          curServerName = 
              context.substring(0, 1).toUpperCase() +
              context.substring(1, position).toLowerCase();
          if (curServerName.equals(nameService)) {
            if (context.length() > position + 2)
              curContext = context.substring(position + 2);
            else
              continue;
          }
          else
            continue;
        }

        // For File, the requested domain only has to be local. It is not compared with the listed
        // scope.
        if (curServerName.equals("File")) {
            return DirectoryUtility.isLocalServer(domainName);
	  }
	
        curDomainName = DirectoryUtility.getContextProperty(curContext, "domainName");
        // Any listed scope of the same service whose domain matches makes the scope valid.
        if (curDomainName.equals(domainName))
            return true;
        }
      return false;
    }

  /**
   * Do all the setup we need to do for each directory service we support.
   *
   */
  public void setup() {
    TableSetup client; 
    String clsName;

    // Each service is set up in array order. A class that cannot be loaded or built is skipped
    // without stopping the remaining services.
    for (int index = 0; index < this.NUM_OF_DIRSERVICES; index++) {

      clsName = "com.sun.wbem.utility.directorytable." +
          this.dirServiceName[index] + "DirectoryTable";
      
      client = null;
      try {
        Class TableSetupClientClass = Class.forName(clsName);
        client = (TableSetup) TableSetupClientClass.newInstance();
        
        if (client != null)
          client.setup();
        client = null;
      }
      catch (ClassNotFoundException cnfe) {
        // Some classes may not be supported on this platform.
      }
      catch (InstantiationException ie) {
        // Some classes may not be supported on this platform.
      }
      catch (IllegalAccessException iae) {
        // Some classes may not be supported on this platform.
      }
    }
      
  }

  /**
   * Do all the refresh setup we need to do for each directory service we support.
   *
   */
  public void refreshSetup() {
      TableSetup client; 
      String clsName;

      // Refresh uses the same order and the same skipping rules as setup().
      for (int index = 0; index < this.NUM_OF_DIRSERVICES; index++) {

	  clsName = "com.sun.wbem.utility.directorytable." +
	      this.dirServiceName[index] + "DirectoryTable";
          
	  client = null;
	  try {
	      Class TableSetupClientClass = Class.forName(clsName);
	      client = (TableSetup) TableSetupClientClass.newInstance();
        
	      if (client != null)
		  client.refreshSetup();
	      client = null;
	  }
	  catch (ClassNotFoundException cnfe) {
	      // Some classes may not be supported on this platform.
	  }
	  catch (InstantiationException ie) {
	      // Some classes may not be supported on this platform.
	  }
	  catch (IllegalAccessException iae) {
	      // Some classes may not be supported on this platform.
	  }
      }
          
  }

  /**
   * Main test function for setup
   */
  public static void main(String args[]) {

      DirectoryTableSetup setup = new DirectoryTableSetup();
      // args[0] selects the mode and must be present.
      if (args[0].equals("initial")) {
	  setup.setup();
      }
      else if (args[0].equals("refresh")) {
          setup.refreshSetup();
      }
      else if (args[0].equals("validate")) {
	  if (setup.isValidScope(args[1])) {
            System.out.println("Scope is valid");
	  }
	  else {
	    System.out.println("Scope is not valid");
	  }
      }
      else if (args[0].equals("transfer")) {
	  try {
	      DirectoryTable srcdir = null;
	      DirectoryTable dstdir = null;
	      TableDefinitions srctdef = null;
	      TableDefinitions dsttdef = null;

	      // For transfer, args[1] is the source scope, args[2] the destination scope and args[3]
	      // the table definition loaded on both sides.
	      srcdir = DirectoryTableFactory.getDirectoryTableInstance(args[1]);
	      dstdir = DirectoryTableFactory.getDirectoryTableInstance(args[2]);
	      srctdef = srcdir.getTableDefinitionsInstance();
	      srctdef.loadTableDefinitions(args[3]);
	      dsttdef = dstdir.getTableDefinitionsInstance();
	      dsttdef.loadTableDefinitions(args[3]);	

	      try {
		  srcdir.open(srctdef);
	      }
	      catch (DirectoryTableDoesNotExistException tdde) {
		  srcdir.create(srctdef);
	      }

	      try {
		  dstdir.open(dsttdef);
	      }
	      catch (DirectoryTableDoesNotExistException tdde) {
		  dstdir.create(dsttdef);
	      }

	      DirectoryRow rows = srcdir.getAll();

	      if (rows != null) {
		  // One destination buffer holds all source rows, and they are added with a single addRow
		  // call.
		  DirectoryRow row = dstdir.getRowInstance(rows.getNumberOfRows());
		  for (int rownum = 1; rownum <= rows.getNumberOfRows(); rownum++) {
		      System.out.print("Row " + rownum + ": ");
		      for (int col = 1; col <= rows.getNumberOfColumns(); col++) {
			  try {
			      System.out.print(srctdef.getColumnName(col) + " = "+
					       rows.getColumn(col, rownum) + " ");
			      // Columns are matched by name, not position. A column that fails is left out,
			      // but its row is still added.
			      row.putColumn(dsttdef.getColumnNumber(srctdef.getColumnName(col)),
					    rownum, rows.getColumn(col, rownum));
			  }
			  catch (DirectoryTableException e) {
			      // column could not be copied
			  }
		      }
		      System.out.println("");
		  }
		  
		  dstdir.addRow(row);
	      }

	      srcdir.close();
	      dstdir.close();
	  } 
	  catch (DirectoryTableException e) {
	      System.out.println(e.getMessage());
	  }
      }
      else if (args[0].equals("dump")) {
	  try {
	      DirectoryTable dir = null;
	      TableDefinitions dirdef;

	      dir = DirectoryTableFactory.getDirectoryTableInstance(args[1]);
	      dirdef = dir.getTableDefinitionsInstance();
	      dirdef.loadTableDefinitions(args[2]);	

	      try {
		  dir.open(dirdef);
	      }
	      catch (DirectoryTableDoesNotExistException tdde) {
		  // Unlike transfer, dump does not create a missing table.
		  System.out.println(tdde.getMessage());
		  return;
	      }

	      DirectoryRow rows = dir.getAll();

	      if (rows != null) {
		  for (int rownum = 1; rownum <= rows.getNumberOfRows(); rownum++) {
		      System.out.print("Row " + rownum + ": ");
		      for (int col = 1; col <= rows.getNumberOfColumns(); col++) {
			  try {
			      System.out.print(dirdef.getColumnName(col) + " = "+
					       rows.getColumn(col, rownum) + " ");
			  }
			  catch (DirectoryTableException e) {
			      // getColumnName failed
			  }
		      }
		      System.out.println("");
		  }
	      }
	      dir.close();
	  } 
	  catch (DirectoryTableException e) {
	      System.out.println(e.getMessage());
	  }
      }
      else if (args[0].equals("scopes")) {
	System.out.println("Getting list of managable scopes...");
	Vector scopes = setup.getScopes(0);
	if (scopes != null) {
	    for (int index = 0; index < scopes.size(); index++) {
		System.out.println("Scope " + (index + 1) + " " + 
				   scopes.elementAt(index));
	    }
	}
      }
      else if (args[0].equals("storeCred")) {
	  String adminDN = "";
	  String pwd = "";
	  String confirmPwd = "";
	  boolean endOfDialog = false;
	
	  BufferedReader in =
	      new BufferedReader(new InputStreamReader(System.in));
	  try {
	      // get administrator DN
	      System.out.print("Administrator DN:");
	      adminDN = in.readLine();
	    
	      // get password
	      while(!endOfDialog) {
		  System.out.print("Password:");
		  pwd = in.readLine();
		  System.out.print("Password (confirm):");
		  confirmPwd = in.readLine();
		  // The prompt repeats until both entries match, and only then are the credentials stored.
		  // At end of input readLine returns null, and the resulting exception ends the dialog
		  // with a message saying the credentials were not stored.
		  if(0 == pwd.compareTo(confirmPwd)) {
		      endOfDialog = true;
		      DirectoryTableLibrary.storeCred(adminDN, pwd);
		  }
	      }
	  } catch (Exception exc) {
	      System.out.println("Credentials were not stored: " + exc.getMessage());
	  }
      }
  }
}
