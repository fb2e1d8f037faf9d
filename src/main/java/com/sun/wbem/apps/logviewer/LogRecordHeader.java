package com.sun.wbem.apps.logviewer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

//===============================================================
// CLASS LogRecordHeader
//===============================================================
class LogRecordHeader implements Serializable {

    /**
     * Same text as the local delimiter in the parsing constructor and in formatHeader; all three
     * must stay identical or written headers stop parsing.
     */
    private static final String MARKER = "@#@";
    private int		category	= -1;
    private int		severity	= -1;
    private Date       	date		= null;
    private String	appName		= "";
    private String	eventId		= "";
    private String	userName	= "";
    private String	clientHostName	= "";
    private String	agentHostName	= "";
    // message
    private String	summaryMesgId	= "";
    /**
     * recordId and hashCode stay -1 until a setter or the parsing constructor assigns them; the
     * other constructors never touch them.
     */
    private long	recordId	= -1;
    /**
     * A plain field, separate from Object.hashCode(); this class does not override that method.
     */
    private int		hashCode	= -1;

    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    /**
	Create a blank LogRecordHeader.
     */
    public LogRecordHeader() {
	// Every constructor assigns date and setDate ignores null, so date is never null and
	// formatHeader and the date/time getters can call it directly.
	date = new Date();
    }

    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    /**
	Create a LogRecordHeader from the given formatted header.
	The text returned from the formatHeader() method can be 
	used to construct this object again.
     */
    public LogRecordHeader(String header) 
				throws CorruptDataException {
	// Fields are read in this order, each ending with the delimiter, including the last: app key,
	// category, severity, user, client host, agent host, date in milliseconds, summary message id,
	// event id, record id, hash code. No string field may contain the delimiter, or every later
	// field shifts.
	String delimiter = "@#@";
	// parsing parms
	int appKeyIndex		= 0;
	int catIndex		= 0;
	int sevIndex		= 0;
	int userNameIndex	= 0;
	int clientHostIndex	= 0;
	int agentHostIndex	= 0;
	int dateIndex		= 0;
	int summMsgIdIndex	= 0;
	int eventIdIndex	= 0;
	int recordIdIndex	= 0;
	int hashCodeIndex	= 0;

	// A null header is rejected before any indexOf call.
	if(header == null)
	    throw new CorruptDataException(
			"EXLOG_DAT");

	// appKey
	appKeyIndex = 0;
	// If a delimiter is absent, indexOf returns -1 and substring throws
	// StringIndexOutOfBoundsException.
	int endIndex = header.indexOf(delimiter, appKeyIndex);
	// Stored as the raw key, not the bundle text, so getAppName can localize it and formatHeader
	// can write it back unchanged.
	appName = header.substring(appKeyIndex, endIndex);
	
	// category
	catIndex = endIndex + delimiter.length();
	endIndex = header.indexOf(delimiter, catIndex);
	// A non-numeric category, such as an empty field, turns into CorruptDataException.
	try {
	    category = 
	      Integer.parseInt(header.substring(catIndex, endIndex));
	} catch (NumberFormatException e) {
	    throw new CorruptDataException("EXLOG_DAT");
	}

	// severity
	sevIndex = endIndex + delimiter.length();
	endIndex = header.indexOf(delimiter, sevIndex);
	try {
	    severity = 
	      Integer.parseInt(header.substring(sevIndex, endIndex));
	} catch (NumberFormatException e) {
	    throw new CorruptDataException("EXLOG_DAT");
	}

	// user name
	userNameIndex = endIndex + delimiter.length();
	endIndex = header.indexOf(delimiter, userNameIndex);
	userName = header.substring(userNameIndex, endIndex);
	if(userName == null)
	    throw new CorruptDataException("EXLOG_DAT");

	// client host name
	clientHostIndex = endIndex + delimiter.length();
	endIndex = header.indexOf(delimiter, clientHostIndex);
	clientHostName = header.substring(clientHostIndex, endIndex);
	if(clientHostName == null)
	    throw new CorruptDataException("EXLOG_DAT");

	// agent host name
	agentHostIndex = endIndex + delimiter.length();
	endIndex = header.indexOf(delimiter, agentHostIndex);
	agentHostName = header.substring(agentHostIndex, endIndex);
	if (agentHostName == null)
	    throw new CorruptDataException("EXLOG_DAT");

	// date
	dateIndex = endIndex + delimiter.length();
	endIndex = header.indexOf(delimiter, dateIndex);
	// Milliseconds since the epoch, as formatHeader writes it from Date.getTime().
	String temp_date = header.substring(dateIndex, endIndex);

	// The next field's start is taken now, while endIndex still marks the end of the date.
	summMsgIdIndex = endIndex + delimiter.length();

	if(temp_date != null) {
	    // A non-numeric date, such as an empty field, turns into CorruptDataException.
	    try {
		long dt = Long.parseLong(temp_date);
		date = new Date(dt);
	    } catch (NumberFormatException e) {
		throw new CorruptDataException("EXLOG_DAT");
	    }
	} else {
	    throw new CorruptDataException("EXLOG_DAT");
	}

	// summary message id
	endIndex = header.indexOf(delimiter, summMsgIdIndex);
	summaryMesgId = header.substring(summMsgIdIndex, endIndex);
	if(summaryMesgId == null)
	    throw new CorruptDataException("EXLOG_DAT");
	eventIdIndex = endIndex + delimiter.length();

	// event id
	endIndex = header.indexOf(delimiter, eventIdIndex);
	eventId = header.substring(eventIdIndex, endIndex);
	if(eventId == null)
	    throw new CorruptDataException("EXLOG_DAT");
	recordIdIndex = endIndex + delimiter.length();

	// record id
	endIndex = header.indexOf(delimiter, recordIdIndex);
	try {
	    recordId =
	      Long.parseLong(header.substring(recordIdIndex, endIndex));
	} catch (NumberFormatException e) {
	    throw new CorruptDataException("EXLOG_DAT");
	}

	hashCodeIndex = endIndex + delimiter.length();

	// hash code
	endIndex = header.indexOf(delimiter, hashCodeIndex);
	try {
	    hashCode =
	      Integer.parseInt(header.substring(hashCodeIndex, endIndex));
	} catch (NumberFormatException e) {
	    throw new CorruptDataException("EXLOG_DAT");
	}
    }

    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    /**
	Create a LogRecordHeader for the object given the following 
	parameters:
	    app 	the name of the application
	    cat		the category type 
	    sev		the severity of the event 
	    uName	the user name
	    evId	the event id
	    cHost	the client host name
	    aHost	the agent host name
	    sMesgId	the summary message id.
	Null String parameters leave the field at its default.
     */
    public LogRecordHeader(String app, int cat, int sev, String uName,
			 String evId,
			 String cHost, String aHost, 
			 String sMesgId) {
	category = cat;
	severity = sev;
	date = new Date();
	if(app != null)
	    appName = app;
	if(evId != null)
	    eventId = evId;
	if(uName != null)
	    userName = uName;
	if(cHost != null)
	    clientHostName = cHost;
	if(aHost != null)
	    agentHostName = aHost;
	if(sMesgId != null)
	    summaryMesgId = sMesgId;
    }

