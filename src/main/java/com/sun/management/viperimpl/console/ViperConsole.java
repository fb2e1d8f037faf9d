package com.sun.management.viperimpl.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VGUIConsole;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.ToolInfrastructureImpl;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.FolderNode;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Container;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * The management console: it logs in to a management server, opens the toolbox the server
 * lists and shows the scope node of each of its tools, created and started through the server;
 * or, given a tool, runs that tool on the command line and exits with its result.
 *
 *   ViperConsole [-H host[:port]] [-u user] [-p password] [-b toolbox] [-D domain]
 *   ViperConsole [-H host[:port]] [-u user] [-p password] [-D domain] -t tool [-- tool arguments]
 */
public class ViperConsole extends VGUIConsole {

    static final int DEFAULT_PORT = 898;

    /** The parameters a tool reads from its context. */
    public static class ToolContextImpl implements ToolContext {
        protected Hashtable parameters = new Hashtable();

        public ToolContextImpl(AdminMgmtScope scope, String runtimeContext) {
            if (scope != null)
                parameters.put(MGMTSCOPE, scope);
            parameters.put(RUNTIMECONTEXT, runtimeContext);
        }

        public Object getParameter(String name) {
            return parameters.get(name);
        }
    }

    protected ViperClient client;
    protected ToolInfrastructureImpl infra;
    protected String domain;

    public ViperConsole(ViperClient client, String domain) {
        super();
        this.client = client;
        this.infra = new ToolInfrastructureImpl(client);
        this.domain = domain;
        properties.setProperty("vconsole.toolpane", "true");
        properties.setProperty("vconsole.infopane", "true");
        properties.setProperty("vconsole.locationpane", "true");
        properties.setProperty("vconsole.buttondisplay", "vconsole.textandicon");
        setLookAndFeel(null);
    }

    static String text(String key, Object... args) {
        return ImplResourceManager.getFormattedString(key, args);
    }

    /**
     * The scope of a tool: its toolbox's, the console's, or the server's own system; in the
     * form "type:/server/domain".
     */
    static AdminMgmtScope scopeOf(ViperClient client, String domain, String scope) throws VException {
        if (scope == null)
            scope = domain;
        if (scope == null)
            scope = "file:/" + client.getHost() + "/" + client.getHost();
        // the short form of the domain option, "nis:/server/domain", names the scope types
        if (!scope.startsWith("managed.scope."))
            scope = "managed.scope." + scope;
        return new AdminMgmtScope(null, scope);
    }

    /** Creates the named tool through the server and gives it its context and infrastructure. */
    static Tool loadTool(ToolInfrastructureImpl infra, String name, AdminMgmtScope scope,
                         String runtimeContext) throws Exception {
        Tool tool = infra.getToolByName(name);
        tool.setToolContext(new ToolContextImpl(scope, runtimeContext));
        tool.init(infra);
        return tool;
    }

    /** The toolbox's tree: a node for the toolbox and each folder, the scope node of each tool. */
    protected VScopeNode buildTree(VConfigurationNode config) {
        VScopeNode node = new VScopeNode(null, null, null, null, null, null, null, null,
                                         config.getName(), config.getDescription(), null, -1, config);
        node.setHTMLText("<html><body><h2>" + config.getName() + "</h2>"
                         + (config.getDescription() == null ? "" : config.getDescription())
                         + "</body></html>");
        int pending = 0;
        for (int i = 0; i < config.getChildCount(); i++) {
            VConfigurationNode child = config.getChildAt(i);
            if (child instanceof ToolNode) {
                String name = ((ToolNode) child).getClassName();
                try {
                    Tool tool = loadTool(infra, name, scopeOf(client, domain, child.getScope()),
                                         "TC_APPLICATION_GUI");
                    tool.setProperties(properties);
                    tool.addConsoleActionListener(this);
                    loaded.addElement(tool);
                    if (tool.getScopeNode() != null)
                        node.add(tool.getScopeNode());
                    else
                        places.put(tool, new Object[] { node, Integer.valueOf(node.getChildCount() + pending++) });
                } catch (VException e) {
                    System.err.println(text("FailedInitialization", name) + " " + e.getLocalizedMessage());
                } catch (Exception e) {
                    System.err.println(text("FailedInitialization", name) + " " + e); e.printStackTrace();
                }
            } else if (child instanceof FolderNode) {
                node.add(buildTree(child));
            }
        }
        return node;
    }

