package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Dynamic Reconfiguration ConfigFile class.  This class is a private data 
 * object which holds the resolved contents of the Dynamic Reconfiguration
 * configuration data.  An object of this class is created by a resource
 * object to hold data needed by that resource provider.
 *
 * @see Logger
 */
class ConfigFile extends Logger {

    // ------------------
    // --- constants ----
    // ------------------
    private static final String   WDRCFG_FILENAME                    = 
                     "/var/opt/SUNWWDR/cfg/serengeti-wdr-cfg.dat";

    private static final String   DEFAULT_PLATFORM_PRIVATE_COMMUNITY = 
                     "P-private";

    private static final String   DEFAULT_PLATFORM_PUBLIC_COMMUNITY  = 
                     "P-public";

    /**
     * 162 is the standard SNMP trap port; it stays in effect unless an SCTrapPort line sets
     * another value.
     */
    private static final int      DEFAULT_SNMP_TRAP_PORT             = 162;

    // ---------------------
    // --- data members ----
    // ---------------------
    protected String  platformPrivateCommunity = 
                          DEFAULT_PLATFORM_PRIVATE_COMMUNITY;
    protected String  platformPublicCommunity  = 
                          DEFAULT_PLATFORM_PUBLIC_COMMUNITY;
    /**
     * Stays null until a config source sets it; readSharedConfigFile always overwrites it after a
     * successful read.
     */
    protected String  scHostName               = null;
    protected int     scTrapPort               = 
                          DEFAULT_SNMP_TRAP_PORT;
   
    // ---------------------
    // --- constructors  ---
    // ---------------------

    /**
     * Creates the object and reads the configuration data.
     */
    ConfigFile () throws CIMException {
        // The reads run during construction, so an unreadable file or a failed shared-config read
        // makes construction throw CIMException.
        readConfigFiles();
    }

    // -----------------------------
    // --- field-name get methods --
    // -----------------------------

    /**
     * This <tt>String</tt> getter method retrieves value of the 
     * <tt>PlatformPrivateCommunity</tt> field.
     */
    public String getPlatformPrivateCommunity () {
        return(platformPrivateCommunity);
    } 
    
    /**
     * This <tt>String</tt> getter method retrieves value of the 
     * <tt>PlatformPublicCommunity</tt> field.
     */
    String getPlatformPublicCommunity () {
        return(platformPublicCommunity);
    } 

    /**
     * This <tt>String</tt> getter method retrieves value of the 
     * <tt>SCHostName</tt> field.
     */
    public String getScHostName () {
        return(scHostName);
    } 
  
    /**
     * This <tt>int</tt> getter method retrieves value of the 
     * <tt>SCTrapPort</tt> field.
     *
     * Note: this value is retrieved from the WDR Config data file.
     */
    public int getScTrapPort () {
        return(scTrapPort);
    } 
    
    // ------------------------
    // --- local methods ------
    // ------------------------

    /**
     * Store one configuration line depending upon what name is used.
     */
    private void parseConfigFileLine (String line, String configFilename) {
        // StringTokenizer drops empty tokens, so "name:value" and "name::value" parse alike, and
        // text after a second colon is ignored: "a:b:c" stores "b" for "a".
        StringTokenizer st = new StringTokenizer(line, ":");

        // --- parse NAME part ---
        if (!st.hasMoreTokens()) {
            // A trimmed, non-empty line yields no token only when it consists solely of colons,
            // e.g. ":::".
            Logger.logErr(new StringBuffer(
                        "Configuration file ")
                        .append(configFilename)
                        .append(" contains line without a colon (:): ")
                        .append(line).toString()); 
            return ;
        }
        String name  = st.nextToken().trim();

        // A line with no colon gives a single token and ends here as a missing value.
        if (!st.hasMoreTokens()) {
            Logger.logErr(new StringBuffer(
                        "Configuration file ")
                        .append(configFilename)
                        .append(" contains an line with a missing value: ")
                        .append(line).toString());
            return ;
        }
        // Both parts are trimmed, so "SCTrapPort : 162 " gives name "SCTrapPort" and value "162".
        // Names are case-sensitive, and a name matching none below is skipped without a log entry.
        String value = st.nextToken().trim();

        // --- parse VALUE part ---
        if ( name.equals("SCIPAddress") ) {
            scHostName  = value;
        } else if ( name.equals("SCTrapPort")) {
            // A leading digit selects numeric parsing. "162" sets the port, while "1x" fails
            // parseInt, is logged, and leaves the previous port in place.
            if ( Character.isDigit(value.charAt(0)) ) {
                try {
                    scTrapPort  = Integer.parseInt(value);
                } catch  (NumberFormatException e) {
                    Logger.logErr(new StringBuffer(
                                "SCTrapPort ").append(value)
                                .append(" is not an integer").toString());
                    return ;
                }
            } else {
                // a service name: look up its UDP port
                int p = GetServiceByName.getServiceByName(value, "udp");
                // A negative result means the UDP service name is unknown; the port is then left
                // unchanged.
                if (p < 0) {
                    Logger.logErr(new StringBuffer(
                                "SCTrapPort ")
                                .append(value)
                                .append(" service not found").toString());
                    return ;
                }
                scTrapPort = p;
            }
        } else if ( name.equals("platformRComm") ) {
            // platformRComm fills the public community and platformWComm the private one; the
            // shared configuration may replace both later.
            platformPublicCommunity  = value;
        } else if ( name.equals("platformWComm") ) {
            platformPrivateCommunity  = value;
        }
    }

