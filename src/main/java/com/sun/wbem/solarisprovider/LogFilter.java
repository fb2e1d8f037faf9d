/*
 * Holds the criteria for selecting log records: application names, up to three categories and
 * three severities, an optional date range, user, client host and agent host, plus a direction
 * flag that checkConstraints does not read. Criteria come from the constructors or setters;
 * checkConstraints tests one LogRecord against each criterion that is set, and flattenFilter
 * writes the filter as a delimited string that the String constructor reads back. Unset criteria
 * are -1 in the arrays and null elsewhere, and impose no test.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.logsvc.LogRecord;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * LogFilter contains a filter, and the pieces of a filter for LogRecords.
 * @see           Filterable
 */
public class LogFilter implements Filterable, Serializable {

    public static final int REVERSE = 0;
    public static final int FORWARD = 1;
    /**
     * Used as a StringTokenizer delimiter set, so '@' and '#' each separate tokens on their own; a
     * value containing either splits into extra tokens, and an empty value vanishes, shifting
     * every later field.
     */
    private static final String MARKER = "@#@";

    private Vector appNames;
    /**
     * Three slots each; -1 marks an empty slot, and the check applies when any slot differs from
     * -1.
     */
    private int[] category = new int[3];
    private int[] severity = new int[3];
    private Date start_date = null;
    private Date end_date = null;
    /**
     * Text as given to the date setters or the long constructor, kept even when neither pattern
     * parses it.
     */
    private String start_date_str = null;
    private String end_date_str = null;
    private String user = null;
    private String clientHostName = null;
    private String agentHostName = null;
    private int reverse;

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
	reverse = 0;
    }

    public LogFilter(String s) {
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
	reverse = 0;
	if (s == null)
	    return;
	StringTokenizer st = new StringTokenizer(s, MARKER);
	String x;
	int n = 0;
	long x_date;
	long x_int;

	// Any failure, such as a missing token, a non-number or a count above 3 overflowing an array,
	// stops parsing silently; fields read so far keep their values and the rest keep the defaults.
	try {
	    n = Integer.parseInt(st.nextToken());
	    for (int i = 0; i < n; i++) {
		x = st.nextToken();
		appNames.addElement(x);
	    }
	    n = Integer.parseInt(st.nextToken());
	    for (int i = 0; i < n; i++) {
		x = st.nextToken();
		x_int = Integer.parseInt(x);
		category[i] = (int)x_int;
	    }
	    n = Integer.parseInt(st.nextToken());
	    for (int i = 0; i < n; i++) {
		x = st.nextToken();
		x_int = Integer.parseInt(x);
		severity[i] = (int)x_int;
	    }
	    // Start Date
	    x = st.nextToken();
	    if (x.equalsIgnoreCase("foo")) {
		start_date = null;
	    } else {
		x_date = Long.parseLong(x);
		start_date = new Date(x_date);
	    }
	    // End Date
	    x = st.nextToken();
	    if (x.equalsIgnoreCase("foo")) {
		end_date = null;
	    } else {
		x_date = Long.parseLong(x);
		end_date = new Date(x_date);
	    }
	    // User
	    user = st.nextToken();
	    if (user.equalsIgnoreCase("foo")) {
		user = null;
	    }
	    // clientHostName
	    clientHostName = st.nextToken();
	    if (clientHostName.equalsIgnoreCase("foo")) {
		clientHostName = null;
	    }
	    // agentHostName
	    agentHostName = st.nextToken();
	    if (agentHostName.equalsIgnoreCase("foo")) {
		agentHostName = null;
	    }
	    // reverse
	    reverse = Integer.parseInt(st.nextToken());
	} catch (Exception e) {}
    }

    /**
     * The single category and severity fill slot 0 only; a date bound is set only when both its
     * date and time strings are non-null.
     */
    public LogFilter(String appName, int category, int severity,
			String startDateS, String startTimeS,
			String endDateS, String endTimeS, String user,
			String clientHostName, String agentHostName,
			int reverse) {

	appNames = new Vector();
	if (appName != null) {
	    appNames.addElement(appName);
	}
	this.category[0] = category;
	this.category[1] = -1;
	this.category[2] = -1;
	this.severity[0] = severity;
	this.severity[1] = -1;
	this.severity[2] = -1;
	// getDateTimeInstance uses the default locale, so the AM/PM text must match it. The 12-hour
	// pattern is tried first; a time with no marker, such as 13:05:00, fails it and is read by the
	// 24-hour pattern.
	SimpleDateFormat formatter12 =
	    (SimpleDateFormat)DateFormat.getDateTimeInstance();
	formatter12.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	SimpleDateFormat formatter24 =
	    (SimpleDateFormat)DateFormat.getDateTimeInstance();
	formatter24.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
	if (startDateS == null || startTimeS == null) {
	    // nothing
	} else {
	    start_date_str = startDateS + " at " + startTimeS;
	    try {
		start_date = formatter12.parse(start_date_str);
	    } catch (Exception e) {}
	    // If both patterns fail, start_date stays null while start_date_str keeps the text, so the
	    // bound is reported but not applied.
	    if (start_date == null) {
		try {
		    start_date = formatter24.parse(start_date_str);
		} catch (Exception e) {}
	    }
	}
	if (endDateS == null || endTimeS == null) {
	    // nothing
	} else {
	    end_date_str = endDateS + " at " + endTimeS;
	    try {
		end_date = formatter12.parse(end_date_str);
	    } catch (Exception e) {}
	    if (end_date == null) {
		try {
		    end_date = formatter24.parse(end_date_str);
		} catch (Exception e) {}
	    }
	}
	// not checking end_date > start_date..
	this.user = user;
	this.clientHostName = clientHostName;
	this.agentHostName = agentHostName;
	this.reverse = reverse;
    }

    /**
     * Returns false at the first criterion the record fails. Text compares ignore case, and a
     * record whose user or host is null fails an active user or host criterion.
     */
    public boolean checkConstraints(LogRecord record) {
	// check appName == record.getAppName
	if (appNames.size() != 0) {
	    boolean ok = false;
	    for (int i = 0; i < appNames.size(); i++) {
		ok = is_app_name_OK((String)appNames.elementAt(i), record);
		if (ok == true) {
		    break;
		} else {
		    ok = false;
		}
	    }
	    if (!ok) {
		return false;
	    }
	}
	// check category
	if (category[0] != -1 || category[1] != -1 || category[2] != -1) {
	    // Every slot is compared, including those left at -1. Example: categories {2,-1,-1} accept
	    // a record of category 2 and reject category 5.
	    if (category[0] != record.getCategory() &&
		category[1] != record.getCategory() &&
		category[2] != record.getCategory()) {
		    return false;
	    }
	}
	// check severity
	if (severity[0] != -1 || severity[1] != -1 || severity[2] != -1) {
	    if (severity[0] != record.getSeverity() &&
		severity[1] != record.getSeverity() &&
		severity[2] != record.getSeverity()) {
		    return false;
	    }
	}
	// check start and end dates
	if (start_date == null || end_date == null) {
	    // do nothing
	} else if (start_date.after(record.getDate()) ||
		end_date.before(record.getDate())) {
	    // after and before are strict, so a record dated exactly at either bound passes.
	    return false;
	}
	// Handles one-sided ranges; with both bounds set neither branch runs, as the block above has
	// already tested them.
	if (start_date == null && end_date != null) {
	    if (end_date.before(record.getDate())) {
		return false;
	    }
	} else if (start_date != null && end_date == null) {
	    if (start_date.after(record.getDate())) {
		return false;
	    }
	}
	// check user
	if (user == null) {
	    // do nothing
	} else if (user.equalsIgnoreCase(record.getUserName()) == false) {
	    return false;
	}
	// check client
	if (clientHostName == null) {
	    // do nothing
	} else if (clientHostName.equalsIgnoreCase(record.getClientHostName())
	    == false) {
	    return false;
	}
	// check agent
	if (agentHostName == null) {
	    // do nothing
	} else if (agentHostName.equalsIgnoreCase(record.getAgentHostName())
	    == false) {
	    return false;
	}
	// all constraints checked
	return true;
    }

    /**
     * Writes fields in the order the String constructor reads them, foo for each null and MARKER
     * after every field. Dates go out as epoch milliseconds, so the date text is not kept.
     * Category and severity always write a count of 3 and all three slots.
     */
    public String flattenFilter() {
	String s = "";
	long x_date;

	s = s + String.valueOf(appNames.size()) + MARKER;
	for (int i = 0; i < appNames.size(); i++) {
	    s = s + (String)appNames.elementAt(i) + MARKER;
	}
	s = s + String.valueOf(category.length) + MARKER;
	for (int i = 0; i < category.length; i++) {
	    s = s + String.valueOf(category[i]) + MARKER;
	}
	s = s + String.valueOf(severity.length) + MARKER;
	for (int i = 0; i < severity.length; i++) {
	    s = s + String.valueOf(severity[i]) + MARKER;
	}
	if (start_date != null) {
	    x_date = start_date.getTime();
	    s = s + String.valueOf(x_date);
	} else {
	    s = s + "foo";
	}
	s = s + MARKER;
	if (end_date != null) {
	    x_date = end_date.getTime();
	    s = s + String.valueOf(x_date);
	} else {
	    s = s + "foo";
	}
	s = s + MARKER;
	if (user != null) {
	    s = s + user;
	} else {
	    s = s + "foo";
	}
	s = s + MARKER;
	if (clientHostName != null) {
	    s = s + clientHostName;
	} else {
	    s = s + "foo";
	}
	s = s + MARKER;
	if (agentHostName != null) {
	    s = s + agentHostName;
	} else {
	    s = s + "foo";
	}
	s = s + MARKER;
	s = s + String.valueOf(reverse) + MARKER;
	return s;
    }

    public String getAgentHostName() {
	return agentHostName;
    }

    /**
     * Returns the live Vector, as getCategory and getSeverity return the live arrays; changes
     * through them alter this filter.
     */
    public Vector getAppNames() {
	return appNames;
    }

    public int[] getCategory() {
	return category;
    }

    public int getDirection() {
	return reverse;
    }

    /**
     * Returns the date and time text, not the parsed Date; null for a filter built from a
     * flattened string.
     */
    public String getEndDate() {
	if (end_date_str != null) {
	    return end_date_str;
	} else {
	    return null;
	}
    }

    public int[] getSeverity() {
	return severity;
    }

    public String getStartDate() {
	if (start_date_str != null) {
	    return start_date_str;
	} else { 
	    return null;
	}
    }

    public String getUser() {
	return user;
    }

    public String getclientHostName() {
	return clientHostName;
    }

    private boolean is_app_name_OK(String x, LogRecord record) {
	if (x.equalsIgnoreCase(record.getAppKey()) == true ||
	    x.equalsIgnoreCase(record.getAppName()) == true) {
		// good
	} else {
	    return false;
	}
	return true;
    }

    /**
     * Null or empty input leaves the current value, so these setters cannot clear a criterion.
     */
    public void setAgentHostName(String host) {
	if (host == null || host.length() == 0) {
	    // Do Nothing!
	} else {
	    agentHostName = host;
	}
    }

    /**
     * Appends the non-empty names to those already present rather than replacing the list.
     */
    public void setAppNames(String x, String y, String z) {
	if (x == null || x.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(x);
	}
	if (y == null || y.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(y);
	}
	if (z == null || z.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(z);
	}
    }

    public void setAppNames(String w, String x, String y, String z) {
	if (w == null || w.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(w);
	}
	if (x == null || x.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(x);
	}
	if (y == null || y.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(y);
	}
	if (z == null || z.length() == 0) {
	    // Do Nothing!
	} else {
	    appNames.addElement(z);
	}
    }

    public void setCategory(int category0, int category1, int category2) {
	category[0] = category0;
	category[1] = category1;
	category[2] = category2;
    }

    public void setClientHostName(String host) {
	if (host == null || host.length() == 0) {
	    // Do Nothing!
	} else {
	    clientHostName = host;
	}
    }

    public void setDirection(int direction) {
	reverse = direction;
    }

    /**
     * With no time, 11:59:59 PM is used so a date-only end bound covers the whole day. end_date is
     * cleared before parsing, so text neither pattern accepts removes any earlier bound.
     */
    public void setEndDate(String dateS, String timeS) {
	SimpleDateFormat formatter12 =
	    (SimpleDateFormat)DateFormat.getDateTimeInstance();
	SimpleDateFormat formatter24 =
	    (SimpleDateFormat)DateFormat.getDateTimeInstance();
	formatter12.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	formatter24.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
	if (dateS == null || dateS.length() == 0) {
	    // Do Nothing!
	} else {
	    if (timeS == null || timeS.length() == 0) {
		timeS = "11:59:59 PM";
	    }
	    end_date_str = dateS + " at " + timeS;
	    end_date = null;
	    try {
		end_date = formatter12.parse(end_date_str);
	    } catch (Exception e) {}
	    if (end_date == null) {
		try {
		    end_date = formatter24.parse(end_date_str);
		} catch (Exception e) {}
	    }
	}
    }

    public void setSeverity(int severity0, int severity1, int severity2) {
	severity[0] = severity0;
	severity[1] = severity1;
	severity[2] = severity2;
    }

    public void setStartDate(String dateS, String timeS) {
	SimpleDateFormat formatter12 =
	    (SimpleDateFormat)DateFormat.getDateTimeInstance();
	SimpleDateFormat formatter24 =
	    (SimpleDateFormat)DateFormat.getDateTimeInstance();
	formatter12.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	formatter24.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
	if (dateS == null || dateS.length() == 0) {
	    // Do Nothing!
	} else {
	    if (timeS == null || timeS.length() == 0) {
		// A date-only start bound begins at the start of that day.
		timeS = "00:00:00 AM";
	    }
	    start_date_str = dateS + " at " + timeS;
	    start_date = null;
	    try {
		start_date = formatter12.parse(start_date_str);
	    } catch (Exception e) {}
	    if (start_date == null) {
		try {
		    start_date = formatter24.parse(start_date_str);
		} catch (Exception e) {}
	    }
	}
    }

    public void setUser(String username) {
	if (username == null || username.length() == 0) {
	    // Do Nothing!
	} else {
	    user = username;
	}
    }
}
