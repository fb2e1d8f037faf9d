package javax.wbem.client;

/**
 * Trace output of the WBEM code: a message at level 1 (errors), 2 (the main steps) or 3
 * (details) goes to standard error when the trace level, the system property
 * wbem.debug.level (0, the default, traces nothing), is at least that high.
 */
public class Debug {

    private static int level() {
	return Integer.getInteger("wbem.debug.level", 0).intValue();
    }

    private static void trace(int at, String message, Throwable t) {
	if (level() >= at) {
	    System.err.println("WBEM trace " + at + ": " + message);
	    if (t != null) {
		t.printStackTrace();
	    }
	}
    }

    public static void trace1(String message) {
	trace(1, message, null);
    }

    public static void trace1(String message, Throwable t) {
	trace(1, message, t);
    }

    public static void trace2(String message) {
	trace(2, message, null);
    }

    public static void trace2(String message, Throwable t) {
	trace(2, message, t);
    }

    public static void trace3(String message) {
	trace(3, message, null);
    }

    public static void trace3(String message, Throwable t) {
	trace(3, message, t);
    }
}
