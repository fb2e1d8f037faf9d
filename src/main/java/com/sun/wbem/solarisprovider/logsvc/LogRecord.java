package com.sun.wbem.solarisprovider.logsvc;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMException;

/**
 * The LogRecord class implements a way of storing log information.
 *
 * The class provides three constructors, one that takes just a string
 * and the "relevant" version string to initialize the record with.
 * One that takes most data required by the provider in one setting.
 *  One that accepts no parameters.  There are also methods that
 * allow updating specific data items of this record, giving
 * callers finer-grained control over fine tuning the record.
 *
 */
public class LogRecord implements Serializable {
    // category fields
    public static final int CATEGORY_INVALID = -1;
    public static final int APPLICATION_LOG = 0;
    public static final int SECURITY_LOG = 1;
    public static final int SYSTEM_LOG = 2;

    // severity fields
    public static final int SEVERITY_INVALID = -1;
    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    // application name keys
    public static final String HOST_APP_NAME = "LM_HOST_APP_NAME";
    public static final String USER_APP_NAME = "LM_USER_APP_NAME";
    public static final String FSMGR_APP_NAME = "LM_FSMGR_APP_NAME";
    public static final String CIS_APP_NAME = "LM_SYS_APP_NAME";
    public static final String SECURITY_APP_NAME = "LM_SECURITY_APP_NAME";
    public static final String DIRTABLE_APP_NAME = "LM_DIRTABLE_APP_NAME";
    public static final String SERIAL_APP_NAME = "LM_SERIAL_APP_NAME";
    public static final String LOGSVC_APP_NAME = "LM_LOGSVC_APP_NAME";
    // used when logging exceptions
    public static final String EXM_STR = "EXM_STR";

    /**
     * Separates every field in formatRecord output and in the parsing constructor. No field value
     * may contain this text, or every field after it shifts by one.
     */
    private static final String MARKER = "@#@";
    /**
     * Labels from getLabelStrings are cut to this many characters, so a 30-character pattern keeps
     * only its first 25.
     */
    private static final int LABEL_SIZE = 25;

    // Header data
    private LogRecordHeader logHeader;
    /**
     * "LM_DETAIL" marks a record with no detailed id of its own. The parsing constructor then
     * takes the event id from the summary id.
     */
    private String detailedMesgId = "LM_DETAIL";

    // message specific data
    private Vector substArgs;	// substitution arguments
    private LabelValuePairs data;

    private String logdata = "";
    private boolean was_syslogged = false;
    private String version_str = "";
    private String fileName = "";

