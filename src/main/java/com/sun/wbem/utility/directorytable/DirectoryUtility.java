package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;
import com.sun.wbem.utility.common.UProps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Static helpers shared by the directory table classes. They read and write
 * WbemUtilityServices.properties, parse context strings and decide whether a server name refers to
 * this host.
 */
public class DirectoryUtility
{
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_ISMASTER =
			"check";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_PWDIR =
			"/etc";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_ALIASES =
			"/etc/mail/aliases";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_DIR =
			"/etc";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_RBACDIR =
			"/etc/security";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_MAKEPATH =
			"/var/yp";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_MAKEFILE =
			"Makefile";
	public static final String DEFAULT_DIRECTORY_TABLE_NIS_UPDATESCHEDULE =
			"always";
	public static final String DEFAULT_DIRECTORY_TABLE_LDAP_PORT =
			"389";

	public static final String DIRECTORY_TABLE_LDAP_PORT = "directorytable.ldap.port";
	public static final String DIRECTORY_TABLE_NIS_ISMASTER = "directorytable.nis.ismaster";
	public static final String DIRECTORY_TABLE_NIS_PWDIR = "directorytable.nis.pwdir";
	public static final String DIRECTORY_TABLE_NIS_ALIASES = "directorytable.nis.aliases";
	public static final String DIRECTORY_TABLE_NIS_DIR = "directorytable.nis.dir";
	public static final String DIRECTORY_TABLE_NIS_RBACDIR = "directorytable.nis.rbacdir";
	public static final String DIRECTORY_TABLE_NIS_MAKEPATH = "directorytable.nis.makepath";
	public static final String DIRECTORY_TABLE_NIS_MAKEFILE = "directorytable.nis.makefile";
	public static final String DIRECTORY_TABLE_NIS_UPDATESCHEDULE = "directorytable.nis.updateschedule";
	public static final String DEFAULT_DIRECTORY_TABLE_DNS_NAMEDCONF =
			"/etc/named.conf";
	public static final String DEFAULT_DIRECTORY_TABLE_DNS_UPDATESCHEDULE =
			"always";
	public static final String DEFAULT_DIRECTORY_TABLE_DNS_INNAMED =
			"in.named";
	public static final String DIRECTORY_TABLE_DNS_NAMEDCONF = "directorytable.dns.namedconf";
	public static final String DIRECTORY_TABLE_DNS_UPDATESCHEDULE = "directorytable.dns.updateschedule";
	public static final String DIRECTORY_TABLE_DNS_INNAMED = "directorytable.dns.innamed";

    /**
       Utility method to compare two things based on the type we are comparing. Will
       compare strings, numbers or addresses
       @param a the first side of the comparison
       @param b the second side of the comparison
       @param keyType bit flags of the key type (8 string, 4 numeric, 2 address)
       @return 0 if the two items are equal, a number less than zero if a is less than b, a number
                greater than zero if a is greater than b
    */
    protected static int compareColumns(String a, String b, int keyType)
	{
		// The bits are tested in the order 8, 4, 2, and the first set one decides. So 9 compares
		// as strings and 3 as addresses. A numeric key throws NumberFormatException if either side
		// does not parse as an int.
		if ((keyType&8) == 8)
			return  a.compareTo(b);
		else if ((keyType&4) == 4)
			return Integer.valueOf(a).intValue() - Integer.valueOf(b).intValue();
		else if ((keyType&2) == 2)
			return DirectoryTableLibrary.addressCompare(a, b);

		// None of bits 8, 4 or 2 is set, so every pair counts as equal.
		return 0;
	}

	/**
	   Get a property from the properties file for this product
	   @param property the name of the property without the prefix
	   @return the property value
	   @throws UException When an error occurs reading properties
	   @see DirectoryUtility#setDirectoryTableProperty
	*/
    protected static String getDirectoryTableProperty(String property) throws UException
    {
        UProps props;

        // A new UProps is built on each call; nothing is cached in this class.
        props = new UProps("propdir", "WbemUtilityServices.properties", 0);

		return props.getProp( property);
	}

	protected static Vector getDirectoryTablePropertyList(String property) throws UException
	{
        UProps props;

        props = new UProps("propdir", "WbemUtilityServices.properties", 0);

		return props.getPropList( property);
	}


	/**
	   Set a property from the properties file for this product
	   @param property the name of the property without the prefix
	   @param value the property value
	   @throws UException When an error occurs reading properties
	   @see DirectoryUtility#getDirectoryTableProperty
	*/
	protected static void setDirectoryTableProperty(String property, String value)
		throws UException
	{
		UProps props;

		// Built with flag 1 here, against 0 in the getters. The new value is written out only by
		// the saveProps call below.
		props = new UProps("propdir", "WbemUtilityServices.properties", 1);
		props.putProp( property, value);
		props.saveProps("off");
	}

