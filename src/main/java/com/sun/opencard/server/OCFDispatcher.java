/*
 * Routes client requests by name to service objects through reflection and returns each outcome as
 * an OCFReturnValues status string. Each entry point stores the caller's UID in OCFGlobals, then
 * invokeMethod finds the first public method with the requested name, builds its arguments from
 * the OCFParameters vector with createArgs, and invokes it. Card service calls first pass checks
 * on the client and card handles in elements 0 and 1. They then swap those handles for a
 * CardService and the card's PIN, consult an optional authorize method, and let doPinProcessing
 * update the handle's lock state.
 */
package com.sun.opencard.server;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFGlobals;
import com.sun.opencard.common.OCFParameters;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.opt.security.CertificateAlias;
import com.sun.opencard.opt.security.PrivateKeyAlias;
import com.sun.opencard.service.auth.OCFAuthenticationService;
import com.sun.opencard.service.ocf.OCFService;
import com.sun.opencard.utils.OCFUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import opencard.core.service.CardService;
import opencard.core.service.SmartCard;

public class OCFDispatcher
{


    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------
    private final String VALIDATE_AND_UNLOCK = "validateAndUnlock" ;
    /**
     * With VALIDATE_AND_UNLOCK, these select the lock bookkeeping in doPinProcessing and must
     * equal the invoked method names exactly.
     */
    private final String LOCK = "lock" ;
    private final String ISLOCKED = "isLocked" ;
    private final String AUTHORIZE_METHOD_NAME = "authorize" ;

    // ------------------------------------------------------------------------
    // Instance variables
    // ------------------------------------------------------------------------

    private String _status = null ;

    /**
     * Checks run in order and stop at the first failure: element 0 must name a known client,
     * element 1 a known card, the card must be valid for that client, and it must not be locked by
     * another client. Each element holds the handle number as bytes of decimal text, e.g. the
     * bytes of "42" parse to 42 and look up OCFServer.getClientHandle(42). Callers test the
     * returned string for OCF_SUCCESS.
     */
    private String checks(Vector params) { 
	OCFReturnValues rv = 
	    new OCFReturnValues(OCFConstants.OCF_SUCCESS, null) ;
	// A missing element, a value that is not a byte array or non-numeric text throws and is
	// reported as OCF_EXCEPTION with its message.
	try {
	    // Check client handle
	    String clientHandle = new String(
		    (
		     (byte[]) (
		    	((OCFParameters)params.elementAt(0)).getValue()
                    	)
		    )
		);
            OCFClientHandle ch = 
		OCFServer.getClientHandle(Long.parseLong(clientHandle)) ;

            if( ch == null )
            {    
                // Unknown client handle.
                rv.setStatus(OCFConstants.OCF_INVALID_CLIENT);
		return rv.getReturnValues() ;
            }
  
	    // Check CardHandle
	    String cardHandle =	new String(
		    (
		     (byte[]) (
		    	((OCFParameters)params.elementAt(1)).getValue()
			)
		    )
		);

            OCFCardHandle card = 
		OCFServer.getCardHandle(Long.parseLong(cardHandle)) ;

            if( card == null )
            {
                rv.setStatus(OCFConstants.OCF_INVALID_CARD);
		return rv.getReturnValues() ;
            }

            // Card handle is ok.
            OCFService ocfService = new OCFService();
            if( ocfService.isValidCard( ch, card).indexOf(OCFConstants.OCF_SUCCESS) == -1 )
            {
                rv.setStatus( OCFConstants.OCF_NOT_VALID_CARD );
		return rv.getReturnValues() ;
            }

            // valid card handles
            if( OCFServer.isLockedByOther( ch, card ) )
            {
                rv.setStatus( OCFConstants.OCF_CARD_LOCKED );
		return rv.getReturnValues() ;
            }
        }
        catch( Exception e )
        {
            rv.setStatus(OCFConstants.OCF_EXCEPTION);
            rv.setMessage(e.getMessage());
	    return rv.getReturnValues() ;
        }

        return rv.getReturnValues() ;
    }