    /*
    ** Constructor for a LogRecord that accepts a string representing a
    ** valid log record and a version string to base it off of.
    ** @param record The string data of the log record.
    ** @param version_str The version of the format of the record.
    */
    public LogRecord(String record, String version_str)
        throws CorruptDataException {

        // Parses the layout written by formatRecord. Every field, including the last syslog flag,
        // must be followed by MARKER. A record with no arguments and no pairs looks like
        // "app@#@0@#@1@#@user@#@client@#@agent@#@1000@#@SUM@#@LM_DETAIL@#@line@#@0@#@0@#@off@#@".
        this.version_str = version_str;

        data = new LabelValuePairs();
        substArgs = new Vector();

        // initialize all of the header fields to defaults
        String appKey = "";
        String userName = "";
        String eventId = "";
        int category = CATEGORY_INVALID;
        int severity = SEVERITY_INVALID;
        String clientHostName = "";
        String agentHostName = "";

        long time = 0;
        String summaryMesgId = "";
        int numSubstArgs = 0;
        int numPairs = 0;
        int i = 0;
        int start = 0;
        int end = 0;

        if (record == null)
          throw new CorruptDataException("EXLOG_DAT");

        try {
        // field order: appKey, category, severity, user, client host,
        // agent host, time, summary id, detail id, log line, subst args,
        // label/value pairs, syslog flag.
        // appKey
        start = 0;
        // end is the index of the next MARKER. start then skips its 3 characters, so each field is
        // exactly the text between two markers.
        end = record.indexOf(MARKER, start);
        if (end < 0)
          throw new CorruptDataException("EXLOG_DAT");
        appKey = record.substring(start, end);
        start = end + MARKER.length();

        // category
        end = record.indexOf(MARKER, start);
        try {
            category = Integer.parseInt(record.substring(start, end));
        } catch (NumberFormatException e) {
            throw new CorruptDataException("EXLOG_DAT");
        }
        start = end + MARKER.length();

        // severity
        end = record.indexOf(MARKER, start);
        try {
            severity = Integer.parseInt(record.substring(start, end));
        } catch (NumberFormatException e) {
            throw new CorruptDataException("EXLOG_DAT");
        }
        start = end + MARKER.length();

        // username
        end = record.indexOf(MARKER, start);
        userName = record.substring(start, end);
        if (userName == null)
          throw new CorruptDataException("EXLOG_DAT");
        start = end + MARKER.length();

        // clientHostName
        end = record.indexOf(MARKER, start);
        clientHostName = record.substring(start, end);
        if (clientHostName == null)
          throw new CorruptDataException("EXLOG_DAT");
        start = end + MARKER.length();

        // agentHostname
        end = record.indexOf(MARKER, start);
        agentHostName = record.substring(start, end);
        if (agentHostName == null)
          throw new CorruptDataException("EXLOG_DAT");
        start = end + MARKER.length();

        // date
        end = record.indexOf(MARKER, start);
        // Milliseconds since the epoch, as formatRecord writes them from getDate().getTime().
        String dateString = record.substring(start, end);
        start = end + MARKER.length();
        if (dateString != null) {
          try {
            time = Long.parseLong(dateString);
          } catch (NumberFormatException e) {
            throw new CorruptDataException("EXLOG_DAT");
          }
        } else
          throw new CorruptDataException("EXLOG_DAT");

        Date date = new Date(time);

        // summary message id
        end = record.indexOf(MARKER, start);
        summaryMesgId = record.substring(start, end);
        if (summaryMesgId == null)
          throw new CorruptDataException("EXLOG_DAT");
        start = end + MARKER.length();

        // detailed message id
        end = record.indexOf(MARKER, start);
        detailedMesgId = record.substring(start, end);
        if (detailedMesgId == null)
          throw new CorruptDataException("EXLOG_DAT");
        start = end + MARKER.length();

        // logline message
        end = record.indexOf(MARKER, start);
        logdata = record.substring(start, end);
        if (logdata == null)
          throw new CorruptDataException("EXLOG_DAT");
        start = end + MARKER.length();

        // substitution arguments
        end = record.indexOf(MARKER, start);
        try {
            // Each count says how many of the following fields belong to its list. A count of 0 or
            // less reads none, and the next field is taken as the pair count.
            numSubstArgs = Integer.parseInt(record.substring(start, end));
        } catch (NumberFormatException e) {
            throw new CorruptDataException("EXLOG_DAT");
        }
        start = end + MARKER.length();
        for (i = 0; i < numSubstArgs; i++) {
            end = record.indexOf(MARKER, start);
            String arg = record.substring(start, end);
            if (arg == null)
                arg = "  ";
            start = end + MARKER.length();
            this.addSubstArg(arg);
        }

        // label value pairs
        end = record.indexOf(MARKER, start);
        try {
            // Each pair uses two fields, label then value, so n pairs consume 2n fields.
            numPairs = Integer.parseInt(record.substring(start, end));
        } catch (NumberFormatException e) {
            throw new CorruptDataException("EXLOG_DAT");
        }
        start = end + MARKER.length();
        for (i = 0; i < numPairs; i++) {
            String label, value;
            end = record.indexOf(MARKER, start);
            label = record.substring(start, end);
            if (label == null)
                label = "  ";
            start = end + MARKER.length();
            data.addLabel(label);
            end = record.indexOf(MARKER, start);
            value = record.substring(start, end);
            if (value == null)
                value = "  ";
            start = end + MARKER.length();
            data.addValue(value);
        }

        // read in was_syslogged
        end = record.indexOf(MARKER, start);
        // Only "off", in any case, clears the flag. formatRecord writes "on" or "off"; any other
        // text reads as syslogged.
        String was_logged = record.substring(start, end);
        if ((was_logged != null) && !(was_logged.equalsIgnoreCase("off")))
            was_syslogged = true;
        else
            was_syslogged = false;
        start = end + MARKER.length();

        // The event id comes from the detailed id unless it is still the "LM_DETAIL" default. For
        // example, detail "LM_DETAIL" with summary "LM_SUM_12" gives "12".
        if ((detailedMesgId == null) || (detailedMesgId.compareTo("LM_DETAIL") == 0)) {
            if (summaryMesgId != null)
                eventId = parseEventId(summaryMesgId);
        } else
            eventId = parseEventId(detailedMesgId);
        logHeader = new LogRecordHeader(appKey, category, severity, userName,
                                eventId, clientHostName, agentHostName,
                                summaryMesgId);
        // The header takes its date from the parsed time.
        logHeader.setDate(date);
        } catch (StringIndexOutOfBoundsException e) {
          throw new CorruptDataException("EXLOG_DAT");
        }
    }



