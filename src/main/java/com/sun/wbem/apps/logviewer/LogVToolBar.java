package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.Constraints;
import com.sun.wbem.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Class shows toolbar components and handles their behavior.
 **/
public class LogVToolBar
    extends JPanel
{
private static final Color bgColor = Color.lightGray;
private static final Font boldFont = new Font("Dialog", Font.BOLD, 12);
private static final Border raisedBorder = new BevelBorder(BevelBorder.RAISED);
private static final Color FILTERON = Color.red;

private LogVToolBar logVToolBar;

ToolBarButton filterBtn;
ToolBarButton refreshBtn;
ToolBarButton propBtn;
JLabel filter_string;
JLabel nonfilter_string;

LogVFilter logVFilter = null;

public static final Dimension screenSize =
    Toolkit.getDefaultToolkit().getScreenSize();

/** Main panel that this toolbar appears on */
private LogVMainPanel mainPanel;


/**
 * Creates a new ToolBar object.
 */
public LogVToolBar() {
    setLayout(new GridBagLayout());
    // Relies on LogVMainPanel having set its instance before building this toolbar.
    mainPanel = LogVMainPanel.instance();
    logVToolBar = this;
    // Commands are set, but TButtonListener identifies buttons by source object rather than by
    // command.
    filterBtn = new ToolBarButton(this, "TBfilter", "FILTER");
    refreshBtn = new ToolBarButton(this, "TBrefresh", "REFRESH");
    propBtn = new ToolBarButton(this, "TBprop", "PROPERTIES");
    // The properties button starts disabled.
    propBtn.setEnabled(false);

    // RELATIVE in row 0 places the buttons left to right in call order: properties, filter,
    // refresh.
    Constraints.constrain(this, propBtn, GridBagConstraints.RELATIVE, 0, 1, 1, 2, 5, 3, 0);

    Constraints.constrain(this, filterBtn, GridBagConstraints.RELATIVE, 0, 1, 1, 2, 5, 3, 0);


    Constraints.constrain(this, refreshBtn, GridBagConstraints.RELATIVE, 0, 1, 1, 2, 2, 3, 0);


}

public JButton getFilterBtn() {
    return filterBtn;
}
public JButton getPropBtn() {
    return propBtn;
}
public JButton getRefreshBtn() {
    return refreshBtn;
}

/**
 * Represents a toolBar button.
 */
static class ToolBarButton extends JButton {

/** Toolbar that contains this button */
private final LogVToolBar toolBar;

private ImageIcon enabledIcon;

private Border defaultBorder;

/**
 * Creates a new ToolBarButton object.
 * @param tBar parent toolbar.
 * @param iName base name of icon file.
 */
public ToolBarButton(LogVToolBar tBar, String iName) {
    // Buttons built without a command get the command "undefined".
    this(tBar, iName, "undefined");
}

/**
 * Creates a new ToolBarButton object.
 * @param tBar parent toolbar.
 * @param iName base name of icon file.
 * @param iCommand string used to find out which button was pressed.
 */
public ToolBarButton(LogVToolBar tBar, String iName, String iCommand) {
    toolBar = tBar;

  /* Set the button icon image */
  enabledIcon = LogVMainPanel.instance().loadImageIcon(
	I18N.loadString(iName + "EnabledGif"), iName);
  // ImageIcon reports -1 when the image could not be loaded. In that case the button falls back to
  // a localized text label.
  if (enabledIcon.getIconHeight() != -1) {
        this.setIcon(enabledIcon);
  }
  else {
       	this.setText(I18N.loadString(iName));
  }


  this.setBorderPainted(true);
  defaultBorder = getBorder();

  // turn off the annoying dotted box around the button text
  setFocusPainted(false);

  // set the button's action command
  setActionCommand(iCommand);
  // set tool tip text
  setToolTipText(I18N.loadString(iName+"Tooltip"));

  // make the button small around the flat icon
  setMargin(new Insets(0, 0, 0, 0));

  // now add listener
  addActionListener(new TButtonListener());
}

class TButtonListener implements ActionListener
{
    public void actionPerformed(ActionEvent evt)
    {
	// Compares the event source with the toolbar's fields. The properties check is a separate if,
	// not part of the else chain.
	if ( evt.getSource() == toolBar.propBtn ) {
	    LogVMainPanel.instance().getLogPanel().displayDetails();
	}
        if ( evt.getSource() == toolBar.filterBtn )
    	{
    	    // This filter dialog is owned by the toolbar and created on first use. It is separate
    	    // from the one the menu bar creates.
    	    if (toolBar.logVFilter == null) {
    		toolBar.logVFilter = new LogVFilter(LogVMainPanel.getFrame(),
		    LogVMainPanel.instance().getLogPanel());
		    LogVMainPanel.instance().getLogPanel().logVFilter = toolBar.logVFilter;
			}
	    toolBar.logVFilter.setLocation(screenSize.width/2 - toolBar.logVFilter.getSize().width/2, screenSize.height/2 - toolBar.logVFilter.getSize().height/2);
			    toolBar.logVFilter.setVisible(true);
		}
    	else if ( evt.getSource() == toolBar.refreshBtn )
    	{
	    /* not yet */
   	    }
    }
}
}
}
