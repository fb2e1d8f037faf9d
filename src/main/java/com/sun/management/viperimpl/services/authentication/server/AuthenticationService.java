package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.VException;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.CloseSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.NoSecureSessionException;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.RetryLimitExceededException;
import com.sun.management.viperimpl.services.authentication.SecurityContext;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.util.Timer;
import com.sun.management.viperimpl.util.TimerTask;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The AuthenticationService class provides a VIPER service
 * for authenticating a client user and also implements a heartbeat
 * mechanism to detect break in security sessions between
 * the client and its server. It also provides support for
 * multiple security flavors.
 */
public class AuthenticationService {

    /*
     * Authentication type of the default security flavor
     */
    private static int defaultType;

    /*
     * dictionary which holds the association between a security flavor
     * (implemented by a server security factory) with an unsigned int
     * which represents its type
     */
    private static Hashtable factoryTable;

    /*
     * List which keeps track of the failed connect attempts from
     * the client
     */
    private static Vector failedAttempts;

    /*
     * maps security id (Long) to ServerSecurityContext
     */
    private static Hashtable sessionTable;

    /*
     * log service in writing log
     */
    private static Log logsvc;

    /*
     * heartbeat period in milliseconds. A session without a heartbeat
     * for twice this period is closed and its resources are reclaimed.
     */
    private static long heartbeatPeriod;

    /*
     * Complete package name for the security service (actually
     * the security service implementation.
     */
    private static final String AUTH_PACKAGE = AuthenticationService.class.getPackage().getName();

    /*
     * Name of factory class for authentication service
     */
    private static final String AUTH_FACTORY_CLASSNAME = "ServerSecurityFactory";

    /*
     * Resource file name for log messages specific to this service.
     */
    private static final String AUTH_SERVICE_RESOURCES = "AuthenticationServiceResources";

    /*
     * Time in milliseconds for which a failed connect request is delayed.
     */
    private static final long AUTH_FAILURE_DELAY = 2000L;

    /*
     * Largest retry count allowed before a penalty is imposed
     */
    private static int maxRetries;

    /*
     * additional delay in milliseconds imposed on failed attempts
     * beyond the retry limit.
     */
    private static long penaltyMs;

    /*
     * Source of session security identifiers
     */
    private static final SecureRandom idGenerator = new SecureRandom();

    /**
     * Sets the security context for the defined security token
     */
    private static synchronized void addSecurityContext(long id, ServerSecurityContext serverSecurityContext) {

        if (id != 0) {
            Long securityId = new Long(id);

            sessionTable.put(securityId, serverSecurityContext);
        }
    }

    /**
     * Writes an authentication retry message to the
     * audit file.
     */
    private static void auditRetryLimitExceeded(String clientHost, String clientName) {
	// Audit the retry limit being exceeded
	try {
	    AuthenticationLibrary.auditLogin(clientHost, clientName, -3, 0);
	} catch (Exception e) {}

        writeLog(SecurityContext.AUTH_LOG_ERROR, "LMS_LoginFailed", "LMD_RetryLimitExceeded",
                 new String[] { clientHost, clientName });
    }

    /**
     * Processes the authentication request represented by the
     * specified security token. Calls the appropriate method
     * based on the type of request.
     *
     * @param method type of request.
     * @param token the authentication token.
     *
     * @exception AuthenticationException thrown if error
     * @return SecurityToken
     */
    public static SecurityToken authRequest(String method, SecurityToken token) throws AuthenticationException {

        Object returnToken = null;

        if (method != null) {
            if (method.equals("negotiate")) {
                returnToken = negotiate(token);
            } else if (method.equals("authenticate")) {
                returnToken = authenticate(token);
            } else if (method.equals("heartbeat")) {
                returnToken = heartbeat(token);
            } else if (method.equals("close")) {
                returnToken = close(token);
            } else {
                throw new AuthenticationException("Invalid remote request type");
            }
        } else {
            throw new AuthenticationException("Invalid remote request type");
        }

        return (SecurityToken) returnToken;
    }

