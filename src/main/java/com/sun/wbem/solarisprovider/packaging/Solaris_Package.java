package com.sun.wbem.solarisprovider.packaging;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instance provider for packages installed as directories under PKGINFO_DIR. Most properties come
 * from the native Get* calls; support info, identification code and install date come from each
 * package's pkginfo file. Create, delete and set are unsupported and query returns null. Failures
 * are logged and give partial or empty results rather than exceptions.
 */
public class Solaris_Package implements InstanceProvider
{
    private CIMOMHandle cimomhandle = null;

    /**
     * The cimom API for logging, querying repository, etc.
     */
    private ProviderUtility provUtil = null;

    public final static String PROVIDER_NAME = "Solaris_Package";


    // Directory where pkg information is stored for Solaris.
    public final static String PKGINFO_DIR = "/var/sadm/pkg";
    public final static String PKGINFO_FILE = "pkginfo";
    public final static String PATH_SEP = "/";

    // Load C Library for Solaris package APIs

    static {
      // The native Get* methods bind to this library. Loading happens at class initialization, so
      // a missing library fails the class load rather than a later call.
      System.loadLibrary("solprov");
    }

    /**
     * Nothing to clean up.
     */
    public void cleanup() throws CIMException
    {
        // Nothing special to do here.
    }

    //
    // This method converts date attribute from pkginfo file into a Calendar object.
    // The date is parsed as month, day, year and hour:minute.  Calendar API does not
    // provide date in this form hence requiring a conversion.
    //

    private Calendar convertDate(String date)
    {
        // Expects INSTDATE as month, day, year and hour:minute. For example, "Jan 05 2001 14:30"
        // fills five slots, giving 5 January 2001, 14:30. Any other count keeps the default of 1
        // February 2000, 00:00.
        Calendar cal = Calendar.getInstance();

        // Set a default calendar date of Feb 1st 2000
        int year = 2000;
        int month = Calendar.FEBRUARY;
        int day = 1;
        int hour = 00;
        int minute = 00;
        cal.set(year,month,day,hour,minute);

        // Tokenize date (delimiter = space)
        StringTokenizer tokenizer = new StringTokenizer(date, " ");
        // These initial values never reach the calendar, because it is only reset when all five
        // slots were overwritten.
        String dateAry[] = {"Jan","01","2000","00","00"};
        int i = 0;
        try
        {
            while (tokenizer.hasMoreTokens()) 
            {
                String elem = tokenizer.nextToken();
                if (i < 2) 
                {
                    // For Month and Day
                    dateAry[i] = elem;
                    i++;
                } 
                else 
                {
                    // Split on colon to get hour and minute
                    StringTokenizer timeTokenizer = new StringTokenizer(elem, ":");
                    // Every token after the day is split on ':', so the year and time both pass
                    // through here. More than five parts overflow dateAry; the exception is logged
                    // and the default date kept.
                    while (timeTokenizer.hasMoreTokens()) 
                    {
                        elem = timeTokenizer.nextToken();
                        dateAry[i] = elem;
                        i++;
                    }
                }
            }

            // Now construct the date if there were no discrepancies
            if ( i == 5 ) 
            {
                // Tokenizing went okay.  Now construct a date
                month = convertMonth(dateAry[0]);
                // A number that fails to parse skips the set below, leaving the default date.
                day = Integer.parseInt(dateAry[1]);
                year = Integer.parseInt(dateAry[2]);
                hour = Integer.parseInt(dateAry[3]);
                minute = Integer.parseInt(dateAry[4]);

                cal.set(year,month,day,hour,minute);
            }
        }
        catch(Exception e) 
        {
            provUtil.writeLog(1, e);
        }
        return cal;
    }

