package com.sun.wbem.apps.logviewer;

import com.sun.wbem.cim.CIMException;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <strong>INTERNAL ONLY</strong>
 *
 * <p>A class that represents an in-memory log record and supports formatting
 * operations. This class is a ADT that stores the actual log data that is
 * returned from a log query operation. Data fields that are vectors of strings
 * are used to store the substitution args for the message ID, and the labels
 * and values of the data entries.</p>
 */
public class LogRecord implements Serializable {

    /**
     * Category codes are written into formatted records as decimal text and read back with
     * Integer.parseInt. Changing a value alters how stored records are interpreted.
     */
    final public static int CATEGORY_INVALID = -1;

    final public static int APPLICATION_LOG = 0;

    final public static int SECURITY_LOG = 1;

    final public static int SYSTEM_LOG = 2;

    /**
     * Severity codes are stored and parsed the same way as category codes.
     */
    final public static int SEVERITY_INVALID = -1;

    public static final int INFO = 0;

    public static final int WARNING = 1;

    public static final int ERROR = 2;

    public static final String HOST_APP_NAME = "LM_HOST_APP_NAME";

    public static final String USER_APP_NAME = "LM_USER_APP_NAME";

    public static final String FSMGR_APP_NAME = "LM_FSMGR_APP_NAME";

    public static final String CIS_APP_NAME = "LM_SYS_APP_NAME";

    public static final String SECURITY_APP_NAME = "LM_SECURITY_APP_NAME";

    public static final String DIRTABLE_APP_NAME = "LM_DIRTABLE_APP_NAME";

    public static final String SERIAL_APP_NAME = "LM_SERIAL_APP_NAME";

    public static final String LOGSVC_APP_NAME = "LM_LOGSVC_APP_NAME";

    /**
     * This label marks a value built by addExceptionToLog, which getLabelStrings decodes into
     * exception text.
     */
    public static final String EXM_STR = "EXM_STR";

    /**
     * Every field, including the last one, is followed by this delimiter. A field value that
     * contains it would shift every following field when parsed back.
     */
    private static final String MARKER = "@#@";

    /**
     * Maximum label length returned by getLabelStrings.
     */
    private static final int LABEL_SIZE = 25;

    private LogRecordHeader logHeader;

    /**
     * "LM_DETAIL" acts as the "no detailed id" value. The parsing constructor ignores it when
     * choosing the source of the event id.
     */
    private String detailedMesgId = "LM_DETAIL";

    private Vector substArgs;

    private LabelValuePairs data;

    private String logdata = "";

    private boolean was_syslogged = false;

    private String version_str = "";

    private String fileName = "";

    /**
     * Default constructor for this class. Creates a LogRecord object.
     */
    public LogRecord() {
        // Every container starts empty, so the add methods can append without null checks.
        logHeader = new LogRecordHeader();
        data = new LabelValuePairs();
        substArgs = new Vector();
    }

    /**
     * Constructor for this class. Instantiates a LogRecord object using the
     * data provided.
     *
     * @param   app_key String used to identify the log record
     * @param   category Category of message (APPLICATION, SECURITY, or SYSTEM)
     * @param   severity Severity of message (INFO, WARNING, ERROR)
     * @param   username Name of user associated with the message
     * @param   client_hostName Name of client host name
     * @param   agent_hostName Host name of where the record was actually
     * generated
     * @param   summary_mesg_id The id of the short or summary description of
     * the error
     * @param   detail_mesg_id The id of the longer or detailed description
     * @param   substArgs Arguments for localization of the message
     */
    public LogRecord(
        String app_key,
        int category,
        int severity,
        String username,
        String client_hostName,
        String agent_hostName,
        String summary_mesg_id,
        String detail_mesg_id,
        Vector substArgs) {

        // The detailed id takes precedence over the summary id as the source of the event id. If
        // both are null the event id stays empty.
        String eventId = "";
        if (detail_mesg_id != null) {
            detailedMesgId = detail_mesg_id;
            eventId = parseEventId(detailedMesgId);
        } else if (summary_mesg_id != null) {
            eventId = parseEventId(summary_mesg_id);
        }

        logHeader =
            new LogRecordHeader(
                app_key,
                category,
                severity,
                username,
                eventId,
                client_hostName,
                agent_hostName,
                summary_mesg_id);

        // The caller's vector is kept by reference, so later changes to it show up in this record.
        if (substArgs != null) {
            this.substArgs = substArgs;
        } else {
            this.substArgs = new Vector();
        }

        data = new LabelValuePairs();
    }

