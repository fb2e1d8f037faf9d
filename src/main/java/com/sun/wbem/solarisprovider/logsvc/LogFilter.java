package com.sun.wbem.solarisprovider.logsvc;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;

/**
 * Class to hold the criteria used to filter log records.
 *
 */
public class LogFilter implements Filterable, Serializable {
    /** Identifies the log sort order as REVERSE */
    public static final int REVERSE = 0;

    /** Identifies the log sort order as FORWARD */
    public static final int FORWARD = 1;

    private final static String MARKER = "@#@";

    private Vector appNames;

    private int[] category = new int[3];

    private int[] severity = new int[3];

    private Date start_date = null;

    private Date end_date = null;

    private String start_date_str = null;

    private String end_date_str = null;

    private String user = null;

    private String clientHostName = null;

    private String agentHostName = null;

    private String fileName = null;

    /**
     * Holds REVERSE or FORWARD despite the name. setDirection stores any int unchecked.
     */
    private int reverse;

    /**
    * Constructs a blank LogFilter handler
    **/
    public LogFilter() {
	appNames = new Vector();

	category[0] = -1;
	category[1] = -1;
	category[2] = -1;

	severity[0] = -1;
	severity[1] = -1;
	severity[2] = -1;

	start_date_str = null;
	end_date_str = null;

	user = null;

	clientHostName = null;

	agentHostName = null;

	reverse = REVERSE;
    }

    /**
    * Constructs a fully defined filter handler
    **/
    public LogFilter(String appName, int category,
	    int severity, String start_date_arg, String start_time_arg,
	    String end_date_arg,
	    String end_time_arg,
	    String user, String clientHostName,
	    String agentHostName, int reverse) {
	appNames = new Vector();
	if (appName != null)
	    appNames.addElement(appName);
	this.category[0] = category;
	this.category[1] = -1;
	this.category[2] = -1;
	this.severity[0] = severity;
	this.severity[1] = -1;
	this.severity[2] = -1;

	SimpleDateFormat format = (SimpleDateFormat)
	    DateFormat.getDateTimeInstance();
	SimpleDateFormat format2 = 
	    (SimpleDateFormat) DateFormat.getDateTimeInstance();
	// The 12-hour pattern with AM/PM is tried first and the 24-hour pattern second. "02:30:00 PM"
	// succeeds on the first; "14:30:00" fails it for lack of AM/PM and succeeds on the second.
	format.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	format2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

	// Both date and time are needed. If neither pattern parses, start_date stays null, so
	// getStartDate still returns the text but checkConstraints applies no lower bound.
	if (start_date_arg != null && start_time_arg != null) {
	    start_date_str = start_date_arg + " at " + start_time_arg;
	    try {
		start_date = format.parse(start_date_str);
	    } catch (Exception ex) {
	    }

	    if (start_date == null) {
		try {
		    start_date = format2.parse(start_date_str);
		} catch (Exception ex) {
		}
	    }
	}

	if (end_date_arg != null && end_time_arg != null) {
	    end_date_str = end_date_arg + " at " + end_time_arg;
	    try {
		end_date = format.parse(end_date_str);
	    } catch (Exception ex) {
	    }

	    if (end_date == null) {
		try {
		    end_date = format2.parse(end_date_str);
		} catch (Exception ex) {
		}
	    }
	}

	this.user = user;

	this.clientHostName = clientHostName;

	this.agentHostName = agentHostName;

	this.reverse =reverse;
    }

