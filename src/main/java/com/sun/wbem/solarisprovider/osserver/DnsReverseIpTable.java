package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;

/**
 * Handle DNS Reverse IP (reverse address resolution) table operations
 */
  
 class DnsReverseIpTable extends HostTable {

    private String tableName = "RR_REVIP";
    
    private String ipAddrCol = "addr";
    private String hostNameCol = "cname";
    private String commentCol = "comment";
    private String scope;  // example: "Dns://113.0.203.IN-ADDR.ARPA."
    private String reverseIpNetwork;
    
    /**
     * Make a reverse ip address. Reverse the order of the 
     * octets in the passed in ipaddr
     */
    
    public static String makeReverseIpAddress(String ipAddr) {
        String s = ipAddr;
        int j=0;
        // Reversing only reorders characters, so the result is exactly as long as the input.
        char [] revIp = new char [s.length()];
    
        int lastdot;
        
        while ((lastdot = s.lastIndexOf('.')) != -1) {
            int len = s.length();
            String octet = s.substring(lastdot + 1, len);
            char [] octetChars = new char [octet.length()];
            octet.getChars(0, octet.length(), octetChars, 0);
        
            for (int i=0; i < octet.length(); i++,j++) {
                revIp[j] = octetChars[i];
            }
        
            revIp[j++]= '.';
            s = s.substring(0, lastdot);        
        }
        
        char [] octetChars = new char [s.length()];
        s.getChars(0, s.length(), octetChars, 0);
        
       for (int i=0; i < s.length(); i++,j++) {
            revIp[j] = octetChars[i];
        }
        
        return new String(revIp);
    }
    
    /**
     * Make the reverse network part of an ip address by dropping
     * the host octet from the reversed address.
     */
    public static String makeReverseIpNetwork(String ipAddr) {
    
        String reverseIp = makeReverseIpAddress(ipAddr);
        int firstdot = reverseIp.indexOf('.');
        // With no dot, indexOf returns -1, so the whole reversed string is kept.
        String reverseIpNetwork = reverseIp.substring(firstdot + 1, reverseIp.length());
        return reverseIpNetwork;
    }
    

    public DnsReverseIpTable(String ipAddr) {
        // The base class's scope goes unused: this class opens its own table.
        super(null);
        reverseIpNetwork = makeReverseIpNetwork(ipAddr);
        
        scope  = new StringBuffer().append("Dns://").append(reverseIpNetwork).append(".IN-ADDR.ARPA.").toString();
    }
    
    /**
     * Opens a directory table object for the reverse IP table.
     */

    protected DirectoryTable openHostTable() throws DirectoryTableException {
    
        try {
            DirectoryTable reverseIpTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
            reverseIpTable.open(tableName);
            return reverseIpTable;
        } catch (DirectoryTableException ex) {
            // The exception is passed on unchanged.
            throw ex;
        }
    }
}
