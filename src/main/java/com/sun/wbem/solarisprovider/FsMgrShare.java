/*
 * Holds one shared directory's pathname, resource, file-system type, options and description, and
 * turns them into an argument array that runs /usr/sbin/share. Shares are ordered by pathname
 * through doCompare and matched either field by field or by pathname alone; rawString is carried
 * alongside but takes no part in comparison, the argument array or toString.
 */
package com.sun.wbem.solarisprovider;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

public class FsMgrShare implements Serializable, Cloneable
{
    private String pathname;
    private String resource;
    private String fsType;
    private String options;
    private String description;
    private String rawString;

    // These are not part of the interface, but
    // used to build the command line string....
    private String fsTypeSwitch = "-F";
    private String optionsSwitch = "-o";
    private String descriptionSwitch = "-d";

    public FsMgrShare(String pathname, String resource, String fsType,
	String options, String description)
    {
	this.pathname = pathname;
	this.resource = resource;
	this.fsType = fsType;
	this.options = options;
	this.description = description;
    }

    /**
     * Casts both arguments to FsMgrShare and compares pathnames with String.compareTo; any other
     * type throws ClassCastException, and a null pathname on the first throws
     * NullPointerException.
     */
    public final int doCompare(Object obj1, Object obj2)
    {
	return(((FsMgrShare)obj1).pathname.compareTo(((FsMgrShare)obj2).pathname));
    }

    /**
     * This overloads equals rather than overriding Object.equals. The pathname must be non-null
     * on this share; the other fields may be null. rawString is not compared.
     */
    public boolean equals(FsMgrShare share)
    {
	if ((pathname.equals(share.pathname)) &&
	    (Objects.equals(resource, share.resource)) &&
	    (Objects.equals(fsType, share.fsType)) &&
	    (Objects.equals(options, share.options)) &&
	    (Objects.equals(description, share.description)))
		return(true);
	else
		return(false);
    }

    /**
     * True only when the argument equals this share's pathname; a null argument gives false.
     */
    public boolean equals(String pathname)
    {
	if (this.pathname.equals(pathname))
		return(true);
	else
		return(false);
    }

    public String getDescription()
    {
	return(description);
    }

    public String getFsType()
    {
	return(fsType);
    }

    public String getOptions()
    {
	return(options);
    }

    public String getPathname()
    {
	return(pathname);
    }

    public String getRawString()
    {
	return(rawString);
    }

    public String getResource()
    {
	return(resource);
    }

    public void setRawString(String rawString)
    {
	this.rawString = rawString;
    }

    public String[] toArray()
    {
	return(toArray(false));
    }

    /**
     * Arguments follow the command in a fixed order: -F and type, -o and options, -d and
     * description, pathname, resource. Type and options are skipped when null or blank after
     * trimming, the description only when null, the resource when null or empty. Example: type
     * nfs, options ro, no description or resource, pathname /export gives /usr/sbin/share -F nfs
     * -o ro /export.
     */
    public String[] toArray(boolean quotedDescription)
    {
	String shareCommand = "/usr/sbin/share";

	Vector<String> shareVector = new Vector<String>();
	shareVector.addElement(shareCommand);

	// fs type
	if ((fsType != null) && (fsType.trim().length() != 0))
	{
	    shareVector.addElement(fsTypeSwitch);
	    shareVector.addElement(fsType);
	}

	// options
	if ((options != null) && (options.trim().length() != 0))
	{
	    shareVector.addElement(optionsSwitch);
	    shareVector.addElement(options);
	}

	if (description != null)
	{
	    shareVector.addElement(descriptionSwitch);
	    // Wraps the text in literal double quotes, so docs becomes "docs".
	    if (quotedDescription)
		shareVector.addElement(new StringBuffer().append('"').append(
		    description).append('"').toString());
	    else
		shareVector.addElement(description);
	}

	// pathname
	shareVector.addElement(pathname);

	// resource
	if ((resource != null) && (resource.length() != 0))
	{
	    shareVector.addElement(resource);
	}

	// copy the vector into a String array
	int count = shareVector.size();
	String[] shareArray = new String[count];

        shareVector.copyInto(shareArray);
 
	return(shareArray);
    }
    
    /**
     * Each field is preceded by a newline and a tab; rawString is left out.
     */
    public String toString()
    {
	String string = "\n\t";

	string += "pathname: " + pathname + "\n\t";
	string += "resource: " + resource + "\n\t";
	string += "fsType: " + fsType + "\n\t";
	string += "options: " + options + "\n\t";
	string += "description: " + description + "\n\t";

	return(string);
    }
}
