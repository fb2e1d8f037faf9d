package com.sun.wbem.cimom;

import com.sun.jini.start.LifeCycle;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.client.CIMHttpServlet;
import com.sun.wbem.client.CIMOM1Impl;
import com.sun.wbem.client.CIMOM2;
import com.sun.wbem.client.CIMOM2Impl;
import com.sun.wbem.client.PSImpl;
import com.sun.wbem.cimom.audit.WbemAuditService;
import com.sun.wbem.cimom.audit.WbemAuditSession;
import com.sun.wbem.cimom.adapter.client.ClientProtocolAdapterIF;
import com.sun.wbem.utility.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Base64;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The CIM object manager: starts its data store (a JavaSpace, outrigger, whose proxy it leaves
 * where SpaceAccessor reads it), the repository on it (PSImpl) with the schema loaded, and its
 * two ways in: the RMI registry with CIMOM2 (and CIMOM1) objects bound as CIMOM/&lt;namespace&gt;
 * (CIMOM1/&lt;namespace&gt;) for every namespace, and CIMHttpServlet under Jetty at /CIMOM for
 * CIM-XML, behind HTTP Basic login. It stops on a signal (kill, Ctrl-C).
 *
 * Settings (system properties): wbem.host, the address both listen on (default 127.0.0.1);
 * wbem.rmi.port (default 5987, where clients look); wbem.http.port (default 80, where the
 * CIM-XML client posts; 0 for any free port, -1 for none); logdir (the repository's folder, default
 * /var/sadm/wbem/log) and propdir (the folder of the repository's stoprmi command), both read
 * by PSImpl.
 */
public class CIMOMDaemon implements CIMOM2Impl.NameSpaces {

    private final String host;
    private final int rmiPort;
    private final int httpPort;
    private Object space;
    private CIMOMServer cimom;
    private Registry registry;
    private CIMOM2 cimom2;
    private CIMOM1Impl cimom1;
    private Remote cimom2Stub;
    private Remote cimom1Stub;
    private Server jetty;
    private UnixSecurity security;
    private final Vector adapters = new Vector();

    public CIMOMDaemon(String host, int rmiPort, int httpPort) {
	this.host = host;
	this.rmiPort = rmiPort;
	this.httpPort = httpPort;
    }

    public static void main(String[] args) throws Exception {
	CIMOMDaemon d = new CIMOMDaemon(System.getProperty("wbem.host", "127.0.0.1"),
	    Integer.getInteger("wbem.rmi.port", 5987).intValue(),
	    Integer.getInteger("wbem.http.port", 80).intValue());
	Runtime.getRuntime().addShutdownHook(new Thread(d::stop));
	try {
	    d.start();
	} catch (Exception e) {
	    // the data store's threads would keep a half-started object manager alive
	    e.printStackTrace();
	    System.exit(1);
	}
	System.out.println("CIM object manager ready: rmi //" + d.host + ":" + d.rmiPort
	    + "/CIMOM/<namespace>" + (d.jetty == null ? ""
	    : ", CIM-XML http://" + d.host + ":" + d.getHttpPort() + "/CIMOM/<namespace>"));
    }

    static String logDir() {
	return System.getProperty("logdir", System.getProperty("logparent", "/var/sadm/wbem")
	    + File.separator + "log");
    }

    public void start() throws Exception {
	if (System.getProperty("java.rmi.server.hostname") == null) {
	    System.setProperty("java.rmi.server.hostname", host);
	}
	startSpace();
	cimom = new CIMOMServer(new PSImpl(host));
	SchemaLoader.load(cimom);
	// the log service's provider registers, as it loads, the log the object manager writes to
	try {
	    CIMClass logsvc = cimom.ps.getClass(PSImpl.CIMBASE, "Solaris_LogService");
	    if (logsvc != null) {
		cimom.providers.providerOf(PSImpl.CIMBASE, logsvc);
	    }
	} catch (Exception e) {
	    System.err.println("Solaris_LogService: " + e);
	}
	ServiceRegistry.addService("auditservice", new WbemAuditService() {
	    // the platform's audit session of the request being served, charged to its caller
	    public WbemAuditSession getAuditSession() {
		final ServerSecurity s = CIMOMServer.currentSecurity();
		return s == null ? null : new WbemAuditSession() {
		    public byte[] exportSession() {
			return null;
		    }

		    public Object getPlatformAuditSession() {
			return new com.sun.audit.AuditSession(s.getUserName(), s.getClientHost());
		    }
		};
	    }
	});
	security = new UnixSecurity();
	Sessions sessions = new Sessions(security);

	InetAddress address = InetAddress.getByName(host);
	RMIServerSocketFactory ssf = new Listen(address);
	registry = LocateRegistry.createRegistry(rmiPort, null, ssf);
	CIMOM2Impl impl = new CIMOM2Impl(cimom, sessions, this);
	// CIMOM2Impl_Stub speaks the protocol that needs a skeleton, which CIMOM2Impl has not:
	// the object goes out behind a proxy, whose clients get a dynamic stub
	cimom2 = (CIMOM2) Proxy.newProxyInstance(CIMOM2.class.getClassLoader(),
	    new Class[] { CIMOM2.class }, new Forward(impl));
	cimom2Stub = UnicastRemoteObject.exportObject(cimom2, 0, null, ssf);
	cimom1 = new CIMOM1Impl(impl);
	cimom1Stub = UnicastRemoteObject.exportObject(cimom1, 0, null, ssf);
	for (Enumeration e = cimom.nameSpaces().elements(); e.hasMoreElements();) {
	    created((String) e.nextElement());
	}
	if (httpPort >= 0) {
	    startHttp();
	}
	startAdapters();
	CIMOMServer.log("STARTED", "STARTED_DETAIL", new String[] { host,
	    String.valueOf(rmiPort), String.valueOf(getHttpPort()) }, LogUtil.APPLICATION_LOG,
	    LogUtil.INFO);
    }

    /**
     * Starts a client protocol adapter (SNMP, ...) for each instance of Solaris_ClientAdapter
     * in root/cimv2: its ClassName names the adapter's class, the instance is handed to it.
     */
    void startAdapters() {
	try {
	    Vector v = cimom.ps.enumerateInstances(PSImpl.CIMBASE, "Solaris_ClientAdapter", false, false);
	    for (Enumeration e = v.elements(); e.hasMoreElements();) {
		javax.wbem.cim.CIMInstance ci = ProviderManager.toJavax((com.sun.wbem.cim.CIMInstance) e.nextElement());
		try {
		    ClientProtocolAdapterIF a = (ClientProtocolAdapterIF) Class.forName(
			(String) ci.getProperty("ClassName").getValue().getValue())
			.getDeclaredConstructor().newInstance();
		    a.initialize(cimom, new ProviderHandle(cimom));
		    a.startService(ci);
		    adapters.addElement(a);
		} catch (Exception x) {
		    System.err.println("client adapter " + ci.getProperty("Name").getValue() + ": " + x);
		}
	    }
	} catch (Exception x) {
	    System.err.println("client adapters: " + x);
	}
    }

    /** Listens on one address only. */
    public static class Listen implements RMIServerSocketFactory {
	final InetAddress address;

	Listen(InetAddress address) {
	    this.address = address;
	}

	public Listen(String host) throws IOException {
	    this(InetAddress.getByName(host));
	}

	public ServerSocket createServerSocket(int port) throws IOException {
	    return new ServerSocket(port, 50, address);
	}

	public boolean equals(Object o) {
	    return o instanceof Listen && ((Listen) o).address.equals(address);
	}

	public int hashCode() {
	    return address.hashCode();
	}
    }

    /** Passes each call on to the object manager's remote object. */
    static class Forward implements InvocationHandler {
	final Object target;

	Forward(Object target) {
	    this.target = target;
	}

	public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] a)
	    throws Throwable {
	    try {
		return m.invoke(target, a);
	    } catch (InvocationTargetException e) {
		throw e.getCause();
	    }
	}
    }

    /** Binds the namespace's names in the registry. */
    public void created(String ns) {
	if (ns == null || ns.length() == 0) {
	    return;
	}
	try {
	    registry.rebind("CIMOM/" + ns, cimom2Stub);
	    registry.rebind("CIMOM1/" + ns, cimom1Stub);
	} catch (Exception e) {
	    System.err.println("CIMOM/" + ns + ": " + e);
	}
    }

    public void deleted(String ns) {
	try {
	    registry.unbind("CIMOM/" + ns);
	    registry.unbind("CIMOM1/" + ns);
	} catch (Exception e) {
	    // not bound
	}
    }

    /**
     * Starts the JavaSpace with its store in logdir/outriggerDir and writes its proxy to
     * logdir/outriggerDir/JoinAdminLog/service_object, where SpaceAccessor reads it.
     */
    void startSpace() throws Exception {
	File dir = new File(logDir(), "outriggerDir");
	new File(dir, "JoinAdminLog").mkdirs();
	File config = new File(logDir(), "outrigger.config");
	try (FileWriter w = new FileWriter(config, StandardCharsets.UTF_8)) {
	    w.write("import net.jini.jrmp.JrmpExporter;\n"
		+ "com.sun.jini.outrigger {\n"
		+ "    persistenceDirectory = \"" + dir.getAbsolutePath() + "\";\n"
		+ "    store = new com.sun.jini.outrigger.snaplogstore.LogStore(this);\n"
		+ "    serverExporter = new JrmpExporter(0, null,"
		+ " new com.sun.wbem.cimom.CIMOMDaemon.Listen(\"" + host + "\"));\n"
		+ "    initialLookupGroups = new String[] {};\n"
		+ "}\n");
	}
	Constructor c = Class.forName("com.sun.jini.outrigger.PersistentOutriggerImpl")
	    .getDeclaredConstructor(String[].class, LifeCycle.class);
	c.setAccessible(true);
	LifeCycle life = impl -> true;
	space = c.newInstance(new Object[] { new String[] { config.getAbsolutePath() }, life });
	java.lang.reflect.Method get = space.getClass().getMethod("getServiceProxy");
	get.setAccessible(true);
	Object proxy = get.invoke(space);
	try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
		 new File(dir, "JoinAdminLog" + File.separator + "service_object")))) {
	    out.writeObject(proxy);
	}
    }

    /**
     * CIM-XML: CIMHttpServlet at /CIMOM/*, each request logged in with HTTP Basic against the
     * system's user database; the servlet's handlers then reach the object manager as that user.
     */
    void startHttp() throws Exception {
	jetty = new Server();
	ServerConnector connector = new ServerConnector(jetty);
	connector.setHost(host);
	connector.setPort(httpPort);
	jetty.addConnector(connector);
	ServletContextHandler context = new ServletContextHandler();
	context.addServlet(CIMHttpServlet.class, "/CIMOM/*");
	context.addFilter(new FilterHolder(new BasicLogin(security)), "/*",
	    EnumSet.of(DispatcherType.REQUEST));
	jetty.setHandler(context);
	jetty.start();
    }

    public int getHttpPort() {
	return jetty == null ? -1 : ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /** HTTP Basic login against the system's user database. */
    static class BasicLogin implements Filter {
	final UnixSecurity security;

	BasicLogin(UnixSecurity security) {
	    this.security = security;
	}

	public void init(FilterConfig c) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
	    throws IOException, ServletException {
	    String auth = ((HttpServletRequest) req).getHeader("Authorization");
	    String user = null;
	    String password = null;
	    if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
		try {
		    String up = new String(Base64.getDecoder().decode(auth.substring(6).trim()),
			StandardCharsets.UTF_8);
		    int colon = up.indexOf(':');
		    if (colon > 0) {
			user = up.substring(0, colon);
			password = up.substring(colon + 1);
		    }
		} catch (IllegalArgumentException e) {
		    // not Base64: no login
		}
	    }
	    boolean ok = false;
	    try {
		ok = user != null && security.checkPassword(user, password);
	    } catch (com.sun.wbem.cim.CIMException e) {
		ok = false;
	    }
	    if (!ok) {
		if (user != null) {
		    Sessions.login("LOGIN_REFUSED", user, req.getRemoteAddr(), LogUtil.WARNING);
		}
		((HttpServletResponse) res).setHeader("WWW-Authenticate", "Basic realm=\"cimom\"");
		((HttpServletResponse) res).sendError(401);
		return;
	    }
	    CIMClient.setCaller(req.getLocalAddr(), user, password);
	    try {
		chain.doFilter(req, res);
	    } finally {
		CIMClient.setCaller(null, null, null);
	    }
	}
    }

    /** Stops taking requests; what is stored stays in the data store's log. */
    public void stop() {
	try {
	    if (jetty != null) {
		jetty.stop();
	    }
	} catch (Exception e) {
	    // stopping anyway
	}
	try {
	    if (registry != null) {
		UnicastRemoteObject.unexportObject(cimom2, true);
		UnicastRemoteObject.unexportObject(cimom1, true);
		UnicastRemoteObject.unexportObject(registry, true);
	    }
	} catch (Exception e) {
	    // not exported
	}
	for (Enumeration e = adapters.elements(); e.hasMoreElements();) {
	    ((ClientProtocolAdapterIF) e.nextElement()).stopService();
	}
	if (cimom != null) {
	    cimom.providers.cleanup();
	}
    }
}