    /**
     * Authenticates the specified user represented
     * by the security token. Returns a confirmation
     * to the user if the authentication was successful
     * or not.
     *
     * @param token the security token.
     *
     * @exception AuthenticationException thrown if error authenticating
     * @return ConfirmSecurityToken
     * @see ServerSecurityContext#verifyAuthenticatorToken
     */
    private static ConfirmSecurityToken authenticate(SecurityToken token) throws AuthenticationException {

        AuthenticatorSecurityToken aToken = null;
        ConfirmSecurityToken cToken = null;

        try {
            aToken = (AuthenticatorSecurityToken) token;
        } catch (Exception e) {
            throw new AuthenticationException("Invalid input security token type");
        }

        // Extract security ID
        long id = aToken.getSecurityId();

        // Extract Security Context
        ServerSecurityContext sc = findSecurityContext(id);

        if (sc == null) {

            // Log this attempt
            writeLog(SecurityContext.AUTH_LOG_ERROR, "LMS_SessionOpened", "LMD_BadSecondStep", new String[] { (new Long(id)).toString() });

            // Client is trying an unauthorized operation
            throw new NoSecureSessionException();
        }

        // Authenticate
        try {
            cToken = sc.verifyAuthenticatorToken(aToken);
        } catch (AuthenticationLoginException e) {
            checkRetriesOnFail(sc);
            throw e;
        } catch (AuthenticationException e) {
            Debug.trace("Authentication Service",
                        Debug.ERROR,
                        "Unexpected error verifying authenticator: " + ((VException) e).getMessage(),
                        e);

            checkRetriesOnFail(sc);

            throw new AuthenticationException("Error authenticating user", e);
        }

        // Set current time as heart beat time, in case the user
        // terminates immediately after connect/authenticate without
        // a heartbeat
        sc.setHeartbeatTime();

        String name = sc.getAuthPrincipal().getUserName();

        if (sc.getAuthPrincipal().getRoleName() != null) {
            name += " (in role " + sc.getAuthPrincipal().getRoleName() + ")";
        }

        writeLog(sc, SecurityContext.AUTH_LOG_INFO, "LMS_SessionOpened", "LMD_LoginSuccessful", null);

        return cToken;
    }

    /**
     * Check if login attempts have exceeded the retry
     * limit.
     *
     * @param sc the security context.
     *
     * @exception RetryLimitExceededException thrown when the retry limit is reached
     */
    private static void checkRetriesOnFail(ServerSecurityContext sc) 
	throws RetryLimitExceededException {

        long delay = AUTH_FAILURE_DELAY;
        boolean penalty = false;
        long time = System.currentTimeMillis();
        AttemptRecord lastAttempt = null;

        // Scan through Vector for old entries and record for
        // pertinence
        synchronized (failedAttempts) {
        for(int i=failedAttempts.size()-1; i >= 0; i--) {
            AttemptRecord attempt = (AttemptRecord) failedAttempts.elementAt(i);

            // If too old, discard
            if((time - attempt.lastFailedAt) > AttemptRecord.LIFE_TIME)
                failedAttempts.remove(i);
            else       // If pertinent, is it about our client?
                if(attempt.clientVMID.equals(sc.getClientVMID()))
                    lastAttempt = attempt;
        }

        if (lastAttempt == null) {
            lastAttempt = new AttemptRecord (sc.getClientVMID());
            failedAttempts.add(lastAttempt);
        }

        lastAttempt.lastFailedAt = time;
        lastAttempt.failCounter++;

        if (lastAttempt.failCounter == maxRetries) {
	    penalty = true;
	    auditRetryLimitExceeded(sc.getClientHost(), sc.getClientVMID());
        } else if (lastAttempt.failCounter > maxRetries) {
	    penalty = true;
            // Impose a waiting period for failed retries
            // in excess of the limit
            delay += penaltyMs;
        }
        }

        // Discard proffered security context
        AuthenticationService.removeSecurityContext(sc.getSecurityId());

        try {
            Thread.currentThread().sleep(delay);
        } catch (InterruptedException e) {}

        if (penalty) {
            throw new RetryLimitExceededException();
        }
    }