    /**
     * The LogRecord constructor.  Parameters will be used as entered
     * except for the "detailedMesgId" whose default is "LM_DETAIL"
     * when null is given, and "substArgs", which defaults to an empty
     * Vector when null is given.
     * @param appKey identifier of the application sending the message
     * @param category the category of log record
     * @param severity the severity of log record
     * @param userName the user sending the record (used for security settings)
     * @param clientHostName the host/machine where the application is running
     * @param agentHostName the host/machine sending the record
     * @param summaryMesgId the id of string for the summary portion of the msg
     * @param detailedMesgId the id of string for the detailed portion of the msg
     * @param substArgs arguments with which to fill the optional template pattern
     */
    public LogRecord(String appKey, int category, int severity,
                     String userName, String clientHostName,
                     String agentHostName, String summaryMesgId,
                     String detailedMesgId, Vector substArgs) {
        // Here any non-null detailed id supplies the event id, even "LM_DETAIL". Only null falls
        // back to the summary id.
        String eventId = "";

        if (detailedMesgId != null) {
            this.detailedMesgId = detailedMesgId;
            eventId = parseEventId(detailedMesgId);
        } else if (summaryMesgId != null)
            eventId = parseEventId(summaryMesgId);

        logHeader = new LogRecordHeader(appKey, category, severity, userName,
                                eventId, clientHostName, agentHostName,
                                summaryMesgId);
        // The given Vector is kept, not copied, so later addSubstArg calls also change the
        // caller's Vector.
        if (substArgs != null)
            this.substArgs = substArgs;
        else
            this.substArgs = new Vector();
        this.data = new LabelValuePairs();
    }

    /**
     * The LogRecord constructor.  All optional parameters are set by
     * calling the appropriate methods to set them from this record to
     * the desired values.
     */
    public LogRecord() {

        logHeader = new LogRecordHeader();
        data = new LabelValuePairs();
        substArgs = new Vector();

    }

    /**
     * A method to set the header data for an existing record.
     * Depending upon application needs this way be preferred over
     * using the setter methods to update the state of a record
     * using default constructors.
     * @param appKey identifier of the application sending the message
     * @param category the category of log record
     * @param severity the severity of log record
     * @param userName the user sending the record (used for security settings)
     * @param clientHostName the host/machine where the application is running
     * @param agentHostName the host/machine sending the record
     * @param summaryMesgId the id of string for the summary portion of the msg
     */
    public void setBasicLogInfo(String appKey, int category, int severity,
                                String userName, String clientHostName,
                                String agentHostName, String summaryMesgId) {
        String eventId = "";

        // The summary id supplies the event id when it is non-empty, or when there is no detailed
        // id. Otherwise "" is passed, and a null summary with an empty detailed id passes null
        // from parseEventId.
        if (((summaryMesgId != null) && (summaryMesgId.length() > 0)) ||
            (detailedMesgId.length() == 0))
            eventId = parseEventId(summaryMesgId);

        logHeader.setBasicInfo(appKey, category, severity, eventId, userName,
                               clientHostName, agentHostName, summaryMesgId);
    }

    /**
     * Set the id to be used for creating the detailed portion of
     * this record.
     * @param detailedMesgId the string for the detailed portion of the message
     */
    public void setDetailedMesgId(String detailedMesgId) {
        // A null or empty id leaves both the detailed id and the event id unchanged. A real one
        // replaces the event id, so it wins over one taken from the summary id.
        if ((detailedMesgId != null) && (detailedMesgId.length() > 0)) {
            this.detailedMesgId = detailedMesgId;
            logHeader.setEventId(parseEventId(detailedMesgId));
        }
    }

    /**
     * The setter method for the substitution arguments.
     * @param substArgs The arguments to use on
     * the pattern specified by detailedMesgId as the String id for the
     * detailed log message.
     */
    public void setSubstArgs(Vector substArgs) {
        // Null keeps the current arguments. A non-null Vector is stored without a copy.
        if (substArgs != null)
            this.substArgs = substArgs;
    }

