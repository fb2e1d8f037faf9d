package com.sun.management.viperimpl.client;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.AgentContext;
import com.sun.management.viperimpl.BeanLoader;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.Viper;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.services.authentication.client.DigestClientSecurityContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The console's side of a management server. It fetches the server's remote stub from
 * RemoteRegistryServlet, logs in with the digest flavor, and loads the tools and service agents
 * the server's repository holds from the server's codebase, each call carrying a message token
 * of the session.
 */
public class ViperClient implements AgentContext {

    /** The server's remote interface, as RemoteRegistryServlet serves it. */
    public static final String STUB_PATH = "remoteregistry/server_vstub";

    protected String host;
    protected int port;
    protected URL serverURL;
    protected Viper viper;
    protected DigestClientSecurityContext context;
    protected VCallerImpl identity;
    protected String user;

    /** The client last logged in, whose user the external WBEM clients log in as. */
    static ViperClient loggedIn = null;
    protected String password;      // as AuthenticationUtil.hashPassword keeps it
    protected BeanLoader loader;
    protected Hashtable tools = new Hashtable();
    protected Hashtable services = new Hashtable();
    protected Timer heartbeat;

    /** The console's messages. */
    public static final String BUNDLE = "com.sun.management.viperimpl.resources.ViperResources";
    static final String AUTH_BUNDLE = "com.sun.management.viperimpl.services.authentication.ExceptionResources";

    static VException error(String key, Exception cause) {
        VException e = new VException(key, cause);
        e.setBundleName(BUNDLE);
        return e;
    }

    /** The repository's "not found" keys are the console's messages. */
    static VException notFound(BeanNotFoundException e) {
        e.setBundleName(BUNDLE);
        return e;
    }

    public ViperClient(String host, int port) throws VException {
        this.host = host;
        this.port = port;
        try {
            serverURL = new URL("http", host, port, "/");
            InputStream s = new URL(serverURL, STUB_PATH).openStream();
            try {
                ObjectInputStream in = new ObjectInputStream(s);
                viper = (Viper) in.readObject();
            } finally {
                s.close();
            }
        } catch (IOException e) {
            throw error("NoServerOnHost", e);
        } catch (ClassNotFoundException e) {
            throw error("NoServerOnHost", e);
        }
    }

    /**
     * The digest login: request, authenticator and confirmation. A refused login throws the
     * server's AuthenticationException.
     */
    public synchronized void login(String user, String password) throws VException {
        try {
            DigestClientSecurityContext c = new DigestClientSecurityContext(new DigestAuthFlavor());
            // the identity's host is the one the user authenticates on: this server
            AuthenticationPrincipal principal = new AuthenticationPrincipal(AuthenticationPrincipal.AUTH_SOLARIS_USER, user, null);
            principal.setHostName(host);
            ResponseSecurityToken rst = (ResponseSecurityToken) viper.authRequest("negotiate",
                c.createRequestToken(principal));
            ConfirmSecurityToken cst = (ConfirmSecurityToken) viper.authRequest("authenticate",
                c.createAuthenticatorToken(rst, password));
            c.verifyConfirmToken(cst);
            context = c;
            identity = viper.getCallerImpl(c.generateMessageToken(null));
            this.user = user;
            this.password = AuthenticationUtil.hashPassword(password);
            loggedIn = this;
        } catch (AuthenticationException e) {
            // the login's message keys are the authentication service's
            e.setBundleName(AUTH_BUNDLE);
            throw e;
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        }
        long period = context.getHeartbeatPeriod();
        if (heartbeat != null)
            heartbeat.cancel();
        heartbeat = new Timer(true);
        heartbeat.schedule(new TimerTask() {
            public void run() {
                try {
                    viper.authRequest("heartbeat", context.generateMessageToken(null));
                } catch (Exception e) {
                }
            }
        }, period > 0 ? period : 60000L, period > 0 ? period : 60000L);
    }