    /**
     * Closes the authentication session represented
     * by the security token.
     *
     * @param token the security token.
     *
     * @exception AuthenticationException thrown if error
     * @return SecurityToken
     * @see ServerSecurityContext#getSecurityId
     * @see CloseSecurityToken
     */
    private static SecurityToken close(SecurityToken token) throws AuthenticationException {

        ServerSecurityContext sc = null;
        long id = 0;
        int type = 0;

        // Extract security ID
        if (token != null) {
            id = token.getSecurityId();

            // Extract authentication flavor
            type = token.getAuthType();

            // Extract security Context
            sc = findSecurityContext(id);
        }
        else
            type = AuthenticationFlavor.getDefaultAuthType();

        if (sc != null) {
            writeLog(sc, SecurityContext.AUTH_LOG_INFO, "LMS_SessionClosed", "LMD_LogoutSuccessful", null);

            AuthenticationService.removeSecurityContext(id);
        }

        return (SecurityToken) new CloseSecurityToken(type, id);
    }

    /**
     * Creates a security context for the specified security flavor.
     *
     * @param authenticationType type of the security flavor.
     *
     * @exception AuthenticationException thrown if error creating the
     * security context
     * @return ServerSecurityContext
     * @see ServerSecurityFactory#getServerSecurityContext
     */
    private static synchronized ServerSecurityContext createSecurityContext(int authenticationType) throws AuthenticationException {

        // Retrieve factory for authentication type
        final Integer authTypeKey = new Integer(authenticationType);
        ServerSecurityFactory factory = (ServerSecurityFactory) factoryTable.get(authTypeKey);

        if (factory != null) {

            // create a security context
            ServerSecurityContext serverSecurityContext = factory.getServerSecurityContext();

	    if (serverSecurityContext != null)
		serverSecurityContext.setLogService (logsvc);

            return serverSecurityContext;
        }

        // we don't have a factory
        Debug.trace("Authentication Service",
                    Debug.ERROR,
                    "Request to create security context for non-existent flavor" + authenticationType,
                    null);

        throw new AuthenticationException("Request to create security context for non-existent authentication type ",
                                          new Integer(authenticationType));
    }

    /**
     * Retrieves the security context from the internal
     * collection associated with the specified security token.
     *
     * @param id Identifies security context (non-zero)
     *
     * @return null if there is no security context associated with the token.
     *
     * @see ServerSecurityContext
     */
    private static synchronized ServerSecurityContext findSecurityContext(long id) {
        ServerSecurityContext sc = null;

        if (id != 0) {
            Long securityId = new Long(id);

            sc = (ServerSecurityContext) sessionTable.get(securityId);
        }

        return sc;
    }

    /**
     * Generates a new ID for the security context.
     *
     * Implementation creates a unique, unpredictable ID
     * from a cryptographic random source.
     *
     * @exception AuthenticationException thrown if error
     * @return the ID
     */
    private static synchronized long genSecurityId() 
	throws AuthenticationException {

	long id;

        id = nextRandomId();

        if (!AuthenticationService.sessionTable.isEmpty()) {
	    int loopVar = 0;

            while ((loopVar <  5) &&
                   (sessionTable.containsKey(new Long(id)))) {
                loopVar++;
                id = nextRandomId();
            }

            if (loopVar == 5)  {
                throw new AuthenticationException("EXM_NID");
            }

        }

        return id;
    }

    /**
     * Returns a positive, non-zero random identifier.
     */
    private static long nextRandomId() {
        long id;

        do {
            id = idGenerator.nextLong() & Long.MAX_VALUE;
        } while (id == 0);

        return id;
    }

