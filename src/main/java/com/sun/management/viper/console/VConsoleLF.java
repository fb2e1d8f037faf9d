package com.sun.management.viper.console;

import javax.swing.JComponent;

/**
 * VConsoleLF is not an interface for defining a look and feel.  It is the context of
 * implementation and implemented by a class that defines a look and feel of all cosole
 * display components considered standard.  It is implemented by LF-specific subclasses
 * and abstracted here such that is uniform behaviour may be maintained.
 *<P> Since VConsoleLF's are themselves components (JPanels typically), one has to consider
 * wether it is a replacement interface or extension interface which allows components
 * that do not adhere to this concept of LF yet be interchanged with LF specific components
 * and still get some sort of task done.
 */

public interface VConsoleLF
extends VConsoleActionListener
{
	
/**
 * Layout components and return a JComponent which can be embeded in a larger
 * GUI component such as a VConsole
 */

	public JComponent getComponent();
	
	/**
	 * VConsole registers itself here once, when it first installs this look and feel, and adds
	 * this look and feel to its own listeners.
	 */
	public void addConsoleActionListener(VConsoleActionListener l);
	
/**
 * When the data model is provided to the console, you will not know if
 * _you_ set it or if it was set by another LF.  This is part of the transparent
 * nature of switching LFs.  You must define console actions to respond to
 * data model changes (e.g. VConsoleActions.SCOPESELECTED) in order to
 * update curr0ent GUI.
 * Properties that are important to the GUI view inforamation elements
 * such as the currently selected scope should be "setable" interfaces
 * for the data model so that any number of LFs can switch and have their
 * components reflect these properties upon switching and not require
 * any events to be sent.  We will use events mearnt for LF-LF interaction
 * and properties for LFs to go to the data model for values.
 */

	public void setModel(VDataModel model);
	
/**
 * setProperties sets the state of the LF to the properties that have been set
 * by this call.  Individual attributes may not be watched but rather
 * we require the LF be assembled only one time. Sometime
 * after, setProperties will be called with loaded properties
 * and then setEnabled() can be called thereafter to arrange all GUI
 * components to that specified in the preferences as well as paint
 * global fancy stuff.
 */

	public void setProperties(VConsoleProperties p);

	/**
	 * VConsole turns this off on the outgoing look and feel and on for the incoming one at every
	 * switch.
	 */
	public void setEnabled(boolean tf);
	public boolean isEnabled();
	/**
	 * VConsole sets this true after first setup. An implementation reporting false is set up
	 * again, and its listeners are registered once more.
	 */
	public void setInitialized(boolean tf);
	public boolean isInitialized();
	
}
