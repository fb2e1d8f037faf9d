/*
 * Serves read-only CIM instances of installed patches by scanning the patch database file. Each
 * line starting with "Patch:" goes through parseLine, which returns the patch ID and four token
 * lists. The enumeration and lookup methods turn these into a Name key and space-joined Obsoletes,
 * Requires, Incompatibles and Packages properties. Read failures give an empty result instead of
 * an exception, and create, delete and modify throw NO_SUCH_METHOD.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Solaris_Patch implements InstanceProvider
{
    private final String DBDir = "/var/sadm/patch/";
    private final String DB = "/var/sadm/patch/.patchDB";

    /**
     * Positions 1 to 4 name the properties filled from elements 1 to 4 of the parseLine result, so
     * both orders must stay aligned.
     */
    private final String [] index = {
	"Patch",
	"Obsoletes",
	"Requires",
	"Incompatibles",
	"Packages"
    };

    /**
     * Holds the labels with their colons; parseLine treats a token as a label when it occurs in
     * this string past position 0.
     */
    private final String indexes = index[0] + ": " +
	index[1] + ": " +
	index[2] + ": " +
	index[3] + ": " +
	index[4] + ":";

    private CIMOMHandle cimomhandle = null;

    public void cleanup() throws CIMException
    {
    }

    public CIMObjectPath createInstance(CIMObjectPath cop,
					CIMInstance ci)
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
    }

    /**
     * Joins the elements with single spaces and trims the trailing one, so [a, b] gives "a b" and
     * an empty vector gives the empty string.
     */
    private String createString(Vector v)
    {
	Enumeration e = v.elements();
	String build = "";

	while ( e.hasMoreElements() )
	{
	    build = build.concat(e.nextElement()+" ");
	}
	return build.trim();
    }

    public void deleteInstance(CIMObjectPath cop)
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
    }

    /**
     * Returns one Name-keyed path per "Patch:" line; any failure, including a missing database
     * file, yields an empty vector.
     */
    public Vector enumInstances(CIMObjectPath cop, 
				boolean deep,
				CIMClass cc)
	throws CIMException
    {
	BufferedReader br = null;
	try
	{
	    br = new BufferedReader(new FileReader(DB));

	    String line;
	    Vector patches = new Vector();
       
	    while ( (line = br.readLine()) != null )
	    {
		Vector v;
		if ( line.startsWith("Patch:") ) 
		{
		    v = parseLine(line);

		    CIMObjectPath newop = new CIMObjectPath(cop.getObjectName(),
			    cop.getNameSpace());
		    
		    newop.addKey("Name", new CIMValue((String)v.elementAt(0)));
		    patches.addElement(newop);
		}
	    }
	    br.close();
	    return patches;
	}
	catch ( Exception e )
	{
	    if ( br != null ) try { br.close(); } catch ( Exception ce ) { }
	    return new Vector();
	}
    }

    public Vector enumInstances(CIMObjectPath cop,
                                boolean deep, 
				CIMClass cc,
				boolean localOnly)
	throws CIMException
    {
	BufferedReader br = null;
	try
	{
	    br = new BufferedReader(new FileReader(DB));

	    String line;
	    Vector patches = new Vector();
       
	    while ( (line = br.readLine()) != null )
	    {
		if ( line.startsWith("Patch:") ) 
		{
		    CIMInstance ci = cc.newInstance();
		    
		    Vector v = parseLine(line);

		    ci.setProperty("Name", 
				   new CIMValue((String)v.elementAt(0)));

		    // A line with fewer than four lists throws in elementAt, and the catch turns the whole
		    // enumeration into an empty vector.
		    for ( int i = 1; i < 5; i ++ )
		    {
			ci.setProperty(index[i],
				       new CIMValue(createString((Vector)
								 v.elementAt(i))));
		    }
		    patches.addElement(ci);
		}
	    }
	    br.close();
	    return patches;
	}
	catch ( Exception e )
	{
	    if ( br != null ) try { br.close(); } catch ( Exception ce ) { }
	    return new Vector();
	}
    }

    public Vector execQuery(CIMObjectPath cop, 
			    String query, 
			    int queryLanguage,
			    CIMClass acl)
    {
	return null;
    }

    public CIMInstance getInstance(CIMObjectPath cop,
				   CIMClass cc,
				   boolean localOnly)
	throws CIMException
    {
	BufferedReader br = null;
	try
	{
	    String compare = "";

	    Enumeration keys = cop.getKeys().elements();

	    while ( keys.hasMoreElements() )
	    {
		CIMProperty p = (CIMProperty) keys.nextElement();
		
		if ( p.getName().equalsIgnoreCase("name") )
		{
	  	    compare = (String)p.getValue().getValue();
		}
	    }

	    br = new BufferedReader(new FileReader(DB));
	    // Created before scanning, so a Name that matches no line returns this blank instance
	    // instead of an error.
	    CIMInstance patch = cc.newInstance();

	    String line;
	    while ( (line = br.readLine()) != null )
	    {
		if ( line.startsWith("Patch:") ) 
		{
		    Vector v = parseLine(line);

		    // Scanning continues after a match; if an ID appears on several lines, the last line's
		    // fields are the ones left on the instance.
		    if ( compare.equalsIgnoreCase((String)v.elementAt(0)) )
		    {
			patch.setProperty("Name", 
			    new CIMValue((String)v.elementAt(0)));
		    
			for ( int i = 1; i < 5; i ++ )
			{
			    patch.setProperty(index[i],
				new CIMValue(createString((Vector)v.elementAt(i))));
			}
		    }
		}
	    }
	    br.close();
	    return patch;
	}
	catch ( Exception e )
	{
	    if ( br != null ) try { br.close(); } catch ( Exception ce ) { }
	    return new CIMInstance();
	}
    }

    public void initialize(CIMOMHandle cimom)
    {
	cimomhandle = cimom;
    }

    /**
     * For "Patch: 100-01 Obsoletes: a b Requires: c Incompatibles: Packages: P1 P2" the result is
     * [100-01, [a, b], [c], [], [P1, P2]]. Each later label stores the list gathered before it,
     * Obsoletes: only resets because nothing precedes it, and the final add stores the Packages
     * list.
     */
    public Vector parseLine(String line)
    {
	// The result holds the patch ID followed by one token list
	// per remaining field of the line.

	Vector build = new Vector();
	Vector token_vect = new Vector();

	try
	{
	    StringTokenizer st = new StringTokenizer(line, " ");

	    while ( st.hasMoreTokens() )
	    {
		String token = st.nextToken();

		if ( token.equals("Patch:") )
		{
		    // If "Patch:" ends the line, nextToken throws and the catch returns build as gathered
		    // so far.
		    build.addElement(st.nextToken());
		    token = st.nextToken();
		}
		if ( indexes.indexOf(token) > 0 )
		{
		    if ( !token.equals("Obsoletes:") )
		    {
		        build.addElement(token_vect);
		    }
		    token_vect = new Vector();
		    continue;
		}
		token_vect.addElement(token);
	    }
	    // We'll need this for packages , which
	    // puts the final vector on the general
	    // vector.
	    build.addElement(token_vect);
	    
	    return build ;
	}
	catch ( Exception e )
	{
	    return build;
	}
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
    }
}
