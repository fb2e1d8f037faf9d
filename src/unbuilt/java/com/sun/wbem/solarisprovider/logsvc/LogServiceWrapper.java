package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;

import java.util.Vector;

/**
 * This class is used as a wrapper for the LogService class.
 * It supplies read, write, and utility methods for the LogService
 * class and provides a mapping from the CIM representation into
 * the internal representation.
 */

public class LogServiceWrapper {
    /** The base name of the logging storage files. */
    private String  log_file = "wbem_log";
    /** The physical directory where the datastore information is stored. */
    private String log_dir = "/var/sadm/wbem/log";
    /** The size of the datastore information. */
    private String file_size = "5";
    /** The number of store information that will be used. */
    private String file_num = "5";
    /** The switch for printing information to the system logger. */
    private String syslog_switch = "on";
    /** The LogServiceWrapper. */
    public static LogServiceWrapper theOnlyWrapper = null;
    /** The switch for starting/stopping the Log Service */
    public static boolean stop_service = false;

    /** The LogService. */
    public LogService logsvc = null;
    /** The properties info for the Service. */
    public ServiceProps props = null;
    /** The CIMOM handler */
    public CIMOMHandle cimomhandle = null;

    /**
     * Constructor for obtaining a new LogServiceWrapper object.
     *
     * @param CIMOMHandle A handler to the executing CIMOM.
     * @exception CIMException If the LogService cannot be instantiated.
     */
    public LogServiceWrapper(CIMOMHandle ch) throws CIMException {
        props = new ServiceProps("propdir", "WbemServices.properties", ServiceProps.ADMIN_PROP_MODE_WRITE);
        cimomhandle = ch;
        log_dir = props.getServiceProp(ServiceProps.LOG_SERVICE_FILE_DIR);
        if(log_dir == null) log_dir = "/var/sadm/wbem/log";
        file_size = props.getServiceProp(ServiceProps.LOG_SERVICE_FILE_SIZE);
        if(file_size == null) file_size = String.valueOf(5);
        file_num = props.getServiceProp(ServiceProps.LOG_SERVICE_FILE_NUM);
        if(file_num == null) file_num = String.valueOf(5);
        syslog_switch = props.getServiceProp(ServiceProps.LOG_SERVICE_SYSLOG);
        if(syslog_switch == null) syslog_switch = ServiceProps.ADMIN_PROP_ON_VALUE;
        try {
            logsvc = new LogService(log_file, log_dir, file_size, file_num, syslog_switch);
        } catch (CIMException l_e){
            throw new CIMException("CIM_ERR_FAILED", l_e);
        }
    }

    /**
     * Deletes all log entries in a log file.
     *
     * @param String The name of the specific log record to be deleted.
     * @return Integer Indication of success (0) or failure (-1).
     * @exception CIMException If there are problems removing the log file.
     */
    public synchronized Integer clearLog(String filename)
        throws CIMException {
        try {
            logsvc.clearLog(filename);
            return new Integer(0);
        } catch (CIMException l_e) {
            throw new CIMException("CIM_ERR_FAILED", l_e);
        }
    }

    /**
     * Returns the current long file in use.
     *
     * @param Vector The log file name.
     * @return Integer Indication of success (0) or failure (-1).
     * @exception CIMException If there are problems with obtaining 
     * the current log file.
     */
    public synchronized Integer getCurrentLogFileName(Vector result)
        throws CIMException {
        String fname = logsvc.getCurrentLogFileName();
        if(fname != null) {
            result.addElement(new CIMValue(fname));
            return new Integer(0);
        } else return new Integer(-1);
    }

    /**
     * Returns the currently used log file.
     *
     * @return String The currently used log file.
     * @exception CIMException If there are problems with obtaining the
     * current log file.
     */
    public synchronized String getCurrentLogfname()
        throws CIMException {
        return logsvc.getCurrentLogFileName();
    }

