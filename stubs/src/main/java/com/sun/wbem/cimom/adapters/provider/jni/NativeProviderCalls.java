package com.sun.wbem.cimom.adapters.provider.jni;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.cim.UnsignedInt8;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 * Stand-in for the native side of SolarisNative (libSolarisNative, which reaches native C
 * providers over doors): stubs/native/SolarisNative.c forwards each native here, and this class
 * has the provider library (lib&lt;name&gt;.so on java.library.path, or a path) called through
 * callProvider, which dlopens it and calls its entry
 * int cim_provider(const char *op, const char *cls, const char *request, char **reply).
 * The request is lines "user u", "class c", "key k=v", "prop p=v", "name n", "arg a=v",
 * "where w"; a reply is the result: instances as blocks of "property=value" lines separated by
 * an empty line, a value, the flags (a number), true/false; a provider that fails returns
 * non-zero with the CIM error id (CIM_ERR_NOT_SUPPORTED, ...) as its reply. Each result goes back
 * to SolarisNative.setQueuedResultClass under the call's request id.
 */
public class NativeProviderCalls {

    private static ProviderCIMOMHandle handle;
    /** Class name (lower case) to the path of its provider library, once called. */
    private static final Map running = Collections.synchronizedMap(new HashMap());

    /** { return code, reply } of the library's cim_provider. */
    static native String[] callProvider(String path, String op, String className, String request);

    static void init(ProviderCIMOMHandle h) {
	handle = h;
    }

