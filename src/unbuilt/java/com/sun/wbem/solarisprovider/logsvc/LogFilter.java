package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMDateTime;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Specifies criterion for a log record query.  Criterion 
 * is combined conjunctively.
 * 
 */
public class LogFilter implements Filterable, Serializable {
    
    /** 
     * Specifies reverse order.
     */
    public static final int REVERSE = 0;

    /** 
     * Specifies forward order.
     */
    public static final int FORWARD = 1;

    private static final String MARKER = "@#@";

    /**
     * Specifies ordering of the records.
     */
    private int reverse;

    private Vector appNames;

    /**
     * There are three slots, and -1 marks a slot as unused.
     */
    private int category[] = new int[3];

    private int severity[] = new int[3];

    private Date start_date = null;

    private Date end_date = null;

    private String start_date_str = null;

    private String end_date_str = null;

    /**
     * User that originated the log record.
     */
    private String user = null;

    /**
     * Client host that originated the log record.
     */
    private String clientHostName = null;

    /**
     * Agent  that received the log record.
     */
    private String agentHostName = null;

    /**
     * Filename that identifies the log.
     */
    private String fileName = null;


    /**
     * Constructs a default filter object.  
     *
     */
    public LogFilter() {
	appNames = new Vector();
	category[0]= -1;        
	category[1]= -1;        
	category[2]= -1;        
	severity[0]= -1;        
	severity[1]= -1;        
	severity[2]= -1;        
	start_date_str = null;
	end_date_str   = null;
	user            = null;
	clientHostName  = null;
	agentHostName   = null;
	reverse = REVERSE;
    }


    /**
     * Constructs a Filter object from a string representation.
     *
     * @param filterString String representation of a LogFilter object.
     */
    public LogFilter(String filterString) {
	category[0]=-1;	        
	category[1]=-1;	        
	category[2]=-1;	        
	severity[0]=-1;        
	severity[1]=-1;        
	severity[2]=-1;        
	start_date_str = null;
	end_date_str   = null;
	user            = null;
	clientHostName  = null;
	agentHostName   = null;
	reverse = REVERSE;
	if (filterString == null)	    
	    return;
	// StringTokenizer treats each character of MARKER as a separate delimiter and merges runs of
	// them, so the doubled marker before the file name yields no empty token.
	StringTokenizer tokens = new StringTokenizer(filterString, MARKER);
	int result = 0;
	int filter_len = 0;
	try {
	    // Tokens must come in the exact order flattenFilter writes them: category count and
	    // values, severity count and values, start and end in milliseconds or "dateErr", user,
	    // client host, agent host, sort order, file name. Any missing or malformed token ends
	    // parsing silently; fields read before it keep their parsed values and the rest keep the
	    // defaults above.
	    int num_category =  Integer.parseInt(tokens.nextToken());
	    for (int i=0;i<num_category;i++)  {
		category[i] = Integer.parseInt(tokens.nextToken());
	    }
	    int num_severity =  Integer.parseInt(tokens.nextToken());
	    for (int i=0;i<num_severity;i++)  {
		severity[i] = Integer.parseInt(tokens.nextToken());
	    }
	    String start_date_tmp = tokens.nextToken();
	    // Placeholder words stand for null and are compared ignoring case. A real value spelled
	    // like a placeholder reads back as null.
	    if (start_date_tmp.equalsIgnoreCase("dateErr"))
		start_date = null;
	    else
		start_date = new Date(Long.parseLong(start_date_tmp));
	    String end_date_tmp = tokens.nextToken();
	    if (end_date_tmp.equalsIgnoreCase("dateErr"))
		end_date = null;
	    else
		end_date   = new Date(Long.parseLong(end_date_tmp));
	    user           = tokens.nextToken();
	    if (user.equalsIgnoreCase("userUnknown"))
		user = null;
	    clientHostName = tokens.nextToken();
	    if (clientHostName.equalsIgnoreCase("clientUnknown"))
		clientHostName = null;
	    agentHostName  = tokens.nextToken();
	    if (agentHostName.equalsIgnoreCase("agentUnknown"))
		agentHostName = null;
	    String temp = tokens.nextToken();
	    reverse = Integer.parseInt(temp);
	    fileName  = tokens.nextToken();
	    if (fileName.equalsIgnoreCase("fileUnknown"))
		fileName = null;
	} catch (Exception e) {
	}
    }


