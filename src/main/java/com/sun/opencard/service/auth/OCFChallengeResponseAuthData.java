/*
 * Adds to the state holder the client's reply data and the mechanism argument, which is kept as
 * the user type.
 */
package com.sun.opencard.service.auth;

public class OCFChallengeResponseAuthData extends OCFAuthData {
    private String _param;
    private String _userType;
    public OCFChallengeResponseAuthData(String param, String userType, int state){
	super(state);
	_param = param;
	_userType = userType;
    }
    public String getUserType(){
	return _userType;
    }
    public void setUserType(String userType){
	_userType = userType;
    }
}