    /**
     * Retrieves the default security context
     * to be used by the server to authenticate
     * its clients.
     *
     * @exception AuthenticationException thrown if error
     * @return ServerSecurityContext
     * @see ServerSecurityFactory
     */
    public static ServerSecurityContext getSecurityContext() throws AuthenticationException {
        return createSecurityContext(defaultType);
    }

    /**
     * Retrieves the specified security context
     *
     * @param authenticationFlavor which flavor to be used by the server
     *                             for authentication
     * @exception AuthenticationException
     * @return ServerSecurityContext
     * @see ServerSecurityFactory
     */
    public static ServerSecurityContext getSecurityContext(AuthenticationFlavor
                                                           authenticationFlavor) throws AuthenticationException {
        return createSecurityContext(authenticationFlavor.getAuthType());
    }

    /**
     * Processes a heartbeat message from the client
     * represented by the security token.
     *
     * @param token the security token.
     *
     * @exception AuthenticationException thrown if error
     * @return SecurityToken
     * @see ServerSecurityContext#setHeartbeatTime
     */
    private static SecurityToken heartbeat(SecurityToken token) throws AuthenticationException {
        ServerSecurityContext sc = null;

        if (token == null) {
            return null;
        }

        // Extract security context
        sc = AuthenticationService.findSecurityContext(token.getSecurityId());

        if (sc != null) {
            sc.setHeartbeatTime();
        }

        return null;
    }