    /**
     * Constructs a filter object.
     *
     * @param filter_label filter name.
     * @param category category.
     * @param severity severity.
     * @param start_date_string the log records after  this date are retrieved. 
     * @param start_time_string the log records starting this time are retrieved. 
     * @param end_date_string the log records before this date are retrieved.
     * @param end_time_string the log records up until and including this time are retrieved.
     * @param user_string the log records originated by this user are retrieved. 
     * @param client_host_string the log records originating from this host are retrieved. 
     * @param agent_host_string the log records handled by this machine are retrieved. 
     * @param sort_order specifies ordering of the returned list.
     */
    public LogFilter(String filter_label, 
		     int category, 
		     int severity, 
		     String start_date_string, 
		     String start_time_string, 
		     String end_date_string, 
		     String end_time_string,
		     String user_string, 
		     String client_host_string, 
		     String agent_host_string, 
		     int sort_order) 
    {
	
	// The label, if given, is the only application name. The category and severity go into slot 0,
	// and slots 1 and 2 are unset (-1).
	appNames = new Vector();
	if (filter_label != null)
	    appNames.addElement(filter_label);
	this.category[0] = category;
	this.category[1] = -1;
	this.category[2] = -1;
	this.severity[0] = severity;
	this.severity[1] = -1;
	this.severity[2] = -1;
	// The 12-hour pattern with an AM/PM marker is tried first, and the 24-hour pattern after it. A
	// time of "02:15:00 PM" parses with the first; "14:15:00" fails the first and parses with the
	// second.
	SimpleDateFormat formatter1 = (SimpleDateFormat) DateFormat.getDateTimeInstance();
        SimpleDateFormat formatter2 = (SimpleDateFormat) DateFormat.getDateTimeInstance();
	formatter1.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	formatter2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
	if (start_date_string != null && start_time_string != null) {
	    start_date_str = start_date_string + " at " + start_time_string;
	    try { 
		start_date =  formatter1.parse(start_date_str);
	    } catch (Exception e1) { }
	    // start_date is still null here unless the first parse worked. If both patterns fail, the
	    // filter has no lower date bound, but start_date_str keeps the text.
	    if (start_date == null) {
		try {
		    start_date = formatter2.parse(start_date_str);
		} catch (Exception e2) { }
	    }
	    
	}
	if (end_date_string != null && end_time_string != null) {
	    end_date_str   = end_date_string + " at " + end_time_string;
	    try {
		end_date   = formatter1.parse(end_date_str);

	    } catch (Exception e1) {}
	    if (end_date == null) {
		try {
		    end_date   = formatter2.parse(end_date_str);
		} catch (Exception e2) {}
	    }
	}
	this.user            = user_string;
	this.clientHostName  = client_host_string;
	this.agentHostName   = agent_host_string;
	this.reverse	     = sort_order;
    }


    /**
     * Check if a given log record meets the constraints of this filter
     * object and return a boolean value indicating this.
     *
     * @return True if the log record meets the constraints set in this 
     * filter object, false otherwise.
     * @param logRec LogRecord to be compared with this filter object 
     */
    public boolean checkConstraints(LogRecord logRec) {

        // When all three slots are -1 there is no category constraint. Otherwise the record's
        // category must equal at least one slot.
        if ((!(category[0]==-1 && category[1]==-1 && category[2]==-1)) && 
            !(category[0]==logRec.getCategory() || 
              category[1]==logRec.getCategory()||
              category[2]==logRec.getCategory())) {
          return false;
	}
        // Severity follows the same rule. The else branch holds every remaining check, so it runs
        // only after both list checks pass.
        if ((!(severity[0]==-1 && severity[1]==-1 && severity[2]==-1)) && 
            !(severity[0]==logRec.getSeverity() || 
              severity[1]==logRec.getSeverity()||
              severity[2]==logRec.getSeverity())) {
          return false;
	}
	else  {
	    // The bounds are inclusive, because a record is rejected only when it is strictly before
	    // the start or strictly after the end.
	    if (start_date != null && end_date != null ) {
		if (start_date.after(logRec.getDate()) || end_date.before(logRec.getDate()))
		    return false;
	    }
	    else if (start_date == null && end_date != null ) {
		if (end_date.before(logRec.getDate()))
		    return false;
	    }
	    else if (start_date != null && end_date == null ) {
		if (start_date.after(logRec.getDate()))
		    return false;
	    }
	    // A null filter field skips its check. Text is compared ignoring case, and a record whose
	    // field is null is rejected.
	    if (user != null && ! user.equalsIgnoreCase(logRec.getUserName())) {
		return false;
	    }
	    if (clientHostName != null && 
		!clientHostName.equalsIgnoreCase(logRec.getClientHostName())) {
		return false;
		}
	    if (agentHostName != null && 
		!agentHostName.equalsIgnoreCase(logRec.getAgentHostName())) {
		return false;
	    }
	    if (fileName != null && 
		!fileName.equalsIgnoreCase(logRec.getFileName())) {
		return false;
	    }
	    return true;
	}
    }


