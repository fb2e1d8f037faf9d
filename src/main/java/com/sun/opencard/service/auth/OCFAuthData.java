/*
 * Holds an integer state for one authentication mechanism that can be changed later.
 */
package com.sun.opencard.service.auth;

public class OCFAuthData {
    private int _state;
    
    public OCFAuthData(int state){
	_state=  state;
    }
    public int getState(){
	return _state;
    }
    public void setState(int state){
	_state = state;
    }
}