	/**
	 * Context strings have the form "server/domain/key = value, key = value". "serverName" and
	 * "domainName" come from the first two parts. Any other param is looked up as a key in the
	 * third part, and a missing key gives "" rather than null.
	 */
	protected static String getContextProperty(String contextString, String param)
    {
		int begin=0, end=0;

		if (param.equals("serverName"))
        {
			String serverName;
			try
			{
				serverName = (InetAddress.getLocalHost()).getHostName();
			}
			catch  (UnknownHostException e)
			{
				serverName = new String("");
			}

			// The server is the text before the first '/'. When that is empty, as in
			// "/example.com", the local host name is kept, or "" if it cannot be resolved.
			begin = 0;
			end = contextString.indexOf("/");
			if (end == -1)
				end = contextString.length();

			if (end > begin)
				serverName = contextString.substring(begin, end);

			return serverName;
		}
		if (param.equals("domainName"))
        {
			String domainName = new String("");

			// Example: "srv/example.com./x" gives "example.com", with the trailing dot dropped. A
			// string without '/' gives "".
			begin = contextString.indexOf("/");
			if (begin == -1)
				return domainName;
			else if (begin == contextString.length())
				return domainName;
			else
				begin++;

			end = contextString.indexOf("/", begin);
			if (end == -1)
				end = contextString.length();

			if (end - begin > 0)
            {
				domainName = contextString.substring(begin, end);
				if (domainName.charAt(domainName.length()-1) == '.')
					domainName = domainName.substring(0, domainName.length()-1);
			}

			return domainName;
		}

		// Seek a property value
		// The caller specifies the key in the CIM-like format key = value
		String result = new String("");

		// First skip the server and domain so seek to the second /
		begin = contextString.indexOf("/");
		if (begin == -1)
			return result;
		else if (begin == contextString.length()) // last character in path
			return result;
		// The key search starts only after the second '/', so "srv/example.com" with no third part
		// returns "".
		begin = contextString.indexOf("/", begin+1);
		if (begin == -1)
			return result;

		String remaining = contextString.substring(begin+1, contextString.length());
		if (remaining.length() > 0)
        {
			begin = remaining.indexOf(param+" = ");
			while (begin > 0 && !remaining.startsWith(", ", begin-2))
				begin = remaining.indexOf(param+" = ", begin+1);
			if (begin == -1)
				return result;
			remaining = remaining.substring(begin+param.length()+3, remaining.length());
			// The value ends at the next ", " or at the end of the string, so a value cannot
			// itself contain ", ".
			end = remaining.indexOf(", ");

			if (end == -1)
				end = remaining.length();
			result = remaining.substring(0, end);
		}
		return result;
	}

    /**
     * True when serverName exactly matches a name from /etc/hostname.*, or resolves to one of the
     * addresses of the local host name. Any failed lookup gives false rather than an exception.
     */
    protected static boolean isLocalServer(String serverName)
    {
		String localhost;
		InetAddress[] addatab;
		InetAddress server;
		Vector servers = null;
		String listItem = null;

		// First get the list of hostnames from the configuration information
		servers = getListOfLocalHostnames();
		// The file list is checked first; a match there needs no name resolution.
		for (int i=0; i< servers.size(); i++)
        {
			listItem = (String)servers.elementAt(i);
			if (listItem.equals(serverName))
				return true;
		}

		try
		{
			localhost = (InetAddress.getLocalHost()).getHostName();
		}
		catch  (UnknownHostException e)
		{
			return false;
		}

		try
        {
			addatab = InetAddress.getAllByName(localhost);
		}
		catch (UnknownHostException e)
		{
			return false;
		}

		try
		{
			server = InetAddress.getByName(serverName);
		}
		catch  (UnknownHostException e)
		{
			return false;
		}

		for (int i=0; i<addatab.length; i++)
			if (addatab[i].equals(server))
				return true;

		return false;
	}

	/**
	 * Collects the trimmed first line of each /etc/hostname.* file. Unreadable files are skipped
	 * silently, and if /etc is not a directory the list is empty.
	 */
	static Vector getListOfLocalHostnames()
    {

	    File searchDirectory = new File("/etc"); // Use some property ?
            Vector hostnames = new Vector();
	    String hostNameString;

	    if (searchDirectory.isDirectory())
	      {
		String[] files = searchDirectory.list();
		for (int i=0; i<files.length; i++)
		  {
		    if (files[i].startsWith("hostname."))
		      {
			try
			  {
			    BufferedReader hostReader = new BufferedReader( new FileReader( "/etc/" + files[i]));
			    hostNameString = hostReader.readLine();
			    hostReader.close();
			    // An empty file makes readLine return null, and nothing is added for it.
			    if (hostNameString != null)
			      hostnames.add( hostNameString.trim());
			  }
			catch  (Exception e)
			  {

			  }
		      }
		  }

		return hostnames;
	      }
	    else
	      return hostnames;
	}
}