    /**
     * Pairs parameter type j with vector element j, so the vector needs at least as many elements
     * as the method has parameters. Byte arrays become text first and the text is then parsed for
     * the target type. Values that are not byte arrays, such as the CardService placed by
     * dispatchCardService, pass through unchanged. A type matching no branch leaves its argument
     * null.
     */
    private Object[] createArgs(Class[] par_types, Vector params) 
        throws Exception {
        
        Object[] arguments = new Object[par_types.length];
        for( int j=0; j < par_types.length ; j++ )
        {
            Class type = par_types[j];
	    byte[] tmpb = new byte[1] ;
            Object tmp = ((OCFParameters)params.elementAt(j)).getValue() ;
	    if (tmp == null) { 
	       	arguments[j] = null ;
	    } else  {

		// byte arrays are converted to strings first (ISO-8859-1 keeps every byte)
		if (tmpb.getClass().isAssignableFrom(tmp.getClass()))
		     tmp = new String((byte[])tmp, "ISO-8859-1") ;
	    
            	// Check for primitive types.
                 if( type.getName().equals("java.lang.Integer") ||
                     type.getName().equals("int") )
                 {
                     // Decimal text is parsed, e.g. "12" gives 12; other text throws
                     // NumberFormatException, which invokeMethod reports as OCF_PARAMETER_ERROR.
                     Integer i = new Integer( (String)tmp);
                      arguments[j] = i ;
                 } 
		 else if( type.getName().equals("java.lang.Long") ||
			  type.getName().equals("long") )
		 {
			  arguments[j] = new Long( (String)tmp) ;
		 }
		 else if( type.getName().equals("java.lang.Float") ||
			  type.getName().equals("float") )
		 {
			  arguments[j] = new Float( (String)tmp) ;
		 }
		 else if( type.getName().equals("java.lang.String") )
		 {
			  // The text "null" stands for a null String, so that exact string can't be passed as
			  // a value.
			  if (((String)tmp).equals("null"))
			  {
			    arguments[j] = null ;
			  }
			  else
			  {
                           arguments[j] = (String)tmp; 
			  }
		 } 
		 else if( type.getName().equals("java.lang.Boolean") ||
			  type.getName().equals("boolean"))
		 {
			  // Only "true", in any letter case, gives true; any other text gives false rather
			  // than an error.
			  arguments[j] = new Boolean( (String)tmp) ;
		 }
		 // check for others ..
		 else if( type.getName().equals("com.sun.opencard.server.OCFClientHandle"))
		 {
                        // A failed lookup doesn't throw; it records OCF_INVALID_CLIENT in _status,
                        // which invokeMethod checks once all arguments are built.
                        arguments[j] = OCFServer.getClientHandle(Long.parseLong((String)tmp)); 
			if( arguments[j] == null )
			{
			    _status = OCFConstants.OCF_INVALID_CLIENT;
			}
		 }
		 else if( type.getName().equals("com.sun.opencard.server.OCFCardHandle"))
		 {
                    	arguments[j] = OCFServer.getCardHandle(Long.parseLong((String)tmp)); 
			if( arguments[j] == null )
			{
				_status = OCFConstants.OCF_INVALID_CARD;
			}
		 }
		 else if( type.getName().equals("opencard.core.service.CardService"))
		 {
			// Expects the object itself, as dispatchCardService inserts it at element 0.
			arguments[j] = (CardService)tmp ;
		 }
		 else if( type.getName().equals("[B"))
		 {
			// ISO-8859-1 maps each char back to one byte, restoring the byte array that was turned
			// into text above.
			arguments[j] = ((String)tmp).getBytes("ISO-8859-1") ;
		 }
		 else if( type.getName().equals("opencard.opt.security.PrivateKeyRef") )
		 {
			arguments[j] = new PrivateKeyAlias((String)tmp) ;
		 } 
		 else if( type.getName().equals("com.sun.opencard.opt.security.CertificateRef") ) 
		 {
			arguments[j] = new CertificateAlias((String)tmp) ;
		 }
		 else if (type.getName().equals("java.util.Hashtable")) 
		 {
		 	// The text is re-encoded to its original bytes and read as a serialized object; the
		 	// filter accepts classes in the java.lang and java.util packages and its final "!*"
		 	// rejects all others.
		 	ByteArrayInputStream stream = new ByteArrayInputStream(
						((String)tmp).getBytes("ISO-8859-1") ) ;
	         	ObjectInputStream oistream = new ObjectInputStream(stream) ;
			oistream.setObjectInputFilter(
				ObjectInputFilter.Config.createFilter(
					"java.lang.*;java.util.*;!*")) ;
	         	Object foo = oistream.readObject() ;
			arguments[j] = foo ;
		 }
             }
        } // end of for loop
	return arguments;
    }
    
