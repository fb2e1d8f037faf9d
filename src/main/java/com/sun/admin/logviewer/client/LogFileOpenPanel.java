package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.sort.Sort;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>LogFileOpenPanel</code> creates the file open dialog.
 *
 */
public class LogFileOpenPanel extends JPanel {
    
    /**
     * Initial capacity only; the Vector grows as needed.
     */
    public static final int HELP_CACHE_SIZE = 2;

    VLogViewer theApp;
    ResourceBundle bundle;

    GenInfoPanel infoPanel;
    Vector helpCache;
    LogContextHelpListener helpListener;

    String[] fileNameArr;
    JList fileNameList;

    LogFileOpen logFileOpen;
    
    /**
     * Listener for the file name list.
     */
    class ListListener implements ListSelectionListener {
	/**
	 * Open is enabled only while a row is selected; getSelectedIndex returns -1 when none is.
	 */
	public void valueChanged(ListSelectionEvent event) {

	    boolean anyItems = false;

	    if (fileNameList.getSelectedIndex() >= 0) {
		anyItems = true;
	    }
	    logFileOpen.getOpenBtn().setEnabled(anyItems);
	}
    }

    /**
     * makes double clicks on log file names act like an Open button click.
     */
    private static class DoubleClickListener extends MouseAdapter {

	//the panel we belong to...
	private final LogFileOpenPanel owner;

	DoubleClickListener(LogFileOpenPanel lop) {
	    owner = lop;
	}

	public void mouseClicked(MouseEvent me) {

	    // Exactly two clicks trigger this. doClick goes through the Open button, so a disabled
	    // Open ignores it, and otherwise the normal doOpen path runs.
	    if (me.getClickCount() == 2) {
		//press the dialog's Open button...
		owner.logFileOpen.getOpenBtn().doClick();
	    }
	}
    }

    /**
     * Consturctor that initializes all the subcomponents
     * of the general panel.
     * 
     *@param	theApp		the LogViewer
     *@param	lfo		the LogFileOpen dialog
     */
    public LogFileOpenPanel(VLogViewer theApp, LogFileOpen lfo) {


	this.theApp = theApp;
	this.logFileOpen = lfo;
	LogFileOpen open = lfo;
	bundle = theApp.getResourceBundle();
	
	GridBagConstraints gbc = new GridBagConstraints();
	JPanel listPanel = new JPanel();

	listPanel.setLayout(new GridBagLayout());
	
	//file name list
	fileNameArr = theApp.getListOfFiles();
	// Sorted in place before the list is built, so rows appear in sorted order.
	Sort.sort(fileNameArr);
	fileNameList = new JList(fileNameArr);
	// Listeners are added before the first row is selected, so that initial selection already
	// updates the Open button.
	fileNameList.addListSelectionListener(new ListListener());
	fileNameList.addMouseListener(new DoubleClickListener(this));
	fileNameList.setVisibleRowCount(10);
	fileNameList.setSelectionMode(
	    ListSelectionModel.SINGLE_SELECTION);
	
	// Set up context sensitive help support
	infoPanel = new GenInfoPanel(open);
	helpCache = new Vector(HELP_CACHE_SIZE);
	helpListener = new LogContextHelpListener(
	    theApp, helpCache, infoPanel, "lm_ctx_dlg_open");
	theApp.addHelpListener(helpListener, fileNameList);
	
	// With no files, nothing is selected and no selection event fires.
	if (fileNameArr.length > 0) {
	    fileNameList.setSelectedIndex(0);
	} else {
	    logFileOpen.getOpenBtn().setEnabled(false);
	}
	
	JScrollPane sp = new JScrollPane(fileNameList);
	
	sp.setPreferredSize(new Dimension(250, 80));
	// A minimum equal to the preferred size keeps the list from shrinking when the dialog is
	// small.
	sp.setMinimumSize(new Dimension(250, 80));
	Constraints.constrain(listPanel, sp, 0, 0, 1, 1,
	    GridBagConstraints.BOTH, 
	    GridBagConstraints.WEST, 1.0, 1.0, 6, 6, 6, 6);
	    
	setLayout (new GridBagLayout());
	Constraints.constrain(this, listPanel, 0, 0, 1, 1, 
	    GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0);
	}
	
	
	/**
	 * Single selection mode means this is the one chosen name, or null when nothing is selected.
	 */
	public String getSelectedFileName() {
	    return (String) fileNameList.getSelectedValue();
	}

	//update the app's settings...
	public void updateSettings() {

	    // Order matters: the file name is set before the tool bar reconfiguration and content
	    // refresh that follow.
	    String fileName = getSelectedFileName();

	    //set new file name in app...
	    theApp.setFileName(fileName);

	    //reconfigure tool bar for the content...
	    theApp.getToolBar().configureForContent();

	    //refresh current content
	    theApp.getTree().getCurrentContent().refresh();
	}


    }