    /** The tools of the tree, started once the console shows it (its display model exists). */
    private java.util.Vector loaded = new java.util.Vector();

    /** Where the node of a tool that has none before it starts goes: its parent and place. */
    private Hashtable places = new Hashtable();

    /** The model of the shown tree. */
    private VDataModel model = null;

    /**
     * Starts the loaded tools, each with its own node selected (a tool starts on the node it is
     * opened on), and shows the node of one that makes it when it starts; one that fails to
     * start is reported and left out.
     */
    protected void startTools() {
        for (int i = 0; i < loaded.size(); i++) {
            Tool tool = (Tool) loaded.elementAt(i);
            try {
                // a tool starts with its own node of the tree selected, as when a user opens it
                if (tool.getScopeNode() != null)
                    consoleAction(new VConsoleEvent(this, "vconsole.scopeselected", tool.getScopeNode()));
                tool.start();
                Object[] place = (Object[]) places.get(tool);
                if (place != null && tool.getScopeNode() != null) {
                    VScopeNode parent = (VScopeNode) place[0];
                    model.insertNodeInto(tool.getScopeNode(), parent,
                                         Math.min(((Integer) place[1]).intValue(), parent.getChildCount()));
                }
            } catch (Exception e) {
                System.err.println(text("FailedInitialization", tool.getClass().getName()) + " " + e);
            }
        }
    }

    /** The tool whose node is selected, when it takes the console's events. */
    private VConsoleActionListener selectedTool = null;

    /**
     * The console's events, then the tool of the selected node gets them too (of those it
     * fired itself only a selection, as its Open of a row fires): a selection tells the tool
     * which of its nodes is shown, and the console's refresh, delete and properties act on it.
     */
    public void consoleAction(VConsoleEvent e) {
        super.consoleAction(e);
        if ("vconsole.scopeselected".equals(e.getID()) && e.getPayload() instanceof VScopeNode) {
            selectedTool = null;
            for (Object n = e.getPayload(); n instanceof VScopeNode; n = ((VScopeNode) n).getParent()) {
                if (((VScopeNode) n).getTool() instanceof VConsoleActionListener) {
                    selectedTool = (VConsoleActionListener) ((VScopeNode) n).getTool();
                    break;
                }
            }
        }
        if (selectedTool != null && (e.getSource() != selectedTool || "vconsole.scopeselected".equals(e.getID())))
            selectedTool.consoleAction(e);
    }

    /** Shows the tree as the smart card console does. */
    protected void open(VScopeNode root) {
        model = new VDataModel(root);
        model.setProperties(properties);
        setModel(model);
        notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", root));
    }

    protected void shutDownConsole() {
        super.shutDownConsole();
        client.logout();
    }

    /** The toolbox to open: the one asked for, else the default one, else the first listed. */
    static VConfigurationInfo chooseToolbox(VConfigurationInfo[] list, String id) throws Exception {
        String wanted = (id != null) ? id : ConfigManagement.getDefaultId("TC_APPLICATION_GUI");
        for (int i = 0; i < list.length; i++)
            if (list[i].getId().equals(wanted))
                return list[i];
        return (id == null && list.length > 0) ? list[0] : null;
    }