    //---------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------

    //---------------------------------------------------------
    // formatHeader
    //---------------------------------------------------------
    /**
	Return the header of this object as a string. Use this output
	when recreating this object.
     */
    public String formatHeader() {
	// Output is the exact input format of the String constructor. Example with app "a", category
	// 1, severity 2, user "u", hosts "c" and "h", date 0, message id "m", event "e" and the
	// default ids: a@#@1@#@2@#@u@#@c@#@h@#@0@#@m@#@e@#@-1@#@-1@#@
	String ret = "";
	String delimiter = "@#@";
	long date_long = getDate().getTime();

	ret = (new StringBuffer())
	  .append(getAppKey()).append(delimiter)
	  .append(String.valueOf(getCategory()))
		.append(delimiter)
	  .append(String.valueOf(getSeverity()))
		.append(delimiter)
	  .append(getUserName()).append(delimiter)
	  .append(getClientHostName()).append(delimiter)
	  .append(getAgentHostName()).append(delimiter)
	  .append(String.valueOf(date_long))
	  	.append(delimiter)
	  .append(getSummaryMesgId())
	  	.append(delimiter)
	  .append(getEventId()).append(delimiter)
	  .append(String.valueOf(recordId)).append(delimiter)
	  .append(String.valueOf(hashCode)).append(delimiter)
		.toString();

	return ret;
    } // formatHeader -----------------------------------------

    //---------------------------------------------------------
    // getAgentHostName
    //---------------------------------------------------------
    /**
	Gets the name of the agent host.
     */
    public String getAgentHostName() {
	return agentHostName;
    } // getAgentHostName ------------------------------------------


