package com.sun.wbem.apps.logviewer;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.client.CIMClient;

import java.util.Vector;

/**
 * The client for the JFC GUI logviewer
 * This is the client.
 */

public class LogVClient {
    /**
     * Created on first call to instance(); every caller then shares this one object.
     */
    private static LogVClient logVClient;
    /**
     * Set only by initialize(); null until that call succeeds.
     */
    private LogClientWrapper logCWrapper;
    private CIMClient cc;
    /**
     * Cached name of the current log, refreshed by getFileName, getLogRecord(long, int),
     * getRowCount() and getRowHeaders().
     */
    private String filename="";

    
    
public void backUp(String filename){
	try{
	    logCWrapper.clearLog(filename);
	}catch (Exception e){
	    System.out.println(e.getLocalizedMessage());
	}

    }

    public void deleteFile(String filename){
	try{
	    logCWrapper.clearLog(filename);
	}catch (Exception e ){
	    System.out.println (e.getLocalizedMessage());
	}
	
	
    }

    /** 
     * Retrieves the name of the current log file
     * @return the name of the current log file
    */
    
    public String getFileName(){
       
	try {
	    filename=logCWrapper.getCurrentLogFileName();
	}catch (Exception e){
	    System.out.println(e.getLocalizedMessage());
      
	}
	// If the lookup fails, this returns the name from the last successful lookup, or the initial
	// value if there was none.
	return filename;
	
    }

/**
 * Copies the attributes set in the fields into a LogFilter object
 */

  public LogFilter getFilter(LogVFilter logVFilter){
      LogFilter filter = new LogFilter();
      
      String startDate = logVFilter.getStartDate();
    
      String startTime = logVFilter.getStartTime();
      
      String endDate = logVFilter.getEndDate();
      
      String endTime = logVFilter.getEndTime();
      
      int info = logVFilter.getInfoSev();
      int warning = logVFilter.getWarnSev();
      int error = logVFilter.getErrorSev();
      
      String hmgr = logVFilter.getHMgrName();
      String umgr = logVFilter.getUMgrName();
      String fsmgr = logVFilter.getFsMgrName();
      String serport = logVFilter.getSerPortName();
      
      int cat1 = logVFilter.getAppCat();
      int cat2 = logVFilter.getSysCat();
      int cat3 = logVFilter.getSecCat();
      
      String user = logVFilter.getUser();
      
      String client = logVFilter.getComputer();
     
      filter.setSeverity(info, warning, error);
      filter.setCategory(cat1,cat2,cat3);
      filter.setAppNames(hmgr, umgr, fsmgr, serport);
      filter.setUser(user);
      filter.setClientHostName(client);
      // Start and end bounds each combine a date string with a time string.
      filter.setStartDate(startDate, startTime);
      filter.setEndDate(endDate, endTime);
      return  filter;
  }
  /**
   * Gets the headers matching the filter, from the given log file or,
   * if the name is empty, from the current log file.
   */
    
  public Vector getFilteredRowHeaders(String filename,LogVFilter logVFilter) {
      Vector vector = new Vector();
      int rowCount =0; 
      String currentLog = "";

      LogFilter filter = getFilter(logVFilter);
     
      // An empty name selects the current log. The name must not be null, since compareTo is
      // called on it.
      if (filename.compareTo("")==0){
	  currentLog = getFileName();
	  try {
	      // The long count is narrowed to int, so counts past Integer.MAX_VALUE wrap. For example,
	      // 2147483648 becomes -2147483648, which fails the check below.
	      rowCount=(int) logCWrapper.getNumRecords(currentLog);
	  }catch (CIMException e){
	      System.out.println(e.getLocalizedMessage());
	  }
	  // When the count is zero, negative or could not be read, no list is requested and an empty
	  // Vector is returned.
	  if (rowCount > 0) {
	      try{
		  // Asks for all rowCount records from index 0; the filter decides which of them come
		  // back.
		  vector = logCWrapper.getList(rowCount, filter, 0,
					       currentLog);
	      }catch (CIMException e) {
		  System.out.println(e.getLocalizedMessage());
	      }
	  }
	  
	  
	  
      }else {
	  try {
	      rowCount=(int) logCWrapper.getNumRecords(filename);
	  }catch (CIMException e){
	      System.out.println(e.getLocalizedMessage());
	  }
	  if (rowCount > 0) {
	      try{
		  vector = logCWrapper.getList(rowCount, filter, 0,
					       filename);
	      }catch (CIMException e) {
		  System.out.println(e.getLocalizedMessage());
	      }
	  }
      }
      
      
      
      return vector;
  }


    /**
     * Gets the names of the all of the log files in the current directory
     * @return the array with the names of all the log files in the current directory
     */

   public String [] getListOfFiles(){
      
       // Stays null if the listing fails, so callers must check for null.
       String [] filesNames=null;
       
       try{	
	    filesNames = logCWrapper.listLogFiles();
       }catch (Exception e){
	   System.out.println(e.getLocalizedMessage());
       }
       return filesNames;
   }


   /**
    * Returns the number of log files
    * @return the number of log files
    */

   public int getLogFilesNum(){

       // A failure also returns 0, so it looks the same as having no files.
       int numFiles=0;

       try {
	   numFiles = logCWrapper.getNumLogFiles();
       }catch(Exception e){
	   System.out.println(e.getLocalizedMessage());
       }

       return numFiles;
   }

   /**
    * Returns the LogRecord corresponding to the row index provided
    * @param index The row to be retrieved
    * @param direction The direction in which to read the record
    * @return LogRecord An object with the properties of the current file
    * {@link com.sun.wbem.apps.logviewer.LogRecord}
    */

