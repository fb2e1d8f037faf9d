package com.sun.wbem.utility.log;

import com.sun.wbem.solarisprovider.logsvc.AdminLogException;
import com.sun.wbem.solarisprovider.logsvc.Filterable;
import com.sun.wbem.solarisprovider.logsvc.LogRecord;
import com.sun.wbem.solarisprovider.logsvc.LogServiceInterface;
import com.sun.wbem.solarisprovider.logsvc.LogServiceWrapper;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 * Log Util is a CIM Solaris Event Viewer for WBEM.
 * An application can use this utility to write a Log to the Solaris
 * Event Viewer.
 * Usage:
 *
 *
<code>
    String logger = new LogUtil(cimomhandle).writeLog(
        "You have access to the resource"/summary msg id/,
        "A CIM Object of class " +
         asc.getObjectPath().getObjectName() + 
          "  is being accessed"/detailed msg id /,
        new String[] {asc.getObjectPath().getObjectName(),
        "host.example"},
        "The permissions on the object have not been pre-fetched"/data/,
        true/isException/,
        LogRecord.APPLICATION/ category/,
        LogRecord.INFO /severity/); 
</code>
 *
 * This utility will moreover ensure that the Log works
 * in the foll. ways:
 *
 * 1. Locale identification. If the summary message id
 *    and the detailed message id matches the message ids configured in the
 *    resource file, this utility will use the appropriate resource file
 *    for the summary and detailed and return back to the caller
 *    the same (detailed message id used). The caller can display the
 *    detailed message id to the screen directly.
 * 2. Non-Locale identification. If the summary message id and the
 *    detailed messageid does not matches any id configured in
 *    the resource file, it will use the summary message id and
 *    detailed message id as it is to write to the Event Viewer.
 */
public class LogUtil implements LogServiceInterface {
    /**
     * This is the shared instance behind getInstance. The constructor is public, so separate
     * instances with their own handle and wrapper can also exist.
     */
    public static LogUtil theOnlyUtil = null;

    /**
     * Identifies a non existant category.
     */
    public static final int CATEGORY_INVALID = -1;

    /**
     * Use this category if your application is a simple user or system program.
     */
    public static final int APPLICATION_LOG = 0;

    /**
     * Use this category if your application
     * has security information that the admin needs to know about.
     */
    public static final int SECURITY_LOG = 1;

    /**
     * Use this category only if your application
     * is an operating system/kernel type application.
     */
    public static final int SYSTEM_LOG = 2;

    /**
     * Identifies a non existant severity.
     */
    public static final int SEVERITY_INVALID = -1;

    /**
     * Identifies informational log entries.
     */
    public static final int INFO = 0;

    /**
     * Identifies warning log entries.
     */
    public static final int WARNING = 1;

    /**
     * Identifies error log entries.
     */
    public static final int ERROR = 2;

    private static final String LOG_MESSAGES_FILE = "LogMessages";

    public CIMOMHandle cimomhandle = null;
    LogServiceWrapper wrap = null;

    public LogUtil(CIMOMHandle _cimomhandle){
        this.cimomhandle = _cimomhandle;
    }

    // the handle of a provider written against the older WBEM API (com.sun.wbem.client)
    private com.sun.wbem.client.ProviderCIMOMHandle oldHandle = null;

    public LogUtil(com.sun.wbem.client.CIMOMHandle _cimomhandle){
        this.oldHandle = (com.sun.wbem.client.ProviderCIMOMHandle)_cimomhandle;
    }

    /**
     * getInstance for a provider of the older WBEM API; as there, the first handle wins.
     */
    public static synchronized LogUtil getInstance(com.sun.wbem.client.CIMOMHandle _cimomhandle){
        if (theOnlyUtil == null){
            theOnlyUtil = new LogUtil(_cimomhandle);
        }

        return theOnlyUtil;
    }

    // The calling user, role and host from whichever handle this was made with; null (logged as
    // "N/A") where the handle serves no request, as for the object manager's own records.
    private String getCurrentRole() {
        if (oldHandle != null) {
            return oldHandle.getCurrentRole();
        }
        try {
            return ((ProviderCIMOMHandle)cimomhandle).getCurrentRole();
        } catch (CIMException e) {
            return null;
        }
    }

    private String getCurrentUser() {
        if (oldHandle != null) {
            return oldHandle.getCurrentUser();
        }
        try {
            return ((ProviderCIMOMHandle)cimomhandle).getCurrentUser();
        } catch (CIMException e) {
            return null;
        }
    }