     private int convertMonth(String month)
     {
	// Matches three-letter names case-insensitively and returns Calendar's zero-based constants.
	// An unrecognised name maps to February, like the default date.
	month = month.trim();

        if(month.equalsIgnoreCase("Jan"))
            return Calendar.JANUARY;
        else if(month.equalsIgnoreCase("Feb"))
            return Calendar.FEBRUARY;
        else if(month.equalsIgnoreCase("Mar"))
            return Calendar.MARCH;
        else if(month.equalsIgnoreCase("Apr"))
            return Calendar.APRIL;
        else if(month.equalsIgnoreCase("May"))
            return Calendar.MAY;
        else if(month.equalsIgnoreCase("Jun"))
            return Calendar.JUNE;
        else if(month.equalsIgnoreCase("Jul"))
            return Calendar.JULY;
        else if(month.equalsIgnoreCase("Aug"))
            return Calendar.AUGUST;
        else if(month.equalsIgnoreCase("Sep"))
            return Calendar.SEPTEMBER;
        else if(month.equalsIgnoreCase("Oct"))
            return Calendar.OCTOBER;
        else if(month.equalsIgnoreCase("Nov"))
            return Calendar.NOVEMBER;
        else if(month.equalsIgnoreCase("Dec"))
            return Calendar.DECEMBER;
        else
            return Calendar.FEBRUARY;
    }

    /**
     * Not implemented
     *
     * @exception CIMException  CIM_ERR_NOT_SUPPORTED
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException
    {
        // Short and Sweet.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Not implemented
     *
     * @exception CIMException  CIM_ERR_NOT_SUPPORTED
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException
    {
        // Short and Sweet.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * 
     * @param path CIMObjectPath - the path containing the package instance name. 
     *                             Functionally equivalent to the CIMObjectPath of 
     *                             the Solaris_PackageGroup.Name object.
     * @param sendKeys boolean - indicating whether only key properties or whole
     *                           instance needs to be sent
     * @param cls CIMClass
     * @return Vector of CIMObjectPath, one per installed package
     * @exception CIMException
     */
    public synchronized Vector enumInstances(CIMObjectPath path, 
                                             boolean sendKeys, 
                                             CIMClass cls)
        throws CIMException
    {
        // Builds one object path per package directory, keyed by Name, Version (the text before
        // any comma) and TargetOperatingSystem. Any exception logs LM_10450 and returns the paths
        // built so far; an unreadable directory gives an empty vector.
        Vector returnVector = new Vector();

        try
        {
            String pkgList = PKGINFO_DIR;
            // Get the list of packages on the system

            File dirPkgs = new File(pkgList);
            DirFilter filter = new DirFilter();
            String [] files = dirPkgs.list(filter);            

            for (int i = 0; i < files.length; i++)
            {
                CIMObjectPath instanceCopOutString =
                    new CIMObjectPath(path.getObjectName(), path.getNameSpace());

                instanceCopOutString.addKey("Name", new CIMValue(files[i]));
                String version = this.getVersion(this.GetPkgVersion(files[i]), files[i]);
                instanceCopOutString.addKey("Version", new CIMValue (this.getVersion(version, files[i])));
                // TargetOperatingSystem is the fixed value 29 for every package, here and in the
                // other two builders.
                CIMValue cv = new CIMValue(new UnsignedInt16(29));
                instanceCopOutString.addKey("TargetOperatingSystem", cv);
                returnVector.addElement(instanceCopOutString);
            }
        }
        catch(Exception e)
        {
           provUtil.writeLog(2, "LM_10450",
                      "LM_10451", PROVIDER_NAME, PKGINFO_DIR, null, null);
        }
        return returnVector;
    }        

