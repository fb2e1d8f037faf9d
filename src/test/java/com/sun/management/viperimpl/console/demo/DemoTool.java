/*
 * init stores the infrastructure and setToolContext the context, and both are needed before start
 * or runCommandLine, which each call the greeter service through greeting. start builds the tool's
 * scope node from a Welcome greeting, and runCommandLine prints a Hello greeting with its
 * arguments and runtime context. The listener, destroy, stop and setProperties methods do nothing.
 */
package com.sun.management.viperimpl.console.demo;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * A small tool of the tries: it reaches the greeter service through its infrastructure, shows
 * the greeting in its scope node, and on the command line prints it with its arguments and
 * returns their count.
 */
public class DemoTool implements Tool {
    public static final String SERVICE = "com.sun.management.viperimpl.console.demo.Greeter";

    ToolInfrastructure infra;
    ToolContext context;
    VScopeNode root;

    public void addConsoleActionListener(VConsoleActionListener l) {
    }

    public void destroy() {
    }

    public VScopeNode getScopeNode() {
        return root;
    }

    public void init(ToolInfrastructure infra) {
        this.infra = infra;
    }

    /**
     * Looks the service up by its interface name and releases it in finally, so it is handed back
     * even if greet throws; the result is the text, a comma and the caller's name.
     */
    String greeting(String text) throws Exception {
        Greeter g = (Greeter) infra.getServiceByName(SERVICE);
        try {
            return g.greet(text);
        } finally {
            infra.releaseService(g);
        }
    }

    /**
     * Any failure, including a missing context or infrastructure, prints its message to err and
     * returns -1; otherwise the result is the argument count.
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out, PrintStream err) {
        try {
            out.println(greeting("Hello") + " " + String.join(" ", args) + " ("
                        + context.getParameter(ToolContext.RUNTIMECONTEXT) + ")");
            return args.length;
        } catch (Exception e) {
            err.println(e.getLocalizedMessage());
            return -1;
        }
    }

    public void setProperties(VConsoleProperties p) {
    }

    public void setToolContext(ToolContext context) {
        this.context = context;
    }

    public void start() throws CriticalStopException {
        try {
            String text = greeting("Welcome");
            // The node takes the name Demo Tool and the greeting as its text; setTool below links
            // it back to this tool.
            root = new VScopeNode(null, null, null, null, null, null, null, null,
                                  "Demo Tool", text, null, -1, null);
            root.setHTMLText("<html><body><h2>Demo Tool</h2>" + text + "</body></html>");
            root.setTool(this);
            // The window test in ViperConsoleTest waits for this line on standard output.
            System.out.println("DemoTool started: " + text);
        } catch (Exception e) {
            // Any failure to reach the service stops the tool with FailedInitialization, keeping
            // the cause.
            throw new CriticalStopException("FailedInitialization", e);
        }
    }

    public void stop() {
    }
}
