package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationInfo;

/**
 * Used to encapsulate user information used in authentication.
 */
public class UserInfo implements AuthenticationInfo {
	private String hostname = null;
	private int port = 0;
	/**
	 * Each char is stored XORed with a fixed constant: 0x4e77 for credentials, 0x7e44 for names.
	 * Applying the same XOR again restores it, since (x ^ k) ^ k == x. Both constants fit in 16
	 * bits, so the cast back to char loses nothing. A null input is stored as an empty array.
	 */
	private int[] password,username,
		rolepassword,rolename;

/**
 * Constructor.
 * @param host IP address of host
 * @param p port to connect to
 * @param u username
 * @param c credential
 */
	public UserInfo(String host, int p, String u, String c) {
		init(host,p,u,c,null,null);
	}

/**
 * Constructor.
 * @param host IP address of host
 * @param p port to connect to
 * @param u username
 * @param c credential
 * @param r role-name
 * @param rc role-credential
 */
	public UserInfo(String host, int p, String u, String c, String r,
	                String rc) {
		init(host,p,u,c,r,rc);
	}

/**
 * Constructor.
 * @param host IP address of host
 * @param u username
 * @param c credential
 */
	public UserInfo(String host, String u, String c) {
		init(host,0,u,c,null,null);
	}

/**
 * Constructor.
 * @param host IP address of host
 * @param u username
 * @param c credential
 * @param r role-name
 * @param rc role-credential
 */
	public UserInfo(String host, String u, String c, String r, String rc) {
		init(host,0,u,c,r,rc);
	}

	/**
	 * @return Credential as String.
	 */
	public String getCredential() {
		// An empty credential yields an empty string, not null.
		char[] c = new char[password.length];
		for (int i=c.length-1;i>=0;i--)
			c[i] = (char)(password[i] ^ 0x4e77);
		return new String(c);
	}

	/**
	 * Get the hostname.
	 * @return hostname
	 */
	public String getHostName() {
		return hostname;
	}

	/**
	 * @return Username
	 */
	public String getName() {
		// An empty name yields null, unlike the credential getters.
		if (username.length==0) return null;
		char[] c = new char[username.length];
		for (int i=c.length-1;i>=0;i--)
			c[i] = (char)(username[i] ^ 0x7e44);
		return new String(c);
	}

	/**
	 * @return port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return Role credential as String.
	 */
	/**
	 * True when the login is the user's own, not a role's.
	 */
	public boolean isPrimary() {
		return getRoleName() == null;
	}
	public String getRoleCredential() {
		char[] c = new char[rolepassword.length];
		for (int i=c.length-1;i>=0;i--)
			c[i] = (char)(rolepassword[i] ^ 0x4e77);
		return new String(c);
	}

	/**
	 * @return Role name
	 */
	public String getRoleName() {
		if (rolename.length==0) return null;
		char[] c = new char[rolename.length];
		for (int i=c.length-1;i>=0;i--)
			c[i] = (char)(rolename[i] ^ 0x7e44);
		return new String(c);
	}

/**
 * Common initialization for all constructors.
 */
	private void init(String h, int p, String u, String c, String r,
        String rc)
	{
		// Each field is always assigned, so no getter sees a null array.
		if (u==null)
			username = new int[0];
		else
			setName(u);
		if (c==null)
			password = new int[0];
		else
			setCredential(c);
		if (r==null)
			rolename = new int[0];
		else
			setRoleName(r);
		if (rc==null)
			rolepassword = new int[0];
		else
			setRoleCredential(rc);
		setHostName(h);
		setPort(p);
	}

/**
 * Set the credential.
 * Store the credential in a unicode array, XORED with the same value
 * so someone sniffing strings won't be able to see the
 * password.
 * @param c Credential
 */
	private void setCredential(String c)
	{
		// Must use the same constant as getCredential, or the round trip breaks.
		char[] cr = new char[c.length()];
		c.getChars(0,cr.length,cr,0);
		password = new int[cr.length];
		for (int i=cr.length-1;i>=0;i--)
			password[i] = ((int)cr[i]) ^ 0x4e77;
	}

/*
 * Set the hostname.
 * @param h Hostname
 */
	private void setHostName(String h)
	{
		hostname = h;
	}

/*
 * Set the username.
 * Store the username in a unicode array, XORED with the same value
 * so someone sniffing strings won't be able to see the
 * username.
 * @param u Username
 */
	private void setName(String u)
	{
		// Must use the same constant as getName and setRoleName.
		char[] c = new char[u.length()];
		u.getChars(0,c.length,c,0);
		username = new int[c.length];
		for (int i=c.length-1;i>=0;i--)
			username[i] = ((int)c[i]) ^ 0x7e44;
	}

/*
 * Set the port.
 * @param p Port to connect to
 */
	private void setPort(int p)
	{
		port = p;
	}

/**
 * Set the role credential.
 * Store the credential in a unicode array, XORED with the same value
 * so someone sniffing strings won't be able to see the
 * password.
 * @param rc Credential
 */
	private void setRoleCredential(String rc)
	{
		char[] cr = new char[rc.length()];
		rc.getChars(0,cr.length,cr,0);
		rolepassword = new int[cr.length];
		for (int i=cr.length-1;i>=0;i--)
			rolepassword[i] = ((int)cr[i]) ^ 0x4e77;
	}

/**
 * Set the role name
 * @param r Role name
 */
	private void setRoleName(String r)
	{
		// Uses the name constant, not the credential one.
		char[] cr = new char[r.length()];
		r.getChars(0,cr.length,cr,0);
		rolename = new int[cr.length];
		for (int i=cr.length-1;i>=0;i--)
			rolename[i] = ((int)cr[i]) ^ 0x7e44;
	}
}
