package com.sun.wbem.solarisprovider.osserver;

import java.util.StringTokenizer;

/**
* This class represents a host entry from a /etc/hosts file. It is composed
* of 4 fields and provides, mutators, accessors, and utility methods for
* use.
*/
public class HostObject {
    private String ipAddr = null;
    private String hostName = null;
    private String aliases = null;
    private String comment = null;

    /**
     * Constructs an obect from either a host name or ip address. Only
     * one (but not both) can be used to create an object.
     */
    public HostObject(String inHostAddr) {
        // A string of four numeric dot-separated tokens becomes the IP address. Anything else,
        // null included, becomes the host name.
        if (isIPAddr(inHostAddr)) {
            ipAddr = inHostAddr;
            hostName = null;
        } else {
            ipAddr = null;
            hostName = inHostAddr;
        }
        aliases = null;
        comment = null;
    }

    public HostObject(String inIpAddr, String hostname, String inAliases,
        String inComment) {

        // Empty strings are stored as null so callers test only for null. A whitespace-only string
        // is kept, since length is checked without trimming.
        if ((inIpAddr == null) || (inIpAddr.length() == 0)) {
            ipAddr = null;
        } else {
            ipAddr = inIpAddr;
        }

        if ((hostname == null) || (hostname.length() == 0)) {
            hostName = null;
        } else {
            hostName = hostname;
        }

        if ((inAliases == null) || (inAliases.length() == 0)) {
            aliases = null;
        } else {
            aliases = inAliases;
        }

        if ((inComment == null) || (inComment.length() == 0)) {
            comment = null;
        } else {
            comment = inComment;
        }
    }

    /**
    * Determins if two HostObjects are equal to each other. Returns
    * true or false. Aliases and comments are immaterial.
    */
    public boolean equals(HostObject other) {
        // This overloads rather than overrides equals(Object), so it is chosen only when the
        // argument's static type is HostObject.
        if (other == null) {
            return false;
        }
        String inHostName = other.getHostName();
        // Host names match ignoring case and IP addresses must match exactly. If either side lacks
        // a field, the result is false, even for the same object.
        if ((inHostName == null) || (hostName == null) ||
                !inHostName.equalsIgnoreCase(hostName)) {
            return false;
        }
        String inipAddr = other.getIPAddr();
        if ((inipAddr == null) || (ipAddr == null) ||
                !inipAddr.equals(ipAddr)) {
            return false;
        }
        return true;
    }

    /**
    * returns the aliases associated with this HostObject (if any)
    */
    public String getAliases() {
        return aliases;
    }

    /**
    * returns the comment associated with this HostObject (if any)
    */
    public String getComment() {
        return comment;
    }

    /**
    * returns the host named associated with this HostObject . If there is
    * none, a null is returned.
    */
    public String getHostName() {
        return hostName;
    }

    /**
    * returns the ip address associated with this HostObject (if any).
    * If there is none, a null is returned.
    */
    public String getIPAddr() {
        return ipAddr;
    }

    /**
    * returns true/false given a string that purports to be an IP address.
    * An IP address is defined as a set of 4 tokens separated by dots (".").
    */
    public boolean isIPAddr(String ipaddr) {
        if (ipaddr == null) {
            return false;
        }

        StringTokenizer tokens = null;

        tokens = new StringTokenizer(ipaddr, ".", false);
        // StringTokenizer skips empty tokens, so "1..2.3" has three tokens and fails, while
        // "1.2.3.4." has four and passes.
        if (tokens.countTokens() != 4) {
            return false;
        }
        try {
            // Only parsing as an int is checked, so "300.1.1.-1" passes.
            for (int i=0; i<4; i++) {
                Integer.parseInt(tokens.nextToken().trim());
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
    * sets the aliase field for this HostObject
    */
    public void setAliases(String inAliase) {
        // The setters keep empty strings as given, unlike the four-argument constructor.
        aliases = inAliase;
    }

    /**
    * sets the comment field for this HostObject
    */
    public void setComment(String inComment) {
        comment = inComment;
    }

    /**
    * set the hostname field for this HostObject
    */
    public void setHostName(String inHostname) {
        hostName = inHostname;
    }

    /**
    * set the ip address field for this HostObject
    */
    public void setIPAddr(String inipAddr) {
        ipAddr = inipAddr;
    }

    /**
    * prints out this HostObject in a predefined format
    */
    public String toString() {
        String temp = "\n\t";
        temp = temp + "ip address: " + ipAddr + "\n\t";
        temp = temp + "hostname: " + hostName + "\n\t";
        temp = temp + "aliases: " + aliases + "\n\t";
        temp = temp + "comment: " + comment + "\n\t";
        return temp;
    }
}
