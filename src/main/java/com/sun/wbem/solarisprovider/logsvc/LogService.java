/*
 * Manages a rotating set of WBEM log files on disk and gives read access to syslog destination
 * files through the same name-based calls. Each wbem log is known by a viewer name, "Log." plus
 * its file's timestamp, mapped in logFilesHash to a two-element Vector of file path and open
 * DataStore. syslogFilesHash maps syslog file paths, found by parsing /etc/syslog.conf, to File
 * objects. Writes go to the current file under the static write lock and, once it fills, rotate it
 * into numbered backups. Reads take the read lock and look the name up, falling back to fixed
 * syslog answers when the name is not a wbem log. Files that fail to read are renamed with a
 * ".corrupted" suffix and initHash rebuilds the map.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cimom.ReadersWriter;
import com.sun.wbem.solarisprovider.common.PropertyUtil;
import com.sun.wbem.solarisprovider.common.PropertyUtilException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * getInstance returns one shared instance, while the public constructor builds separate instances;
 * all of them still share the static lock.
 */
public class LogService implements LogServiceInterface {

    /**
     * Keys read from WbemServices.properties through PropertyUtil; setProperties writes back every
     * one of them except the file name key.
     */
    public static final String LOG_SERVICE_FILE_DIR = "wbem.logging.file.dir";
    public static final String LOG_SERVICE_FILE_NAME = "wbem.logging.file.name";
    public static final String LOG_SERVICE_FILE_SIZE = "wbem.logging.file.size";
    public static final String LOG_SERVICE_FILE_NUM = "wbem.logging.file.num";
    public static final String LOG_SERVICE_SYSLOG = "wbem.logging.syslog";
    /**
     * Defaults init uses for missing settings. LOG_FILE_SIZE is in megabytes and LOG_FILE_NUM
     * counts numbered backups, so the defaults keep the current file plus wbem_log.1 through
     * wbem_log.5.
     */
    public static final String LOG_FILE_DIR = "/var/sadm/wbem/log";
    public static final String LOG_FILE_NAME = "wbem_log";
    public static final int LOG_FILE_SIZE = 5;
    public static final int LOG_FILE_NUM = 5;
    /**
     * Only "on", in any case, enables syslog output; init treats every other value as off.
     */
    public static final String SYSLOG_SWITCH = "on";
    /**
     * getLogType returns these for syslog files and wbem logs respectively.
     */
    public static final String TYPE_SYSLOG = "Syslog";
    public static final String TYPE_WBEMLOG = "WBEM Log";
    /**
     * Identity passed to LogSvcNative.writeToSyslog with each forwarded message.
     */
    public static final String IDENTITY = "WBEM_Logging_Service";
    public static final String LOGSVC_APPNAME = "Log Viewer";

    /**
     * MEG turns the megabyte settings into bytes (1048576 per unit); EIGHT_K is the 8192-byte
     * buffer do_copy uses.
     */
    public static final int MEG = 1024 * 1024;
    public static final int EIGHT_K = 1024 * 8;
    /**
     * CONF is the syslog configuration that fillSyslogHash parses; destinations whose parent
     * directory equals DEV are skipped.
     */
    private static final String CONF = "/etc/syslog.conf";
    private static final String DEV = "/dev";

    /**
     * Static, so every instance shares one lock; init creates it only on the first construction.
     */
    private static ReadersWriter lock = null;

    /**
     * Keyed by viewer name. Element 0 of each Vector value is the file path String and element 1
     * its DataStore. initHash rebuilds it from scratch.
     */
    private Map logFilesHash = Collections.synchronizedMap(new HashMap());
    /**
     * Keyed by a syslog file's full path string, with its File as value; fillSyslogHash rebuilds
     * it on each syslog listing or read.
     */
    private Map syslogFilesHash = Collections.synchronizedMap(new HashMap());

    /**
     * Store of the current log file; the same object is element 1 of the currentViewerFileName
     * entry.
     */
    private DataStore storage;
    /**
     * Maximum size of the current file in bytes: the megabyte setting times MEG.
     */
    private long fileSize = 0;
    /**
     * Number of numbered backups kept, suffixes .1 up to this value.
     */
    private int numOfLogFiles = 0;
    private String dirName = null;
    private String fileName = null;
    /**
     * Full path of the current file, dirName plus separator plus fileName; backups append ".1",
     * ".2" and so on.
     */
    private String logFileName = null;
    /**
     * Last size returned by DataStore.writeRecord, checked against fileSize to decide on rotation.
     */
    private long currentFileSize = 0;
    /**
     * Map key of the current log; every method given a null log name uses this.
     */
    private String currentViewerFileName = null;

    /**
     * writeRecord forwards to syslog only when this and the caller's flag are both true.
     */
    private boolean serverSyslogSwitch = true;

    // Exception variable for logService
    private boolean syslogEx = false;

    // property returned object
    private PropertyUtil props = null;

    /**
     * Stays null if construction throws, so a later getInstance call tries again.
     */
    public static LogService theOnlyService = null;

    /**
     * Synchronized, so concurrent first calls build only one instance; a constructor failure
     * reaches the caller as AdminLogException.
     */
    public static synchronized LogService getInstance() throws AdminLogException {
	if (theOnlyService == null) {
	    theOnlyService = new LogService();
	}
	return theOnlyService;
    }

    /**
     * Reads five settings from WbemServices.properties and hands them to init, which supplies
     * defaults for the missing ones.
     */
    private LogService() throws AdminLogException {
	String file_size = null;
	String file_num = null;
	String syslog_str = null;

	try {
	    props = new PropertyUtil("propdir", "WbemServices.properties",
		    1);

	    fileName = getSetting(LOG_SERVICE_FILE_NAME);
	    dirName = getSetting(LOG_SERVICE_FILE_DIR);
	    file_size = getSetting(LOG_SERVICE_FILE_SIZE);
	    file_num = getSetting(LOG_SERVICE_FILE_NUM);
	    syslog_str = getSetting(LOG_SERVICE_SYSLOG);
	} catch (PropertyUtilException ex) {
	    // Property file failures reach callers only as AdminLogException carrying the original
	    // message.
	    throw new AdminLogException(ex.getMessage());
	}

	init(file_size, file_num, syslog_str);
    }

    /**
     * A log service with the given file name, directory, size in megabytes, number of backups and
     * syslog switch in place of those of the properties file (setProperties still saves there).
     * A null value takes the default.
     */
    public LogService(String logFileName,
		String dirName,
		String maxLogFileSize,
		String maxLogFiles,
		String syslogSwitch) throws AdminLogException {

	try {
	    props = new PropertyUtil("propdir", "WbemServices.properties",
		    1);
	} catch (PropertyUtilException ex) {
	    throw new AdminLogException(ex.getMessage());
	}

	this.fileName = logFileName;
	this.dirName = dirName;
	// A null file name or directory is defaulted inside init, like the size, count and switch.
	init(maxLogFileSize, maxLogFiles, syslogSwitch);
    }

