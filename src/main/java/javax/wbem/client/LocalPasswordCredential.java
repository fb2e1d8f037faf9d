package javax.wbem.client;

/**
 * The credential of a local login: no password; whether a local login is let in is the object
 * manager's decision.
 */
public class LocalPasswordCredential extends PasswordCredential {

    public LocalPasswordCredential() {
	super(null);
    }
}
