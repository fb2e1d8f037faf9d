package javax.wbem.query;

/**
 * A query that is not WQL: the message tells where and what was expected.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
	super(message);
    }
}