    // A setting the properties file lacks (PropertyUtil gives "") is null, so it takes its default.
    private String getSetting(String key) throws PropertyUtilException {
	String value = props.getProp(key);
	return value.length() == 0 ? null : value;
    }

    /**
     * Fills in defaults, converts the size to bytes, creates the log directory, then builds the
     * file and syslog maps. A non-numeric size or count throws NumberFormatException from the
     * parse calls.
     */
    private void init(String file_size, String file_num, String syslog_str)
	    throws AdminLogException {

	if (fileName == null)
	    fileName = LOG_FILE_NAME;
	if (dirName == null)
	    dirName = LOG_FILE_DIR;

	if (file_size == null)
	    fileSize = LOG_FILE_SIZE;
	else
	    fileSize = Long.parseLong(file_size);

	// Worked example: the default 5 becomes 5 * 1048576 = 5242880 bytes.
	fileSize = fileSize * MEG;

	if (file_num == null)
	    numOfLogFiles = LOG_FILE_NUM;
	else
	    numOfLogFiles = Integer.parseInt(file_num);

	if (syslog_str == null)
	    syslog_str = SYSLOG_SWITCH;

	// Any value other than "on" ignoring case, such as "off" or "yes", turns syslog forwarding
	// off.
	if (syslog_str.equalsIgnoreCase("on")) {
	    serverSyslogSwitch = true;
	} else {
	    serverSyslogSwitch = false;
	}

	File direct = new File(dirName);
	// mkdirs also creates missing parents; only a failure to create the directory stops
	// construction.
	if (!direct.exists()) {
	    if (!direct.mkdirs()) {
		throw new AdminLogException("EXLOG_DIR", dirName);
	    }
	}

	// With the defaults this is /var/sadm/wbem/log/wbem_log on a slash-separated system. It must
	// be set before initHash, which opens this path.
	logFileName = new StringBuffer().append(dirName).append(File.separator)
	    .append(fileName).toString();

	// initHash opens the current store and sets currentViewerFileName; neither it nor
	// fillSyslogHash uses the lock, which is created last.
	initHash();
	fillSyslogHash();
	if (lock == null) {
	    lock = new ReadersWriter();
	}
    }

    /**
     * Same as the three-argument form with a null bundle name.
     */
    public void writeRecord(LogRecord record, boolean syslogFlag)
	    throws AdminLogException {

	writeRecord(record, syslogFlag, null);
    }

    /**
     * Runs under the exclusive lock. It appends the formatted record, rotates when the store
     * reports overflow or exact fullness, then forwards to syslog if asked. A failed write sets
     * the current file aside as .corrupted, rebuilds the map around a fresh file and throws, so
     * that record is not stored.
     */
    public void writeRecord(LogRecord record, boolean syslogFlag,
				String bundleName)
	    throws AdminLogException {

	try {
	    lock.writeLock();

	    // Write the log record to file
	    try {
		// storage.writeRecord receives the size limit and returns the resulting size; the two
		// checks below act on that value.
		currentFileSize = storage.writeRecord((record.formatRecord()),
			fileSize);
	    } catch (CorruptDataException ex) {
		// The corrupt current file is set aside as <path>.corrupted so a new file can take its
		// path.
		File corrupted = new File(logFileName);
		try {
		    if (corrupted.exists())
			corrupted.renameTo(new File(new StringBuffer()
			    .append(logFileName).append(".corrupted")
			    .toString()));

		    storage = new DataStore(logFileName);
		} catch (Exception e) {
		    /*
		     * If something occurs here we have no choice but to throw
		     * FPM.
		     */
		    throw new AdminLogException("EXLOG_FPM", dirName);
		}

		// closeStores closes the map's stores and the store just opened; initHash then reopens
		// logFileName and rebuilds every map entry.
		closeStores();
		initHash();

		throw new AdminLogException("EXLOG_COR", logFileName);
	    } catch (InvalidRecordException x) {
		// This should not happen.
	    } catch (IOException x) {
		// Same recovery as for corrupt data, reported as an I/O error.
		File corrupted = new File(logFileName);
		try {
		    if (corrupted.exists())
			corrupted
			    .renameTo(new File(new StringBuffer()
			    .append(logFileName).append(".corrupted")
			    .toString()));

		    storage = new DataStore(logFileName);
		} catch (Exception e) {
		    /*
		     * If something occurs here we have no choice but to throw
		     * FPM.
		     */
		    throw new AdminLogException("EXLOG_FPM", dirName);
		}

		closeStores();
		initHash();

		throw new AdminLogException("EXLOG_IO", logFileName);
	    }

	    // If the file is too big, backup the file and continue.
	    if (currentFileSize < 0) {
		// A negative size rotates the current log: currentViewerFileName maps to logFileName, so
		// synchronizedClearLog runs do_cascaded_backup. The record is then written once more, and
		// a failure of that retry throws EXLOG_IO.
		try {
		    synchronizedClearLog(
			    currentViewerFileName);
		} catch (AdminLogException x) {
		    throw new AdminLogException("EXLOG_WR", logFileName);
		}

		try {
		    // storage now refers to the store initHash opened during the backup, at the vacated
		    // current path.
		    currentFileSize = storage
			    .writeRecord((record.formatRecord()), fileSize);
		} catch (InvalidRecordException x) {
		    // This should probably never ever happen
		    throw new AdminLogException("EXLOG_IO", logFileName);
		} catch (IOException x) {
		    throw new AdminLogException("EXLOG_IO", logFileName);
		}

	    }

	    // If the file has reached its maximum size, back it up
	    if (currentFileSize == fileSize) {
		// Reaching exactly fileSize also rotates, so the next record starts a new file. Example:
		// with the 5242880-byte limit a result of 5242880 rotates, while 5242879 does not.
		try {
		    synchronizedClearLog(
			    currentViewerFileName);
		} catch (AdminLogException x) {
		    throw new AdminLogException("EXLOG_WR", logFileName);
		}
	    }

	    // if sys_log flag set and general property is enabled,
	    // output to syslog
	    if ((syslogFlag) && (serverSyslogSwitch)) {

		// Syslog receives the detailed message, or the summary when there is none; a severity of
		// -1 goes out as 0.
		String message = record.getDetailedMesg(true);
		if (message == null) {
		    message = record.getSummaryMesg(true);
		}
		int severity = record.getSeverity();
		if (severity == -1) {
		    severity = 0;
		}
		try {
		    // A syslog failure never fails the call, since the record is already in the file.
		    LogSvcNative.writeToSyslog(IDENTITY, message, severity);
		} catch (AdminLogException e) {
		    // A failed syslog write is ignored
		}
	    }

	} finally {
	    // Released on every exit, including the rotation and corruption paths that throw.
	    lock.writeUnlock();
	}
    }