    private String getCurrentClientHost() {
        if (oldHandle != null) {
            return oldHandle.getCurrentClientHost();
        }
        try {
            return ((ProviderCIMOMHandle)cimomhandle).getCurrentClientHost();
        } catch (CIMException e) {
            return null;
        }
    }

    /**
     * The first call's handle wins, and handles passed later are ignored.
     */
    public static synchronized LogUtil getInstance(CIMOMHandle _cimomhandle){
        if (theOnlyUtil == null){
            theOnlyUtil = new LogUtil(_cimomhandle);
        }

        return theOnlyUtil;
    }


    public synchronized String writeLog(String appName,
                                        String summaryMesgID,
                                        String detailedMesgID,
                                        String[] substitutionArgs,
                                        String resultData,
                                        boolean isException,
                                        int category,
                                        int severity) throws CIMException {
        // A null bundle name makes getPattern fall back to the LogMessages bundle.
        return writeLog(appName, summaryMesgID, detailedMesgID,
            substitutionArgs, resultData, isException, category, severity,
            null);
    }

    public synchronized String writeLog(byte[] appName,
                                        byte[] summaryMesgId,
                                        byte[] detailedMesgId,
                                        String resultData,
                                        boolean isException,
                                        int category,
                                        int severity)
        throws CIMException {
        // This overload writes the IDs as given, with no resource lookup or substitution. It
        // returns the detailed ID itself, or null when detailedMesgId is null.
        String notavailable = "N/A";
        String roleInfo = null;
        // cimomhandle must be a ProviderCIMOMHandle. Any other handle fails this cast with a
        // ClassCastException, which is not a CIMException.
        String role = getCurrentRole();
        // A non-blank role is logged as is, and the LM_1406 text naming the user and the role is
        // appended to the result data. A null or blank role is replaced by the current user, or by
        // "N/A" when that is also null.
        if ( (role != null) && role.trim().length() != 0){
            roleInfo = getMessage("LM_1406",
                getCurrentUser(),
                role);
        }
        else {
            role = getCurrentUser();
        }

        if (role == null){
            role = notavailable;
        }

        String hostname = null;
        String hostAddr = null;
        String localHostname = null;
        InetAddress a = null;

        hostAddr =
            getCurrentClientHost();
        // If resolving either the client or the local host throws, hostname reverts to the raw
        // client address and localHostname stays null. This happens even when the client lookup
        // itself had succeeded.
        try {
            // handle the case where we can't resolve the host name on
            // our machine
            a = InetAddress.getByName(hostAddr);
            hostname = a.getHostName();
            a = InetAddress.getLocalHost();
            localHostname = a.getHostName();
        }
        catch(Exception e){
            hostname = hostAddr;
        }

        if (hostname == null) {
            hostname = hostAddr;
        }

        String summaryMesgID = null;
        String detailedMesgID = null;
        String appNam = null;

        // Bytes are decoded with the platform default charset. A null array leaves the field null.
        if (summaryMesgId != null) {
            summaryMesgID = new String(summaryMesgId);
        }
        if (detailedMesgId != null) {
            detailedMesgID = new String(detailedMesgId);
        }

        if (appName != null) {
            appNam = new String(appName);
        }

        LogRecord newrec = new LogRecord(appNam,
                                         category,
                                         severity,
                                         role,
                                         hostname,
                                         localHostname,
                                         summaryMesgID,
                                         detailedMesgID,
                                         null);

        if (roleInfo != null){
            // For example, resultData "saved" with role text R becomes "saved R". Without
            // resultData, the record data is just R.
            if (resultData != null){
                resultData += " " + roleInfo;
            }
            else {
                resultData = roleInfo;
            }
        }

        newrec.addData(resultData);

        // The wrapper is fetched lazily. A failure is swallowed and wrap stays null, so the next
        // call tries again, and until then records are dropped silently. Synchronization keeps two
        // callers from fetching it at once.
        if (wrap == null){
            try {
                wrap = LogServiceWrapper.getInstance((ProviderCIMOMHandle)cimomhandle);
            }
            catch(Exception e){
            }
        }

        // Write failures are swallowed, and the caller gets its return value whether or not the
        // record was stored.
        try {
            if (wrap != null){
                wrap.writeRecord(newrec, isException);
            }
        }
        catch(Exception e){
        }

        return detailedMesgID;
    }

    public LogRecord readRecord(long recNum, int _handle, String logfile) throws AdminLogException {
        return null;
    }