    /**
    * Reconstructs a filter from the string produced by flattenFilter
    *
    * @param filterString flattened filter to reconstruct from
    **/
    public LogFilter(String filterString) {
	category[0] = -1;
	category[1] = -1;
	category[2] = -1;

	severity[0] = -1;
	severity[1] = -1;
	severity[2] = -1;

	start_date_str = null;
	end_date_str = null;

	user = null;

	clientHostName = null;

	agentHostName = null;

	reverse = REVERSE;

	if (filterString == null) {
	    return;
	}

	// StringTokenizer treats '@' and '#' each as a separate delimiter and never returns empty
	// tokens. Field values must therefore contain neither character, or every later field shifts
	// by one.
	StringTokenizer st = new StringTokenizer(filterString, MARKER);

	int ccount = 0;
	int scount = 0;

	// Any missing or malformed token ends parsing here. Fields already read keep their parsed
	// values, and the rest keep the defaults set above.
	try {
	    ccount = Integer.parseInt(st.nextToken());

	    // A count above 3 overruns the fixed-size array and ends parsing through the catch below.
	    for (int i = 0; i < ccount; i++) {
		category[i] = Integer.parseInt(st.nextToken());
	    }

	    scount = Integer.parseInt(st.nextToken());

	    for (int i = 0; i < scount; i++) {
		severity[i] = Integer.parseInt(st.nextToken());
	    }

	    // The "dateErr", "userUnknown", "clientUnknown", "agentUnknown" and "fileUnknown"
	    // placeholders are matched case-insensitively. A real value spelled the same way comes
	    // back as null.
	    String tmp_sdate = st.nextToken();
	    if (tmp_sdate.equalsIgnoreCase("dateErr")) {
		start_date = null;
	    } else {
		// Only the epoch milliseconds travel, so start_date_str and end_date_str stay null and
		// getStartDate/getEndDate return null after reconstruction.
		long tmp_sdateLong =
		    Long.parseLong(tmp_sdate);
		start_date = new Date(tmp_sdateLong);
	    }

	    String tmp_edate = st.nextToken();
	    if (tmp_edate.equalsIgnoreCase("dateErr")) {
		end_date = null;
	    } else {
		long tmp_edateLong =
		    Long.parseLong(tmp_edate);
		end_date = new Date(tmp_edateLong);
	    }

	    user = st.nextToken();

	    if (user.equalsIgnoreCase("userUnknown")) {
		user = null;
	    }

	    clientHostName = st.nextToken();

	    if (clientHostName.equalsIgnoreCase("clientUnknown")) {
		clientHostName = null;
	    }

	    agentHostName = st.nextToken();

	    if (agentHostName.equalsIgnoreCase("agentUnknown")) {
		agentHostName = null;
	    }

	    reverse = Integer.parseInt(st.nextToken());

	    fileName = st.nextToken();
	    if (fileName.equalsIgnoreCase("fileUnknown")) {
		fileName = null;
	    }
	} catch (Exception ex) {
	    return;
	}
    }

    /**
     * String representation of the filter
     *
     * @return String The filter fields joined by the marker separator
     */
    public String flattenFilter() {
	String result = "";

	int ccount = 0;
	int scount = 0;

	// The arrays always have length 3, so the count written here is always 3.
	result += String.valueOf(category.length) + MARKER;

	for (int i = 0; i < category.length; i++) {
	    result += String.valueOf(category[i]) + MARKER;
	}

	result += String.valueOf(severity.length) + MARKER;

	for (int i = 0; i < severity.length; i++) {
	    result += String.valueOf(severity[i]) + MARKER;
	}

	if (start_date != null) {
	    long tmp_sdateLong = start_date.getTime();
	    result += String.valueOf(tmp_sdateLong);
	} else {
	    result += "dateErr";
	}

	result += MARKER;

	if (end_date != null) {
	    long tmp_edateLong = end_date.getTime();
	    result += String.valueOf(tmp_edateLong);
	} else {
	    result += "dateErr";
	}


	result += MARKER;

	if (user != null) {
	    result += user;
	} else {
	    result += "userUnknown";
	}

	result += MARKER;

	if (clientHostName != null) {
	    result += clientHostName;
	} else {
	    result += "clientUnknown";
	}

	result += MARKER;

	if (agentHostName != null) {
	    result += agentHostName;
	} else {
	    result += "agentUnknown";
	}

	result += MARKER;

	// This second marker produces an empty field, which the tokenizer skips. The reader then takes
	// the file name right after the direction.
	result += String.valueOf(reverse) + MARKER;

	result += MARKER;

	if (fileName != null) {
	    result += fileName;
	} else {
	    result += "fileUnknown";
	}

	return result;
    }

