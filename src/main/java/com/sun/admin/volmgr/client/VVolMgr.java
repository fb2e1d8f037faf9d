/*
 * Implements the console tool for volumes. init builds the ServiceWrapper and keeps any failure.
 * start reports that failure and throws CriticalStopException; otherwise it loads the volume list
 * once and tells the navigation listeners that the tool's node is selected. getScopeNode builds
 * the node and its VolumesContent lazily, and it must run before start, because start reads
 * volumes first. consoleAction handles console events only between start and stop. Status text
 * goes out through the registered console listeners, and errors go out through an ErrorDialog.
 */
package com.sun.admin.volmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.client.volumes.VMgrVolumesMenuBar;
import com.sun.admin.volmgr.client.volumes.VMgrVolumesTBar;
import com.sun.admin.volmgr.client.volumes.VolumesContent;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The volume manager tool: lists the volumes of the management server's
 * volume manager in the console and runs the meta* commands on them.
 */
public class VVolMgr implements Tool, VConsoleActionListener {

    /**
     * Each constructor call overwrites this field, so it always holds the newest tool made.
     */
    private static VVolMgr lastInstance = null;

    private ServiceWrapper serviceWrapper = null;
    private ApplicationContext applicationContext = null;
    private VConsoleProperties properties = null;
    private ResourceBundle resourceBundle = null;
    private Vector consoleListeners = new Vector();
    private Vector navigationSelectionListeners = new Vector();
    private VolumesContent volumes = null;
    private VScopeNode scopeNode = null;
    /**
     * Holds the failure from init until start, which reports it and turns it into a
     * CriticalStopException.
     */
    private Exception initException = null;
    /**
     * True from a successful start until stop. While it is false, consoleAction ignores events and
     * stop does nothing.
     */
    private boolean bRunning = false;

    public VVolMgr() {
	lastInstance = this;
	// If the bundle is missing, the field stays null instead of failing construction;
	// reportErrorException still passes that null to ResourceStrings.
	try {
	    resourceBundle = ResourceManager.getBundle(
		VVolMgrInfo.RESOURCECLASS, this.getClass());
	} catch (Exception e) {
	    resourceBundle = null;
	}
    }

    /** The tool made last; Util works for it. */
    public static VVolMgr getLastInstance() {
	return lastInstance;
    }

    public void init(ToolInfrastructure infrastructure)
	throws CriticalStopException {
	try {
	    // Any exception from the ServiceWrapper constructor is kept rather than thrown, so the
	    // tool still loads and the failure surfaces in start.
	    serviceWrapper = new ServiceWrapper(this, infrastructure);
	} catch (Exception e) {
	    initException = e;
	}
    }

    public void start() throws CriticalStopException {
	if (initException != null) {
	    reportErrorException(initException);
	    throw new CriticalStopException(initException.getLocalizedMessage());
	}
	bRunning = true;
	// volumes exists only after getScopeNode has run. The list loads on the first start only;
	// later starts keep what is already shown.
	if (!volumes.isRefreshed()) {
	    volumes.refresh(false);
	}
	fireNavigationSelection(getScopeNode());
    }

    public void stop() throws CriticalStopException {
	// A second stop, or a stop without a start, notifies no listener.
	if (!bRunning) {
	    return;
	}
	bRunning = false;
	for (Enumeration e = navigationSelectionListeners.elements();
	     e.hasMoreElements(); ) {
	    ((NavigationSelectionListener)e.nextElement()).toolStopped();
	}
    }

    public void destroy() {
	// Listeners are told even if the tool was never started or has already stopped.
	for (Enumeration e = navigationSelectionListeners.elements();
	     e.hasMoreElements(); ) {
	    ((NavigationSelectionListener)e.nextElement()).toolDestroyed();
	}
    }

    public int runCommandLine(String[] args, InputStream in, PrintStream out,
	PrintStream err) {
	// Returns -1 without using the streams.
	return -1;
    }

    public void setProperties(VConsoleProperties properties) {
	this.properties = properties;
    }

    public void setToolContext(ToolContext context) {
	applicationContext = new ApplicationContext(context);
    }

