package javax.wbem.client;

import java.security.Principal;

/**
 * The user a client logs in as.
 */
public class UserPrincipal implements Principal {

    private final String name;

    public UserPrincipal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }
}