    /**
     * Returns the shared LogServiceWrapper, creating it on first use.
     *
     * @param CIMOMHandle A handler to the executing CIMOM.
     * @return LogServiceWrapper The shared wrapper, or null while the
     * service is stopped.
     * @exception CIMException If the LogService cannot be instantiated.
     */
    public static synchronized LogServiceWrapper getInstance(CIMOMHandle ch)
        throws CIMException {
        if(null == theOnlyWrapper) theOnlyWrapper = new LogServiceWrapper(ch);
        if(!stop_service) return theOnlyWrapper;
        return null;
    }

    /**
     * Returns the current physical directory of the storage.
     *
     * @return String The current physical directory of the storage.
     * @exception CIMException If there are problems with obtaining the
     * physical directory.
     */
    public synchronized String getLogFileDir()
        throws CIMException {
        return logsvc.getLogFileDir();
    }

    /**
     * Returns the current physical directory of the storage through call by-reference.
     *
     * @return Vector The current physical directory through call by-reference.
     * @return Integer Indication of success (0) or failure (-1).
     * @exception CIMException If there are problems with obtaining the
     * physical directory.
     */
    public synchronized Integer getLogFileDir(Vector result)
        throws CIMException {
        String ret = logsvc.getLogFileDir();
        if(ret != null) {
            result.addElement(new CIMValue(ret));
            return new Integer(0);
        } else return new Integer(-1);
    }

    /**
     * Returns the current log file size.
     *
     * @return String The current log file size.
     * @exception CIMException If there are problems obtaining 
     * the log file size.
     */
    public synchronized String getLogFileSize()
        throws CIMException {
        return String.valueOf(logsvc.getLogFileSize());
    }

    /**
     * Returns the size of the log file through call by-reference.
     *
     * @return Vector The size of the log file.
     * @return Long Log file size.
     * @exception CIMException If there are problems obtaining 
     * the log file size.
     */
    public synchronized Long getLogFileSize(Vector result)
        throws CIMException {
        Long ret_size = new Long(logsvc.getLogFileSize());
        result.addElement(new CIMValue(ret_size));
        return ret_size;
    }

    /**
     * Returns the name of the physical storage where information about
     * the log file is stored.
     *
     * @return String The storage name where information about the log
     * file is stored on an operating system platform.
     * @exception CIMException If there are problems obtaining 
     * the log storage information.
     */
    public synchronized String getLogStorageName()
        throws CIMException {
        return logsvc.getLogStorageName();
    }

    /**
     * This is the method that a CIM Operation should use to get the
     * storage of an operating system platform.
     *
     * @param Vector The name of the log storage name.
     * @return Integer Indication of success (0) or failure (-1).
     * @exception CIMException If there are problems obtaining 
     * the log storage information.
     */
    public synchronized Integer getLogStorageName(Vector result)
        throws CIMException {
        String log_sto = logsvc.getLogStorageName();
        if(log_sto != null) {
            result.addElement(new CIMValue(log_sto));
            return new Integer(0);
        }
        else return new Integer(-1);
    }

    /**
     * Returns number of log files available at current space.
     *
     * @return String Log Files available at current space.
     * @exception CIMException If there are problems obtaining 
     * log files information.
     */
    public synchronized String getNumLogFiles()
        throws CIMException {
        return String.valueOf(logsvc.getNumLogFiles());
    }

    /**
     * This is the method that a CIM operation should use to get a handler
     * for access to log file numbers and records.
     *
     * @param Vector Number of log files available at current space.
     * @return Integer Log Files available at current space.
     * @exception CIMException If there are problems obtaining log
     * files information.
     */
    public synchronized Integer getNumLogFiles(Vector result)
        throws CIMException {
        Integer ret_nol = new Integer(logsvc.getNumLogFiles());
        result.addElement(new CIMValue(ret_nol));
        return ret_nol;
    }

