package com.sun.admin.diskmgr.client;

import com.sun.management.viperimpl.server.ViperHome;

import com.sun.management.viper.console.VScopeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A try of the disk manager (or the tool the property try.tool names) in the console window (src/test/resources/com/sun/admin/diskmgr-try.sh runs it in the
 * storage namespace, with the object manager started there): a throwaway server installation
 * with the tool and the console's WBEM client, the server, then the console logged in as
 * args[0] with password args[1]; it runs until the console ends.
 */
public class DiskMgrTry {

    public static void main(String[] args) throws Exception {
        String tool = System.getProperty("try.tool", "com.sun.admin.diskmgr.client.VDiskMgr");
        String xc = "com.sun.management.viperimpl.client.JavaxWbemClient";
        ViperHome vh = new ViperHome();
        vh.install(xc, tool);
        Path log = vh.root.resolve("server.out");
        Process server = new ProcessBuilder(vh.command("com.sun.management.viperimpl.server.ViperServer", "-p", "5989", "start"))
            .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        for (int i = 0; i < 300 && !Files.readString(log).contains("server is ready"); i++)
            Thread.sleep(100);
        System.out.println("server: " + Files.readString(log));
        Process console = new ProcessBuilder(vh.command(DiskMgrTry.class.getName() + "$Console",
            "-H", "127.0.0.1:5989", "-u", args[0], "-p", args[1])).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            console.destroyForcibly();
            server.destroyForcibly();
        }));
        console.waitFor();
        server.destroyForcibly().waitFor();
        vh.delete();
    }

    /**
     * The console, and where $TRY_ACTIONS names a pipe, each line read from it given to the disk
     * manager as its menu items give it (DiskActionsListener: Open, Format, Clone, CreateFS,
     * Properties, Refresh...), for the items the console does not show yet.
     */
    public static class Console {
        public static void main(String[] args) throws Exception {
            String pipe = System.getenv("TRY_ACTIONS");
            if (pipe != null) {
                Thread t = new Thread(() -> {
                    try {
                        while (true) {
                            for (String cmd : Files.readAllLines(Path.of(pipe))) {
                                VDiskMgr tool = tool();
                                SwingUtilities.invokeLater(() -> new DiskActionsListener(tool)
                                    .actionPerformed(new ActionEvent(tool, ActionEvent.ACTION_PERFORMED, cmd.trim())));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                t.setDaemon(true);
                t.start();
            }
            com.sun.management.viperimpl.console.ViperConsole.main(args);
        }

        /** The disk manager, found through the scope nodes of the console's tree. */
        static VDiskMgr tool() {
            for (Frame f : Frame.getFrames()) {
                for (Component c : all(f)) {
                    if (c instanceof JTree) {
                        Enumeration e = ((DefaultMutableTreeNode) ((JTree) c).getModel().getRoot()).breadthFirstEnumeration();
                        while (e.hasMoreElements()) {
                            Object n = e.nextElement();
                            if (n instanceof VScopeNode && ((VScopeNode) n).getTool() instanceof VDiskMgr)
                                return (VDiskMgr) ((VScopeNode) n).getTool();
                        }
                    }
                }
            }
            return null;
        }

        static List<Component> all(Container c) {
            List<Component> l = new ArrayList<>(Arrays.asList(c.getComponents()));
            for (Component k : c.getComponents())
                if (k instanceof Container)
                    l.addAll(all((Container) k));
            return l;
        }
    }
}