    /** Closes the session on the server. */
    public synchronized void logout() {
        if (loggedIn == this)
            loggedIn = null;
        if (heartbeat != null)
            heartbeat.cancel();
        if (context != null) {
            try {
                viper.authRequest("close", context.generateMessageToken(null));
            } catch (Exception e) {
            }
        }
        context = null;
    }

    public SecurityToken generateMessageToken(Object[] argv) throws AuthenticationException {
        DigestClientSecurityContext c = context;
        if (c == null)
            throw new AuthenticationException("SessionNotReady");
        return c.generateMessageToken(argv);
    }

    private SecurityToken token(String name) throws AuthenticationException {
        return generateMessageToken(new Object[] { name });
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public URL getServerURL() {
        return serverURL;
    }

    /** The server's codebase, reached through the host and port this client was given. */
    public URL getCodebase() throws VException {
        try {
            return new URL(serverURL, viper.getCodebase().getPath());
        } catch (IOException e) {
            throw error("ConnectionTimeout", e);
        }
    }

    /**
     * One class loader for everything loaded from the server, so that tools and service agents
     * share the service interfaces.
     */
    protected synchronized BeanLoader getLoader() throws VException {
        if (loader == null) {
            loader = new BeanLoader(new URL[0]);
            loader.addURL(getCodebase());
        }
        return loader;
    }

    /** Puts the jars of a repository entry and its attachments on the loader. */
    protected void addJars(LibInfoImpl info, LibInfoImpl[] attachments) throws VException {
        BeanLoader l = getLoader();
        URL codebase = getCodebase();
        try {
            l.addURL(new URL(codebase, info.getJarName()));
            for (int i = 0; attachments != null && i < attachments.length; i++)
                l.addURL(new URL(codebase, attachments[i].getJarName()));
        } catch (MalformedURLException e) {
            throw error("ToolNotFound", e);
        }
    }

    public VIdentity getIdentity() {
        return identity;
    }

    public ToolInfo getToolInfo(String name) throws VException {
        try {
            return viper.getToolInfoImpl(name);
        } catch (BeanNotFoundException e) {
            throw notFound(e);
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        }
    }

    public ServiceInfo getServiceInfo(String name) throws VException {
        try {
            ServiceInfoImpl[] infos = viper.getServiceInfoImpl(name, token(name));
            if (infos == null || infos.length == 0)
                throw new BeanNotFoundException("ServiceNotFound", name);
            return infos[0];
        } catch (BeanNotFoundException e) {
            throw notFound(e);
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        }
    }

    /** Creates the tool the repository names, from its jar in the server's codebase. */
    public Tool getToolByName(String name) throws VException {
        ToolInfoImpl info = (ToolInfoImpl) getToolInfo(name);
        addJars(info, info.getAttachments());
        Tool tool;
        try {
            tool = (Tool) getLoader().instantiate(info.getClassName());
        } catch (Exception e) {
            throw error("ToolNotFound", e);
        }
        try {
            viper.refTool(name, token(name));
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        }
        tools.put(tool, name);
        return tool;
    }

    public void releaseTool(Tool tool) throws VException {
        String name = (tool == null) ? null : (String) tools.remove(tool);
        if (name == null)
            return;
        try {
            viper.derefTool(name, token(name));
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        }
    }

    /**
     * The agent of a service the server runs; its class comes from the service's jar in the
     * codebase, and its calls carry this session's message tokens.
     */
    public Service getServiceByName(String name) throws VException {
        ServiceInfoImpl info = (ServiceInfoImpl) getServiceInfo(name);
        addJars(info, info.getAttachments());
        Thread t = Thread.currentThread();
        ClassLoader old = t.getContextClassLoader();
        ServiceAgent agent;
        try {
            t.setContextClassLoader(getLoader());
            agent = viper.getServiceObject(name, token(name));
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        } finally {
            t.setContextClassLoader(old);
        }
        if (agent == null)
            throw notFound(new BeanNotFoundException("ServiceNotFound", name));
        agent.setContext(this);
        services.put(agent, name);
        return agent;
    }

    public void releaseService(Service service) throws VException {
        String name = (service == null) ? null : (String) services.remove(service);
        if (name == null)
            return;
        try {
            viper.derefService(name, token(name));
        } catch (RemoteException e) {
            throw error("ConnectionTimeout", e);
        }
    }

    /**
     * A client of the given external client type: the first provider the server lists whose
     * class has a constructor for the given arguments.
     */
    public Object getExternalClient(String name, Object[] args) throws Exception {
        ExternalClientProviderInfoImpl[] providers = viper.getExternalClientProviderInfoImpl(name, token(name));
        Object[] a = (args == null) ? new Object[0] : args;
        for (int i = 0; providers != null && i < providers.length; i++) {
            addJars(providers[i], providers[i].getAttachments());
            Class c = getLoader().loadClass(providers[i].getClassName());
            Constructor[] cs = c.getConstructors();
            for (int j = 0; j < cs.length; j++) {
                Class[] types = cs[j].getParameterTypes();
                if (types.length != a.length)
                    continue;
                boolean fits = true;
                for (int k = 0; k < types.length && fits; k++)
                    fits = (a[k] == null) ? !types[k].isPrimitive() : wrap(types[k]).isInstance(a[k]);
                if (fits) {
                    try {
                        return cs[j].newInstance(a);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // the client's own failure (a refused login, no object manager)
                        throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
                    }
                }
            }
        }
        throw notFound(new BeanNotFoundException("XCProviderNotFound", name));
    }

    private static Class wrap(Class c) {
        if (!c.isPrimitive())
            return c;
        if (c == Integer.TYPE) return Integer.class;
        if (c == Boolean.TYPE) return Boolean.class;
        if (c == Long.TYPE) return Long.class;
        if (c == Short.TYPE) return Short.class;
        if (c == Byte.TYPE) return Byte.class;
        if (c == Character.TYPE) return Character.class;
        if (c == Float.TYPE) return Float.class;
        return Double.class;
    }

    /**
     * Starts another console in its own process, as the user manager's wizard asks for it: on
     * the server named second (this one's when null) it runs the tool named fourth; type 0 runs
     * it on the command line with the initial commands as its arguments, any other type opens
     * the console window. The new console logs in as this client's user; the password goes to it
     * on its standard input. Options become system properties of the new process.
     */
    public Process execConsole(int typeconsole, String server, String authenticationService,
                               String tool, AdminMgmtScope scope, Properties options,
                               String initialCommands) throws VException {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (Enumeration e = (options == null) ? null : options.propertyNames();
             e != null && e.hasMoreElements();) {
            String key = (String) e.nextElement();
            cmd.add("-D" + key + "=" + options.getProperty(key));
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.console.ViperConsole");
        cmd.add("-H");
        cmd.add(((server == null) ? host : server) + ":" + port);
        cmd.add("-u");
        cmd.add(user);
        if (scope != null) {
            cmd.add("-D");
            cmd.add(scope.getMgmtScopeType() + ":/" + scope.getMgmtServerName() + "/" + scope.getMgmtDomainName());
        }
        if (typeconsole == 0 && tool != null) {
            cmd.add("-t");
            cmd.add(tool);
            cmd.add("--");
            if (initialCommands != null)
                cmd.addAll(java.util.Arrays.asList(initialCommands.trim().split("\\s+")));
        }
        try {
            Process p = new ProcessBuilder(cmd).start();
            OutputStream in = p.getOutputStream();
            in.write((AuthenticationUtil.unhashPassword(password) + "\n").getBytes());
            in.close();
            return p;
        } catch (IOException e) {
            throw error("FailedInitialization", e);
        }
    }
}