    /**
     * Returns the number of records available at the specified file_name.
     *
     * @param filename Is the physical directory of the storage.
     * @param Vector Number of records available at the log file.
     * @return Long Log records available at the specified file.
     * @exception CIMException If there are problems obtaining log
     * files information.
     */
    public synchronized Long getNumRecords(String filename, Vector result)
        throws CIMException {
        long num_rec = 0L;
        try {
            num_rec = logsvc.getNumRecords(filename);
            Long rec = new Long(num_rec);
            result.addElement(new CIMValue(rec));
            return rec;
        } catch (CIMException l_e) {
            throw new CIMException("CIM_ERR_FAILED", l_e);
        }

    }

    /**
     * Returns the current status of the print to system logging mechanism.
     *
     * @return String The current status of the print to the system logger
     * mechanism on and off.
     * return exception If there are problems obtaining the switch mechanism
     * value.
     */
    public synchronized String getSyslogSwitch()
        throws CIMException {
        return logsvc.getSyslogSwitch();
    }

    /**
     * Returns the current status of the print to the system logging mechanism.
     *
     * @param Vector Switch the print to the system logger mechanism on and off.
     * @exception CIMException If there are problems obtaining the switch mechanism
     * value.
     */
    public synchronized Integer getSyslogSwitch(Vector result)
        throws CIMException {
        String switch_val = logsvc.getSyslogSwitch();
        if(switch_val != null) {
            result.addElement(new CIMValue(switch_val));
            return new Integer(0);
        } else return new Integer(-1);
    }

    /**
     * Search for the status of the BLS logging service.
     */
    public synchronized boolean isStarted() {
        if(stop_service) return false;
        return true;
    }

    /**
     * Return list of names of the log files available.
     *
     * @param Vector Log files available for examination.
     * @return Integer Indicates (0) the success of the operation or (-1) the
     * failure of the operation.
     * @exception CIMException If there are problems obtaining log information
     * names.
     */
    public synchronized Integer listLogFiles(Vector result)
        throws CIMException {
        String[] ret = null;
        try {
            ret = logsvc.listLogFiles();
            Vector map = new Vector();
            if(ret == null) return new Integer(-1);
            for(int i = 0; i < ret.length; i++)
                map.addElement(ret[i]);
            result.addElement(new CIMValue(map));
            return new Integer(0);
        } catch (CIMException l_e) {
            throw new CIMException("CIM_ERR_FAILED", l_e);
        }
    }

    /**
     * Get the listing of all records from all the log files available.
     *
     * @return Depending on the implementation of the CIM operation,
     * the return could be maintained as Vector of vector of all records
     * as typed by each store=>[[rec,rec,rec],[rec,rec,rec],...].
     * we should be thinking about the CIM operation and look through 
     * past condition to avoid performance overhead.
     * samples: If (filter) == true && (RecordId>=MaxRecordID) then no need
     * to further check the next recordsetS.
     * @exception CIMException If there are problems obtaining log records
     * information.
     */
    public synchronized Vector listRecords()
        throws CIMException {

        LogFilter filter = new LogFilter();
        long log_rid = 0L;
        String msg = "";
        Vector list = null;
        Vector result = null;
        long maxrid_of_allrecs = 0L;

        try {
            String[] ret = logsvc.listLogFiles();
            if(ret == null) return new Vector();
            // first obtain the number of records in all
            // available log files at once
            for(int i = 0; i < ret.length; i++)
                maxrid_of_allrecs =
                    maxrid_of_allrecs + logsvc.getNumRecords(ret[i]);
            // now interact with each records of log problems
            result = new Vector();
            for(int i = 0; i < ret.length; i++) {
                list = logsvc.getList(maxrid_of_allrecs,
                                      filter, log_rid, ret[i]);
                if(list != null){
                    list.addElement(ret[i]);
                    result.addElement(list);
                }
            }
            return result;
        } catch (CIMException l_e) {
            throw new CIMException("CIM_ERR_FAILED", l_e);
        }
    }

