package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
  * This class provides an information bar at the bottom edge of the console
  * window.
  *
  */
public
class VInfoBar extends JPanel
               implements PropertyChangeListener,
                          VConsoleActionListener
{

  /**
   * The text field is the default content; comp always names whichever component currently fills
   * the center.
   */
  protected JTextField label = new JTextField();
  protected Component comp = label;
  protected Vector listeners = null;
  protected VConsoleProperties properties = null;

  /**
    * Constructs a new information bar.
   **/
   public VInfoBar() {
    super();
    setLayout(new BorderLayout());
    label.setEditable(false);
    add(label, BorderLayout.CENTER);
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar constructor

  /**
    * Adds a console action listener to the list of listeners
    *
    * @param listener The listener to add.
   **/
   public 
   void addConsoleActionListener(VConsoleActionListener listener) {
    if (listeners == null) {
      listeners = new Vector();
    }

    // Duplicates are not filtered, so a listener added twice is notified twice.
    listeners.addElement(listener);
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.addConsoleActionListener(VConsoleActionListener)

  /**
    * Receives console events.
    *
    * @param e The event to process.
   **/
   public
   void consoleAction(VConsoleEvent e) {
    String eventID = e.getID();

    // A String payload goes to the label and a Component payload replaces it; any other payload is
    // ignored.
    if (eventID.equals("vconsole.updateselinfo")) {
      Object o = e.getPayload();
      if (o instanceof String) {
        setText((String) o);
      } else {
        if (o instanceof Component) {
          setComponent((Component) o);
        }
      }
    } else {
      if (eventID.equals("vconsole.updateprogress")) {
        try {
          // A payload that is not a JProgressBar is ignored.
          JProgressBar progressBar = (JProgressBar) e.getPayload();
          setComponent(progressBar);
        } catch  (Exception e1) { // ignore
        }
      } else {
        // Both a new selection and an update of the shown node recount its items.
        if (eventID.equals("vconsole.scopeselected")) {
          reflectScopeChange(e.getPayload());
        } else {
          if (eventID.equals("vconsole.updatescope")) {
            reflectScopeChange(e.getPayload());
          }
        }
      }
    }

  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.consoleAction(VConsoleEvent)

  /**
    * Notifies all console action listeners regarding the given event.
    *
    * @param e The event to relay.
   **/
   private
   void notifyListeners(VConsoleEvent e) {
    if (listeners == null) {
      return;
    }

    VConsoleActionListener l = null;

    for (int x = 0; x < listeners.size(); x++) {
      l = (VConsoleActionListener) listeners.elementAt(x);
      l.consoleAction(e);
    }
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.notifyListeners(VConsoleEvent)

  /**
    * Receives property change events.
    *
    * @param pce The event to handle.
   **/
   public
   void propertyChange(PropertyChangeEvent pce) {
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.propertyChange(PropertyChangeEvent)

  /**
    * Reflects scope selection changes.
    *
    * @param payload The scope change event.
   **/
   protected
   void reflectScopeChange(Object payload) {
    try {
      VScopeNode node = (VScopeNode) payload;
      // Counts the node's children plus those of its internal root, if it has one. Example: 3
      // children and an internal root with 2 give "5" followed by the localized " Item(s).". A
      // null or wrong-type payload leaves a single space.
      int num = node.getChildCount();
      if (node.getInternalRoot() != null) {
        num += node.getInternalRoot().getChildCount();
      }
      setText(num + ResourceManager.getString(" Item(s)."));
    } catch (Exception e) {
      setText(" ");
    }
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.reflectScopeChange()

  /**
    * Sets a component for display in the information bar.
    *
    * @param newComp The component to display in the information bar.
   **/
   protected 
   void setComponent(Component newComp) {
    // The previous component is removed first so the center region holds exactly one child.
    remove(comp);
    add(newComp, BorderLayout.CENTER);
    comp = newComp;;
    validate();
    repaint();
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.setComponent(Component)

  /**
    * Sets the current progress.
    *
    * @param progressBar The progress bar to display.
   **/
   protected
   void setProgress(JProgressBar progressBar) {
    setComponent(progressBar);
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.setProgress()

  /**
    * Set the properties for a panel to listen to.
    *
    * @param properties The properties for the panel to listen to.
   **/
   public 
   void setProperties(VConsoleProperties properties) { 
    this.properties = properties;
    // An object passed earlier is not unregistered and keeps sending its changes here.
    if (properties != null) {
      properties.addPropertyChangeListener(this);
    }
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.setProperties(VConsoleProperties)

  /**
    * Sets the current text.
    *
    * @param text The text to display.
   **/
   protected
   void setText(String text) {
    // Writing text always switches back to the label, replacing a progress bar or any other
    // component.
    label.setText(text);
    setComponent(label);
  } // end of com.sun.management.viper.console.gui.lf.VInfoBar.setText()

} // end of com.sun.management.viper.console.gui.lf.VInfoBar class definition
