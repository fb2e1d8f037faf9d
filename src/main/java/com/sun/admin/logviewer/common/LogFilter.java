package com.sun.admin.logviewer.common;

import com.sun.wbem.cim.CIMDateTime;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The LogFilter class is simply a class used to transport data between the
 * user interface and the calls needed to gather data from the log files.
 * Essentially this holds user entered filters and allows the sort direction
 * to be used as well.  The constructors take Strings that were generally
 * entered in fields and adds logic to handle invalid entries and make them
 * null so they do not contribute to the filtering criteria.  Empty strings
 * or New Date() constructs should never be used and the methods needed to
 * build these filters are available.
 */
public class LogFilter implements Filterable, Serializable {

    // Used for logDirection
    public static final int REVERSE = 0;
    /**
     * Neither direction changes what checkConstraints or createQueryString produce. The value is
     * only stored, flattened and returned.
     */
    public static final int FORWARD = 1;

    // Used internally to flatten a filter
    private static final String MARKER = "@#@";

    private Vector appNames      = null;
    /**
     * A -1 slot is unused. When all three slots are -1, every category and severity passes.
     */
    private int[] category       = new int[3];
    private int[] severity       = new int[3];
    private Date start_date      = null;
    private Date end_date        = null;
    private String start_date_str = null;
    private String end_date_str   = null;
    private String user           = null;
    private String clientHostName = null;
    private String agentHostName  = null;
    private String fileName       = null;
    private int    reverse        = 0;

    /**
     * LogFilter Constructor.
     */
    public LogFilter() {
        // Needs to default to an empty filter
        appNames = new Vector();
        category[0] = -1;
        category[1] = -1;
        category[2] = -1;
        severity[0] = -1;
        severity[1] = -1;
        severity[2] = -1;
        start_date_str = null;
        end_date_str   = null;
        user           = null;
        clientHostName = null;
        agentHostName  = null;
        reverse        = REVERSE;

    }

    /**
     * This constructor takes a flattened filter and builds itself based on its
     * contents.
     * @param filter Flattened filter to build using.
     */
    public LogFilter(String filter) {
        // Needs to default to an empty filter
        category[0] = -1;
        category[1] = -1;
        category[2] = -1;
        severity[0] = -1;
        severity[1] = -1;
        severity[2] = -1;
        start_date_str = null;
        end_date_str   = null;
        user           = null;
        clientHostName = null;
        agentHostName  = null;
        reverse        = REVERSE;

        if( filter == null ) {
            return;
        }

        // Rebuild filter based on flattened filter
        StringTokenizer tokens = new StringTokenizer(filter, MARKER);

        String buf;
        long   time = 0;
        int    nextIndex = 0;
        int    type = 0;

        // StringTokenizer treats MARKER as the separate characters '@' and '#' and skips empty
        // tokens. A stored user, host or file name containing either character therefore splits
        // and shifts every later field. Any failure ends parsing silently, such as too few tokens,
        // a non-number or a count above 3. Fields read before it keep their values and the rest
        // keep the defaults above.
        try {
            // Category
            buf = tokens.nextToken();
            // flattenFilter always writes 3 here. A larger count overruns the array and ends
            // parsing.
            type = Integer.parseInt(buf);
            for( int ii = 0; ii < type; ii++ ) {
                buf = tokens.nextToken();
                category[ii] = Integer.parseInt(buf);
            }
            // Severity
            buf = tokens.nextToken();
            type = Integer.parseInt(buf);
            for( int ii = 0; ii < type; ii++ ) {
                buf = tokens.nextToken();
                severity[ii] = Integer.parseInt(buf);
            }
            // StartDate
            buf = tokens.nextToken();
            // dateErr is what flattenFilter writes for an unset date. Any other text must be epoch
            // milliseconds.
            if( buf.equalsIgnoreCase("dateErr") ) {
                start_date = null;
            } else {
                time = Long.parseLong(buf);
                // Only the Date is rebuilt and start_date_str stays null, so getStartDate returns
                // null on a rebuilt filter even when a start date applies.
                start_date = new Date(time);
            }
            // End Date
            buf = tokens.nextToken();
            if( buf.equalsIgnoreCase("dateErr") ) {
                end_date = null;
            } else {
                time = Long.parseLong(buf);
                end_date = new Date(time);
            }
            // User
            buf = tokens.nextToken();
            user = buf;
            // A real user named userUnknown, in any letter case, reads back as no user condition.
            // The host and file markers below behave the same way.
            if( buf.equalsIgnoreCase("userUnknown") ) {
                user = null;
            }
            // clientHostName
            buf = tokens.nextToken();
            clientHostName = buf;
            if( buf.equalsIgnoreCase("clientUnknown") ) {
                clientHostName = null;
            }
            // agentHostName
            buf = tokens.nextToken();
            agentHostName = buf;
            if( buf.equalsIgnoreCase("agentUnknown") ) {
                agentHostName  = null;
            }
            // reverse
            buf = tokens.nextToken();
            type = Integer.parseInt(buf);
            reverse = type;
            // fileName
            buf = tokens.nextToken();
            fileName = buf;
            if( buf.equalsIgnoreCase("fileUnknown") ) {
                 fileName = null;
            }
        } catch( Exception e ) { }
    }

