/*
 * Tracks one client's progress through a list of authentication mechanisms given as one
 * space-separated string. _curAuthPos indexes the next mechanism to run, _globalErrorPos holds the
 * first failed position or -1, _retStatus keeps the latest mechanism result, and mechanism data is
 * stored by name.
 */
package com.sun.opencard.service.auth;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OCFAuthenticate {
	
	/**
	 * Each element is one token, either "Name" or "Name=arg".
	 */
	private Vector _authMechs = new Vector();
	private int _curAuthPos;
	private Hashtable _authData = new Hashtable();
	private int _retStatus;
	private int _globalErrorPos;
	
	public OCFAuthenticate(String AuthList) throws Exception {
		try {
			// Splits on spaces; for example "ChallengeResponse NoAuth" gives two mechanisms, and a
			// null list makes the tokenizer throw, which is printed and rethrown.
			StringTokenizer st = new StringTokenizer(AuthList," ");
			while(st.hasMoreTokens()) 
				_authMechs.addElement(st.nextToken());
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		_curAuthPos = 0;
		_globalErrorPos = -1;
	}
	public void decCurAuthPos() {
		// Stays at 0, so a retry at the start reruns the first mechanism.
		if ( _curAuthPos == 0) return;
		_curAuthPos--;
	}
	
	public OCFAuthData getAuthData(String key) {
		return (OCFAuthData)_authData.get(key);
	}
	
	public Vector getAuthStrings() {
		return _authMechs;
	}
	
	public int getCurAuthPos() {
		return _curAuthPos;
	}
	
	public int getGlobalErrorPos() {
		return _globalErrorPos;
	}
	
	public int getNumberOfAuth() {
		return _authMechs.size();
	}
	
	public int getRetStatus() {
		return _retStatus;
	}
	
	public void incCurAuthPos() {
		_curAuthPos++;
	}
	
	public void setAuthData(String key, OCFAuthData authData) {
		_authData.put(key,authData);
	}
	
	public void setGlobalErrorPos(int gErrPos) {
		_globalErrorPos = gErrPos;
	}
	
	public void setRetStatus(int c) {
		_retStatus = c;
	}
	
	public String toString() {
		String temp = "";
		temp += "CurAuthPos = " + _curAuthPos;
		temp += "\nAuth Mechs Needed = ";
		for (int i = 0; i < _authMechs.size(); i++) {
			temp += _authMechs.elementAt(i) + "\n";
		}
		return temp;
	}
	
	
}
