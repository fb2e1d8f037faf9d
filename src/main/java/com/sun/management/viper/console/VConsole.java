package com.sun.management.viper.console;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * A console panel that is also a Tool. All instances share one registry and one count, so closing
 * the last console ends the process.
 */
public class VConsole
extends JPanel
implements Tool, PropertyChangeListener, VConsoleActionListener
{
	
	/**
	 * Every constructed console is appended here; exitConsole walks all of them, including ones
	 * already closed.
	 */
	protected static Vector consoleSet = null;
	protected static int consoleCount = 0;

	protected ToolInfrastructure toolInf = null;
	protected ToolContext context = null;
	protected Vector listeners = null;
	protected VConsoleManager consoleManager = null;
	protected VConsoleProperties properties = null;
	protected VConsoleLF currentLF = null;
	protected VDataModel dataModel = null;
	protected Container parentContainer = null;
	
	public VConsole() {
		super();
		ResourceManager rm = null;
		// A null menu font marks the first console, the only one that hands its properties to a
		// ResourceManager.
		if(ResourceManager.menuFont == null) {
			rm = new ResourceManager();
		}
		// The first properties object becomes commonInstance and loads saved preferences; later
		// consoles get a copy of it through newInstance.
		if(VConsoleProperties.commonInstance == null) {
			properties = new VConsoleProperties();
		} else {
			properties = VConsoleProperties.commonInstance.newInstance();
		}
		properties.addPropertyChangeListener(this);
		if(rm != null) {
			// set it only the first time
			// If set every time, we end up with more
			// factory default properties which is okay but really
			// we're only interested in getting the default properties.

			rm.setProperties(properties);
		}
		if(consoleSet == null) {
			consoleSet = new Vector(1);
		}
		consoleSet.addElement(this);
		incConsoleCount();
	}
	
	public void addConsoleActionListener(VConsoleActionListener listener) {
		if(listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(listener);
	}
	
	/**
	 * The manager is shut down and preferences saved before the count drops, because reaching zero
	 * calls exitConsole, which ends the VM. Any exception silently skips the later steps.
	 */
	protected void closeConsole() {
		try {
			shutDownConsole();
			
			if(properties != null) {
				properties.storeUserPreferences();
			}
			decConsoleCount();
			// With one console the count goes from 1 to 0 and exitConsole runs. Its loop closes
			// this console again and takes the count to -1, so exitConsole is not entered a second
			// time.
			if(consoleCount == 0) {
				exitConsole();
			}
		} catch(Exception ignoreMe) {
		}
	}
	
	protected void configureConsole() {
		initManager();
	}
	
	/**
	 * Lifecycle and help IDs are consumed here and all others go to listeners. A null ID throws
	 * NullPointerException.
	 */
	public void consoleAction(VConsoleEvent e) {
		String eventID = e.getID();
		if(eventID.equals(VConsoleActions.NEWCONSOLE)) {
			newConsole(null);
		} else if(eventID.equals(VConsoleActions.OPENCONSOLE)) {
			openConsole();
		} else if(eventID.equals(VConsoleActions.CLOSECONSOLE)) {
			closeConsole();
		} else if(eventID.equals(VConsoleActions.EXITCONSOLE)) {
			exitConsole();
		} else if(eventID.equals(VConsoleActions.SHOWHELPINDEX)) {
			showHelpInfo();
		} else if(eventID.equals(VConsoleActions.SHOWHELPABOUT)) {
			showAboutInfo();
		} else {
			notifyListeners(e);
		}
	}
	
	static void decConsoleCount() {
		consoleCount--;
	}

/**
 * destroy() should be called when all processing for this tool has
 * stopped.  When called, the tool should release all resources back
 * to the tool container.  Following destroy() the tool should not
 * be used again.
 * @exception CriticalStopException will be thrown if the tool cannot reliably stop.
 * In such a situation the only recourse of the tool container is to halt the virtual
 * machine.
 */

	public void destroy()
	throws CriticalStopException
	{
		shutDownConsole();
	}
	
	/**
	 * Declining the prompt leaves every console open; otherwise every registered console is closed
	 * and the process ends. A single console skips the prompt.
	 */
	protected void exitConsole() {
		int userOption = 0;
		if(consoleCount > 1) {
			userOption = promptUserToExitAllConsoles();
			if(userOption != 0) {
				return;
			}
		}
		if(consoleSet != null) {
			for(int x = 0; x < consoleSet.size(); x++) {
				try {
					((VConsole)consoleSet.elementAt(x)).closeConsole();
				} catch(Exception ignoreMe) {
				}
			}
		}
		if(userOption == 0) {
			if(consoleManager != null) {
				consoleManager.destroy();
			}

			System.out.println("VConsole : exitConsole()Exiting the program\n");
			// The smart card service, when this console runs in its program, is shut down too.
			try {
				Class.forName("com.sun.smartcard.gui.server.SmartCardServiceImpl")
					.getMethod("shutdown").invoke(null);
			} catch(ClassNotFoundException notInThisProgram) {
			} catch(Exception e) {
				e.printStackTrace();
			}
			System.exit(0);
		}
	}
	
	
	public Container getContainer() {
		return parentContainer;
	}

/**
 * If this value is to be extracted from the data model, VDataModel provides a method
 * to do it via getRoot().
 */

	public VScopeNode getScopeNode() {
		if(dataModel != null) {
			return (VScopeNode)dataModel.getRoot();
		} else {
			return null;
		}
	}
	
	static void incConsoleCount() {
		consoleCount++;
	}

/**
 * init() is usually called immediately after instantiation by the tool container.
 * The tool infrastructure is passed in.  This is a useful point to do any work which
 * requires access to the tool infrastructure but should not be done in the constructor
 * because the tool container will not yet have completed tool instantiation.
 * @exception CriticalStopException will be thrown if the tool cannot continue to operate.
 */

	public void init(ToolInfrastructure inf)
	throws CriticalStopException
	{
		// methods that need to be executed right after instantiation
		
		toolInf = inf;
	}
	
	protected void initManager() {
	}
	
	protected void newConsole(Point location) {
	}
	
	
	/**
	 * Listeners get the same event object in registration order; an exception from one propagates
	 * and the rest are skipped.
	 */
	protected void notifyListeners(VConsoleEvent vce) {
		if(listeners != null) {
			VConsoleActionListener l;
			for(int x = 0; x < listeners.size(); x++) {
				l = (VConsoleActionListener)listeners.elementAt(x);
				l.consoleAction(vce);
			}
		}
	}
	
	protected void openConsole() {
		if(consoleManager != null) {
			VDataModel dataModel = consoleManager.openConsole();
			if(dataModel != null) {
				// if null, doesn't modify current console
				setModel(dataModel);
			}
		}
	}
	
	/**
	 * 0 lets exitConsole end the process; any other value keeps it running.
	 */
	protected int promptUserToExitAllConsoles() {
		// place holder for subclassing
		// to allow user immunity from all consoles closing if 2 or more
		// are opened
		return 0;
	}

/**
 * propertyChange implements the PropertyChangeListener interface.
 */

	public void propertyChange(PropertyChangeEvent pce) {
	}
	
	public int runCommandLine(String[] args,
								InputStream input,
								PrintStream output,
								PrintStream error) {
		return -1;
	}
	
	/**
	 * A null container is ignored and the previous one is kept. JFrame and JDialog are both
	 * recorded as FRAME.
	 */
	public void setContainer(Container container) {
		if(container == null) {
			return;
		}
		if((container instanceof JFrame) || (container instanceof JDialog)) {
			if(properties != null) {
				properties.setProperty(VConsoleProperties.DIALOGTYPE, VConsoleProperties.FRAME);
				properties.setPropertyObject(VConsoleProperties.FRAME, container);
			}
		} else if(container instanceof JInternalFrame) {
			if(properties != null) {
				properties.setProperty(VConsoleProperties.DIALOGTYPE, VConsoleProperties.INTERNALFRAME);
				properties.setPropertyObject(VConsoleProperties.INTERNALFRAME, container);
				properties.setPropertyObject(VConsoleProperties.DESKTOPPANE, ((JInternalFrame)container).getDesktopPane());
			}
		}
		parentContainer = container;
	}
	
	/**
	 * The outgoing look and feel is disabled before the new one is enabled. Setup runs once per
	 * look and feel because addConsoleActionListener accepts duplicates; otherwise switching back
	 * would deliver each event twice.
	 */
	protected void setLookAndFeel(VConsoleLF lf) {
		if(lf != null) {
			if(currentLF != null) {
				currentLF.setEnabled(false);
			}
			currentLF = lf;
			if(!currentLF.isInitialized()) {
				currentLF.setProperties(properties);
				currentLF.addConsoleActionListener(this);
				addConsoleActionListener(currentLF);
				currentLF.setInitialized(true);
			}
			currentLF.setEnabled(true);
			try {
				removeAll();
				setLayout(new BorderLayout());
				add(currentLF.getComponent(), BorderLayout.CENTER);
				currentLF.getComponent().requestDefaultFocus();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		configureConsole();
	}
	
	/**
	 * SCOPESELECTED goes out with a null payload even when no look and feel is set.
	 */
	protected void setModel(VDataModel dataModel) {
		this.dataModel = dataModel;
		if(currentLF != null) {
			currentLF.setModel(dataModel);
		}
		VConsoleEvent vce = new VConsoleEvent(this, VConsoleActions.SCOPESELECTED, null);
		notifyListeners(vce);
	}
	
	
/**
 * setProperties sets the console properties and registers this console
 * as a property change listener on them.  The properties are passed on to
 * the console manager, if there is one.
 */

	public void setProperties(VConsoleProperties properties) {
		if(properties != null) {
			this.properties = properties;
			properties.addPropertyChangeListener(this);
			if(consoleManager != null) {
				consoleManager.setProperties(properties);
			}
		}
	}

/**
 * setToolContext will be called just after instantiation to set the tool context of
 * this console.  Note that the context should be retrieved from this class
 * rather than ToolInfrastructure.getToolContext() because it will be directly 
 * available.
 */
	
	public void setToolContext(ToolContext context) {
		this.context = context;
	}
	
	protected void showAboutInfo() {}
	protected void showHelpInfo() {}
	
	protected void shutDownConsole() {
		if(consoleManager != null) {
			consoleManager.shutDown();
		}
	}

/**
 * Implementations should define and start threads here. 
 * Start() will be called
 * automatically by the tool container (ToolService).
 * @exception CriticalStopException  This exception will be thrown if the tool cannot be started
 * or runs into trouble persisting. 
 */

	public void start()
	throws CriticalStopException
	{
		// define threads, etc here...
	}

/**
 * stop stops the tool.  No Tool method should be invoked after stop() has been called.
 * @exception CriticalStopException will be thrown if the tool cannot reliably stop.
 * In such a situation the only recourse of the tool container is to halt the virtual machine.
 */

	public void stop()
	throws CriticalStopException
	{
		// stop threads, etc.  
	}
}
