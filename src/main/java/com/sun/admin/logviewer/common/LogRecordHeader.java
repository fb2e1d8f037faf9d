/*
 * Holds the header fields of one log record and converts them to and from a flat string in which
 * every field, the last included, ends with the "@#@" marker. A header can be created empty, from
 * field values, or by parsing such a string; formatHeader writes the same eleven fields in the
 * same order the parsing constructor reads them, so the two round-trip. Setters and constructors
 * skip null strings, so string fields stay non-null. Display getters such as getCategoryString,
 * getSeverityString, getAppName and getSummaryMesg turn stored codes and keys into text through
 * getPattern's resource bundle lookup.
 */
package com.sun.admin.logviewer.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class LogRecordHeader implements java.io.Serializable {

  /**
   * Ends every field, including the last. Parsing splits at the first marker after each field
   * start, so a value that contains "@#@" shifts every later field.
   */
  private static final String  MARKER = "@#@";

  /**
   * 0, 1 and 2 have display labels in getCategoryString; -1 is the initial value and has its own
   * label.
   */
  private int                  category;
  private int                  severity;
  private java.util.Date       date;
  private String               appName;
  private String               eventId;
  private String               userName;
  private String               clientHostName;
  private String               agentHostName;
  private String               summaryMesgId;
  private long                 recordId;
  /**
   * A stored value, not computed from the fields. It is set only by parsing or by setHashCode and
   * is -1 otherwise.
   */
  private int                  hashCode;

  //=================================================
  // Constructors
  //=================================================
  public LogRecordHeader()
  {
    // date is reset to null and then set to the current time below, so every new empty header is
    // stamped with its creation time.
    category = -1;
    severity = -1;
    date = null;
    appName = "";
    eventId = "";
    userName = "";
    clientHostName = "";
    agentHostName = "";
    summaryMesgId = "";
    recordId = -1;
    hashCode = -1;

    date = new java.util.Date();
  }

  public LogRecordHeader(
    String hdrString)
    throws com.sun.admin.logviewer.common.CorruptDataException
  {
    category = -1;
    severity = -1;
    date = null;
    appName = "";
    eventId = "";
    userName = "";
    clientHostName = "";
    agentHostName = "";
    summaryMesgId = "";
    recordId = -1;
    hashCode = -1;

    // Save the current startIndex
    int startIdx = 0;
    int endIdx = 0;

    startIdx = 0;
    // Rejected before findMarker, which would otherwise call indexOf on null.
    if (hdrString == null) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }

    //
    // APPLICATION NAME
    //
    endIdx = findMarker(hdrString, startIdx);
    appName = hdrString.substring(startIdx,endIdx);
    // Skips the three marker characters. In "app@#@1@#@", the marker is found at 3, so the next
    // field starts at 6.
    startIdx = endIdx + MARKER.length();

    //
    // CATEGORY
    //
    endIdx = findMarker(hdrString, startIdx);
    // An empty field between two adjacent markers gives parseInt an empty string, which also
    // throws NumberFormatException and so becomes CorruptDataException.
    try {
        category = Integer.parseInt(hdrString.substring(startIdx, endIdx));
    } catch (NumberFormatException e) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // SEVERITY
    //
    endIdx = findMarker(hdrString, startIdx);
    try {
        severity = Integer.parseInt(hdrString.substring(startIdx, endIdx));
    } catch (NumberFormatException e) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // USER NAME
    //
    endIdx = findMarker(hdrString, startIdx);
    userName = hdrString.substring(startIdx,endIdx);
    if (userName == null) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // CLIENT HOST NAME
    //
    endIdx = findMarker(hdrString, startIdx);
    clientHostName = hdrString.substring(startIdx,endIdx);
    if (clientHostName == null) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // AGENT HOST NAME
    //
    endIdx = findMarker(hdrString, startIdx);
    agentHostName = hdrString.substring(startIdx,endIdx);
    if (agentHostName == null) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // DATE & TIME
    //
    endIdx = findMarker(hdrString, startIdx);
    String dtStr = hdrString.substring(startIdx, endIdx);
    startIdx = endIdx + MARKER.length();
    if (dtStr != null) {
        // A non-numeric date turns into CorruptDataException.
        try {
            long l1 = Long.parseLong(dtStr);
            // The value is read as milliseconds since the epoch, the same form formatHeader writes
            // with getTime().
            date = new java.util.Date(l1);
        } catch (NumberFormatException e) {
            throw (new com.sun.admin.logviewer.common.CorruptDataException(
                "EXLOG_DAT"));
        }
    } else {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }

    //
    // SUMMARY MESSAGE ID
    //
    endIdx = findMarker(hdrString, startIdx);
    summaryMesgId = hdrString.substring(startIdx,endIdx);
    if (summaryMesgId == null) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // EVENT ID NAME
    //
    endIdx = findMarker(hdrString, startIdx);
    eventId = hdrString.substring(startIdx,endIdx);
    if (eventId == null) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // RECORD ID
    //
    endIdx = findMarker(hdrString, startIdx);
    try {
        // Read as a long, matching the long field written by formatHeader.
        recordId = Long.parseLong(hdrString.substring(startIdx, endIdx));
    } catch (NumberFormatException e) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    startIdx = endIdx + MARKER.length();

    //
    // HASH CODE
    //
    endIdx = findMarker(hdrString, startIdx);
    try {
        hashCode = Integer.parseInt(hdrString.substring(startIdx, endIdx));
    } catch (NumberFormatException e) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    // The hash code must also be followed by a marker, or the search above throws CorruptDataException.
    startIdx = endIdx + MARKER.length();
  }


  /**
   * Null string arguments leave the empty-string defaults in place. recordId and hashCode stay -1,
   * and the date is the construction time.
   */
  public LogRecordHeader(
    String appNameArg,
    int    categoryArg,
    int    severityArg,
    String userNameArg,
    String eventIdArg,
    String clientHostNameArg,
    String agentHostNameArg,
    String mesgIdArg)
  {
    category = -1;
    severity = -1;
    date = null;
    appName = "";
    eventId = "";
    userName = "";
    clientHostName = "";
    agentHostName = "";
    summaryMesgId = "";
    recordId = -1;
    hashCode = -1;

    category = categoryArg;
    severity = severityArg;
    date = new java.util.Date();

    if (appNameArg != null)
      appName = appNameArg;

    if (eventIdArg != null)
      eventId = eventIdArg;

    if (userNameArg != null)
      userName = userNameArg;

    if (clientHostNameArg != null)
      clientHostName = clientHostNameArg;

    if (agentHostNameArg != null)
      agentHostName = agentHostNameArg;

    if (mesgIdArg != null)
      summaryMesgId = mesgIdArg;

  }

  //=================================================

  // Formats the object into a delimited string,
  // each of the 11 fields followed by a marker.

  public String formatHeader() {
    long dateLong = 0;
    int len = 8;
    // getDate is non-null here because every constructor sets a date and setDate ignores null. The
    // raw app key, not the localized name, is written so that parsing restores the key.
    long d  = getDate().getTime();

    String fmtString = (
          new StringBuffer()
              .append(this.getAppKey()).append(MARKER)
              .append(String.valueOf(this.getCategory())).append(MARKER)
              .append(String.valueOf(this.getSeverity())).append(MARKER)
              .append(this.getUserName()).append(MARKER)
              .append(this.getClientHostName()).append(MARKER)
              .append(this.getAgentHostName()).append(MARKER)
              .append(String.valueOf(d)).append(MARKER)
              .append(this.getSummaryMesgId()).append(MARKER)
              .append(this.getEventId()).append(MARKER)
              .append(String.valueOf(this.recordId)).append(MARKER)
              .append(String.valueOf(this.hashCode)).append(MARKER)).toString();

    return(fmtString);
  }

  //=================================================
  // public and package access methods
  //=================================================
  public String getAgentHostName()
  {
    return(agentHostName);
  }

  public String getAppKey()
  {
    return(appName);
  }

  /**
   * Uses the app name itself as a bundle key, and returns the raw name when the bundle has no
   * entry for it.
   */
  public String getAppName() {
    return(getPattern(appName, null));
  }

  protected static String getBundleName() {
    // The same bundle name that LogViewerException uses for its messages.
    return("com.sun.admin.logviewer.common.resources.Exceptions");
  }

  public int getCategory()
  {
    return(category);
  }

  public String getCategoryString()
  {
    String cat = "N/A";

    // Category 1 looks up "LM_CAT_SEC". A value outside -1 to 2, such as 5, returns the literal
    // "N/A" with no lookup.
    switch(category)
    {
      case 0:
        cat = getPattern("LM_CAT_APP", null);
        break;
      case -1:
        cat = getPattern("LM_CAT_INV", null);
        break;
      case 1:
        cat = getPattern("LM_CAT_SEC", null);
        break;
      case 2:
        cat = getPattern("LM_CAT_SYS", null);
        break;
    }

    return(cat);
  }

  public String getClientHostName()
  {
    return(clientHostName);
  }

  public java.util.Date getDate()
  {
    return(date);
  }

  public String getDateString() {
    // The result is cast to SimpleDateFormat so the pattern can be replaced. The LONG style is
    // then overridden by a numeric month/day/year pattern.
    SimpleDateFormat sdf = ((SimpleDateFormat)
      DateFormat.getDateInstance(DateFormat.LONG));

    sdf.applyPattern("MM/dd/yyyy");

    return(sdf.format(date));
  }

  public ShortDate getDateTime()
  {
    // Each call makes a new ShortDate, whose constructor also replaces the formatter shared by all
    // ShortDate instances.
    return(
      new ShortDate(date));
  }

  public String getEventId()
  {
    return(eventId);
  }

  public int getHashCode() {
    return(hashCode);
  }

  //=================================================
  // private access methods
  //=================================================
  private static int findMarker(String hdrString, int startIdx)
    throws com.sun.admin.logviewer.common.CorruptDataException
  {
    // The search starts at startIdx, so markers before the current field are ignored. A missing
    // marker throws, which means every field, including the last, must be terminated.
    int idx = hdrString.indexOf(MARKER, startIdx);
    if (idx < 0) {
        throw (new com.sun.admin.logviewer.common.CorruptDataException(
            "EXLOG_DAT"));
    }
    return(idx);
  }

  /**
   * A null locale means the JVM default. Any failure, such as a missing bundle, a missing key or a
   * bundle that is not property-based, falls back to returning the key unchanged.
   */
  private static String getPattern(String key, Locale locale)
  {
    String agentKey = null;
    String retVal = key;

    // If a locale was not specified, set it to the default.
    if (locale == null) {
        locale = Locale.getDefault();
    }

    String errType;
    String resname = getBundleName() ;
    try {
        // Look up the key in the bundle for the locale; on any
        // failure the key itself is returned.
        PropertyResourceBundle resPRB = (PropertyResourceBundle)
            ResourceBundle.getBundle(resname, locale);
        errType = resPRB.getString(key);
       retVal = errType;
    } catch(Exception ex) {
    }

    return(retVal);
  }

  public long getRecordId()
  {
    return(recordId);
  }

  public int getSeverity()
  {
    return(severity);
  }

  public String getSeverityString()
  {
    String sev = "N/A";

    switch(severity)
    {
      case 2:
        sev = getPattern("LM_SEV_ERR", null);
        break;
      case 0:
        sev = getPattern("LM_SEV_INF", null);
        break;
      case 1:
        sev = getPattern("LM_SEV_WAR", null);
        break;
      case -1:
        sev = getPattern("LM_SEV_INV", null);
        break;
    }

    return(sev);
  }

  /**
   * Static form of the instance method, for a severity code without a header. It maps codes 0, 1,
   * 2 and -1 the same way.
   */
  public static String getSeverityString(int severity)
  {
    String sev = "N/A";

    switch(severity)
    {
      case 2:
        sev = getPattern("LM_SEV_ERR", null);
        break;
      case 0:
        sev = getPattern("LM_SEV_INF", null);
        break;
      case -1:
        sev = getPattern("LM_SEV_INV", null);
        break;
      case 1:
        sev = getPattern("LM_SEV_WAR", null);
        break;
    }

    return(sev);
  }

  public String getSummaryMesg(boolean rawFlag)
  {
    String sum = "";
    Locale locale = null;

    // true looks up the message in the default locale. false passes an empty language and country
    // instead.
    if (rawFlag == true) {
        locale = Locale.getDefault();
    } else {
        locale = new Locale("", "");
    }
    sum = getPattern(summaryMesgId, locale);
    // A null result is possible only when the key itself was null and the lookup failed, so
    // callers get "" in that case.
    if (sum != null) {
        return(sum);
    } else {
        return("");
    }
  }

  protected String getSummaryMesgId()
  {
    return(summaryMesgId);
  }

  public String getTimeString()
  {
    // Uses the default locale's default time style, unlike getDateString's fixed pattern.
    return(DateFormat.getTimeInstance().format(date));
  }

  public String getUserName()
  {
    return(userName);
  }

  //=================================================
  // protected access methods
  //=================================================
  protected void setAgentHostName(String agentHostNameArg)
  {
    if (agentHostNameArg != null)
      agentHostName = agentHostNameArg;
  }

  protected void setAppName(String appNameArg)
  {
    if (appNameArg != null)
      appName = appNameArg;
  }

  /**
   * Note that eventIdArg comes before userNameArg here, the reverse of the value constructor. The
   * date is reset to now, and recordId and hashCode are left unchanged.
   */
  protected void setBasicInfo(
    String appNameArg,
    int    categoryArg,
    int    severityArg,
    String eventIdArg,
    String userNameArg,
    String clientHostNameArg,
    String agentHostNameArg,
    String summaryMesgIdArg)
  {
    category = categoryArg;
    severity = severityArg;
    date = new java.util.Date();

    if (appNameArg != null)
      appName = appNameArg;

    if (eventIdArg != null)
      eventId = eventIdArg;

    if (userNameArg != null)
      userName = userNameArg;

    if (clientHostNameArg != null)
      clientHostName = clientHostNameArg;

    if (agentHostNameArg != null)
      agentHostName = agentHostNameArg;

    if (summaryMesgIdArg != null)
      summaryMesgId = summaryMesgIdArg;

  }

  protected void setCategory(int categoryArg)
  {
    category = categoryArg;
  }

  protected void setClientHostName(String clientHostNameArg)
  {
    if (clientHostNameArg != null)
      clientHostName = clientHostNameArg;
  }

  protected void setDate(java.util.Date dateArg)
  {
    // Ignoring null keeps date non-null, which formatHeader and the date/time getters rely on.
    if (dateArg != null)
      date = dateArg;
  }

  protected void setEventId(String eventIdArg)
  {
    if (eventIdArg != null)
      eventId = eventIdArg;
  }

  /**
   * Public, unlike most setters, so callers outside the package can assign the stored hash and
   * record id after construction.
   */
  public void setHashCode(int hashCodeArg) {
    hashCode = hashCodeArg;
  }

  public void setRecordId(long recordIdArg)
  {
    recordId = recordIdArg;
  }

  protected void setSeverity(int severityArg)
  {
    severity = severityArg;
  }

  protected void setSummaryMesgId(String mesgArg)
  {
    if (mesgArg != null)
      summaryMesgId = mesgArg;
  }

  protected void setUserName(String userNameArg)
  {
    if (userNameArg != null)
      userName = userNameArg;
  }

  //=================================================
  // Implementation of the toString method
  //=================================================
  public String toString()
  {
    // Builds one labelled line per field. Category, severity, app name and message are localized,
    // while event id, user and hosts are printed raw.
    StringBuffer outLine = new StringBuffer();

    outLine.append(
      new StringBuffer()
	  .append("\t  Category: ")
      .append(getCategoryString())
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    Severity: ")
      .append(getSeverityString())
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    EventId:  ")
      .append(eventId)
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    User:     ")
      .append(userName)
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    AppName:  ")
      .append(getPattern(appName,null))
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    Date:     ")
      .append(getDateString())
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    Time:     ")
      .append(getTimeString())
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    Client:   ")
      .append(clientHostName)
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    Agent:    ")
      .append(agentHostName)
      .append("\n"));

    outLine.append(
      new StringBuffer()
	  .append("    Message:  ")
      .append(getSummaryMesg(true))
      .append("\n"));

    return(outLine.toString());
  }
}