    /**
     * LogFilter Constructor.
     * @param appName String containing application name.
     * @param cat int containing category.
     * @param sev int containing severity.
     * @param startDay String containing start date
     * @param sTime String containing start time
     * @param endDay String containing end date.
     * @param eTime String containing end time.
     * @param user String containing user name.
     * @param client String containing client host name.
     * @param agent String containing agent host name.
     * @param reverse Will contain LogFilter.FORWARD or LogFilter.REVERSE.
     */
    public LogFilter(java.lang.String  appName, 
                     int               cat, 
                     int               sev, 
                     java.lang.String  startDay, 
                     java.lang.String  sTime, 
                     java.lang.String  endDay, 
                     java.lang.String  eTime,
                     java.lang.String  user, 
                     java.lang.String  client, 
                     java.lang.String  agent, 
                     int               reverse) {
        
        appNames = new Vector();
        // A null name leaves the list empty rather than holding null.
        if( appName != null ) appNames.addElement(appName);

        category[0] = cat;
        category[1] = -1;
        category[2] = -1;
        severity[0] = sev;
        severity[1] = -1;
        severity[2] = -1;

        // Create Date objects from startDay, sTime, endDay, eTime.
        SimpleDateFormat sdf_amPM = 
            (SimpleDateFormat) DateFormat.getDateTimeInstance();
        SimpleDateFormat sdf_24Hr = 
            (SimpleDateFormat) DateFormat.getDateTimeInstance();

        sdf_amPM.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
        sdf_24Hr.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

        // Since we handle 12Hr & 24Hr we try both.
        if( (startDay != null) && (sTime != null) ) {
            // Both day and time are required here. Unlike setStartDate, there is no default time.
            start_date_str  = startDay + " at " + sTime;
            // The 12-hour pattern must go first, because parse(String) ignores trailing text and
            // the 24-hour pattern would read 10:30:00 PM as morning. A time like 22:30:00 fails
            // the first pattern for lack of the AM/PM marker, so it throws and the second pattern
            // is tried. These formats are lenient, so an out-of-range field such as month 13 rolls
            // over instead of failing. If neither pattern matches, the date stays null and no date
            // limit applies, although start_date_str keeps the text.
            try {
                start_date = sdf_amPM.parse(start_date_str);
            } catch( Exception zz ) {
                start_date = null;
            }
            if( start_date == null ) {
                try {
                    start_date = sdf_24Hr.parse(start_date_str);
                } catch( Exception zz ) {
                    start_date = null;
                }
            }
        }

        // Since we handle 12Hr & 24Hr we try both.
        if( (endDay != null) && (eTime != null) ) {
            end_date_str    = endDay + " at " + eTime;
            try {
                end_date = sdf_amPM.parse(end_date_str);
            } catch( Exception zz ) {
                end_date = null;
            }
            if( end_date == null ) {
                try {
                    end_date = sdf_24Hr.parse(end_date_str);
                } catch( Exception zz ) {
                    end_date = null;
                }
            }
        }

        this.user           = user;
        this.clientHostName = client;
        this.agentHostName  = agent;
        this.reverse        = reverse;
    }