    /**
     * Returns the stored key; getAppName returns its bundle lookup instead.
     */
    public String getAppKey() {
	return appName;
    }
    //---------------------------------------------------------
    // getAppName
    //---------------------------------------------------------
    /**
	Gets the name of the application.
     */
    public String getAppName() {
	// Falls back to the key itself when the bundle or entry is missing.
	return getPattern(appName, null);
    }

    protected static String getBundleName() {
	return "com.sun.wbem.utility.log.LogMessages";
    }
 
    //---------------------------------------------------------
    // getCategory
    //---------------------------------------------------------
    /**
	Get the category enumeration of this object. 
	<pre>
	    Category		int enum
	    -------------------	--------
	    Unknown		-1 (default)
	    Application		0
	    Security		1
	    System		2
	</pre>
     */
    public int getCategory() {
	return category;
    } // getCategory ------------------------------------------

    //---------------------------------------------------------
    // getCategoryString
    //---------------------------------------------------------
    /**
	Get the readable String of the category of this object. 
	<pre>
	    Category		Value
	    -------------------------------------
	    Unknown		"Unknown Category"
	    Application 	"Application"
	    Security		"Security"
	    System		"System"
	</pre>
     */
    public String getCategoryString() {
	// Values outside -1..2 fall through to "N/A".
	String ret = "N/A";
	switch(category) {
	case -1:
	    ret = "Unknown Category";
	    break;
	case 0:
	    ret = "Application";
	    break;
	case 1:
	    ret = "Security";
	    break;
	case 2:
	    ret = "System";
	    break;
	default:
	    break;
	} // end switch
	return ret;
    } // getCategoryString -------------------------------------

    //---------------------------------------------------------
    // getClientHostName
    //---------------------------------------------------------
    /**
	Gets name of the client host.
     */
    public String getClientHostName() {
	return clientHostName;
    } // getClientHostName -----------------------------------------

    //---------------------------------------------------------
    // getDate
    //---------------------------------------------------------
    /**
	Gets date of this object.
     */
    public Date getDate() {
	return date;
    } // getDate ----------------------------------------------

    public String getDateString() {
	// The LONG instance only supplies a SimpleDateFormat for the default locale; its style is
	// replaced at once by the fixed pattern.
	SimpleDateFormat sdf = 
	    (SimpleDateFormat)DateFormat.getDateInstance(
					    DateFormat.LONG);
	// Month first, day second, four-digit year, whatever the default locale's own order is.
	sdf.applyPattern("MM/dd/yyyy");
	return sdf.format(date);
    }

    //---------------------------------------------------------
    // getEventId
    //---------------------------------------------------------
    /**
	Gets the event id string. If none, returns an empty string.
     */
    public String getEventId() {
	return eventId;
    } 	// getEventId -------------------------------------

    //---------------------------------------------------------
    // getHashCode
    //---------------------------------------------------------
    /**
	Get the hash code. This field is used to quickly
	determine if two records are equal, i.e doesn't have to look
	at all record data, just some summary info just to see
	if two records are equivalent.
     */
    public int getHashCode() {
	return hashCode;
    } // getHashCode -------------------------------------------

    /**
	Looks up the given key in the message bundle; returns the
	key itself if the lookup fails.
     */
    private static String getPattern(String key, Locale locale) {
	// Any failure gives back the key: a missing bundle or entry, a bundle that is not a
	// PropertyResourceBundle (ClassCastException), or a null key.
	String ret = null;
	String errorDefault = key;
	PropertyResourceBundle ourResources = null;
	// A null locale means the JVM default locale.
	if(locale == null)
	    locale = Locale.getDefault();
	String bname = getBundleName();
	try {
	    ourResources = (PropertyResourceBundle)ResourceBundle.getBundle(
	    		bname,
	    		locale);
	    ret = ourResources.getString(key);
	} catch (Exception e) {
	    ret = errorDefault;
	}
	return ret;
    } // getPattern ----------------------------------------

    //---------------------------------------------------------
    // getRecordId
    //---------------------------------------------------------
    /**
	Get the record id. This field is used to quickly locate
	where a particular record is in the file.
     */
    public long getRecordId() {
	return recordId;
    } // getRecordId -------------------------------------------

