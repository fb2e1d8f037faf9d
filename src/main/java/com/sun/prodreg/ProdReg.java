package com.sun.prodreg;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The main program to display and manage an installation registry.
 */
public class ProdReg extends Applet {
    static Registry[] allRegistries;
    static Registry systemRegistry;
    static Registry userRegistry;
    static public boolean Swing;
    static PrintStream stderr = System.err;
    static Frame frame;
    private static String pkgRoot;
    private static String[] args;
    private static byte[] buf = new byte[1024];
    static boolean helpInitialized = false;
    /**
     * Entries starting with "$" print as they stand; the rest are resource keys, replaced with
     * their text once by help().
     */
    private static String[] usage = {
	"usage-syntax",
	"$ prodreg",
	"$ prodreg swing",
	"$ prodreg awt",
	"$ prodreg help",
	"$ prodreg version",
    };
    static String versionRes;
    static String copyrightRes;
    static String buildDateRes;
    static Component productViewPanel;


    /**
     * Accept commands and arguments from the standard input, as if
     * they'd come out of the command line.
     * If prompt is false, we write character \0005 at the end of
     * each command, and never print anything at or ahead of the
     * prompt string.
     */
    private static void command(boolean prompt) {
	String commandLine;
	commandQuery:
	while( true) {
	    if( prompt)
		System.out.print("prodreg> ");
	    // One whole line, however long; StringTokenizer splits it into the argument
	    // list.
	    commandLine = getLine();
	    if( commandLine == null)
		break commandQuery;
	    prTrace(commandLine);
	    StringTokenizer st = new StringTokenizer(commandLine);
	    Vector arglist = new Vector();
	    while( st.hasMoreTokens()) {
		arglist.addElement(st.nextToken());
	    }
	    // args is static, so the subcommands and syntaxError see the current command's words.
	    args = new String[arglist.size()];
	    arglist.copyInto(args);
	    try {
		doCommand();
	    }
	    catch( Exception e) {
		e.printStackTrace();
	    }
	    if( ! prompt) {
		// With no prompt, \005 goes to both streams and both are flushed, so a reader can tell
		// where one command's output ends.
		System.out.print("\005");
		System.err.print("\005");
		System.out.flush();
		System.err.flush();
	    }
	}
    }

    public void destroy() {
    }

