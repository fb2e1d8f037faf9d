package com.sun.admin;

import com.sun.management.viperimpl.server.ViperHome;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The management server installed with every shipped tool, beside an object manager already
 * running on this host (smc-tools-try.sh starts both in a private root). Each job is a console
 * run, printed with its exit status: "user,password,tool class,argument…" runs the tool on the command line (the arguments after
 * "--"), "user,password" opens the console window on the toolbox this_computer and leaves it open
 * while the jobs after it run ("wait,seconds" waits, "key,name" presses a key,
 * "click,x,y[,button]" clicks there (button 1 unless given),
 * "shot,file" takes a screenshot); "window,user,password,toolbox" opens the window on that toolbox ("logs" or
 * "patches": one tool each) and "menu,item" then presses the tool's menu item of that text or action command
 * (ToolMenuTry).
 */
public class SmcToolsTry {

    static final String[] TOOLS = {
        "com.sun.admin.logviewer.client.VLogViewer",
        "com.sun.admin.patchmgr.client.VPatchMgr",
    };
    static final String CONSOLE = "com.sun.management.viperimpl.console.ViperConsole";

    public static void main(String[] args) throws Exception {
        ViperHome vh = new ViperHome();
        vh.install();
        // "logs" and "patches" hold one tool each
        String[][] boxes = { { "logs", TOOLS[0] }, { "patches", TOOLS[1] } };
        for (String[] b : boxes)
            ViperHome.write(vh.rthome.resolve("toolboxes/" + b[0] + "/" + b[0] + ".tbx"), "<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE ToolBox PUBLIC \"-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN\" \"toolbox.dtd\">\n"
                + "<ToolBox version=\"1.0\"><Name>Tools</Name><Folder><Name>System Status</Name><Tool><ClassName>" + b[1]
                + "</ClassName></Tool></Folder></ToolBox>\n");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path log = vh.root.resolve("server.out");
        Process server = new ProcessBuilder(vh.command("com.sun.management.viperimpl.server.ViperServer", "-p", "" + port,
            "start")).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        for (int i = 0; i < 300 && !Files.readString(log).contains("server is ready"); i++)
            Thread.sleep(100);
        // the providers take a file scope's domain for a host name: this host's own
        String host = java.net.InetAddress.getLocalHost().getHostName();
        String scope = "file:/" + host + "/" + host;
        Process window = null;
        for (String job : args) {
            String[] a = job.split(",");
            if (a[0].equals("wait")) {
                Thread.sleep(1000L * Integer.parseInt(a[1]));
                continue;
            } else if (a[0].equals("click")) {
                new ProcessBuilder("xdotool", "mousemove", a[1], a[2], "click", a.length > 3 ? a[3] : "1").inheritIO().start().waitFor();
                continue;
            } else if (a[0].equals("key")) {
                new ProcessBuilder("xdotool", "key", a[1]).inheritIO().start().waitFor();
                continue;
            } else if (a[0].equals("menu")) {
                window.getOutputStream().write((a[1] + "\n").getBytes());
                window.getOutputStream().flush();
                continue;
            } else if (a[0].equals("window")) {
                window = new ProcessBuilder(vh.command("com.sun.admin.ToolMenuTry", "-H", "127.0.0.1:" + port, "-u", a[1],
                    "-p", a[2], "-D", scope, "-b", a[3])).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                continue;
            } else if (a[0].equals("shot")) {
                new ProcessBuilder("import", "-window", "root", a[1]).inheritIO().start().waitFor();
                continue;
            }
            String[] cmd = { "-H", "127.0.0.1:" + port, "-u", a[0], "-p", a[1], "-D", scope };
            if (a.length == 2) {
                window = new ProcessBuilder(vh.command(CONSOLE, cmd)).inheritIO().start();
                continue;
            }
            String[] full = new String[cmd.length + 3 + a.length - 3];
            System.arraycopy(cmd, 0, full, 0, cmd.length);
            full[cmd.length] = "-t";
            full[cmd.length + 1] = a[2];
            full[cmd.length + 2] = "--";
            System.arraycopy(a, 3, full, cmd.length + 3, a.length - 3);
            ViperHome.Run r = vh.run(CONSOLE, full);
            System.out.println("== " + job + " -> exit " + r.code + "\n" + r.out);
        }
        if (window != null)
            window.destroyForcibly().waitFor();
        server.destroyForcibly().waitFor();
        vh.delete();
        System.exit(0);
    }
}
