/*
 * Renders the fields of one LogRecord as a grid of labels above two read-only text areas, one for
 * the detailed message and one for the record's data. The constructor builds all the components,
 * gives each field its own context-help listener, and ends by calling setLogRecord. LogDetails
 * also calls setLogRecord on every next or previous step, so the shown values are replaced in
 * place. All the help listeners share one cache Vector and one GenInfoPanel built on the owning
 * LogDetails dialog.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.logviewer.common.LogRecord;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The <code>LogDetailsPanel</code> contains the components
 * of the details screen.
 */

public class LogDetailsPanel extends JPanel {
	/**
	 * Initial capacity of the help cache Vector that all of this panel's field help listeners
	 * share.
	 */
	public static final int HELP_CACHE_SIZE = 10;

	VLogViewer theApp;
	ResourceBundle bundle;

	GenInfoPanel infoPanel;
	Vector helpCache;
	LogContextHelpListener helpListener;

	/**
	 * Value cells of the grid. They start empty and are filled only by setLogRecord.
	 */
	SelectableLabel dateField;
	SelectableLabel timeField;
	SelectableLabel sourceField;
	SelectableLabel categoryField;
	SelectableLabel userField;
	SelectableLabel computerField;
	SelectableLabel severityField;

	/**
	 * descTA shows getDetailedMesg(false) and dataTA shows getData().
	 */
	JTextArea descTA;
	JTextArea dataTA;

	LogDetails logDetails;

    JButton prevBtn;
    JButton nextBtn;
	JButton closeBtn;

