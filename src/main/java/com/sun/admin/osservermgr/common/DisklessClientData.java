/*
 * Carries the settings of one diskless client as a plain holder of strings, two sizes, a password
 * flag and a sysidcfg Vector. Each field starts from a matching public static default. Every
 * getter and setter reads or writes its field directly, with no validation and no copying.
 */
package com.sun.admin.osservermgr.common;

import java.util.Vector;

public class DisklessClientData  {
    /**
     * The defaults are public and not final, so assigning one changes the starting value only of
     * objects constructed afterwards; existing objects keep what they had.
     */
    public static boolean DEFAULT_PW = false;
    public static String DEFAULT_NETMASK = "";
    public static String DEFAULT_SECURITY_POLICY = "";
    public static String DEFAULT_TERMINAL = "";
    public static String DEFAULT_LOCALE = "";
    public static String DEFAULT_PASSWORD = "";
    public static String DEFAULT_IP_ADDRESS = "";
    public static String DEFAULT_ETHERNET_ADDRESS = "";
    public static String DEFAULT_HOST_NAME = "";
    public static String DEFAULT_OS = "";
    public static String DEFAULT_FILE_SERVER = "";
    public static String DEFAULT_ROOT = "";
    public static String DEFAULT_SWAP = "";
    public static String DEFAULT_NAME_SERVER_IP_ADDRESS = "";
    public static String DEFAULT_DUMP = "";
    public static String DEFAULT_TIME_ZONE = "";
    public static String DEFAULT_NAME_SERVICE = "";
    public static String DEFAULT_NAME_SERVER = "";
    public static String DEFAULT_DOMAIN = "";
    public static String DEFAULT_TYPE_OF_UPDATE = "";
    /**
     * Swap and dump sizes start at zero; the class never checks sizes, so zero or negative values
     * pass through unchanged.
     */
    public static int DEFAULT_SWAP_SIZE = 0;
    public static int DEFAULT_DUMP_SIZE = 0;
    
    /**
     * Fields are package-private, so classes in this package can read or write them without going
     * through the accessors.
     */
    boolean pw = DEFAULT_PW;
    String netmask = DEFAULT_NETMASK;
    String securityPolicy = DEFAULT_SECURITY_POLICY;
    String terminal = DEFAULT_TERMINAL;
    String locale = DEFAULT_LOCALE;
    String password = DEFAULT_PASSWORD;
    String ipAddress = DEFAULT_IP_ADDRESS;
    String ethernetAddress = DEFAULT_ETHERNET_ADDRESS;
    String hostName = DEFAULT_HOST_NAME;
    String os = DEFAULT_OS;
    String fileServer = DEFAULT_FILE_SERVER;
    String root = DEFAULT_ROOT;
    String swap = DEFAULT_SWAP;
    String nameServerIpAddress = DEFAULT_NAME_SERVER_IP_ADDRESS;
    String dump = DEFAULT_DUMP;
    String timeZone = DEFAULT_TIME_ZONE;
    String nameService = DEFAULT_NAME_SERVICE;
    String nameServer = DEFAULT_NAME_SERVER;
    String domain = DEFAULT_DOMAIN;
    String typeOfUpdate = DEFAULT_TYPE_OF_UPDATE;
    /**
     * Each instance gets its own empty Vector here, unlike the string fields, which all start from
     * shared static defaults.
     */
    Vector sysidcfg = new Vector();
    int swapSize = DEFAULT_SWAP_SIZE;
    int dumpSize = DEFAULT_DUMP_SIZE;
    
    /**
     * default no arguments constructor
     */
    public DisklessClientData() {
    }

    //
    // get methods
    // 
    public String getDomain() {
	return domain;
    }

    public String getDump() {
	return dump;
    }

    public int getDumpSize() {
	return dumpSize;
    }

    public String getEthernetAddress() {
	return ethernetAddress;
    }

    public String getFileServer() {
	return fileServer;
    }

    public String getHostName() {
	return hostName;
    }

    public String getIpAddress() {
	return ipAddress;
    }

    public String getLocale() {
	return locale;
    }

    public String getNameServer() {
	return nameServer;
    }

    public String getNameServerIpAddress() {
	return nameServerIpAddress;
    }

    public String getNameService() {
	return nameService;
    }

    public String getNetmask() {
	return netmask;
    }

    public String getOs() {
	return os;
    }

    public String getPassword() {
	return password;
    }

    /**
     * Starts as DEFAULT_PW, which is false unless it is reassigned before construction.
     */
    public boolean getPw() {
	return pw;
    }

    public String getRoot() {
	return root;
    }

    public String getSecurityPolicy() {
	return securityPolicy;
    }

    public String getSwap() {
	return swap;
    }

    public int getSwapSize() {
	return swapSize;
    }

    /**
     * Returns the stored Vector itself, so changes the caller makes to it show up in this object.
     */
    public Vector getSysidcfg() {
	return sysidcfg;
    }   
    
    public String getTerminal() {
	return terminal;
    }

    public String getTimeZone() {
	return timeZone;
    }

    public String getTypeOfUpdate() {
	return typeOfUpdate;
    }

    //
    // set methods
    // 
    public void setDomain(String domain) {
	// Setters store whatever they receive, including null, which replaces the empty default so
	// that the matching getter then returns null.
	this.domain = domain;
    }

    public void setDump(String dump) {
	this.dump = dump;
    }

    public void setDumpSize(int dumpSize) {
	this.dumpSize = dumpSize;
    }

    public void setEthernetAddress(String ethernetAddress) {
	this.ethernetAddress = ethernetAddress;
    }
    public void setFileServer(String fileServer) {
	this.fileServer = fileServer;
    }
    public void setHostName(String hostName) {
	this.hostName = hostName;
    }
    public void setIpAddress(String ipAddress) {
	this.ipAddress = ipAddress;
    }
    public void setLocale(String locale) {
	this.locale = locale;
    }
    public void setNameServer(String nameServer) {
	this.nameServer = nameServer;
    }
    public void setNameServerIpAddress(String nameServerIpAddress) {
	this.nameServerIpAddress = nameServerIpAddress;
    }
    public void setNameService(String nameService) {
	this.nameService = nameService;
    }
    public void setNetmask(String netmask) {
	this.netmask = netmask;
    }
    public void setOs(String os) {
	this.os = os;
    }
    public void setPassword(String password) {
	this.password = password;
    }
    /**
     * The pw flag is separate from the password string; setting one leaves the other unchanged.
     */
    public void setPw(boolean pw) {
	this.pw = pw;
    }
    public void setRoot(String root) {
	this.root = root;
    }
    public void setSecurityPolicy(String securityPolicy) {
	this.securityPolicy = securityPolicy;
    }
    public void setSwap(String swap) {
	this.swap = swap;
    }
    /**
     * No range check: a negative size, for example -1, is stored and returned as is.
     */
    public void setSwapSize(int swapSize) {
	this.swapSize = swapSize;
    }
    /**
     * Keeps the caller's Vector reference, possibly null, so later edits by the caller change this
     * object and getSysidcfg may return null.
     */
    public void setSysidcfg(Vector sysidcfg) {
	this.sysidcfg = sysidcfg;
    }
    public void setTerminal(String terminal) {
	this.terminal = terminal;
    }
    public void setTimeZone(String timeZone) {
	this.timeZone = timeZone;
    }
    public void setTypeOfUpdate(String typeOfUpdate) {
	this.typeOfUpdate = typeOfUpdate;
    }
}