    /**
     * Initializes the authentication service, creates the
     * security factories and sets the retry limits and
     * the heart beat period.
     *
     * @param props the properties
     * @param log the log service
     *
     * @exception AuthenticationException thrown if error
     * @see Properties
     */
    public static void init(Properties props, Log log) throws AuthenticationException {

	logsvc = log;

        // Create factories for authentication flavors supported
        // by the current instantiation of the AuthenticationService
        String flavors[] = AuthenticationFlavor.getAuthFlavors();
        if (flavors.length < 1) {
            Debug.trace("Authentication Service", Debug.ERROR, "No authentication flavors configured", null);
            throw new AuthenticationException("NoFlavorConfiged");
        }


        ServerSecurityFactory factory;
        String className;
        String packageName = AUTH_PACKAGE + ".";
        factoryTable = new Hashtable();

        for (int i = 0; i < flavors.length; i++) {
            className = packageName + flavors[i] + AUTH_FACTORY_CLASSNAME;

            try {
                factory = (ServerSecurityFactory) Class.forName(className).newInstance();
            } catch (Exception e) {
                Debug.trace("Authentication Service",
                            Debug.ERROR,
                            "Cannot create new instance of security factory " + className,
                            e);

                throw new AuthenticationException("Cannot create new instance of security factory ", className, e);
            }

            factory.init(props);
            factoryTable.put(new Integer(i), factory);
        }

        int defaultAuthFlavor = -1;

        if (props != null) {
            String flavorString = props.getProperty("auth.flavor.default");

            if (flavorString != null) {
                defaultAuthFlavor = AuthenticationFlavor.checkAuthFlavor(flavorString);
            }
        }

        if (defaultAuthFlavor < 0) {
            defaultAuthFlavor = AuthenticationFlavor.getDefaultAuthType();
        }

        factory = (ServerSecurityFactory) factoryTable.get(new Integer(defaultAuthFlavor));

        if (factory == null) {
            Debug.trace("Authentication Service", Debug.ERROR, "No default authentication flavor is configured", null);

            throw new AuthenticationException("No default authentication flavor is configured");
        }

        defaultType = defaultAuthFlavor;

        String value;

        value = null;

        if (props != null) {
            value = props.getProperty("auth.retry.max");
        }

        if (value == null) {
            value = "5";
        }

        try {
            maxRetries = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
	    // What if the value is not an integer? Default to 5
            maxRetries = 5;
        }

        value = null;

        if (props != null) {
            value = props.getProperty("auth.retry.delay");
        }

        if (value == null) {
            value = "30";
        }

        try {
            penaltyMs = 1000 * Long.parseLong(value);
        } catch (NumberFormatException nfe) {
	    // What if the value is not an integer? Default to 30 seconds
            penaltyMs = 30 * 1000L;
        }

        value = null;

        if (props != null) {
            value = props.getProperty("auth.heartbeat.period");
        }

        if (value == null) {
            value = "900";
        }

        try {
            heartbeatPeriod = 1000 * Long.parseLong(value);
        } catch (NumberFormatException nfe) {
	    // What if the value is not an integer? Default to 15 minutes
            heartbeatPeriod = 15 * 60 * 1000L;
        }

        failedAttempts = new Vector();
        sessionTable = new Hashtable();

	if (heartbeatPeriod >= 0)
            new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        long now = System.currentTimeMillis();

                        long expiration;

                        Enumeration e = sessionTable.elements();

                        for(; e.hasMoreElements();) {
                            ServerSecurityContext sc =
				(ServerSecurityContext) e.nextElement();

                            expiration = now - sc.getHeartbeatTime();
                            // Security session has expired?
                            if (expiration >= (2*heartbeatPeriod)) {
				Long key =
				    new Long(sc.getSecurityId());

				sessionTable.remove(key);

				writeLog(sc, SecurityContext.AUTH_LOG_WARN,
					 "LMS_SessionClosed",
					 "LMD_SessionTimeout",
					 null);
			    }
                        }
                    }
                }, heartbeatPeriod, heartbeatPeriod/10);
    }

    /**
     * Looks for and returns the security context for the
     * specified security token
     *
     *@param token the specified security token
     *
     *@return ServerSecurityContext
     */
    public static ServerSecurityContext lookupSecurityContext(SecurityToken token) throws AuthenticationException {

        ServerSecurityContext returnContext = null;
        returnContext = findSecurityContext (token.getSecurityId());

        return returnContext;
    }

    /**
     * Processes a connect request from the client represented
     * by the security token. Checks to see whether or not the
     * security flavor and the version ID is supported by the
     * server. Obtains a security context based on the security
     * flavor and returns a security token to the client.
     *
     * @param token the security token.
     *
     * @exception AuthenticationException thrown if error
     * @return ResponseSecurityToken
     * @see RequestSecurityToken
     */
    private static ResponseSecurityToken negotiate(SecurityToken token) throws AuthenticationException {

        RequestSecurityToken rToken = null;
	String            clientName = "";
	String            roleName = "";

        try {
            rToken = (RequestSecurityToken) token;
        } catch (Exception e) {
            throw new AuthenticationException("Invalid input security token type");
        }

	AuthenticationPrincipal authPrin = rToken.getAuthPrincipal();
	if (authPrin != null) {
	    clientName = authPrin.getUserName();
	    if (authPrin.getRoleName() != null) {
		roleName =
		    "(in role " + authPrin.getRoleName() + ")";
		clientName += " " + roleName;
	    }
	}

        String clientHost = rToken.getClientHost();

        // Check version
        int version = rToken.getVersionNumber();

        if (version != 1) {
            String objName[] = new String[4];

            objName[0] = clientName;
            objName[1] = clientHost;
            objName[2] = new Integer(version).toString();
            objName[3] = new Integer(1).toString();

            writeLog(SecurityContext.AUTH_LOG_ERROR, "LMS_SvcError", "LMD_VersionMismatch", objName);

            Debug.trace("Authentication Service",
                        Debug.ERROR,
                        "Incompatible token version numbers: " + objName[2] + " " + objName[3],
                        null);

            throw new AuthenticationException("Incompatible token version numbers", objName[2], objName[3]);
        }

        boolean compatibleFlavors = false;
        ServerSecurityContext serverSecurityContext = null;

        // Check compatibility of authentication flavors
        AuthenticationFlavor flavor = rToken.getAuthFlavor();
        try {
            serverSecurityContext = getSecurityContext(flavor);
            compatibleFlavors = serverSecurityContext.verifyAuthFlavor(flavor);
        } catch (Exception e) {
            e.printStackTrace();
            compatibleFlavors = false;
        }

        if (!compatibleFlavors) {
            Debug.trace("Authentication Service", Debug.ERROR, "Incompatible authentication flavors", null);
            throw new AuthenticationException("Incompatible flavors");
        }

        long securityId = 0;
        try {
            securityId = genSecurityId();
        } catch (VException e) {
            writeLog(serverSecurityContext, SecurityContext.AUTH_LOG_ERROR, "LMS_SvcError", "LMD_NoSessionId", null);

            Debug.trace("Authentication Service", Debug.ERROR,
			"Session connect: Unable to generate sesion identifier",
			e);

            throw new AuthenticationException("Cannot generate session identifier");
        }

        serverSecurityContext.setSecurityId(securityId);

        serverSecurityContext.setClientVersion(version);

        serverSecurityContext.setClientVMID(rToken.getClientVMID());

        ResponseSecurityToken responseToken = null;

        try {
            responseToken = serverSecurityContext.verifyRequestToken(rToken);
        } catch (AuthenticationException e) {
            checkRetriesOnFail(serverSecurityContext);
            throw e;
        } catch (VException e) {
            Debug.trace("Authentication Service",
                        Debug.ERROR,
                        "Session connect: Exception verifying request: " + e.getMessage(),
                        e);

            throw new AuthenticationException("Unexpected error verifying response",
                                              e);
        }

        addSecurityContext(securityId, serverSecurityContext);

        return responseToken;
    }

    /**
     * Removes security context associated with this token
     *
     * @param id the unique token ID
     */
    private static synchronized void removeSecurityContext(long id) {

	if (id != 0) {
	    Long securityId = new Long(id);

	    sessionTable.remove(securityId);
	}
    }

    /**
     * Writes a message to the log file using the log
     * service
     *
     * @param level     log level
     * @param messageID message identifier
     * @param detailID  message detail
     * @param objectNames message arguments
     */
    private static void writeLog(int level, String messageID, String detailID, String[] objectNames) {

	// Log service may be null if the service was not initialized with one
	if (logsvc != null) {
	    try {
		logsvc.writeLog("LMS_AuthSvcName",
				"security",
				level,
				messageID, detailID,
				objectNames,
				AUTH_PACKAGE + "." + AUTH_SERVICE_RESOURCES,
				null);
	    } catch (Exception e) {}
	}
    }

    /**
     * Converts the security IDs for more meaningful log messages
     *
     * @param context   the security context of the session
     * @param level     log level
     * @param messageID message identifier
     * @param detailID  message detail
     * @param extrastr  optional additional message argument
     */
    private static void writeLog(ServerSecurityContext context,
                                 int level,
                                 String messageID,
                                 String detailID,
                                 String extrastr) {
        String objName[];

        if (context == null)
            return;

        String name = null;

	AuthenticationPrincipal authPrin = context.getAuthPrincipal();
	if (authPrin != null) {
	    name = authPrin.getUserName();
	    if (authPrin.getRoleName() != null) {
		name += " (in role " + authPrin.getRoleName()
		    + ")";
	    }
	}

        String host = context.getClientHost();
        long id = context.getSecurityId();

        if (extrastr == null)
            objName = new String[3];
        else {
            objName = new String[4];
            objName[3] = extrastr;
        }


        objName[0] = name;
        objName[1] = host;
        objName[2] = Long.toString(id);

        writeLog(level, messageID, detailID, objName);
    }


    private static class AttemptRecord {

        static final long LIFE_TIME = 10*60*1000;

        /*
         * Identifier of the client VM
         */
        String clientVMID;

        /*
         * Number of consecutive unsuccessful connect attempts
         */
        int failCounter;

        /*
         * Time in milliseconds since January 1, 1970
         */
        long lastFailedAt;

        AttemptRecord(String clientVMID) {

            this.clientVMID = clientVMID;
            this.failCounter = 0;
            this.lastFailedAt = 0;
        }
    }
}
