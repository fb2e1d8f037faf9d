/*
 * Holds a host name, port, user name, password, primary flag and security token for
 * authentication. The name and password are stored as int arrays: setName and setCredential XOR
 * each char with a fixed constant, and getName and getCredential XOR again with the same constant
 * to rebuild the strings. Both constructors go through init, which always sets the primary flag to
 * true and the token to null.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.SecurityToken;

import java.util.Vector;

public class SimpleAuthenInfo implements AuthenticationInfo {

    /**
     * Each token passed to setToken is appended here, so after construction the list holds one
     * null element.
     */
    private Vector tokenlist = new Vector();
    private SecurityToken token = null;
    private String hostname = null;
    private int port = 0;
    private int[] username;
    private int[] password;
    private boolean prime;


    public SimpleAuthenInfo(String hostname, int port, String user, String pwd) {

        init(hostname, port, user, pwd, true, null);

    }


    public SimpleAuthenInfo(String hostname, String user, String pwd) {

        // With no port given, the port is 0.
        init(hostname, 0, user, pwd, true, null);

    }


    public String getCredential() {
        int i;
        int len = password.length;
        char[] myChars = new char[len];

        for (i = len-1; i >= 0; i--) {
            // Both constants fit in 16 bits, so the XORed value stays within the char range and
            // the cast back to char loses nothing.
            myChars[i] = (char)(password[i] ^ 0x4e77);
        }

        return new String(myChars);
    }


    public String getHostName() {
        return hostname;
    }


    public String getName() {
        int i;
        int len = username.length;
        char[] myChars = new char[len];

        for (i = len-1; i >= 0; i--) {
            myChars[i] = (char)(username[i] ^ 0x7e44);
        }

        return new String(myChars);
    }


    public int getPort() {
        return port;
    }


    public SecurityToken getToken() {
        return token;
    }


    public Vector getTokenList() {
        // Returns a shallow clone, so callers cannot add to or remove from this object's list.
        return (Vector)(tokenlist.clone());
    }


    private void init(String hostname, int port,
        String user, String pwd, boolean prime, SecurityToken tk) {

        // A null user leaves an empty array, so getName then returns an empty string; a null
        // password works the same way.
        if (user == null) {
            username = new int[0];
        } else {
            setName(user);
        }

        if (pwd == null) {
            password = new int[0];
        } else {
            setCredential(pwd);
        }

        setHostName(hostname);
        setPort(port);
        setPrimary(prime);
        setToken(tk);
    }


    public boolean isPrimary() {
        return prime;
    }


    private void setCredential(String passwd) {
        int i;
        int len = passwd.length();
        char[] myChars = new char[len];
        passwd.getChars(0, len, myChars, 0);

        password = new int[len];

        for (i = len-1; i >= 0; i--) {
            password[i] = (int)(myChars[i]) ^ 0x4e77;
        }
    }


    private void setHostName(String host) {
        hostname = host;
    }


    private void setName(String usr) {
        int i;
        int len = usr.length();
        char[] myChars = new char[len];
        usr.getChars(0, len, myChars, 0);

        username = new int[len];

        for (i = len-1; i >= 0; i--) {
            username[i] = (int)(myChars[i]) ^ 0x7e44;
        }
    }


    private void setPort(int port) {
        this.port = port;
    }


    private void setPrimary(boolean prime) {
        this.prime = prime;
    }


    private void setToken(SecurityToken tk) {
        token = tk;
        // A null token is appended as well.
        tokenlist.addElement(token);
    }

}