    public LogRecord getLogRecord(long index, int direction){
	LogRecord logRecord=null;
	try {
	    // Refreshes the cached name so the record is read from whichever log is current now.
	    filename=logCWrapper.getCurrentLogFileName();
	    logRecord = logCWrapper.readRecord(index, direction, filename);
	} catch(Exception e){
	    System.out.println(e.getLocalizedMessage());
	}
	return logRecord;
    }

    public LogRecord getLogRecord(long index, int direction, String filename){
       LogRecord logRecord=null;

       try {
	   logRecord = logCWrapper.readRecord(index, direction, filename);
       } catch(Exception e){
	   System.out.println(e.getLocalizedMessage());
       }
       return logRecord;
    }
    /**
     * Gets the physical directory in which all the
     *  logfiles are stored
     */

       public String getPathLogFile() {
	   String pathString =null;
	   try {
	       pathString=logCWrapper.getLogFileDir();
	   } catch (Exception e) {
	       System.out.println(e.getLocalizedMessage());
	   }
	   return pathString;
       }

/**
 * Returns the number of rows of the current log
 */

    public int getRowCount() {
	long numRows=0;
	try {
	    filename=logCWrapper.getCurrentLogFileName();
	    numRows = logCWrapper.getNumRecords(filename);
	}catch(Exception e){
	    System.out.println(e.getLocalizedMessage());
	    e.printStackTrace();}
	    
	// Narrowed to int; counts past Integer.MAX_VALUE wrap.
	return (int) numRows;
    }

    public int getRowCount(String filename) {
	long numRows=0;
	int result = 0;
	try {
	    result = (int) logCWrapper.getNumRecords(filename);

	}catch(Exception e){
	    System.out.println(e.getLocalizedMessage());
	}
	    
	return result;
    }
    
   /**
    * Gets the logfile headers for the current logfile  
    *  in the client
    * @return a java Vector of headers
    */
    public Vector getRowHeaders() {
	
	Vector headers=new Vector();
	int numRows=0;
	
	// This also refreshes the cached filename. Because a failure returns 0, no list is requested.
	numRows = this.getRowCount();
	LogFilter logFilt = new LogFilter();
	// Apart from direction 0, the filter is left at its defaults, so all numRows records are
	// requested from index 0.
	logFilt.setDirection(0);
	    if (numRows > 0) {
		try {
		    filename=logCWrapper.getCurrentLogFileName();
		    headers=logCWrapper.getList(numRows,logFilt,0,filename);
		} catch (CIMException e) {
		    System.out.println(e.getLocalizedMessage()); }
	    }
	    return headers; 
    }
    
/**
 * Gets the vector with the Headers of the selected File 
 * @param filename the name of the selected log file
 */

        public Vector getSelectedFileHeaders(String filename) {
	       
	    Vector headers = new Vector();
	       int numRows = 0;
	       
	       try {
		   // If this fails, numRows stays 0 and the list request below is skipped.
		   numRows = (int) logCWrapper.getNumRecords(filename);
	       }catch (Exception e) {
		   System.out.println(e.getLocalizedMessage());
		   e.printStackTrace();
	       }
	       LogFilter logFilt = new LogFilter();
	       logFilt.setDirection(0);
	    
	    if (numRows > 0)  {
		try{
		    headers = logCWrapper.getList(numRows, logFilt, 0, filename);
		}catch( Exception e) {
		    System.out.println(e.getLocalizedMessage());
		    e.printStackTrace();
		}
	    }
	    
	    return headers;
	}
	


    /**
     * Gets the maximum size that the log file can reach
     * @return the size of the logFile
     */

    public int getSizeLogFile() {
	   int sizeLogFile=0;
   
		  try {
		      long num=logCWrapper.getLogFileSize();
		      // Narrowed to int; sizes past Integer.MAX_VALUE wrap.
		      sizeLogFile=(int) num;
		  } catch (Exception e){
		      System.out.println(e.getLocalizedMessage());
		  }
	   return sizeLogFile;
    }


    /**
     * Gets status of the syslog switch
     * @return the state of the syslog switch
     */
     public String getSwitch() {
	    // Stays null if the lookup fails.
	    String state=null;

		  try {
		      state = logCWrapper.getSyslogSwitch();
		  }catch (Exception e){
		      System.out.println(e.getLocalizedMessage());
		  }

	  return state;
    }



    /**
     * Initializes the wrapper for the clientConnection
     * @param client the CIM client connection
     */

    
    public void initialize(CIMClient client){
     try {
        // If the constructor throws, the previous wrapper is kept, which is null on a first call.
        logCWrapper = new LogClientWrapper (client); 
    }catch (CIMException e) {
        e.printStackTrace();
    }

  }

  /**
   * Retrieves the shared LogVClient, creating it on first use
   */
  static public LogVClient instance(){
    if ( logVClient == null){
      logVClient = new LogVClient();
      
    }
    return logVClient;
  } 
    

    /**
     * Sets the properties for the log service
     * @param logSettings the settings to apply
     */

    
   public void setProps(LogSettings logSettings){
      int size=0;
      int numFiles=0;
      String directory = "";
      String sysLog = "";
      size=logSettings.getFileSize();
      numFiles = logSettings.getNumFiles();
      directory = logSettings.getDirName();
      sysLog = logSettings.getSysLogValue();
      try{
	  // The argument order differs from the order of the getters above: size, file count, syslog
	  // value, directory.
	  logCWrapper.setProperties(size, numFiles, sysLog, directory);
      }catch (Exception e){
	  System.out.println(e.getLocalizedMessage());
	  e.printStackTrace();
      }
   }

    }