    /**
     * Returns all records given a log filename, we should be
     * thinking about the CIM operation and look through past
     * condition to avoid performance overhead.
     * Samples: If (filter) == true && (RecordId>=MaxRecordID)
     * then no need to further check the next recordsetS.
     *
     * @param filename Object with the physical directory where any
     * record might be located.
     * @return Vector Parameters being represented by a vector, this
     * is going to grow as we add new functionalities. Avantages is
     * that we do not require a big jump in code rewrite and therefore
     * will not cause potential propagation of bugs.
     * @exception CIMException If there are problems obtaining any
     * records information.
     */
    public synchronized Vector listRecords(String filename)
        throws CIMException {

        LogFilter filter = new LogFilter();
        long log_rid = 0L;
        Vector list = null;
        // retrieve the number of available records
        long maxrid_per_id = log_rid + logsvc.getNumRecords(filename);

        try {
            list = new Vector();
            list = logsvc.getList(maxrid_per_id, filter, log_rid, filename);
            if(list != null) return list;
            else return null;
        } catch (CIMException l_e) {
            throw new CIMException("CIM_ERR_FAILED", l_e);
        }
    }

    /**
     * Reads a log record
     * @param Long      The Log record offset byte of the data storage.
     * @param Integer   The direction to list/read the record either
     *                  forward or backward. Values for this parameter are:
     *                  boolean
     *                  REC_FORWARD = 1   0x01
     *                  REC_BACKWARD = -1 0xFF
     * @param filename  The name of the log record file.
     * @return LogRecord The record that was read.
     * @exception CIMException If there are problems reading log
     * information.
     */
    public synchronized 
        LogRecord readRecord(long recordId, int direction, String filename)
        throws CIMException {

        String msg = "";
        try {
            return logsvc.readRecord(recordId, direction, filename);
        } catch (CIMException ioe) {
            throw new CIMException("CIM_ERR_FAILED", ioe);
        }
    }

    /**
     * Sets the CIM-supplied properties to the BSM internal format.
     * log information.
     *
     * @param CIMInstance Object with all properties' parameters.
     * @return Integer Indication of success (0) or failure (-1).
     * @exception CIMException If there are problems writing to the
     * log file.
     */
    public synchronized Integer setProperties(CIMInstance obj_inst)
        throws CIMException {

        log_dir = (String) obj_inst.getProperty("Directory").getValue().getValue();
        file_size = (String) obj_inst.getProperty("FileSize").getValue().getValue();
        file_num = (String) obj_inst.getProperty("NumFiles").getValue().getValue();
        syslog_switch = (String) obj_inst.getProperty("SyslogSwitch").getValue().getValue();
        // update to the physical storage as well
        try {
            logsvc.setProperties(Integer.parseInt(file_size), 
                                 Integer.parseInt(file_num), 
                                 syslog_switch, log_dir);
        } catch (CIMException e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
        // update to the service properties
        try {
            props.putServiceProp(props.LOG_SERVICE_FILE_SIZE, file_size);
            props.putServiceProp(props.LOG_SERVICE_FILE_NUM, file_num);
            props.putServiceProp(props.LOG_SERVICE_FILE_DIR, log_dir);
            props.putServiceProp(props.LOG_SERVICE_SYSLOG, syslog_switch);
            props.saveServiceProps(props.ADMIN_PROP_SERVER_HDR);
        } catch (CIMException e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
        return new Integer(0);
    }

    /**
     * Start the logging service.
     */
    public synchronized static void startService(CIMOMHandle ch)
        throws CIMException {
        stop_service = false;
        if(null == theOnlyWrapper) theOnlyWrapper = new LogServiceWrapper(ch);
    }

    /**
     * Stop the logging service.
     */
    public synchronized static void stopService() {
        stop_service = true;
    }

    /**
     * This is the method that a CIM operation should use to write in the
     * log all logging messages.
     *
     * @param Object Object with a log record to be written to a store.
     * @param Boolean Truth value on flush operation for log storage.
     */
    public synchronized void writeRecord(LogRecord rcd, boolean flush)
        throws CIMException {

        try {
            logsvc.writeRecord(rcd, flush);
        } catch (CIMException e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

}