    /**
     * Creates the WQL query string from this filter. 
     *
     */
    public String createQueryString() {
	String query_part =
	    "select * from Solaris_LogRecord where ";
	if (fileName != null) {
	    query_part = query_part + "( FileName = '" + quoteLiteral(fileName) + "' )";
	}
	// The clause is emitted only when slot 0 is set, and the other slots that are not -1 are ORed
	// in. For example, {4,-1,7} gives "AND (  category = 4 OR category = 7 )".
	if (category.length > 0 && category[0] != -1) {
	    query_part = query_part + " AND (  category = " + category[0];
	    for (int i=1;i< category.length;i++)
		if (category[i] != -1)
		    query_part = query_part + " OR category = " + category[i];
	    query_part = query_part + " )";
	}
	if (severity.length > 0 && severity[0] != -1) {
	    query_part = query_part + " AND (  severity =" + severity[0];
	    for (int i=1;i< severity.length;i++)
		if (severity[i] != -1)
		    query_part = query_part + " OR severity = " + severity[i];
	    query_part = query_part + " )";
	}
	// RecordDate bounds are inclusive, like checkConstraints, and they use the CIMDateTime string
	// form. An exception drops only the clauses not yet appended.
	if (start_date != null || end_date != null) {
	    SimpleDateFormat formatter1 = new SimpleDateFormat ("yyyyMMddHHmmss.SSS000");
	    String cimDateString = null;
	    CIMDateTime cimDateObject = null;
	    formatter1.setLenient(false);
	    try {
		if (start_date != null){
		    cimDateString = new CIMDateTime(start_date).toString();
		    query_part = query_part + " AND ( RecordDate >= '" + cimDateString + "' ) ";
		}
		if (end_date != null){
		    cimDateString = new CIMDateTime(end_date).toString();
		    query_part = query_part + " AND ( RecordDate <= '" + cimDateString + "' ) ";
		}
	    } catch (Exception e) {}
	}
	if (user != null) {
	    query_part = query_part + " AND (  UserName = '" + quoteLiteral(user) + "' ) ";
	}
	if (clientHostName != null) {
	    query_part = query_part + " AND (  ClientMachineName = '" + quoteLiteral(clientHostName) + "' ) ";
	}
	if (agentHostName != null) {
	    query_part = query_part + " AND (  ServerMachineName = '" + quoteLiteral(agentHostName) + "' ) ";
	}
	String base = "select * from Solaris_LogRecord where ";
	if (query_part.equals(base))
	    query_part = "select * from Solaris_LogRecord";
	else if (query_part.startsWith(base + " AND "))
	    query_part = base + query_part.substring(base.length() + 5);
	return query_part;
    }


