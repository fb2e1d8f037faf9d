/*
 * Holds the descriptive fields of one log record (application key, category, severity, user,
 * client and agent hosts, timestamp, summary message key, event id, record id and a stored hash
 * value) and converts them to and from one string in which every field is followed by the @#@
 * marker. formatHeader writes the fields in a fixed order and the String constructor reads them
 * back in that same order, so the two must change together. The display getters turn the category,
 * severity, application key and summary key into text through getPattern, which looks keys up in a
 * resource bundle and falls back to the key itself.
 */
package com.sun.wbem.solarisprovider.logsvc;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class LogRecordHeader implements Serializable {

    /**
     * Field values must not contain this sequence, because the parser splits on its first
     * occurrence after each field; it is also written after the last field.
     */
    private static final String MARKER = "@#@";

    /**
     * Only 0, 1, 2 and -1 have bundle keys in getCategoryString; -1 is the unset value, and any
     * other code displays as N/A.
     */
    private int category = -1;  // application, security, system
    /**
     * Uses the same code scheme as category: 0, 1, 2 and -1 have bundle keys, and any other code
     * displays as N/A.
     */
    private int severity = -1;  // info, warning, error

	/**
	 * Every constructor sets this to a real time and setDate ignores null, so after construction
	 * it is never null.
	 */
	private Date date = null;
    /**
     * All string fields start empty and every constructor and setter skips null, so they format as
     * empty text rather than the word null.
     */
    private String appName = "";
	private String eventId = "";
	private String userName = ""; 
    private String clientHostName = ""; // Hostname of the requesting client
    private String agentHostName = ""; // Hostname of this agent
    /**
     * Bundle key for the summary text; getSummaryMesg resolves it and formatHeader writes the raw
     * key.
     */
    private String summaryMesgId = "";
    /**
     * recordId and hashCode stay -1 unless set through their setters or parsed from a header;
     * formatHeader writes them either way.
     */
    private long recordId = -1;
    /**
     * Stored value carried in the header; it does not override Object.hashCode.
     */
    private int hashCode = -1;
    
    /**
     * Stamps the record with the current time; a null string argument leaves that field's empty
     * default in place.
     */
    public LogRecordHeader(String appName, int category,
                           int severity, String userName,
                           String eventId, String clientName,
                           String agentName, String summaryMesgId) {
        this.category = category;
        this.severity = severity;
        date = new Date();
        if (appName != null) {
            this.appName = appName;
        }
        if (eventId != null) {
            this.eventId = eventId;
        }
        if (userName != null) {
            this.userName = userName;
        }
        if (clientName != null) {
            this.clientHostName = clientName;
        }
        if (agentName != null) {
            this.agentHostName = agentName;
        }
        if (summaryMesgId != null) {
            this.summaryMesgId = summaryMesgId;
        }
    }
        
    public LogRecordHeader(String headerData) throws CorruptDataException {
        int currentLocation = 0;
        String tempStr = "";
        Object cpOrig = null;
        int cpOrigLen = 0;
        int cpOrigPos = 0;
        int nLen = 0;
        int nSeekTo = 0;
        if (headerData == null) {
            throw new CorruptDataException("EXLOG_DAT");
        }
        
        // The application key runs from the start of the string to the first marker.
        currentLocation = headerData.indexOf(MARKER, currentLocation);
        appName = headerData.substring(cpOrigPos, currentLocation);
        
        String iLen = "";
        // Stepping past the whole marker makes the next search start at the following field.
        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
	try {
            iLen = headerData.substring(cpOrigPos, currentLocation);
            category = Integer.parseInt(iLen);
	}
	catch (NumberFormatException nlue) {
            throw new CorruptDataException("EXLOG_DAT");
	}
        
	iLen = "";
        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
	try {
            iLen = headerData.substring(cpOrigPos, currentLocation);
            severity = Integer.parseInt(iLen);
	}
	catch (NumberFormatException nlue) {
            throw new CorruptDataException("EXLOG_DAT");
	}
        
        // User, client host and agent host are plain text, and each is empty when two markers are
        // adjacent.
        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        userName = headerData.substring(cpOrigPos, currentLocation);
        if (userName == null) {
            throw new CorruptDataException("EXLOG_DAT");
        }

        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        clientHostName = headerData.substring(cpOrigPos, currentLocation);
        if (clientHostName == null) {
            throw new CorruptDataException("EXLOG_DAT");
        }

        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        agentHostName = headerData.substring(cpOrigPos, currentLocation);
        if (agentHostName == null) {
            throw new CorruptDataException("EXLOG_DAT");
        }
        
        // Milliseconds since the epoch, as written by formatHeader. A non-numeric date turns
        // into CorruptDataException.
        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        tempStr = headerData.substring(cpOrigPos, currentLocation);
        cpOrigPos = currentLocation + MARKER.length();
        if (tempStr != null) {
	    try {
                long iTemp = Long.parseLong(tempStr);
                date = new Date(iTemp);
	    }
	    catch (NumberFormatException nlue) {
                throw new CorruptDataException("EXLOG_DAT");
	    }
        }
        else {
            throw new CorruptDataException("EXLOG_DAT");
        }

        // The summary key comes before the event id, matching formatHeader's order rather than the
        // constructor's parameter order.
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        summaryMesgId = headerData.substring(cpOrigPos, currentLocation);
        if (summaryMesgId == null) {
            throw new CorruptDataException("EXLOG_DAT");
        }

        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        eventId = headerData.substring(cpOrigPos, currentLocation);
        if (eventId == null) {
            throw new CorruptDataException("EXLOG_DAT");
        }

	String tRec = "";
        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        tRec = headerData.substring(cpOrigPos, currentLocation);
	// recordId is parsed as a long but hashCode as an int, so a hash outside the int range is
	// rejected as corrupt.
	try {
            recordId = Long.parseLong(tRec);
	}
	catch (NumberFormatException nlue) {
            throw new CorruptDataException("EXLOG_DAT");
	}

	String tHash = "";
        cpOrigPos = currentLocation + MARKER.length();
        currentLocation = headerData.indexOf(MARKER, cpOrigPos);
        tHash = headerData.substring(cpOrigPos, currentLocation);
	try {
            hashCode = Integer.parseInt(tHash);
	}
	catch (NumberFormatException nlue) {
            throw new CorruptDataException("EXLOG_DAT");
	}

        cpOrigPos = currentLocation + MARKER.length();

    }
    
    /**
     * Leaves every field except the date at its default; callers fill the rest with setBasicInfo
     * or the setters.
     */
    public LogRecordHeader() {
        date = new Date();
    }

    /**
     * Same effect as the first constructor, including resetting the date to now. Here eventId
     * comes before userName, while the constructor takes userName first, so positional callers
     * must follow each signature.
     */
    protected void setBasicInfo(String appName, int category,
				int severity, String eventId,
				String userName, String clientName,
				String agentName, String summaryMesgId) {
        this.category = category;
        this.severity = severity;
        date = new Date();
        if (appName != null) {
            this.appName = appName;
        }
        if (eventId != null) {
            this.eventId = eventId;
        }
        if (userName != null) {
            this.userName = userName;
        }
        if (clientName != null) {
            this.clientHostName = clientName;
        }
        if (agentName != null) {
            this.agentHostName = agentName;
        }
        if (summaryMesgId != null) {
            this.summaryMesgId = summaryMesgId;
        }
    }

    /**
     * No range check: codes other than -1, 0, 1 and 2 display as N/A.
     */
    protected void
    setCategory(int category) {
        this.category = category;
    }
    
    protected void
    setSeverity(int severity) {
        this.severity = severity;
    }
    
    protected void
    setEventId(String eventId) {
        if (eventId != null) {
            this.eventId = eventId;
        }
    }
    
    protected void
    setUserName(String userName) {
        if (userName != null) {
            this.userName = userName;
        }
    }
    
    protected void
    setAppName(String appName) {
        if (appName != null) {
            this.appName = appName;
        }
    }
    
    protected void
    setClientHostName(String clientHostName) {
        if (clientHostName != null) {
            this.clientHostName = clientHostName;
        }
    }
    
    protected void
    setAgentHostName(String agentHostName) {
        if (agentHostName != null) {
            this.agentHostName = agentHostName;
        }
    }
    
    protected void
    setSummaryMesgId(String summaryMesgId) {
        if (summaryMesgId != null)
            this.summaryMesgId = summaryMesgId;
    }
    
    /**
     * A null date is ignored, which keeps the date non-null.
     */
    protected void
    setDate(Date newDate) {
        if(newDate != null) {
            date = newDate;
        }
    }

    public int
    getCategory() {
        return category;
    }
    
    /**
     * Codes 0, 1, 2 and -1 are looked up in the default-locale bundle and fall back to the key
     * name when it is missing; any other code returns the literal N/A with no lookup.
     */
    public String
    getCategoryString() {
        String retVal = "N/A";
        switch (category) {
        case 0:
            retVal = getPattern("LM_CAT_APP", null);
            break;
        case 1:
            retVal = getPattern("LM_CAT_SEC", null);
            break;
        case 2:
            retVal = getPattern("LM_CAT_SYS", null);
            break;
        case -1:
            retVal = getPattern("LM_CAT_INV", null);
            break;
        }
        return retVal;
    }
    
    public int
    getSeverity() {
        return severity;
    }

    public String
    getSeverityString() {
        String retVal = "N/A";
        switch (severity) {
        case 0:
            retVal = getPattern("LM_SEV_INF", null);
            break;
        case 1:
            retVal = getPattern("LM_SEV_WAR", null);
            break;
        case 2:
            retVal = getPattern("LM_SEV_ERR", null);
            break;
        case -1:
            retVal = getPattern("LM_SEV_INV", null);
            break;
        }
        return retVal;
    }

    /**
     * Static form of the severity lookup for a code that belongs to no header.
     */
    public static String
    getSeverityString(int severity) {
        String retVal = "N/A";
        switch (severity) {
        case 0:
            retVal = getPattern("LM_SEV_INF", null);
            break;
        case 1:
            retVal = getPattern("LM_SEV_WAR", null);
            break;
        case 2:
            retVal = getPattern("LM_SEV_ERR", null);
            break;
        case -1:
            retVal = getPattern("LM_SEV_INV", null);
            break;
        }
        return retVal;
    }

    public Date
    getDate() {
        return date;
    }
    
    /**
     * The LONG-style instance is cast to SimpleDateFormat only so its pattern can be replaced, so
     * the result is always a two-digit month, a two-digit day and a four-digit year separated by
     * slashes, in the JVM default time zone.
     */
    public  String
    getDateString() {
        SimpleDateFormat dFormat = (SimpleDateFormat)DateFormat.getDateInstance(
        DateFormat.LONG);
        dFormat.applyPattern("MM/dd/yyyy");
        return dFormat.format(date);
    }
    
    /**
     * Uses the default locale's default time style, so the text differs between locales.
     */
    public String
    getTimeString() {
        return DateFormat.getTimeInstance().format(date);
    }
    
    /**
     * Returns the bundle text for the stored key, or the key itself when no entry exists;
     * getAppKey returns the raw key that formatHeader writes.
     */
    public String
    getAppName() {
        return getPattern(appName,  null);
    }

    public String
    getAppKey() {
        return appName;
    }
    
    public String
    getUserName() {
        return userName;
    }
    
    public String
    getEventId() {
        return eventId;
    }

    public String
    getClientHostName() {
        return clientHostName;
    }

    public String
    getAgentHostName() {
        return agentHostName;
    }

    protected String
    getSummaryMesgId() {
        return summaryMesgId;
    }
    
    /**
     * true looks the key up in the default locale; false passes the root locale, so the lookup
     * does not use the default locale's language.
     */
    public String
    getSummaryMesg(boolean defaultLocale) {
        String retVal = "";
        Locale locale_to_use = null;
        if (defaultLocale) {
            locale_to_use = Locale.getDefault();
        }
        else {
            locale_to_use = new Locale("", "");
        }
        retVal  = getPattern(summaryMesgId, locale_to_use);
        if (retVal != null) {
            return retVal;
        }
        else {
            return "";
        }
    }

    public void
    setRecordId(long rid) {
        recordId = rid;
    }

    public void
    setHashCode(int hCode) {
        hashCode = hCode;
    }

    public long
    getRecordId() {
        return recordId;
    }

    public int
    getHashCode() {
        return hashCode;
    }
    
    /**
     * Multi-line display text; category, severity, application and message go through the bundle,
     * and the other fields print as stored.
     */
    public String
    toString() {
        String retVal = "    Category: " + getCategoryString() + "\n";
        retVal += "    Severity: " + getSeverityString() + "\n";
        retVal += "    EventId:  " + eventId + "\n";
        retVal += "    User:\t " + userName + "\n";
        retVal += "    AppName:  " + 
                  getPattern(appName, null) + "\n";
        retVal += "    Date:\t " + getDateString() + "\n";
        retVal += "    Time:\t " + getTimeString() + "\n";
        retVal += "    Client:\t " + clientHostName + "\n";
        retVal += "    Agent:\t " + agentHostName + "\n";
        retVal += "    Message:  " + getSummaryMesg(true) + "\n";
        return retVal;
    }
    
    /**
     * Builds the string the String constructor parses: eleven fields, each followed by the marker,
     * with the date as epoch milliseconds and the category, severity, recordId and hashCode as
     * decimal numbers. The application and summary fields are written as raw keys, not localized
     * text.
     */
    public String
    formatHeader() {
        int len = 0;
        int seekTo = 0;
        String recordData = "";
        long date_long = getDate().getTime();
        String date_str = String.valueOf(date_long);
        recordData = getAppKey() + MARKER;
        recordData += String.valueOf(getCategory()) + MARKER; 
        recordData += String.valueOf(getSeverity()) + MARKER;
        recordData += getUserName() + MARKER;
        recordData += getClientHostName() + MARKER;
        recordData += getAgentHostName() + MARKER;
        recordData += date_str  + MARKER;
        recordData += getSummaryMesgId()  + MARKER;
        recordData += getEventId() + MARKER;
        recordData += String.valueOf(recordId) + MARKER;
        recordData += String.valueOf(hashCode) + MARKER;
	return recordData;
    }


    /**
     * Loads the bundle named by getBundleName for the given locale, or for the default locale when
     * none is given, and returns the entry for key. Any failure, including a missing bundle, a
     * missing key or a bundle that is not a PropertyResourceBundle, returns the key unchanged, so
     * an unknown key displays as itself.
     */
    private static String
    getPattern(String key, Locale locale_to_use) {
        Object bundle_to_use = null;
        PropertyResourceBundle bundle;
        if (locale_to_use == null) {
            locale_to_use = Locale.getDefault();
        }
        String bundle_name = getBundleName();
        try {
            bundle_to_use = ResourceBundle.getBundle(bundle_name,
							 locale_to_use);
            bundle = (PropertyResourceBundle)bundle_to_use;
            return bundle.getString(key);
        }
        catch (Exception e) {
            return key;
        }
    }

    /**
     * Fixed base name of the message bundle used by every lookup in this class.
     */
    protected static String getBundleName() {
        String retVal = "com.sun.wbem.utility.log.LogMessages";
        return retVal;
    }
}
