package com.sun.wbem.client.http;

/**
 * Authenticator that supplies a fixed user name and password.
 * <p>
 */

public class HttpAuthenticator2 extends java.net.Authenticator {

	/**
	 *  holds the username
	 */

	private String username = null;

	/**
	 *  holds the password
	 */

	private char[] password = null;

	/**
	 * Construct an object with the username and the password.
	 * @param username    user name for basic authentication
	 * @param pass        password for basic authentication
	 */

	public HttpAuthenticator2(String username, String pass)
	{
		this.username = username;
		// Copies pass into a char array, as PasswordAuthentication takes one; a null pass throws
		// NullPointerException here.
		password = new char[pass.length()];
		pass.getChars(0, pass.length(), password, 0);
	}

	/**
	 * Returns the PasswordAuthentication for the current user and password.
	 * @return the PasswordAuthentication for the current user and password
	 */

	public java.net.PasswordAuthentication getPasswordAuthentication()
	{
		// Every request for credentials gets the same user name and password.
		return new java.net.PasswordAuthentication(username, password);
	}
}