    /**
     * Escapes a value for use inside a quoted WQL string literal.
     *
     * @param value the literal value.
     * @return the escaped value.
     */
    private static String quoteLiteral(String value) {
	// A backslash is put in front of every backslash and single quote, so the value cannot end the
	// quoted literal. For example, a'b\c becomes a\'b\\c. The value must not be null, because its
	// length is read at once.
	StringBuffer buf = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c == '\\' || c == '\'') {
		buf.append('\\');
	    }
	    buf.append(c);
	}
	return buf.toString();
    }


    /**
     * Flattens this filter to an string representation.
     *
     * @return String representation of this filter object.
     */
    public String flattenFilter() {

	String str = "";
	int result =0;
	int data =0;

	// The output is read back by LogFilter(String); changing the field order or the placeholder
	// words breaks that round trip. Each array is written with its length, which is always 3 here.
	str = str + String.valueOf(category.length) + MARKER;
	for (int i=0;i<category.length;i++) {
	    str = str + String.valueOf((int) category[i]) + MARKER;
	}
	str = str + String.valueOf(severity.length) + MARKER;
	for (int i=0;i<severity.length;i++) {
	    str = str + String.valueOf((int) severity[i]) + MARKER;
	}
	if (start_date != null) {
	    long temp = start_date.getTime();
	    str = str + String.valueOf((long) temp);
	}
	else {
	    str = str + "dateErr";
	}
	str = str + MARKER;
	if (end_date != null) {
	    long temp = end_date.getTime();
	    str = str + String.valueOf((long) temp);
	}
	else {
	    str = str + "dateErr";
	}
	str = str + MARKER;
	if (user != null) {
	    str = str + user;
	}
	else {
	    str = str + "userUnknown";
	}
	str = str + MARKER;
	if (clientHostName != null) {
	    str = str + clientHostName;
	}
	else {
	    str = str + "clientUnknown";
	}
	str = str + MARKER;
	if (agentHostName != null) {
	    str = str + agentHostName;
	}
	else {
	    str = str + "agentUnknown";
	}
	str = str + MARKER;
	str = str + String.valueOf(reverse);
	str = str + MARKER;
	// The second MARKER only adds a gap that the tokenizer in LogFilter(String) skips, so the file
	// name is still the next token.
	str = str + MARKER;
	if (fileName != null) {
	    str = str + fileName;
	}
	else {
	    str = str + "fileUnknown";
	}
	return str;
    }


    /**
     * Returns agent host name.
     * 
     * @return server host name.
     */
    public String getAgentHostName(){
	return agentHostName;
    }


    /**
     * Returns the category filter.
     * 
     * @return the category filter.
     */
    public int [] getCategory(){
	// The internal array is returned, so changes the caller makes to it change this filter.
	return category;
    }


    /**
     * Returns the end date.
     * 
     * @return the end date.
     */
    public String getEndDate(){
	if (end_date_str != null)
	    return end_date_str;
	else
	    return null;
    }
 


    /**
     * Returns the filename for the log.
     * 
     * @return the filename for the log.
     */
    public String getFileName(){
	return fileName;
    }


    /**
     * Returns the severity filter.
     * 
     * @return the severity filter.
     */
    public int [] getSeverity(){
	// The internal array is returned, and it is shared with the caller in the same way.
	return severity;
    }


    /**
     * Returns the sortDirection filter.
     * 
     * @return the sort direction filter.
     */
    public int getSortDirection(){
	return reverse;
    }


    /**
     * Returns the start date filter.
     * 
     * @return the start date filter.
     */
    public String getStartDate(){
	if (start_date_str != null) 
	    return start_date_str;
	else
	    return null;
    }


    /**
     * Returns user filter.
     * 
     * @return user filter.
     */
    public String getUser(){
	return user;
    }

    
    /**
     * Returns client host name  filter.
     * 
     * @return client host name  filter.
     */
    public String getclientHostName(){
	return clientHostName;
    }


    /**
     * Makes the first entry in filter list valid.
     *
     * @param filter_type_array filter array of int.
     * @return array with the first entry valid.
     */
    private int [] makeFirstValid(int [] filter_type_array) {
	// createQueryString tests only slot 0, so the first set entry is swapped into it. For example,
	// {-1,-1,5} becomes {5,-1,-1}, and {-1,3,5} becomes {3,-1,5}. The array is changed in place,
	// and the same array is returned.
	int val=-1;
        if ( filter_type_array[0] == -1) {
            for (int i=1;i<filter_type_array.length;i++) {
		if (filter_type_array[i] != -1) {
		    val =  filter_type_array[0];
		    filter_type_array[0] =  filter_type_array[i];
		    filter_type_array[i] =  val;
		    break;
		}
	    }
	}
	return filter_type_array;
    }


    /** 
     * Sets the agent host name filter.
     *
     * @param agent_host_name the hostname to set as the agent host name.
     */
    public void setAgentHostName(String  agent_host_name){
	// A null or empty argument leaves the previous value in place, so this setter cannot clear the
	// filter.
	if (agent_host_name != null && agent_host_name.length() != 0) {
	    agentHostName = agent_host_name;
	}
    }


    /** 
     * Sets the category filter.
     *
     * @param category1 the value to be used as part of the category filter.
     * @param category2 the value to be used as part of the category filter.
     * @param category3 the value to be used as part of the category filter.
     */
    public void setCategory(int category1, int category2, int category3){
	category[0]=category1;
	category[1]=category2;
	category[2]=category3;
	category = makeFirstValid(category);
    }


    /** 
     * Sets the client host name filter.
     *
     * @param client_host_name the identifier of the client. 
     */
    public void setClientHostName(String client_host_name){
	// A null or empty argument keeps the previous client host.
	if (client_host_name != null && client_host_name.length() != 0) {
	    clientHostName = client_host_name;
	} 
    }


    /** 
     * Sets the sort order filter.
     *
     * @param sortdirection	if ordering is forward or reverse.
     */
    public void setDirection(int sortdirection){
	reverse  = sortdirection;
    }


    /** 
     * Sets the end date filter.
     * 
     * @param end_date_string sets the end date in String format
     * @param end_time_string sets the end time in String format
     */
    public void setEndDate(String end_date_string, String end_time_string) {
     	SimpleDateFormat formatter1 = (SimpleDateFormat) DateFormat.getDateTimeInstance();
     	SimpleDateFormat formatter2 = (SimpleDateFormat) DateFormat.getDateTimeInstance();
	formatter1.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
	formatter2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

        if (end_date_string != null && end_date_string.length() != 0) {
	    if (end_time_string == null ||  end_time_string.length() == 0) {
	        // If no end time is given, the end time becomes the last second of the end day, so
	        // records on that date are included.
	        end_time_string = "11:59:59 PM";
	    }
	    end_date_str 
		= end_date_string + " at " + end_time_string;
	    end_date = null;
	    try {
		end_date   = formatter1.parse(end_date_str);
	    } catch (Exception e1) {}
	    if (end_date == null) {
		try {
		    end_date   = formatter2.parse(end_date_str);
		} catch (Exception e2) {}
	    }
	}
    }


