package com.sun.wbem.solarisprovider.osserver;

import java.util.StringTokenizer;

/**
 * Class definition for the bootparams entry object.  This should contain all
 * the information pertinent to one bootparams entry.
 */
public class BootparamsObject {
	private static final String ROOT = "root";
	private static final String SWAP = "swap";
	private static final String DUMP = "dump";
	private static final String SWAPSIZE = "swapsize";
	private static final String DUMPSIZE = "dumpsize";
	private static final String BOOTTYPE = "boottype";
	private static final String BOOTTYPE_DI = "di";
	private static final String BOOTTYPE_OS = "os";
	private static final String EQUALS = "=";
	private static final String COLON = ":";
	private static final String BLANK = " ";  // a single, blank, space
	
	
	private String	clientName = null;
	private String	identifiers = null;
	private String	comment = null;

	private String[] idArray;
	private String	idRoot = null;
	private String	idSwap = null;
	private String	idSwapSize = null;
	private String	idDump = null;
	private String	idDumpSize = null;
	private String	idBoottype = null;
	
	/**
	 * Constructor method.
	 * @param clientName	client name 
	 * @param identifiers	space-separated list of identifiers of the format <pre>name=value</pre>
	 * @param comment	comment
	 */
	public BootparamsObject(String clientName, String identifiers, String comment) {
		if (clientName != null && clientName.length() != 0)
			this.clientName = clientName;
		else
			this.clientName = null;
		if (identifiers != null && identifiers.length() != 0)
			this.identifiers = identifiers;
		else
			this.identifiers = null;
		if (comment != null && comment.length() != 0)
			this.comment = comment;
		else
			this.comment = null;
		// Parse identifiers
		this.idArray = toIDArray(identifiers);
		// The raw argument is parsed here, but an empty string still yields null fields, because
		// getIDValue returns null for blank input.
		this.idRoot = getIDValue(identifiers, ROOT);
		this.idSwap = getIDValue(identifiers, SWAP);
		this.idSwapSize = getIDValue(identifiers, SWAPSIZE);
		this.idDump = getIDValue(identifiers, DUMP);
		this.idDumpSize = getIDValue(identifiers, DUMPSIZE);
		this.idBoottype = getIDValue(identifiers, BOOTTYPE);
	}
 	
	/**
	 * Constructor method.
	 * @param clientName	client name 
	 * @param fileServer	name of NFS file server
	 * @param root		absolute path to root file system
	 * @param swap		absolute path to swap partition
	 * @param swapSize	size of swap
	 * @param dump		absolute path to dump partition
	 * @param dumpSize	size of dump
	 * @param bootType	boot type (di | os) 
	 * @param comment	comment
	 */
	public BootparamsObject(String clientName, String fileServer, String root,
				String swap, String swapSize,
				String dump, String dumpSize, String bootType,
				String comment) {
		String	identifiers = toIDString(fileServer, root, swap,
						swapSize, dump, dumpSize, bootType);
		if (clientName != null && clientName.length() != 0)
			this.clientName = clientName;
		else
			this.clientName = null;
		if (identifiers != null && identifiers.length() != 0)
			this.identifiers = identifiers;
		else
			this.identifiers = null;
		if (comment != null && comment.length() != 0)
			this.comment = comment;
		else
			this.comment = null;
		// Parse identifiers
		this.idArray = toIDArray(identifiers);
		// These fields are parsed from the string just built, so each one reads back in the form
		// toIDString wrote it, with a leading colon skipped for sizes and boot type.
		this.idRoot = getIDValue(this.identifiers, ROOT);
		this.idSwap = getIDValue(this.identifiers, SWAP);
		this.idSwapSize = getIDValue(this.identifiers, SWAPSIZE);
		this.idDump = getIDValue(this.identifiers, DUMP);
		this.idDumpSize = getIDValue(this.identifiers, DUMPSIZE);
		this.idBoottype = getIDValue(this.identifiers, BOOTTYPE);

	}

	/**
	 * Constructor method.
	 * @param clientName	client name
	 * @param identifiers	identifiers stored in a string array (must be formatted of the format<pre>name=value</pre>e.g. root=fileserver:/path/of/root/filesystem)
	 * @param comment	comment
	 */
	public BootparamsObject(String clientName, String[] identifiers, String comment) {
		if (clientName != null && clientName.length() != 0)
			this.clientName = clientName;
		else
			this.clientName = null;
		// idArray holds the caller's array itself, blank elements included, while the identifiers
		// string built below skips them.
		if (identifiers != null && identifiers.length != 0)
			this.idArray = identifiers;
		else
			this.idArray = null;
		if (comment != null && comment.length() != 0)
			this.comment = comment;
		else
			this.comment = null;
		this.identifiers = toIDString(identifiers);

		// Parse identifiers
		this.idRoot = getIDValue(this.identifiers, ROOT);
		this.idSwap = getIDValue(this.identifiers, SWAP);
		this.idSwapSize = getIDValue(this.identifiers, SWAPSIZE);
		this.idDump = getIDValue(this.identifiers, DUMP);
		this.idDumpSize = getIDValue(this.identifiers, DUMPSIZE);
		this.idBoottype = getIDValue(this.identifiers, BOOTTYPE);
	}