    /**
     * This method reads the WDR config data from the given file and
     * places the data into the appropriate data members.  Empty lines
     * and lines starting with '#' are skipped.
     */
    private void readConfigFile (String configFilename) throws CIMException {

        // --------------------------------
        // --- READ THE CONFIG FILE ITEMS --
        // --------------------------------

        try {
            // --------------------------------------------
            // --- open file and create bufferedReader
            // --- can throw an exception if file not found.
            // --------------------------------------------
            BufferedReader    br = new BufferedReader(
                                       new InputStreamReader(
                                           new FileInputStream(configFilename)
                                       )
                                   );
        
            // ------------------------------------------------
            // --- read all lines in the config file and store.
            // ------------------------------------------------
            String rawLine;
            try {
            while ((rawLine = br.readLine()) != null) {
                // Trimming first means indented '#' lines and lines of only spaces are skipped
                // too.
                String line = rawLine.trim();
                if (!(line.length() == 0 || line.charAt(0) == '#')) {
                    parseConfigFileLine(line, configFilename);
                }
            }

            } finally {
            // ------------------
            // --- close file ---
            // ------------------
            br.close();
            }

        } catch (IOException e) {
            // Any IOException, including a missing file, surfaces as CIM_ERR_INVALID_PARAMETER
            // with the file name in the localized message.
            throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                ResourceMessage.getMsg("WDR.configFileReadFailed", 
                                        (new Object [] {configFilename}) ) );
        }
    }

    /**
     * This method resets the defaults and reads all WDR config data
     * from the config file and the shared configuration, placing the
     * data into the appropriate data members.
     */
    public void readConfigFiles () throws CIMException {

        // --------------------------
        // --- set default values ---
        // --------------------------
        platformPrivateCommunity = DEFAULT_PLATFORM_PRIVATE_COMMUNITY;
        // Only the two community strings are reset; scHostName and scTrapPort keep values from any
        // earlier read until overwritten.
        platformPublicCommunity  = DEFAULT_PLATFORM_PUBLIC_COMMUNITY;

        // ----------------------------
        // --- read main config file --
        // ----------------------------
        readConfigFile(WDRCFG_FILENAME);

        // -------------------------------
        // --- read shared config data
        // -------------------------------
        readSharedConfigFile();
    }

    /**
     * This private method queries the native interface to the shared
     * configuration for the desired settings to be stored in this
     * class data objects.
     */
    private void readSharedConfigFile () throws CIMException {

        SGConfiguration sgConfig = new SGConfiguration();
        // When read() returns false, a CIMException is thrown and the values parsed from the file
        // remain.
        if ( !sgConfig.read() ) {
            Logger.logErr("read shared config data from native error");
            throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                ResourceMessage.getMsg(
                    "WDR.sharedConfigFilesReadFailed"));
        }
        // These run after the file was parsed, so they override SCIPAddress, platformRComm and
        // platformWComm from the file; the trap port comes only from the file.
        scHostName              = sgConfig.getSCIPAddress();
        platformPublicCommunity = sgConfig.getPlatformRComm();
        platformPrivateCommunity= sgConfig.getPlatformWComm();
    }

    // -------------------------
    // --- utility working methods 
    // -------------------------

    /**
     * This method returns a <tt>String</tt> of this resource object for
     * debugging purposes.
     */
    public String toString () {
        // Fields are printed as held, so an unset scHostName shows as "null".
        return(new String(
                new StringBuffer("\n").append(getClass().getName())
                    .append(":\n")
                    .append("-----------------------------\n")
                    .append("platformPrivateCommunity: ")
                    .append(platformPrivateCommunity)
                    .append("\n")
                    .append("platformPublicCommunity:  ")
                    .append(platformPublicCommunity)
                    .append("\n")
                    .append("scHostName:               ")
                    .append(scHostName)
                    .append("\n")
                    .append("scTrapPort:               ")
                    .append(scTrapPort).toString()
            )
        );
    }

}