/** 
 * Sets the file name filter.
 *
 * @param filename the filename for the log. 
 */
public void setFileName(String filename){
    // Unlike the other string setters, this one accepts null and so can clear the file name.
    fileName  = filename;
}


/** 
 * Sets the severity filter.
 * 
 * @param severity1 the value to be used as part of the severity filter.
 * @param severity2 the value to be used as part of the severity filter.
 * @param severity3 the value to be used as part of the severity filter.
 */
public void setSeverity(int severity1, int severity2, int severity3){
    severity[0]=severity1;
    severity[1]=severity2;
    severity[2]=severity3;
    severity = makeFirstValid(severity);
}


/** 
 * Sets the start date filter.
 * 
 * @param start_date_string the start date in String format
 * @param start_time_string the start time in String format
 */
public void setStartDate(String start_date_string, String start_time_string) {
    SimpleDateFormat formatter1 = (SimpleDateFormat) DateFormat.getDateTimeInstance();
    SimpleDateFormat formatter2 = (SimpleDateFormat) DateFormat.getDateTimeInstance();
    formatter1.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
    formatter2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
    if (start_date_string != null && start_date_string.length() != 0) {
	if (start_time_string == null ||  start_time_string.length() == 0) {
	    // If no start time is given, a start time is filled in so a date alone still forms a
	    // parsable string.
	    start_time_string = "00:00:00 AM";
	}
	start_date_str 
	    = start_date_string + " at " + start_time_string;
	start_date = null;
	try { 
	    start_date =  formatter1.parse(start_date_str);
	} catch (Exception e1) { }
	if (start_date == null) {
	    try {
		start_date = formatter2.parse(start_date_str);
	    } catch (Exception e2) { }
	}
    }
}


    /**
     * Sets the user filter.
     * 
     * @param user_name user name.
     */
    public void setUser(String user_name){
	// A null or empty argument keeps the previous user.
	if (user_name != null && user_name.length() != 0) {
	    user = user_name;
	}
    }


}
