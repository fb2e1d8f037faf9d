package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LogService {

    private Hashtable logFilesHash = new Hashtable();
    private DataStore storage;
    private long fileSize = 0;
    private int numOfLogFiles = 0;
    private String dirName = "";
    private String fileName = "";
    private String logFileName = "";
    private long currentFileSize = 0;
    private String currentViewerFileName = "";
    private boolean serverSyslogSwitch = true;
    
    public static final String LOGSVC_APPNAME = "Log Viewer";
		
    // constructor
    public LogService(String logFileName, 
                String dirName, 
                String maxLogFileSize, 
                String maxLogFiles,
                String syslogSwitch) throws AdminLogException, CIMException {

	this.dirName = dirName;

	if (this.dirName == null)
	    this.dirName = LogServiceFactory.LOG_FILE_DIR;

        this.fileName = logFileName;

	if (this.fileName == null)
	    this.fileName = LogServiceFactory.LOG_FILE_NAME;

	 // make sure directory exists
	File dir = new File(this.dirName);
	if (!dir.exists()) {
	    boolean val = dir.mkdirs();
	    if (!val)
		throw new AdminLogException("EXLOG_DIR", this.dirName);
	}

	// Make sure we have the full pathname for the logfile
	this.logFileName = this.dirName + File.separator + this.fileName;
	
	String size = maxLogFileSize;

	if (size == null)
	    this.fileSize = LogServiceFactory.LOG_FILE_SIZE;
	else 
	    this.fileSize = Long.parseLong(size);
	    
	this.fileSize = this.fileSize*1024*1024;
	      
	String numFiles = null;
	numFiles = maxLogFiles;

	if (numFiles == null) 
	    this.numOfLogFiles = LogServiceFactory.LOG_FILE_NUM;
	else
	    this.numOfLogFiles = Integer.parseInt(numFiles);

	initHash();

	// Set the syslog switch; it defaults to on.
	String s = syslogSwitch;
	if (s == null)
	    s = LogServiceFactory.SYSLOG_SWITCH;

	if (s.equalsIgnoreCase("on"))
	    this.serverSyslogSwitch = true;
	else
	    this.serverSyslogSwitch = false;
    } 

    //////////////////////////////////////////////
    // Public methods

    /**
    * Clears the current log file, or a backup log file.
    * 
    * @param name The name of the log file to clear. A name of null
    * clears the currently active log file.
    *
    * @exception AdminLogException
    */
    public void clearLog(
	String name) throws AdminLogException {
	if (name == null)
	    name = currentViewerFileName;

	synchronizedClearLog(name);
    }
        
        
    /**
    * Clears the current log file by rotating it into the backups.
    * 
    * @exception AdminLogException
    */
    private synchronized void do_cascaded_backup() throws AdminLogException {
	File viewerFile;
	File viewerNewFile;
	int i = 0;
        
	// close all file streams first
	Enumeration e = logFilesHash.elements();
	while (e.hasMoreElements()) {
	    Vector tmpvect = (Vector) e.nextElement();
	    if (tmpvect != null) {
		DataStore tmpStore = (DataStore) tmpvect.elementAt(1);
		if (tmpStore != null)
		    tmpStore.close();
	    }
	} // while

	// rename and backup log files
	for(i = numOfLogFiles; i > 1; i--) {
	    // next oldest
	    viewerNewFile = new 
		File(logFileName + "." + String.valueOf(i));
	    // oldest
	    viewerFile = new 
		File(logFileName + "." + String.valueOf(i -1));
	    try {
		if (viewerFile.exists()) {
		    boolean state = viewerFile.renameTo(viewerNewFile);
		}		     
	    } catch(SecurityException ex) {
		throw new AdminLogException(
		    "EXLOG_FPM", dirName);
	    }
	}

	// backup current log also
	viewerFile = new File(logFileName);
	viewerNewFile = new File(logFileName + ".1");
	try {
	    if (viewerFile.exists()) {
		boolean state = viewerFile.renameTo(viewerNewFile);		
	    }	   
	} catch(SecurityException ex) {
	    throw new AdminLogException(
		"EXLOG_FPM", dirName);
	}

	// create new log file(s)
	initHash();
        

    }

    private boolean do_copy(File srcfile, File dstfile) {
	BufferedInputStream in = null;
	BufferedOutputStream out = null;
	byte buffer[] = new byte[8192];
	int cnt = 0;

	try {

	    //Create stream objects to read and write the input and output files
	    in = new BufferedInputStream(new FileInputStream(srcfile), 8192);
	    out = new BufferedOutputStream(
		new FileOutputStream(dstfile));

	    // Copy all of the input file to the new output file
	    while ((cnt = in.read(buffer, 0, 8192)) >= 0) {
		out.write(buffer, 0, cnt);
	    }	    
	    in.close();
	    out.close();
	    return true;
	} catch (Exception ex) {
	    try {
		if (in != null)
		    in.close();
		if (out != null)
		    out.close();
	    } catch (Exception e) {
	    }
	    return false;
	}
        
    }

    private void flush_dir(String file, int index) {
       // This is a ugly way to get rid of these files
       // Can java.io do any better?
       File del_file = null;
       int i = 0, last = numOfLogFiles;
      
       if(index == -1)
	  del_file = new File(file);
       else if(index == 0)
	  del_file = new File(file + "." + String.valueOf(1));
       else {
	  del_file = new File(file + "." + String.valueOf(1));
	  last = index - 1;
       }

       while(i <= last) {
	   try {
	      if(del_file.exists())
		 del_file.delete();
	   } catch (Exception e) {
	      // Nothing much you could do in case of failure, just clean up as
	      // much as you can, no need to throw any exceptions
	   }
	   i++;
	   del_file = new File(file + "." + String.valueOf(i));
       }       
    }  

    /**
    * Gets the name of the current storage file.
    * 
    * @return String       the name of the current file
    */
    public String getCurrentLogFileName() {
        
	return synchronizedGetCurrentLogFileName();

    }
     
 
    /**
    * Retrieves a list of log records with the given filter and file name.
    * 
    * @param startAt the record to start at
    * @param filter the filter to apply
    * @param count the number of records to get
    * @param logName the name of the log
    * @return Vector       the records read
    *
    * @exception AdminLogException
    */
    public Vector getList(
	long startAt, LogFilter filter, long count, String logName)
	throws LogFileNotFoundException, AdminLogException {
        
	return synchronizedGetList(startAt, filter, count, logName);
    }

    /**
    * Gets the Log File Directory name.
    * 
    * @return String       the name of the current directory
    */
    public String getLogFileDir() {
        
	return synchronizedGetLogFileDir();

    }
        
        
    /**
    * Gets the Maximum Log File Size.
    * 
    * @return int          the size of the current log file
    */
    public int getLogFileSize() {
        
	return synchronizedGetLogFileSize();

    }

        
    /**
    * Gets the Log Storage Name.
    * 
    * @return String       the name of the log storage
    */
    public String getLogStorageName() {
        
        return synchronizedGetLogStorageName();

    }
        
        
    /**
    * Gets the Maximum Number of Log Files allowed.
    * 
    * @return int          the number of backups allowed
    */
    public int getNumLogFiles() {
	return synchronizedGetNumLogFiles();
    }

        
    /**
    * Gets the Number of Records in the given log file.
    * 
    * @param logName the name of the log
    * @return long         the count of the number of messages in the log
    * @exception AdminLogException
    */
    public long getNumRecords(String logName) throws AdminLogException {
	return synchronizedGetNumRecords(logName);
    }

        
    /**
    * Gets the Syslog Switch state. This will be one of "on" or "off".
    * 
    * @return String       The state of the switch
    */
    public String getSyslogSwitch() {
	return synchronizedGetSyslogSwitch();
    }
        
        
    /**
    * Constructor Helper Method to open the Managed DataStore.
    * First, allocate vector to hold log files and stream objects and store in 
    * hashtable mapped to date, name, i.e.,
    *
    *      string logname = date;
    *      hashobj{logname}->Vector
    *      Vector[0]->fileName
    *      Vector[1]->DataStoreObj
    * 
    * @exception AdminLogException
    */
    private void initHash() throws AdminLogException {
	Vector vect = new Vector();
	logFilesHash.clear();
        
	// now open the managed data store file
	try {
	    storage = new DataStore(logFileName);
	} catch (EOFException ex) {
	    // the managed-datastore is corrupt so I am going to rename
	    // it to *.corrupted and use a fresh new one
	    File olddatastore = new File(logFileName);
	    try {
		if(olddatastore.exists()) {
		    File oldcopy = new File(logFileName + ".corrupted");
		    olddatastore.renameTo(oldcopy);
		}
		// try recreating the file
		storage = new DataStore(logFileName);
	    } catch (Exception ex2) {
		throw new AdminLogException(
		    "EXLOG_FPM", dirName);
	    }
	} catch (IOException ioe) {
	    throw new AdminLogException("EXLOG_IO", logFileName);
	}
        
	// now check for the logFile so we can date the hash appropriately
	long fileDate = 0;
	String logDate = null;
	fileDate = storage.getFileDate();

	if (fileDate > 0) {
	    Date date = new Date(fileDate);
	    SimpleDateFormat formatter = 
		(SimpleDateFormat) DateFormat.getDateInstance(
		    DateFormat.LONG);
	    formatter.applyPattern("MM/dd/yyyy.HH:mm:ss");
	    logDate = formatter.format(date);
	    if (logDate == null) logDate = String.valueOf(fileDate);
            
	} else { // something wrong with the datastore
	    throw new AdminLogException("EXLOG_COR", logFileName);
	}

	vect.addElement(logFileName);
	vect.addElement(storage);

	currentViewerFileName = "Log." + logDate;	
	logFilesHash.put(currentViewerFileName, vect.clone());
	vect.removeAllElements();

	int i = 0;
	DataStore tmpBackupStore = null;
	String tmplogDate = null;
	for (i = 1; i <= numOfLogFiles; i++) {
	    // a backup may not exist yet, e.g. right after the max number
	    // of files or the log file size was changed; new backup files
	    // are created on later cycles
	    File tmplog = new 
		File(logFileName + "." + String.valueOf(i));
	    try {
		if(tmplog.exists()) {
		    try {
			tmpBackupStore = new DataStore(
			    logFileName + "." + String.valueOf(i));
		    } catch (EOFException exc) {
			// something wrong with the datastore trying to create another
		    } catch (IOException ioe) {
			// something wrong with the datastore
		    }
		}	      
	    } catch(Exception ex) {
		throw new AdminLogException(
		    "EXLOG_FPM", dirName);
	    }
	    if (tmpBackupStore != null) {
		fileDate = tmpBackupStore.getFileDate();

		if (fileDate > 0) {
		    Date date = new Date(fileDate);
		    SimpleDateFormat formatter = 
			(SimpleDateFormat) DateFormat.getDateInstance(
			    DateFormat.LONG);
		    formatter.applyPattern("MM/dd/yyyy.HH:mm:ss");
		    tmplogDate = formatter.format(date); 
		    if (tmplogDate == null) 
			tmplogDate = String.valueOf(fileDate);
		} else { 
                    // something wrong with the datastore trying to create another
		    continue;
		}	      
		vect.addElement(logFileName + "." + String.valueOf(i));
		vect.addElement(tmpBackupStore);	      
		logFilesHash.put("Log."+tmplogDate, vect.clone());
	    }

	    tmpBackupStore = null;
	    vect.removeAllElements();
	} // for
    } // initHash()
    
    /**
    * Lists all of the log files for a server.
    * 
    * @return String[]      array of the names of the log files on the server
    *
    * @exception AdminLogException 
    */
    public String[] listLogFiles() throws AdminLogException {
	return synchronizedListLogFiles();
    }

    /**
    * Retrieve a log record.
    * Get the log record on the indicated index.
    * 
    * @param index The record number of the record to be read
    * @param hashcode hashcode that arrayindex would be mapped to in hashtable
    * @param name The name of the log record is in
    *
    * @return LogRecord which was read
    *
    * @exception AdminLogException
    */
    public LogRecord readRecord(long index, int hashcode, String name) 
	throws AdminLogException {
        
	return synchronizedReadRecord(index, hashcode, name);
    }

    /**
    * Sets log parameters for a server
    * 
    * @param maxLogFileSize the size of the biggest file
    * @param maxLogFiles the maximum number of backup files
    * @param syslogSwitch the state of the syslog switch (on, off)
    * @param dirName the dirName to change to
    *
    * @exception AdminLogException
    */
    public void setProperties(int maxLogFileSize, int maxLogFiles, 
			String syslogSwitch, String dirName) 
                        throws AdminLogException {

	synchronizedSetProperties(maxLogFileSize, maxLogFiles, 
	    syslogSwitch, dirName);

    }
      

    /////////////////////////////////////////////////////////////////////
    // Synchronized methods.  
    
    /**
    * Clears the current log file, or a rotated file.
    * 
    * @param name The name of the log file to clear. A name value of
    * null clears the currently active log file.
    * 
    * @exception AdminLogException
    */
    private synchronized void synchronizedClearLog(String name) 
	throws AdminLogException {

	if (name == null)
	    name = currentViewerFileName;
	
	Vector logvect = null;
	if (logFilesHash.containsKey(name)) {

	    // check first to see what file we got
	    String tmpLogName = null; 
	    logvect = (Vector) logFilesHash.get(name);
	    tmpLogName = (String) logvect.elementAt(0);

	    if (tmpLogName == null)
		throw new AdminLogException(
		    "EXLOG_ACT", tmpLogName, name);
                
	    if (tmpLogName.compareTo(logFileName) == 0) {
		// checked OK

		do_cascaded_backup();

	    } else {
		try {
		    File dummyFile = new File(tmpLogName);
		    if (dummyFile.exists()) {
			logvect = (Vector) logFilesHash.get(name);
			if (logvect == null)
			    throw new LogFileNotFoundException(
				"EXLOG_FNF", name);
			DataStore tmpstore = (DataStore) logvect.elementAt(1);
			if (tmpstore != null)
			    tmpstore.close(); // close
			// finished with logfile
			logFilesHash.remove(name);
			dummyFile.delete();
		    }		    
		} catch (NullPointerException ex) {
		    // some strange thing happened in the hash
		}
	    }
	} else {
	    throw new LogFileNotFoundException("EXLOG_FNF", name);
	}
    }
        
 
    /**
    * Gets the name of the current storage file.
    * 
    * @return String       the name of the current file
    */
    private String synchronizedGetCurrentLogFileName() {
	return currentViewerFileName;
    }
     
 
    /**
    * Retrieves a list of log records with the given filter and file name.
    * 
    * @param startAt the record to start at
    * @param filter the filter to apply
    * @param count the number of records to get
    * @param logName the name of the log
    * @return Vector       the records read
    *
    * @exception AdminLogException
    */
    private synchronized Vector synchronizedGetList(
	long startAt, 
	LogFilter filter,
	long count, 
	String logName)
	throws LogFileNotFoundException, AdminLogException {
	if (logName == null)
	    logName = currentViewerFileName;

	Vector logvect = (Vector) logFilesHash.get(logName);
	if (logvect == null)
	    throw new LogFileNotFoundException("EXLOG_FNF", logName);
	DataStore tmpStore = (DataStore) logvect.elementAt(1);
	if (tmpStore == null) 
	    throw new LogFileNotFoundException("EXLOG_FNF", logName);

	String store = (String) logvect.elementAt(0);
	if (store == null) 
	    throw new LogFileNotFoundException("EXLOG_FNF", logName);

	File dummyFile = new File(store);

	try {
	    if (!dummyFile.exists())
		throw new LogFileNotFoundException("EXLOG_DEL", logName);
	} catch(SecurityException E) {
	    throw new AdminLogException(
		"EXLOG_FPM", dirName);
	}

	Buffer buffer = new Buffer();

	ReadThread r = new ReadThread(buffer, count, startAt, 
	    filter.getDirection(), tmpStore);
	Thread t = new Thread(r);
	t.start(); 
                
	try {
	    t.join();
	} catch(InterruptedException e) {
	    // oops - something happened with the Thread
	}

	// check to see if we read OK
	AdminLogException temp = buffer.getException();

	if (temp != null)
	    throw temp;

	return buffer.getVect();

    }

    /**
    * Gets the Log File Directory name.
    * 
    * @return String       the name of the current directory
    */
    private String synchronizedGetLogFileDir() {
        
	return dirName;

    }
        
        
    /**
    * Gets the Maximum Log File Size.
    * 
    * @return int          the size of the current log file
    */
    private int synchronizedGetLogFileSize() {
        
	return (int) (fileSize / (1024*1024));

    }

        
    /**
    * Gets the Log Storage Name.
    *
    * @return String       the name of the log storage file
    */
    private String synchronizedGetLogStorageName() {
        
        return fileName;

    }
        
        
    /**
    * Gets the Maximum Number of Log Files allowed.
    * 
    * @return int          the count of the number of backups allowed
    */
    private int synchronizedGetNumLogFiles() {
        
	return numOfLogFiles;

    }

    /**
    * Gets the Number of Records in the log file.
    * 
    * @param logName the name of the log
    * @return long         the count of the number of messages in the log
    * @exception AdminLogException
    */
    private synchronized long synchronizedGetNumRecords(String logName) 
	throws AdminLogException {
        
	if (logName == null)
	    logName = currentViewerFileName;
	Vector logvect = (Vector) logFilesHash.get(logName);

	if (logvect == null)
	    throw new LogFileNotFoundException("EXLOG_FNF", logName);
	DataStore tmpStore = (DataStore) logvect.elementAt(1);
	if (tmpStore == null) 
	    throw new LogFileNotFoundException("EXLOG_FNF", logName);

	String store = (String) logvect.elementAt(0);
	if (store == null) 
	    throw new LogFileNotFoundException("EXLOG_FNF", logName);

	File dummyFile = new File(store);

	try {
	    if (!dummyFile.exists())
		throw new LogFileNotFoundException("EXLOG_DEL", logName);

	} catch(SecurityException E) {
	    throw new AdminLogException(
		"EXLOG_FPM", dirName);
	}

	return tmpStore.getNumRecords();

    }
    
    /**
    * Gets the Syslog Switch state. This will be one of 'on' or 'off'.
    *
    */
    private String synchronizedGetSyslogSwitch() {
	if (this.serverSyslogSwitch)
	    return "on";
	else
	    return "off";
    }
        
        
    /**
    * Lists all of the log files for a server.
    *
    * @return String[]      array of the names of the log files on the server
    */
    private synchronized String[] synchronizedListLogFiles() {
	int i = 0;
	String[] names = new String[logFilesHash.size()];

	Enumeration e = logFilesHash.keys();
	while (e.hasMoreElements()) {
	    names[i] = (String) e.nextElement();
	    i++;
	} 
        
	return names;

    }
        
    /**
    * Retrieve a record from the indicated log file at a particular record
    * id and hashcode.
    *
    * @param index The record number of the record to be read
    * @param hashcode The hashcode of the record in the local hashtable
    * @param name The name of the log record is in
    *
    * @return LogRecord        The record at the specified location.
    *
    * @exception LogRecordNotFoundException
    * If the given recordId is invalid/ does not point to a Logrecord at all.
    * @exception CorruptDataException if the end of the datastore is reached
    * while reading or no record was read
    * @exception LogFileNotFoundException
    * @exception AdminLogException
    */
    private synchronized LogRecord synchronizedReadRecord(
	long index, int hashcode, String name) 
	throws AdminLogException {
	if (name == null)
	    name = currentViewerFileName;
	Object strRecord = null;
	DataRecord log = null;

	Vector logvect = (Vector) logFilesHash.get(name);

	if (logvect == null)
	    throw new LogFileNotFoundException("EXLOG_FNF", name);
	DataStore tmpStore = (DataStore) logvect.elementAt(1);
	if (tmpStore == null) 
	    throw new LogFileNotFoundException("EXLOG_FNF", name);

	String store = (String) logvect.elementAt(0);
	if (store == null) 
	    throw new LogFileNotFoundException("EXLOG_FNF", name);

	File dummyFile = new File(store);

	try {
	    if (!dummyFile.exists())
		throw new LogFileNotFoundException("EXLOG_DEL", name);
	} catch(SecurityException E) {
	    throw new AdminLogException(
		"EXLOG_FPM", dirName);
	}

        try {
            log =  tmpStore.readSpecificRecordAsStr(index, hashcode);
        } catch (InvalidRecordException ex) {
            throw new LogRecordNotFoundException(ex.getMessage());
        } catch (EOFException ex) {
            throw new CorruptDataException(ex.getMessage());
        } catch (IOException E) {
            throw new AdminLogException("EXLOG_IO", name);
        }
    
        if (log != null) {
            strRecord = log.getRecord();
            LogRecord lrecord = (LogRecord) strRecord;
            lrecord.setRecordId(log.getOffset());
            lrecord.setHashCode(log.getHash());
            return lrecord;
        } else {
            // we read it, but nothing there
            throw new CorruptDataException("EXLOG_DAT");
        }
    }

    /**
    * Sets any or all of the properties of a logfile.
    * 
    * @param maxLogFileSize the new max log size to set
    * @param maxLogFiles the new max number of backups to set
    * @param syslogSwitch turn syslog on or off
    * @param newdir the new dir name to relocate the logs to
    *
    * @exception AdminLogException 
    */
    private synchronized void synchronizedSetProperties(int maxLogFileSize, 
					int maxLogFiles, 
					String syslogSwitch,
					String newdir) throws AdminLogException {

	boolean error = false;
	
	int cnt = 0;
	// a null or unknown value leaves the switch unchanged
	if (syslogSwitch != null) {
	    if (syslogSwitch.equalsIgnoreCase("on"))
		this.serverSyslogSwitch = true;
	    else if (syslogSwitch.equalsIgnoreCase("off"))
		this.serverSyslogSwitch = false;
	}

	// move all of the log files to the new dir name (if it is !null)
	// delete the old files if we can't move them there.

	if (newdir != null) {
	    File dir = new File(newdir);
	    if (!dir.exists()) {
		boolean val = dir.mkdirs();
		if (!val) {
		    error = true;
		}		
	    }

	    // close DS streams so we can delete the backups
	    Enumeration e = logFilesHash.elements();
	    while (e.hasMoreElements()) {
		Vector tmpvect = (Vector) e.nextElement();
		if (tmpvect != null) {
		    DataStore tmpStore = (DataStore) tmpvect.elementAt(1);
		    if (tmpStore != null)
			tmpStore.close();
		}
	    }

	    // if we still can't find the directory, then bail
	    if (!dir.isDirectory())
		error = true;
	    else {
		
		// move old DS to new dir
		while (cnt < numOfLogFiles) {
		    cnt++;
		    // a rename may fail across filesystem boundaries,
		    // so fall back to copying the file
		    String newDsName = newdir + File.separator + fileName;
		    String oldDsName = logFileName;
		    
		    File newDST = new 
			File(newDsName + "." + String.valueOf(cnt));
		    File oldDST = new 
			File(oldDsName + "." + String.valueOf(cnt));
                            
		    try {
		      if(oldDST.exists()) {
			boolean state = oldDST.renameTo(newDST);
			if (!state) { // the rename has failed
		           if (!do_copy(oldDST, newDST)) {
			      newDST.delete();
			      error = true;
			   }
			}
		      }
                    } catch(SecurityException ex) {
                        throw new AdminLogException(
                            "EXLOG_FPM", this.dirName);
                    }
		}

		// now that backups are moved, move the current log 
		// depending on the
                // error flag, check the file system
		File oldFile = new File(this.logFileName);
		String newFileSt = newdir + File.separator + fileName;
                File newFile = new File(newFileSt);
                try {
		  if(oldFile.exists()) {
		    if(!error) {
		      boolean state = oldFile.renameTo(newFile);
                      if(!state) {
		          state = do_copy(oldFile, newFile);
			  if(!state) {
			        newFile.delete();
				error = true;
			  }
			  else {
				// flush the files only if the copy was successful,
                		// otherwise, dont touch the older logs
                		flush_dir(this.logFileName, -1);

				// update
				this.logFileName = newdir + File.separator + fileName;
				this.dirName = newdir;

			  }
                      } else { // the rename was successful
                      	// update
                      	this.logFileName = newdir + File.separator + fileName;
                      	this.dirName = newdir;
                      }
                    }
                  }
                } catch (SecurityException ex) {
	                throw new AdminLogException(
	                           "EXLOG_FPM", this.dirName);
                }
	    }	    
	}

	// Use setProperties to change the file size, files, and location
	if (maxLogFileSize > 0) {
	    fileSize = (long) maxLogFileSize * 1024 * 1024;
	}

	if (maxLogFiles > 0) {
	    numOfLogFiles = maxLogFiles;
	}
	
	if (newdir != null) {
	    initHash();
	}

	if(error)
	    throw new AdminLogException("EXLOG_PROP_DIR", this.dirName, newdir);

    }
 
    
    /**
     * This method writes a record to the Disk managed storage. It will
     * clear the datastore file if writerecord returns -1 due to insufficient
     * storage space. It also sends syslogd messages if
     * Sysloging is on.
     *
     * @param logRecord The Log record to be written.
     * @param systemLogging boolean value which when true causes the
     * LogRecord to get logged to the syslogd daemon.
     *
     * @exception AdminLogException
     */
    public synchronized void writeRecord(LogRecord logRecord,
                                        boolean systemLogging) 
                                        throws AdminLogException {
        try {
            currentFileSize = storage.writeRecord(logRecord.formatRecord(), fileSize);
        } catch (InvalidRecordException ex) {
	    // the record is skipped
        } catch (IOException ex) {
            throw new AdminLogException("EXLOG_IO", logFileName);
        }
        
        // -1 when we reach the max of the current storage file, 
        // so lets clear it to escape
        if (currentFileSize < 0) { // if we received the -1
            try {
                synchronizedClearLog(currentViewerFileName);
            } catch (AdminLogException ex) {
                throw new AdminLogException("EXLOG_WR", logFileName);
            }
            // try again
            try {
                currentFileSize = storage.writeRecord(logRecord.formatRecord(), fileSize);
            } catch (InvalidRecordException ex) {
                throw new AdminLogException("EXLOG_IO", logFileName);
            } catch (IOException ex) {
                throw new AdminLogException("EXLOG_IO", logFileName);
            }
        } // if -1 occured
        
        // if the returned value is the same as the maxFileSize then the
        // datastore is full, so lets just clear it so the next record
        // can be written to a fresh storage
        if (currentFileSize == fileSize) {
            try {
                synchronizedClearLog(currentViewerFileName);
            } catch (AdminLogException ex) {
                throw new AdminLogException("EXLOG_WR", logFileName);
            }     
        } // something was written, so its okay to clear the file
        
        
        if (systemLogging && this.serverSyslogSwitch) {
            // send the log records to syslog
            String syslogMessage = logRecord.getDetailedMesg(true);
	
            if(syslogMessage == null)
                syslogMessage = logRecord.getSummaryMesg(true);

            int s = logRecord.getSeverity();

            //  -1 is unknown and has no syslog equivalent (0 is ok).
            //
            if (s == -1)
		s = 0;
	    try {
	      LogSvcNative.writeToSyslog(syslogMessage, LogServiceFactory.IDENTITY, s);
	    } catch (AdminLogException ex) {
	   	// nothing to do here
                // just logging to 
                // syslog, dont throw an exception here
	    }
        } // if syslogging
    } // writeRecord

} // class LogService