    public void writeRecord(LogRecord record, boolean isException) throws AdminLogException {
        writeRecord(record, isException, null);
    }

    public void writeRecord(LogRecord record, boolean isException, String bundleName)
            throws AdminLogException
    {
        // The record's fields are treated as message keys and resolved again through writeLog.
        // Only the message text of a CIMException carries over into the AdminLogException.
        try {
            writeLog(record.getAppName(),
                     record.getSummaryMesgId(),
                     record.getDetailedMesgId(),
                     record.getSubstArgs(),
                     record.getData(),
                     isException,
                     record.getCategory(),
                     record.getSeverity(),
                     bundleName);
        }
        catch (CIMException ce){
            throw new AdminLogException(ce.getMessage());
        }
    }

    public long getNumRecords(String logfile) throws AdminLogException {
        return -1;
    }

    public Vector getList(int logfile,
                          Filterable filter,
                          long start,
                          String file)
        throws AdminLogException {
        return null;
    }

    public void clearLog(String logFile) throws AdminLogException {
    }

    public String[] listLogFiles() throws AdminLogException {
        return null;
    }

    public String getCurrentLogFileName() {
        return null;
    }

    public long getMaxLogFileSize(String file) throws AdminLogException {
        return -1;
    }

    public long getLogFileSize(String logFile) throws AdminLogException {
        return -1;
    }

    public int getNumLogFiles() {
        return -1;
    }

    public String getSyslogSwitch() {
        return null;
    }

    public String getLogStorageName() {
        return null;
    }

    public String getLogFileDir() {
        return null;
    }

    public void setProperties(int maxFileSize, int rotationInterval, String enableSyslog,
                              String logFileName) throws AdminLogException {
    }

    public String getSummaryMesg(String summaryMesgID, boolean isLocale) {
        return getSummaryMesg(summaryMesgID, isLocale, null);
    }

    public String getDetailedMesg(String detailedMesgID,
                                  boolean isLocale,
                                  String[] substitutionArgs) {
        return getDetailedMesg(detailedMesgID, isLocale, substitutionArgs, null);
    }

    /**
     * This returns the raw pattern without MessageFormat, so placeholders and quotes stay as
     * written. It and the overloads below ask for the root locale, not the JVM default.
     */
    public String getMessage(String key) {
        return getPattern(key, new Locale("", ""), null);
    }

    public String getMessage(String key, String arg0) {
        return getLocalizedMessage(key, new String[]{arg0}, new Locale("", ""), null);
    }

    public String getMessage(String key, String arg0, String arg1) {
        return getLocalizedMessage(key,new String[]{arg0, arg1},new Locale("", ""), null);
    }

    public String getMessage(String key, String arg0, String arg1, String arg2) {
        return getLocalizedMessage(key,new String[]{arg0, arg1, arg2},new Locale("", ""), null);
    }

    public String getMessage(String key, String[] args) {
        return getLocalizedMessage(key,args,new Locale("", ""), null);
    }

    public String getLocalizedMessage(String key, String[] args) {
        // The cast selects the bundle-name overload, since a bare null would be ambiguous with the
        // Locale overload.
        return getLocalizedMessage(key, args, (String)null);
    }

    public String getLocalizedMessage(String key, String[] args, Locale locale) {
        return getLocalizedMessage(key, args, locale, null);
    }

