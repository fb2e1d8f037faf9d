package com.sun.prodreg.core;

import com.sun.prodreg.event.Subprocess;
import com.sun.prodreg.event.SubprocessDoneEvent;
import com.sun.prodreg.event.SubprocessDoneListener;
import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.util.TypedSystemSubprocess;
import com.sun.prodreg.util.Utils;
import com.sun.prodreg.view.ViewManager;
import com.sun.wbem.prodreg.RegistryQuery;

/**
 * This implementation of Uninstaller can be used to uninstall  arbitrary
 * component descriptions.  The only requirement is that the package names must
 * be available in either the ComponentDescription or the Registry.  The GUI is
 * enforced from within the InteractiveUninstaller.
 *
 * <BR>
 * <BR>INTERNAL USE ONLY
 */
public class InteractiveUninstaller extends Subprocess
implements SubprocessDoneListener, Runnable {

    private ComponentDescription desc;
    private ViewManager mgr;
    private ComponentDescriptionLookup cache;

    /**
     * These values match the button indexes that ask builds: OK is 0, Cancel is 1 and Skip is 2.
     */
    private static final int YES = 0;
    private static final int NO = 1;
    private static final int SKIP = 2;
    private boolean running = false;
    private int pkgrm_result = 1;
    private String pkgrm_message = null;

    private Registry reg;

    /**
     * Create a new default interactive uninstaller.
     *
     * @param d The component description to uninstall
     * @param mgr The manager responsible for making user requests
     */
    public InteractiveUninstaller(ComponentDescription d, ViewManager mgr,
	Registry reg) {

	this.mgr = mgr;
	this.reg = reg;

	desc = d;
    }

    /**
     * Maps the dialog result to YES or SKIP. Any other index, including Cancel, becomes NO. SKIP
     * can only come back when allowSkip added the third button.
     */
    private int ask(String msg, String details, boolean allowSkip) {
	String s1 = Localizer.resolve("<L ProdRegResources.IntUninstallTitle>");
	String s2 = Localizer.resolve("<L ProdRegResources.OK>");
	String s3 = Localizer.resolve("<L ProdRegResources.Cancel>");
	String[] choices = {s2, s3};
	if (allowSkip) {
	    String s4 = Localizer.resolve("<L ProdRegResources.Skip>");
	    choices = new String[] { s2, s3, s4 };
	}
	int r = mgr.query(s1, msg, details, choices);
	if (r == YES) {
	    return YES;
	}
	else if (r == SKIP) {
	    return SKIP;
	}
	else {
	    return NO;
	}
    }

    private synchronized boolean getRunning() {
	return running;
    }

    /**
     * Blocks the caller until subprocessDone clears running, checking every 500 ms. Returns the
     * message kept by subprocessDone, or null if none was kept.
     */
    private String removePackages(String packages) {
	String cmd1 = "bin/rootrun";
 	String cmd2 = TypedSystemSubprocess.escape(' ',
 	    "pkgrm " + packages);
	String cmd3 = TypedSystemSubprocess.escape(' ',
	    Localizer.resolve("<L ProdRegResources.EnterRootPassword>"));
	String cmd = cmd1 + " " + cmd2 + " " + cmd3;
	// Must be set before the thread starts. Otherwise a subprocess that finishes fast could clear
	// the flag first, and the wait loop below would never end.
	setRunning(true);
	TypedSystemSubprocess p =
	    new TypedSystemSubprocess(System.getProperty("prodreg.home"), cmd);
	p.addSubprocessDoneListener(this);
	(new Thread(p)).start();

	// wait for subprocess to complete
	while (getRunning()) {
	    try {
		Thread.sleep(500);
	    } catch (Exception e) { }
	}
	return pkgrm_message;
    }

    /**
     * Flow: confirm, then optionally remove packages, then optionally unregister. Listeners get rc
     * 0 when a step succeeded and 1 otherwise.
     */
    public void run() {
	// prompt user if they wish to remove packages and associations
	Object params[] = {"<bold>" + Utils.getDisplayName(desc) + "</bold>" };
	String s1 = Localizer.resolve(
	    "<L ProdRegResources.UninstallConfirm>", params);

	int response = ask(s1, null, false);
	boolean success;
	switch (response) {
		// yes
	    case YES:
		// look for packages
		success = false;
		String[] candidates = Utils.listPackages(desc);
		// listPackages gives null when the component names no packages.
		String[] packages = (candidates == null) ? null : Utils.getInstalledPkgs(candidates);
		// The prompt appears only if some candidate is installed, and the prompt text and the
		// removal command list only the installed candidates.
		if (packages != null && packages.length > 0) {
		    // ask user if they wish to remove packages
		    String s2 = Utils.arrayToString(packages);
		    String s3 = Localizer.resolve(
			"<L ProdRegResources.PkgrmConfirm>",
			new Object[] { s2 });
		    response = ask(s3, null, true); // allow skip
		    switch (response) {
			    case YES: // yes
			    String pkgs = Utils.arrayToString(packages);
			    String v = removePackages(pkgs);
			    if (v != null) { // error
				tell(Localizer.resolve(
				    "<L ProdRegResources.PkgrmFailed>"), v);
			    }
			    else {
				success = true;
				s1 = Localizer.resolve(
				    "<L ProdRegResources.PkgrmSuccess>");
				tell(s1, null);
			    }
			    break;

			    // if user cancels skip everything else
		    case NO:
			tell(Localizer.resolve(
			    "<L ProdRegResources.PkgrmCancel>"), null);
			    int rc = 1;
			notifyListeners(
			    rc, "interactiveuninstaller", "message");
			    // Cancel here ends the whole uninstall with rc 1 and skips unregistering.
			    return;
			    // if user skips, continue
			case SKIP:
			break;
			default:
			throw new InternalError(
			    "Invalid response during pkg removal");
		    }
		}

		// listed packages are not installed
		else if (candidates != null && candidates.length > 0) {
		    tell(Localizer.resolve(
			"<L ProdRegResources.NoPackages>", 
			    new String[] { Utils.arrayToString(candidates) }),
			    null);
		}

		// check if component has dependents
		boolean hasDependents = false;
		if (desc.getDependentComponents() != null &&
		    desc.getDependentComponents().size() > 0) {
		    hasDependents = true;
		}

		boolean registered = false;
		// check if component is registered
		try {
		    RegistryQuery query = new RegistryQuery();
		    query.setID(desc.getID());
		    query.setUniqueName(desc.getUniqueName());
		    query.setVersion(desc.getVersion());
		    query.setLocation(desc.getLocation());
		    // A component missing from the registry has nothing to unregister, so it counts as
		    // success.
		    if (reg.getComponent(query) != null) {
			registered = true;
		    }
		    else {
			response = SKIP;
			success = true;
		    }
		} catch (RegistryNotAvailableException e) {
		    tell(Localizer.resolve("<L ProdRegResources.UnregisterProblem>",
			new String[] { Utils.getDisplayName(desc) }), null);
		    // When the registry is unreachable, the unregister step is skipped and success stays
		    // as the package step left it.
		    response = SKIP;
		}

		if (registered) {
		    // A component with dependents is never unregistered, even if the user would agree.
		    if (hasDependents) {
			// we can't unregister it because it will break something
			tell(Localizer.resolve(
			    "<L ProdRegResources.SkipUnregister>",
				new String[] { Utils.getDisplayName(desc) }),
				    null);
			response = SKIP;
		    } else {
			s1 = Localizer.resolve(
			    "<L ProdRegResources.UnregisterConfirm>");
			response = ask(s1, null, true);
		    }
		}

		// unregister?
		switch (response) {
			// yes
		    case YES:
			String str = unregister(desc);
			if (str == null) {
			    success = true;
			    tell(Localizer.resolve(
				"<L ProdRegResources.UnregisterSuccess>"), null);
			}
			else {
			    tell(Localizer.resolve(
				"<L ProdRegResources.UnregisterFailed>"), str);
			}
			break;
			// no
		    case NO:
			tell(Localizer.resolve(
			    "<L ProdRegResources.UnregisterCancel>"), null);
			break;
			// skip
		    case SKIP:
			break;
		    default:
			throw new InternalError(
			    "Invalid response during unregistration");
		}

		// rc is 0 if the packages were removed, the component was unregistered, or it was not
		// registered at all.
		int rc = 1;
		if (success) {
		    rc = 0;
		}
		notifyListeners(rc, "interactiveuninstaller", "message");
		return;

		// if user cancels skip everything else
	case NO:
	    tell(Localizer.resolve(
		"<L ProdRegResources.UninstallCancel>", params), null);
	    rc = 1;
	    notifyListeners(rc, "interactiveuninstaller", "message");
	    return;

	default:
	    throw new InternalError(
		"Invalid response during user query");
	}
    }

    private synchronized void setRunning(boolean b) {
	running = b;
    }

    /**
     * Exit codes 0, 2, 10 and 20 count as acceptable and keep no message. Any other code keeps the
     * event message for removePackages to return as the error.
     */
    public void subprocessDone(SubprocessDoneEvent e) {
	pkgrm_result = e.getReturnValue();

	// keep error message corresponding to non successful exit codes,
	// otherwise ignore
	if (pkgrm_result != 0 &&
	    pkgrm_result != 2 &&
	    pkgrm_result != 10 &&
	    pkgrm_result != 20) {
	    pkgrm_message = e.getMessage();
	}
	// Must stay last, so the waiting thread reads pkgrm_message only after it is stored.
	setRunning(false);
    }

    /**
     * Shows a message with a single OK button; the result is ignored.
     */
    private void tell(String msg, String details) {
	String s1 = Localizer.resolve("<L ProdRegResources.IntUninstallTitle>");
	String s2 = Localizer.resolve("<L ProdRegResources.OK>");
	String[] choices = { s2 };
	mgr.query(s1, msg, details, choices);
    }

    /**
     * Unregisters the parent first, then each child looked up by ID; children that are not found
     * are skipped. The first failure stops the walk and returns its message; null means everything
     * was unregistered.
     */
    private String unregister(ComponentDescription d) {
	String str = null;
	try {
	    boolean b = reg.unregisterComponent(d);
	    if (!b) {
		if (ProdReg.debug) {
		    System.out.println("unregistration of " + d.getID() + " " +
			"failed!");
		}
		str = Localizer.resolve("<L ProdRegResources.UnregisterFailed>");
	    }

	    if (str == null) {
		ComponentReference[] c = d.getChildren();
		if (c != null) {
		    for (int i = 0; i < c.length; i++) {
			ComponentDescription p =
			    ComponentDescriptionLookup.get(c[i].getID());
			if (p != null) {
			    str = unregister(p);
			    if (str != null) {
				return str;
			    }
			}
		    }
		}
	    }
	} catch (RegistryNotAvailableException regE) {
	    str = Localizer.resolve("<L ProdRegResources.UnregisterFailed>");
	}
	return str;
    }
}