    /**
     * 
     * @param path CIMObjectPath - the path of the class to enumerate.
     * @param deep boolean
     * @param cls The CIMClass representing this class, used to create instances.
     * @param localOnly boolean
     * @return Vector of CIMInstance, one per installed package
     * @exception CIMException
     */
    public synchronized Vector enumInstances(CIMObjectPath path,
                                             boolean deep,
                                             CIMClass cls,
                                             boolean localOnly)
        throws CIMException
    {
        // Builds full instances with the same properties as getInstance. The loop stops at the
        // first exception, and only the instances already built are returned.
        Vector returnVector = new Vector();

        try
        {
            // Get the list of packages on the system
            File dirPkgs = new File(PKGINFO_DIR);
            DirFilter filter = new DirFilter();
            String [] files = dirPkgs.list(filter);

            for (int i = 0; i < files.length; i++)
            {
                String packageName = files[i];
                CIMInstance ci = cls.newInstance();
                CIMValue cv = new CIMValue(packageName);
                ci.setProperty("Name", cv);
                cv = new CIMValue(new UnsignedInt16(29));
                ci.setProperty("TargetOperatingSystem", cv);

                // Set Pkg properties
                cv = new CIMValue(GetPkgStatus(packageName));
                ci.setProperty("Status", cv);

                cv = new CIMValue(GetPkgArchitecture(packageName));
                ci.setProperty("Architecture", cv);

                cv = new CIMValue(GetPkgDescription(packageName));
                ci.setProperty("Description", cv);
                cv = new CIMValue(GetPkgDescription(packageName));
                ci.setProperty("Caption", cv);

                cv = new CIMValue(GetPkgVendor(packageName));
                ci.setProperty("Manufacturer", cv);

                cv = new CIMValue(GetPkgCategory(packageName));
                ci.setProperty("Category", cv);

                cv = new CIMValue(GetPkgBasedir(packageName));
                ci.setProperty("Basedir", cv);

                // Obtain additional information from Pkg:pkginfo file.
                Vector pkgInfoFile = getPkgInfo(packageName);

                // Obtain HOTLINE to populate SupportInfo property
                cv = new CIMValue(getPkgInfoValue(pkgInfoFile, "HOTLINE", packageName));
                ci.setProperty("SupportInfo", cv);

                // No other target OS
                cv = new CIMValue("none");
                ci.setProperty("OtherTargetOS", cv);

                // PSTAMP
                cv = new CIMValue(this.getPkgInfoValue(pkgInfoFile, "PSTAMP", packageName));
                ci.setProperty("IdentificationCode", cv);

                // Obtain install date
                Calendar calendar = convertDate(getPkgInfoValue(pkgInfoFile, "INSTDATE", packageName));
                CIMDateTime date = new CIMDateTime(calendar);
                cv = new CIMValue(date);
                ci.setProperty("InstallDate", cv);

                // Set the version and the build number
                String version = this.GetPkgVersion(packageName);
                cv = new CIMValue(this.getVersion(version, packageName));
                ci.setProperty("Version", cv);
                cv = new CIMValue(getBuildNumber(version, packageName));
                ci.setProperty("BuildNumber", cv);

                returnVector.addElement(ci);
            }
        }
        catch(Exception e)
        {
           provUtil.writeLog(2, "LM_10450",
                      "LM_10451", PROVIDER_NAME, PKGINFO_DIR, null, null);
        }
        return returnVector;
    }

    /**
     * Not implemented
     *
     * @return null
     */
    public Vector execQuery(CIMObjectPath cop, String query, int i, CIMClass cls)
    {
        return null;
    }

    /**
     * 
     * @param version version string of the package
     * @param pkgName name of the package, used for logging
     * @return the part of the version after the comma, or an empty string
     */
    private String getBuildNumber(String version, String pkgName)
    {
        // Returns the text after the first comma, so "5.8,REV=1" gives "REV=1". A null or empty
        // version, or one with no comma, logs LM_10458 and gives "".
        if(version != null) { 
            if (version.length() > 0) {
                String tmpStr = version;
		int offset = tmpStr.indexOf(",");
		if (offset != -1)
		   return tmpStr.substring(offset+1, tmpStr.length());

                provUtil.writeLog(1, "LM_10458", 
				  "LM_10459", PROVIDER_NAME, 
				  pkgName, null, null);         
		return "";
	    }

	    provUtil.writeLog(1, "LM_10458", 
				  "LM_10459", PROVIDER_NAME, 
				  pkgName, null, null);         
	    return "";
        } 
	    
	provUtil.writeLog(1, "LM_10458", 
			  "LM_10459", PROVIDER_NAME, 
				  pkgName, null, null);         
	return "";
   }

