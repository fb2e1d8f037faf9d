package com.sun.management.viper;

import java.io.Serializable;
import java.security.Principal;

/**
 * Sun Microelectronics Viper 2.0
 *
 * This class encapsulates a complete Viper 2.0 identity (name, host etc.).
 * <P>
 * A Viper identity represents an authenticated Viper user (on a specfic
 * host). A security token validates the identity against spoofing by
 * server if security is enabled else null.
 *
 *@see SecurityToken
 */
public class VIdentity
        implements Serializable, Principal{
    private String ename = null;
    private String realname = null;
    private String hostname = null;
    private SecurityToken securityToken = null;
    /**
     * -1 means not given. Only the six-argument and copy constructors set uid and gid.
     */
    private int realuid = -1;
    private int realgid = -1;

    /**
     * Constructor for this class
     *
     * @param id The object to copy the information from.
     *
     */
    public VIdentity(VIdentity id) {

        // id must not be null. Name strings are copied into new String objects.
        String en = id.getName();
        if (en != null) {
            ename = new String(en);
        } else {
            ename = null;
        }

        String pn = id.getPrimaryName();
        if (pn != null) {
            realname = new String(pn);
        } else {
            realname = null;
        }

        String hn = id.getAuthenHost();
        if (hn != null) {
            hostname = new String(hn);
        } else {
            hostname = null;
        }

        // The token reference is shared with the source identity, not copied.
        securityToken = id.getSecurityToken();

        realuid = id.getUid();
        realgid = id.getGid();


    }


    /**
     * Constructor for this class
     *
     * @param userName
     *
     */
    public VIdentity(String userName) {
        // Effective and primary names are equal here, so isInRole returns false.
        ename = userName;
        realname = userName;
    }

    /**
     * Constructor for this class
     *
     * @param userName
     * @param host
     *
     */
    public VIdentity(String userName, String host) {
        ename = userName;
        realname = userName;
        hostname = host;
    }


    /**
     * Constructor for this class
     * Create an identity with the user name
     *
     * @param effectiveName The current name used
     * @param primeName The passwd entry
     * @param host The host executing this identity
     *
     */
    public VIdentity(String effectiveName,
    String primeName, String host) {
        ename = effectiveName;
        realname = primeName;
        hostname = host;
    }



    /**
     * Constructor for this class
     * Create an identity with the user name and a token
     *
     * @param effectiveName The current name used
     * @param primeName The passwd entry
     * @param host The host executing this identity
     * @param securityToken token associated with this identity.
     *
     */
    public VIdentity(String effectiveName,
    String primeName, String host, SecurityToken securityToken) {
        ename = effectiveName;
        realname = primeName;
        hostname = host;
        this.securityToken = securityToken;
    }

    /**
     * Constructor for this class
     * 
     * @param effectiveName The current name used
     * @param primeName The passwd entry
     * @param host The host executing this identity
     * @param securityToken token associated with this identity.
     * @param uid unique file system id
     * @param gid unique group file system id
     */
    public VIdentity(String effectiveName,
    String primeName, String host, SecurityToken securityToken,int uid, int gid) {
        ename = effectiveName;
        realname = primeName;
        hostname = host;
        this.securityToken = securityToken;
        realuid = uid;
        realgid = gid;
    }

    public boolean equals(Object obj) {
        boolean r = false;

        // Compares effective name, primary name and host, ignoring token, uid and gid. Both names
        // must be non-null on this object or NullPointerException follows. The host may be null on
        // both sides.
        if ( (obj != null) && (obj instanceof VIdentity) ) {
            VIdentity id = (VIdentity) obj;
            r = getName().equals(id.getName()) &&
                    getPrimaryName().equals(id.getPrimaryName()) &&
                    (hostname == null ? id.getAuthenHost() == null
                            : hostname.equals(id.getAuthenHost()));
        }
        return r;
    }

  /**
     * Method to return the hostname of this identity.
     * @return The hostname of this identity.
     */
    public String getAuthenHost() {
        return hostname;
    }


    /**
     * Method to return the gid of this identity.
     * @return The gid of this identity.
     */
    public int getGid() {
        return realgid;
    }

    /**
     * Method to return the name of this identity.
     * @return The name of this identity.
     */
    public String getName(){
        return ename;
    }
    /**
     * Method to return the primary (real) name of this identity.
     * @return The primary name of this identity.
     */
    public String getPrimaryName() {
        return realname;
    }
    /**
     * Method to return the token of this identity
     * @return The token of this identity.
     */
    public SecurityToken getSecurityToken() {
        return securityToken;
    }
    /**
     * Method to return the uid of this identity.
     * @return The uid of this identity.
     */
    public int getUid() {
        return realuid;
    }

    /**
     * Method to return a hashcode.
     * @return The hashcode.
     */
    public int hashCode() {
        int result = 0;

        // The sum of the three string hashes that equals compares, with null counting as zero.
        // The token is left out, as equals ignores it.
        if (ename != null) result += ename.hashCode();
        if (realname != null) result += realname.hashCode();
        if (hostname != null) result += hostname.hashCode();

        return result;
    }

    /**
     * Method to return the declared role for this Identity.
     * An Identity is said in a role if the effective name and
     * the real name are different.
     * @return true if the Identity is in a role, false otherwise.
     */
    public boolean isInRole() {
        // ename must be non-null. A null realname makes this true.
        return !ename.equals(realname);
    }

    /**
     * Method to return the String version of this identity.
     * @return The String version of this identity.
     */
    public String toString() {
        // A missing token shows as "Null_Token", for example "bob(bob, h1, Null_Token)".
        if (securityToken == null) {
            return ename + "(" + realname + ", " + hostname +
                    ", Null_Token)";

        } else {

            return ename + "(" + realname + ", " + hostname +
                    ", " + securityToken.getToken() + ")";
        }
    }


}