    // ------------------------------------------------------------------------
    // This method will be called with the following parameters.
    // 1. service (eg. SignatureCardService)
    // 2. Method Name (e.g. signFile )
    // 3. UID - User Id of the Current user thread.
    // 4. params (eg. ClientHandle)
    // ------------------------------------------------------------------------
    public String dispatchAuthenticateService(String service, String method, String uid, Vector params)
    {

        // The UID is stored here before the handle checks, while dispatchCardService stores it
        // only after they pass. The vector reaches the authentication service unchanged, so the
        // target method receives the handle numbers through createArgs.
        Object obj = null;
        // ---------------------------------------
        // Store the UID of the current thread in 
        // some global. Use that global whenever 
        // the current UID is needed
        // ---------------------------------------
	OCFGlobals.storeCurrentUID( uid );
        
        String definedStatus = checks(params);
        if( definedStatus.indexOf( OCFConstants.OCF_SUCCESS) == -1 )
	{
	    return definedStatus;
	}

        OCFAuthenticationService ocfAuthenticationService = new OCFAuthenticationService();
	return invokeMethod(ocfAuthenticationService.getClass(),ocfAuthenticationService, 
					service,method,params);

    }

    public String dispatchCardService( String service, 
				       String method, 
                                       String uid, 
           			       Vector params)
    {

        SmartCard smartCard = null;


        
            String definedStatus = checks(params);
            if( definedStatus.indexOf( OCFConstants.OCF_SUCCESS) == -1 )
	    {
	         return definedStatus;
	    }


	    // ---------------------------------------
	    // Store the UID of the current thread in 
	    // some global. Use that global whenever 
	    // the current UID is needed
	    // ---------------------------------------
	    OCFGlobals.storeCurrentUID( uid );
        
            try {
                // --------------------------------------
	    	String status = OCFConstants.OCF_SUCCESS;
	        // The handles are parsed again because checks returns only a status; checks has just
	        // found both of them.
	        String test0 = new String ((byte[])((OCFParameters)params.elementAt(0)).getValue());
	        String test1 = new String ((byte[])((OCFParameters)params.elementAt(1)).getValue());
	        OCFClientHandle clientHandle = OCFServer.getClientHandle(Long.parseLong(test0));
	        OCFCardHandle cardHandle = OCFServer.getCardHandle(Long.parseLong(test1));

		
		// ------------------------------------------
		// 1. find out the implementation class for the 
		//    service type.
		// 2. create an instance of that class.
		// ------------------------------------------

		Class clazz = OCFUtils.getClass("INT_"+service,"cardservicelocations");

		// The implementation class is looked up under the "INT_"-prefixed name and built with its
		// no-argument constructor; the class found under the plain name is what getCardService
		// receives.
		Object instance = clazz.newInstance();

		Class sclazz = OCFUtils.getClass(service,"cardservicelocations");

		// --------------------------------------
        	smartCard = cardHandle.getSmartCard();
		CardService cs = OCFUtils.getCardService(smartCard,sclazz,cardHandle) ;

		// A null service means the card can't provide it, so the card is closed before
		// OCF_SERVICE_NOT_SUPPORTED is returned.
		if (cs == null) {
			smartCard.close();
			return (new OCFReturnValues(
				OCFConstants.OCF_SERVICE_NOT_SUPPORTED, null)).getReturnValues();
		}

		// --------------------------------------
		// Replace the client and card handles with
		// the card service and the current PIN.
		// --------------------------------------
		 params.removeElementAt(0) ;
		 // The second removal drops the card handle, which moved to index 0 after the first. After
		 // the inserts, e.g. [client, card, "1234"] becomes [cs, pin, "1234"].
		 params.removeElementAt(0) ;
		 params.insertElementAt(new OCFParameters("Object",cs,false), 0);
		 String pin = cardHandle.getPin() ;
		 if (pin == null) 
			pin = new String("") ;
		 // A missing PIN goes as an empty string, which the String branch of createArgs passes as
		 // "" rather than null.
		 params.insertElementAt(new OCFParameters("String", pin, false), 1);

		// --------------------------------------
             	// i. check if the user is authorized to do it.
		// --------------------------------------
	       if( !( uid.equals("-1") ) 
			&& !(isAuthorized(clazz, instance, cs, cardHandle, method)) )
		 {
			 // Reached only when uid is not "-1" and authorize answered false.
			 smartCard.close();
			 return 
           		     (new OCFReturnValues(OCFConstants.OCF_UNAUTHORIZED_ACCESS, null)).getReturnValues();
		}

		// --------------------------------------
            	// ii. indeed perform the function.
		// --------------------------------------
		status = invokeMethod(clazz,instance,service,method,params);	
                // For lock and isLocked the call's own status is replaced by the one
                // doPinProcessing reports.
                status = doPinProcessing(method,status,cardHandle,params) ;
  
                //------------------------------------------------------------
	        smartCard.close();
                //------------------------------------------------------------

		
		 OCFDebug.debugln("OCFDispatcher returning:: "+status );
                 return status;
          } // end of try
	  catch (Exception e) {
		// If closing the card also fails, that second error's message is returned instead of the
		// first.
		e.printStackTrace () ;
		try { 
		 	if( smartCard != null ) {
				smartCard.close();
			}
		} catch (Exception ee) {
			return (new OCFReturnValues (OCFConstants.OCF_EXCEPTION, 
					ee.getMessage())).getReturnValues() ;
		}
		 return (new OCFReturnValues (OCFConstants.OCF_EXCEPTION, 
					e.getMessage())).getReturnValues() ;
	  } // end of catch
    }