    /**
     * 
     * @param cop CIMObjectPath - the path containing the package instance name. 
     *                             Functionally equivalent to the CIMObjectPath of 
     *                             the Solaris_PackageGroup.Name object.
     * @param cls The CIMClass representing this class. Used to speed processing.
     * @return CIMInstance
     * @exception CIMException
     */
    public synchronized CIMInstance getInstance(CIMObjectPath cop, 
                                                CIMClass cls, 
                                                boolean sendKeys)
        throws CIMException
    {
        CIMInstance returnInstance = null;
        String packageName = "";

        try
        {
            // The package name comes from the key named "name", matched case-insensitively; if
            // several match, the last one wins. Without such a key the lookups run with "".
            Vector keyList = cop.getKeys();
            Enumeration keys = keyList.elements();
  
            while (keys.hasMoreElements())
            {   
                CIMProperty cp = (CIMProperty) keys.nextElement();
  		if(((CIMElement)cp).getName().equalsIgnoreCase("name"))
                    packageName = (String)cp.getValue().getValue();
            }

            // Assigned before filling in properties, so a later exception returns this partly
            // filled instance. An exception before this point returns null.
            CIMInstance ci = returnInstance = cls.newInstance();
            CIMValue cv = new CIMValue(packageName);
            ci.setProperty("Name", cv);
            cv = new CIMValue(new UnsignedInt16(29));
            ci.setProperty("TargetOperatingSystem", cv); 

	// Set Pkg properties
            cv = new CIMValue(GetPkgStatus(packageName));
            ci.setProperty("Status", cv);

            cv = new CIMValue(GetPkgArchitecture(packageName));
            ci.setProperty("Architecture", cv);

            cv = new CIMValue(GetPkgDescription(packageName));
            ci.setProperty("Description", cv);
            cv = new CIMValue(GetPkgDescription(packageName));
            ci.setProperty("Caption", cv);

            cv = new CIMValue(GetPkgVendor(packageName));
            ci.setProperty("Manufacturer", cv);

            cv = new CIMValue(GetPkgCategory(packageName));
            ci.setProperty("Category", cv);

            cv = new CIMValue(GetPkgBasedir(packageName));
            ci.setProperty("Basedir", cv);

        // Obtain additional information from Pkg:pkginfo file.
            Vector pkgInfoFile = getPkgInfo(packageName);

          // Obtain HOTLINE to populate SupportInfo property
            cv = new CIMValue(getPkgInfoValue(pkgInfoFile, "HOTLINE", packageName));
            ci.setProperty("SupportInfo", cv);

          // No other target OS
            cv = new CIMValue("none");
            ci.setProperty("OtherTargetOS", cv);

          // PSTAMP
            cv = new CIMValue(this.getPkgInfoValue(pkgInfoFile, "PSTAMP", packageName));
            ci.setProperty("IdentificationCode", cv);
                
        // Obtain install date
            Calendar calendar = convertDate(getPkgInfoValue(pkgInfoFile, "INSTDATE", packageName));
          
            CIMDateTime date = new CIMDateTime(calendar);
            cv = new CIMValue(date);
            ci.setProperty("InstallDate", cv);
          
        // Set the version and the build number
            String version = this.GetPkgVersion(packageName);
            cv = new CIMValue(this.getVersion(version, packageName));
            ci.setProperty("Version", cv);
            cv = new CIMValue(getBuildNumber(version, packageName));      
            ci.setProperty("BuildNumber", cv);
          
             return ci;
        }
        catch(Exception e)
        {
            provUtil.writeLog(2, "LM_10400",
                             "LM_104001", null, null, null, null);
            return returnInstance;
        }
    }

    /**
     * Method used to get the complete pkg information for a given pkg.  The
     * returned information is all attribute-name value pairs, each name
     * followed by its value.
     *
     * @param pkgName String - name used to locate the pkg information
     * @return Vector - Contains all parsed attribute-name value pairs
     */                                  
    public Vector getPkgInfo(String pkgName)
    {
        // Returns a flat vector of alternating key and value. A line "VERSION=1.0,REV=7" adds
        // "VERSION" then "1.0,REV=7". Lines are split at the first '=', so values may contain '='.
        // Lines without '=' are skipped and duplicate keys are kept. Returns null when the name is
        // refused, the file is missing or unreadable, or reading fails.
        Vector v = new Vector();
        File pkgInfoFile = new File(PKGINFO_DIR + PATH_SEP + pkgName + 
                                  PATH_SEP + PKGINFO_FILE);
   
        try
        {
            // The name check keeps the path to one entry directly below PKGINFO_DIR.
            if (isPackageDirName(pkgName) && pkgInfoFile.exists() &&
                pkgInfoFile.isFile() && pkgInfoFile.canRead())
            {
                BufferedReader lnr = new BufferedReader(new FileReader(pkgInfoFile));
                String line = lnr.readLine();

                while (line != null)
                {
                    int offset = line.indexOf("=");

                    if (offset != -1)
                    {
                        String pkgInfoKey = line.substring(0,offset);
                        String pkgInfoValue = line.substring(offset+1,line.length());

                        // trim both values to get rid of trailing and leading white space
                        pkgInfoKey = pkgInfoKey.trim();
                        pkgInfoValue = pkgInfoValue.trim();

                        // add both elements to vector
                        v.addElement(pkgInfoKey);              
                        v.addElement(pkgInfoValue);

                    } 
        
                    line = lnr.readLine();
                }
 
                lnr.close();
            } else
            {
                provUtil.writeLog(2, "LM_10452",
                                "LM_10453", PROVIDER_NAME, PKGINFO_DIR + PATH_SEP + pkgName, null, null);               
             
                return null;
            }
        } catch (Exception e)
        {
            provUtil.writeLog(2, e);
            return null;
        }

        return v;
    }
        
