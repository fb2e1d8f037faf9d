/*
 * Discovers the serial devices on the system and the ttymon services configured for them, and
 * changes or removes a port's service by running the SAF admin commands (pmadm, sacadm, ttyadm).
 * initData must run before the other calls: it clears and refills dataObjectVector, which keeps
 * ports in discovery order, and allPortData, which is keyed by port name; the getters and the two
 * synchronized methods then read those two collections. Discovery goes readDirs →
 * listSerialDevices → constructData → parseAdmString. Modification goes synchronizedSetPortInfo →
 * checkForPortmon → turn_on_port, and runCommand executes each command, labelling the result
 * Success or Error according to which output stream produced text.
 */
package com.sun.wbem.solarisprovider.serialport;

import com.sun.wbem.utility.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
* Serial Port Information Services
* This class is used to provide Extrinsic Method Services for Serial Ports
*/
public class SerialPortInfo {

    /* serial device default paths */
    public static final String DEFAULT_PMADM_PATH = "/usr/sbin/pmadm";
    /**
     * Absolute paths of the SAF admin commands and the device directory; the constructor copies
     * them into the instance fields, and those fields are what the code uses when building and
     * running command lines.
     */
    public static final String DEFAULT_SACADM_PATH = "/usr/sbin/sacadm";
    public static final String DEFAULT_TTYADM_PATH = "/usr/sbin/ttyadm";
    public static final String DEFAULT_DEVTERM_DIR = "/dev/term";
    /**
     * Copied into the architecture field by the constructor; no method shown here reads it back.
     */
    public static final String DEFAULT_ARCHITECTURE = "sparc";
    public static final String DEFAULT_TTYDEFS_FILE = "/etc/ttydefs";
    /**
     * Passed as the first argument to every writeLog call, so all log entries from this class
     * share this provider label.
     */
    public static final String PROVIDER_NAME = "SerialPort";
    
    
    /* Statics */
    private static final int PM_NOTEXIST = 0;
    /**
     * Port monitor states returned by checkForPortmon; the switch in synchronizedSetPortInfo also
     * uses -1, which checkForPortmon returns when sacadm reports an error or no line names the
     * monitor.
     */
    private static final int PM_ENABLED = 1;
    private static final int PM_DISABLED = 2;
    private static final int PM_STARTING = 3;
    private static final int PM_FAILED = 4;
    
    /* command paths and device locations */
    private String pmadm_path = null;
    /**
     * Command paths are passed as the first element of exec argument arrays, so they must be full
     * paths to executables; no shell search is involved.
     */
    private String sacadm_path = null;
    private String ttyadm_path = null;
    private String devterm_dir = null;
    /**
     * Colon-separated list of extra directories to scan for device files; the constructor leaves
     * it null, so readDirs then scans only devterm_dir.
     */
    private String alternate_device_dirs = null;
    private String architecture = null;
    private String ttydefs_file = null;
    
    /* port data objects, Hash ttables are indexed on port names of the form ttyx,
    where x = 0 - max_available, to keep the access time down */
    Hashtable allPortData;
    /**
     * The two collections hold the same SerialPortData objects; the Vector supplies index-based
     * access for getPortName(int), getPortData(int) and toString(int), while allPortData supplies
     * name-based lookup, and constructData, parseAdmString and synchronizedDeletePort update both
     * together.
     */
    Vector dataObjectVector;
    
    /**
     * Every writeLog and getMessage call below sits in its own try/catch that discards exceptions,
     * so a null or failing LogUtil never changes the outcome of an operation.
     */
    LogUtil logUtil = null;
    
    /*
    * This function creates and instance that gives access to all serial
    * ports available on the system
    */
    public SerialPortInfo(LogUtil lu)  {
        // Only sets up empty collections and the default paths; no devices are read until initData
        // is called.
        allPortData = new Hashtable();
        dataObjectVector = new Vector();
        
        pmadm_path = DEFAULT_PMADM_PATH;
        sacadm_path = DEFAULT_SACADM_PATH;
        ttyadm_path = DEFAULT_TTYADM_PATH;
        devterm_dir = DEFAULT_DEVTERM_DIR;
        alternate_device_dirs = null;
        architecture = DEFAULT_ARCHITECTURE;
        ttydefs_file = DEFAULT_TTYDEFS_FILE;
        
        // Setup the logfile
        logUtil = lu;
    }
    
    /* fill the Hash ttable with all available SerialPortData objects */
    private void fillData(Vector v) {
        // Keys each element by its getPortName(), so a later element with the same name replaces
        // an earlier one in the table.
        for (int i = 0; i < v.size(); i++)
            allPortData.put(((SerialPortData)v.elementAt(i)).getPortName(),
            (SerialPortData) v.elementAt(i) );
        
        return;
    }
    
    
    /* get the port name, given a port index */
    public String getPortName(int index) {
        // Returns null only when no ports are loaded; with ports loaded, an index outside
        // 0..size-1 makes elementAt throw ArrayIndexOutOfBoundsException.
        if (dataObjectVector.size() > 0)
            return ((SerialPortData)dataObjectVector.elementAt(index)).getPortName();
        else
            return null;
    }
    
    
    /* get the port monitor tag for the given port */
    public String getPortMonTag(String portName) {
        // The name must be a key present in allPortData; an unknown name makes get return null,
        // and the method call on it then throws NullPointerException.
        return ((SerialPortData)allPortData.get(portName)).getPortMonTag();
    }
    
    
    /* get the service tag for the given port */
    public String getServiceTag(String portName) {
        return ((SerialPortData)allPortData.get(portName)).getServiceTag();
    }
    
    
    /* get the comment for the given port */
    public String getDescription(String portName) {
        return ((SerialPortData)allPortData.get(portName)).getComment();
    }
    
    
    /*
    * Function to determine the number of ports from the details of the object
    */
    public int getnumPorts() {
        // Counts entries in dataObjectVector, which includes devices that have a configured
        // service and devices given default entries.
        return dataObjectVector.size();
    }
    
    
    /*
    * Read in all the serial port information.
    * Returns the number of ports found.
    */
    public int initData() throws SerialPortException  {
        // Rebuilds the port list from scratch: it empties both collections, collects device paths,
        // captures the pmadm listing, then lets constructData match them and add entries. The
        // return value is the size of dataObjectVector after the rebuild.
        Vector serialDevices = null;
        Vector admResults = null;
        
        /* determine if there is serial port data still present */
        if (dataObjectVector.size() > 0)
            dataObjectVector.removeAllElements();
        
        // Clearing both collections first lets initData be called again without leaving entries
        // from the previous scan.
        if (!allPortData.isEmpty())
            allPortData.clear();
        
        /* read directories where serial devices may be */
        if ((serialDevices = readDirs()) == null){
            // the /dev/term and the alternate device directories are empty

            String message = null;
            try {
                // Logs which directories were searched; alternate_device_dirs is concatenated as
                // the text "null" when unset.
                message = logUtil.getMessage("LM_LABEL_SERIAL_DEV_DIR") + ": "
                    + devterm_dir + "\n"
                    + logUtil.getMessage("LM_LABEL_SERIAL_ALT_DEV_DIR") + ": "
                    + alternate_device_dirs;
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5002", "LM_5003", null,
                        message, false,
                        0, 0);
            } catch (Exception e ){
            };
            
            // No device files in any directory is reported as an exception, so callers never see a
            // zero count from this path.
            String exStr = "EXM_NODEV_SRV";
            throw new SerialPortException(exStr);
        }
        
        
        /* get the adm data, parse it, determine what is used for serial ports */
        admResults = listSerialDevices();
        
