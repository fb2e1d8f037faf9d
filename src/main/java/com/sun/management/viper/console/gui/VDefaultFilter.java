/*
 * Provides a Swing panel where the user enters text to look for and text to omit, each with And/Or
 * and match-case options, plus a tree combo that picks the scope node to search. setFindMode
 * rebuilds the panel in one of two layouts, and both layouts clear the inputs first. applyFilter
 * reads the fields into a VSearchCriteria through getSearchCriteria, runs VSearch.applySearch from
 * the given root or the combo's node, and keeps the result in filteredContents. Font or colour
 * property changes restyle the controls and rebuild the current layout, and console events are
 * handed on to the combo.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.lf.VNavTreeCombo;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The mode flag, option pane, properties and filteredContents are inherited fields; this class
 * supplies the controls, their two layouts and the search call.
 */
public class VDefaultFilter extends VBaseFilter
									implements PropertyChangeListener, 
														 VConsoleActionListener {

	protected JTextField lookForField = null;
	protected JTextField omitField = null;
	protected JRadioButton lookForAnd = null;
	protected JRadioButton lookForOr = null;
	protected JRadioButton omitAnd = null;
	protected JRadioButton omitOr = null;
	protected JCheckBox lookForMatch = null;
	protected JCheckBox omitMatch = null;
	protected VNavTreeCombo lookIn = null;
	protected Vector listeners = null;

	/**
	 * Creates and styles the controls but adds none of them to the panel, so nothing shows until
	 * setFindMode lays it out. Each ButtonGroup makes its And/Or pair exclusive with And chosen,
	 * the same defaults clearInputFields restores.
	 */
	public VDefaultFilter() {
		lookForAnd = new JRadioButton(ResourceManager.getString("And"));
		lookForOr = new JRadioButton(ResourceManager.getString("Or"));
		ButtonGroup b = new ButtonGroup();
		b.add(lookForAnd);
		b.add(lookForOr);
		lookForAnd.setSelected(true);
		lookForMatch = new JCheckBox(ResourceManager.getString("Match Case"));

		omitAnd = new JRadioButton(ResourceManager.getString("And"));
		omitOr = new JRadioButton(ResourceManager.getString("Or"));
		b = new ButtonGroup();
		b.add(omitAnd);
		b.add(omitOr);
		omitAnd.setSelected(true);
		omitMatch = new JCheckBox(ResourceManager.getString("Match Case"));
		lookIn = new VNavTreeCombo();
		lookForField = new JTextField(35);
		omitField = new JTextField(35);
		// Runs last because it styles every control created above; called earlier it would
		// dereference null fields.
		updateFontAndColor();
	}

	/**
	 * The vector is created on the first registration; listeners keep their order, and one added
	 * twice is notified twice.
	 */
	public void addConsoleActionListener(VConsoleActionListener listener) {
		if (lookIn != null && listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(listener);
	}

	/**
	 * A null root means searching from the node chosen in the Look In combo, and listeners are
	 * first told through a vconsole.scopeselected event to move to that node. A given root sends
	 * no event. The result is null when the criteria cannot be read.
	 */
	public Vector applyFilter(VScopeNode root) {
		if (root == null) {
			root = lookIn.getSelectedNode();
			if (root != null) {
				// let console know to jump to this node
				VConsoleEvent vce = new VConsoleEvent(this, 
						"vconsole.scopeselected", root);
				notifyListeners(vce);
			}
		}
	
		filteredContents = returnMatches(root);
		return filteredContents;
	}
 
	/**
	 * Restores empty text, And in both groups and match case off; any exception is ignored.
	 */
	protected void clearInputFields() {
		try { 
			lookForField.setText("");
			omitField.setText("");
			lookForAnd.setSelected(true);
			omitAnd.setSelected(true);
			lookForMatch.setSelected(false);
			omitMatch.setSelected(false);
		} catch (Exception e) {
		}
	}

	public void consoleAction(VConsoleEvent e) {
		if (lookIn != null) {
			lookIn.consoleAction(e);
		}
	}

	/**
	 * Arguments go as look-for text, omit text, the two match-case flags, then the two And flags,
	 * so Or is read only as And not being selected. Any exception yields null, which returnMatches
	 * passes on instead of searching.
	 */
	public VSearchCriteria getSearchCriteria() {
		try { 
			return new VSearchCriteria(lookForField.getText(),
				omitField.getText(), lookForMatch.isSelected(),
				omitMatch.isSelected(), lookForAnd.isSelected(),
				omitAnd.isSelected());
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Filter layout puts each field's And/Or and match-case options on a row beneath it, so rows
	 * are tall and the label struts are large. It starts with removeAll and clearInputFields, so
	 * switching modes discards typed input.
	 */
	protected void layoutInFilterMode() {
		removeAll(); 
		clearInputFields();
		setLayout(new BorderLayout());

		JPanel compPanel = new JPanel();
		compPanel.setLayout(new BorderLayout());

		// labels
		JPanel labelPanel = new JPanel();
		labelPanel.setBorder(new EmptyBorder(5,12,0,0));
		labelPanel.setLayout(new BoxLayout(labelPanel, 
				BoxLayout.Y_AXIS)); 
		JLabel showLabel = new JLabel(ResourceManager.getString("Show:"));
		showLabel.setFont(ResourceManager.labelFont);
		showLabel.setForeground(ResourceManager.labelColor);
		labelPanel.add(showLabel);
		// Labels sit in a separate column from the fields, so these strut heights are all that
		// keep each label level with its row; adjust them if a row's height changes.
		labelPanel.add(Box.createVerticalStrut(52));

		JLabel omitLabel = new JLabel(ResourceManager.getString("Omit:"));
		omitLabel.setFont(ResourceManager.labelFont);
		omitLabel.setForeground(ResourceManager.labelColor);
		labelPanel.add(omitLabel);
		labelPanel.add(Box.createVerticalStrut(54));

		JLabel lookInLabel = new JLabel(ResourceManager.getString("Display In:"));
		lookInLabel.setFont(ResourceManager.labelFont);
		lookInLabel.setForeground(ResourceManager.labelColor);
		labelPanel.add(lookInLabel);
		labelPanel.add(Box.createVerticalStrut(20));
		compPanel.add(labelPanel, "West");


		// input fields
		JPanel fieldPanel = new JPanel();
		fieldPanel.setBorder(new EmptyBorder(5,12,0,10));
		fieldPanel.setLayout(new BoxLayout(fieldPanel, 
				BoxLayout.Y_AXIS)); 

		// show field
		JPanel lookForPanel = new JPanel();
		lookForPanel.setLayout(new BorderLayout());
		lookForPanel.add(lookForField, "North");

  	JPanel lookForOptionsPanel = new JPanel();
		lookForOptionsPanel.setLayout(new BoxLayout(lookForOptionsPanel,
				BoxLayout.X_AXIS)); 
		lookForOptionsPanel.add(lookForAnd);
		lookForOptionsPanel.add(lookForOr);
		lookForOptionsPanel.add(Box.createHorizontalStrut(10));
		lookForOptionsPanel.add(lookForMatch);
		lookForPanel.add(lookForOptionsPanel, "South");
		fieldPanel.add(lookForPanel);
		fieldPanel.add(Box.createVerticalStrut(10));

		// omit field
		JPanel omitPanel = new JPanel();
		omitPanel.setLayout(new BorderLayout());
		omitPanel.add(omitField, "North");
		
  	JPanel omitOptionsPanel = new JPanel();
		omitOptionsPanel.setLayout(new BoxLayout(omitOptionsPanel,
				BoxLayout.X_AXIS)); 
		omitOptionsPanel.add(omitAnd);
		omitOptionsPanel.add(omitOr);
		omitOptionsPanel.add(Box.createHorizontalStrut(10));
		omitOptionsPanel.add(omitMatch);
		omitPanel.add(omitOptionsPanel, "South");
		fieldPanel.add(omitPanel);
		fieldPanel.add(Box.createVerticalStrut(10));

		// look in (tree/combo) box
		JPanel lookInPanel = new JPanel();
		lookInPanel.setLayout(new BorderLayout());
		lookInPanel.add(lookIn, "North");
		fieldPanel.add(lookInPanel);

		compPanel.add(fieldPanel, "Center");
		add(compPanel, "North");

		// just add an empty component to fill the space
		add(new JPanel(), "Center");

		setContextHelp();
		// validate and repaint are needed because components were removed and added on a panel
		// that may already be showing.
		validate();
		repaint();
	}

	/**
	 * Find layout puts each field and its options on one row, so rows are shorter and the label
	 * struts smaller than in filter mode. Each option sits at the North of its own BorderLayout
	 * panel to keep it top-aligned in the row.
	 */
	protected void layoutInFindMode() {
		removeAll(); 
		clearInputFields();
		setLayout(new BorderLayout());

		JPanel compPanel = new JPanel();
		compPanel.setLayout(new BorderLayout());

		// labels
		JPanel labelPanel = new JPanel();
		labelPanel.setBorder(new EmptyBorder(5,12,0,0));
		labelPanel.setLayout(new BoxLayout(labelPanel, 
				BoxLayout.Y_AXIS)); 

		JLabel lookForLabel = new JLabel(ResourceManager.getString("Look For:"));
		lookForLabel.setFont(ResourceManager.labelFont);
		lookForLabel.setForeground(ResourceManager.labelColor);
		labelPanel.add(lookForLabel);
		labelPanel.add(Box.createVerticalStrut(25));

		JLabel omitLabel = new JLabel(ResourceManager.getString("Omit:"));
		omitLabel.setFont(ResourceManager.labelFont);
		omitLabel.setForeground(ResourceManager.labelColor);
		labelPanel.add(omitLabel);
		labelPanel.add(Box.createVerticalStrut(26));

		JLabel lookInLabel = new JLabel(ResourceManager.getString("Look In:"));
		lookInLabel.setFont(ResourceManager.labelFont);
		lookInLabel.setForeground(ResourceManager.labelColor);
		labelPanel.add(lookInLabel);
		labelPanel.add(Box.createVerticalStrut(20));
		compPanel.add(labelPanel, "West");

		// input fields
		JPanel fieldPanel = new JPanel();
		fieldPanel.setBorder(new EmptyBorder(5,12,0,10));
		fieldPanel.setLayout(new BoxLayout(fieldPanel, 
				BoxLayout.Y_AXIS)); 

		// look for
		JPanel lookForRowPanel = new JPanel();
		lookForRowPanel.setLayout(new BoxLayout(lookForRowPanel, 
				BoxLayout.X_AXIS));
		JPanel lookForFieldPanel = new JPanel();
		lookForFieldPanel.setLayout(new BorderLayout());
		lookForFieldPanel.add(lookForField, "North");
		lookForRowPanel.add(lookForFieldPanel);
		lookForRowPanel.add(Box.createHorizontalStrut(5));

		JPanel lookForAndPanel = new JPanel();
		lookForAndPanel.setLayout(new BorderLayout());
		lookForAndPanel.add(lookForAnd, "North");
		lookForRowPanel.add(lookForAndPanel);

		JPanel lookForOrPanel = new JPanel();
		lookForOrPanel.setLayout(new BorderLayout());
		lookForOrPanel.add(lookForOr, "North");
		lookForRowPanel.add(lookForOrPanel);

		lookForRowPanel.add(Box.createHorizontalStrut(10));
		JPanel lookForMatchPanel = new JPanel();
		lookForMatchPanel.setLayout(new BorderLayout());
		lookForMatchPanel.add(lookForMatch, "North");
		lookForRowPanel.add(lookForMatchPanel);

		fieldPanel.add(lookForRowPanel);

		// omit
		JPanel omitRowPanel = new JPanel();
		omitRowPanel.setLayout(new BoxLayout(omitRowPanel, 
				BoxLayout.X_AXIS));
		JPanel omitFieldPanel = new JPanel();
		omitFieldPanel.setLayout(new BorderLayout());
		omitFieldPanel.add(omitField, "North");
		omitRowPanel.add(omitFieldPanel);
		omitRowPanel.add(Box.createHorizontalStrut(5));

		JPanel omitAndPanel = new JPanel();
		omitAndPanel.setLayout(new BorderLayout());
		omitAndPanel.add(omitAnd, "North");
		omitRowPanel.add(omitAndPanel);

		JPanel omitOrPanel = new JPanel();
		omitOrPanel.setLayout(new BorderLayout());
		omitOrPanel.add(omitOr, "North");
		omitRowPanel.add(omitOrPanel);

		omitRowPanel.add(Box.createHorizontalStrut(10));
		JPanel omitMatchPanel = new JPanel();
		omitMatchPanel.setLayout(new BorderLayout());
		omitMatchPanel.add(omitMatch, "North");
		omitRowPanel.add(omitMatchPanel);

		fieldPanel.add(omitRowPanel);

		// look in
		JPanel lookInPanel = new JPanel();
		lookInPanel.setLayout(new BorderLayout());
		lookInPanel.add(lookIn, "North");
		fieldPanel.add(lookInPanel);

		compPanel.add(fieldPanel, "Center");
		add(compPanel, "North");

		// just add an empty component to fill the space
		add(new JPanel(), "Center");

		setContextHelp();
		validate();
		repaint();
	}

	/**
	 * Shows the panel in a frame; the second setFindMode call wins, so the filter layout is
	 * displayed.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		VDefaultFilter box = new VDefaultFilter();
		box.setFindMode(true);
		box.setFindMode(false);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(box);
		frame.pack();
		frame.show();
	}

	/**
	 * Calls listeners in registration order on the calling thread; with none registered nothing
	 * happens.
	 */
	protected void notifyListeners(VConsoleEvent vce) {
		if (listeners != null) {
			for (int x = 0; x < listeners.size(); x++) {
				((VConsoleActionListener)listeners.elementAt(x)).consoleAction(vce);
			}
		} else
			return;
	}

	/**
	 * Both branches restyle the controls and rebuild the current layout, which also recreates the
	 * labels with the new label font. Because the rebuild clears the inputs, a font or colour
	 * change empties the fields. Other property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String eventID = pce.getPropertyName();

		if (eventID.equals("vconsole.labelfont") ||
				eventID.equals("vconsole.labelcolor")) {
			updateFontAndColor();
			setFindMode(findMode);
		} else if (eventID.equals("vconsole.bodyfont") || 
				eventID.equals("vconsole.bodycolor")) {
			updateFontAndColor();
			setFindMode(findMode);
		}
	}

	/**
	 * Null criteria return null without calling VSearch.
	 */
	protected Vector returnMatches(VScopeNode node) {
		VSearchCriteria sc = getSearchCriteria();

		if (sc != null) {
			return VSearch.applySearch(node, sc);
		} else
			return null;	
	}

	/**
	 * Does nothing until an option pane is set; the help text follows the current mode.
	 */
	protected void setContextHelp() {
		if (optionPane == null)
			return;

		if (findMode) {
			optionPane.setHelpHTML("<HTML><HEAD></HEAD><BODY>" + 
				"<H3>Find Objects</H3>" +
				"Fill in the fields and hit the Find button." + 
				"</BODY></HTML>");
		} else {
			optionPane.setHelpHTML("<HTML><HEAD></HEAD><BODY>" + 
				"<H3>Filter View</H3>" +
				"Fill in the fields and hit the Filter button." + 
				"</BODY></HTML>");
		}
	}

	/**
	 * The flag is set before the layout call because setContextHelp reads it.
	 */
	public void setFindMode(boolean value) {
		findMode = value;
	
		if (findMode) {
			layoutInFindMode();
		} else {
			layoutInFilterMode();
		}
	}
	  
	public void setModel(VDataModel model) {
		if (lookIn != null) {
			lookIn.setModel(model);
		}
	}

	/**
	 * Places this panel in the centre of the pane's content area and titles the pane by the
	 * current mode. Titles are set only here, so a later setFindMode updates the help text but not
	 * the titles.
	 */
	public void setOptionPane(VOptionPane optionPane) {
		this.optionPane = optionPane;

		if (optionPane != null) {
			optionPane.getContentPane().setLayout(new BorderLayout());
			optionPane.getContentPane().add(this, "Center");

			if (findMode) {
				optionPane.setContentTitle(
					ResourceManager.getString("Find Criteria"));
				optionPane.setTitle(ResourceManager.getString("Find"));
			} else {
				optionPane.setContentTitle(
					ResourceManager.getString("Filter Criteria"));
				optionPane.setTitle(
					ResourceManager.getString("Filter"));
			}
	
			setContextHelp();
		}
	}
	
	/**
	 * Registering here is what makes propertyChange run on font and colour changes; a null
	 * argument registers nothing.
	 */
	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;

		if (properties != null) {
			properties.addPropertyChangeListener(this);
		}
	}

	/**
	 * Option buttons get the label font and colour, text fields the body font and colour, and the
	 * combo only the body font. Labels are not styled here; they take the fonts when a layout
	 * creates them.
	 */
	protected void updateFontAndColor() {
		lookForAnd.setFont(ResourceManager.labelFont);
		lookForAnd.setForeground(ResourceManager.labelColor);
		lookForOr.setFont(ResourceManager.labelFont);
		lookForOr.setForeground(ResourceManager.labelColor);
		lookForMatch.setFont(ResourceManager.labelFont);
		lookForMatch.setForeground(ResourceManager.labelColor);

		omitAnd.setFont(ResourceManager.labelFont);
		omitAnd.setForeground(ResourceManager.labelColor);
		omitOr.setFont(ResourceManager.labelFont);
		omitOr.setForeground(ResourceManager.labelColor);
		omitMatch.setFont(ResourceManager.labelFont);
		omitMatch.setForeground(ResourceManager.labelColor);

		lookForField.setFont(ResourceManager.bodyFont);
		lookForField.setForeground(ResourceManager.bodyColor);
		omitField.setFont(ResourceManager.bodyFont);
		omitField.setForeground(ResourceManager.bodyColor);
		lookIn.setFont(ResourceManager.bodyFont);
	}		  
}