	/**
	 * Compare with the values within this object; determine whether they match.
	 * The client name and boot type must both be set and match.
	 * @param obj	BootparamsObject against which the values in this object are compared
	 */
	public boolean equals(BootparamsObject obj) {
		
		// This overloads rather than overrides Object.equals, so it runs only when the argument's
		// static type is BootparamsObject.
		if (obj == null)
			return false;
		
		String	s = null;
		String bt = null;
		String	pbt = this.getIDBoottype();
		String pclientName = this.getClientName();
	
		// Check the clientName
		
		if (((s = obj.getClientName()) == null) ||
				(pclientName == null) ||
				(s.equalsIgnoreCase(pclientName) == false)) {
					// Client names compare case-insensitively; a null name on either side never
					// matches, even if both are null.
					return false;
		}

		// Check the id Boot type for equality
		bt = obj.getIDBoottype();
		if (bt == null || pbt == null)
			return false;

		if (bt.equalsIgnoreCase(pbt) == false)
			return false;

		// For the os boot type return true
		if (bt.equalsIgnoreCase(BOOTTYPE_OS))
			return true;

		// compare the remaining id values
		s = obj.getIDRoot();
		// The reference test lets two nulls match; otherwise both values must be non-null and
		// equal, case-sensitively.
		if ((s != this.idRoot) && 
			((s == null) || (this.idRoot == null) || (s.equals(this.idRoot) == false)))
	    		return false;

		s = obj.getIDSwap();
		if ((s != this.idSwap) &&
			((s == null) || (this.idSwap == null) || (s.equals(this.idSwap) == false)))
	    		return false;
		s = obj.getIDDump();
		if ((s != this.idDump) && 
			((s == null) || (this.idDump == null) || (s.equals(this.idDump) == false)))
	    		return false;
		s = obj.getIDSwapSize();
		if ((s != this.idSwapSize) &&
			((s == null) || (this.idSwapSize == null) || (s.equals(this.idSwapSize) == false)))
	    		return false;
		s = obj.getIDDumpSize();
		if ((s != this.idDumpSize) && 
			((s == null) || (this.idDumpSize == null) || (s.equals(this.idDumpSize) == false)))
	    		return false;

		return true;
	}
 
	/**
	 * Get the clientName entry.
	 * @return	client name
	 */
	public String getClientName() {
		return this.clientName;
	}

	/**
	 * Get the comment string.
	 * @return	comment string
	 */
	public String getComment() {
		return this.comment;
	}
	/**
	 * Extract the absolute path and return.
	 * @param filepath	a filepath of format [FileServer:]Absolute path for example, /path/to/root or fileserver:/path/to/root
	 * @return	absolute path of the filepath
	 */
	private String getDirectory(String filepath) {
		if (filepath == null)
			return null;

		// A value that starts with "/" has no server part and is returned whole.
		if (filepath.startsWith("/")) // abs path as input
			return filepath;

		// Takes everything after the first colon, so "fs:/export/root" gives "/export/root". With
		// no colon, or only blanks after it, the result is null.
		int pos = filepath.indexOf(':');
		if (pos < 0 || filepath.substring(pos+1).trim().length() < 1)
			return null;

		return filepath.substring(pos+1);
	}

