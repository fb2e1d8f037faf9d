/*
 * The client's opening token in an exchange. It is built in state REQ with security id 0, the auth
 * type taken from the flavor, the flavor and principal themselves, and the local host name and an
 * id formed from that name.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationFlavor;

import java.net.InetAddress;

public class RequestSecurityToken extends SecurityToken {

    String clientHost;
    String clientVMID;
    AuthenticationFlavor authFlvr;
    AuthenticationPrincipal authPrince;

    public RequestSecurityToken(AuthenticationFlavor authFlavor,
	    AuthenticationPrincipal authPrincipal) {

        super(authFlavor.getAuthType());
        this.authFlvr = authFlavor;
        this.authPrince = authPrincipal;
        setAuthState(SecurityToken.AUTH_STATE_REQ);
	setSecurityId(0L);

	// record the local host name
	clientHost = null;
	try {
	    clientHost = InetAddress.getLocalHost().getHostName();

	} catch (Exception ex) {
	    // A failed host lookup does not stop construction; the token records a placeholder host
	    // name instead.
	    clientHost = "??";
	}
	// Appends the hash code of this class's Class object to the host name; for example, host name
	// hostA and hash 12345 give hostA12345. Every token of this class in one VM therefore shares
	// the same id.
	this.clientVMID =
            new StringBuffer(clientHost).append(getClass().hashCode()).toString();
    }

    // accessor
    public AuthenticationFlavor getAuthFlavor() {
	return authFlvr;
    }

    // accessor
    public AuthenticationPrincipal getAuthPrincipal() {
	return authPrince;
    }

    // accessor
    public String getClientHost() {
	return clientHost;
    }

    // accessor
    public String getClientVMID() {
	return clientVMID;
    }

    public String toString() {

            StringBuffer buff = new StringBuffer();
            buff.append(super.toString());
            // Calls toString on the principal, so this method requires a non-null principal.
            buff.append(", user=").append(authPrince.toString());
            buff.append(", client=").append(clientHost);

            return (buff.toString());
    }
}