    /**
     * The getter method for the substArgs.  The method returns an
     * array representation of the substArgs for the record.
     * @return String[] the substitution arguments
     */
    public String[] getSubstArgs() {
        // Every element must be a String. The returned array is new, so changing it does not touch
        // the record's arguments.
        String[] args = null;
        if (substArgs != null) {
            args = new String[substArgs.size()];
            for (int i = 0; i < substArgs.size(); i++)
                args[i] = (String)substArgs.elementAt(i);
        }
        return args;
    }

    /**
     * The setter method for the labelled data of the record
     * through two Vectors(one with labels, one with corresponding values).
     * If <i>labels</i> is null the data is left unchanged.
     * @param labels a Vector of the labels for the data
     * @param values a corresponding Vector of the actual data
     */
    public void setData(Vector labels, Vector values) {
        // Replaces all current pairs rather than appending to them.
        if (labels != null)
            data = new LabelValuePairs(labels, values);
    }

    /**
     * The setter method for the category of the log record.
     * @param category the category of the log record
     */
    public void setCategory(int category) {
        logHeader.setCategory(category);
    }

    /**
     * The setter method for the severity of the log record.
     * @param severity the severity of the log record
     */
    public void setSeverity(int severity) {
        logHeader.setSeverity(severity);
    }

    /**
     * The setter method for the userName of the log record.
     * Certain policies may be applied to log records such as
     * allowing only records from authorized users to be stored.
     * @param userName the name of the user
     */
    public void setUserName(String userName) {
        logHeader.setUserName(userName);
    }

    /**
     * The setter method for the appName of the log record.
     * If a null value for <i>appName</i> is supplied the method
     * will not change the record's current appName.
     * @param appName the name of the application
     */
    public void setAppName(String appName) {
        if (appName != null)
            logHeader.setAppName(appName);
    }

    /**
     * The setter method for the clientHostName of the log record.
     * If a null value for <i>clientHostName</i> is supplied the method
     * will not change the record's current clientHostName.
     * @param clientHostName the name of the client server (where
     * the application is running)
     */
    public void setClientHostName(String clientHostName) {
        if (clientHostName != null)
            logHeader.setClientHostName(clientHostName);
    }

    /**
     * The setter method for the agentHostName of the log record.
     * If a null value for <i>agentHostName</i> is supplied the method
     * will not change the record's current agentHostName.
     * @param agentHostName the name of the server the log record
     * originated on
     */
    public void setAgentHostName(String agentHostName) {
        if (agentHostName != null)
            logHeader.setAgentHostName(agentHostName);
    }

    /**
     * The setter method for the summaryMesgId of the log record.
     * A null parameter leaves the current value unchanged.
     * @param summaryMesgId the string that is the basis for the
     * summary portion of the log record's message
     */
    public void setSummaryMesgId(String summaryMesgId) {
        if (summaryMesgId != null)
            logHeader.setSummaryMesgId(summaryMesgId);
    }

    /**
     * The setter method for the recordId of the log record.
     * @param recordId The unique identifier for this record in the
     * datastore where it is stored.
     */
    public void setRecordId(long recordId) {
        logHeader.setRecordId(recordId);
    }

    /**
     * The getter method for the recordId of the log record.
     * @return long the unique identifier for this record in the
     * datastore where it is stored.
     */
    public long getRecordId() {
        return logHeader.getRecordId();
    }

    public void setHashCode(int hashCode) {
        logHeader.setHashCode(hashCode);
    }

    public long getHashCode() {
        return logHeader.getHashCode();
    }

    /**
     * The method to set the substitution arguments array.  Arguments
     * are added in the order that the method is called, i.e. successive
     * calls are added to the arrays position after the previous value.
     * @param arg (substitution argument)
     */
    public void addSubstArg(String arg) {
        if (arg == null)
          return;
        substArgs.addElement(arg);
    }

    /**
     * The method to set the first two substitution arguments array.
     * Arguments are added in the order that the method is called,
     * i.e. successive calls are added to the arrays position after
     * the previous value.
     * @param arg (substitution argument)
     * @param arg1 (substitution argument)
     */
    public void addSubstArg(String arg, String arg1) {
        // Adding stops at the first null. ("a", null, "c") adds only "a", and the same holds for
        // the other overloads.
        if (arg == null)
          return;
        substArgs.addElement(arg);
        if (arg1 == null)
          return;
        substArgs.addElement(arg1);
    }