    static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }

    public static void main(String[] args) throws Exception {
        ResourceManager.seed(false);
        CommandParser parser = new CommandParser("ViperConsole", text("open_option_desc"),
                                                 false, System.in, System.out);
        CommandOption hostOpt = new CommandOption("hostname", text("HostnamePortOption"),
            new String[] { "H", "hostname" }, CommandOption.STRING, true, false, null, false);
        CommandOption userOpt = new CommandOption("username", text("UsernameOption"),
            new String[] { "u", "username" }, CommandOption.STRING, true, false, null, false);
        CommandOption passOpt = new CommandOption("password", text("PasswordOption"),
            new String[] { "p", "password" }, CommandOption.STRING, true, false, null, true);
        CommandOption toolOpt = new CommandOption("tool", text("ToolOption"),
            new String[] { "t", "tool" }, CommandOption.STRING, true, false, null, false);
        CommandOption boxOpt = new CommandOption("toolbox", text("ToolboxOption"),
            new String[] { "b", "toolbox" }, CommandOption.STRING, true, false, null, false);
        CommandOption domainOpt = new CommandOption("domain", text("DomainOption"),
            new String[] { "D", "domain" }, CommandOption.STRING, true, false, null, false);
        CommandOption helpOpt = new CommandOption("help", text("HelpOption"),
            new String[] { "h", "help" }, CommandOption.BOOLEAN, true, false, null, false);
        helpOpt.setPriority(true);
        parser.addOption(hostOpt);
        parser.addOption(userOpt);
        parser.addOption(passOpt);
        parser.addOption(toolOpt);
        parser.addOption(boxOpt);
        parser.addOption(domainOpt);
        parser.addOption(helpOpt);
        if (!parser.parseArgs(args))
            System.exit(1);
        if (((Boolean) helpOpt.getValue()).booleanValue()) {
            parser.printUsage(null);
            System.exit(0);
        }

        String host = hostOpt.wasSet() ? (String) hostOpt.getValue() : "localhost";
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(host.substring(colon + 1));
            } catch (NumberFormatException e) {
                parser.printUsage(hostOpt.getName() + " : " + ResourceManager.getString("Invalid argument:") + " " + host);
                System.exit(1);
            }
            host = host.substring(0, colon);
        }
        if (!userOpt.wasSet() && !userOpt.promptUser(System.in, System.out))
            System.exit(1);
        if (!passOpt.wasSet() && !passOpt.promptUser(System.in, System.out))
            System.exit(1);
        String domain = domainOpt.wasSet() ? (String) domainOpt.getValue() : null;

        ViperClient client = null;
        try {
            client = new ViperClient(host, port);
        } catch (VException e) {
            fail(text("ServerNotRunning", host + ":" + port));
        }
        try {
            client.login((String) userOpt.getValue(), (String) passOpt.getValue());
        } catch (VException e) {
            fail(text("FailedAuthentication", e.getLocalizedMessage()));
        }
        System.out.println(text("Login to {0} as user {1} was successful.", host + ":" + port, userOpt.getValue()));

        if (toolOpt.wasSet()) {
            String[] toolArgs = CommandParser.getSecondaryArgs(args);
            ToolInfrastructureImpl infra = new ToolInfrastructureImpl(client);
            int result = 1;
            try {
                Tool tool = loadTool(infra, (String) toolOpt.getValue(), scopeOf(client, domain, null),
                                     "TC_APPLICATION_NONGUI");
                result = tool.runCommandLine(toolArgs == null ? new String[0] : toolArgs,
                                             System.in, System.out, System.err);
                infra.releaseTool(tool);
            } catch (VException e) {
                System.err.println(e.getLocalizedMessage());
            } finally {
                client.logout();
            }
            System.exit(result);
        }

        String wanted = boxOpt.wasSet() ? (String) boxOpt.getValue() : null;
        VConfigurationInfo box = null;
        try {
            ObjectInputStream in = new ObjectInputStream(new URL(client.getServerURL(), "toolboxes/").openStream());
            box = chooseToolbox((VConfigurationInfo[]) in.readObject(), wanted);
            in.close();
        } catch (Exception e) {
        }
        String id = (box == null) ? wanted : box.getId();
        if (box == null) {
            client.logout();
            fail(text("Toolbox: {0} could not be loaded.", id));
        }
        System.out.println(text("Loading Toolbox: {0}", id));
        VBaseConfiguration config = null;
        try {
            config = VBaseConfiguration.createConfiguration(
                new URL(client.getServerURL(), "toolboxes/" + id + ".tbx"), true);
        } catch (Exception e) {
            client.logout();
            fail(text("Toolbox: {0} could not be loaded.", id));
        }

        final ViperConsole console = new ViperConsole(client, domain);
        // the frame first: the tools take the console's properties, its frame among them
        final Container frame = VGUIConsole.newMainFrame(config.getRootNode().getName(), console, null);
        final VScopeNode root = console.buildTree(config.getRootNode());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                console.open(root);
                console.startTools();
                frame.setVisible(true);
            }
        });
        System.out.println(text("Toolbox: {0} successfully loaded.", id));
    }
}