	/**
	 * Get the identifier array.
	 * @return	identifier array
	 */
	public String[] getIDArray() {
		return this.idArray;
	}
	/**
	 * Get the boottype identifier.
	 * @return	boot type identifier.
	 */
	public String getIDBoottype() {
		return this.idBoottype;
	}
	/**
	 * Get the dump identifier.
	 * @return	full path or name of the dump partition
	 */
	public String getIDDump() {
		return this.idDump;
	}
	/**
	 * Get the absolute path of the dump partition
	 * @return	absolute path or name of the dump partition
	 */
	public String getIDDumpDir() {
		return getDirectory(this.idDump);
	}
	/**
	 * Get the server of the dump partition.
	 * @return	server name of dump partition
	 */
	public String getIDDumpServer() {
		return getServer(this.idDump);
	}
	/**
	 * Get the size of dump partition as a string.
	 * @return	size of dump partition as a string
	 */
	public String getIDDumpSize() {
		return this.idDumpSize;
	}
	/**
	 * Get root identifier.
	 * @return	full path or name of the root filesystem.
	 */
	public String getIDRoot() {
		return this.idRoot;
	}
	/**
	 * Get the path of the root filesystem.  
	 * @return	absolute path of the root filesystem
	 */
	public String getIDRootDir() {
		return getDirectory(this.idRoot);
	}
	/**	
	 * Get the server of the root partition.
	 * @return	server name of root partition
	 */
	public String getIDRootServer() {
		return getServer(this.idRoot);
	}
	/**
	 * Get the swap identifier.
	 * @return	full path or name of the swap partition
	 */
	public String getIDSwap() {
		return this.idSwap;
	}
	/**
	 * Get the absolute path of the swap partition
	 * @return	absolute path or of the swap partition
	 */
	public String getIDSwapDir() {
		return getDirectory(this.idSwap);
	}
	/**
	 * Get the server of the swap partition.
	 * @return	server name of swap partition
	 */
	public String getIDSwapServer() {
		return getServer(this.idSwap);
	}
	/**
	 * Get the size of swap partition as a string.
	 * @return	size of swap partition as a string
	 */
	public String getIDSwapSize() {
		return this.idSwapSize;
	}
	/**
	 * Search for the first instance of the input identifer and return the value.
	 * For example, if the input id is root, and the string has the following:
	 * e.g. root=fileserver:/path/of/root/filesystem; the value returned will
	 * be fileserver:/path/of/root/filesystem
	 * @param identifiers	text containing field
	 * @param idname	name of the field to be searched
	 * @return	value corresponding to idname
	 */
	private String getIDValue(String identifiers, String idname) {
		String 	name = null;
		int 	countTokens;
		StringTokenizer	st;


		if (identifiers == null || identifiers.trim().length() == 0)
			return null;

		if (idname == null || idname.trim().length() == 0)
			return null;

		st = new StringTokenizer(identifiers.trim()); 
		if ((countTokens = st.countTokens()) <= 0) 
			return null;
                          
		name = null;
		for(int idx = 0; idx < countTokens; idx++) {
		    String token = st.nextToken().trim();
		    // The "=" in the prefix keeps "swap" from matching a "swapsize=..." token.
		    if (! token.startsWith(idname+"="))
			continue;
		    // Find the index pointing to the start of the value
		    int index = token.indexOf("=") + 1;
		    // Sizes and boot type are written as "name=:value" by toIDString, so one colon after
		    // "=" is skipped. For example, "swapsize=:512" gives "512".
		    if (index < token.length() && (token.charAt(index)) == ':' ) 
			index++;
		    // Is there a "value" for this identifier?
		    if (token.substring(index).length() > 0)
			name = token.substring(index);
		    // Only the first token with this name is used. If its value is empty, the
		    // result is null and later tokens are not searched.
		    break;
		}
	
		return name;
	}
    
	/**
	 * Get the identifier string.
	 * @return	identifier string
	 */
	public String getIdentifiers() {
		return this.identifiers;
	}
    
	/**
	 * Extract the fileserver name from the filepath.
	 * @param filepath	a filepath of the format [FileServer:]<Absolute path> for example, /path/to/root or fileserver:/path/to/root
	 * @return	the servername contained in filepath
	 */
	private String getServer(String filepath) {
		int pos;

		if (filepath == null)
			return null;
		
		// A colon in first position or no colon at all gives null. Otherwise "fs:/export/root"
		// gives "fs".
		if ((pos = filepath.indexOf(':')) <= 0)
			return null;
		
		return filepath.substring(0, pos);
	}
   
	/**
	 * Modify the client name.
	 * @param clientName	client name 
	 */
	public void setClientName(String clientName) {
		// Unlike the constructors, setters store empty strings as given, and no other field is
		// re-derived.
		this.clientName = clientName;
	}

	/**
	 *  Modify comment string.
	 * @param comment	comment string 
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

   	/**
	 * Modify the identifier array.
	 * @param idList	identifier list
	 */
	public void setIDArray(String[] idList) {
		this.idArray = idList;
    }
	/**
	 * Modify the boottype identifier.
	 * @param idboottype	boot type identifier 
	 */
	public void setIDBoottype(String idboottype) {
		this.idBoottype = idboottype;
	}

	/**
	 * Modify the identifer for the dump partition.
	 * @param id	identifer corresponding to the dump partition
	 */
	public void setIDDump(String id) {
		this.idDump = id;
	}
	/**
	 * Modify the identifer for the dump partition size.
	 * @param size	size string representing the dump partition size
	 */
	public void setIDDumpSize(String size) {
		this.idDumpSize = size;
	}
	/**
	 * Modify the identifier for the root filesytem.
	 * @param id	identifier corresponding to root filesystem
	 */
	public void setIDRoot(String id) {
		this.idRoot = id;
	}
	/**
	 * Modify the identifer for the swap partition.
	 * @param id	identifer corresponding to the swap partition
	 */
	public void setIDSwap(String id) {
		this.idSwap = id;
	}
	/**
	 * Modify the identifer for the swap partition size.
	 * @param size	size string representing the swap partition size
	 */
	public void setIDSwapSize(String size) {
		this.idSwapSize = size;
	}
	/**
	 * Modify the identifier string pertinent to this entry.
	 * @param identifiers	identifier string
	 */
	public void setIdentifiers(String identifiers) {
		// Setting the string does not reparse the id fields or idArray, so they can disagree with
		// it afterwards.
		this.identifiers = identifiers;
	}

