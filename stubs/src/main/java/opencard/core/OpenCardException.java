// Stand-in for the OpenCard Framework (not served by any registry): base exception of the framework.
package opencard.core;

public class OpenCardException extends Exception {
    public OpenCardException(String message) { super(message); }
}
