package com.sun.admin.volmgr.client;

import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.common.util.CommandResult;
import com.sun.admin.volmgr.server.SVM;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.PermissionCollection;
import java.util.Vector;

/**
 * The tool's way to the volume manager on the management server: the
 * device model of com.sun.admin.volmgr.server.SVM, and the meta* commands
 * run there for a user with the volume manager's write right. A lookup
 * the server can't answer is reported and gives an empty list.
 */
public class ServiceWrapper {

    /** The associations SVM knows, for getAllDependents. */
    private static final String[] ASSOCIATIONS = {
	"BasedOn", "TransLogOn", "ExtentRedundancyComponent",
	"ExtentInDiskGroup", "DriveInDiskGroup", "HostInDiskGroup",
	"ResidesOn"
    };

    public static final String VOLMGR_WRITE_RIGHT = "solaris.admin.volmgr.write";

    private VVolMgr app;
    private SVM svm;
    private PermissionCollection permissionCollection;

    public ServiceWrapper(VVolMgr app, ToolInfrastructure tis)
	throws Exception {
	this.app = app;
	this.svm = SVM.instance();
	Authorization authorization = (Authorization)
	    tis.getServiceByName(ServiceList.AUTHORIZATION);
	try {
	    permissionCollection =
		authorization.readUserPermissions(tis.getIdentity());
	} catch (Exception err) {
	}
    }

    private boolean hasWriteAuthorization() {
	return permissionCollection != null && permissionCollection.implies(
	    new VPermission(VOLMGR_WRITE_RIGHT));
    }

    /** The directory the server's commands are under. */
    public String getBasedir() {
	return "/";
    }

    public Vector getDevices(String type) {
	try {
	    return svm.getDevices(type);
	} catch (Exception e) {
	    app.reportErrorException(e);
	    return new Vector();
	}
    }

    /**
     * The devices of the type that pass every filter of the list
     * properties (a filter's attribute names a device property).
     */
    public Vector getDevices(String type, ListProperties lp) {
	Vector all = getDevices(type);
	Vector filters = (lp == null) ? null : lp.getFilters();
	if (filters == null || filters.isEmpty()) {
	    return all;
	}
	Vector result = new Vector();
	for (int i = 0; i < all.size(); i++) {
	    Device d = (Device)all.get(i);
	    boolean pass = true;
	    for (int j = 0; pass && j < filters.size(); j++) {
		pass = matches(d, (FilterItem)filters.get(j));
	    }
	    if (pass) {
		result.add(d);
	    }
	}
	return result;
    }

    private static boolean matches(Device d, FilterItem f) {
	Object o = d.getProperty(f.getAttribute());
	String v = (o == null) ? "" : o.toString();
	String x = f.getValue();
	switch (f.getOperator()) {
	case FilterItem.ATTR_CONTAINS: return v.indexOf(x) >= 0;
	case FilterItem.ATTR_DOES_NOT_CONTAIN: return v.indexOf(x) < 0;
	case FilterItem.ATTR_STARTS_WITH: return v.startsWith(x);
	case FilterItem.ATTR_ENDS_WITH: return v.endsWith(x);
	case FilterItem.ATTR_DOES_NOT_EQUAL: return !v.equals(x);
	case FilterItem.ATTR_LESS_THAN: return compare(o, v, x) < 0;
	case FilterItem.ATTR_GREATER_THAN: return compare(o, v, x) > 0;
	default: return v.equals(x);
	}
    }

    /** A number property against a number as numbers, else as text. */
    private static int compare(Object o, String v, String x) {
	try {
	    if (o instanceof Number) {
		return new BigDecimal(v).compareTo(new BigDecimal(x));
	    }
	} catch (NumberFormatException e) {
	}
	return v.compareTo(x);
    }

    public Vector getAntecedents(Device d, String assoc) {
	try {
	    return svm.getAntecedents(d, assoc);
	} catch (Exception e) {
	    app.reportErrorException(e);
	    return new Vector();
	}
    }

    public Vector getDependents(Device d, String assoc) {
	try {
	    return svm.getDependents(d, assoc);
	} catch (Exception e) {
	    app.reportErrorException(e);
	    return new Vector();
	}
    }

    /** The devices resting on the given one through any association. */
    public Vector getAllDependents(Device d) {
	Vector result = new Vector();
	for (int i = 0; i < ASSOCIATIONS.length; i++) {
	    Vector v = getDependents(d, ASSOCIATIONS[i]);
	    for (int j = 0; j < v.size(); j++) {
		if (!result.contains(v.get(j))) {
		    result.add(v.get(j));
		}
	    }
	}
	return result;
    }

    /**
     * The blocks of the device that nothing uses yet: its size less the
     * soft partitions on it; none once anything else rests on it.
     */
    public long getFreeSpace(Device d) {
	Object size = d.getProperty("size");
	long free = (size instanceof Number) ? ((Number)size).longValue() : 0L;
	Vector v = getAllDependents(d);
	for (int i = 0; i < v.size(); i++) {
	    Device x = (Device)v.get(i);
	    if (!"SoftPartition".equals(x.getProperty("type"))) {
		return 0L;
	    }
	    Object s = x.getProperty("size");
	    if (s instanceof Number) {
		free -= ((Number)s).longValue();
	    }
	}
	return Math.max(free, 0L);
    }

    /**
     * Runs the commands one after the other on the server, each split at
     * blanks; one result each, in order. Without the write right none
     * runs: each fails.
     */
    public CommandResult[] exec(String[] commands) {
	CommandResult[] results = new CommandResult[commands.length];
	for (int i = 0; i < commands.length; i++) {
	    if (!hasWriteAuthorization()) {
		results[i] = new CommandResult(commands[i], 1, "",
		    VOLMGR_WRITE_RIGHT + ": not authorized");
		continue;
	    }
	    int code;
	    String out = "";
	    String err = "";
	    try {
		Process p = new ProcessBuilder(
		    commands[i].trim().split("\\s+")).start();
		p.getOutputStream().close();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		Thread t = drain(p.getErrorStream(), errBytes);
		out = new String(p.getInputStream().readAllBytes());
		t.join();
		err = errBytes.toString();
		code = p.waitFor();
	    } catch (IOException e) {
		code = 127;
		err = e.getLocalizedMessage();
	    } catch (InterruptedException e) {
		code = 130;
		err = e.getLocalizedMessage();
	    }
	    results[i] = new CommandResult(commands[i], code, out, err);
	}
	try {
	    svm.reload();
	} catch (Exception e) {
	    app.reportErrorException(e);
	}
	return results;
    }

    private static Thread drain(final InputStream in,
	final ByteArrayOutputStream to) {
	Thread t = new Thread() {
	    public void run() {
		try {
		    in.transferTo(to);
		} catch (IOException e) {
		}
	    }
	};
	t.start();
	return t;
    }
}