    /**
     * This method is used to add logic to the log monitor to accept or reject
     * data as it comes in.
     * @param data LogRecord that is being considered
     * @return true if accepted, false if rejected
     */
    public boolean checkConstraints(LogRecord data) {

        // Check the category
        if( (category[0] != -1) ||
            (category[1] != -1) ||
            (category[2] != -1) ) {

            // Passes when the record's category equals any slot.
            if( (category[0] != data.getCategory()) && 
                (category[1] != data.getCategory()) && 
                (category[2] != data.getCategory()) ) {
                
                return false;
            }
        }

        // Check the severity
        if( (severity[0] != -1) || 
            (severity[1] != -1) || 
            (severity[2] != -1) ) {

            if( (severity[0] != data.getSeverity()) &&
                (severity[1] != data.getSeverity()) &&
                (severity[2] != data.getSeverity()) ) {

                return false;
            }
        }

        // Check the date range
        if( (start_date != null) && (end_date != null) ) {
            // Both ends are inclusive, so a record stamped exactly at start_date or end_date
            // passes.
            if( start_date.after(data.getDate()) ||
                end_date.before(data.getDate()) ) {

                return false;
            }
        }

        // End date only
        if( (start_date == null) && (end_date != null) ) {
            if( end_date.before(data.getDate()) ) {
                return false;
            }
        }
        // Start date only
        if( (start_date != null) && (end_date == null) ) {
            // Check only the starting date
            if( start_date.after(data.getDate()) ) {
                return false;
            }
        }

        // User check
        if( user != null ) {
            // check for match of User
            if( !user.equalsIgnoreCase(data.getUserName()) ) {
                // Matching ignores case. Once a user is set, a record with a null user name fails,
                // because equalsIgnoreCase(null) is false.
                return false;
            }
        }

        // Client check
        if( clientHostName != null ) {
            // check for match of clientHostName
            if( !clientHostName.equalsIgnoreCase(
                    data.getClientHostName()) ) {
                return false;
            }
        }

        // Agent check
        if( agentHostName != null ) {
            // check for match of agentHostName
            if( !agentHostName.equalsIgnoreCase(
                    data.getAgentHostName()) ) {
                return false;
            }
        }

        // Filename check
        if( fileName != null ) {
            if( !fileName.equalsIgnoreCase(data.getFileName()) ) {
                return false;
            }
        }

        return true;
    }