    /**
     * The method to set the first three substitution arguments array.
     * Arguments are added in the order that the method is called,
     * i.e. successive calls are added to the arrays position after
     * the previous value.
     * @param arg (substitution argument)
     * @param arg1 (substitution argument)
     * @param arg2 (substitution argument)
     */
    public void addSubstArg(String arg, String arg1, String arg2) {
        if (arg == null)
          return;
        substArgs.addElement(arg);
        if (arg1 == null)
          return;
        substArgs.addElement(arg1);
        if (arg2 == null)
          return;
        substArgs.addElement(arg2);
    }

    /**
     * The method to set the first four substitution arguments array.
     * Arguments are added in the order that the method is called,
     * i.e. successive calls to any of the addSubstArg methods are
     * added to the arrays position after the previous call.
     * @param arg (substitution argument)
     * @param arg1 (substitution argument)
     * @param arg2 (substitution argument)
     * @param arg3 (substitution argument)
     */
    public void addSubstArg(String arg, String arg1, String arg2, String arg3) {
        if (arg == null)
          return;
        substArgs.addElement(arg);
        if (arg1 == null)
          return;
        substArgs.addElement(arg1);
        if (arg2 == null)
          return;
        substArgs.addElement(arg2);
        if (arg3 == null)
          return;
        substArgs.addElement(arg3);
    }

    /**
     * The method to add a label/value data pair to the end
     * of the sequentialy of Vectors of data for the log record.
     * Data is added in the order this method is called.
     * @param label
     * @param value
     */
    public void addData(String label, String value) {
        // A null label adds nothing, which keeps labels and values the same length. A null value
        // is stored as is.
        if (label != null) {
            data.addLabel(label);
            data.addValue(value);
        }
    }

    /**
     * The method to add a two vectors of labels/values to the end
     * of the sequentialy of labelled data for the log record.
     * It is an error to send a null <i>labels</i> and a non-null
     * <i>values</i>.
     * @param labels
     * @param values
     */
    public void addData(Vector labels, Vector values) {
        if (labels != null) {
            data.addLabel(labels);
            data.addValue(values);
        }
    }

    // iterate over CIMException.getParams and create a string
    // of them chained together
    public void addExceptionToLog(CIMException e) {
        // The encoding is "DUMMY&!$<id>&!$<param>..." For id X and params p and q this gives
        // "DUMMY&!$X&!$p&!$q". parseLogStr expects the placeholder as the first token and the id
        // as the second.
        String value = "";
        Object[] values = e.getParams();
        value += "DUMMY";
        value += "&!$";
        value += e.getID();
        for (int i = 0; i < values.length; i++) {
            value += "&!$";
            value += values[i].toString();
        }
        if (value != null)
            addData(EXM_STR, value);
    }

    /**
     * The getter method for the category of the log record.
     * @return int the category of the log record.
     */
    public int getCategory() {
        return logHeader.getCategory();
    }

    /**
     * The getter method for the category of the log record as
     * a human-readable string.
     * @return String the category of the log record.
     */
    public String getCategoryString() {
        return logHeader.getCategoryString();
    }

    /**
     * The getter method for the severity of the log record.
     * @return int The severity of the log record.
     */
    public int getSeverity() {
        return logHeader.getSeverity();
    }

    /**
     * The getter method for the severity of the log record
     * as a human-readable string.
     * @return String The severity of the log record.
     */
    public String getSeverityString() {
        return logHeader.getSeverityString();
    }

    /**
     * The getter method for the date of the log record.
     * @return Date The date of the log record (an instance of type
     * <code>java.util.Date</code>
     */
    public Date getDate() {
        return logHeader.getDate();
    }

    /**
     * The setter method for the date of the log record.
     * @param date the date to set the record's date to (useful for reading in pre-existing records from a datastore.
     * <code>java.util.Date</code>
     */
    public void setDate(Date date) {
        logHeader.setDate(date);
    }

    /**
     * The setter method for the file name of the log record.
     * @param fileName the name of the file in the parent directory
     * that is the root of the data store that the record is stored in.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The getter method for the file name where a record is stored.
     * @return String the name of the file (member, if you will) of
     * the data store where the log record is kept.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * The date getter method for the log record.
     * @return String the date of the log record (as a String rep).
     */
    public String getDateString() {
        return logHeader.getDateString();
    }