	/**
	 * Consturctor that initializes all the subcomponents
	 * of the general panel.
	 *
	 * @param	theApp		the LogViewer
	 * @param 	logRecord	the LogRecord
	 * @param 	logDetails	the LogDetails dialog
	 */
	public LogDetailsPanel(VLogViewer theApp,LogRecord logRecord,
		LogDetails logDetails) {

		this.theApp = theApp;
		this.logDetails = logDetails;
		LogDetails details = logDetails;
		bundle = theApp.getResourceBundle();

		GridBagConstraints gbcLocal = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		// fieldsPanel is a four-column grid of label and value pairs. Rows 0 to 2 each hold two
		// pairs (date/user, time/computer, source/type), and row 3 holds only category.
		JPanel fieldsPanel = new JPanel(); //new panel for logRecord details
		fieldsPanel.setLayout(new GridBagLayout());

			// date_lbl row
			JLabel dateLabel = new JLabel();
			dateLabel.setText(ResourceStrings.getString(bundle, "date_lbl"));
			Constraints.constrain(fieldsPanel, dateLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 6, 6, 6, 6);
			dateField = new SelectableLabel("",10);
			
			// Set up context sensitive help support
			infoPanel = new GenInfoPanel(details);
			// The single help cache and info panel created here serve every field listener made
			// below.
			helpCache = new Vector(HELP_CACHE_SIZE);
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_date");
			// Each value field gets its own listener with its own help key, registered through
			// theApp.addHelpListener.
			theApp.addHelpListener(helpListener,dateField);
			Constraints.constrain(fieldsPanel, dateField, 1, 0, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 6, 0, 6, 6);

			JLabel userLabel = new JLabel();			
			userLabel.setText(ResourceStrings.getString(bundle, "user_lbl"));			
			Constraints.constrain(fieldsPanel, userLabel, 2, 0, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 6, 0, 6, 6);		
			userField = new SelectableLabel("",10);			
			// helpListener is reassigned for each field, so once the constructor finishes the
			// field holds only the last one, the category listener.
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_user");	
			theApp.addHelpListener(helpListener, userField);
			Constraints.constrain(fieldsPanel, userField, 3, 0, 1, 1, GridBagConstraints.NONE, 
			    GridBagConstraints.WEST, 1.0, 0, 6, 0, 6, 6);

			// time_lbl row
			JLabel timeLabel = new JLabel();
			timeLabel.setText(ResourceStrings.getString(bundle, "time_lbl"));
			Constraints.constrain(fieldsPanel, timeLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 6, 6, 6);
			timeField = new SelectableLabel("",10);			
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_time");
			theApp.addHelpListener(helpListener,timeField);
			Constraints.constrain(fieldsPanel, timeField, 1, 1, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 0, 6, 6);
			    
			JLabel computerLabel = new JLabel();			
			computerLabel.setText(ResourceStrings.getString(bundle, "comp_lbl"));
			Constraints.constrain(fieldsPanel, computerLabel, 2, 1, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 0, 6, 6);    
			computerField = new SelectableLabel("",10);  			    
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_computer");		              
			theApp.addHelpListener(helpListener, computerField);
			Constraints.constrain(fieldsPanel, computerField, 3, 1, 1, 1, GridBagConstraints.NONE, 
			    GridBagConstraints.WEST, 1.0, 0, 0, 0, 6, 6);
			    
			// src_lbl row			    
			JLabel sourceLabel = new JLabel();
			sourceLabel.setText(ResourceStrings.getString(bundle, "src_lbl"));
			Constraints.constrain(fieldsPanel, sourceLabel, 0, 2, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 6, 6, 6);	
			sourceField = new SelectableLabel("",10);
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_source");
			theApp.addHelpListener(helpListener, sourceField);
			Constraints.constrain(fieldsPanel, sourceField, 1, 2, 1, 1,
				GridBagConstraints.NONE,GridBagConstraints.WEST, 0, 0, 0, 0, 6, 6);
			

			JLabel severityLabel = new JLabel();
			severityLabel.setText(ResourceStrings.getString(bundle, "type_lbl"));
			Constraints.constrain(fieldsPanel, severityLabel, 2, 2, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 0, 6, 6);  
			severityField = new SelectableLabel("",10);		    
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_severity");	   		    
			theApp.addHelpListener(helpListener, severityField);
			Constraints.constrain(fieldsPanel, severityField, 3, 2, 1, 1,
				GridBagConstraints.NONE,GridBagConstraints.WEST, 1.0, 0, 0, 0, 6, 6);

			// cat_lbl
			JLabel categoryLabel = new JLabel();
			categoryLabel.setText(ResourceStrings.getString(bundle, "cat_lbl"));
			Constraints.constrain(fieldsPanel, categoryLabel, 0, 3, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 6, 6, 6);
			categoryField = new SelectableLabel("",10);			
			helpListener = new LogContextHelpListener(
		           theApp, helpCache, infoPanel, "lm_ctx_dlg_details_category");
			theApp.addHelpListener(helpListener, categoryField);
			Constraints.constrain(fieldsPanel, categoryField, 1, 3, 1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 0, 0, 0, 0, 6, 6);

		// The field grid uses HORIZONTAL fill in row 0, while the description and data panels in
		// rows 1 and 2 use BOTH, so only the text areas grow vertically.
		Constraints.constrain(this, fieldsPanel, 0, 0, 1, 1,
				 GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1,0, 0, 0, 0, 0);

		//Description panel
		JPanel descriptionPanel = new JPanel(); //new panel for LogRecord details
		descriptionPanel.setLayout(new GridBagLayout());

			JLabel descriptionLabel = new JLabel();
			descriptionLabel.setText(ResourceStrings.getString(bundle, "descr_lbl"));
			Constraints.constrain(
				descriptionPanel, descriptionLabel, 0,0,1,1,
				GridBagConstraints.NONE,
				GridBagConstraints.WEST,
				1.0,0.0,0,6,6,6);
			// The text area is not editable, wraps at word boundaries and is painted with the
			// panel's background. It reads like a label, but its text can still be scrolled and
			// selected.
			descTA = new JTextArea();
			descTA.setEditable(false);
			descTA.setLineWrap(true);
			descTA.setWrapStyleWord(true);
			descTA.setBackground(this.getBackground());
			JScrollPane sp = new JScrollPane(descTA);
			// The preferred size is set on the scroll pane, not on the text area, so long text
			// scrolls inside a 350 by 120 box.
			sp.setPreferredSize(new Dimension(350,120));
			Constraints.constrain(descriptionPanel, sp, 0, 1, 1, 1, GridBagConstraints.BOTH,
			    GridBagConstraints.WEST, 1.0, 1.0, 0, 6, 6, 6);

		Constraints.constrain(
			this,
			descriptionPanel,
			0,1,1,1,
			GridBagConstraints.BOTH,
			GridBagConstraints.WEST, 1,1,0,0,0,0);


		//Data panel
		JPanel dataPanel = new JPanel(); //new panel for LogRecord details
		dataPanel.setLayout(new GridBagLayout());

			JLabel dataLabel = new JLabel();
			dataLabel.setText(ResourceStrings.getString(bundle, "sys_data"));
			Constraints.constrain(
				dataPanel, dataLabel, 0,0,1,1,
				GridBagConstraints.NONE,
				GridBagConstraints.WEST,
				1.0,0.0,0,6,6,6);
			// Configured the same way as descTA, so both text areas look and size alike.
			dataTA = new JTextArea();
			dataTA.setEditable(false);
			dataTA.setLineWrap(true);
			dataTA.setWrapStyleWord(true);
			dataTA.setBackground(this.getBackground());
			JScrollPane dataSP = new JScrollPane(dataTA);
			dataSP.setPreferredSize(new Dimension(350,120));

			Constraints.constrain(dataPanel, dataSP, 0, 1, 1, 1, GridBagConstraints.BOTH,
			    GridBagConstraints.WEST, 1.0, 1.0, 0, 6, 6, 6);

		Constraints.constrain(
			this,
			dataPanel,
			0,2,1,1,
			GridBagConstraints.BOTH,
			GridBagConstraints.WEST,
			1,1,
			0,0,0,0);

		// This call must come last: setLogRecord writes to every field and text area, and those
		// would still be null if it ran earlier.
		setLogRecord(logRecord);
	}

	/**
	 * Sets the contents of the panel to those of
	 * logRecord given.
	 *
	 * @param	logRecord	the LogRecord whose content is shown
	 */
	public void setLogRecord(LogRecord logRecord) {

		//Set fields
		dateField.setText(logRecord.getDateString());
		// logRecord must not be null; the first getter call would throw a NullPointerException.
		userField.setText(logRecord.getUserName());	
		timeField.setText(logRecord.getTimeString());
		computerField.setText(logRecord.getClientHostName());
		sourceField.setText(logRecord.getAppName());
		severityField.setText(logRecord.getSeverityString());
		categoryField.setText(logRecord.getCategoryString());

		//Set description
		JTextArea ta = null;
		String descr = logRecord.getDetailedMesg(false);
		// setText replaces the whole content, so no text from the previously shown record remains.
		descTA.setText(descr);

		//Set system data
		ta = null;
		String data = logRecord.getData();
		dataTA.setText(data);

		// Repaints once after all values change, so a next or previous step shows the new record
		// as a whole.
		this.repaint();
	}
}