    public ApplicationContext getApplicationContext() {
	return applicationContext;
    }

    public VConsoleProperties getProperties() {
	return properties;
    }

    public ServiceWrapper getServiceWrapper() {
	return serviceWrapper;
    }

    public ResourceBundle getResourceBundle() {
	return resourceBundle;
    }

    public JFrame getFrame() {
	return (properties == null) ? null
	    : (JFrame)properties.getPropertyObject("vconsole.frame");
    }

    /** The tool's node: the volume list. */
    public synchronized VScopeNode getScopeNode() {
	// Synchronized, so that concurrent first calls build one node. That node carries the content
	// as its TreeNodeData payload.
	if (scopeNode == null) {
	    volumes = new VolumesContent();
	    String name = Util.getResourceString("volumes");
	    scopeNode = new VScopeNode(null, null, null,
		VMgrVolumesMenuBar.getMenuBar(volumes),
		VMgrVolumesTBar.getToolBar(volumes),
		VMgrVolumesMenuBar.getMenuBar(volumes).getPopupMenu(),
		Util.getSmallIcon("Mirror"), Util.getLargeIcon("Mirror"),
		name, name, null, -1, new TreeNodeData(volumes));
	    scopeNode.setTool(this);
	    // Besides linking the content to this node, setTreeNode installs the content's root node
	    // as this node's internal root, so the volume rows hang under it.
	    volumes.setTreeNode(scopeNode);
	}
	return scopeNode;
    }

    public void addConsoleActionListener(VConsoleActionListener listener) {
	// Null listeners are dropped but duplicates are kept, so a listener added twice receives each
	// event twice.
	if (listener != null) {
	    consoleListeners.addElement(listener);
	}
    }

    public void fireConsoleAction(VConsoleEvent event) {
	Enumeration elements = consoleListeners.elements();
	while (elements.hasMoreElements()) {
	    ((VConsoleActionListener)elements.nextElement()).consoleAction(event);
	}
    }

    public void addNavigationSelectionListener(
	NavigationSelectionListener listener) {
	navigationSelectionListeners.addElement(listener);
    }

    private void fireNavigationSelection(VScopeNode node) {
	Enumeration elements = navigationSelectionListeners.elements();
	while (elements.hasMoreElements()) {
	    ((NavigationSelectionListener)elements.nextElement())
		.valueChanged(node);
	}
    }

    public void consoleAction(VConsoleEvent event) {
	if (!bRunning) {
	    return;
	}
	String id = event.getID();
	// Refresh reloads every volume through VolumesContent.refresh.
	if (id.equals("vconsole.refresh")) {
	    volumes.refresh(false);
	} else if (id.equals("vconsole.displayproperties")
	    || id.equals("vconsole.scopechildopened")) {
	    Vector selected = volumes.getSelected();
	    // Properties open only when exactly one node is selected; with none or several selected,
	    // nothing happens. The node's payload is cast to Device.
	    if (selected.size() == 1) {
		Util.viewProperties(
		    (Device)((VScopeNode)selected.get(0)).getPayload());
	    }
	} else if (id.equals("vconsole.delete")) {
	    volumes.deleteSelected();
	}
    }

    public void setStatusBar(String text) {
	// An empty text is replaced by a single blank before the update event is fired.
	if (text.length() == 0) {
	    text = " ";
	}
	fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus", text));
    }

    public void reportErrorException(Exception e) {
	// Collects the message of this exception and of each AdminException embedded in it, one per
	// line, each after a newline. For example, an AdminException wrapping another exception gives
	// "\nouter\ninner". The loop stops at the first exception that is not an AdminException
	// carrying an embedded one.
	String text = "";
	while (e != null) {
	    text = text + "\n" + e.getLocalizedMessage();
	    if (e instanceof AdminException
		&& ((AdminException)e).isEmbeddedException()) {
		e = ((AdminException)e).getEmbeddedException();
	    } else {
		e = null;
	    }
	}
	new ErrorDialog(getFrame(),
	    ResourceStrings.getString(resourceBundle, "ErrorTitle"), text);
    }
}