    /**
     * The time getter method for the log record.
     * @return String the time of the log record (as a String rep).
     */
    public String getTimeString() {
        return logHeader.getTimeString();
    }

    /**
     * The getter method for the human-readable application name
     * of the application as known to the installation (user-facing...)
     * @return String The name of the application.
     */
    public String getAppName() {
        return logHeader.getAppName();
    }

    /**
     * The getter method for the application key
     * of the application as known by the provider (for searching
     * and related needs...
     * @return String The key of the application as used by the provider.
     */
    public String getAppKey() {
        return logHeader.getAppKey();
    }

    /**
     * The getter method for the userName of the log record.
     * @return String The name of the user that created the log record.
     */
    public String getUserName() {
        return logHeader.getUserName();
    }

    /**
     * The getter method for the eventId of the log record.
     * @return String The event id of the log record.
     */
    public String getEventId() {
        return logHeader.getEventId();
    }

    /**
     * The getter method for the clientHostName of the log record.
     * @return String The clientHostName (see the setter) of the LogRecord.
     */
    public String getClientHostName() {
        return logHeader.getClientHostName();
    }

    /**
     * The getter method for the agentHostName of the log record.
     * @return String The name of the host the log record originated
     * from.
     */
    public String getAgentHostName() {
        return logHeader.getAgentHostName();
    }

    /**
     * The public getter method for the summaryMessage of the log record.
     * @param useDefaultLocale (boolean), if true, the method will
     * generate a locale specific summary message from this record.  Else
     * the message is generically formatted according to a non-specific
     * locale.
     * @return String The summary of the log message.
     */
    public String getSummaryMesg(boolean useDefaultLocale) {
        return logHeader.getSummaryMesg(useDefaultLocale);
    }

    /**
     * The getter method for the message id for the summary message
     * of the log record.
     * @return String The message id of the string for the summary
     * of the log message.
     */
    public String getSummaryMesgId() {
        return logHeader.getSummaryMesgId();
    }

    /**
     * The getter method for the message id for the detailed message
     * of the log record.
     * @return String The message id of the string for the detailed portion
     * of the log message.
     */
    public String getDetailedMesgId() {
        return detailedMesgId;
    }

    /**
     * The setter method for the (line) data of the log record.
     * @param logdata the log line for the LogRecord.
     */
    public void addData(String logdata) {
        this.logdata = logdata;
    }

    /**
     * The getter method for the (line) data of the log record.
     * @return String The labelled data followed by the log line.
     */
    public String getData() {
        String dataStr = "";
        // getLabelStrings runs before getValueStrings because it may replace EXM_STR values, so
        // the values read next already hold the rendered exception text.
        String[] labels = getLabelStrings(true);
        String[] values = getValueStrings();
        for (int i = 0; i < labels.length; i++) {
            // The null is replaced only in the local copy. The stored value stays null.
            if (values[i] == null)
                values[i] = new String(" ");
            dataStr += ("      " + labels[i] + " " + values[i] + "\n");
        }
        // The log line always comes after the labelled pairs.
        dataStr += logdata;
        return dataStr;
    }

    /**
     * The setter for the syslogging flag.
     * @param flag true if the record has been syslogged.
     */
    public void setSyslog(boolean flag) {
        this.was_syslogged = flag;
    }

    /**
     * The getter for the syslogging flag.
     * @return true if the record has been syslogged.
     */
    public boolean getSyslog() {
        return was_syslogged;
    }

    /**
     * The locale sensitive detailed string getter method for
     * the detailed portion of the log record.
     * @param useDefaultLocale (boolean), if true, the method will
     * generate a locale specific detail message from this record.  Else
     * the message is generically formatted according to a non-specific
     * locale.
     * @return String The detailed message of the LogRecord.
     */
    public String getDetailedMesg(boolean useDefaultLocale) {
        Locale localeLocal;

        // When false, the root locale is used instead of the default.
        if (useDefaultLocale)
            localeLocal = Locale.getDefault();
        else
            localeLocal = new Locale("", "");
        return getLocalizedMessage(detailedMesgId, substArgs, localeLocal);
    }