    /**
     * Execute the command named by the first argument.
     */
    private static void doCommand() {
	try {
	    // An empty line does nothing.
	    if( args.length < 1) {
		return;
	    }
	    if( args[0].equals("awt"))
		view(false);
	    else if( args[0].equals("command"))
		command(true);
	    else if( args[0].equals("commandnp"))
		command(false);
	    else if( args[0].equals("exit"))
		System.exit(0);
	    else if( args[0].equals("help"))
		help();
	    else if( args[0].equals("list"))
		listCmd();
	    else if( args[0].equals("lookup"))
		lookup();
	    else if( args[0].equals("lookupComponents"))
		lookupComponents();
	    else if( args[0].equals("lookupProducts"))
		lookupProducts();
	    else if( args[0].equals("register"))
		register();
	    else if( args[0].equals("swing"))
		view(true);
	    else if( args[0].equals("uninstall"))
		uninstall();
	    else if( args[0].equals("unregister"))
		unregister();
	    else if( args[0].equals("version")) {
		version();
	    } else {
		syntaxError(__.__("badSubcommandEr", args[0]));
	    }
	}
	catch( Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Fetch a line from System.in.
     */
    private static String getLine() {
	try {
	    ByteArrayOutputStream line = new ByteArrayOutputStream();
	    int c;
	    while( (c = System.in.read()) >= 0 && c != '\n')
		line.write(c);
	    if( c < 0 && line.size() == 0)
		return null;
	    // Bytes are decoded with the platform default charset.
	    return new String(line.toByteArray());
	}
	catch( IOException ex) {
	    System.err.println(ex.toString());
	    // A read failure ends the program.
	    System.exit(1);
	    return null;
	}
    }

    public static String getPkgRoot() {
      return pkgRoot;
    }

    /**
     * Print usage message
     */
    private static void help() {
	// usage is localized in place, once.
	if( ! helpInitialized) {
	    for( int i = 0; i < usage.length; i++) {
		if( ! usage[i].startsWith("$"))
		    usage[i] = __.__(usage[i]);
	    }
	    helpInitialized = true;
	}
	for( int i = 0; i < usage.length; i++) {
	    stderr.println(usage[i]);
	}
    }

    public void init() {
	try{ 
	    // Any failure to read the registries or cluster data shows a dialog and exits.
	    Registry.openAllRegistries(false);
	    ClusterArticle.readClusterInfo();
	}
	catch(Exception e) {
	  ErrorDialog.report(this, e);
	  System.exit(1);
	}
	System.out.println(__.__("settingUp1"));
	setLayout(new BorderLayout(0, 0));
	productViewPanel=ProductView.newProductView(allRegistries);
	add("Center", productViewPanel);
    }

    /**
     * List categorized lists from the registry.
     */
    private static void listCmd() throws Exception {
	// list needs a name and at least one value; the values are everything after the name.
	if(args.length < 3) {
	    syntaxError(__.__("badListEr"));
	    return;
	}
	String name = args[1];
	String[] values = new String[args.length-2];
	System.arraycopy(args, 2, values, 0, values.length);
	String result = Registry.list(name, values);
	System.out.print(result);
    }

    /**
     * Read version, copyright and build date from file resources.
     */
    private static void loadResources(Object o) {
	byte[] buf = new byte[256];
	Class cl = o.getClass();
	int len;
	try{
	    InputStream is = cl.getResourceAsStream("/Version");
	    // One read of up to 256 bytes. A missing resource gives a null stream, and the
	    // NullPointerException is caught like any other failure.
	    len = is.read(buf);
	    is.close();
	    versionRes = new String(buf, 0, len);
	}
	catch( Exception e) {
	    versionRes = "error: can't read in version";
	}
	try{
	    InputStream is = cl.getResourceAsStream("/copyright");
	    len = is.read(buf);
	    is.close();
	    copyrightRes = new String(buf, 0, len);
	}
	catch( Exception e) {
	    copyrightRes = "error: can't read in copyright";
	}
	try{
	    InputStream is = cl.getResourceAsStream("/builddate");
	    len = is.read(buf);
	    is.close();
	    buildDateRes = new String(buf, 0, len);
	}
	catch( Exception e) {
	    buildDateRes = "error: can't read in build date";
	}
    }

    /**
     * Report an entry from the registry.
     * 1 or 2 arguments after the keyword are accepted:
     * the package name and optional version string
     */
    private static void lookup() throws Exception {
	// Accepts a name, optionally followed by a version.
	if( !((args.length == 2) || (args.length == 3))) {
	    syntaxError(__.__("badLookupEr"));
	    return;
	}
	String result;
	if( args.length == 2)
	    result = Registry.lookup(args[1]);
	else
	    result = Registry.lookup(args[1], args[2]);
	System.out.print(result);
    }

    /**
     * Report the "articles" attribute of a product from the registry.
     */
    private static void lookupComponents() throws Exception {
	if( args.length != 3) {
	    syntaxError(__.__("badLookupCompEr"));
	    return;
	}
	String name = args[1];
	String version = args[2];
	// Registries are opened here because the command path does not open them beforehand.
	Registry.openAllRegistries(false);
	// the article of that name whose latest revision is the version given
	Article a = Article.lookup(name);
	while( a != null && (a.revisions == null
	    || !a.revisions[a.revisions.length - 1].version.equals(version.replace(' ', '_'))))
	    a = a.getNextSame();
	if( a == null) {
	    stderr.println(__.__("prodNotRegEr", name, version));
	} else {
	    System.out.println(a.getAttribute("articles", ""));
	}
    }

    /**
     * Print those of the given products that are in the registry.
     */
    private static void lookupProducts() throws Exception {
	if( args.length < 2) {
	    syntaxError(__.__("badLookupProdEr"));
	    return;
	}
	Registry.openAllRegistries(false);
	for (int i = 1; i < args.length; i++) {
	    if( Article.lookup(args[i]) != null) {
		System.out.print(args[i] + ' ');
	    }
	}
	System.out.println();
    }

    /**
     * Decide upon the services the user wants, and execute the
     * user's desire.
     */
    public static void main(String[] args) throws Exception {
      // Compares version strings character by character, not numerically.
      if (System.getProperty("java.version").compareTo("1.1.3") < 0) {
	      stderr.println("This software needs at least java 1.1.3 to run.");
	      System.exit(1);
      }
      // package root defaults to '/'
      pkgRoot=System.getProperty("prodreg.pkgroot","/");

      // Localized resources must be loaded before doCommand, since every message goes through
      // __.__.
      __.initLocalizedResources();

      ProdReg.args = args;
      // No arguments opens the window, trying Swing first.
      if (ProdReg.args.length<1) {
        view(true);
      } else {
	    doCommand();
      }
    }

    /**
     * Tracing hook; does nothing.
     */
    public static void prTrace(String m) {
    }

    /**
     * Invoke the underlying register function.
     */
    private static void register() throws Exception {
	try{
	    // Only 1, 3 or 5 words are accepted: bare, version and date, or explicit revision times.
	    switch( args.length) {
	    case 1: // default values
		Registry.register();
		break;
	    case 3: // version date
		String result = Registry.register(args[1], args[2]);
		System.out.println(result);
		break;
	    case 5: // explicit revision times
		result = Registry.register(args[1], args[2], args[3], args[4]);
		System.out.println(result);
		break;
	    default:
		syntaxError(__.__("badNoArgsEr"));
		break;
	    }
	}
	catch( CannotRegister cr) {
	    stderr.println(__.__("cantRegisterEr", cr.toString()));
	}
    }

    /**
     * Report a syntax error on the command line.
     */
    private static void syntaxError(String msg) {
	if( msg != null)
	    stderr.println(msg);
	stderr.print("   prodreg ");
	for( int i = 0; i < args.length; i++) {
	    stderr.print(" "+args[i]);
	}
	stderr.println();
	stderr.println(__.__("forUsage"));
    }

    /**
     * Uninstall a product and update the registry.
     */
    private static void uninstall() throws Exception {
	if(args.length != 3) {
	    syntaxError(__.__("badUninstallEr"));
	    return;
	}
	Registry.uninstall(args[1], args[2]);
    }

    /**
     * Invoke the underlying unregister function.
     */
    private static void unregister() throws Exception {
	if(args.length != 3) {
	    syntaxError(__.__("badUnregisterEr"));
	    return;
	}
	Registry.unregister(args[1], args[2]);
    }

    /**
     * Read File /Version from this class's resources
     * to find the version number of this release.
     */
    private static void version() throws Exception {
	// One read of up to 100 bytes; the bytes read are printed.
	InputStream is = (new Article("")).getClass().getResourceAsStream("/Version");
	byte[] buf = new byte[100];
	int n = is.read(buf);
	is.close();
	System.out.println(new String(buf, 0, n));
    }

    /**
     * Display the registry in a window.
     */
    private static void view(boolean tryswing) throws RegException {
	System.out.println(__.__("settingUp0"));
        try {
		// test for presence of fonts
	    new Font("Dialog", Font.PLAIN, 10);
	}
	catch( InternalError ie) {
	    // X is denying access
	    stderr.println(ie.toString());
	    stderr.println("\n"+__.__("xhost")+"\n");
	    System.exit(1);
	}
	// detect swing
	try {
	    // Swing counts as present if JLabel can be loaded.
	    Class.forName("javax.swing.JLabel");
	    Swing = true;
	}
	catch( ClassNotFoundException e) {
	    // Swing isn't available
	    Swing = false;
	}
	// The awt command forces AWT even when Swing is available.
	if( ! tryswing)
	    Swing = false;
	ProdReg whole = new ProdReg();
	loadResources(whole);
	frame = new AppletFrame(__.__("prodReg"), whole, 800, 480);
    }
}
