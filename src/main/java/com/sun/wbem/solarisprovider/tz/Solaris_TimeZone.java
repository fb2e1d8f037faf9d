package com.sun.wbem.solarisprovider.tz;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.time.zone.ZoneOffsetTransitionRule;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

public class Solaris_TimeZone implements InstanceProvider  {

    private    CIMOMHandle cimomhandle = null;
    private    LogUtil                 logUtil         = null;
    private    ProviderUtility         prov_util       = null;
    private    String PROVIDER_NAME = "TimeZone";
    /**
     * The default zone is read once, when the provider object is built, and every call reports
     * that zone.
     */
    TimeZone tz = TimeZone.getDefault();
    Calendar cal = Calendar.getInstance();
    String[] msg = new String[]{ PROVIDER_NAME};
    /**
     * The zone's daylight rule, taken once at construction (see daylightRule).
     */
    int[] rule = daylightRule(tz);

    /**
     * This method Disconnect performs connection cleanup. 
     *
     * @exception CIMException    If the provider is not able to disconnect 
     * from client
     */


    public void cleanup() throws CIMException 
    {
    }

    /**
     * This method createInstance is not supported and always throws.
     *
     * @param cop              CIMObjectPath 
     * @param cimInst         CIMInstance
     * @exception CIMException    Always, since creating instances is not
     * supported
     */


    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cimInst)  throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Appends to /tmp/debug2 and opens and closes the file on every call. An I/O error is printed
     * and never thrown to the caller.
     */
    public static void debug(String s) {
       try {
       FileWriter fileWriter = new FileWriter("/tmp/debug2", true);
       fileWriter.write("\nDEBUG: = " + s);
       fileWriter.flush();
       fileWriter.close();
       } catch(IOException e) {
          e.printStackTrace();
       }
    }



    /**
     * This method deleteInstance is not supported and always throws.
     *
     * @param cimObjectPath    CIMObjectPath
     * @exception CIMException    Always, since deleting instances is not
     * supported
     */

    public void deleteInstance(CIMObjectPath cimObjectPath) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }


    /**
     * This method enumInstances enumerates the instance names .
     *
     * @param   cimObjectPath       CIMObjectPath    
     * @param    localOnly          boolean
     * @param    cc                 CIMClass
     * @return   Vector ( of CIMObjectPaths)
     * @exception CIMException    If the provider fails to enumerate the 
     * instances of the Class.
     */

    public Vector enumInstances(CIMObjectPath cimObjectPath, boolean localOnly, CIMClass cc) throws CIMException 
    {
       Vector       vE   = new Vector();
       try {
          String name = cimObjectPath.getObjectName();
          // Create object path for referencing instance
          CIMObjectPath cop = new CIMObjectPath(name, cimObjectPath.getNameSpace());
          // Add key to cop
          try {
              // The only key is StandardName, set to the default zone's ID. The result therefore
              // always holds exactly one path.
              cop.addKey("StandardName",  new CIMValue(tz.getID()));
          } catch(Exception e) {
             throw new CIMException(CIMException.CIM_ERR_FAILED);
          }

          vE.addElement((Object)cop);   
       } catch(Exception e) {
          // logUtil is set only in initialize, so these methods rely on initialize having run
          // first. Any failure reaches the client as CIM_ERR_FAILED.
          try {
              logUtil.writeLog(PROVIDER_NAME, "LM_8606", "LM_8607",
              msg, "FAILURE", false, 0, 2);
          } catch (javax.wbem.cim.CIMException le) {
          }
          throw new CIMException(CIMException.CIM_ERR_FAILED, "enumInstance of TimeZone Failed");
       } 
       return vE;
    }

    /**    
    * This method returns the instance of the default time zone.
    *
     * @param    cimObjectPath      CIMObjectPath
     * @param    localOnly          boolean
     * @param    cc                 CIMClass
    * @param    deep               boolean  
    * @return A Vector (of CIMInstance) - The result of the query. 
    * @exception CIMException Thrown in case of Errors During Enumeration. 
    */

    public Vector enumInstances(CIMObjectPath cimObjectPath, boolean localOnly, CIMClass cc,  boolean deep )  throws CIMException 
    {
             
       Vector       vE   = new Vector();
       try {

		String value1 = tz.getID();

                CIMInstance cimInst = cc.newInstance ();
          cimInst.setProperty ("StandardName",  new CIMValue(value1));
            
          // Offset is the raw offset in milliseconds as text. For example, one hour east of UTC
          // gives "3600000".
          cimInst.setProperty("Offset",  new CIMValue(String.valueOf(tz.getRawOffset())));
                
          // This is the daylight saving amount cut to whole hours by integer division. For example,
          // 3600000 gives "1", and 1800000 (0.5 h) gives "0".
          cimInst.setProperty("DaylightOffset",  new CIMValue( String.valueOf(tz.getDSTSavings()/ (60*60*1000))));
          cimInst.setProperty("DaylightName",  new CIMValue(tz.getDisplayName(true, TimeZone.LONG)));
                
          cimInst.setProperty("DaylightID",  new CIMValue(tz.getDisplayName(true, TimeZone.SHORT)));
            
          // The Daylight* fields are the start of the daylight rule.
          cimInst.setProperty("DaylightYear",  new CIMValue("0"));
          cimInst.setProperty("DaylightMonth",  new CIMValue(String.valueOf(rule[0])));
          cimInst.setProperty("DaylightDay",  new CIMValue(String.valueOf(rule[1])));
          cimInst.setProperty("DaylightDayOfWeek",  new CIMValue(String.valueOf(rule[2])));
          cimInst.setProperty("DaylightHour",  new CIMValue(String.valueOf(rule[3])));
          // Minute, second and millisecond are always reported as "0", because daylightRule yields
          // only whole hours.
          cimInst.setProperty("DaylightMinute",  new CIMValue("0"));
          cimInst.setProperty("DaylightSecond",  new CIMValue("0"));
          cimInst.setProperty("DaylightMillisecond",  new CIMValue("0"));
                
          cimInst.setProperty("StandardId",  new CIMValue(tz.getDisplayName(false, TimeZone.SHORT)));
          // The calendar's own year field, not a rule field.
          cimInst.setProperty("StandardYear",  new CIMValue(String.valueOf(cal.get(Calendar.YEAR))));
          cimInst.setProperty("StandardMonth",  new CIMValue(String.valueOf(rule[4])));
          cimInst.setProperty("StandardDay",  new CIMValue(String.valueOf(rule[5])));
          cimInst.setProperty("StandardDayOfWeek",  new CIMValue(String.valueOf(rule[6])));
          cimInst.setProperty("StandardHour",  new CIMValue(String.valueOf(rule[7])));
          cimInst.setProperty("StandardMinute",  new CIMValue("0"));
          cimInst.setProperty("StandardSecond",  new CIMValue("0"));
          cimInst.setProperty("StandardMillisecond",  new CIMValue("0"));
                
          // Uses the daylight long name when the zone observes daylight time, otherwise the
          // standard long name.
          cimInst.setProperty("SettingID",  new CIMValue(tz.getDisplayName(tz.useDaylightTime(), TimeZone.LONG)));
                
          cimInst.setProperty("Caption",  new CIMValue(tz.getDisplayName()));
          cimInst.setProperty("Description",  new CIMValue(tz.getID()));
                
          vE.addElement((Object)cimInst);   // add cimInstance to return
                                                  // vector
       } catch(Exception e) {
          try {
              logUtil.writeLog(PROVIDER_NAME, "LM_8606", "LM_8607",
              msg, "FAILURE", false, 0, 2);
          } catch (javax.wbem.cim.CIMException le) {
          }
          throw new CIMException(CIMException.CIM_ERR_FAILED, "enumInstance of TimeZone Failed");

       } 
                                                                                                
       return vE;
    }

    /**
     * This method execQuery is not supported and returns null.
     * @param    cop       CIMObjectPath
     * @param    query     String
     * @param    ql        int
     * @param    cc        CIMClass
     * @return   null
     */

    public Vector execQuery(CIMObjectPath cop, String query, int ql, 
     CIMClass cc) {
        // Returns null instead of throwing CIM_ERR_NOT_SUPPORTED like the other unsupported
        // operations.
        return null;

    }

    /**   
     * This method getInstance gets an Instance of the class and returns it .
     *
     * @param cop              CIMObjectPath 
     * @param cc             CIMClass
     * @param b            boolean 
     * @return CIMInstance    Instance to be returned
     * @exception CIMException    If the provider fails to get an Instance
     * of the Class
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean b)
                                                     throws CIMException {

        try {
            String name = null;
            // The last key named StandardName, matched case-insensitively, wins. If there is none,
            // or it names another zone than the default one, CIM_ERR_NOT_FOUND is thrown. The key
            // value must be a String, or the cast fails and CIM_ERR_FAILED is thrown.
            Enumeration kE = cop.getKeys().elements();
            while (kE.hasMoreElements()) {
                CIMProperty keyProp = (CIMProperty) kE.nextElement();
                if (keyProp.getName().equalsIgnoreCase("StandardName")) {
                    name = (String) keyProp.getValue().getValue();
                }
            }
            if (!tz.getID().equals(name)) {
                throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
            }
        
            CIMInstance cimInst = cc.newInstance ();
            // Create key property
            cimInst.setProperty ("StandardName",  new CIMValue(name));
            cimInst.setProperty("Offset",  new CIMValue(String.valueOf(tz.getRawOffset())));
                
            cimInst.setProperty("DaylightOffset",  new CIMValue(String.valueOf(tz.getDSTSavings()/ (60*60*1000))));
            cimInst.setProperty("DaylightName",  new CIMValue(tz.getDisplayName(true, TimeZone.LONG)));
            cimInst.setProperty("DaylightID",  new CIMValue(tz.getDisplayName(true, TimeZone.SHORT)));
            
            cimInst.setProperty("DaylightYear",  new CIMValue("0"));
            cimInst.setProperty("DaylightMonth",  new CIMValue(String.valueOf(rule[0])));
            cimInst.setProperty("DaylightDay",  new CIMValue(String.valueOf(rule[1])));
            cimInst.setProperty("DaylightDayOfWeek",  new CIMValue(String.valueOf(rule[2])));
            cimInst.setProperty("DaylightHour",  new CIMValue(String.valueOf(rule[3])));
            cimInst.setProperty("DaylightMinute",  new CIMValue("0"));
            cimInst.setProperty("DaylightSecond",  new CIMValue("0"));
            cimInst.setProperty("DaylightMillisecond",  new CIMValue("0"));
                
            cimInst.setProperty("StandardId",  new CIMValue(tz.getDisplayName(false, TimeZone.SHORT)));
            cimInst.setProperty("StandardYear",  new CIMValue(String.valueOf(cal.get(Calendar.YEAR))));
            cimInst.setProperty("StandardMonth",  new CIMValue(String.valueOf(rule[4])));
            cimInst.setProperty("StandardDay",  new CIMValue(String.valueOf(rule[5])));
            cimInst.setProperty("StandardDayOfWeek",  new CIMValue(String.valueOf(rule[6])));
            cimInst.setProperty("StandardHour",  new CIMValue(String.valueOf(rule[7])));
            cimInst.setProperty("StandardMinute",  new CIMValue("0"));
            cimInst.setProperty("StandardSecond",  new CIMValue("0"));
            cimInst.setProperty("StandardMillisecond",  new CIMValue("0"));
                
            cimInst.setProperty("SettingID",  new CIMValue(tz.getDisplayName(tz.useDaylightTime(), TimeZone.LONG)));
                
            cimInst.setProperty("Caption",  new CIMValue(tz.getDisplayName()));
            cimInst.setProperty("Description",  new CIMValue(tz.getID()));
            logUtil.writeLog(PROVIDER_NAME, "LM_8604", "LM_8605",
            msg, "Success", false, 0, 0);
            return cimInst;


         } catch(CIMException e) {
            throw e;
         } catch(Exception e) {
            try {
                logUtil.writeLog(PROVIDER_NAME, "LM_8606", "LM_8607",
                msg, "FAILURE", false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
            }
            throw new CIMException(CIMException.CIM_ERR_FAILED, "getInstance of TimeZone Failed");
         }
    }



    /**
     * This method initializes the provider with a CIMOMHandle object and
     * sets up the log utility and the provider utility from it.
     * @param     ch               CIMOMHandle
     * @exception CIMException    If the provider fails to initialize.
     */

    public void initialize(CIMOMHandle ch) throws CIMException {
        cimomhandle = ch;
        logUtil = LogUtil.getInstance(ch);
        prov_util = new ProviderUtility(ch,PROVIDER_NAME);
    }

    /**
     * The zone's recurring daylight rule as SimpleTimeZone keeps it: start month (0 = January),
     * day (-1 = the last such weekday), day of week (Calendar's, 0 = the day itself) and hour, then
     * the same for the end; all 0 for a zone without daylight saving time.
     */
    static int[] daylightRule(TimeZone tz) {
        int[] v = new int[8];
        for (ZoneOffsetTransitionRule r : tz.toZoneId().getRules().getTransitionRules()) {
            int i = r.getOffsetAfter().getTotalSeconds() > r.getOffsetBefore().getTotalSeconds() ? 0 : 4;
            int d = r.getDayOfMonthIndicator();
            v[i] = r.getMonth().getValue() - 1;
            v[i + 1] = r.getDayOfWeek() != null && (d < 0 || d > r.getMonth().maxLength() - 7) ? -1 : d;
            v[i + 2] = r.getDayOfWeek() == null ? 0 : r.getDayOfWeek().getValue() % 7 + 1;
            v[i + 3] = (r.getLocalTime().toSecondOfDay() + (r.isMidnightEndOfDay() ? 86400 : 0)) / 3600;
        }
        return v;
    }

   /**     
     * This method setInstance is not supported and always throws.
     *
     * @param cop            CIMObjectPath
     * @param cimInst        CIMInstance
     * @exception CIMException    Always, since modifying instances is not
     * supported
     */
     
    public void setInstance(CIMObjectPath cop, CIMInstance cimInst)  
                                  throws CIMException
    {
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

}