    /**
     * The getter method for the label strings of the labelled
     * data of the record
     * @param useDefaultLocale (boolean), if true, the method will
     * generate locale specific labels from this record.  Else
     * the labels are generically formatted according to a non-specific
     * locale.
     * @return String[] A sequential array of the labels of the
     * labelled data pairs.
     */
    public String[] getLabelStrings(boolean useDefaultLocale) {
        String[] labsTemp = null;
        Vector labelsTemp = data.getLabels();
        String patternTemp = null;
        Locale localeLocal;

        if (useDefaultLocale)
            localeLocal = Locale.getDefault();
        else
            localeLocal = new Locale("", "");

        if (labelsTemp != null) {
            labsTemp = new String[labelsTemp.size()];
            for (int i = 0; i < labsTemp.length; i++) {
                // see if the exception flag is present
                if (((String)labelsTemp.elementAt(i)).compareTo(EXM_STR) == 0) {
                    String excpString = (String)data.getValues().elementAt(i);
                    if(excpString != null) {
                        CIMException e = parseLogStr(excpString);
                        if (e != null) {
                            String myMsg = e.toString();
                            data.setValueAt(myMsg, i);
                        }
                    }
                }
                // Labels are bundle keys. A missing key yields the key itself, which is then cut
                // to LABEL_SIZE.
                patternTemp = getPattern((String)labelsTemp.elementAt(i), localeLocal);
                if (patternTemp == null)
                    labsTemp[i] = "";
                else if (patternTemp.length() > LABEL_SIZE)
                    labsTemp[i] = patternTemp.substring(0, LABEL_SIZE);
                else
                    labsTemp[i] = patternTemp;
            }
        }
        return labsTemp;
    }

    /**
     * Rebuilds a CIMException from the string made by addExceptionToLog. StringTokenizer treats
     * each of '&', '!' and '$' as a delimiter on its own and skips empty tokens. A param holding
     * one of those characters therefore comes back as several params, and an empty param
     * disappears. Returns null for null input or fewer than two tokens.
     */
    public CIMException parseLogStr(String logStr) {
        CIMException e = null;
        String tmpStr = null;
        StringTokenizer st = null;
        if (logStr != null)
            st = new StringTokenizer(logStr, "&!$", false);
        if (st != null) {
            // the first two tokens are the placeholder and the exception id
            Object params[] = new Object[Math.max(0, st.countTokens() - 2)];
            try {
                st.nextToken();
                tmpStr = st.nextToken();
            } catch(NoSuchElementException nse) {
                return e;
            }
            e = new CIMException(tmpStr);
            int idx = 0;
            while (st.hasMoreTokens()) {
                try {
                    tmpStr = st.nextToken();
                    params[idx++] = (Object)tmpStr;
                } catch(NoSuchElementException nse) {
                    e.setParams(params);
                    return e;
                }
            }
            // Params are set only when at least one was read, so an exception with only an id
            // keeps its own default params.
            if (idx > 0)
                e.setParams(params);
        }
        return e;
    }

    /**
     * The getter method for the data strings of the labelled
     * data of the record
     * @return String[] A sequential array of the values of the
     * labelled data pairs.
     */
    public String[] getValueStrings() {
        String[] values = null;
        Vector valuesV = data.getValues();
        if (valuesV != null) {
            values = new String[valuesV.size()];
            // copyInto into a String[] needs every value to be a String or null; any other type
            // throws ArrayStoreException.
            valuesV.copyInto((Object[])values);
        }
        return values;
    }

    /**
     * The getter method for the header of the record.
     * @return LogRecordHeader the data that constitutes the header
     * for a LogRecord
     */
    public LogRecordHeader getLogHeader() {
        return logHeader;
    }

    /**
     * The method to clear the values of substitution arguments.
     */
    public void clearSubstArgs() {
        substArgs.removeAllElements();
    }

    /**
     * The method to clear the values of the data pairs.
     */
    public void clearData() {
        data.clearData();
    }

    /**
     * The toString() method for a LogRecord.
     */
    public String toString() {
        String out = "";
        String[] labels = null, values = null;
        out += logHeader.toString() + "\n";
        out += "    Detail:\t " + getDetailedMesg(true) + "\n";

        out += "    Data:\t \n";

        // Labels are fetched before values for the same reason as in getData: getLabelStrings may
        // rewrite EXM_STR values first.
        labels = getLabelStrings(true);
        values = getValueStrings();
        for (int i = 0, length  = labels.length; i < length; i++)
            out += "      " + labels[i] + " " +values[i]+"\n";

        out += "\t " + getData() + "\n\n";

        return out;
    }