    /**
     * Checks that a package name denotes a single directory entry
     * directly below PKGINFO_DIR.
     */
    private static boolean isPackageDirName(String pkgName)
    {
        // Rejects null, ".", ".." and any name containing '/' or the platform separator. The empty
        // string passes.
        return pkgName != null && !pkgName.equals(".") && !pkgName.equals("..")
            && pkgName.indexOf('/') == -1
            && pkgName.indexOf(File.separatorChar) == -1;
    }

    /**
     * Method used to parse out Pkg entries from 'pkginfo' that needs to
     * be set as properties
     *
     * @param pkgInfo Vector - a summation of all the attribute-name value pairs    
     * @param containsAttr String - attribute whose value needs to be extracted
     * @param pkgName String - name of package, used for logging
     * 
     * @return String value representing the value portion of
     *         the name/value pair
     */
    public String getPkgInfoValue(Vector pkgInfo, String containsAttr, String pkgName)
    {
        String tmpStr = null;
        try
        {
          int index = -1;
          // indexOf compares every element, keys and values alike, and the element after the first
          // match is returned. A match on the last element, or a null vector, ends in the catch
          // and gives "".
          index = pkgInfo.indexOf(containsAttr);
          
          if (index != -1 )
            {                 
              tmpStr = (String)pkgInfo.elementAt(index + 1);
              return tmpStr;
            } else
            {
                provUtil.writeLog(1, "LM_10454",
                                "LM_10455", PROVIDER_NAME, containsAttr, pkgName, null);
                tmpStr = "";
            }
        }catch (Exception e)
        {
            provUtil.writeLog(1, e);
            tmpStr = "";
        }

        return tmpStr;
    }


    /**
     * This method takes a package name and returns the status as a string.
     *           
     * @param name - the name of the package in question
     * @return - the status desired in string form.    
     */
    public synchronized String getPkgStatus(String name)
    {
        // Public, synchronized entry point to the native status call.
        return GetPkgStatus(name);
    }

    /**
     * Method used to parse out the major version 
     * from 'VERSION' entry of pkginfo
     *
     * @return - String - version
     */
    private String getVersion(String version, String pkgName)
    {
	// Returns the text before the first comma, so "5.8,REV=1" gives "5.8". A version without a
	// comma is returned whole without logging. A null or empty version logs LM_10456 and gives "".
	if(version != null) { 
	    if (version.length() > 0) {
		int offset = version.indexOf(",");
		if (offset != -1) {
		    provUtil.writeLog(1, "LM_10456", 
				      "LM_10457", PROVIDER_NAME, 
				      pkgName, null, null);
		    return version.substring(0, offset);
		}
		
		return version;
	    }

	    provUtil.writeLog(1, "LM_10456", 
			      "LM_10457", PROVIDER_NAME, 
			      pkgName, null, null);         
	    return "";
        } 
	    
	provUtil.writeLog(1, "LM_10456", 
			  "LM_10457", PROVIDER_NAME, 
			  pkgName, null, null);         
	return "";
    }

    /**
     * Initializes the provider
     *
     * @param cimomhandle CIMOMHandle for this provider
     */
    public void initialize(CIMOMHandle cimomhandle) throws CIMException
    {
        this.cimomhandle = cimomhandle;
        // Every logging path uses provUtil, so the other methods depend on initialize having run
        // first.
        provUtil = new ProviderUtility(cimomhandle, PROVIDER_NAME);     
    }

    /**
     * Not implemented
     *
     * @exception CIMException  CIM_ERR_NOT_SUPPORTED
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException
    {
        // Short and Sweet.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");    
    }

    // native methods
    native String GetPkgVersion(String name);
    native String GetPkgArchitecture(String name);
    native String GetPkgStatus(String name);
    native String GetPkgVendor(String name);
    native String GetPkgCategory(String name);
    native String GetPkgDescription(String name);
    native String GetPkgBasedir(String name);
 }
