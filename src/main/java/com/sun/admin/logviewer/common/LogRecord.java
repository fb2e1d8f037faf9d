package com.sun.admin.logviewer.common;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * One log record as the log service returns it: the header, the detailed message id with its
 * substitution arguments, labelled data and the log line. The string form is the one the
 * provider's LogRecord writes (fields each followed by MARKER).
 */
public class LogRecord implements java.io.Serializable {

    private static final String MARKER = "@#@";
    private static final int LABEL_SIZE = 25;

    private LogRecordHeader logHeader;
    private String detailedMesgId = "LM_DETAIL";
    private Vector substArgs = new Vector();
    private LabelValuePairs data = new LabelValuePairs();
    private String logdata = "";
    private String version_str = "";
    private String fileName = "";

    /**
     * Parses a record in the provider's layout: appKey, category, severity, user, client host,
     * agent host, time, summary id, detail id, log line, subst args (count first), label/value
     * pairs (count first), syslog flag.
     */
    public LogRecord(String record, String version_str) throws CorruptDataException {
        this.version_str = version_str;
        if (record == null)
            throw new CorruptDataException("EXLOG_DAT");
        String[] f = record.split(MARKER, -1);
        int i = 0;
        try {
            String appKey = f[i++];
            int category = Integer.parseInt(f[i++]);
            int severity = Integer.parseInt(f[i++]);
            String userName = f[i++];
            String clientHostName = f[i++];
            String agentHostName = f[i++];
            long time = Long.parseLong(f[i++]);
            String summaryMesgId = f[i++];
            detailedMesgId = f[i++];
            logdata = f[i++];
            int n = Integer.parseInt(f[i++]);
            for (int k = 0; k < n; k++)
                substArgs.addElement(f[i++]);
            n = Integer.parseInt(f[i++]);
            for (int k = 0; k < n; k++) {
                data.addLabel(f[i++]);
                data.addValue(f[i++]);
            }
            String eventId = parseEventId(
                detailedMesgId.equals("LM_DETAIL") ? summaryMesgId : detailedMesgId);
            logHeader = new LogRecordHeader(appKey, category, severity, userName,
                eventId, clientHostName, agentHostName, summaryMesgId);
            logHeader.setDate(new Date(time));
        } catch (RuntimeException e) {
            throw new CorruptDataException("EXLOG_DAT");
        }
    }

    public int getCategory() {
        return logHeader.getCategory();
    }

    public String getCategoryString() {
        return logHeader.getCategoryString();
    }

    public int getSeverity() {
        return logHeader.getSeverity();
    }

    public String getSeverityString() {
        return logHeader.getSeverityString();
    }

    public Date getDate() {
        return logHeader.getDate();
    }

    public String getDateString() {
        return logHeader.getDateString();
    }

    public String getTimeString() {
        return logHeader.getTimeString();
    }

    public ShortDate getDateTime() {
        return logHeader.getDateTime();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAppName() {
        return logHeader.getAppName();
    }

    public String getUserName() {
        return logHeader.getUserName();
    }

    public String getClientHostName() {
        return logHeader.getClientHostName();
    }

    public String getAgentHostName() {
        return logHeader.getAgentHostName();
    }

    public String getSummaryMesg(boolean useDefaultLocale) {
        return logHeader.getSummaryMesg(useDefaultLocale);
    }

    /**
     * The detailed message: its pattern from the bundle filled with the substitution arguments.
     */
    public String getDetailedMesg(boolean useDefaultLocale) {
        Locale loc = useDefaultLocale ? Locale.getDefault() : new Locale("", "");
        Object[] args = new Object[substArgs.size()];
        substArgs.copyInto(args);
        try {
            return MessageFormat.format(getPattern(detailedMesgId, loc), args);
        } catch (Exception e) {
            return detailedMesgId;
        }
    }

    /**
     * The labelled data, one "label value" line each, then the log line.
     */
    public String getData() {
        String dataStr = "";
        Vector labels = data.getLabels();
        Vector values = data.getValues();
        for (int i = 0; i < labels.size(); i++) {
            String label = getPattern((String)labels.elementAt(i), Locale.getDefault());
            if (label.length() > LABEL_SIZE)
                label = label.substring(0, LABEL_SIZE);
            Object value = values.elementAt(i);
            dataStr += ("      " + label + " " + (value == null ? " " : value) + "\n");
        }
        return dataStr + logdata;
    }

    // the log service's message bundle, which holds the ids its records carry
    private String getPattern(String key, Locale loc) {
        try {
            return ((PropertyResourceBundle)ResourceBundle.getBundle(
                "com.sun.wbem.utility.log.LogMessages", loc)).getString(key);
        } catch (Exception e) {
            return key;
        }
    }

    // the event id is the part of the message id after the last '_'
    private String parseEventId(String in) {
        return in.substring(in.lastIndexOf('_') + 1);
    }
}