    /**
     * Format a log record into a format for storing on disk or
     * other persistence mechanism.
     */
    public String formatRecord() {

        String out = "";
        int c = 0, i = 0;
        long time = 0;



        // The record must have a date before it can be formatted.
        time = getDate().getTime();

        // log entry format: appKey, category, severity, user, client host,
        // agent host, time, summary id, detail id, log line
        out += logHeader.getAppKey() + MARKER;
        out += String.valueOf(logHeader.getCategory()) + MARKER;
        out += String.valueOf(logHeader.getSeverity()) + MARKER;
        out += logHeader.getUserName() + MARKER;
        out += logHeader.getClientHostName() + MARKER;
        out += logHeader.getAgentHostName() + MARKER;
        out += String.valueOf(time) + MARKER;
        out += logHeader.getSummaryMesgId() + MARKER;
        out += detailedMesgId + MARKER;
        out += (logdata == null ? "" : logdata) + MARKER;

        // save off the substitution args
        out += String.valueOf(substArgs.size()) + MARKER;
        for (i = 0; i < substArgs.size(); i++)
            out += (String)substArgs.elementAt(i) + MARKER;

        // create the variable length name, message pairs
        Vector labels = data.getLabels();
        Vector values = data.getValues();
        // Labels and values must have the same length, because each value is read at its label's
        // index.
        out += String.valueOf(labels.size()) + MARKER;
        for (c = 0; c < labels.size(); c++)
            out += (String)labels.elementAt(c) + MARKER +
                (String)values.elementAt(c) + MARKER;

        // was_syslogged?
        if (was_syslogged)
          out += "on" + MARKER;
        else
          out += "off" + MARKER;
        return out;
    }


    /**
     * The method to get a message based on a key and an array,
     * formatted for a non-specific locale.
     */
    public String getMessage(String key, String par[]) {
        return getLocalizedMessage(key, par, new Locale("", ""));
    }

    /**
     * The method to get a localized message based on a key and an array.
     */
    public String getLocalizedMessage(String key, String par[]) {
        return getLocalizedMessage(key, par, Locale.getDefault());
    }

    /**
     * The method to get a localized message based on a key, an array and a locale.
     */
    public String getLocalizedMessage(String key, String par[], Locale loc) {
        String msg = key;

        // Without arguments the key is returned as is, with no pattern lookup.
        if (par == null)
            return msg;

        // If formatting fails, for example on a malformed pattern, the message stays the key.
        try {
            msg = MessageFormat.format(getPattern(msg, loc), (Object[])par);
        } catch (Exception e) {
        }

        return msg;
    }

    /**
     * The method to get a localized message based on a key and a vector of strings
     * and a locale.
     */
    private String getLocalizedMessage(String key, Vector par, Locale loc) {
        String msg = key;

        if (par == null)
            return msg;

        // MessageFormat.format takes an Object[], so the Vector is copied into one.
        Object tmp[] = new Object[par.size()];
        par.copyInto(tmp);
        try {
            msg = MessageFormat.format(getPattern(msg, loc), tmp);
        } catch (Exception e) {
        }

        return msg;
    }

    /**
     * The method to get a pattern based on a key and locale.
     * Falls back to the key itself if no pattern is found.
     */
    private String getPattern(String key, Locale loc) {
        PropertyResourceBundle proBundle = null;
        String baseName = null;
        String msgPattern = null;

        if (loc == null) loc = Locale.getDefault();

        baseName = this.getBundleName();

        // Any failure falls back to the key itself. That covers a missing bundle, a missing key,
        // or a bundle that is not a PropertyResourceBundle.
        try {
            proBundle = (PropertyResourceBundle)ResourceBundle.getBundle(baseName, loc);
            msgPattern = proBundle.getString(key);
        } catch (Exception e) {
            msgPattern = key;
        }
        return msgPattern;
    }

    // the event id is the part of the message id after the last '_'
    private String parseEventId(String in) {
        String out = "";
        if (in == null)
            return null;
        else if (in.length() == 0)
            return "";

        // The event id is the text after the last '_'. "LM_FOO_12" gives "12". With no '_' the
        // index is -1 and the whole string is returned; a trailing '_' gives "".
        int idx = in.lastIndexOf('_');
        try {
            out = in.substring(idx + 1);
        } catch(Exception e) {

        }
        return out;
    }

    // returns the name of the resource bundle holding the message patterns;
    // subclasses may override it to use another bundle.
    protected String getBundleName() {
        return "com.sun.wbem.utility.log.LogMessages";
    }
}