    //---------------------------------------------------------
    // getSeverity
    //---------------------------------------------------------
    /**
	Get the severity enumeration of this object.
	<pre>
	    Severity			int enum
	    ---------------------	--------
	    Unknown (default)		-1
	    Information			0
	    Warning			1
	    Error			2
	</pre>
     */
    public int getSeverity() {
	return severity;
    } // getSeverity ----------------------------------------

    //---------------------------------------------------------
    // getSeverityString
    //---------------------------------------------------------
    /**
	Get the readable String of severity of this object.
	<pre>
	    Severity			Value
	    ------------------------------------
	    Unknown Severity		"Unknown Severity"
	    Information Severity	"Informational"
	    Warning Severity		"Warning!"
	    Error Severity 		"Error!!"
	</pre>
     */
    public String getSeverityString() {
	// Fixed English text; the static getSeverityString(int) gives the localized one. Values
	// outside -1..2 yield "N/A".
	String ret = "N/A";
	switch(severity) {
	case -1:
	    ret = "Unknown Severity";
	    break;
	case 0:
	    ret = "Informational";
	    break;
	case 1:
	    ret = "Warning!";
	    break;
	case 2:
	    ret = "Error!!";
	    break;
	default:
	    break;
	} // end switch
	return ret;
    } // getSeverityString -------------------------------------

    //---------------------------------------------------------
    // getSeverityString
    //---------------------------------------------------------
    /**
	Get the localized String for the given severity,
	looked up in the message bundle.
     */

    public static String getSeverityString(int sev) {
	// Severities outside -1..2 yield "N/A" without a bundle lookup.
	String ret = "N/A";
	switch(sev) {
	case -1:
	    ret = getPattern("LM_SEV_INV", null);
	    break;
	case 0:
	    ret = getPattern("LM_SEV_INF", null);
	    break;
	case 1:
	    ret = getPattern("LM_SEV_WAR", null);
	    break;
	case 2:
	    ret = getPattern("LM_SEV_ERR", null);
	    break;
	default:
	    break;
	} // end switch
	return ret;
    } // getSeverityString ----------------------------------------

    //---------------------------------------------------------
    // getSummaryMesg(boolean)
    //---------------------------------------------------------
    /**
     * Gets the event's summary description.
     * If forCurrentLocale is true, the resource bundle for the 
     * current locale is used to lookup the description. 
     * Otherwise, the default (i.e. not localized) version is 
     * used.
     * If not found, returns the summary message id.
     */
    public String getSummaryMesg(boolean forCurrentLocale) {
	
	String msg = "";
	// An empty language and country ask for the base bundle instead of a locale-specific one.
	Locale locale =
	    (forCurrentLocale) ? Locale.getDefault() : 
				new Locale("", "");
	String k = getPattern(summaryMesgId, locale);
	if(k != null)
	    return k;

	return msg;
    } // getSummaryMesg --------------------------------------------

    //---------------------------------------------------------
    // getSummaryMesgId
    //---------------------------------------------------------
    /**
	Get the summary message id. If none present, returns an
	empty string.
     */
    protected String getSummaryMesgId() {
	return summaryMesgId;
    } // getSummaryMesgId --------------------------------------

    //---------------------------------------------------------
    // getTimeString
    //---------------------------------------------------------
    /**
	Gets the time string of this object.
     */
    public String getTimeString() {
	// Uses the default locale's default time style, unlike getDateString's fixed pattern.
	return DateFormat.getTimeInstance().format(date);
    } // getTimeString --------------------------------------------


    //---------------------------------------------------------
    // getUserName
    //---------------------------------------------------------
    /**
	Gets name of the user.
     */
    public String getUserName() {
	return userName;
    } // getUserName -------------------------------------------

    //---------------------------------------------------------
    // Protected Methods
    //---------------------------------------------------------

    //---------------------------------------------------------
    // setAgentHostName
    //---------------------------------------------------------
    /**
	Sets the host name of the agent that dispatched this
	record. If null, the previous value will not be changed.
     */
    protected void setAgentHostName(String aName) {
	if(aName != null)
	    agentHostName = aName;
    } // setAgentHostName -------------------------------------

    //---------------------------------------------------------
    // setAppName
    //---------------------------------------------------------
    /**
	Sets the application name. If null,
	the previous application name will not be changed.
     */
    protected void setAppName(String aName) {
	if(aName != null)
	    appName = aName;
    }	// setAppName ----------------------------------------
 
