/*
 * Drives an authentication conversation that spans several calls per client. authenticate fetches
 * the client's OCFAuthenticate from a static table, creating it on AUTH from a property naming
 * that client's mechanisms for the card, and acts on the command. doAuth walks the mechanisms from
 * the current position, loads a class named "OCF" plus the mechanism name plus "Auth", and calls
 * its authenticate method by reflection. Each mechanism writes its result into the shared
 * OCFAuthenticate through the static table, and doAuth reads it back to advance, record a failure
 * or wait for more input. The instance field _auth carries the current state from authenticate
 * into doAuth.
 */
package com.sun.opencard.service.auth;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;
import com.sun.opencard.utils.OCFUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OCFAuthenticationService {
	
	/**
	 * Same values the mechanism classes store with setRetStatus.
	 */
	private final int SUCCESS = 0; // authenticationData exchange successful
	private final int FAILURE = 1; // authenticationData exchange failed
	private final int CONTINUE = 2; // authenticationData exchange to be done
	/**
	 * Mechanism name that ends the walk at once with success.
	 */
	private String NO_AUTH = "NoAuth";
	
	/**
	 * Passed as the last argument to the mechanism to say whether the client is going on or
	 * reporting an error.
	 */
	private final int AUTH_CONT =  5;
	private final int AUTH_ERROR = 6;
	
	
	/** 
	 Handles the RESET, RETRY, AUTH, AUTHERROR and CONVERROR commands.
	 */
	public String authenticate(OCFClientHandle chandle, OCFCardHandle cardHandle, String contOrErr,	String authData) throws Exception {
		// The default reply is success, so RESET and a finished list report success.
		OCFReturnValues returnValues = new OCFReturnValues(OCFConstants.OCFAUTH_SUCCESS,null);
		//retrieve previous status
		_auth = (OCFAuthenticate)authTable.get(chandle);
		OCFDebug.debugln(" AUTH = " + _auth);
		
		OCFDebug.debugln("OCFAuthenticationService::authenticate : "+contOrErr);
		
		String ret;
		// RESET drops the stored state, so the next AUTH starts at the first mechanism and reads
		// the property again.
		if (contOrErr.equals("RESET")) {
			if (_auth!=null) {
				authTable.remove(chandle);
			}
			return returnValues.getReturnValues();
		}
		if (contOrErr.equals("RETRY")){
			if (_auth == null) {
				returnValues.setStatus(OCFConstants.OCF_PARAMETER_ERROR);
				return returnValues.getReturnValues();
			}
			// Steps back one mechanism so the last one runs again; if it was the recorded failure,
			// that mark is cleared. Example: first of two failed, so error position 0 and current
			// 1; RETRY gives current 0 and error -1.
			_auth.decCurAuthPos();
			//also reset the globalErrorPos
			if (_auth.getGlobalErrorPos() == _auth.getCurAuthPos())
			_auth.setGlobalErrorPos(-1);
			ret = doAuth(chandle, cardHandle, authData,AUTH_CONT);
		} else if(contOrErr.equals("AUTH")) {
			if (_auth == null) {
				// The key is "ocf.client.<client name>.<card name>.authmechanism" with null as the
				// default; a null value makes the OCFAuthenticate constructor throw.
				String authMechs = OCFUtils.getProperty("ocf.client."+chandle.getName()+"."+cardHandle.getCardName()+".authmechanism",null);
				OCFDebug.debugln("OCFAuthenticationService:authMechs = " + authMechs);
				_auth = new OCFAuthenticate(authMechs);
				// Stored before doAuth so the mechanism's getAuth finds it.
				authTable.put(chandle,_auth);
			}
			ret = doAuth(chandle,cardHandle,authData,AUTH_CONT);
		} else if (contOrErr.equals("AUTHERROR")){
			if (_auth == null) {
				returnValues.setStatus(OCFConstants.OCF_PARAMETER_ERROR);
				return returnValues.getReturnValues();
			}
			// Like AUTH but tells the mechanism an error came from the client.
			ret = doAuth(chandle,cardHandle,authData,AUTH_ERROR);
		} else if (contOrErr.equals("CONVERROR")) {
			// Reports failure and leaves the stored state as it is.
			returnValues.setStatus(OCFConstants.OCFAUTH_FAILURE);
			return returnValues.getReturnValues();
		} else {
			returnValues.setStatus(OCFConstants.OCF_PARAMETER_ERROR);
			return returnValues.getReturnValues();
		}
		
		// Stored again because doAuth may replace _auth with the table's object.
		authTable.put(chandle,_auth);
		return ret;
	}
	
	
	/* This method is called from OCFAuthenticationService.authenticate when a new Authentication
	 * session begins or flows.
	 */
	private String doAuth(OCFClientHandle chandle, OCFCardHandle cardHandle, String authData, int contOrErr) throws Exception {
		OCFDebug.debugln("OCFAuthenticationService::doAuth : "+authData);
		OCFReturnValues returnValues = new OCFReturnValues(OCFConstants.OCFAUTH_SUCCESS,null);
		String auth[] = new String[2];
		String ret = null;
		
		// With every mechanism done, success is returned without calling any.
		if(_auth.getCurAuthPos() == _auth.getNumberOfAuth()) {
			return returnValues.getReturnValues();
		}
		// The loop moves to the next mechanism only after SUCCESS; FAILURE and CONTINUE return to
		// the client.
		for(int i = _auth.getCurAuthPos(); i < _auth.getNumberOfAuth(); i++) {
			int c = 0;
			String mech = (String)(_auth.getAuthStrings().elementAt(i));
			OCFDebug.debugln("OCFAuthenticationService::doAuth : "+"processing " + mech);
			// "Name=arg" is split on "="; c counts the tokens, and 2 means an argument was given.
			StringTokenizer st = new StringTokenizer(mech,"=");
			while(st.hasMoreTokens()) {
				auth[c++] = st.nextToken();
			}
			OCFDebug.debugln("OCFAuthenticationService::doAuth : "+"Auth mech = " + auth[0]);
			// NoAuth returns success at once, leaving later mechanisms unrun and the position
			// unchanged.
			if(auth[0].equalsIgnoreCase(NO_AUTH)) {
				return returnValues.getReturnValues();
			}
			// For example "ChallengeResponse" loads OCFChallengeResponseAuth, searched in the
			// locations under "authservicelocations".
			Class authClass = OCFUtils.getClass("OCF"+auth[0]+"Auth","authservicelocations");
			if (authClass==null) {
				returnValues.setStatus(OCFConstants.OCFAUTH_UNSUPPORTED);
				return returnValues.getReturnValues();
			}
			Method methods[] = authClass.getMethods();
			// A new mechanism object is made for each step, so its state lasts only through the
			// table.
			Object authObject = authClass.newInstance();
			Object args[] = new Object[5];
			args[0] =  chandle;
			args[1] = cardHandle;
			args[2] = authData;
			// Arguments follow the parameter order of OCFAuth.authenticate.
			if (c==2)
			args[3] = auth[1];
			else
			args[3] = null;
			args[4] = new Integer(contOrErr);
			
			for (int m=0; m<methods.length; m++) {
				if(methods[m].getName().equals("authenticate")) {
					try {
						// The first public method named authenticate is invoked; an exception
						// inside it is turned into OCF_EXCEPTION with the cause text instead of
						// being thrown.
						ret = ((String)(methods[m].invoke(authObject,args)));
						break;
					}catch(InvocationTargetException ite) {
						returnValues.setStatus(OCFConstants.OCF_EXCEPTION);
						returnValues.setMessage(ite.getTargetException().toString());
						return returnValues.getReturnValues();
					}catch(IllegalAccessException iae) {
						returnValues.setStatus(OCFConstants.OCF_EXCEPTION);
						returnValues.setMessage(iae.getMessage());
						return returnValues.getReturnValues();
					}
				}
			}
			// Read again from the table because the mechanism may have stored a new or updated
			// object, and its return status decides what happens next.
			_auth = (OCFAuthenticate)authTable.get(chandle);
			if (_auth.getRetStatus() == SUCCESS) {
				_auth.incCurAuthPos();
				if(_auth.getCurAuthPos() == _auth.getNumberOfAuth()) {
					// At the end of the list, an earlier failure turns the final success into
					// overall failure.
					if(_auth.getGlobalErrorPos() >= 0) {
						returnValues.setStatus(OCFConstants.OCFAUTH_FAILURE);
						return returnValues.getReturnValues();
					} else {
						//Reset the validate time;
						cardHandle.setValidateTime();
					}
				}
			} else if(_auth.getRetStatus() == FAILURE) {
				//Return FAILURE and set the return of the current position if
				// SUCCESS is not returned for a previous position
				if (_auth.getGlobalErrorPos() < 0 ) {
					// Only the first failure is recorded. Example: with three mechanisms, a
					// failure at 0 sets error position 0; if 1 and 2 then pass, the result is
					// still failure.
					_auth.setGlobalErrorPos(_auth.getCurAuthPos());
				}
				_auth.incCurAuthPos();
				if(_auth.getCurAuthPos() == _auth.getNumberOfAuth()) {
					returnValues.setStatus(OCFConstants.OCFAUTH_FAILURE);
					return returnValues.getReturnValues();
				}
				// A failure that is not the last returns the mechanism's reply, and the next AUTH
				// call goes on with the next mechanism.
				return ret;
			} else if(_auth.getRetStatus() == CONTINUE) {
				// CONTINUE leaves the position unchanged, so the same mechanism gets the next
				// input.
				return ret;
			}
		}
		return ret;
	}
	
	/**
	 * Static access so mechanism classes can read and write the shared state through OCFAuth.
	 */
	public static OCFAuthenticate getAuth(OCFClientHandle handle) {
		return (OCFAuthenticate)authTable.get(handle);
	}
	public static void setAuth(OCFClientHandle handle, OCFAuthenticate auth) {
		authTable.put(handle,auth);
	}
	private OCFAuthenticate _auth = null;
	/**
	 * Keyed by OCFClientHandle and shared by every service instance.
	 */
	private static Hashtable authTable = new Hashtable();
	
}
