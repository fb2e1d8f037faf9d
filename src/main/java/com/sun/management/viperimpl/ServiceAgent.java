/*
 * Base for service stubs. Each stub is bound once to a container's remote reference and to one
 * context. That context produces the security token for a call, either over the call parameters or
 * for a delegated caller.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.Service;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.io.Serializable;
import java.rmi.server.RemoteStub;

/**
 * The base class for all service stubs. It is used along with the
 * <code>AgentContext</code> to generate the message tokens.
 *
 * @see AgentContext
 */
public abstract class ServiceAgent extends RemoteStub
    implements Serializable, Service {

    protected RemoteStub containerStub = null;
    protected AgentContext context = null;
    private boolean useDelegation = false;
    
    protected ServiceAgent() {
    }

    protected SecurityToken getMessageToken(Object[] params)
	throws AuthenticationException {

        SecurityToken result;
        // delegated or native authentication?
        if (useDelegation) {
            VCallerImpl delegate;
            // A context must be set first. Delegation mode takes the current caller from the
            // access control context, which may give null.
            delegate = ServiceContextImpl.getCallerImpl();
            result = ((DelegationAgentContext)context).generateDelegationToken(delegate);
        } else {
            result = context.generateMessageToken(params);
        } // else 
        return result;
    }

    public void setContainer(RemoteStub cs) {
	if(containerStub==null) {
	    containerStub = cs;
	    // Only the first container is kept; the stub adopts its remote reference, so calls through
	    // the stub go to the container.
	    ref = containerStub.getRef();
	}
    }
    public void setContext(AgentContext context) {
	// Whichever context setter runs first fixes both the context and the mode; later calls change
	// nothing.
	if(this.context==null) {
            useDelegation = false;
	    this.context = context;
        } // if
    }
    
    public void setDelegationConext(DelegationAgentContext context) {
	if(this.context==null) {
            useDelegation = true;
	    this.context = context;
        } // if
    }
}
