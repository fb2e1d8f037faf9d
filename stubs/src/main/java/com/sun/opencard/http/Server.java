// Stand-in for the embedded web server's handler API: the server's configuration.
package com.sun.opencard.http;

import java.util.Properties;

public class Server {
    public Properties props = new Properties();
}