    public String createQueryString() {
        String query = "select * from Solaris_LogRecord where ";
        String date1Str = null;
        String date2Str = null;

        // check for { log path }
        if( fileName != null ) {
            query = query + "( FileName = '" + escapeLiteral(fileName) + "' )";
        }

        // Only slot 0 is tested, so the setters run makeFirstValid to move a set value there.
        // Without that, a value set only in slot 1 or 2 would add no clause. For example, {2,-1,5}
        // gives " AND (  category = 2 OR category = 5 )".
        if( (category.length > 0) && (category[0] != -1) ) {
            query += " AND (  category = " + category[0];
            for( int i = 1; i < category.length; i++ ) {
                if( category[i] != -1 ) {
                    query += " OR category = " + category[i];
                }
            }
            query += " )";
        }

        if( (severity.length > 0) && (severity[0] != -1) ) {
            query += " AND (  severity =" + severity[0];
            for( int i = 1; i < severity.length; i++ ) {
                if( severity[i] != -1 ) {
                    query += " OR severity = " + severity[i];
                }
            }
            query += " )";
        }

        if( (start_date != null) || (end_date != null) ) {
            java.text.SimpleDateFormat sdf = 
                new java.text.SimpleDateFormat("yyyyMMddHHmmss.SSS000");
            java.util.Date date = null;
            sdf.setLenient(false);

            // If a CIMDateTime conversion throws, the date clauses not yet appended are dropped
            // and the rest of the query is still built.
            try {
                if( start_date != null ) {
                    date1Str = new CIMDateTime(start_date).toString();

                    // Inclusive, matching checkConstraints.
                    query += " AND ( RecordDate >= '" + date1Str + "' ) ";
                }

                if( end_date != null ) {
                    date2Str = new CIMDateTime(end_date).toString();

                    query += " AND ( RecordDate <= '" + date2Str + "' ) ";
                }

            } catch ( Exception eee ) {
            }
        }

        if( user != null ) {
            query += " AND (  UserName = '" + escapeLiteral(user) + "' ) ";
        }

        if( clientHostName != null ) {
            query += " AND (  ClientMachineName = '" + 
                escapeLiteral(clientHostName) + 
                "' ) "; 
        }

        if( agentHostName != null ) {
            query += " AND (  ServerMachineName = '" + 
                escapeLiteral(agentHostName) + 
                "' ) "; 
        }

        String base = "select * from Solaris_LogRecord where ";
        if( query.equals(base) ) {
            query = "select * from Solaris_LogRecord";
        } else if( query.startsWith(base + " AND ") ) {
            query = base + query.substring(base.length() + 5);
        }

        return query;
    }

