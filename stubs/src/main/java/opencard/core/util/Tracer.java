// Stand-in for the OpenCard Framework: trace output, written to stderr when the system property
// OpenCard.trace is set.
package opencard.core.util;

public class Tracer {
    private final String source;

    public Tracer(Object owner, Class cls) { source = cls.getName(); }

    public void debug(String method, String message) {
        if (System.getProperty("OpenCard.trace") != null)
            System.err.println(source + "." + method + ": " + message);
    }
}
