package javax.wbem.client;

/**
 * The password a client logs in with.
 */
public class PasswordCredential {

    private final String password;

    public PasswordCredential(String password) {
	this.password = password;
    }

    public String getPassword() {
	return password;
    }
}
