/*
 * Builds the log viewer's menu bar, with an Action menu and a View menu whose labels come from
 * I18N keys. Each item carries an action command string, and each has its own Menu_btnListener,
 * which compares the command string and runs the matching action. The filter and settings dialogs
 * are created on first use, cached in fields and also handed to the main window's LogPanel, so
 * later opens reuse the same dialog. The open-log-file dialog is created anew on each request.
 * Every dialog is centered on the screen using the screen size read once when the class loads.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.WarningDialog;
import com.sun.wbem.util.I18N;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A class to represent the menu bar of the log viewer.
 **/

public class LogVMenuBar extends JMenuBar {

private JMenuBar menuBar;

private JMenuItem mi;
private JMenuItem mi1;

private JMenu viewMenu;
private JMenu actionMenu;
private JMenu sortMenu;

JCheckBoxMenuItem motifLookAndFeelMenuItem;
JCheckBoxMenuItem windowsLookAndFeelMenuItem;
JCheckBoxMenuItem javaLookAndFeelMenuItem;

private JRadioButtonMenuItem miAscendSort;
private JRadioButtonMenuItem miDescendSort;
private JRadioButtonMenuItem miDateSort;
private JRadioButtonMenuItem miTypeSort;
private JRadioButtonMenuItem miSourceSort;
private JRadioButtonMenuItem miCategorySort;
private JRadioButtonMenuItem miUserSort;
private JRadioButtonMenuItem miComputerSort;

/**
 * When the menu is selected, sets the menu as the invoker of its popup; the view menu listener
 * below does the same.
 */
private class LogActionMenuListener implements MenuListener
{
	LogActionMenuListener() {}

        public void menuSelected(MenuEvent me) {
	JMenu m = (JMenu) me.getSource();
	JPopupMenu pm = m.getPopupMenu();
	pm.setInvoker(m);
	}
	public void menuCanceled(MenuEvent me) {}
	public void menuDeselected(MenuEvent me) {}

    }

    private class LogViewMenuListener implements MenuListener
    {
	LogViewMenuListener() {}