    /**
     * Constructor for this class. Instantiates a LogRecord object from a
     * string that gets parsed; the version string is stored with the record.
     *
     * @param   record A string produced by formatRecord.
     * @param   version_string The version string of the record format.
     * @exception CorruptDataException if any of the data in the string passed
     * to the constructor is invalid.
     */
    public LogRecord(String record, String version_string)
        throws CorruptDataException {

        // The version string is stored as given and plays no part in parsing.
        version_str = version_string;
        data = new LabelValuePairs();
        substArgs = new Vector();

        String eventId = "";

        String temp_str = "";
        int start_index = 0;
        long temp_long = 0l;

        String app_key;
        int category = CATEGORY_INVALID;
        int severity = SEVERITY_INVALID;
        String username = "";
        String summary_mesg_id = "";
        String client_hostName = "";
        String agent_hostName = "";
        Date date = null;
        int num = 0;
        int i = 0;

        //
        // Parse each field out of the data string. A record should be
        // formatted and delimited by a MARKER string as follows:
        //
        // "app_key",  "category", "severity", "username", "client_hostName",
        // "agent_hostName", "date", "summary_mesg_id", "detailed_mesg_id", "data",
        // "substArg count", "substArg[0]"..."substArg[substArg count-1]", "data count",
        // "label[0]", "data[0]"..., "label[data count-1]", "data[data count-1]",
        // "syslog flag"
        //
        // NOTE: This routine should have error handling code added to it to
        // detect data that is corrupted or grossly out of alignment.
        //

        if (record == null) {

            throw new CorruptDataException("EXLOG_DAT");

        } else {
            try {

            //
            // Get the events App Key String...
            //
            int index = record.indexOf(MARKER, start_index);
            // The app key is everything before the first marker.
            app_key = record.substring(start_index, index);

            //
            // Get the events Category...
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            try {
                category = Integer.parseInt(record.substring(start_index, index));
            } catch (NumberFormatException nfe) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the events Severity...
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            try {
                severity = Integer.parseInt(record.substring(start_index, index));
            } catch (NumberFormatException nfe) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the username
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            username = record.substring(start_index, index);

            if (username == null) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the client host name
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            client_hostName = record.substring(start_index, index);

            if (client_hostName == null) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the agent host name
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            agent_hostName = record.substring(start_index, index);

            if (agent_hostName == null) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the timestamp
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            String temp = record.substring(start_index, index);

            // start_index is advanced here, before the check, so the summary id read below starts
            // right after this marker.
            start_index = index + MARKER.length();

            if (temp != null) {

                // The timestamp is milliseconds since the epoch, as written by formatRecord from
                // getDate().getTime(). For example, "1000" becomes one second after the epoch.
                try {
                    temp_long = Long.parseLong(temp);
                } catch (NumberFormatException nfe) {
                    throw new CorruptDataException("EXLOG_DAT");
                }

                // Store as a Date to maintain miliseconds.
                date = new Date(temp_long);
            } else {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the summary message id
            //
            index = record.indexOf(MARKER, start_index);
            summary_mesg_id = record.substring(start_index, index);

            if (summary_mesg_id == null) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the detailed message id (optional)
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            detailedMesgId = record.substring(start_index, index);

            if (detailedMesgId == null) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the "Summary Data" log string.
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            logdata = record.substring(start_index, index);

            if (logdata == null) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the number of substitution arguments
            //
            start_index = index + MARKER.length();
            index = record.indexOf(MARKER, start_index);
            try {
                num = Integer.parseInt(record.substring(start_index, index));
            } catch (NumberFormatException nfe) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get each substitution argument
            //
            start_index = index + MARKER.length();

            // The count read above decides how many marker-delimited fields are taken as
            // substitution arguments. A count of 0 reads none and moves on to the data count.
            for (i = 0; i < num; i++) {

                index = record.indexOf(MARKER, start_index);
                temp_str = record.substring(start_index, index);

                if (temp_str == null) {
                    temp_str = "  ";
                }

                start_index = index + MARKER.length();
                addSubstArg(temp_str);
            }

            //
            // Get the number of data items
            //
            index = record.indexOf(MARKER, start_index);
            try {
                num = Integer.parseInt(record.substring(start_index, index));
            } catch (NumberFormatException nfe) {
                throw new CorruptDataException("EXLOG_DAT");
            }

            //
            // Get the values for parameter substitution and the label.
            //
            start_index = index + MARKER.length();

            // Each data item is two consecutive fields, label first and then value, so the loop
            // consumes 2 * num fields.
            for (i = 0; i < num; i++) {

                index = record.indexOf(MARKER, start_index);
                temp_str = record.substring(start_index, index);

                if (temp_str == null) {
                    temp_str = "  ";
                }

                start_index = index + MARKER.length();
                data.addLabel(temp_str);

                index = record.indexOf(MARKER, start_index);
                temp_str = record.substring(start_index, index);

                if (temp_str == null) {
                    temp_str = "  ";
                }

                start_index = index + MARKER.length();
                data.addValue(temp_str);
            }

            //
            // Get the "was syslog" flag.
            //
            index = record.indexOf(MARKER, start_index);
            temp_str = record.substring(start_index, index);

            // Any text other than "off" (in any case) counts as syslogged. formatRecord only ever
            // writes "on" or "off".
            if (temp_str != null && !(temp_str.equalsIgnoreCase("off"))) {
                was_syslogged = true;
            } else {
                was_syslogged = false;
            }

            start_index = index + MARKER.length();

            // Parse the EventId if possible.
            if (detailedMesgId != null && detailedMesgId.compareTo("LM_DETAIL") != 0) {
                eventId = parseEventId(detailedMesgId);
            } else if (summary_mesg_id != null) {
                eventId = parseEventId(summary_mesg_id);
            }
 
            //
            // Use fields parsed to construct the LogRecordHeader. 
            //
            logHeader =
                new LogRecordHeader(
                    app_key,
                    category,
                    severity,
                    username, 
                    eventId,
                    client_hostName,
                    agent_hostName,
                    summary_mesg_id);

            // The header constructor takes no date, so the parsed date is set after the header is
            // built.
            logHeader.setDate(date);

            } catch (StringIndexOutOfBoundsException sioobe) {
                throw new CorruptDataException("EXLOG_DAT");
            }
        }
    }

    /**
     * Adds generic miscellaneous data to the instance field data of this
     * object.
     */
    public void addData(String data) {
        this.logdata = data;
    }

    /**
     * Adds a label and value pair to the instance field data of this object.
     */
    public void addData(String label, String value) {
        if (label != null) {
            this.data.addLabel(label);
            this.data.addValue(value);
        }
    }
    /**
     * Adds a set of labels and values from two vectors to this objects instance field data
     */
    public void addData(Vector labels, Vector values) {
        if (labels != null) {
            this.data.addLabel(labels);
            this.data.addValue(values);
        }
    }

    /**
     * Adds a properly formatted Exception String to this record's LabelVal
     * pair.
     */
    public void addExceptionToLog(CIMException e) {

        String str = "";
        // Builds "DUMMY&!$id&!$p0&!$p1...". For id "X" with params {"a","b"} the result is
        // "DUMMY&!$X&!$a&!$b". parseLogStr skips the leading token and takes the second as the id.
        // StringTokenizer treats each of '&', '!' and '$' as a separate delimiter and skips empty
        // tokens. A parameter that contains any of these characters, or is empty, will not come
        // back as the same parameter.
        Object[] exceptionData = e.getParams();
        str += "DUMMY";
        str += "&!$";
        str += e.getID();

        for (int i = 0; i < exceptionData.length; i++) {
            str += "&!$";
            str += exceptionData[i].toString();
        }

        // Add the new EXM_STR label.
        if (str != null) {
            addData(EXM_STR, str);
        }
    }

    /**
     * This method adds a single substitution argument to an internal vector of
     * instance field substArgs.
     * 
     * @param arg A substitution argument for the record's messageID.
     */
    public void addSubstArg(String arg) {
        // A null argument is ignored, so the vector never holds null entries from this method.
        if (arg == null)
            return;
        substArgs.addElement(arg);
    }

    /**
     * This method adds the indicated substitution arguments to an internal
     * vector of instance field substArgs.
     * 
     * @param arg A substitution argument for the record's messageID.
     */
    public void addSubstArg(String arg, String arg1) {
        // Arguments are appended in order, and the first null stops the call. A null argument
        // therefore drops itself and every argument after it.
        if (arg == null)
            return;
        substArgs.addElement(arg);
        if (arg1 == null)
            return;
        substArgs.addElement(arg1);
    }

    /**
     * This method adds the indicated substitution arguments to an internal
     * vector of instance field substArgs.
     * 
     * @param arg A substitution argument for the record's messageID.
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
     * This method adds the indicated substitution arguments to an internal
     * vector of instance field substArgs.
     * 
     * @param arg A substitution argument for the record's messageID.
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
     * Clears the data vector from this record.
     */
    public void clearData() {
        data.clearData();
    }

    /**
     * Removes all the substitution arguments from this record.
     */
    public void clearSubstArgs() {
        substArgs.removeAllElements();
    }

    /**
     * Converts the current log record into a formatted log entry, that can be
     * written to a data file and subsequently read out using the
     * LogRecord(string*) constructor.
     *
     * @return A formatted record string.
     */
    public String formatRecord() {
        int i = 0;
        int index = 0;
        String formatted_data = "";

        // getDate() must not be null here, because getTime is called on it.
        long temp_long = getDate().getTime();

        // Fields must be written in exactly the order the (String, String) constructor reads them.
        // Adding, removing or reordering a field here requires the same change there.
        formatted_data += logHeader.getAppKey();
        formatted_data += MARKER;
        formatted_data += logHeader.getCategory();
        formatted_data += MARKER;
        formatted_data += logHeader.getSeverity();
        formatted_data += MARKER;
        formatted_data += logHeader.getUserName();
        formatted_data += MARKER;
        formatted_data += logHeader.getClientHostName();
        formatted_data += MARKER;
        formatted_data += logHeader.getAgentHostName();
        formatted_data += MARKER;
        formatted_data += temp_long;
        formatted_data += MARKER;
        formatted_data += logHeader.getSummaryMesgId();
        formatted_data += MARKER;
        formatted_data += detailedMesgId;
        formatted_data += MARKER;
        formatted_data += logdata;
        formatted_data += MARKER;
        formatted_data += substArgs.size();
        formatted_data += MARKER;

        for (i = 0; i < substArgs.size(); i++) {
            formatted_data += ((String) substArgs.elementAt(i));
            formatted_data += MARKER;
        }

        Vector labels = data.getLabels();
        Vector values = data.getValues();

        // The label count is written once and values are read with the same index. The values
        // vector must therefore hold at least as many entries as labels.
        formatted_data += labels.size();
        formatted_data += MARKER;

        for (i = 0; i < labels.size(); i++) {

            formatted_data += ((String) labels.elementAt(i));
            formatted_data += MARKER;
            formatted_data += ((String) values.elementAt(i));
            formatted_data += MARKER;
        }

        if (was_syslogged) {
            formatted_data += "on";
        } else {
            formatted_data += "off";
        }

        // The flag is also followed by a marker, because the parser reads the flag up to the next
        // marker.
        formatted_data += MARKER;

        return formatted_data;
    }

    /**
     * Gets the AgentHost field value from this record.
     *
     * @return The agent host name as a string.
     */
    public String getAgentHostName() {
        return logHeader.getAgentHostName();
    }

    /**
     * Gets the AppKey field value from this record.
     *
     * @return A string identifying the log's application.
     */
    public String getAppKey() {
        return logHeader.getAppKey();
    }

    /**
     * Gets the AppName field value from this record.
     *
     * @return A string identifying the application name.
     */
    public String getAppName() {
        return logHeader.getAppName();
    }

    /**
     * getBundleName returns the string identifying the message file containing
     * localized message text.
     *
     * @return A string identifying the message file.
     */
    protected String getBundleName() {
        return "com.sun.wbem.utility.log.LogMessages";
    }

    /**
     * Gets the category field value from this record.
     *
     * @return The Category value of this record.
     */
    public int getCategory() {
        return logHeader.getCategory();
    }

    /**
     * Gets the category string field value from this record.
     *
     * @return The string Category value of this record.
     */
    public String getCategoryString() {
        return logHeader.getCategoryString();
    }

    /**
     * Gets the ClientHost field value from this record.
     *
     * @return The client host name as a string.
     */
    public String getClientHostName() {
        return logHeader.getClientHostName();
    }

    public String getData() {
        return logdata;
    }

    /**
     * Gets the date field value from this record.
     *
     * @return The date of this record.
     */
    public Date getDate() {
        return logHeader.getDate();
    }

    /**
     * getDateString returns the Date field of this record as a string.
     *
     * @return A string representation of the date.
     */
    public String getDateString() {
        return logHeader.getDateString();
    }

    /**
     * Gets the detailed message field value from this record and localizes it
     * based on parameter.
     */
    public String getDetailedMesg(boolean localize) {

        // When localize is false the root locale (empty language and country) is requested instead
        // of the default locale.
        Locale locale = null;
        if (localize) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale("", "");
        }
        return getLocalizedMessage(detailedMesgId, substArgs, locale);
    }