        // Runs even when admResults is null; in that case constructData gives every device a
        // default entry.
        constructData(serialDevices, admResults);
        return dataObjectVector.size();
    }
    
    
    /* read the serial device files in the device directories on the system */
    private Vector readDirs() throws SerialPortException  {
        // Builds the full path of every entry listed in devterm_dir and in each alternate
        // directory, without filtering by file type. devs counts entries across all directories,
        // and badSecurity records whether any step raised SecurityException, which decides between
        // returning null and throwing.
        int i;
        int devs = 0; //  number of serial device files
        
        // parse all the alternate device directories into large string
        // into elements of a vecttor
        Vector directories = parseDirString(alternate_device_dirs);
        
        // elements of Vecttor will be pathnames to the serial device files
        Vector serialDeviceFilePaths = new Vector();
        
        // list all the serial devices in the /dev/term
        // add file elements into the serialDeviceFilePaths vecttor
        String files[] = null;
        File terms = null;
        
        // Stays false unless a SecurityException is caught, so an empty result is reported as an
        // exception only when access was denied somewhere.
        boolean badSecurity = false; // true if we get a security problem..
        
        // get the entities contained in the .../dev/term directory
        try {
            terms = new File(devterm_dir);
        } catch (SecurityException s) {
            try {
                logUtil.writeLog(PROVIDER_NAME,
                    "LM_5006",
                    "LM_5012",
                    null, "", false, 0, 1);
            } catch (Exception e) {}
            badSecurity = true;
        }
        
        try {
            // Both checks are needed because list() on a non-directory returns null; a missing
            // devterm_dir simply contributes no entries.
            if (terms.exists() && terms.isDirectory()) {
                // get the files in this directory
                files = terms.list();
                
                if( files != null && files.length > 0 ) {
                    // Only needed to install /dev/term in our Vector if we can get
                    // some files there.
                    
                    for (i=0; i<files.length; i++) {
                        // Joins the directory and entry name with the platform separator, e.g.
                        // "/dev/term" and "a" give "/dev/term/a", the full-path form that
                        // parseAdmString later searches for in pmadm output.
                        serialDeviceFilePaths.addElement(devterm_dir + File.separator + files[i] );
                        devs ++;
                    }
                }
            }
        } catch (SecurityException s) {
            try {
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5006", "LM_5012", null,
                        "", false, 0, 1);
            } catch (Exception e) {}
            String fArray[] = { devterm_dir };
            badSecurity = true;
        }
        
        
        /* get the entities contained in each directory */
        
        if (directories != null && directories.size() > 0 ) {
            // Each alternate directory is handled independently; a SecurityException on one is
            // logged and the loop continues with the next.
            for (i = 0; i < directories.size(); i++) {
                
                String dir = null; // temp file string
                File adir = null;  // temp File pointer
                
                try {
                    dir = (String) directories.elementAt(i);
                    
                    // make a file object out of it
                    adir = new File(dir);
                    
                    // get the directory itself
                    // try to list it to get the file contents
                    if (adir.exists() && adir.isDirectory()){
                        // get the files in this directory
                        files = adir.list();
                        if( files != null && files.length > 0 ) {
                            // completely avoid installing an empty value
                            for (int j = 0; j < files.length; j++) {
                                serialDeviceFilePaths.addElement(dir + File.separator + files[j]);
                                devs ++;
                            }
                        }
                   }
                } catch (SecurityException s) {
                        try {
                            logUtil.writeLog(PROVIDER_NAME,
                                    "LM_5006", "LM_5012", null,
                                    "", false, 0, 1);
                        } catch (Exception e) {}
                        badSecurity = true;
                }
            }  // end for i loop
        }
        
        // Three outcomes: at least one entry returns the path list; none with a security failure
        // throws EXM_SEC_SRV; none otherwise returns null, which initData turns into
        // EXM_NODEV_SRV.
        if (devs == 0) {
            if (badSecurity) {
                String exStr = "EXM_SEC_SRV";
                throw new SerialPortException(exStr);
            }
            else {
                return null;
            }
        }
        else
            return serialDeviceFilePaths;
    }
    
    
    /* parse the directories and put in vector/array */
    private Vector parseDirString(String dirs)  {
        // Splits a colon-separated directory list into a Vector, returning null for a null or
        // empty string or when no token is produced; readDirs treats null as "no alternate
        // directories".
        int devs = 0, i = 0; //  number of directories
        String temp;
        Vector locations = new Vector();
        
        if (dirs == null || dirs.length() == 0) {
            return null;
        }
        
        // The first call passes the string and later calls pass null to continue through the same
        // string, as the loop relies on; for example "/dev/a:/dev/b" yields the two elements
        // "/dev/a" and "/dev/b".
        for (temp = TokenString.getToken(dirs, ":");  temp != null; temp = TokenString.getToken(null, ":"))
        {
            locations.addElement(temp);
            devs++;
            i++;
        }
        
        if (devs == 0)
            return null;
        else {
            return locations;
        }
    }
    
    
    /* list the ttymon services with pmadm, one output line per element */
    private Vector listSerialDevices() throws SerialPortException  {        
        // Runtime.exec(String) splits this on whitespace, so pmadm_path must not contain spaces.
        String cmd = pmadm_path + " -L -t ttymon";
        
        Vector output = new Vector(); // store return values
        String returnString = null;
        Process pmadm = null;
        InputStream istream = null;
        Runtime runtime  = Runtime.getRuntime();
        
        try {
            // Exec failures are logged and rethrown as SerialPortException with EXM_IO_SRV for
            // IOException and EXM_SEC_SRV for SecurityException, so initData fails rather than
            // continuing without the listing.
            pmadm = runtime.exec(cmd);
         
        } catch (IOException e) {
            try {
                String i18nMessage = null;
                i18nMessage = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD") + ": "
                    + cmd;
                logUtil.writeLog(PROVIDER_NAME,
                    "LM_5023",
                    "LM_5024",
                    null, i18nMessage, true, 0, 2);
            } catch (Exception omg) {}
            String exStr = "EXM_IO_SRV";
            throw new SerialPortException(exStr);
        } catch (SecurityException e) {
            try {
                String i18nMessage = null;
                i18nMessage = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD") + ": "
                    + cmd;
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5006",
                        "LM_5007",
                        null, i18nMessage, true, 0, 2);
            } catch (Exception omg) {}
            
            String exStr = "EXM_SEC_SRV";
            throw new SerialPortException(exStr);
        }
        
        
        int i;
        int count = 0; // number of valid properties
        StringBuffer outBuffer = new StringBuffer();
        
        // get the output stream
        try {
            istream =  pmadm.getInputStream();
            
            // Reads one byte at a time into characters until read() returns -1 at end of stream; a
            // zero byte also ends the loop because the test is > 0.
            while( (i=istream.read()) >  0) {
                outBuffer = outBuffer.append((char) i);
                count ++;
            }
        } catch (IOException e) {
            // read errors are ignored
        }
        
        // determine if we got any stdout, good or bad
        if (count == 0) {
            // stderr is read only when stdout produced nothing, and count keeps accumulating so
            // the next test sees whether either stream had output.
            InputStream estream = null;
            StringBuffer errBuffer = new StringBuffer();
            
            // get the error stream
            try {
                estream = pmadm.getErrorStream();
                
                /* do this while we are getting data ttransfers */
                while( (i=estream.read()) >  0) {
                    errBuffer = errBuffer.append((char) i);
                    count ++;
                }
            } catch (IOException e) {
                // read errors are ignored
            }
            
            // determine if we got any stderr
            if (count == 0){
                // No output on either stream is logged and returns null; constructData then gives
                // every device default data.
                try {
                    logUtil.writeLog(PROVIDER_NAME,
                        "LM_5008",
                        "LM_5009",
                        null, "", false, 0, 2);
                } catch (Exception m) {}
                
                
                return null;
            } else  {
                // stderr output means the command failed
                returnString = new String(errBuffer);
                
                // Output on stderr alone also returns null; the error text is captured in
                // returnString but not returned, so the caller cannot tell this case from no
                // output.
                return null;
            }
        } else  {
            // generate a Vecttor in which each element of which
            // represents a line of the command output
            
            returnString =  new String(outBuffer);
            
            // Splits stdout on "\n", dropping empty lines; for "a\n\nb", the loop adds "a", skips
            // the empty string between the newlines, ends when no newline follows, and the tail
            // step below adds "b".
            int first = 0;
            int last = returnString.indexOf("\n"); // may return -1
            
            while (last != -1) {
                String line = returnString.substring(first, last);
                if (line.length() > 0)
                    output.addElement(line);
                first = last + 1;
                if (first < returnString.length())
                    last = returnString.indexOf("\n", first);
                else
                    break;
            }
            
            // NOTE: the case of there being no \n is legitimate
            if (first < returnString.length()) {
                // Adds the last line when the output does not end with a newline; when it does,
                // first equals the length and nothing more is added.
                String line = returnString.substring(first);
                if (line.length() > 0)
                    output.addElement(line);
            }
        }
        
        return output;
    }
    
    
    /**
     * For each device path, scans the pmadm lines until parseAdmString recognises one. retval ends
     * as -1 when the device file cannot be checked (nothing is added), 0 when no line names the
     * device (a default entry is added here), or 1 when parseAdmString has already added the
     * entry.
     */
    private void constructData(Vector serialDevices, Vector pmString ) {
        String s = null;
        String line = null;
        int retval = 0;
        
        // Resetting retval per device keeps a result from the previous device from deciding this
        // device's outcome.
        for (int i = 0; i < serialDevices.size(); i++) {
            retval = 0;
            s = (String) serialDevices.elementAt(i);
            
            if (s != null && s.length() > 0) {
                
                // A null or empty pmString skips this loop, leaving retval at 0, so every device
                // gets a default entry.
                for (int j = 0; pmString != null && j < pmString.size(); j++) {
                    line = (String) pmString.elementAt(j);
                    
                    if(line != null && line.length() > 0) {
                        retval = 0;
                        // try to create a file object with the pathname.
                        // this is to verify that the file path exists
                        // and to verify if we have security to see it.
                        File aDescriptor= null;
                        // The File check runs before each parseAdmString call; any failure logs
                        // the path, sets -1 and breaks, so a device that vanishes or is unreadable
                        // is left out of the list.
                        try {
                            aDescriptor = new File(s);
                        }
                        catch (Exception e) {
                            
                            try {
                                String bar[] = { s };
                                logUtil.writeLog(PROVIDER_NAME,
                                        "LM_5004", "LM_5005", bar,
                                        "", false, 0, 1);
                            }
                            catch (Exception n) {}
                            
                            retval = -1;
                            break;
                        }
                        
                        // doesn't exist
                        try {
                            // aDescriptor is null only if the constructor above threw; both that
                            // and a missing file are treated like the exception case.
                            if (aDescriptor == null
                                    || !aDescriptor.exists()) {
                                
                                try {
                                    String bar[] = { s };
                                    logUtil.writeLog(PROVIDER_NAME,
                                            "LM_5004", "LM_5005", bar,
                                            "", false, 0, 1);
                                }
                                catch (Exception n) {}
                                
                                retval = -1;
                                break;
                            }
                        }
                        // security exception
                        catch (Exception g) {
                            try {
                                String bar[] = { s };
                                logUtil.writeLog(PROVIDER_NAME,
                                        "LM_5004", "LM_5005", bar,
                                        "", false, 0, 1);
                            }
                            catch (Exception n) {}
                            
                            retval = -1;
                            break;
                        }
                        
                        // Stops at the first line that parses successfully (retval 1); a 0 moves
                        // on to the next line, so for a device named in no line retval stays 0
                        // after the loop.
                        retval = parseAdmString(s, line);
                        if (retval <= 0)
                            continue;
                        else
                            break;
                        
                    }
                }
                
                // A -1 result adds nothing for this device.
                if (retval == -1) {
                }
                else if (retval == 0 ) {
                    
                    // The key is the last path component, e.g. "/dev/term/a" gives "a"; a path
                    // without "/" is used whole.
                    int indexOfPath = s.lastIndexOf("/");
                    String deviceName = null;
                    
                    if (indexOfPath >= 0)
                        deviceName = s.substring(indexOfPath + 1);
                    else
                        deviceName = s;
                    
                    SerialPortData anElement = new SerialPortData(deviceName);
                    
                    // The entry gets default values; setDeleted marks it the same way
                    // synchronizedDeletePort marks a port whose service was removed, and
                    // setDeviceName stores the full path.
                    anElement.setDefaults(deviceName);
                    // make it seem like it was deleted so we can access all the fields
                    anElement.setDeleted();
                    anElement.setDeviceName(s);
                    dataObjectVector.addElement(anElement);
                    // Two directories holding entries with the same name produce two Vector
                    // elements but one Hashtable key, the later one replacing the earlier.
                    allPortData.put(deviceName, anElement);
                }
            }
        }
    }
    
    
    /**
     * Returns 0 when propertyString does not contain aProperty followed by ":", or when the device
     * named in field 8 fails doStat; otherwise splits the line on ":" into 20 fields, builds and
     * stores a SerialPortData, and returns 1.
     */
    private int parseAdmString(String aProperty, String propertyString) {
        int last;
        String electrons[] = new String[20];
        int j = 0;
        String eString = null;
        
        // Pre-filling with "" means fields missing from a short line are empty strings rather than
        // null when passed to fillData; slot 19 is reassigned below, and that value can be null.
        for(j = 0; j < 20; j ++)
            electrons[j] = "";
        
        // index of the file of interest
        last = propertyString.indexOf(aProperty + ":");
        
        // it's not there, so go on
        if (last < 0)
            return 0;
        
        // extract the device name
        int indexOfPath = aProperty.lastIndexOf("/");
        // Same last-path-component rule as constructData, so both ways of adding an entry use the
        // same key form.
        String deviceName = null;
        
        if (indexOfPath >= 0)
            deviceName = aProperty.substring(indexOfPath + 1);
        else
            deviceName = aProperty;
        
        // break up the property string into its electrons with TokenString.
        String electron = TokenString.getToken(propertyString, ":");
        // Fills fields 0 to 18 at most; whatever token follows goes into slot 19, so a line with
        // more fields puts field 19 there and getWhatRemains supplies the rest.
        for (j = 0; electron != null && j < 19; j++) {
            eString = electron;
            electrons[j] = electron;
            electron = TokenString.getToken(null, ":");
            
            // rejoin fields split at an escaped :
            if (electron != null) {
                // find the index of the \ character in eString.
                int escapedIndex;
                // A token ending in a backslash (not at index 0) is rejoined with the next token,
                // e.g. tokens "a\" and "b" become "a:b", and a fresh token is fetched so the loop
                // continues with the following field.
                if ((escapedIndex = electrons[j].lastIndexOf("\\")) > 0 && escapedIndex == electrons[j].length() - 1) {
                    // chop off the \ and add : back to this string
                    electrons[j] = electrons[j].substring(0, escapedIndex).concat(":");
                    // add the next electron to this string
                    electrons[j] = electrons[j] + electron;
                    electron = TokenString.getToken(null, ":");
                }
            }
        }
        
        // this is the case where the last field had no : after it
        // and no other : appeared in the comment field
        electrons[19] = electron;
        
        // getWhatRemains is appended to slot 19 with ":" so colons inside the last field survive;
        // for example if slot 19 is "xfoo" and "bar" remains, the field becomes "xfoo:bar".
        eString = TokenString.getWhatRemains();
        
        // if the last electron is followed by a :, and had other :
        // this will do
        if (eString != null) {
            electrons[19] = electrons[19] + ":" + eString;
        }
        
        // verify that the device named in field 8 exists
        if (electrons[8] == null || electrons[8].length() == 0)
            ;
        else  {
            // A negative doStat result, or an exception that leaves retval at 0, decides whether
            // the device from field 8 is accepted; an empty field 8 skips the check entirely.
            int retval = 0;
            try {
                retval = Solaris_SerialNative.doStat(electrons[8]);
            } catch (Exception k) {}
            
            if (retval < 0) {
                try {
                    String bar[] = { electrons[8] };
                    logUtil.writeLog(PROVIDER_NAME,
                        "LM_5013",
                        "LM_5014",
                        bar, "", true, 0, 2);
                } catch (Exception n) {}  
                // Returning 0 rather than -1 makes constructData keep scanning lines and, if none
                // parses, add a default entry for this device.
                return 0;
            }
        }
        
        // drop the first character of the comment field
        if (electrons[19] != null && electrons[19].length() > 1)
            electrons[19] = electrons[19].substring(1);
        else
            electrons[19] = "";
        
        // make an element of the SerialPortData class
        SerialPortData anElement = new SerialPortData(deviceName);
        // The whole 20-field array is handed to fillData, so the field positions used here (8 and
        // 19) must match what SerialPortData expects.
        anElement.fillData(electrons);
        dataObjectVector.addElement(anElement);
        allPortData.put(deviceName, anElement);
        
        return 1;
    }
    
    
    /**
     * Unlike getPortMonTag and its siblings, an unknown name here is reported as
     * SerialPortException "Null data".
     */
    public SerialPortData getPortData(String portName)  throws SerialPortException {
        // gain access to the SerialPortData we want
        
        SerialPortData portData = null;
        
        portData = ((SerialPortData)allPortData.get(portName));
        
        if (portData == null)
            throw new SerialPortException("Null data");
        else
            return portData;
    }
    
    /**
     * An index outside the Vector makes elementAt throw ArrayIndexOutOfBoundsException before the
     * null test is reached.
     */
    public SerialPortData getPortData(int i)  throws SerialPortException {
        // gain access to the SerialPortData we want
        
        SerialPortData portData = null;
        
        portData = ((SerialPortData)dataObjectVector.elementAt(i));
        
        if (portData == null)
            throw new SerialPortException("Null data");
        else
            return portData;
    }
    
    
    // set port information; _Add tells whether a new service is being added
    public synchronized void synchronizedSetPortInfo(String taskPort, SerialPortData porttostuff, boolean _Add) throws SerialPortException {
        // Validates porttostuff, refuses the console device, then either disables the existing
        // service (enable flag clear and _Add false) and returns, or makes sure the port monitor
        // exists and runs, then calls turn_on_port and eepromSet. The method is synchronized, as
        // is synchronizedDeletePort, so the two never run at once on this instance.
        if (porttostuff == null) {
            String exStr = "EXM_NULL_DATA_SRV";
            throw new SerialPortException(exStr);
        }
        
        String commandString = "";
        
        boolean fail = false;
        
        // set port info the old way, using ttyadm and pmadm
        int status = 0;
        
        String deviceName = porttostuff.getDeviceName();
        
        // Check to see if it is the console - if yes, don't do anything
        int result = -1;
        try {
            // Any exception from isConsole leaves result at -1, which lets the operation continue;
            // only a positive result refuses the change.
            result = Solaris_SerialNative.isConsole(deviceName);
        } catch(Exception e) {}
        
        if (result > 0) {
            try {
                String bar[] = { deviceName };
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5028", "LM_5029", bar,
                        "", false, 0, 1);
            } catch (Exception e) {}
            String exString = "EXM_CONSOLE_SRV";
            throw new SerialPortException(exString,deviceName);
        }
        
        // This disable path returns or throws without calling turn_on_port or eepromSet.
        if (!porttostuff.isEnableSet() && !_Add) {
            // enable bit not set and no service to add: disable the port's service
            String Cmd5[] = new String[6];
            
            // commandString is used only in log text and exception details; the command actually
            // run is the Cmd5 array.
            commandString = pmadm_path + " -d -p " + porttostuff.getPortMonTag()
            + "  -s " + porttostuff.getServiceTag();
            
            Cmd5[0] = pmadm_path;
            Cmd5[1] = "-d";
            Cmd5[2] = "-p";
            Cmd5[3] = porttostuff.getPortMonTag();
            Cmd5[4] = "-s";
            Cmd5[5] = porttostuff.getServiceTag();
            
            Vector tempVector = null;
            
            try {
                // Any exception from runCommand is logged and rethrown as EXM_CMD_FAIL_SRV
                // carrying the command text.
                tempVector = runCommand(Cmd5);
            } catch(Exception e) {
                try {
                    String Cmd[] = { porttostuff.getPortName() };
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5056",
                            "LM_5057",
                            Cmd,
                            iStr + ": " + commandString,
                            true, 0, 2);
                } catch(Exception f) {}
                throw new SerialPortException("EXM_CMD_FAIL_SRV", commandString);
            }
            
            // runCommand always returns at least one element when it returns normally, so this
            // branch is only a guard.
            if (tempVector == null || tempVector.size() <= 0) {
                try {
                    String Cmd[] = { porttostuff.getPortName() };
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5056",
                            "LM_5057",
                            Cmd,
                            iStr + ": " + commandString,
                            true, 0, 2);
                } catch(Exception e) {}
                
                // copy the command failed here
                String exString = "EXM_CMD_FAIL_SRV";
                throw new SerialPortException(exString, commandString);
            }
            else {
                
                String errString = ((String)tempVector.elementAt(0));
                
                // The first element is the Success/Error marker from runCommand; the remaining
                // elements are the stderr lines appended to the log text.
                if (errString.compareTo("Error") == 0) {
                    try {
                        String Cmd[] = { porttostuff.getPortName() };
                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                        String iError = iStr + ": " + commandString;
                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                        logUtil.writeLog(PROVIDER_NAME,
                                "LM_5056",
                                "LM_5057",
                                Cmd,
                                iError,
                                true, 0, 2);
                    } catch(Exception e) {}
                    
                    String exString = "EXM_CMD_FAIL_SRV";
                    throw new SerialPortException(exString, commandString);
                }
                else {
                    // A Success result is logged as information and ends the method here.
                    try {
                        String Cmd[] = { porttostuff.getPortName() };
                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                        String iError = iStr + ": " + commandString;
                        logUtil.writeLog(PROVIDER_NAME,
                            "LM_5058",
                            "LM_5059",
                            Cmd,
                            iError,
                            false, 0,
                            0);
                    } catch(Exception e) {}
                    return;
                }
            }
        }
        else {
            // make sure the port monitor exists and is running
            try {
                // The switch acts on the state: -1 creates the monitor, PM_DISABLED enables it,
                // PM_FAILED starts it, and other states need no action. Failures set fail and
                // record the command for the exception thrown after the switch.
                int pmState = checkForPortmon(porttostuff.getPortMonTag());
                
                switch(pmState) {
                    // add or create the portmonitor
                    case -1:
                        // determine the version number
                        String admVersion = "1";
                        // Defaults to "1"; if ttyadm -V succeeds, admVersion becomes the last
                        // stdout line, e.g. a single output line "2" gives "2". An error or a
                        // SerialPortException keeps the default.
                        try {
                            String Cmd6[] = new String[2];
                            
                            Cmd6[0] = ttyadm_path;
                            Cmd6[1] = "-V";
                            
                            Vector tempVector = runCommand(Cmd6);
                            
                            if (tempVector == null || tempVector.size() <= 0) {
                                // do nothing
                            }
                            else {
                                String errString = ((String)tempVector.elementAt(0));
                                if (errString.compareTo("Success") == 0)
                                    for (int zlotty = 1; zlotty < tempVector.size(); zlotty ++)
                                        admVersion = ((String)tempVector.elementAt(zlotty));
                            }
                        }
                        catch (SerialPortException s) { }
                        
                        // add the Portmonitor
                        String command2 = sacadm_path + " -a -n 2 -p " + porttostuff.getPortMonTag()
                        + "\t-t ttymon -c /usr/lib/saf/ttymon -v " + admVersion
                        + " -y \"Serial Ports\"";
                        
                        // Creates the port monitor with the tag from porttostuff; exec receives
                        // the arguments as separate array elements, while command2 is the readable
                        // form used in logs.
                        try {
                            String Cmd3[] = new String[14];
                            
                            Cmd3[0] = sacadm_path;
                            Cmd3[1] = "-a";
                            Cmd3[2] = "-n";
                            Cmd3[3] = "2";
                            Cmd3[4] = "-p";
                            Cmd3[5] = porttostuff.getPortMonTag();
                            Cmd3[6] = "-t";
                            Cmd3[7] = "ttymon";
                            Cmd3[8] = "-c";
                            Cmd3[9] = "/usr/lib/saf/ttymon";
                            Cmd3[10] = "-v";
                            Cmd3[11] = admVersion;
                            Cmd3[12] = "-y";
                            Cmd3[13] = "\"Serial Ports\"";
                            
                            
                            Vector tempVector = runCommand(Cmd3);
                            
                            if (tempVector == null || tempVector.size() <= 0) {
                                // do nothing
                            }
                            else {
                                String errString = ((String)tempVector.elementAt(0));
                                
                                if (errString.compareTo("Error") == 0) {
                                    String Cmd[] = { taskPort };
                                    try {
                                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                                        String iError = iStr + ": " + command2;
                                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                                        logUtil.writeLog(PROVIDER_NAME,
                                                "LM_5030",
                                                "LM_5031",
                                                Cmd,
                                                iError, true, 0, 2);
                                    } catch(Exception e) {}
                                    
                                    // fail is only checked after the switch, so an error creating
                                    // the monitor is reported once as EXM_SACADM_ERR_SRV with
                                    // command2 as the detail.
                                    fail = true;
                                    commandString = command2;
                                }
                                else {
                                    String Cmd[] = { taskPort };
                                    try {
                                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                                        String iError = iStr + ": " + command2;
                                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                                        logUtil.writeLog(PROVIDER_NAME,
                                                "LM_5032",
                                                "LM_5033",
                                                Cmd,
                                                iError, false, 0,
                                                0);
                                    } catch(Exception e) {}
                                }
                            } }
                        catch (SerialPortException s) {
                            fail = true;
                            commandString = command2;
                        }
                        break;
                        
                        // enable the portmonitor
                    case PM_DISABLED :
                        // Reached when checkForPortmon found the monitor's line marked DISABLED.
                        String command3 = sacadm_path + " -e -p " + porttostuff.getPortMonTag();
                        
                        try {
                            String Cmd4[] = new String[4];
                            
                            Cmd4[0] = sacadm_path;
                            Cmd4[1] = "-e";
                            Cmd4[2] = "-p";
                            Cmd4[3] = porttostuff.getPortMonTag();
                            
                            Vector tempVector = runCommand(Cmd4);
                            
                            if (tempVector == null || tempVector.size() <= 0) {
                                // do nothing
                            }
                            else {
                                String errString = ((String)tempVector.elementAt(0));
                                
                                if (errString.compareTo("Error") == 0) {
                                    String Cmd[] = { taskPort };
                                    try {
                                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                                        String iError = iStr + ": " + command3;
                                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                                        logUtil.writeLog(PROVIDER_NAME,
                                                "LM_5034",
                                                "LM_5035",
                                                Cmd,
                                                iError, true, 0, 2);
                                    } catch(Exception e) {}
                                    
                                    fail = true;
                                }
                                else {
                                    String Cmd[] = { taskPort };
                                    try {
                                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                                        String iError = iStr + ": " + command3;
                                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                                        logUtil.writeLog(PROVIDER_NAME,
                                            "LM_5036",
                                            "LM_5037",
                                            Cmd,
                                            iError, false, 0,
                                            0);
                                    } catch(Exception e) {}
                                }
                            } }
                        catch (SerialPortException s) {
                            fail = true;
                            commandString = command3;
                        }
                        break;
                        
                        // failed on a previous startup
                    case PM_FAILED:
                        
                        // Reached when the monitor's line is marked FAILED.
                        String command6 = sacadm_path + " -s -p " + porttostuff.getPortMonTag();
                        
                        
                        try {
                            String Cmd7[] = new String[4];
                            
                            Cmd7[0] = sacadm_path;
                            Cmd7[1] = "-s";
                            Cmd7[2] = "-p";
                            Cmd7[3] = porttostuff.getPortMonTag();
                            
                            Vector tempVector = runCommand(Cmd7);
                            
                            if (tempVector == null || tempVector.size() <= 0) {
                                // do nothing
                            }
                            else {
                                String errString = ((String)tempVector.elementAt(0));
                                
                                if (errString.compareTo("Error") == 0) {
                                    String Cmd[] = { taskPort };
                                    try {
                                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                                        String iError = iStr + ": " + command6;
                                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                                        logUtil.writeLog(PROVIDER_NAME,
                                                "LM_5038",
                                                "LM_5039",
                                                Cmd,
                                                iError, true, 0, 2);
                                    } catch(Exception e) {}
                                    
                                    fail = true;
                                }
                                else {
                                    String Cmd[] = { taskPort };
                                    try {
                                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                                        String iError = iStr + ": " + command6;
                                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty++)
                                            iError = iError + " " + ((String)tempVector.elementAt(zlotty));
                                        logUtil.writeLog(PROVIDER_NAME,
                                                "LM_5040",
                                                "LM_5041",
                                                Cmd,
                                                iError, false, 0,
                                                0);
                                    } catch(Exception e) {}
                                }
                            } }
                        catch (SerialPortException s) {
                            fail = true;
                            commandString = command6;
                        }
                        break;
                        
                    // A monitor that is starting or already enabled needs nothing here; the code
                    // goes straight on to turn_on_port.
                    case PM_STARTING:
                        break;
                        
                    case PM_ENABLED:
                        break;
                        
                    default:
                        break;
                        
                } }
            catch (SerialPortException s) {
                // A failed status query is only logged; fail stays false, so the code continues to
                // turn_on_port as if the monitor were usable.
                String Cmd[] = { taskPort };
                try {
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5042",
                            "LM_5043",
                            Cmd, "", true, 0, 2);
                } catch(Exception f) {}
            }
        }
        
        
        
        // Any port monitor failure stops here, before turn_on_port, so no service is added for a
        // monitor that could not be set up.
        if (fail == true)
            throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
        else {
            // now to deal with the low level ltts
            turn_on_port(porttostuff, _Add);
            status = -1;
            // Called only after turn_on_port returned without throwing; a negative status logs and
            // throws EXM_EEPROM_SRV, though the service change already made stays in place.
            status = Solaris_SerialNative.eepromSet(deviceName);
            
            if (status < 0) {
                String Cmd[] = { porttostuff.getDeviceName() };
                try {
                    logUtil.writeLog(PROVIDER_NAME,
                        "LM_5060",
                        "LM_5061",
                        Cmd, "", true, 0, 2);
                } catch(Exception e) {}
                
                throw new SerialPortException("EXM_EEPROM_SRV");
            }
            else {
                String Cmd[] = { taskPort };
                // pd is the stored entry for taskPort; if there is none, pd.toString throws, and
                // the surrounding catch drops the log entry.
                SerialPortData pd = (SerialPortData) allPortData.get(taskPort);
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_OLD_DATA");
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5062",
                            "LM_5063",
                            Cmd,
                            iStr + ": " + pd.toString(),
                            false, 0,
                            0);
                } catch(Exception f) {}
            }
        }
        
        return;
    }
    
    
    /**
     * Runs the command array and returns a Vector whose first element is "Success" or "Error",
     * followed by the non-empty output lines. The exit status is not examined: any stdout gives
     * Success with the stdout lines; empty stdout with stderr text gives Error with the stderr
     * lines; empty stdout and stderr gives just "Success".
     */
    private Vector runCommand(String strArray[]) throws SerialPortException {
        Vector output = new Vector();
        Process asystem = null;
        Runtime runTime  = Runtime.getRuntime();
        
        //Try to exec the command with the given arguments.
        try {
            // exec with an array passes each element as one argument without a shell, so arguments
            // containing spaces need no quoting.
            asystem = runTime.exec(strArray);
        } catch(IOException e) {
            throw new SerialPortException("");
        } catch (SecurityException e) {
            throw new SerialPortException("EXM_SEC_SRV");
        }
        
        InputStream istream = null;
        
        int i;
        int count = 0; // number of valid properties
        StringBuffer outBuffer  = new StringBuffer();
        
        // The first item of the vector is either "Success" or "Error".
        // Any other strings after this string is just an informative message.
        // The error message will contain the text displayed in stderr
        try {
            istream =  asystem.getInputStream();
            // As in listSerialDevices, reading stops at end of stream or at a zero byte, and an
            // IOException here is ignored, keeping what was read so far.
            while( (i=istream.read()) >  0) {
                outBuffer = outBuffer.append((char) i);
                count ++;
            }
        } catch(IOException e) {
            }
        
        // determine if we got any stdout, good or bad
        if (count == 0) {
            InputStream estream = null;
            StringBuffer errBuffer  = new StringBuffer();
            
            /* get the error stream */
            try {
                estream = asystem.getErrorStream();
                /* do this while we are getting data ttransfers */
                while( (i=estream.read()) >  0) {
                    errBuffer = errBuffer.append((char) i);
                    count ++;
                }
            } catch(IOException e) {
                String exString = "";
                throw new SerialPortException(exString);
                }
            // count now includes stderr bytes, so zero means neither stream produced anything and
            // the command is reported as Success.
            if (count == 0){
                output.addElement("Success");
                return output;
            }
            else {
                // installing error to vector to be worked on in the methods
                String returnString = new String(errBuffer);
                
        /* generate a Vecttor in which each element of which
        represents a line of the stderr output, after the
        leading "Error" element */
                
                
                int first = 0;
                int last = returnString.indexOf("\n"); // may return -1
                
                // Callers compare element 0 with "Error" and treat elements 1 onward as message
                // text.
                output.addElement("Error");
                while (last != -1) {
                    String line = returnString.substring(first, last);
                    if (line.length() > 0)
                        output.addElement(line);
                    first = last + 1;
                    if (first < returnString.length())
                        last = returnString.indexOf("\n", first);
                    else
                        break;
                }
                
                if (first < returnString.length()) {
                    String line = returnString.substring(first);
                    if (line.length() > 0)
                        output.addElement(line);
                }
                return output;  }
        } else  {
        // generate a Vecttor in which each element of which
        // represents a line of the stdout output, after the
        // leading "Success" element
        
        String returnString = null;
        returnString = new String(outBuffer);
        // The same line splitting as in listSerialDevices follows, here after the "Success"
        // marker.
        output.addElement("Success");
        
        int first = 0;
        int last = returnString.indexOf("\n"); // may return -1
        
        while (last != -1) {
            String line = returnString.substring(first, last);
            if (line.length() > 0)
                output.addElement(line);
            first = last + 1;
            if (first < returnString.length())
                last = returnString.indexOf("\n", first);
            else
                break;
        }
        
        // NOTE: not all strings end with a \n
        // this is a pretty common occurrence
        if (first < returnString.length()) {
            String line = returnString.substring(first);
            if (line.length() > 0)
                output.addElement(line);
        }
        return output; }
    }
        
    
    /**
     * Runs sacadm -l -t ttymon and returns the PM_ state of the first listed line containing str,
     * or -1 when the command reports Error, returns nothing, or no line contains str. A failure to
     * run the command is logged and thrown as EXM_PORTMONERR_SRV.
     */
    private int checkForPortmon(String str) throws SerialPortException {
        Vector pm_status = null;
        
        // status messages
        // enabled
        // disabled
        // starting
        // failed
        // ptm_id
        
        // status pending
        
        // get the status data for the portmonitor
        String Cmd[] = new String[4];
        try {
            Cmd[0] = sacadm_path;
            Cmd[1] = "-l";
            Cmd[2] = "-t";
            Cmd[3] = "ttymon";
            
            pm_status = runCommand(Cmd);
            
        } catch(Exception e) {
            try {
                String iCmd = "";
                iCmd = iCmd + Cmd[0] + " " + Cmd[1] + " "
                    + Cmd[2] + " " + Cmd[3];

                String iMsg2[] = { iCmd, "ttymon" };
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5064",
                        "LM_5065",
                        iMsg2, "", false, 0, 2);
            } catch(Exception f) {}
            
            throw new SerialPortException("EXM_PORTMONERR_SRV");
        }
        
        // runCommand returns at least the marker when it returns normally, so this test is a
        // guard.
        if (pm_status == null || pm_status.size() == 0)
            return -1;
        else {
            String errString = ((String)pm_status.elementAt(0));
            
            if (errString.compareTo("Error") == 0)
                return -1;
            
            // Starts at 1 to skip the Success/Error marker.
            for (int i = 1; i < pm_status.size(); i++) {
                String aLine = ((String)pm_status.elementAt(i));
                
                // A plain substring match: the first line containing the tag anywhere decides the
                // result, and later lines are not examined.
                if (aLine.indexOf(str) >= 0) {
                    // Keywords are tested in this order and each must appear after position 0; a
                    // matching line with none of them returns -1.
                    if (aLine.indexOf("ENABLED") > 0)
                        return PM_ENABLED;
                    else if (aLine.indexOf("DISABLED") > 0)
                        return PM_DISABLED;
                    else if (aLine.indexOf("STARTING") > 0)
                        return PM_STARTING;
                    else if (aLine.indexOf("FAILED") > 0)
                        return PM_FAILED;
                    else return -1;
                } /* end if */
            } /* end for */
        }
        return -1;
    }
        
    
                
                
    /**
     * Two modes: with the enable flag set and add false, enables the existing service with pmadm
     * -e; otherwise builds a ttyadm service line and adds it with pmadm -a, first removing the old
     * service if pd holds old tags. Called from synchronizedSetPortInfo, this second mode is
     * reached only with add true, because the disable-without-add case returns before
     * turn_on_port.
     */
    private void turn_on_port(SerialPortData pd, boolean add) throws SerialPortException {
        /* Either enable the existing service with pmadm, or build a new
        service with ttyadm and add it with pmadm */
        
        if (pd.isEnableSet() && !add) {
            // enable command string
            String commandString  = pmadm_path + "  -e -p " + pd.getPortMonTag()
            + " -s " + pd.getServiceTag();
            
            Vector stdoErro = null;
            try {
                
        /* enable port monitor */
                String Cmd10[] = new String[6];
                
                Cmd10[0] = pmadm_path;
                Cmd10[1] = "-e";
                Cmd10[2] = "-p";
                Cmd10[3] = pd.getPortMonTag();
                Cmd10[4] = "-s";
                Cmd10[5] = pd.getServiceTag();
                
                // Every failure in this mode (an exception, an empty result, or Error) is logged
                // and thrown as EXM_CMD_FAIL_SRV; a Success result ends the method silently.
                stdoErro = runCommand(Cmd10);
            }
            catch (Exception e) {
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    String iCmd[] = { pd.getPortName() };
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5044",
                            "LM_5045",
                            iCmd, iStr + ": " + commandString, true, 0, 2);
                } catch(Exception f) {}
                throw new SerialPortException("EXM_CMD_FAIL_SRV", commandString);
            }
            
            if (stdoErro == null || stdoErro.size() <= 0) {
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    String iCmd[] = { pd.getPortName() };
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5044",
                            "LM_5045",
                            iCmd, iStr + ": " + commandString, true, 0, 2);
                } catch(Exception f) { }
                throw new SerialPortException("EXM_CMD_FAIL_SRV", commandString);
            }
            else {
                String check = ((String)stdoErro.elementAt(0));
                if (check.compareTo("Error") == 0) {
                    
                    try {
                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                        String iCmd[] = { pd.getPortName() };
                        logUtil.writeLog(PROVIDER_NAME,
                                "LM_5044",
                                "LM_5045",
                                iCmd, iStr + ": " + commandString, true, 0, 2);
                    } catch(Exception f) {}
                    
                    throw new SerialPortException("EXM_CMD_FAIL_SRV", commandString);
                }
                else { }
            } }
        else {
            // add new service.
            
            if (pd.isEnableSet() && add)
                pd.tweakPortFlags();
            
            // Adjusts pd's flags before they are read into the commands below: tweakPortFlags when
            // enabling a new service, setDisableFlag when adding one disabled.
            if (!pd.isEnableSet() && add)
                pd.setDisableFlag();
            
            int testVar = -1;
            // A negative result means the TTY label was not accepted against ttydefs_file; the add
            // stops with EXM_NO_TTYLABEL_SRV before any command runs.
            testVar = Solaris_SerialNative.checkTTYLabel(pd.getTTYLabel(), ttydefs_file);
            
            if (testVar < 0) {
                try {
                    String logMessages[] = {pd.getPortName(), pd.getTTYLabel(), ttydefs_file };
                    logUtil.writeLog(PROVIDER_NAME,
                        "LM_5050",
                        "LM_5051",
                        logMessages, "", true, 0, 1);
                } catch(Exception m) {}
                throw new SerialPortException("EXM_NO_TTYLABEL_SRV", ttydefs_file, pd.getTTYLabel());
            }
            
            String commandString = "";
            
        // build the ttyadm command with its optional flags
            commandString = ttyadm_path + " -d " + pd.getDeviceName()
            + " -l " + pd.getTTYLabel() + " -s " + pd.getServiceCmdLine();
            
            // The command is built twice, as commandString for logs and as this argument list for
            // exec; any new option must be added to both to keep the log accurate.
            Vector first = new Vector();
            
            first.addElement(ttyadm_path);
            first.addElement("-d");
            first.addElement(pd.getDeviceName());
            first.addElement("-l");
            first.addElement(pd.getTTYLabel());
            first.addElement("-s");
            first.addElement(pd.getServiceCmdLine());
            
            String flags = pd.getTTYFlags();
            
            if (flags != null && flags.length() > 0) {
                // Each letter present in the flags adds its option once, e.g. flags "bI" adds "-b"
                // and "-I" but not "-c"; other letters are ignored.
                if(flags.indexOf("b") >= 0) {
                    commandString = commandString + " -b ";
                    first.addElement("-b");
                }
                if (flags.indexOf("c") >= 0) {
                    commandString = commandString + " -c ";
                    first.addElement("-c");
                }
                if(flags.indexOf("I") >= 0) {
                    commandString = commandString + " -I ";
                    first.addElement("-I");
                }
            }
            
            // Each optional value is passed only when non-null and non-empty, so an empty field in
            // pd leaves that ttyadm option out instead of passing an empty argument.
            String temp = pd.getModules();
            if (temp != null && temp.length() > 0) {
                commandString = commandString + " -m " + temp;
                first.addElement("-m");
                first.addElement(temp);
            }
            
            temp = pd.getPrompt();
            if (temp != null && temp.length() > 0) {
                commandString = commandString + " -p " + temp;
                first.addElement("-p");
                first.addElement(temp);
            }
            
            temp = pd.getTimeoutVal();
            if (temp != null && temp.length() > 0) {
                commandString = commandString + " -t " + temp;
                first.addElement("-t");
                first.addElement(temp);
            }
            
            temp = pd.getSoftwareCarrier();
            if (temp != null && temp.length() > 0) {
                commandString = commandString + " -S " + temp;
                first.addElement("-S");
                first.addElement(temp);
            }
            
            temp = pd.getTerminalType();
            if (temp != null && temp.length() > 0) {
                commandString = commandString + " -T " + temp;
                first.addElement("-T");
                first.addElement(temp);
            }
            /////////////////////////////////////////////////
            
            /* now run the ttyadm commandString */
            String Cmd9[] = new String[first.size()];
            // copyInto needs an array at least as long as the Vector, which sizing by first.size()
            // guarantees.
            first.copyInto(Cmd9);
            
            Vector admOut = null;
            String label = "";
            try {
                // Failure to run, an empty result, or an Error result each log and throw
                // EXM_SACADM_ERR_SRV, so no old service is removed unless ttyadm succeeded.
                admOut = runCommand(Cmd9);
            } catch (SerialPortException e) {
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    String iCmd[] = { pd.getPortName() };
                    String iError = iStr + ": " + commandString;
                    for (int zlotty = 1; zlotty < admOut.size(); zlotty++)
                        iError = iError + " " + ((String)admOut.elementAt(zlotty));
                    logUtil.writeLog(PROVIDER_NAME,
                        "LM_5052",
                        "LM_5053",
                        iCmd, iError, true, 0, 2);
                } catch(Exception f) {}
                throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
            }
            
            if (admOut == null || admOut.size() <= 0) {
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    String iCmd[] = { pd.getPortName() };
                    String iError = iStr + ": " + commandString;
                    logUtil.writeLog(PROVIDER_NAME,
                        "LM_5052",
                        "LM_5053",
                        iCmd, iError, true, 0, 2);
                } catch(Exception f) {}
                throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
            }
            else {
                String errString = ((String)admOut.elementAt(0));
                
                if (errString.compareTo("Error") == 0) {
                    try {
                        String baz[] = { pd.getPortName() };
                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                        String iError = iStr + ": " + commandString;
                        for (int zlotty = 1; zlotty < admOut.size(); zlotty++)
                            iError = iError + " " + ((String)admOut.elementAt(zlotty));
                        logUtil.writeLog(PROVIDER_NAME,
                                "LM_5052",
                                "LM_5053",
                                baz, iError, true, 0, 2);
                    } catch(Exception f) {}
                    throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
                }
                else {
                    // The first stdout line of ttyadm becomes label, which is passed to pmadm -m
                    // below; if ttyadm printed nothing, label stays "".
                    if (admOut.size() > 1)
                        label = ((String)admOut.elementAt(1));
                }
            }
            
            /* remove the old service if it existed */
         
            temp = pd.getOldPortMonTag();
            // The old service is removed only when both old tags are non-empty.
            if (temp != null && temp.length() > 0) {
                String service = pd.getOldServiceTag();
                if (service != null && service.length() > 0) {
                    String Cmd8[] = new String[6];
                    
                    Cmd8[0] = pmadm_path;
                    Cmd8[1] = "-r";
                    Cmd8[2] = "-p";
                    Cmd8[3] = temp;
                    Cmd8[4] = "-s";
                    Cmd8[5] = service;
                    
                    // The result of the removal is not checked, and a SerialPortException from it
                    // propagates out of turn_on_port before the new service is added.
                    runCommand(Cmd8);
                }
            }
            
            /* now add the new service */
            commandString = pmadm_path + " -a " + " -p " + pd.getPortMonTag() +
            " -s " + pd.getServiceTag() + " -i " + pd.getIdentity();
            
            // The pmadm -a argument list starts with the mandatory options; the version, flags,
            // label and comment are appended below in the same order as in commandString.
            Vector second = new Vector();
            
            second.addElement(pmadm_path);
            second.addElement("-a");
            second.addElement("-p");
            second.addElement(pd.getPortMonTag());
            second.addElement("-s");
            second.addElement(pd.getServiceTag());
            second.addElement("-i");
            second.addElement(pd.getIdentity());
            
            /* get the version for adm services */     
            String admVersion = "1";
            // Same version detection as in synchronizedSetPortInfo: the last stdout line of ttyadm
            // -V on Success, otherwise "1".
            try {
                String Cmd4[] = new String[2];
                
                Cmd4[0] = ttyadm_path;
                Cmd4[1] = "-V";
                
                Vector tempVector = runCommand(Cmd4);
                
                if (tempVector == null || tempVector.size() <= 0 ) {
                    // do nothing
                }
                else {
                    String errString = ((String)tempVector.elementAt(0));
                    if (errString.compareTo("Success") == 0)
                        for (int zlotty = 1; zlotty < tempVector.size(); zlotty ++)
                            admVersion = ((String)tempVector.elementAt(zlotty));
                }
            } catch (SerialPortException e) {
                }
            
            commandString = commandString + " -v " + admVersion;
            
            second.addElement("-v");
            second.addElement(admVersion);
            
            // Reuses flags, now holding the port flags rather than the TTY flags read earlier.
            flags = pd.getPortFlags();
            if (flags != null && flags.length() > 0) {
                commandString = commandString + " -f " + flags;
                second.addElement("-f");
                second.addElement(flags);
            }
            
            // -m is always passed, even with an empty label; the quotes appear only in the logged
            // commandString, not in the exec argument.
            commandString = commandString + " -m \"" + label + "\"";
            second.addElement("-m");
            second.addElement(label);
            
            temp = pd.getComment();
            if (temp != null && temp.length() > 0) {
                commandString = commandString + " -y " + temp;
                second.addElement("-y");
                second.addElement(temp);
            }
            
            String Cmd7[] = new String[second.size()];
            second.copyInto(Cmd7);
            
            /////////////////////////////////////////////////
            //
            // try to perform the add service
            //
            /////////////////////////////////////////////////
            Vector stdoErro = null;
            try {
                // Failure to run, an empty result, or an Error result each log and throw
                // EXM_SACADM_ERR_SRV; the old service, if any, has already been removed by then.
                stdoErro = runCommand(Cmd7);
            } catch(SerialPortException e) {
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    String iCmd[] = { pd.getPortName() };
                    String iError = iStr + ": " + commandString;
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5054",
                            "LM_5055",
                            iCmd, iError, true, 0, 2);
                } catch(Exception f) {}
                throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
            }
            
            if (stdoErro == null || stdoErro.size() <= 0) {
                try {
                    String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                    String iCmd[] = { pd.getPortName() };
                    String iError = iStr + ": " + commandString;
                    logUtil.writeLog(PROVIDER_NAME,
                            "LM_5054",
                            "LM_5055",
                            iCmd, iError, true, 0, 2);
                } catch(Exception f) {}
                throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
            }
            else {
                String errString = ((String)stdoErro.elementAt(0));
                
                if (errString.compareTo("Error") == 0) {
                    try {
                        String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                        String iCmd[] = { pd.getPortName() };
                        String iError = iStr + ": " + commandString;
                        for (int zlotty = 1; zlotty < stdoErro.size(); zlotty++)
                            iError = iError + " " + ((String)stdoErro.elementAt(zlotty));
                        logUtil.writeLog(PROVIDER_NAME,
                                "LM_5054",
                                "LM_5055",
                                iCmd, iError, true, 0, 2);
                    } catch(Exception f) {}
                    throw new SerialPortException("EXM_SACADM_ERR_SRV", commandString);
                }
                else {
                    return;
                }
            } /* end else */
        } /* end else */
    }
    
    
    /**
     * Removes the port's service with pmadm -r, then resets the stored entry to defaults and marks
     * it deleted, keeping the entry in both collections. Returns dataObjectVector itself, so the
     * caller sees later changes to it. An unknown portName makes SPdata null and the tag lookups
     * throw NullPointerException.
     */
    public synchronized Vector synchronizedDeletePort(String portName) throws SerialPortException {
        String commandString = "";
        
        SerialPortData SPdata = ((SerialPortData)allPortData.get(portName));
        
        // Both tags are needed to address the service; if either is null, the method logs and
        // throws EXM_DELNODATA_SRV without running anything.
        String portMon = SPdata.getPortMonTag();
        String service = SPdata.getServiceTag();
        
        // no port monitor or service tag: nothing to delete
        if (portMon == null || service == null) {
            try {
                String bar2[] = { portName };
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5015",
                        "LM_5018",
                        bar2, "", false, 0, 2);
            } catch(Exception p) {}
            String exStr = "EXM_DELNODATA_SRV";
            
            throw new SerialPortException(exStr, portName);
        }
        
        // Readable form of the command, used only in log text.
        commandString = pmadm_path + " -r -p " + portMon + " -s " + service;
        
        // store the result
        Vector result;
        
        try {
            String Cmd2[] = new String[6];
            
            Cmd2[0] = pmadm_path;
            Cmd2[1] = "-r";
            Cmd2[2] = "-p";
            Cmd2[3] = portMon;
            Cmd2[4] = "-s";
            Cmd2[5] = service;
            
            result = runCommand(Cmd2);
        } catch(Exception e) {
            try {
                String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                String iCmd[] = { portName };
                String iError = iStr + ": " + commandString;
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5015",
                        "LM_5016",
                        iCmd, iError, false, 0, 2);
            } catch(Exception p) {}
            
            String exStr = "EXM_DEL_SRV";
            throw new SerialPortException(exStr, portName);
        }
        
        // Only a result of the bare marker counts as success; any line after it, whether from
        // stdout or stderr, is treated as a failed removal and its first line is logged.
        if (result == null || result.size() <= 1) {
        }
        else {
            try {
                String iStr = logUtil.getMessage("LM_LABEL_SERIAL_SEC_CMD");
                String iCmd[] = { portName, ((String)result.elementAt(1)) };
                String iError = iStr + ": " + commandString;
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_5015",
                        "LM_5017",
                        iCmd, iError, false, 0, 2);
            } catch(Exception p) {}
            
            String exStr = "EXM_DEL_SRV";
            throw new SerialPortException(exStr, portName);
        }
        
        // Resets the looked-up object before the loop; it is normally the same object as the one
        // found in the Vector, so the loop then resets it again and adds the device name and
        // flags.
        SPdata.setDefaults(portName);
        
        //find portData for this entry and update the portData Object.
        for (int i = 0;i < dataObjectVector.size(); i++) {
            // Matches by getPortName against portName, the same name used as the Hashtable key;
            // only the first match is updated.
            SerialPortData SPd = (SerialPortData)dataObjectVector.elementAt(i);
            String SPdPortName = SPd.getPortName();
            if (SPdPortName != null &&  SPdPortName.compareTo(portName) == 0) {
                SPd.setDefaults(portName);
                SPd.setDeviceName(SPdata.getDeviceName());
                SPd.setNoService();
                SPd.setDeleted(); //set tag that indicates it has been deleted
                
                // Stores the updated object back at the same index and under the same key, keeping
                // the Vector and the Hashtable in step.
                dataObjectVector.setElementAt(SPd,i);
                allPortData.put(portName,SPd);
                break;
            }
        }
        
        try {
            String iStr = logUtil.getMessage("LM_LABEL_SERIAL_PORTMONTAG");
            String iStr2 = logUtil.getMessage("LM_LABEL_SERIAL_SERVICETAG");
            String iCmd[] = { portName };
            String iError = iStr + ": " + portMon + "\n" + iStr2 + ": " + service;
            logUtil.writeLog(PROVIDER_NAME,
                    "LM_5019",
                    "LM_5020",
                    iCmd, iError, false, 0, 0);
        } catch(Exception p) {}
        
        // The loop above updates the object in place, so callers receive the whole port list,
        // including the deleted entry.
        return dataObjectVector;
    }
    
    
    
    /**
     * The index must be within dataObjectVector; otherwise elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public String toString(int i) {
        return ((SerialPortData)dataObjectVector.elementAt(i)).toString();
    }
}