    // Doubles single quotes so the value stays within a quoted literal.
    private static String escapeLiteral(String value) {
        // value must be non-null, and every caller tests for null first. For example, it's becomes
        // it''s.
        StringBuffer buf = new StringBuffer(value.length() + 8);
        for( int i = 0; i < value.length(); i++ ) {
            char c = value.charAt(i);
            if( c == '\'' ) {
                buf.append('\'');
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * This will take this data and flatten it to a single String that can
     * then be parsed and rebuilt at a later point in time.
     * @return String containing flattened version of this log filter.
     */
    public String flattenFilter() {
        // Field order must match the string constructor, which reads tokens by position. A default
        // filter gives
        // 3@#@-1@#@-1@#@-1@#@3@#@-1@#@-1@#@-1@#@dateErr@#@dateErr@#@userUnknown@#@clientUnknown@#@agentUnknown@#@0@#@@#@fileUnknown.
        String data = "";
        int    nextIndex = 0;
        int    type = 0;
        long   time = 0;

        // Category
        data += String.valueOf(category.length) + MARKER;
        for( int ii = 0; ii < category.length; ii++ ) {
            data += String.valueOf(category[ii]) + MARKER;
        }

        // Severity
        data += String.valueOf(severity.length) + MARKER;
        for( int ii = 0; ii < severity.length; ii++ ) {
            data += String.valueOf(severity[ii]) + MARKER;
        }

        // StartDate
        if( start_date != null ) {
            time = start_date.getTime();
            // Stored as epoch milliseconds, so the exact instant survives, but start_date_str is
            // not written.
            data += String.valueOf(time);
        } else {
            data += "dateErr";
        }
        data += MARKER;

        // End Date
        if( end_date != null ) {
            time = end_date.getTime();
            data += String.valueOf(time);
        } else {
            data += "dateErr";
        }
        data += MARKER;

        // User
        if( user != null ) {
           data += user;
        } else {
           data += "userUnknown";
        }
        data += MARKER;
 
        // clientHostName
        if( clientHostName != null ) {
           data += clientHostName;
        } else {
           data += "clientUnknown";
        }
        data += MARKER;

        // agentHostName
        if( agentHostName != null ) {
           data += agentHostName;
        } else {
           data += "agentUnknown";
        }
        data += MARKER;

        // reverse
        data += String.valueOf(reverse) + MARKER;
        // This second MARKER makes an empty token that StringTokenizer skips, so the parser still
        // reads the file name next.
        data += MARKER;
 
        // fileName
        if( fileName != null ) {
           data += fileName;
        } else {
           data += "fileUnknown";
        }

        return data;
    }

    /**
     * Gets the Agent host name.
     *
     * @return String containing the agent host name.
     */
    public String getAgentHostName() {
        return agentHostName;
    }

    /**
     * Gets category array.
     *
     * @return category array.
     */
    public int[] getCategory() {
        // Returns the live array. Writing to it changes this filter and skips the makeFirstValid
        // reordering.
        return category;
    }

    /**
     * Gets the sort direction - either {@link #REVERSE REVERSE} or {@link #FORWARD FORWARD}.
     *
     * @return int containing sort direction - either {@link #REVERSE REVERSE} or {@link #FORWARD FORWARD}.
     */
    public int getDirection() {
        return reverse;
    }

    /**
     * Gets the end date.
     *
     * @return String containing the end date.
     */
    public String getEndDate() {
        // Returns the text as entered, even when it failed to parse and no end date applies.
        if((end_date_str != null)) {
            return end_date_str;
        } else {
            return null;
        }
    }

    /**
     * Gets the log file name.
     *
     * @return String containing the log file name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets the severity array.
     *
     * @return int array containing severity array.
     */
    public int[] getSeverity() {
        return severity;
    }

    /**
     * Gets the sort direction - either {@link #REVERSE REVERSE} or {@link #FORWARD FORWARD}.
     * Implements this method of the interface.
     *
     * @return int containing sort direction - either {@link #REVERSE REVERSE} or {@link #FORWARD FORWARD}.
     */
    public int getSortDirection() {
        return reverse;
    }

    /**
     * Gets the start date.
     *
     * @return String containing the start date.
     */
    public String getStartDate() {
        if((start_date_str != null)) {
            return start_date_str;
        } else {
            return null;
        }
    }

    /**
     * Gets the user - can be null to represent all users.
     *
     * @return String containing the user name.
     */
    public String getUser() {
        return user;
    }

    /**
     * Gets the client host name.
     *
     * @return String containing the client host name.
     */
    public String getclientHostName() {
        return clientHostName;
    }

    // Swaps the first entry that is not -1 into index 0.
    private int[] makeFirstValid(int[] contents) {

        // Changes the array in place and returns the same one. For example, {-1,-1,4} becomes
        // {4,-1,-1}. Only slot 0 is settled, and later -1 slots are skipped by both
        // createQueryString and checkConstraints.
        if( contents[0] != -1 ) return contents;
        for( int i = 1; i < contents.length; i++ ) {
            if( contents[i] != -1 ) {
                int temp = contents[0];
                contents[0] = contents[i];
                contents[i] = temp;
                return contents;
            }
        }
        return contents;
    }

    /**
     * Used to set the Agent Host Name.
     *
     * @param agent Agent host name; ignored if null or empty.
     */
    public void setAgentHostName(java.lang.String  agent) {
        if( (agent == null) || (agent.length() == 0) ) return;
        this.agentHostName = agent;
    }

    /**
     * Used to set the category.
     *
     * @param c1 Category to set to.
     *
     * @param c2 Category to set to.
     *
     * @param c3 Category to set to.
     */
    public void setCategory(int c1, int c2, int c3) {
        category[0] = c1;
        category[1] = c2;
        category[2] = c3;

        category = makeFirstValid(category);
    }

    /**
     * Used to set the Client Host Name.
     *
     * @param host Client host name; ignored if null or empty.
     */
    public void setClientHostName(java.lang.String  host) {
        if( (host == null) || (host.length() == 0) ) return;
        this.clientHostName = host;
    }

    /**
     * Used to set the log filter either {@link #REVERSE REVERSE} or {@link #FORWARD FORWARD}.
     *
     * @param which Value to set it to.
     */
    public void setDirection(int which) {
        reverse = which;
    }

    /**
     * Used to setup end date parameter.
     *
     * @param endDay Date to set end date to.
     *
     * @param eTime Time to set end date to.
     */
    public void setEndDate(java.lang.String  endDay, java.lang.String  eTime) {
        SimpleDateFormat sdf_amPM = 
            (SimpleDateFormat) DateFormat.getDateTimeInstance();
        SimpleDateFormat sdf_24Hr = 
            (SimpleDateFormat) DateFormat.getDateTimeInstance();

        sdf_amPM.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
        sdf_24Hr.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

        // An empty day leaves any earlier end date as it was. A day that fails both patterns
        // clears end_date to null.
        if( (endDay == null) || (endDay.length() == 0) ) return;
        // With no time given, the last second of the day is used, so a date-only end includes that
        // whole day.
        if( (eTime == null) || (eTime.length() == 0) ) eTime = "11:59:59 PM";

        
            end_date_str    = endDay + " at " + eTime;
            try {
                end_date = sdf_amPM.parse(end_date_str);
            } catch( Exception zz ) {
                end_date = null;
            }
            if( end_date == null ) {
                try {
                    end_date = sdf_24Hr.parse(end_date_str);
                } catch( Exception zz ) {
                    end_date = null;
                }
            }

    }

    /**
     * This method is used to set the log filter and will include all messages
     * to or from that filename specified.
     *
     * @param filename Filename to set to.
     */
    public void setFileName(java.lang.String  filename){
        // Unlike the other setters, this stores null and empty strings. null removes the file
        // condition, while an empty string filters for an empty file name.
        fileName = filename;

    }

    /**
     * Used to set the severity.
     *
     * @param s1 Severity to set to.
     *
     * @param s2 Severity to set to.
     *
     * @param s3 Severity to set to.
     */
    public void setSeverity(int s1, int s2, int s3) {
        severity[0] = s1;
        severity[1] = s2;
        severity[2] = s3;

        severity = makeFirstValid(severity);
    }

    /**
     * Used to setup start date.
     *
     * @param startDay Day to set in startDay.
     *
     * @param sTime Time to set in sTime.
     */
    public void setStartDate(java.lang.String  startDay, 
                             java.lang.String  sTime) {

        // Create Date objects from startDay and sTime.
        SimpleDateFormat sdf_amPM = 
            (SimpleDateFormat) DateFormat.getDateTimeInstance();
        SimpleDateFormat sdf_24Hr = 
            (SimpleDateFormat) DateFormat.getDateTimeInstance();

        sdf_amPM.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
        sdf_24Hr.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

        // An empty day leaves any earlier start date as it was. A day that fails both patterns
        // clears start_date to null.
        if( (startDay == null) || (startDay.length()==0) ) {
            return;
        }
        if( (sTime == null) || (sTime.length() == 0) ) {
            // Parses as midnight, so a date-only start includes that whole day.
            sTime = "00:00:00 AM";
        }

        
            start_date_str  = startDay + " at " + sTime;
            try {
                start_date = sdf_amPM.parse(start_date_str);
            } catch( Exception zz ) {
                start_date = null;
            }
            if( start_date == null ) {
                try {
                    start_date = sdf_24Hr.parse(start_date_str);
                } catch( Exception zz ) {
                    start_date = null;
                }
            }

    }

    /**
     * Used to set the user into the filter.
     *
     * @param user User name; ignored if null or empty.
     */
    public void setUser(java.lang.String user) {
        if( (user == null) || (user.length() == 0) ) return;
        this.user = user;
    }

}