    /**
     * getEventId returns the event ID field used to organize this record.
     */
    public String getEventId() {
        return logHeader.getEventId();
    }

    /**
     * getFileName returns the file name field (may be empty)
     *
     * @return The string representation of the the file name field.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * getHashCode returns the hashcode field used internally to identify this
     * record.
     */
    public long getHashCode() {
        return logHeader.getHashCode();
    }

    /**
     * getLabelStrings returns an array of strings representing the labels used
     * to describe the data portion of a log record.
     *
     * @param localize
     */
    public String[] getLabelStrings(boolean localize) {

        String[] labels = null;
        String label = null;
        Vector vlabels = data.getLabels();
        int i = 0;
        int length = 0;
        Locale locale = null;
        if (localize) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale("", "");
        }
        if (vlabels != null) {

            length = vlabels.size();
            labels = new String[length];
            for (i = 0; i < length; i++) {

                // EXM_STR labels get special treatment.
                if (((String) vlabels.elementAt(i)).compareTo(EXM_STR) == 0) {
                    String value = (String) data.getValues().elementAt(i);
                    if (value != null) {
                        CIMException temp_exception = parseLogStr(value);
                        if (temp_exception != null) {
                            String temp = temp_exception.toString();
                            data.setValueAt(temp, i);
                        }
                    }
                }
                // Labels are treated as bundle keys. A label with no entry is shown as is.
                label = getPattern((String) vlabels.elementAt(i), locale);

                if (label == null) {
                    labels[i] = "";
                } else if (label.length() > LABEL_SIZE) {
                    // Labels longer than LABEL_SIZE are cut. For example, a 30-character label
                    // keeps its first 25 characters.
                    labels[i] = label.substring(0, LABEL_SIZE);
                } else {
                    labels[i] = label;
                }
            }
            return labels;
        } else {
            return labels;
        }
    }

    /**
     * Returns a localized message using the ResourceBundle named by
     * getBundleName, and the message data field key. This method will always
     * return an unlocalized message if localization fails, but exceptions are
     * caught internal to the method and not propagated.
     */
    private String getLocalizedMessage(
        String key,
        Vector substArgs,
        Locale locale) {

        String message = key;
        Object[] args = null;

        // make an array as needed.
        if (substArgs == null) {
            return message;
        }
        // Arguments fill MessageFormat placeholders {0}, {1}... in vector order. If formatting
        // throws, the unformatted key is returned rather than the pattern.
        args = new Object[substArgs.size()];
        substArgs.copyInto(args);

        try {
            message = MessageFormat.format(getPattern(message, locale), args);
        } catch (Exception e) {
        }

        return message;
    }

    /**
     * Gets the LogRecordHeader object for this log record.
     *
     * @return The LogRecordHeader object for this log record.
     */
    public LogRecordHeader getLogHeader() {
        return logHeader;
    }

    /**
     * This method is used by the localization routines to load a pattern
     * string from the log service's resource bundle programmatically. The
     * pattern is used by MessageFormat.format to replace the substitution
     * parameters and generate the localized string an end user expects to see.
     *
     * If the pattern can not be localized, the default string "key" is
     * returned.
     *
     * @param key The data field message key or string.
     * @param locale The locale object to be associated with the resource
     * bundle.
     */
    private String getPattern(String key, Locale locale) {
        String bundleName = null;
        PropertyResourceBundle bundle = null;
        String pattern = null;

        if (locale == null)
            locale = Locale.getDefault();

        bundleName = getBundleName();
        try {
            // A missing bundle, a missing key, or a bundle that is not a PropertyResourceBundle
            // all fall back to returning the key itself.
            bundle =
                (PropertyResourceBundle) ResourceBundle.getBundle(
                    bundleName,
                    locale);
            pattern = bundle.getString(key);
        } catch (Exception e) {
            pattern = key;
        }
        return pattern;

    }

    /**
     * Gets the last record ID field connected to this record, when used in
     * read or query operations.
     *
     * @return The RecordID of this record.
     */
    public long getRecordId() {
        return logHeader.getRecordId();
    }

    /**
     * Gets the severity field value from this record.
     */
    public int getSeverity() {
        return logHeader.getSeverity();
    }

    /**
     * Gets the severity string field value from this record.
     */
    public String getSeverityString() {
        return logHeader.getSeverityString();
    }

    /**
     * Gets the summary message field value from this record and localizes it
     * based on parameter.
     */
    public String getSummaryMesg(boolean localize) {
        return logHeader.getSummaryMesg(localize);
    }

    /**
     * Gets the syslog flag from this record.
     */
    public boolean getSyslog() {
        return was_syslogged;
    }

    /**
     * getTimeString returns the Date field (minus the date) of this record as
     * a string.
     *
     * @return A string representation of the time.
     */
    public String getTimeString() {
        return logHeader.getTimeString();
    }

    /**
     * Gets the username field value from this record.
     */
    public String getUserName() {
        return logHeader.getUserName();
    }

    /**
     * getValueStrings returns an array of strings representing the values used
     * to describe the data portion of a log record. It does not handle EXM_STR
     * labels.
     */
    public String[] getValueStrings() {
        String[] values = null;
        Vector tempValues = data.getValues();
        int i = 0;
        if (tempValues != null) {

            values = new String[tempValues.size()];
            tempValues.copyInto(values);
            return values;
        } else {
            return values;
        }
    }

    /** 
     *  Utility method to derive the eventId used to index this record from a
     *  message id: the part after the last underscore.
     */
    private String parseEventId(String str) {
        String retval = "";
        if (str == null)
            return null;
        else if (str.length() == 0)
            return retval;
        else {
            // take the part after the last underscore
            int temp = 0;
            // lastIndexOf returns -1 when there is no underscore, so substring(0) yields the whole
            // id. For example "LM_FOO_123" gives "123", "PLAIN" gives "PLAIN", and "ABC_" gives an
            // empty event id.
            temp += str.lastIndexOf('_');

            try {
                retval = str.substring(temp+1);
            } catch (Exception e) {

            }
            if (retval != null)
                return retval;
        }
        return "Unknown";
    }

    /**
     * parseLogStr is used to parse out the values for an EXM_STR encoded
     * stack trace. If the data string is not formatted correctly, null is
     * returned.
     *
     * @param str The string to be parsed.
     */
    public CIMException parseLogStr(String str) {

        Object[] data = null;
        StringTokenizer tokenizer = null;
        int i = 0;

        if (str != null) {
            tokenizer = new StringTokenizer(str, "&!$", false);
        }

        if (tokenizer != null) {
            // The first two tokens are the leading marker and the id, and the rest are parameters.
            // For "DUMMY&!$X&!$a&!$b" that is 4 tokens, giving 2 params. Math.max keeps the size
            // at 0 when there are fewer than two tokens.
            data = new Object[Math.max(tokenizer.countTokens() - 2, 0)];

            // The first two tokens are the leading marker and the exception
            // id; the remaining tokens are the exception parameters.
            try {
                tokenizer.nextToken();
                str = tokenizer.nextToken();
            } catch (NoSuchElementException e) {
                return null;
            }

            CIMException retval = new CIMException(str);
            while (tokenizer.hasMoreTokens()) {
                try {
                    data[i++] = tokenizer.nextToken();
                } catch (NoSuchElementException e) {
                    retval.setParams(data);
                    return retval;
                }
            }
            // Params are attached only when at least one was read, so an id-only string yields an
            // exception with no params set.
            if (i > 0) {
                retval.setParams(data);
            }
            return retval;
        }
        return null;
    }

    /**
     * Sets the AgentHost field value in this record.
     */
    public void setAgentHostName(String hostname) {
        if (hostname != null)
            logHeader.setAgentHostName(hostname);
    }

    /**
     * Sets the AppName field value in this record.
     */
    public void setAppName(String appName) {
        if (appName != null)
            logHeader.setAppName(appName);
    }

    /**
     * setBasicLogInfo allows for the replacement of the log header fields.
     */
    public void setBasicLogInfo(
        String key,
        int category,
        int severity,
        String username,
        String clienthost,
        String agenthost,
        String mesgId) {

        String eventId = "";

        // && binds tighter than ||. The event id is parsed when mesgId is non-empty, or whenever
        // the stored detailed id is empty; in that second case a null mesgId gives a null event
        // id. Otherwise the header gets an empty event id.
        if (mesgId != null && mesgId.length() > 0 || detailedMesgId.length() == 0) {
            eventId = parseEventId(mesgId);
        }

        logHeader.setBasicInfo(
            key,
            category,
            severity,
            eventId,
            username,
            clienthost,
            agenthost,
            mesgId);
    }

    /**
     * Sets the category field value in this record.
     */
    public void setCategory(int category) {
        logHeader.setCategory(category);
    }

    /**
     * Sets the ClientHost field value in this record.
     */
    public void setClientHostName(String hostname) {
        if (hostname != null)
            logHeader.setClientHostName(hostname);
    }

    /**
     * Sets the data vector in this record.
     */
    public void setData(Vector labels, Vector values) {
        // The whole label/value set is replaced. Null labels leave the existing data untouched.
        if (labels != null)
            this.data = new LabelValuePairs(labels, values);
    }

    /**
     * Sets the date in this record.
     */
    public void setDate(Date date) {
        logHeader.setDate(date);

    }

    /**
     * Sets the detailed message id in this record.
     */
    public void setDetailedMesgId(String str) {
        if (str != null && str.length() > 0) {
            detailedMesgId = str;
            // Changing the detailed id also recomputes the header's event id from it. Null or
            // empty ids change neither.
            logHeader.setEventId(parseEventId(str));
        }
    }

    /**
     * setFileName allows the caller to set the file name field
     *
     * @param fileName The file name for this record.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * setHashCode allows the caller to set the message hash code.
     *
     * @param hash The hashing key for this record.
     */
    public void setHashCode(int hash) {
        logHeader.setHashCode(hash);
    }

    /**
     * setRecordId allows the caller to set the record ID value
     *
     * @param recordId The record ID.
     */
    public void setRecordId(long recordId) {
        logHeader.setRecordId(recordId);
    }

    /**
     * Sets the severity field value in this record.
     */
    public void setSeverity(int severity) {
        logHeader.setSeverity(severity);
    }

    /**
     * Sets the substitution arguments in this record.
     */
    public void setSubstArgs(Vector args) {
        // A null vector is ignored and the current arguments are kept. A non-null vector is stored
        // by reference.
        if (args != null) {
            this.substArgs = args;
        }
    }

    /**
     * Sets the summary message id in this record.
     */
    public void setSummaryMesgId(String str) {
        if (str != null) {
            logHeader.setSummaryMesgId(str);
        }
    }

    /**
     * Sets the syslog flag into this record.
     */
    public void setSyslog(boolean flag) {
        was_syslogged = flag;
    }

    /**
     * Sets the username field value in this record.
     */
    public void setUserName(String userName) {
        logHeader.setUserName(userName);
    }

    /**
     * toString returns a string representation of the current log record.
     *
     * @return A string representing the current log record state.
     */
    public String toString() {

        int i = 0;
        int length = 0;
        String ret_temp = "";
        String labels[] = null;
        String values[] = null;

        ret_temp += logHeader.toString();
        
        // Tab off entries that are part of the Detail fields
        ret_temp += "\n"; 
        ret_temp += "    Detail:   ";
        ret_temp += getDetailedMesg(true);
        ret_temp += "\n";
        
        // Get the data entries.
        ret_temp += "    Data:     \n";
        // Labels are fetched before values because getLabelStrings rewrites EXM_STR values. Values
        // read afterwards therefore show the decoded exception text.
        labels = getLabelStrings(true);
        values = getValueStrings();
        length = labels.length;
        
        for (i = 0; i < length; i++) {
            
            ret_temp += "      ";
            ret_temp += labels[i];
            ret_temp += " ";
            // Values are indexed by the label count, so each label needs a matching value.
            ret_temp += values[i];
            ret_temp += "\n";
        }
        ret_temp += "      ";
        ret_temp += getData();
        ret_temp += "\n\n";

        return ret_temp;
    }
}