    /**
     * recordId and hashCode are the offset and hash that synchronizedReadRecord sets on each
     * LogRecord it returns.
     */
    public LogRecord readRecord(long recordId, int hashCode, String fileName)
	    throws AdminLogException {

	try {
	    lock.readLock();

	    return synchronizedReadRecord(recordId, hashCode, fileName);

	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * No lock is taken here; synchronizedGetNumRecords does its own locking.
     */
    public long getNumRecords(String fileName) throws AdminLogException {

	return synchronizedGetNumRecords(fileName);
    }

    /**
     * Returns the store's file date for a wbem log and -1 for a known syslog file. An unknown name
     * throws EXLOG_FNF, and EXLOG_DEL means the file has vanished since the map was built.
     */
    public long getStartDate(String fileName) throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {

		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return -1L;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }

	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    String temp_file_name = (String)storage_vector.elementAt(0);
	    if (temp_file_name == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    File tester = new File(temp_file_name);
	    try {
		if (!tester.exists()) {
		    throw new LogFileNotFoundException("EXLOG_DEL", fileName);
		}
	    } catch (SecurityException e) {
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    return (read_storage.getFileDate());
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Runs the threaded read and filter under the read lock; log_filter must not be null because
     * its sort direction is read.
     */
    public Vector getList(int numRecords, Filterable log_filter, long recordId,
	    String fileName) throws LogFileNotFoundException, AdminLogException {
	try {
	    lock.readLock();

	    return synchronizedGetList(numRecords, log_filter, recordId,
		    fileName);

	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * The null default is resolved before the lock is taken. Clearing the current log rotates it
     * into backup .1; clearing a backup closes and deletes that file.
     */
    public void clearLog(String fileName) throws AdminLogException {
	if (fileName == null) {
	    fileName = currentViewerFileName;
	}

	try {
	    lock.writeLock();

	    synchronizedClearLog(fileName);

	} finally {
	    lock.writeUnlock();
	}
    }

    /**
     * Returns the viewer names of wbem logs only; syslog files come from listSyslogFiles.
     */
    public String[] listLogFiles() throws AdminLogException {

	try {
	    lock.readLock();
	    return synchronizedListLogFiles();

	} finally {
	    lock.readUnlock();
	}
    }

    public String getCurrentLogFileName() {
	try {
	    lock.readLock();
	    return synchronizedGetCurrentLogFileName();
	} finally {
	    lock.readUnlock();
	}
    }

    public int getNumLogFiles() {
	try {
	    lock.readLock();
	    return synchronizedGetNumLogFiles();
	} finally {
	    lock.readUnlock();
	}
    }

    public long getLogFileSize(String fileName) throws AdminLogException {
	try {
	    lock.readLock();
	    return synchronizedGetLogFileSize(fileName);
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Returns "on" or "off" from the in-memory switch, which setProperties can change without a
     * restart.
     */
    public String getSyslogSwitch() {
	try {
	    lock.readLock();
	    return synchronizedGetSyslogSwitch();
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Returns the base file name, without directory or backup suffix.
     */
    public String getLogStorageName() {
	try {
	    lock.readLock();
	    return synchronizedGetLogStorageName();
	} finally {
	    lock.readUnlock();
	}
    }

    public String getLogFileDir() {
	try {
	    lock.readLock();
	    return synchronizedGetLogFileDir();
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * size is in megabytes and numFiles counts backups; zero or less leaves each unchanged. A
     * non-null dir moves the logs there. The whole change runs under the write lock.
     */
    public void setProperties(int size, int numFiles, String syslogSwitch,
	    String dir) throws AdminLogException {

	try {
	    lock.writeLock();
	    synchronizedSetProperties(size, numFiles, syslogSwitch, dir);
	} finally {
	    lock.writeUnlock();
	}
    }

    // --------------
    // Lets the user view syslog records via the LogService interface.
    // --------------
    public String[] listSyslogFiles() throws AdminLogException {
	try {
	    lock.readLock();

	    fillSyslogHash();

	    if (syslogEx && syslogFilesHash.size() == 0) {
		throw new AdminLogException("EXLOG_SYSLOGEX");
	    }

	    String[] arr = new String[syslogFilesHash.size()];
	    Set files = syslogFilesHash.keySet();
	    synchronized (syslogFilesHash) {
		files.toArray(arr);
		return arr;
	    }
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Reads the whole file as lines under the read lock. A null name returns null after the map is
     * refreshed, and an unknown or deleted file throws EXLOG_FNF.
     */
    public String[] getSyslogRecords(String fileName)
		throws AdminLogException {

	try {
	    lock.readLock();

	    fillSyslogHash();

	    if (syslogEx && syslogFilesHash.size() == 0) {
		throw new AdminLogException("EXLOG_SYSLOGEX");
	    }

	    if (fileName == null) {
		return null;
	    }

	    File syslogfile = (File)syslogFilesHash.get(fileName);
	    if (syslogfile == null || !syslogfile.exists()) {
		throw new AdminLogException("EXLOG_FNF", fileName);
	    }

	    ArrayList arr = new ArrayList();

	    FileInputStream fstream = null;
	    try  {
		fstream = new FileInputStream(syslogfile);
		InputStreamReader reader = new InputStreamReader(fstream);
		BufferedReader bufReader = new BufferedReader(reader);

		while (bufReader.ready()) {
		    String logLine = bufReader.readLine();
		    arr.add(logLine);
		}
		fstream.close();


	    } catch (Exception ex) {
		// Any failure while reading becomes AdminLogException carrying the original message.
		throw new AdminLogException(ex.getMessage());
	    } finally {
		if (fstream != null) {
		    try {
			fstream.close();
		    } catch (IOException e) {
		    }
		}
	    }

	    String[] recordArray = new String[arr.size()];
	    arr.toArray(recordArray);

	    return recordArray;

	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Reports the share of the configured maximum in use, truncated toward zero; syslog files
     * report 0.
     */
    public int getLogPercentageFull(String fileName) throws AdminLogException {

	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return 0;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    try {
		Double dub = null;
		double size = read_storage.getFileSize();
		// Worked example: a 1310720-byte file with the default 5242880-byte limit gives 0.25 * 100
		// = 25.
		dub = new Double((size / (double)fileSize) * 100);
		return dub.intValue();
	    } catch (IOException e) {
		throw new AdminLogException("EXLOG_IO", fileName);
	    }
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Syslog files report 0; wbem logs return their store's own change time.
     */
    public long getTimeOfLastChange(String fileName) throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return 0L;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return read_storage.getTimeOfLastChange();
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Syslog files give an empty string here but null from getRecordHeaderFormat, so callers must
     * handle both.
     */
    public String getLogHeaderFormat(String fileName)
	    throws AdminLogException {

	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return "";
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return read_storage.getLogHeaderFormat();
	} finally {
	    lock.readUnlock();
	}
    }

    public long getLogHeaderSize(String fileName) throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return 0L;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return read_storage.getLogHeaderSize();
	} finally {
	    lock.readUnlock();
	}
    }

    public String getRecordHeaderFormat(String fileName)
	    throws AdminLogException {

	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return null;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return read_storage.getRecordHeaderFormat();
	} finally {
	    lock.readUnlock();
	}
    }

    public long getRecordHeaderSize(String fileName) throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return 0L;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return read_storage.getRecordHeaderSize();
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Unlike most lookups here, a syslog entry whose file no longer exists throws EXLOG_FNF.
     */
    public String getLogType(String fileName)  throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    if (syslog_file.exists()) {
			return TYPE_SYSLOG;
		    } else {
			throw new LogFileNotFoundException("EXLOG_FNF",
				fileName);
		    }
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return TYPE_WBEMLOG;
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Every wbem log, backup or current, reports the current fileSize setting rather than a limit
     * stored per file; syslog files report 0.
     */
    public long getMaxLogFileSize(String fileName) throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    return 0L;
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return fileSize;
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * A syslog file that still exists reports "N/A".
     */
    public String getLogVersion(String fileName) throws AdminLogException {
	try {
	    lock.readLock();

	    if (fileName == null) {
		fileName = currentViewerFileName;
	    }

	    Vector storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		File syslog_file = (File)syslogFilesHash.get(fileName);
		if (syslog_file != null) {
		    if (syslog_file.exists()) {
			return "N/A";
		    } else {
			throw new LogFileNotFoundException("EXLOG_FNF",
				fileName);
		    }
		} else {
		    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
		}
	    }
	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    return read_storage.getVersion();
	} finally {
	    lock.readUnlock();
	}
    }

    // --------------
    // Returns the log name for a data file. A syslog file is its own log
    // name; otherwise the wbem log whose storage path matches (ignoring
    // case) is looked up.
    // --------------
    public String getLogFileName(String dataFile) {

	try {
	    lock.readLock();

	    // First check to see if the log is the syslog data file
	    if (syslogFilesHash.get(dataFile) != null) {
		return dataFile;
	    }

	    // then search wbem log files
	    Collection logFiles = logFilesHash.entrySet();
	    // Iterating a view of a synchronizedMap requires holding the map's monitor, as done here.
	    synchronized (logFilesHash) {

		Iterator lfiterator = (logFiles.iterator());
		while (lfiterator.hasNext()) {
		    Map.Entry entry = (Map.Entry)lfiterator.next();

		    Vector storage = (Vector)entry.getValue();
		    // element 0 of this vector is the logfiles
		    // fullpath.
		    String logfilename = (String)storage.elementAt(0);

		    // The match ignores case, and the first matching entry wins; the HashMap's order is
		    // unspecified.
		    if (logfilename.equalsIgnoreCase(dataFile)) {
			return (String)entry.getKey();
		    }
		}
	    }
	    // no luck, return null
	} finally {
	    lock.readUnlock();
	}
	return null;
    }

    // --------------
    // Returns the storage name of a log. A syslog file is its own storage
    // name; otherwise the wbem log whose name matches (ignoring case) is
    // looked up.
    // --------------
    public String getLogStorageName(String logFile) {

	try {
	    lock.readLock();

	    // is it a syslog file?
	    if (syslogFilesHash.get(logFile) != null) {
		return logFile;
	    }

	    // search regular files
	    Collection logFiles = logFilesHash.entrySet();
	    synchronized (logFilesHash) {
		Iterator lfiterator = (logFiles.iterator());
		while (lfiterator.hasNext()) {
		    Map.Entry entry = (Map.Entry)lfiterator.next();
		    String lfile = (String)entry.getKey();
		    // The viewer name match ignores case, so "log.…" finds the "Log.…" entry.
		    if (lfile.equalsIgnoreCase(logFile)) {
			Vector storage = (Vector)entry.getValue();
			// element 0 of this vector is the logfiles
			// data storage name.
			String logfilename = (String)storage.elementAt(0);
			return logfilename;
		    }
		}
	    }
	} finally {
	    lock.readUnlock();
	}
	// no luck, return null
	return null;
    }

    // -----
    // PRIVATE METHODS
    // -----
    private void do_cascaded_backup()
	    throws AdminLogException {
	// Rotates the current file. It closes every open store, shifts each backup up one number,
	// moves the current file to .1, then rebuilds both maps. Example with 5 backups: .4 is renamed
	// to .5, .3 to .4, .2 to .3, .1 to .2, and the current file to .1.
	int i = 0;
	int j = 0;

	// Every store, the current one included, is closed before any file is renamed.
	Collection c = logFilesHash.values();
	synchronized (logFilesHash) {
	    Object[] arr = c.toArray();
	    for (i = 0; i < arr.length; i++) {
		Vector storage_vector = (Vector)arr[i];
		if (storage_vector != null) {
		    DataStore temp = (DataStore)storage_vector.elementAt(1);
		    if (temp != null) {
			temp.close();
		    }
		}
	    }
	}

	// Of the filename.1 .. filename.N
	// dump off the oldest N
	for (i = numOfLogFiles; i > 1; i--) {
	    // Counting down moves each name out before its lower neighbour is renamed into it.
	    File del = new File(new StringBuffer(logFileName).append(".")
		.append(String.valueOf(i)).toString());
	    File prev = new File(new StringBuffer(logFileName).append(".")
		.append(String.valueOf(i - 1)).toString());
	    try {
		if (prev.exists())
		    prev.renameTo(del);
	    } catch (SecurityException x) {
		/*
		 * If something occurs here we have no choice but to throw FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }
	}

	// Rename the current file to filename.1
	File this_file = new File(logFileName);
	// Once the current file becomes .1, initHash opens a new DataStore at the vacated current
	// path.
	File next = new File(new StringBuffer(logFileName)
	    .append(".")
	    .append(String.valueOf(1))
	    .toString());
	    try {
		if (this_file.exists())
		    this_file.renameTo(next);
	    } catch (SecurityException x) {
		/*
		 * If something occurs here we have no choice but to throw FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	initHash();
	fillSyslogHash();
    }

    // Closes the stores of the map and the current one before a writer rebuilds the map. Readers
    // share their lock, so a rebuild on a read leaves the stores to the readers that hold them.
    private void closeStores() throws AdminLogException {
	synchronized (logFilesHash) {
	    Object[] open_stores = logFilesHash.values().toArray();
	    for (int k = 0; k < open_stores.length; k++) {
		DataStore old_store =
		    (DataStore)((Vector)open_stores[k]).elementAt(1);
		// storage is skipped in the loop and closed once after it, so the current store, which is
		// also in the map, is not closed twice.
		if (old_store != null && old_store != storage) {
		    old_store.close();
		}
	    }
	    if (storage != null) {
		storage.close();
	    }
	}
    }

    // Initialize the hashtable to point at all the current and available
    // files in the directory.
    private void initHash() throws AdminLogException {
	// One Vector is filled, cloned into the map and then emptied for reuse, so each entry owns its
	// own two-element copy.
	Vector file_storage = new Vector();
	synchronized (logFilesHash) {
	    // Entries are dropped without closing their stores; callers that need them closed do so
	    // first, as closeStores and do_cascaded_backup do.
	    logFilesHash.clear();

	    try {
		    // An EOFException on opening sets the current file aside as .corrupted and starts a
		    // new file at its path; any other IOException throws EXLOG_IO.
		    storage = new DataStore(logFileName);
	    } catch (EOFException x) {
		        File corrupted = new File(logFileName);
			try {
			    if (corrupted.exists())
				corrupted.renameTo(new File(new StringBuffer()
				 .append(logFileName).append(".corrupted")
				 .toString()));

				storage = new DataStore(logFileName);
			} catch (Exception e) {
			    /*
			     * If something occurs here we have no choice but to
			     * throw FPM.
			     */
			    throw new AdminLogException("EXLOG_FPM", dirName);
			}
	    } catch (IOException e) {
		throw new AdminLogException("EXLOG_IO", logFileName);
	    }

	    // A non-positive date means the file is corrupt
	    long date = storage.getFileDate();
	    if (date <= 0) {
		throw new AdminLogException("EXLOG_COR", logFileName);
	    }

	    Date file_date = new Date(date);
	    // The LONG date instance is reused with an explicit pattern, so stamps have second
	    // precision and use the default time zone.
	    SimpleDateFormat date_form = (SimpleDateFormat)
		DateFormat.getDateInstance(DateFormat.LONG);

	    date_form.applyPattern("MM/dd/yyyy.HH:mm:ss");
	    String date_extension = date_form.format(file_date);

	    if (date_extension == null) {
		date_extension = String.valueOf(date);
	    }

	    file_storage.addElement(logFileName);
	    file_storage.addElement(storage);

	    // Log names have the form "Log.MM/dd/yyyy.HH:mm:ss", taken from each file's own date. They
	    // are unique only to the second. A backup with the same stamp as an earlier backup replaces
	    // that entry, and one with the current log's stamp is left out.
	    currentViewerFileName = new StringBuffer()
			.append("Log.")
			.append(date_extension)
			.toString();
	    logFilesHash.put(currentViewerFileName, file_storage.clone());

	    file_storage.removeAllElements();
	    int i = 0;
	    DataStore backup = null;
	    // Each existing backup .1 to .numOfLogFiles is opened and entered under its own stamp; one
	    // that fails to open leaves backup null and is skipped.
	    for (i = 1; i <= numOfLogFiles; i++) {
		File tester =
			new File(new StringBuffer()
			    .append(logFileName).append(".")
			    .append(String.valueOf(i)).toString());
		try {
		    if (tester.exists()) {

			try {
			    backup = new DataStore(
				    new StringBuffer().append(logFileName).append(".")
				    .append(String.valueOf(i)).toString()
				    );
			} catch (EOFException e) {
			    // should not happen
			} catch (IOException e) {
			    // should not happen
			}
		    }
		} catch (Exception e) {
		    /*
		     * If something occurs here we have no choice but to throw
		     * FPM.
		     */
		    throw new AdminLogException("EXLOG_FPM", dirName);
		}

		if (backup != null) {
		    date = backup.getFileDate();
		    // A backup with a non-positive date is left out of the map.
		    if (date <= 0) {
			continue;
		    }

		    file_date = new Date(date);
		    date_form.applyPattern("MM/dd/yyyy.HH:mm:ss");
		    date_extension = date_form.format(file_date);

		    if (date_extension == null) {
			date_extension = String.valueOf(date);
		    }

		    String backup_name = new StringBuffer()
			.append("Log.").append(date_extension)
			.toString();
		    if (backup_name.equals(currentViewerFileName)) {
			// Its store is closed because no map entry will own it.
			backup.close();
		    } else {
			file_storage.addElement(new StringBuffer().append(logFileName)
			    .append(".").append(String.valueOf(i))
			    .toString());
			file_storage.addElement(backup);
			logFilesHash.put(backup_name, file_storage.clone());
		    }
		}
		// Reset so that a missing file at the next index leaves backup null.
		backup = null;
		file_storage.removeAllElements();
	    }
	}
    }

    /**
     * Looks the name up, confirms its file still exists, then reads the record addressed by offset
     * and hash. Corrupt data, end of file, I/O errors and a null record each rename that store's
     * file to .corrupted and rebuild the map before throwing. An invalid record becomes
     * LogRecordNotFoundException and leaves the file alone.
     */
    private LogRecord synchronizedReadRecord(long recordId, int hashCode,
		String fileName) throws AdminLogException {

	if (fileName == null) {
	    fileName = currentViewerFileName;
	}

	DataRecord rec = null;

	Vector storage_vector = (Vector)logFilesHash.get(fileName);
	if (storage_vector == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}

	DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	if (read_storage == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}

	String temp_file_name = (String)storage_vector.elementAt(0);
	if (temp_file_name == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}

	File tester = new File(temp_file_name);
	try {
	    if (!tester.exists()) {
		throw new LogFileNotFoundException("EXLOG_DEL", fileName);
	    }
	} catch (SecurityException e) {
	    throw new AdminLogException("EXLOG_FPM", dirName);
	}

	try {
	    rec = read_storage.readSpecificRecordAsStr(recordId, hashCode);
	} catch (CorruptDataException x) {
	    // The store's own file name is used, so a damaged backup, not only the current file, gets
	    // set aside.
	    String cor_file = read_storage.getFileName();
	    File corrupted = new File(cor_file);
	    try {
		if (corrupted.exists())
		    corrupted
			.renameTo(new File(new StringBuffer()
			.append(read_storage.getFileName()).append(".corrupted")
			.toString()));
	    } catch (Exception e) {
		/*
		 * If something occurs here we have no choice but to throw FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    // If the renamed file was the current log, initHash starts a fresh file at its path; a
	    // renamed backup simply drops out of the map.
	    initHash();

	    throw new AdminLogException("EXLOG_COR", fileName);
	} catch (InvalidRecordException x) {
	    throw new LogRecordNotFoundException(x.getMessage());
	} catch (EOFException x) {
	    String cor_file = read_storage.getFileName();
	    File corrupted = new File(cor_file);
	    try {
		if (corrupted.exists())
		    corrupted
			.renameTo(new File(new StringBuffer()
			.append(read_storage.getFileName()).append(".corrupted")
			.toString()));
	    } catch (Exception e) {
		/*
		 * If something occurs here we have no choice but to throw
		 * FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    initHash();

	    throw new AdminLogException("EXLOG_IO", fileName);
	} catch (IOException x) {
	    String cor_file = read_storage.getFileName();
	    File corrupted = new File(cor_file);
	    try {
		if (corrupted.exists())
		    corrupted.renameTo(new File(new StringBuffer()
			    .append(read_storage.getFileName())
			    .append(".corrupted")
			    .toString()));
	    } catch (Exception e) {
		/*
		 * If something occurs here we have no choice but to throw
		 * FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    initHash();

	    throw new AdminLogException("EXLOG_IO", fileName);
	}

	if (rec == null) {
	    String cor_file = read_storage.getFileName();
	    File corrupted = new File(cor_file);
	    try {
		if (corrupted.exists())
		    corrupted
			.renameTo(new File(new StringBuffer()
			.append(read_storage.getFileName()).append(".corrupted")
			.toString()));
	    } catch (Exception e) {
		/*
		 * If something occurs here we have no choice but to throw FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    initHash();

	    throw new AdminLogException("EXLOG_COR", fileName);
	}

	// The record carries its file offset and hash so that callers can pass them back to
	// readRecord.
	LogRecord log_record = (LogRecord)rec.getRecord();
	log_record.setRecordId(rec.getOffset());
	log_record.setHashCode(rec.getHash());
	return log_record;
    }

    /**
     * Reads records on one thread and filters them on another, joined through a shared Buffer.
     * numRecords goes to both, recordId is where the reader starts, and the filter supplies the
     * sort direction.
     */
    private Vector synchronizedGetList(int numRecords,
	    Filterable log_filter, long recordId,
		String fileName)
		    throws LogFileNotFoundException, AdminLogException {

	if (fileName == null) {
	    fileName = currentViewerFileName;
	}

	Vector storage_vector = (Vector)logFilesHash.get(fileName);
	if (storage_vector == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}
	DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	if (read_storage == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}
	String temp_file_name = (String)storage_vector.elementAt(0);
	if (temp_file_name == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}

	File tester = new File(temp_file_name);
	try {
	    if (!tester.exists()) {
		throw new LogFileNotFoundException("EXLOG_DEL", fileName);
	    }
	} catch (SecurityException e) {
	    throw new AdminLogException("EXLOG_FPM", dirName);
	}

	// Read and filter on separate threads
	Buffer buf = new Buffer();
	FilterThread filterThr = new FilterThread(buf, log_filter, numRecords);
	ReadThread readThr = new ReadThread(buf, recordId, numRecords,
		log_filter.getSortDirection(), read_storage);
	Thread t1 = new Thread(filterThr);
	Thread t2 = new Thread(readThr);
	// The reader starts before the filter; both are joined before the Buffer's results or
	// exception are used.
	t2.start();
	t1.start();

	try {
	    t2.join();
	    t1.join();
	} catch (InterruptedException e) {
	}
	AdminLogException x = buf.getException();

	// Corrupt or invalid data found by either thread sets the file aside and rebuilds both maps;
	// any other exception the threads stored is rethrown unchanged.
	if (x != null &&
	    (x instanceof CorruptDataException ||
		x instanceof InvalidRecordException)) {

	    String cor_file = read_storage.getFileName();
	    File corrupted = new File(cor_file);
	    try {
		if (corrupted.exists())
		    corrupted
			.renameTo(new File(new StringBuffer()
			.append(read_storage.getFileName()).append(".corrupted")
			.toString()));
	    } catch (Exception e) {
		/*
		 * If something occurs here we have no choice but to throw FPM.
		 */
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    initHash();
	    fillSyslogHash();

	    throw new AdminLogException("EXLOG_COR", fileName);
	}
	if (x != null) {
	    throw x;
	}
	// Get the filtered results
	return buf.getVect();
    }

    /**
     * This method uses the object monitor, and the read lock for a wbem log. A syslog file is counted
     * by reading all its lines through getSyslogRecords. Any failure there counts as 0.
     */
    private synchronized long synchronizedGetNumRecords(String fileName)
	    throws AdminLogException {

	if (fileName == null) {
	    fileName = currentViewerFileName;
	}

	Vector storage_vector = (Vector)logFilesHash.get(fileName);
	if (storage_vector == null) {

	    File syslog_file = (File)syslogFilesHash.get(fileName);

	    if (syslog_file != null) {
		try {
		    // getSyslogRecords takes the read lock itself and reloads the syslog map before
		    // counting lines.
		    String[]recs = getSyslogRecords(fileName);
		    if (recs == null) {
			return 0L;
		    } else {
			return recs.length;
		    }
		} catch (Exception except) {
		    return 0L;
		}

	    } else {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }
	}

	try {
	    lock.readLock();

	    storage_vector = (Vector)logFilesHash.get(fileName);
	    if (storage_vector == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	    if (read_storage == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    String temp_file_name = (String)storage_vector.elementAt(0);
	    if (temp_file_name == null) {
		throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	    }

	    File tester = new File(temp_file_name);
	    try {
		if (!tester.exists()) {
		    throw new LogFileNotFoundException("EXLOG_DEL", fileName);
		}
	    } catch (SecurityException e) {
		throw new AdminLogException("EXLOG_FPM", dirName);
	    }

	    return (read_storage.getNumRecords());
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * The name must be a wbem log key. The current file is rotated through do_cascaded_backup. Any
     * other entry has its store closed, its key removed and its file deleted; nothing happens when
     * that file is already gone from disk.
     */
    private void synchronizedClearLog(
	String fileName) throws AdminLogException {

	if (fileName == null) {
	    fileName = currentViewerFileName;
	}

	if (!logFilesHash.containsKey(fileName)) {
	    throw new LogFileNotFoundException("EXLOG_FNF", fileName);
	}

	Vector storage_vector = (Vector)logFilesHash.get(fileName);
	String actualFile = (String)storage_vector.elementAt(0);
	if (actualFile == null) {
	    throw new AdminLogException("EXLOG_ACT", actualFile, fileName);
	}

	// An exact, case-sensitive path match chooses rotation over deletion.
	if (actualFile.compareTo(logFileName) == 0) {
	    do_cascaded_backup();
	} else {
	    try {
		File del = new File(actualFile);
		if (del.exists()) {
		    storage_vector = (Vector)logFilesHash.get(fileName);
		    if (storage_vector == null) {
			throw new LogFileNotFoundException("EXLOG_FNF",
			    fileName);
		    }
		    DataStore read_storage =
			(DataStore)storage_vector.elementAt(1);
		    if (read_storage != null) {
			read_storage.close();
		    }

		    logFilesHash.remove(fileName);

		    del.delete();
		}
	    } catch (NullPointerException e) {
		// should never happen
	    }
	}
    }

    private String[] synchronizedListLogFiles() {

	// Snapshot of the viewer names in the HashMap's unspecified order.
	String[] files = new String[logFilesHash.size()];
	Set c = logFilesHash.keySet();

	synchronized (logFilesHash) {
	    Object[] arr = c.toArray();
	    for (int i = 0; i < arr.length; i++) {
		files[i] = (String)arr[i];
	    }
	    return files;
	}
    }

    private String synchronizedGetCurrentLogFileName() {

	return currentViewerFileName;
    }

    private int synchronizedGetNumLogFiles() {

	return numOfLogFiles;
    }

    /**
     * Syslog files report File.length; wbem logs ask their store.
     */
    private long synchronizedGetLogFileSize(String logFile)
	    throws AdminLogException {

	if (logFile == null) {
	    logFile = currentViewerFileName;
	}

	Vector storage_vector = (Vector)logFilesHash.get(logFile);
	if (storage_vector == null) {
	    File syslog_file = (File)syslogFilesHash.get(logFile);
	    if (syslog_file != null) {
		return syslog_file.length();
	    } else {
		throw new LogFileNotFoundException("EXLOG_FNF", logFile);
	    }
	}
	DataStore read_storage = (DataStore)storage_vector.elementAt(1);
	if (read_storage == null) {
	    throw new LogFileNotFoundException("EXLOG_FNF", logFile);
	}

	try {
	    return (read_storage.getFileSize());
	} catch (IOException e) {
	    throw new AdminLogException("EXLOG_IO", logFile);
	}
    }

    private String synchronizedGetSyslogSwitch() {

	if (serverSyslogSwitch)
	    return "on";
	else
	    return "off";
    }

    private String synchronizedGetLogStorageName() {

	return fileName;
    }

    private String synchronizedGetLogFileDir() {

	return dirName;
    }

    /**
     * Applies the switch first, then any directory move, then size and count, and rebuilds the
     * maps when a directory was given. The four settings are saved only if no directory step
     * failed. After a failed move the new switch, size and count stay in memory, but
     * EXLOG_PROP_DIR is thrown before saving.
     */
    private void synchronizedSetProperties(int size,
		int numFiles, String syslogSwitch, String dir)
		throws AdminLogException {

	boolean setExcept = false;

	// A null or unrecognised switch keeps the current state, and its "on" or "off" text is what
	// gets saved.
	if (syslogSwitch == null) {
	    syslogSwitch = synchronizedGetSyslogSwitch();
	} else if (syslogSwitch.equalsIgnoreCase("on")) {
	    serverSyslogSwitch = true;
	} else if (syslogSwitch.equalsIgnoreCase("off")) {
	    serverSyslogSwitch = false;
	} else {
	    syslogSwitch = synchronizedGetSyslogSwitch();
	}

	if (dir != null) {
	    File direct = new File(dir);
	    if (!direct.exists()) {
		if (!direct.mkdirs()) {
		    setExcept = true;
		}
	    }

	    // When the directory is missing and mkdirs failed, this is false and the else branch
	    // closes the stores and flags the failure.
	    if (direct.isDirectory()) {
		int i = 0;
		Collection c = logFilesHash.values();
		synchronized (logFilesHash) {
		    Object[] arr = c.toArray();
		    // Stores are closed so the files can be moved; initHash at the end reopens them from
		    // wherever logFileName then points.
		    for (int k = 0; k < arr.length; k++) {
			Vector storage_vector = (Vector)arr[k];
			if (storage_vector != null) {
			    DataStore temp =
				(DataStore)storage_vector.elementAt(1);
			    if (temp != null) {
				temp.close();
			    }
			}
		    }
		}

		// Backups are moved first. The current file moves only if every backup moved. A failed
		// rename falls back to a copy, since a rename cannot cross file systems. If the copy
		// fails, only that partial copy is deleted; backups already moved stay where they are.
		for (i = 1; i <= numOfLogFiles; i++) {
		    // Each backup keeps its index in the new directory: the old wbem_log.3 becomes
		    // <dir>/wbem_log.3.
		    String new_dir = new StringBuffer(dir)
			.append(File.separator)
			.append(fileName)
			.toString();
		    String old_dir = logFileName;

		    File del = new File(new StringBuffer(new_dir)
			.append(".").append(String.valueOf(i)).toString());

		    File prev = new File(new StringBuffer(old_dir)
			.append(".").append(String.valueOf(i)).toString());
		    try {
			if (prev.exists()) {
			    if (!prev.renameTo(del)) {
				if (!do_copy(prev, del)) {
				    del.delete();
				    setExcept = true;
				}
			    }
			}
		    } catch (SecurityException x) {
			/*
			 * If something occurs here we have no choice but to
			 * throw FPM.
			 */
			throw new AdminLogException("EXLOG_FPM", dirName);
		    }
		}

		if (!setExcept) {
		    File this_file = new File(logFileName);
		    String new_logFileName = new StringBuffer(dir)
			.append(File.separator)
			.append(fileName)
			.toString();
		    File next = new File(new_logFileName);
		    try {
			// With no current file, logFileName and dirName keep their old values, so initHash
			// reopens the old location.
			if (this_file.exists()) {
			    if (!this_file.renameTo(next)) {
				if (!do_copy(this_file, next)) {
				    next.delete();
				    setExcept = true;
				} else {
				    // After a copy, the old current file and the old backups .1 to .numOfLogFiles
				    // are deleted from the old directory; backups that were renamed are already
				    // gone from there.
				    flush_dir(logFileName, -1);
				    logFileName = new StringBuffer(dir)
					.append(File.separator)
					.append(fileName)
					.toString();
				    dirName = dir;
				}
			    } else {
				logFileName = new StringBuffer(dir)
				    .append(File.separator)
				    .append(fileName)
				    .toString();
				dirName = dir;
			    }
			}
		    } catch (SecurityException x) {
			/*
			 * If something occurs here we have no choice but to
			 * throw FPM.
			 */
			throw new AdminLogException("EXLOG_FPM", dirName);
		    }
		}
	    } else {
		// initHash below reopens the stores, so the open ones are closed first.
		closeStores();
		setExcept = true;
	    }
	}

	if (size > 0) {
	    // For example, 10 gives 10485760 bytes. Zero or negative values keep the current size or
	    // count.
	    fileSize = (long) size * MEG;
	}
	if (numFiles > 0) {
	    numOfLogFiles = numFiles;
	}
	// Rebuilding reopens every store, whether or not the move succeeded.
	if (dir != null) {
	    initHash();
	    fillSyslogHash();
	}

	// The exception names the directory in effect and the one requested.
	if (setExcept) {
	    throw new AdminLogException("EXLOG_PROP_DIR", dirName, dir);
	}

	try {
	    // Size is saved in megabytes: 10485760 bytes is written as 10. The directory saved is the
	    // one in effect after the move.
	    props.putProp(LOG_SERVICE_FILE_SIZE, String.valueOf(fileSize / MEG));
	    props.putProp(LOG_SERVICE_FILE_NUM, String.valueOf(numOfLogFiles));
	    props.putProp(LOG_SERVICE_FILE_DIR, dirName);
	    props.putProp(LOG_SERVICE_SYSLOG, syslogSwitch);
	    props.saveProps("Wbem Services properties file");
	} catch (PropertyUtilException ex) {
	    throw new AdminLogException(ex.getMessage());
	}
    }

    /**
     * Copies old_dir to new_dir in 8192-byte chunks and returns true only after both streams close
     * at end of input. Any open, read or write failure closes what was opened and returns false,
     * leaving a possibly partial target for the caller to delete.
     */
    private boolean do_copy(File old_dir, File new_dir) {
	BufferedInputStream inBuf = null;
	BufferedOutputStream outBuf = null;
	byte[] readArr = new byte[EIGHT_K];
	int i = 0;
	try {
	    inBuf = new BufferedInputStream(new FileInputStream(old_dir),
		EIGHT_K);
	    outBuf = new BufferedOutputStream(new FileOutputStream(new_dir));
	} catch (Exception e) {
	    try {
		if (inBuf != null)
		    inBuf.close();
	    } catch (IOException x) {
	    }
	    // Output could not be opened, so only the input stream may need closing.
	    return false;
	}
	try {
	    while (true) {
		i = inBuf.read(readArr, 0, EIGHT_K);
		// read returns -1 at end of input and otherwise at least one byte, so every other result
		// is written.
		if (i < 0) {
		    inBuf.close();
		    outBuf.close();
		    return true;
		} else {
		    outBuf.write(readArr, 0, i);
		}
	    }
	} catch (Exception e) {
	    try {
		inBuf.close();
	    } catch (IOException x) {
	    }
	    try {
		outBuf.close();
	    } catch (IOException x) {
	    }
	    return false;
	}
    }

    /**
     * Deletes a log file, its numbered backups, or both, and ignores failures. index -1 removes
     * the base file and .1 to .numOfLogFiles, and index 0 removes .1 to .numOfLogFiles. A positive
     * index k removes .1 up to .(k-1) and always .1: 3 removes .1 and .2, while 1 removes .1.
     */
    private void flush_dir(String fileName, int index) {
	File del_file = null;
	int start_index = 0;
	int num_files = numOfLogFiles;
	if (index == -1) {
	    del_file = new File(fileName);
	} else if (index == 0) {
	    del_file = new File(new StringBuffer(fileName)
		.append(".")
		.append(String.valueOf(1))
		.toString());
	} else {
	    del_file = new File(new StringBuffer(fileName)
		.append(".")
		.append(String.valueOf(1))
		.toString());
	    num_files = index - 1;
	}

	// The first pass deletes del_file as chosen above; each later pass deletes name.<start_index>.
	while (start_index <= num_files) {
	    try {
		if (del_file.exists()) {
		    del_file.delete();
		}
	    } catch (Exception e) {
	    }
	    start_index++;
	    del_file = new File(new StringBuffer(fileName)
		.append(".").append(String.valueOf(start_index)).toString());
	}
    }

    /**
     * This method goes through the /etc/syslog.conf file and parses out files
     * that contain log information for syslog. For each destination file it
     * also collects the files in the same directory whose names start with
     * the destination file name.
     */
    private void fillSyslogHash() {

	boolean except_occurred = false;

	synchronized (syslogFilesHash) {
	    // Cleared first, so a configuration that cannot be opened leaves the map empty with
	    // syslogEx set.
	    syslogFilesHash.clear();
	    RandomAccessFile syslog = null;

	    try {
		// RandomAccessFile.readLine reads each byte as one character and strips line terminators.
		syslog = new RandomAccessFile(CONF, "r");
	    } catch (Exception ex) {
		syslogEx = true;
		except_occurred = true;
		return;
	    }

	    String line = null;

	    HashMap dirhash = new HashMap();

	    try {
		line = syslog.readLine();
		if (line == null) {
		    // Printed to standard output, not thrown; the loop below then does nothing.
		    System.out.println("Empty conf file");
		}

		int i = 0;
		while (line != null) {
		    if (line == null ||
			line.trim().length() == 0 || line.startsWith("#")) {

			line = syslog.readLine();
			continue;
		    }
		    /*
		     * Find the slash in the line and weed out only the
		     * directory information.
		     */
		    int slash_index = line.indexOf("/");

		    if (slash_index == -1) {
			line = syslog.readLine();
			continue;
		    }

		    // The path runs from the first slash to the first ", " after it, else the first space,
		    // else the end of the line. Example: a line whose action is /var/adm/messages yields
		    // that path.
		    int blank_index = line.indexOf(", ", slash_index);
		    if (blank_index == -1) {
			blank_index = line.indexOf(" ", slash_index);
		    }
		    if (blank_index == -1) {
			blank_index = line.indexOf("\n", slash_index);
		    }
		    if (blank_index == -1) {
			blank_index = line.length();
		    }

		    String log_dir = line.substring(slash_index, blank_index);

		    // Keys are "0", "1", … in first-seen order and repeated paths are skipped, so the loop
		    // below can walk them by number.
		    if (!dirhash.containsValue(log_dir)) {
			dirhash.put(String.valueOf(i), log_dir);
			i++;
		    }

		    line = syslog.readLine();
		}
		syslog.close();
	    } catch (Exception ex) {
		except_occurred = true;
		try {
		    syslog.close();
		} catch (IOException x) {
		}
	    }

	    /*
	     * At this point we have all the directory or file information from
	     * the syslog.conf file
	     */
	    for (int i = 0; i < dirhash.size(); i++) {
		String dir = (String)dirhash.get(String.valueOf(i));

		File fstr = null;
		try {
		    fstr = new File(dir);
		} catch (Exception ex) {
		    except_occurred = true;
		    continue;
		}

		// If the dir is a directory just ignore it
		if (!fstr.isDirectory() && fstr.isFile()) {

		    // Weed out the /dev destinations
		    int dirIndex = dir.lastIndexOf("/");
		    // This local dirName is the destination's parent directory and hides the log directory
		    // field here; destinations under /dev are skipped.
		    String dirName = dir.substring(0, dirIndex);
		    if (dirName != null && dirName.equalsIgnoreCase(DEV)) {
			continue;
		    }
		    try {
			fstr = new File(dirName);
		    } catch (Exception ex) {
			except_occurred = true;
			continue;
		    }

		    int slashIndex = dir.lastIndexOf("/");
		    // Rotated copies are found by prefix: for a destination named messages, files such as
		    // messages.0 in the same directory are listed too.
		    String fileNamePrefix = dir.substring(slashIndex + 1);

		    File[] files = fstr.listFiles();
		    for (int j = 0; (files != null && j < files.length); j++) {

			String fileName = files[j].getName();
			if ((!files[j].isDirectory()) &&
				(fileName.startsWith(fileNamePrefix))) {

			    // Keyed by full path, so a file matched by two destinations is stored once.
			    syslogFilesHash.put(files[j].toString(), files[j]);
			}
		    }
		}
	    }

	    // syslogEx reflects this call only; a failure that still found some files clears it.
	    if (except_occurred && syslogFilesHash.size() == 0) {
		syslogEx = true;
	    } else {
		syslogEx = false;
	    }
	}
    }
}