    /**
     * gets the category attribute of the LogFilter object
     *
     * @return  int[] the categories to filter on, -1 for unused entries
     */
    public int[] getCategory() {
	// Returns the internal array, so changes by the caller alter this filter.
	return category;
    }

    /**
     * gets the severity attribute of the LogFilter object
     *
     * @return  int[] the severities to filter on, -1 for unused entries
     */
    public int[] getSeverity() {
	return severity;
    }

    /**
     * gets the startDate attribute of the LogFilter object
     *
     * @return String
     */
    public String getStartDate() {
	if (start_date_str != null) {
	    return start_date_str;
	} else {
	    return null;
	}
    }

    /**
     * gets the endDate attribute of the LogFilter object
     *
     * @return String
     */
    public String getEndDate() {
	if (end_date_str != null) {
	    return end_date_str;
	} else {
	    return null;
	}
    }

    /**
    * gets the user attribute of the LogFilter object
    *
    * @return  String A String containing the user to filter on
    **/
    public String getUser() {
	return user;
    }

    /**
    * gets the clientHostName attribute of the LogFilter object
    *
    * @return  String A String containing the client host to filter on
    **/
    public String getclientHostName() {
	return clientHostName;
    }

    /**
    * gets the agentHostName attribute of the LogFilter object
    *
    * @return  String A String containing the agent host to filter on
    **/
    public String getAgentHostName() {
	return agentHostName;
    }

    /**
    * gets the sortDirection of the LogFilter object
    *
    * @return REVERSE or FORWARD
    **/
    public int getSortDirection() {
	return reverse;
    }

    /**
     * sets the category attribute of the LogFilter object
     *
     * @param   one     first category to filter on
     * @param   two     second category to filter on
     * @param   three   third category to filter on
     *
     */
    public void setCategory(int one, int two, int three) {
	category[0] = one;
	category[1] = two;
	category[2] = three;
	// Moves a set value into slot 0, because createQueryString only emits the category clause when
	// slot 0 is not -1.
	category = makeFirstValid(category);
    }

    /**
     * sets the severity attribute of the LogFilter object
     *
     * @param   one     first severity to filter on
     * @param   two     second severity to filter on
     * @param   three   third severity to filter on
     *
     */
    public void setSeverity(int one, int two, int three) {
	severity[0] = one;
	severity[1] = two;
	severity[2] = three;
	severity = makeFirstValid(severity);
    }