        public void menuSelected(MenuEvent me) {
	JMenu m = (JMenu) me.getSource();
	JPopupMenu pm = m.getPopupMenu();
	pm.setInvoker(m);
	}
	public void menuCanceled(MenuEvent me) {}
	public void menuDeselected(MenuEvent me) {}

    }

/**
 * Runs one branch for each action command through an if-else chain of exact string comparisons.
 * Any exception from a branch is printed and swallowed, so a failing action leaves the menu bar
 * usable.
 */
class Menu_btnListener implements ActionListener{
    public void actionPerformed(ActionEvent evt)
    { 
	try {
	    JMenuItem jb = (JMenuItem) evt.getSource();
	    if(jb.getActionCommand().equals("close"))
	    {
		// Ends the whole JVM, not just this window.
		System.exit(0);
	    }  else if(jb.getActionCommand().equals("OpenFilter")) {
		// The filter dialog is built only once and shared with the LogPanel, so filter settings
		// persist between openings.
		if (logVFilter == null) {
		    logVFilter = new LogVFilter(LogVMainPanel.getFrame(),
			LogVMainPanel.instance().getLogPanel());
			LogVMainPanel.instance().getLogPanel().logVFilter = logVFilter;
		    }
		// Centers the dialog; for example, on a 1280 by 1024 screen a 400 by 300 dialog is placed
		// at 440, 362.
		logVFilter.setLocation(screenSize.width/2 - logVFilter.getSize().width/2, screenSize.height/2 - logVFilter.getSize().height/2);
				logVFilter.setVisible( true );
	    } else if(jb.getActionCommand().equals("ALL-LOGS")) {
    	    }  else if(jb.getActionCommand().equals("OpenProps")) { 
		LogVMainPanel.instance().getLogPanel().displayDetails(); 
    	    }  else if(jb.getActionCommand().equals("ShowLogEntries")) {
    		/* need action here */
	    }
    	    else if( jb.getActionCommand().equals( "SET" ))
	    {
		// displaySettings is called only when the dialog is first created, so later openings show
		// the dialog without calling it again.
		if (logSettings == null ) {
		    logSettings = new LogSettings(LogVMainPanel.getFrame(),
			LogVMainPanel.instance().getLogPanel());
			LogVMainPanel.instance().getLogPanel().logsettings = logSettings;
			LogVMainPanel.instance().getLogPanel().displaySettings(logSettings);
		    }
			logSettings.setLocation(screenSize.width/2 - logSettings.getSize().width/2, screenSize.height/2 - logSettings.getSize().height/2);
				logSettings.setVisible( true );
	    }
    	    else if( jb.getActionCommand().equals( "BACKUP" ))
	    {
		// Backup and delete each open a WarningDialog that contains a panel for the choice, with a
		// listener to act on the confirmation.
		String l_str = new String(I18N.loadString("backup_title"));
		BackUpPanel bp = new BackUpPanel();
        	new WarningDialog(LogVMainPanel.getFrame(), l_str,
		    bp, new BackUpActionListener(),
	    	I18N.loadString("backup_lbl"));
	    }
    	    else if( jb.getActionCommand().equals( "DELETE" ))
	    {
		String l_str = new String(I18N.loadString("delete_title"));
		DeletePanel bp = new DeletePanel();
        	new WarningDialog(LogVMainPanel.getFrame(), l_str,
		    bp, new DeleteActionListener(),
	    	I18N.loadString("delete_lbl"));
	    }
    	    else if( jb.getActionCommand().equals( "REFRESH" ))
	    {	/* need action here */
		System.out.println("Refresh was pressed");
    	    }
    	    else if(jb.getActionCommand().equals("ASCEND")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("DESCEND")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("DATE")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("TYPE")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("SRC")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("CAT")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("USER")) {
		/* need action here */
			
    	    }
    	    else if(jb.getActionCommand().equals("COMPUTER")) {
		/* need action here */
			
    	    }
	    else if(jb.getActionCommand().equals( "OPENLOGFILE" ))
	    {
		// A new dialog is created each time this command runs, and it replaces the reference held
		// by the LogPanel.
		openLogFile =  new LogFileOpen(LogVMainPanel.getFrame(),
			LogVMainPanel.instance().getLogPanel());
		LogVMainPanel.instance().getLogPanel().openlogfile = openLogFile;
		openLogFile.setLocation(screenSize.width/2 - openLogFile.getSize().width/2, screenSize.height/2 - openLogFile.getSize().height/2);
		openLogFile.setVisible( true );
		}
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
	}
    }


/**
 * Each stays null until its menu command first runs.
 */
LogVFilter logVFilter = null;
LogSettings logSettings = null;
LogFileOpen openLogFile = null;

/**
 * Read once when the class loads, so a later change in screen resolution is not reflected in
 * dialog centering.
 */
public static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
 
/**
 *
 * Constructor creates a new LogVMenuBar.
 */
public LogVMenuBar() {
	// Lets the constructor add menus through menuBar, which refers to this bar.
	menuBar = this;
	/**
	 *
	 *		Action Menu
	 */
	String vt;

	vt = I18N.loadString("MNU_ACTION");

	actionMenu = new JMenu( vt );
	actionMenu.addMenuListener( new LogActionMenuListener() );
	menuBar.add( actionMenu );

	vt = I18N.loadString("MNU_OPEN");
	mi = actionMenu.add(new JMenuItem( vt ));
	vt = new String("OPENLOGFILE");
	mi.setEnabled( true );
	mi.setActionCommand( vt );
	mi.addActionListener( new Menu_btnListener() );

	actionMenu.add( new JSeparator() );

	vt = I18N.loadString("MNU_SET");
	mi = actionMenu.add( new JMenuItem( vt ) );
	vt = new String("SET");
	mi.setActionCommand( vt );
	mi.addActionListener( new Menu_btnListener() );

	actionMenu.add( new JSeparator() );

	vt = I18N.loadString("MNU_BACKUP");
	mi = actionMenu.add( new JMenuItem( vt ) );
	vt = new String("BACKUP");
	mi.setActionCommand( vt );
	mi.setEnabled( true );
	mi.addActionListener( new Menu_btnListener() );

	vt = I18N.loadString("MNU_DELETE");
	mi = actionMenu.add( new JMenuItem( vt ) );
	vt = new String("DELETE");
	mi.setActionCommand( vt );
	mi.addActionListener( new Menu_btnListener() );
	// The delete item starts disabled, and so does the details item in the View menu.
	mi.setEnabled( false );

	actionMenu.add( new JSeparator() );

	vt = I18N.loadString("MNU_EXIT");
	mi = actionMenu.add(new JMenuItem( vt ));
	vt = new String("close");
	mi.setActionCommand( vt );
	mi.setEnabled( true );
	mi.addActionListener( new Menu_btnListener() );


	/**
	 *
	 *		View Submenu
	 */
	vt = I18N.loadString("MNU_VIEW");
	viewMenu = new JMenu( vt );
	menuBar.add( viewMenu );
	viewMenu.addMenuListener( new LogViewMenuListener() );
	// The View menu begins with a separator above the details item.
	viewMenu.add( new JSeparator() );

	vt = I18N.loadString("MNU_DETAILS");
	mi = viewMenu.add( new JMenuItem( vt ) );
	vt = new String("OpenProps");
	mi.setActionCommand( vt );
	mi.setEnabled( false );
	mi.addActionListener( new Menu_btnListener() );

	viewMenu.add( new JSeparator() );
	/**
	 *
	 *		Sort order SubMenu
	 */
	vt = I18N.loadString("MNU_SORT");
	sortMenu = new JMenu( vt );
	viewMenu.add( sortMenu );

	// The five attribute items share this group, so only one of them can be selected; the
	// direction items use a separate group, letting one attribute and one direction be selected at
	// the same time within the same submenu.
	ButtonGroup btnGroup = new ButtonGroup();

	vt = I18N.loadString("MNU_DATE");
	miDateSort = (JRadioButtonMenuItem) sortMenu.add(
		new JRadioButtonMenuItem( vt ));
	vt = new String("DATE");
	miDateSort.setActionCommand( vt );
	miDateSort.addActionListener( new Menu_btnListener() );
	btnGroup.add( miDateSort );

	vt = I18N.loadString("MNU_SRC");
	miSourceSort = (JRadioButtonMenuItem)sortMenu.add(
		new JRadioButtonMenuItem( vt ));
	vt = new String("SRC");
	miSourceSort.setActionCommand( vt );
	miSourceSort.addActionListener( new Menu_btnListener() );
	btnGroup.add( miSourceSort );

	vt = I18N.loadString("MNU_CAT");
	miCategorySort = (JRadioButtonMenuItem)sortMenu.add(
		new JRadioButtonMenuItem( vt ));
	vt = new String("CAT");
	miCategorySort.setActionCommand( vt );
	miCategorySort.addActionListener( new Menu_btnListener() );
	btnGroup.add( miCategorySort );

	vt = I18N.loadString("MNU_USER");
	miUserSort = (JRadioButtonMenuItem)sortMenu.add( new JRadioButtonMenuItem( vt ) );
	vt = new String("USER");
	miUserSort.setActionCommand( vt );
	miUserSort.addActionListener( new Menu_btnListener() );
	btnGroup.add( miUserSort );

	vt = I18N.loadString("MNU_COMP");
	miComputerSort = (JRadioButtonMenuItem)sortMenu.add( new JRadioButtonMenuItem( vt ) );
	vt = new String("COMPUTER");
	miComputerSort.setActionCommand( vt );
	miComputerSort.addActionListener( new Menu_btnListener() );
	btnGroup.add( miComputerSort );

	sortMenu.add( new JSeparator() );
	/**
	 *
	 *	Direction of sort order
	 */
	ButtonGroup btnGroup1 = new ButtonGroup();

	vt = I18N.loadString("MNU_ASCEND");
	miAscendSort = (JRadioButtonMenuItem) sortMenu.add
		(new JRadioButtonMenuItem( vt ));
	vt = new String("ASCEND");
	miAscendSort.setActionCommand( vt );
	miAscendSort.addActionListener( new Menu_btnListener() );
	btnGroup1.add( miAscendSort );

	vt = I18N.loadString("MNU_DESCEND");
	miDescendSort = (JRadioButtonMenuItem) sortMenu.add(
		new JRadioButtonMenuItem( vt ));
	vt = new String("DESCEND");
	miDescendSort.setActionCommand( vt );
	miDescendSort.addActionListener( new Menu_btnListener() );
	btnGroup1.add( miDescendSort );

	viewMenu.add( new JSeparator() );
	vt = I18N.loadString("MNU_REFRESH");
	mi = viewMenu.add( new JMenuItem( vt ) );
	vt = new String("REFRESH");
	mi.setActionCommand( vt );
	mi.addActionListener( new Menu_btnListener() );

	// Fixes the minimum size at the preferred size measured after all menus are added, so the bar
	// keeps enough width for its labels.
	setMinimumSize( getPreferredSize() );
    }

    private void showAscendingSortOrder() {
	// Both items are in the same ButtonGroup, so selecting one already clears the other; both are
	// still set here explicitly.
	miAscendSort.setSelected( true );
	miDescendSort.setSelected( false );
    }
    private void showDescendingSortOrder() {
	miAscendSort.setSelected( false );
	miDescendSort.setSelected( true );
    }

    private void showSortAttribute( String sa, Vector keys ) {
	// Disables all five attribute items first. An empty keys vector leaves them all disabled; with
	// one or more keys, source, category, user and computer are enabled again while date stays
	// disabled. Each element is cast to String, so an element of any other type throws
	// ClassCastException.
	miDateSort.setEnabled(false);
	miCategorySort.setEnabled(false);
	miUserSort.setEnabled(false);
	miComputerSort.setEnabled(false);
	miSourceSort.setEnabled(false);
	for( int i = 0; i < keys.size(); i++ ) {
		String key = (String)keys.elementAt(i);
		miCategorySort.setEnabled(true);
		miUserSort.setEnabled(true);
		miComputerSort.setEnabled(true);
		miSourceSort.setEnabled(true);
		}
	}
}