    public synchronized String writeLog(String appName,
                                        String summaryMesgID,
                                        String detailedMesgID,
                                        String[] substitutionArgs,
                                        String resultData,
                                        boolean isException,
                                        int category,
                                        int severity,
                                        String bundleName)
        throws CIMException {
        String notavailable = "N/A";
        String roleInfo = null;
        // Role and host handling here is the same as in the byte[] overload.
        String role = getCurrentRole();
        if ( (role != null) && role.trim().length() != 0){
            roleInfo = getMessage("LM_1406",
                getCurrentUser(),
                role);
        }
        else {
            role = getCurrentUser();
        }

        if (role == null){
            role = notavailable;
        }

        String hostname = null;
        String hostAddr = null;
        String localHostname = null;
        InetAddress a = null;

        hostAddr =
            getCurrentClientHost();
        try {
            // handle the case where we can't resolve the host name on
            // our machine
            a = InetAddress.getByName(hostAddr);
            hostname = a.getHostName();
            a = InetAddress.getLocalHost();
            localHostname = a.getHostName();
        }
        catch(Exception e){
            hostname = hostAddr;
        }

        if (hostname == null) {
            hostname = hostAddr;
        }

        // Here the IDs are resource keys, and an unknown key is logged as its own text. appName
        // goes through the same summary lookup.
        String summaryMesg = getSummaryMesg(summaryMesgID, true, bundleName);

        String detailedMesg = getDetailedMesg(detailedMesgID, true,
                substitutionArgs, bundleName);

        String appMesg = getSummaryMesg(appName, true, bundleName);

        LogRecord newrec = new LogRecord(appMesg,
                                         category,
                                         severity,
                                         role,
                                         hostname,
                                         localHostname,
                                         summaryMesg,
                                         detailedMesg,
                                         null);

        if (roleInfo != null){
            if (resultData != null){
                resultData += " " + roleInfo;
            }
            else {
                resultData = roleInfo;
            }
        }

        newrec.addData(resultData);

        if (wrap == null){
            try {
                wrap = LogServiceWrapper.getInstance((ProviderCIMOMHandle)cimomhandle);
            }
            catch(Exception e){
            }
        }

        try {
            if (wrap != null){
                wrap.writeRecord(newrec, isException);
            }
        }
        catch(Exception e){
        }

        // This returns the formatted detailed message, not detailedMesgID, so callers can show it
        // directly.
        return detailedMesg;
    }

    public String getSummaryMesg(String summaryMesgID,
                                 boolean isLocale,
                                 String bundleName) {
        String extraSpace;

        extraSpace = "";

        Locale locale = new Locale("", "");

        // With isLocale false, the root locale is requested instead of the JVM default.
        if (isLocale) {
            locale = Locale.getDefault();
        }

        String smesg = getPattern(summaryMesgID, locale, bundleName);

        // getPattern returns null only for a null key. A null summary ID therefore gives "", while
        // an unknown ID comes back unchanged.
        if (smesg != null) {
            return smesg;
        }

        else {
            return extraSpace;
        }
    }

    public String getDetailedMesg(String detailedMesgID,
                                  boolean isLocale,
                                  String[] substitutionArgs,
                                  String bundleName) {
        // An empty array, unlike null, still sends the ID through lookup and MessageFormat. With
        // no arguments, a {0} in the pattern stays as the literal "{0}".
        if (substitutionArgs == null){
            substitutionArgs = new String[]{};
        }
        Locale locale = new Locale("", "");

        if (isLocale) {
            locale = Locale.getDefault();
        }

        return getLocalizedMessage(detailedMesgID, substitutionArgs, locale,
            bundleName);
    }

    public String getLocalizedMessage(String key, String[] args, String bundleName) {
        return getLocalizedMessage(key, args, Locale.getDefault(), bundleName);
    }

    public String getLocalizedMessage(String key, String[] args, Locale locale, String bundleName) {
        String retval = key;

        // With null args, the key comes back untouched and no bundle lookup is made.
        if (args == null) {
            return retval;
        }

        try {
              String pattern = getPattern(retval, locale, bundleName);

              // For example, pattern "User {0} on {1}" with args {"root", "hostA"} gives "User
              // root on hostA". A null key or a malformed pattern throws here, and the key is
              // returned instead.
              retval = MessageFormat.format(pattern, (Object [])args);

        } 
        catch (Exception e) {
            // Do nothing
        }
        return retval;
    }

    protected static String getBundleName(){
        return "com.sun.wbem.utility.log." + LOG_MESSAGES_FILE;
    }

    /** Attempts to get String from the Resource Bundle.
      * If key is not found then the given key is returned. If the given
      * key is not found in the specified locale then it is looked up in
      * the default locale. If it is not found in the default locale
      * then the key is returned. ResourceBundle.getBundle() throws null
      * pointer exception if the input argument is null.
      */
    private static String getPattern(String key, Locale locale, String bundleName) {
        String pattern = null;

        if (locale == null) {
            locale = Locale.getDefault();
        }

        // A null bundle name selects com.sun.wbem.utility.log.LogMessages.
        if (bundleName == null) {
            bundleName = getBundleName();
        }
        try {
            // A bundle that is not a PropertyResourceBundle fails this cast. Like a missing bundle
            // or key, that failure is swallowed and the key is returned.
            PropertyResourceBundle messages =
                (PropertyResourceBundle) ResourceBundle.getBundle(bundleName, locale);

            pattern= messages.getString(key);
        } 
        catch(Exception e){
        }
        // pattern is not found. in default locale. return key
        if ( pattern == null ) {
            pattern = key;
        }
    
        return pattern;
    }
}