    /**
     * sets the startDate attribute of the Filter object, the
     * expected format is MM/dd/yyyy; a missing time defaults to midnight.
     *
     * @param   start_date_arg_str   Value to set in date field.
     * @param   start_time_arg_str   Value to set in time field.
     *
     */
    public void setStartDate(String start_date_arg_str, String start_time_arg_str) {
	SimpleDateFormat format = (SimpleDateFormat)
	    DateFormat.getDateTimeInstance();
	SimpleDateFormat format2 =
	    (SimpleDateFormat) DateFormat.getDateTimeInstance();
	format.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	format2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

	if (start_date_arg_str == null || start_date_arg_str.length() == 0) {
	    return;
	}

	if (start_time_arg_str == null || start_time_arg_str.length() == 0) {
	    // The hh field is parsed leniently by default, so hour 00 is taken as midnight.
	    start_time_arg_str = "00:00:00 AM";
	}


	start_date_str = start_date_arg_str + " at " + start_time_arg_str;
	start_date = null;
	try {
	    start_date = format.parse(start_date_str);
	} catch (Exception ex) {
	}

	if (start_date == null) {
	    try {
		start_date = format2.parse(start_date_str);
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * sets the endDate attribute of the Filter object, the
     * expected format is MM/dd/yyyy; a missing time defaults to 11:59:59 PM.
     *
     * @param   end_date_arg_str   Value to set in date field.
     * @param   end_time_arg_str   Value to set in time field.
     *
     */
    public void setEndDate(String end_date_arg_str, String end_time_arg_str) {
	SimpleDateFormat format = (SimpleDateFormat)
	    DateFormat.getDateTimeInstance();
	SimpleDateFormat format2 =
	    (SimpleDateFormat) DateFormat.getDateTimeInstance();
	format.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	format2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

	if (end_date_arg_str == null || end_date_arg_str.length() == 0) {
	    return;
	}

	if (end_time_arg_str == null || end_time_arg_str.length() == 0) {
	    // Parses as 23:59:59, so an end date without a time still includes that whole day.
	    end_time_arg_str = "11:59:59 PM";
	}


	end_date_str = end_date_arg_str + " at " + end_time_arg_str;
	end_date = null;

	try {
	    end_date = format.parse(end_date_str);
	} catch (Exception ex) {
	}

	if (end_date == null) {
	    try {
		end_date = format2.parse(end_date_str);
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * sets the user name attribute of the Filter object
     *
     * @param   user Name of the user under which a log was created
     *
     */
    public void setUser(String user) {
	// Null or empty input is ignored, so a user filter cannot be cleared through this setter.
	if (user == null || user.length() == 0) {
	    return;
	}
	this.user = user;
    }

    /**
     * sets the clientHostName attribute of the Filter object
     *
     * @param   clientHostName name of the client machine containing
     * the log source
     *
     */
    public void setClientHostName(String clientHostName) {
	if (clientHostName == null || clientHostName.length() == 0) {
	    return;
	}
	this.clientHostName = clientHostName;
    }

    /**
     * sets the agentHostName attribute of the Filter object
     *
     * @param   agentHostName name of the agent machine containing
     * the log source
     *
     */
    public void setAgentHostName(String agentHostName) {
	if (agentHostName == null || agentHostName.length() == 0) {
	    return;
	}
	this.agentHostName = agentHostName;
    }


    /**
     * sets the direction to sort in
     *
     * @param direction REVERSE or FORWARD
     *
     */
    public void setDirection(int direction) {
	reverse = direction;
    }

    /**
     * checks whether a record passes this filter
     *
     * @param log  record to test
     *
     * @return boolean true if passes, false otherwise
     *
     */
    public boolean checkConstraints(LogRecord log) {
	// -1 marks an unused slot and skips the test only when all three are -1. Otherwise each slot
	// is compared, so a record whose category is -1 also passes.
	if ((category[0] != -1 || category[1] != -1 || category[2] != -1)
		&& category[0] != log.getCategory()
		&& category[1] != log.getCategory()
		&& category[2] != log.getCategory()) {
	    return false;
	}

	if ((severity[0] != -1 || severity[1] != -1 || severity[2] != -1)
		&& severity[0] != log.getSeverity()
		&& severity[1] != log.getSeverity()
		&& severity[2] != log.getSeverity()) {
	    return false;
	}

	// after/before are strict, so records exactly on either bound pass.
	if (start_date != null && end_date != null
		&& (start_date.after(log.getDate())
		|| end_date.before(log.getDate()))) {
	    return false;
	}

	if (start_date == null && end_date != null
		&& end_date.before(log.getDate())) {
	    return false;
	}

	if (start_date != null && end_date == null
		&& start_date.after(log.getDate())) {
	    return false;
	}

	// A record with a null user name never equals a set filter value, so it is rejected.
	if (user != null && !user.equalsIgnoreCase(log.getUserName())) {
	    return false;
	}

	if (clientHostName != null && !clientHostName.equalsIgnoreCase(log.getClientHostName())) {
	    return false;
	}

	if (agentHostName != null && !agentHostName.equalsIgnoreCase(log.getAgentHostName())) {
	    return false;
	}

	if (fileName != null && !fileName.equalsIgnoreCase(log.getFileName())) {
	    return false;
	}

	return true;
    }

    /**
     * sets the log file name
     *
     * @param fileName log file name
     *
     */
    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public String getFileName() {
	return fileName;
    }

    /**
     * creates a query string
     *
     * @return String query
     *
     */
    public String createQueryString() {
	String query = "select * from Solaris_LogRecord where ";

	// Every later clause begins with AND; without a file name the leading AND, or an empty WHERE,
	// is dropped at the end.
	if (fileName != null) {
	    query += "( FileName = '" + escapeLiteral(fileName) + "' )";
	}

	// Only slot 0 is checked. makeFirstValid keeps a set value there when categories come from
	// setCategory.
	if (category.length > 0 && category[0] != -1) {
	    query += " AND (  category = " + category[0];
	    for (int i = 1; i < category.length; i++) {
		if (category[i] != -1) {
		    query += " OR category = " + category[i];
		}
	    }
	    query += " )";
	}

	if (severity.length > 0 && severity[0] != -1) {
	    query += " AND (  severity =" + severity[0];
	    for (int i = 1; i < severity.length; i++) {
		if (severity[i] != -1) {
		    query += " OR severity = " + severity[i];
		}
	    }
	    query += " )";
	}

	if (start_date != null || end_date != null) {
	    String cimDate = null;
	    java.text.SimpleDateFormat dtSDF =
		new java.text.SimpleDateFormat("yyyyMMddHHmmss.SSS000");
	    dtSDF.setLenient(false);
	    // A failure on the end date leaves the start bound already appended.
	    try {
		if (start_date != null) {
		    CIMDateTime startDate  = new CIMDateTime(start_date);
		    cimDate = startDate.toString();
		    query += " AND ( RecordDate >= '" + cimDate + "' ) ";
		}
		if (end_date != null) {
		    CIMDateTime endDate  = new CIMDateTime(end_date);
		    cimDate = endDate.toString();
		    query += " AND ( RecordDate <= '" + cimDate + "' ) ";
		}
	    } catch (Exception e) {
	    }
	}

	if (user != null) {
	    query += " AND (  UserName = '" + escapeLiteral(user) + "' ) ";
	}

	if (clientHostName != null) {
	    query += " AND (  ClientMachineName = '" +
		escapeLiteral(clientHostName) + "' ) ";
	}

	if (agentHostName != null) {
	    query += " AND (  ServerMachineName = '" +
		escapeLiteral(agentHostName) + "' ) ";
	}

	String base = "select * from Solaris_LogRecord where ";
	if (query.equals(base)) {
	    query = "select * from Solaris_LogRecord";
	} else if (query.startsWith(base + " AND ")) {
	    query = base + query.substring(base.length() + 5);
	}

	return query;
    }

    /**
     * escapes backslashes and single quotes for use inside a quoted
     * query string literal
     */
    private static String escapeLiteral(String value) {
	// Each backslash or single quote gets a preceding backslash. For example, a'b\c becomes
	// a\'b\\c.
	StringBuffer sb = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c == '\\' || c == '\'') {
		sb.append('\\');
	    }
	    sb.append(c);
	}
	return sb.toString();
    }

    /**
     * swaps the first non -1 entry into the first position
     */
    private int[] makeFirstValid(int[] arr) {
	int temp;
	if (arr[0] == -1) {
	    for (int i = 1; i < arr.length; i++) {
		if (arr[i] != -1) {
		    temp = arr[0];
		    arr[0] = arr[i];
		    arr[i] = temp;
		    return arr;
		}
	    }
	}

	return arr;
    }
}
