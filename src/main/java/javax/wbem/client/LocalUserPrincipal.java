package javax.wbem.client;

/**
 * The user running the client, for a login to the object manager on the same host: the
 * process's user (the user.name system property).
 */
public class LocalUserPrincipal extends UserPrincipal {

    public LocalUserPrincipal() {
	super(System.getProperty("user.name"));
    }
}