    static String path(String lib) throws CIMException {
	if (lib.indexOf('/') >= 0) {
	    return lib;
	}
	String name = System.mapLibraryName(lib);
	for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
	    File f = new File(dir, name);
	    if (f.isFile()) {
		return f.getAbsolutePath();
	    }
	}
	throw new CIMException(CIMException.CIM_ERR_FAILED, "no provider library " + name);
    }

    static String invoke(String lib, String op, String className, String request)
	throws CIMException {
	String path = path(lib);
	running.put(className.toLowerCase(), path);
	String[] r = callProvider(path, op, className, request);
	if (!"0".equals(r[0])) {
	    throw new CIMException(r[1].trim().length() > 0 ? r[1].trim() : CIMException.CIM_ERR_FAILED);
	}
	return r[1];
    }

    static int getProviderFlags(String className, String lib) {
	try {
	    return Integer.parseInt(invoke(lib, "getProviderFlags", className, "").trim());
	} catch (Exception e) {
	    return 0;
	}
    }

    static boolean isDoorRunning(String className) {
	return running.containsKey(className.toLowerCase());
    }

    static void shutdownProvider(String className) {
	String path = (String) running.remove(className.toLowerCase());
	if (path != null) {
	    callProvider(path, "shutdownProvider", className, "");
	}
    }

    /** One native call of SolarisNative: its result goes to the request's queue slot. */
    static void call(String op, Object ctx, String lib, Object[] args) {
	Object result;
	try {
	    result = run(op, ctx, lib, args);
	} catch (CIMException e) {
	    result = e;
	} catch (Exception e) {
	    result = new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
	SolarisNative.setQueuedResultClass(((Integer) field(ctx, "request_id")).intValue(), result);
    }

    private static Object field(Object ctx, String name) {
	try {
	    Field f = ctx.getClass().getDeclaredField(name);
	    f.setAccessible(true);
	    return f.get(ctx);
	} catch (ReflectiveOperationException e) {
	    // not readable
	}
	return null;
    }

    private static Object run(String op, Object ctx, String lib, Object[] args) throws Exception {
	// the object the call is about: the path (of an association call, the object's)
	CIMObjectPath path = null;
	StringBuilder req = new StringBuilder("user " + field(ctx, "user") + "\n");
	for (int i = 0; i < args.length; i++) {
	    if (args[i] instanceof CIMObjectPath) {
		path = (CIMObjectPath) args[i];
	    }
	}
	req.append("class ").append(path.getObjectName()).append('\n');
	for (Enumeration e = path.getKeys().elements(); e.hasMoreElements();) {
	    CIMProperty k = (CIMProperty) e.nextElement();
	    req.append("key ").append(k.getName()).append('=').append(text(k.getValue())).append('\n');
	}
	for (int i = 0; i < args.length; i++) {
	    if (args[i] instanceof CIMInstance) {
		for (Enumeration e = ((CIMInstance) args[i]).getProperties().elements(); e.hasMoreElements();) {
		    CIMProperty p = (CIMProperty) e.nextElement();
		    req.append("prop ").append(p.getName()).append('=').append(text(p.getValue())).append('\n');
		}
	    } else if (args[i] instanceof String && !op.equals("execQuery")) {
		req.append("name ").append(args[i]).append('\n');
	    } else if (args[i] instanceof CIMValue) {
		req.append("prop ").append(args[i - 1]).append('=').append(text((CIMValue) args[i])).append('\n');
	    } else if (args[i] instanceof javax.wbem.cim.CIMArgument[]) {
		javax.wbem.cim.CIMArgument[] a = (javax.wbem.cim.CIMArgument[]) args[i];
		for (int j = 0; a != null && j < a.length; j++) {
		    req.append("arg ").append(a[j].getName()).append('=').append(text(a[j].getValue())).append('\n');
		}
	    }
	}
	if (op.equals("execQuery") && args[4] != null) {
	    req.append("where ").append(args[4]).append('\n');
	}
	String reply = invoke(lib, op, path.getObjectName(), req.toString());
	CIMClass cc = handle.getClass(new CIMObjectPath(path.getObjectName(), path.getNameSpace()),
	    false, true, true, null);
	if (op.equals("enumInstances") || op.equals("execQuery") || op.equals("associators")
	    || op.equals("references")) {
	    return instances(reply, cc);
	} else if (op.equals("enumInstanceNames") || op.equals("associatorNames")
		   || op.equals("referenceNames")) {
	    List names = new ArrayList();
	    for (Object o : instances(reply, cc)) {
		CIMObjectPath p = new CIMObjectPath(cc.getName(), path.getNameSpace());
		p.setKeys(((CIMInstance) o).getKeyValuePairs());
		names.add(p);
	    }
	    return names;
	} else if (op.equals("getInstance")) {
	    List l = instances(reply, cc);
	    return l.isEmpty() ? null : l.get(0);
	} else if (op.equals("getProperty")) {
	    List l = instances(reply, cc);
	    String name = (String) args[3];
	    return l.isEmpty() ? null : ((CIMInstance) l.get(0)).getProperty(name);
	} else if (op.equals("createInstance")) {
	    return path;
	} else if (op.equals("invokeMethod")) {
	    return new CIMValue(reply.trim());
	} else if (op.equals("mustPoll")) {
	    return Boolean.valueOf(reply.trim());
	}
	return null;
    }

    private static String text(CIMValue v) {
	return v == null || v.getValue() == null ? "" : v.getValue().toString().replace('\n', ' ');
    }

    /** The reply's instances, each a block of property=value lines, typed as the class has them. */
    private static List instances(String reply, CIMClass cc) throws CIMException {
	List l = new ArrayList();
	CIMInstance ci = null;
	for (String line : (reply + "\n\n").split("\n", -1)) {
	    if (line.trim().length() == 0) {
		if (ci != null) {
		    l.add(ci);
		}
		ci = null;
		continue;
	    }
	    int eq = line.indexOf('=');
	    if (eq < 0) {
		continue;
	    }
	    if (ci == null) {
		ci = cc.newInstance();
	    }
	    String name = line.substring(0, eq).trim();
	    CIMProperty p = ci.getProperty(name);
	    if (p != null) {
		ci.setProperty(name, value(p.getType(), line.substring(eq + 1)));
	    }
	}
	return l;
    }

    private static CIMValue value(CIMDataType t, String s) {
	switch (t == null ? CIMDataType.STRING : t.getType()) {
	case CIMDataType.UINT8:
	    return new CIMValue(new UnsignedInt8(s.trim()));
	case CIMDataType.UINT16:
	    return new CIMValue(new UnsignedInt16(s.trim()));
	case CIMDataType.UINT32:
	    return new CIMValue(new UnsignedInt32(s.trim()));
	case CIMDataType.UINT64:
	    return new CIMValue(new UnsignedInt64(new BigInteger(s.trim())));
	case CIMDataType.SINT8:
	    return new CIMValue(Byte.valueOf(s.trim()));
	case CIMDataType.SINT16:
	    return new CIMValue(Short.valueOf(s.trim()));
	case CIMDataType.SINT32:
	    return new CIMValue(Integer.valueOf(s.trim()));
	case CIMDataType.SINT64:
	    return new CIMValue(Long.valueOf(s.trim()));
	case CIMDataType.REAL32:
	    return new CIMValue(Float.valueOf(s.trim()));
	case CIMDataType.REAL64:
	    return new CIMValue(Double.valueOf(s.trim()));
	case CIMDataType.BOOLEAN:
	    return new CIMValue(Boolean.valueOf(s.trim()));
	case CIMDataType.DATETIME:
	    return new CIMValue(new CIMDateTime(s.trim()));
	default:
	    return new CIMValue(s);
	}
    }
}
