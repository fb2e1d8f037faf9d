package com.sun.prodreg.awt;

import com.sun.prodreg.util.Localizer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * simple dialog that shows specified contents displayed within a 
 * BorderLayout and a set of optional, additinal buttons.
 * <p>
 * A button labeled with the value of the 'More' label
 * is placed beside the buttons when a bottom component is set, so that
 * it can be clicked to cause the bottom compnent to be either shown or hidden.
 * <p>
 * The initial state is hidden.  The layout is done that an invocation of 
 * 'pack' will shrink the Dialog appropriately.
 */
public class ExpandableDialog extends Dialog implements ActionListener {

/**
 * create an ExpandableDialog.
 */
  public ExpandableDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);

    // The button must exist before updateUI, which adds it to the layout. Field initializers have
    // already set moreString by this point.
    expandButton = new Button(moreString);
    expandButton.addActionListener(this);
    setLayout(new BorderLayout());
    updateUI();
  }

/**
 * invoked when a button is clicked.
 */
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();

    // The expand button only toggles. Any other button records its index and closes the dialog.
    if (source == expandButton) {
      toggle();
    } else if (buttons != null){
      for (int i = 0; i < buttons.length; i++)
        if (source == buttons[i]) {
	  // The index matches the position in the names array given to setButtons.
	  buttonPressed = i;
	  dispose();
	  setVisible(false);
        }
      return;
    }
  }

/**
 * determines which button in the button panel was clicked.
 *
 * @return the index of the button clicked.
 */
  public int getButtonPressed() {
    // Returns 0 if the dialog closed without a button press, which is the same value as the first
    // button.
    return buttonPressed;
  }

/**
 * set the component displayed within a BorderLayout region when the
 * dialog is expanded.
 */
  public void setBottomComponent(Component comp) {
    bottomComponent = comp;
    updateUI();
  }

/**
 * set the array of buttons to display at the bottom of the dialog.
 * @param names the buttons' names.
 */
  public void setButtons(String[] names) {
    // A null names array throws here; each call replaces the earlier buttons.
    buttons = new Button[names.length];

    for (int i = 0; i < names.length; i++)
      buttons[i] = new Button(names[i]);
    updateUI();
  }

  /**
   * Only the stored labels change; the button text updates on the next toggle.
   */
  public void setExpandLabels(String more, String less) {
    if ((more == null) || (less == null))
      throw new NullPointerException("ExpandableDialog: null expand strings");
    moreString = more;
    lessString = less;
  }

  public void setMoreLabel(String Label) {
    moreString = Label;
  }

/**
 * set the component displayed within a BorderLayout region within
 * the dialog - above the expand/collapse button.
 */
  public void setTopComponent(Component comp) {
    topComponent = comp;
    updateUI();
  }

  public void setlessLabel(String Label) {
    lessString = Label;
  }

/** 
 * cause the bottom component to appear or disappear.
 */
  public void toggle() {
    expanded = ! expanded;

    if (expanded)
      expandButton.setLabel(lessString);
    else
      expandButton.setLabel(moreString);
    updateUI();
    // pack() after the rebuild grows or shrinks the dialog to fit the new content.
    pack();
  }

/**
 * invoked to re-create the GUI.
 */
  private void updateUI() {
    // Listeners are detached before the rebuild and re-added below, so each button holds this
    // listener only once.
    if (buttons != null)
      for (int i = 0; i < buttons.length; i++)
        buttons[i].removeActionListener(this);

    // The whole layout is rebuilt from scratch on every change.
    removeAll();
    Panel mainPanel = new Panel();
    mainPanel.setLayout(new GridBagLayout());

    GridBagConstraints cons = new GridBagConstraints();
    cons.gridwidth = GridBagConstraints.REMAINDER;
    cons.insets = new Insets(3, 5, 3, 5);
    cons.weightx = 1.0;
    cons.fill = cons.BOTH;
    cons.weighty = 1.0;
    // add the top panel

    GridBagConstraints separator = new GridBagConstraints();
    separator.gridwidth = GridBagConstraints.REMAINDER;
    separator.fill = separator.HORIZONTAL;
    separator.weightx = 1.0;
    Panel topPane = new Panel(new BorderLayout());

    if (topComponent != null)
      topPane.add(topComponent, BorderLayout.CENTER);
    mainPanel.add(topPane, cons);
    mainPanel.add(new Separator(1), separator);

    // add the bottom panel

    Panel bottomPane = new Panel(new BorderLayout());
    // The bottom pane is always added, but it holds the component and its separator only when
    // expanded.
    if (expanded && (bottomComponent != null))
      bottomPane.add(bottomComponent, BorderLayout.CENTER);
    mainPanel.add(bottomPane, cons);

    if (expanded && (bottomComponent != null))
      mainPanel.add(new Separator(1), separator);
  
    // add the buttons panel (button panel and expanded button)

    Panel buttonPanel = new Panel(new RelativeLayout(new double[]{0.5, 0.5}));
    // The button row is split into two equal halves: the centred buttons, then the right-aligned
    // expand button. The expand button appears only when a bottom component is set.
    Panel centeredButtonsPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
    if (buttons != null)
      for (int i = 0; i < buttons.length; i++) {
        centeredButtonsPanel.add(buttons[i]);
        buttons[i].addActionListener(this);
      }
    Panel rightPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
    rightPanel.add(expandButton);
    buttonPanel.add(centeredButtonsPanel);
    if (bottomComponent != null)
      buttonPanel.add(rightPanel);

    // The row reuses cons with weighty 1.0, so it also takes a share of the extra vertical space.
    mainPanel.add(buttonPanel, cons);
    add(mainPanel, BorderLayout.CENTER);
  }

  private String moreString = Localizer.resolve("<L ProdRegResources.More>") + ">>>";

  private String lessString = "<<<" + Localizer.resolve("<L ProdRegResources.Less>");

  /**
   * component displayed above the bottom component.
   */
  private Component topComponent = null;

  /**
   * component displayed when the dialog is expanded.
   */
  private Component bottomComponent = null;

  /**
   * the optional buttons.
   */
  private Button[] buttons = null;

  /**
   * the button that, when clicked, will expand or contract
   * the dialog.
   */
  private Button expandButton = null;

  /**
   * whether the dialog is expanded (true) or not.
   */
  private boolean expanded = false;

  /**
   * the button originally clicked.  The values range from 0 to
   * but not including 'buttons.length'.
   */
  private int buttonPressed = 0;
}