    public String dispatchOCFService( String service, 
				      String method, 
                                      String uid, 
           			      Vector params)
    {

        // Goes straight to a new OCFService, with no handle checks, PIN substitution or card
        // closing.
        OCFService ocfService = new OCFService();
        // ----------------------------------------- 
        // Store the UID of the current thread in 
        // some global. Use that global whenever 
	// the current UID is needed
        // ----------------------------------------- 
	OCFGlobals.storeCurrentUID( uid );
        Class clazz = ocfService.getClass();

	return invokeMethod(clazz,ocfService, service,method,params);
    }

    /**
     * For validateAndUnlock the call's status is kept, and on success the PIN and the current UID
     * are recorded on the handle. The UID is skipped when it is null or the root user. lock clears
     * PIN and UID, or reports OCF_CARD_LOCKED if no PIN was set. isLocked reports locked or
     * unlocked by whether a PIN is set. Any other method's status passes through untouched.
     */
    private String doPinProcessing(String method, String status,OCFCardHandle cardHandle,Vector params)
	    throws Exception {
	    OCFReturnValues rv = 
    		new OCFReturnValues(OCFConstants.OCF_SUCCESS,null) ;
	    OCFDebug.debugln("doPinProcessing : method : "+method);
	    if( method.equals( VALIDATE_AND_UNLOCK) )
            {
		if( status.indexOf(OCFConstants.OCF_SUCCESS) == -1)
	 		return status ;
	
		// Element 2 is the first argument after the CardService and PIN, and still holds the
		// caller's byte array because createArgs never modifies the vector.
		String pin = new String((byte[])((OCFParameters)params.elementAt(2)).getValue()) ;
                OCFDebug.debugln("doPinProcessing setting Pin"); 
                cardHandle.setPin( pin );

		if( OCFGlobals.getCurrentUID() != null &&
		    !(OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER)))
                    cardHandle.setUID(OCFGlobals.getCurrentUID());
            }
            else if( method.equals(LOCK) )
            {
                if( cardHandle.getPin() == null )
                     rv.setStatus(OCFConstants.OCF_CARD_LOCKED);
                else
                {
                     // 1. enable lock
                    cardHandle.setPin(null);
                    cardHandle.setUID(null);
                }
            }
            else if( method.equals(ISLOCKED) )
            {
                if( cardHandle.getPin() == null )
                    rv.setStatus(OCFConstants.OCF_CARD_LOCKED);
                else
                    rv.setStatus(OCFConstants.OCF_CARD_UNLOCKED);
            }
            else
            {
		return status ;
	    } 