	/**	
	 * Tokenize the input and return an array containing the tokens.
	 * @param info	string to be tokenized, the tokens are of the format of <pre>name=value</pre> values separated by spaces (e.g. root=fileserver:/path/of/root/filesystem)
	 * @return	array formatted of the identifier string
	 */
	private String[] toIDArray(String info) {
		String[]	array = null;

		if (info == null || info.trim().length() == 0)
			return null;

		info.trim(); 
		// StringTokenizer with default delimiters splits on spaces, tabs and newlines.
		StringTokenizer st = new StringTokenizer(info);
		int countTokens;
		if ((countTokens = st.countTokens()) <= 0) 
			return null;
		array = new String[countTokens];
                for(int idx = 0; idx < countTokens; idx++)
		    array[idx] = st.nextToken().trim();

		return array;
	}

	/**
	 * Build the identifier string using the paramater input.
	 * @param fileServer	server containing the entry
	 * @param root	path of the root filesystem
	 * @param swap	path of the swap partition
	 * @param swapSize	size of the swap partition
	 * @param dump	path of the dump partition
	 * @param dumpSize	size of the dump partition
	 * @param bootType	boot type
	 * @return	identifier string
	 */
	private String toIDString(
				  String fileServer,
				  String root,
				  String swap,
				  String swapSize,
				  String dump,
				  String dumpSize,
				  String bootType) {
		// All arguments should be non-null but check all anyway!!
		StringBuffer sb = new StringBuffer(64);

		// Paths are written only when a file server is given. The server and each path must be
		// longer than one character after trimming.
		if (fileServer != null && fileServer.trim().length() > 1) {
			if (root != null && root.trim().length() > 1) {
				sb.append(ROOT).append(EQUALS).append(fileServer).append(COLON).append(root).append(BLANK);
			}

			if (swap != null && swap.trim().length() > 1) {
				sb.append(SWAP).append(EQUALS).append(fileServer).append(COLON).append(swap).append(BLANK);
			}

			if (dump != null && dump.trim().length() > 1) {
				sb.append(DUMP).append(EQUALS).append(fileServer).append(COLON).append(dump).append(BLANK);
			}
		}

		// A size that is not an integer throws NumberFormatException out of the constructor; zero
		// or negative sizes are left out.
		if (swapSize != null && swapSize.trim().length() > 0 && Integer.parseInt(swapSize.trim()) > 0)	{
			sb.append(SWAPSIZE).append(EQUALS).append(COLON).append((new StringBuffer(swapSize).append(BLANK)).toString());
		}

		if (dumpSize != null && dumpSize.trim().length() > 0 && Integer.parseInt(dumpSize.trim()) > 0)	{
			sb.append(DUMPSIZE).append(EQUALS).append(COLON).append((new StringBuffer(dumpSize).append(BLANK)).toString());
		}

		if (bootType != null && bootType.trim().length() > 0)	{
			sb.append(BOOTTYPE).append(EQUALS).append(COLON).append((new StringBuffer(bootType).append(BLANK)).toString());
		}

		// The order is root, swap, dump, swapsize, dumpsize, boottype. For example, "fs", "/r",
		// size "512" and type "di" give "root=fs:/r swapsize=:512 boottype=:di".
		return sb.toString().trim();
	}

	/**	
	 * Concatenate the input string array and return a single string.
	 * @param info	array of identifier strings
	 * @return	identifier string
	 */
	private String toIDString(String[] info) {
		String result = null;

		if (info == null)
			return null;

		// Null and blank elements are skipped. An array with none left gives null, not an empty
		// string.
		for(int idx = 0; idx < info.length; idx++)
			if (info[idx] != null && info[idx].trim().length() != 0)
				result = (result == null ? "" : result) + info[idx].trim() + " ";

		if (result != null)
			result = result.trim();
		
		return result;
	}

	/**
	 * Take all the fields and return one long string.
	 */
	public String toString() {
		// Only client name, identifiers and comment are shown; each line is preceded by a newline
		// and a tab.
		String s = "\n\t";
		s = s + "client name: " + this.clientName + "\n\t";
		s = s + "identifiers: " + this.identifiers + "\n\t";
		s = s + "comment: " + this.comment + "\n\t";

		return s;
	}

}
