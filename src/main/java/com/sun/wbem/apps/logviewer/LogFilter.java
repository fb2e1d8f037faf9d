package com.sun.wbem.apps.logviewer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stores filter information and performs filter comparison on 
 * <CODE>LogRecord</CODE>s.
 */
public class LogFilter implements Filterable, Serializable {

    /**
     * Direction values stored by setDirection and written into the flattened string.
     */
    public static final int REVERSE = 0;
    public static final int FORWARD = 1;

    /**
     * StringTokenizer treats each character of this marker as a delimiter, and it skips empty
     * tokens. So no field value may contain '@' or '#'. A "-" is not a delimiter, so negative
     * numbers like -1 survive.
     */
    private static final String MARKER = "@#@";

    private Vector appNames;
    /**
     * Up to three values each. -1 marks an unused slot, and all three at -1 means no constraint.
     */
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
    
    // Store direction of search
    private int reverse;


    /**
     * Null constructor.
     */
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
     * Constructor that builds a LogFilter with the given filter string.
     * @param filter_string The filter to load.
     */
    public LogFilter(String filter_string) {
        // Fill with valid data from flatFilter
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

	int i = 0;
        int num = 0;
	int len = 0;

        if (filter_string == null)
            return;

	StringTokenizer tokenizer = 
	    new StringTokenizer(filter_string, MARKER);

        try {
            // Get appNames vector
            num = Integer.parseInt(tokenizer.nextToken());
            for (i = 0; i < num; i++) 
                appNames.addElement(tokenizer.nextToken());
    
            // Get Categories
            len = Integer.parseInt(tokenizer.nextToken());
            for (i = 0; i < len; i++) {
                category[i] = Integer.parseInt(tokenizer.nextToken());
            }
	 
            // Get Severides
            len = Integer.parseInt(tokenizer.nextToken());
            for (i = 0; i < len; i++) {
                severity[i] = Integer.parseInt(tokenizer.nextToken());
            }
	    
            // Get start date
            String str = tokenizer.nextToken();
            // "foo" is the placeholder flattenFilter writes for a null field.
            if (str.equalsIgnoreCase("foo"))
                start_date = null;
            else {
                long num_long = 0;
                num_long = Long.parseLong(str);
                start_date = new Date(num_long);
            }
	    
            // Get end date
            str = tokenizer.nextToken();
            if (str.equalsIgnoreCase("foo"))
                end_date = null;
            else {
                long num_long = 0;
                num_long = Long.parseLong(str);
                end_date = new Date(num_long);
            }


	    // Get user Name 
	    user = tokenizer.nextToken();
	    if (user.equalsIgnoreCase("foo"))
		user = null;

	    // Get client Host Name 
	    clientHostName = tokenizer.nextToken();
	    if (clientHostName.equalsIgnoreCase("foo"))
		clientHostName = null;

            // Get agent Host Name 
            agentHostName = tokenizer.nextToken();
            if (agentHostName.equalsIgnoreCase("foo"))
                agentHostName = null;


            // get direction
            reverse = Integer.parseInt(tokenizer.nextToken());
        }
        catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * Consturctor that sets up the filter with the parameters given.
     * @param a0 Application 0
     * @param c0 Catergory
     * @param sev0 Severity
     * @param s_d Starting Date
     * @param s_t Starting Time
     * @param e_d Ending Date
     * @param e_t Ending Time
     * @param user User Name to look for 
     * @param clientHostName clientHostName to look for 
     * @param agentHostName agentHostName to look for 
     * @param direction Direction of the search
     */
    public LogFilter(String a0,
                     int c0, int sev0, 
                     String s_d, String s_t,
                     String e_d, String e_t, 
		     String user, 
		     String clientHostName, String agentHostName,
		     int direction) 
    {
        appNames = new Vector();
        if (a0 != null)
            appNames.addElement(a0);
        category[0] = c0;
        category[1] = -1;
        category[2] = -1;
	severity[0] = sev0;
        severity[1] = -1;
        severity[2] = -1;

        SimpleDateFormat dtFormat_1 =
            (SimpleDateFormat) (DateFormat.getDateTimeInstance());
        dtFormat_1.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");

        SimpleDateFormat dtFormat_2 =
            (SimpleDateFormat) (DateFormat.getDateTimeInstance());
        dtFormat_2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
	    
	// The 12-hour pattern with AM/PM is tried first, and the 24-hour pattern only when that fails.
	// For example, "13:30:00" has no AM/PM marker, so the first pattern rejects it and the second
	// parses it. A start or end that neither pattern parses stays null, and that bound is then not
	// applied.
	if (s_d != null && s_t != null) {
	    start_date_str = new String(s_d + " at " + s_t);
	    try {
		start_date = dtFormat_1.parse(start_date_str);
	    }
	    catch(Exception ex) {
	    }
                
	    if (start_date == null) {
		try {
		    start_date = dtFormat_2.parse(start_date_str);
		}
		catch(Exception ex) {
		}
            }    
	}
	    
	if (e_d != null && e_t != null) {
	    end_date_str = new String(e_d + " at " + e_t);
	    try {
		end_date = dtFormat_1.parse(end_date_str);
	    }
	    catch(Exception ex) {
	    }
                
	    if (end_date == null) {
		try {
		    end_date = dtFormat_2.parse(end_date_str);
		}
		catch(Exception ex) {
		}
            }    
	}
 
        this.user = user;
	this.clientHostName = clientHostName;
	this.agentHostName = agentHostName;
        reverse = direction;
    
    } // end of constructor


    /**
     * Checks if the given record is included in the filter.
     */

    public boolean checkConstraints(LogRecord record) {

	// Check Application Name
	boolean a_ok = false;
	// Application names are OR'd together: one match, by key or by name, is enough. An empty
	// vector means no application constraint. Every other check is AND'd with this one.
	if (appNames.size() != 0) {
            int i = 0;
            for (i = 0; i < appNames.size(); i++) {
                a_ok = 
		    (is_app_name_OK((String)appNames.elementAt(i), record));
                if (a_ok == true)
                    break;
                else
                    a_ok |= false;
            }
	
            if (a_ok == false)
                return false;
        }
    

	// Check Category 
    	if ((category[0] != -1 || category[1] != -1 ||
             category[2] != -1)
             &&
	    !((category[0] == record.getCategory()) ||
	      (category[1] == record.getCategory()) ||
	      (category[2] == record.getCategory())))
	    return false;

	// Check Severity
       	if ((severity[0] != -1 || severity[1] != -1
             ||
	     severity[2] != -1)  
             &&
	   !((severity[0] == record.getSeverity()) ||
	     (severity[1] == record.getSeverity()) ||
	     (severity[2] == record.getSeverity())))
	    return false;

	// Check Start and End Times
	if (this.start_date != null && this.end_date != null)
	    if ((this.start_date.after(record.getDate())) ||
		(this.end_date.before(record.getDate())))
		return false;

	if (this.start_date == null && this.end_date != null)
	    if (this.end_date.before(record.getDate()))
		return false;

	if (this.start_date != null && this.end_date == null)
	    if (this.start_date.after(record.getDate()))
		return false;

	// Check user
	if (this.user != null)
	    if (!(this.user.equalsIgnoreCase(record.getUserName())))
		return false;

	// Check Client Host Name
	if (this.clientHostName != null)
	    if (!(this.clientHostName.equalsIgnoreCase(record.getClientHostName())))
		return false;

	// Check Agent Host Name
	if (this.agentHostName != null)
	    if (!(this.agentHostName.equalsIgnoreCase(record.getAgentHostName())))
		return false;

        // Check File Name 
	if (this.fileName != null)
	    if (!(this.fileName.equalsIgnoreCase(record.getFileName())))
		return false;


	return true;
    } // end of checkConstraints

    /**
     * The FileName clause is always present. A category or severity clause is added when any of
     * its slots is set, the set slots OR'd together.
     */
    public String createQueryString() {
        String queryString = "select * from Solaris_LogRecord where ";
        int i = 0;

	queryString += "( FileName = '" + fileName + "' )";

	queryString += anyOf("category", category);
        queryString += anyOf("severity", severity);
        
        String m_date = "";
        if (start_date != null || end_date != null) {
            // Formats dates as 14 digits, a dot and 3 millisecond digits, for example
            // "yyyyMMddHHmmss.SSS" gives a value like 20XX0102133000.000.
            java.text.DateFormat fmt = 
		new java.text.SimpleDateFormat("yyyyMMddHHmmss.SSS");


	    fmt.setLenient(false);

            try {
                if (start_date != null) {
                    m_date = fmt.format(start_date);
                    queryString += " AND ( RecordDate >= " 
                              + "'" + m_date + "'" + " ) ";
                }//end if
                
                if (end_date != null) {
                    m_date = fmt.format(end_date);
                    queryString += " AND ( RecordDate <= " 
                              + "'" + m_date + "'" + " ) ";
                }
            }catch (Exception ex){
            }
            
	}
        
        return queryString;
    } // end of createQueryString 

    /** " AND ( name = v OR name = w )" for the slots that are set; "" when none is. */
    private static String anyOf(String name, int[] slots) {
        String clause = "";
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != -1) {
                clause += (clause.length() == 0 ? " AND ( " : " OR ") + name + " = " + slots[i];
            }
        }
        return clause.length() == 0 ? "" : clause + " )";
    }

    /**
     * This method is used to put together all of the filter information
     * concatenated with a special token.
     */
    public String flattenFilter() {
        String ret_str = "";
        String temp_str = "";
        String marker = new String(MARKER);
        int i = 0;
        int len =0;
        Long temp_long;

        temp_str += appNames.size();
        temp_str += marker;

        for (i = 0; i < appNames.size(); i++){
           temp_str += (String)appNames.elementAt(i);
           temp_str += marker;
        }

        // Convert Categories
        len = category.length;
        temp_str += len;
        temp_str += marker;
        for (i = 0; i < len; i++) {
            temp_str += category[i];
            temp_str += marker;
        }
        
        // Convert Severides
        len = severity.length;
        temp_str += len;
        temp_str += marker;
        for (i = 0; i < len; i++) {
            temp_str += severity[i];
            temp_str += marker;
        }
        
        // Convert start date
        if (start_date != null) {
            temp_long = new Long(start_date.getTime());
            temp_str += temp_long;
        }
        else
            temp_str += "foo";

        temp_str += marker;
        
        // Convert end date
        if (end_date != null) {
            temp_long = new Long(end_date.getTime());
            temp_str += temp_long;
        }
        else
            temp_str += "foo";

        temp_str += marker;
        
	// Convert user
        if (user != null) 
	    temp_str += user;
        else
            temp_str += "foo";

        temp_str += marker;

	// Convert client Host Name 
        if (clientHostName != null) 
	    temp_str += clientHostName;
        else
            temp_str += "foo";

        temp_str += marker;

	// Convert agent Host Name 
        if (agentHostName != null) 
	    temp_str += agentHostName;
        else
            temp_str += "foo";

        temp_str += marker;

        // Convert direction
        temp_str += reverse;
        temp_str += marker;


        ret_str = temp_str;

        return ret_str;
    }


    /**
     * Returns the trailing Host Name.
     * @return String representing the current trailing Host Name.
     */ 
   public String getAgentHostName() {
        return agentHostName;
    }


    /**
     * Returns the modifiable vector of trailing App Keys.
     * @return Vector representing the current trailing App Keys.
     */ 
   public Vector getAppNames() {
        // Returns the filter's own vector, so changes made by the caller alter this filter.
        return appNames;
    }

    /**
     * Returns an integer array of the possible message types.
     * @return Integer array of possible message types.
     */
    public int[] getCategory() { 
        // Returns the internal array itself, not a copy.
        return category;
    }


    /**
     * Returns the direction of the filer
     * @return REVERSE or FORWARDS
     */
    public int getDirection() {
        return reverse;
    }

    /**
     * Returns the LATEST date that can be searched for.
     * @return LATEST date.
     */
    public String getEndDate() {
        String ret_str = null; 
        if (end_date_str != null)
            ret_str = end_date_str; 
        return ret_str;
    }

    /**
     * Returns an integer array of the possible severities of error.
     * @return Integer array of possible severities.
     */
    public int[] getSeverity() { 
        return severity;
    }

    /**
     * Returns the EARLIEST date that can be searched for.
     * @return EARLIEST date.
     */
    public String getStartDate() {
        String ret_str = null; 
        if (start_date_str != null)
        ret_str = start_date_str; 
        return ret_str;
    }

    /**
     * Returns the user
     * @return String showing user.
     */
    public String getUser() {
        return user;
    }

    /**
     * Returns the trailing Host Name.
     * @return String representing the current trailing Host Name.
     */ 
    public String getclientHostName() {
        return clientHostName;
    }

    /**
     * Checks to see if an application name is valid.
     */
    private boolean is_app_name_OK(String app, LogRecord record) {
        
	// Check against App Key and App Name 
	if (!(app.equalsIgnoreCase(record.getAppKey())) &&
	    !(app.equalsIgnoreCase(record.getAppName())))
           return false;

        return true;
    }

    /**
     * Sets the trailing AgentHost Name.
     */
    public void setAgentHostName(String name) {
      // A null or empty name leaves the previous value in place, so this cannot clear the field.
      if (name != null && name.length() != 0)
	  this.agentHostName = name;
    }

    /**
     * Adds the given non-empty application names.
     */
    public void setAppNames(String a0, String a1, String a2) {
        if (a0 != null && a0.length() != 0)
            appNames.addElement(a0);

        if (a1 != null && a1.length() != 0)
            appNames.addElement(a1);

        if (a2 != null && a2.length() != 0)
            appNames.addElement(a2);
    }

    /**
     * Adds the given non-empty application names.
     */
    public void setAppNames(String a0, String a1, String a2, String a3) {
        if (a0 != null && a0.length() != 0)
            appNames.addElement(a0);

        if (a1 != null && a1.length() != 0)
            appNames.addElement(a1);

        if (a2 != null && a2.length() != 0)
            appNames.addElement(a2);

        if (a3 != null && a3.length() != 0)
            appNames.addElement(a3);
    }

    /**
     * Allows the interface to set three categories. Enter -1 for the second
     * and third parameter to use only one.
     */
    public void setCategory (int c0, int c1, int c2) {
        category[0] = c0;
        category[1] = c1;
        category[2] = c2;
    } // end of setCategory


    /**
     * Sets the trailing clientHostName.
     */
    public void setClientHostName(String name) {
        if (name != null && name.length() != 0)
	    this.clientHostName = name;
    }


    /**
     * Allows the interface to set the direction of the search.
     */
    public void setDirection(int direction) {
        this.reverse = direction;
    }

    /**
     * Allows the interface to set the ending date, both the date and time.
     */
    public void setEndDate(String date, String time) {
        SimpleDateFormat dtFormat_1 =
            (SimpleDateFormat) (DateFormat.getDateTimeInstance());

        SimpleDateFormat dtFormat_2 =
            (SimpleDateFormat) (DateFormat.getDateTimeInstance());
                    
        dtFormat_1.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
        dtFormat_2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");

        if (date != null && date.length() != 0) {
            if (time == null || time.length() == 0)
                time = "11:59:59 PM";
            end_date_str = new String(date + " at " + time);
            end_date = null;
            try {
                end_date = dtFormat_1.parse(end_date_str);
            }
            catch(Exception ex) {
            }

            if (end_date == null) {
                try {
                    end_date = dtFormat_2.parse(end_date_str);
                }
                catch(Exception ex) {
                }
            }         
        }
    }

    /**
     * Sets the file name to search
     */
    public void setFileName(String fileName) {
        // Unlike the other setters, null is stored here. fileName is not written by flattenFilter.
        this.fileName = fileName;
    }

    /**
     * Allows the interface to set three severities. Enter -1 for the second 
     * and third parameter to use only one
     */
    public void setSeverity(int s0, int s1, int s2) {
        severity[0] = s0;
        severity[1] = s1;
        severity[2] = s2;
    } // end of setSeverity 


    /**
     * Allows the interface to set the starting date, both the date and time
     */
    public void setStartDate(String date, String time) {
        SimpleDateFormat dtFormat_1 =
            (SimpleDateFormat) (DateFormat.getDateTimeInstance());

        SimpleDateFormat dtFormat_2 =
            (SimpleDateFormat) (DateFormat.getDateTimeInstance());

        dtFormat_1.applyPattern("MM/dd/yyyy 'at' hh:mm:ss a");
        dtFormat_2.applyPattern("MM/dd/yyyy 'at' HH:mm:ss");
                
        if (date != null && date.length() != 0) {
            if (time == null || time.length() == 0)
               time = "00:00:00 AM";
            start_date_str = new String(date + " at " + time);
            start_date = null;
            try {
                start_date = dtFormat_1.parse(start_date_str);
            }
            catch(Exception ex) {
            }

            if (start_date == null) {
                try {
                    start_date = dtFormat_2.parse(start_date_str);
                }
                catch(Exception ex) {
                }
            }         
        }
    } // end of setStartDate 

    /**
     * Sets the trailing user.
     */
    public void setUser(String name) {
        if (name != null && name.length() != 0)
            this.user = name;
    }

} // end of class LogFilter
