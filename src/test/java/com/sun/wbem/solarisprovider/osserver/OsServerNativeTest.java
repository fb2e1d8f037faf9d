package com.sun.wbem.solarisprovider.osserver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The OS server natives where their library is not on java.library.path. */
public class OsServerNativeTest {

    /** Adds an OS service and prints whether the log holds an error. */
    public static void main(String[] args) {
	OsServerLog log = new OsServerLog();
	OsServerNative.oss_add(new OsService(), log);
	System.out.print(log.isError());
    }

    @Test
    public void anAddWithoutTheLibraryIsAnError() throws Exception {
	Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
	    "-Djava.library.path=/nonexistent", "-cp",
	    System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
	    OsServerNativeTest.class.getName()).start();
	assertEquals("true", new String(p.getInputStream().readAllBytes()));
	p.waitFor();
    }
}