	    return rv.getReturnValues() ;
    }
    
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    protected String invokeMethod(Class clazz, 
				  Object obj,
				  String service,
				  String method,
				  Vector params
			       ) {
        Method[] all_methods;
    	int    i=0;

    	String  retValue = null ;
    	// ------------------------------
    	// retreive all the methods of the service.
    	// ------------------------------
        all_methods = clazz.getMethods();
	// Cleared before createArgs so a handle lookup failure left from an earlier call can't stop
	// this one.
	_status = null ;

    	// ------------------------------
        // Retrieve the appropriate method.
    	// ------------------------------
    	for(i=0; i < all_methods.length; i++ )
    	{
            // Picks the first public method, inherited ones included, with a matching name;
            // overloads are not told apart and getMethods returns methods in no fixed order.
            if( all_methods[i].getName().equals(method) )
                break;
    	}
   
        // ------------------------------
        // if no such method comes up .. return an error.
        // ------------------------------
        if( i == all_methods.length )
        {
            OCFReturnValues rv = new OCFReturnValues(
                  	          OCFConstants.OCF_EXCEPTION, 
				  "No such Method Found :: " + method);
            retValue = rv.getReturnValues();
        }
        else
        {
		Object[] arguments = null;

		try {
	            	arguments = createArgs(all_methods[i].getParameterTypes(), params);
		} catch (Exception e) {
			e.printStackTrace () ;
			return  new OCFReturnValues(
                  	  	OCFConstants.OCF_PARAMETER_ERROR, 
				null).getReturnValues();
		}

		// A handle argument that failed its lookup stops the call here with OCF_INVALID_CLIENT or
		// OCF_INVALID_CARD.
		if (_status != null) {
			return (new OCFReturnValues(_status, null)).getReturnValues() ;
		}

	        try {
		        // ------------------------------
		        // invoke Method 
		        // ------------------------------
        		retValue = (String)all_methods[i].invoke(obj, arguments);
	        } catch (InvocationTargetException ix )
	    	{
			return (new OCFReturnValues(OCFConstants.OCF_EXCEPTION,ix.getTargetException().toString())).getReturnValues();	
	    	} catch (IllegalAccessException iy) {

			return (new OCFReturnValues(OCFConstants.OCF_EXCEPTION,iy.getMessage())).getReturnValues();	

		}
	}
	return retValue;
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    private boolean isAuthorized(Class clazz, 
				 Object obj,
				 CardService cs,
				 OCFCardHandle cardHandle,
				 String method) throws Exception {
        // Passes the card service, the card's stored UID, the current thread's UID and the
        // requested method name to the first public method named authorize. Its exceptions
        // propagate to dispatchCardService, which reports OCF_EXCEPTION.
        Method[] methods = null;
        Boolean retValue;
	OCFDebug.debugln("In isAuthorized");


        Object[] arguments = new Object[4];
	    arguments[0] = cs;
	    arguments[1] = cardHandle.getUID();
	    arguments[2] = OCFGlobals.getCurrentUID();
	    arguments[3] = method;
    	methods = clazz.getMethods();
        retValue = new Boolean("false");
        int i;
        for( i=0; i < methods.length; i++ )
    	{
            if( methods[i].getName().equals(AUTHORIZE_METHOD_NAME) )
    	    {
                try
                {
                    retValue = (Boolean)methods[i].invoke(obj,arguments);
                }
                catch( Exception e)
                {
                    throw e;
                }
                break;
            }
        }
        // no authorize method means access is granted
        if( i == methods.length )
            retValue = new Boolean("true");

	return retValue.booleanValue() ;
    }
}