    //---------------------------------------------------------
    // setBasicInfo
    //---------------------------------------------------------
    /**
	Sets the category, severity, application name, event id,
	user name, client host name, agent host name
	and summary message id, and resets the date. If a String
	field is null, the previous value will not be changed.
     */
    protected void setBasicInfo(String app, int cat, int sev,
			 String evId,
			 String uName, 
			 String cHost, String aHost, 
			 String sMesgId) {
	// Resets date to now even when only the other fields are meant to change.
	category = cat;
	severity = sev;
	date = new Date();
	if(app != null)
	    appName = app;
	if(evId != null)
	    eventId = evId;
	if(uName != null)
	    userName = uName;
	if(cHost != null)
	    clientHostName = cHost;
	if(aHost != null)
	    agentHostName = aHost;
	if(sMesgId != null) {
	    summaryMesgId = sMesgId;
	}

    } // setBasicInfo ------------------------------------------

    //---------------------------------------------------------
    // setCategory
    //---------------------------------------------------------
    /**
	Sets the Category of the object.
	When this object is constructed, category defaults to -1
	(unknown).
     */
    protected void setCategory(int cat) {
	category = cat;
    } // setCategory ----------------------------------------------

    //---------------------------------------------------------
    // setClientHostName
    //---------------------------------------------------------
    /**
	Sets the the client host name. If null,
	the previous client host name will not be changed.
     */
    protected void setClientHostName(String cHost) {
	if(cHost != null)
	    clientHostName = cHost;
    } // setClientHostName ----------------------------------

    //---------------------------------------------------------
    // setDate
    //---------------------------------------------------------
    /**
	Sets date of this object. If null, does not change
	previous date value.
     */
    protected void setDate(Date d) {
	if(d != null)
	    date = d;
    } // setDate --------------------------------------------------

    //---------------------------------------------------------
    // setEventId
    //---------------------------------------------------------
    /**
	Sets the event id for this object. If null, does not
	change the previous event id value.
     */
    protected void setEventId(String desc) {
	if(desc != null)
	    eventId = desc;
    } // setEventId ---------------------------------------------

    //---------------------------------------------------------
    // setHashCode
    //---------------------------------------------------------
    /**
	Sets the hash code. This field is used to quickly
	determine if two records are equal, i.e doesn't have to 
	look at all record data, just some summary info just to 
	see if two records are equivalent.
     */
    public void setHashCode(int h) {
	hashCode = h;
    } // setHashCode ---------------------------------------------

    public void setRecordId(long i) {
	recordId = i;
    }	// setRecordId -------------------------------------------

    //---------------------------------------------------------
    // setSeverity
    //---------------------------------------------------------
    /**
	Sets Severity of the object.
	When this object is constructed, severity defaults to -1
	(unknown).
     */
    protected void setSeverity(int sev) {
	severity = sev;
    } // setSeverity -------------------------------------------

    //---------------------------------------------------------
    // setSummaryMesgId
    //---------------------------------------------------------
    /**
	Sets the summary message id, used as the key for looking
	up the summary message. If null, does not change the
	previous value.
     */
    protected void setSummaryMesgId(String id) {
	if(id != null)
	    summaryMesgId = id;
    } // setSummaryMesgId -------------------------------------

    //---------------------------------------------------------
    // setUserName
    //---------------------------------------------------------
    /**
	Sets name of the user who created this object. 
     */
    protected void setUserName(String user) {
	if(user != null)
	    userName = user;
    } // setUserName ---------------------------------------------

    //---------------------------------------------------------
    // toString
    //---------------------------------------------------------
    /**
     Returns header info to id the header.
     */
    public String toString() {
	String ret = "";
	// Category and severity use the fixed English strings; the app name and message go through the
	// bundle for the default locale.
	ret += "    Category: " + getCategoryString() + "\n";
	ret += "    Severity: " + getSeverityString() + "\n";
	ret += "    EventId:  " + eventId + "\n";
	ret += "    User:     " + userName + "\n";
	ret += "    AppName:  " + getPattern(appName, null) + "\n";
	ret += "    Date:     " + getDateString() + "\n";
	ret += "    Time:     " + getTimeString() + "\n";
	ret += "    Client:   " + clientHostName + "\n";
	ret += "    Agent:    " + agentHostName + "\n";
	ret += "    Message:  " + 
	  getSummaryMesg(true)
	  + "\n";
	return ret;
    } // toString -----------------------------------------------
} // CLASS LogRecordHeader
