package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
  * This class defines a GUI component designed to be added to the auxiliary
  * frame controller in the console left frame. The component provides a 
  * general overview of the current system event state and a detailed view of
  * events occurring over a given interval.
  *
  */
public
class VEventPane extends JPanel
                 implements PropertyChangeListener,
                            VConsoleActionListener,
                            VAuxiliaryComponent
{
  /**
   * Kept so the pane can refer to the properties object it was registered with in setProperties.
   */
  protected VConsoleProperties properties = null; 

  /**
   * Created on the first addConsoleActionListener call, so it stays null until a listener is
   * added; notifyListeners treats null as having no listeners.
   */
  protected Vector listeners = null;

  protected Class imageClass = null;

  protected ImageIcon infoIcon = null;
  protected ImageIcon okayIcon = null;
  protected ImageIcon disabledIcon = null;
  protected ImageIcon downIcon = null;
  protected ImageIcon clearedIcon = null;
  protected ImageIcon intermediateIcon = null;
  protected ImageIcon warningIcon = null;
  protected ImageIcon minorIcon = null;
  protected ImageIcon majorIcon = null;
  protected ImageIcon criticalIcon = null;

  /**
   * Per-type tallies filled by parseEventLog, from type code 0 for numCleared up to 9 for
   * numCritical.
   */
  protected int numCleared = 0;
  protected int numInfo = 0;
  protected int numOkay = 0;
  protected int numDisabled = 0;
  protected int numDown = 0;
  protected int numInterm = 0;
  protected int numWarn = 0;
  protected int numMinor = 0;
  protected int numMajor = 0;
  protected int numCritical = 0;

  protected Vector eventLog = null;

  protected String title = null;
  protected ImageIcon icon = null;

  /**
    * Constructs a new events pane.
   **/
   public VEventPane() {
    super();

    // init icons
    try {
      // Icons are loaded relative to this class. If the lookup or any load throws, the icons from
      // that point on stay null, but the pane is still built and given its title.
      imageClass = Class.forName("com.sun.management.viper.console.gui.lf.VEventPane");
      loadIcons();
    } catch (Exception e) { // ignore
    }

    title = ResourceManager.getString("Events and Alarms");

    setBackground(Color.white);
  } // end of com.sun.management.viper.console.gui.lf.VEventPane constructor

  /**
    * Add a console action listener for event handling.
    *
    * @param listener The console action listener to add.
   **/
   public 
   void addConsoleActionListener(VConsoleActionListener listener) {
    // A null listener is ignored, and a listener already present (by equals) is not added a second
    // time.
    if (listeners == null) {
      listeners = new Vector();
    }

    if (listener != null) {
      if (!listeners.contains(listener)) {
        listeners.addElement(listener);
      }
    }
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.addConsoleActionListener(VConsoleActionListener)

  /**
    * Handles console events.
    *
    * @param e The event to handle.
   **/
   public
   void consoleAction(VConsoleEvent e) {
    // The ID must be a non-null String. Both recognised IDs are accepted but change nothing in
    // this pane.
    String eventID = e.getID();

    if (eventID.equals("vconsole.logevent")) {
      // currently ignored
    }
    if (eventID.equals("vconsole.clearlogevent")) {
      // currently ignored
    }
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.consoleAction(VConsoleEvent)

  /**
    * Get the component implementing the VAuxiliaryComponent interface.
    *
    * @return The component implementing the VAuxiliaryComponent interface.
   **/
   public
   Component getComponent() {
    return (this);
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.getComponent()

  /**
    * Get the component's icon.
    *
    * @return The component's icon.
   **/
   public
   ImageIcon getIcon() {
    return (icon);
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.getIcon()

  /**
    * Get the title for this component.
    *
    * @return The title for this component.
   **/
   public
   String getTitle() {
    return (title);
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.getTitle()

  /**
    * Load icons used by the GUI.
   **/
   protected
   void loadIcons() {
    // The order only matters on failure: an exception here leaves every later icon null.
    icon = ConsoleUtility.loadImageIcon("images/events_sm16.gif", imageClass);
    infoIcon = ConsoleUtility.loadImageIcon("images/event_info.gif", imageClass);
    okayIcon = ConsoleUtility.loadImageIcon("images/event_okay.gif", imageClass);
    disabledIcon = ConsoleUtility.loadImageIcon("images/event_disabled.gif", imageClass);
    downIcon = ConsoleUtility.loadImageIcon("images/event_down.gif", imageClass);
    intermediateIcon = ConsoleUtility.loadImageIcon("images/event_intermediate.gif", imageClass);
    warningIcon = ConsoleUtility.loadImageIcon("images/event_warning.gif", imageClass);
    minorIcon = ConsoleUtility.loadImageIcon("images/event_minor.gif", imageClass);
    majorIcon = ConsoleUtility.loadImageIcon("images/event_major.gif", imageClass);
    criticalIcon = ConsoleUtility.loadImageIcon("images/event_critical.gif", imageClass);
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.loadIcons()

  /**
    * Notifies action listeners.
    *
    * @param e The event to deliver.
   **/
   protected
   void notifyListeners(VConsoleEvent e) {
    if (listeners == null) {
      return;
    }

    VConsoleActionListener l = null;  

    // Listeners run in the order they were added. An exception from one is discarded so the rest
    // are still notified.
    for (int x = 0; x < listeners.size(); x++) {
      try {
        l = (VConsoleActionListener) listeners.elementAt(x);
        l.consoleAction(e);
      } catch (Exception ex) { // ignore
      }
    }
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.notifyListeners(VConsoleEvent)

  /**
    * Parses the current event log.
   **/
   protected
   void parseEventLog() {
    // With no log, the previous counts are left untouched, because resetCounts is only reached
    // once a log exists.
    if (eventLog == null) {
      return;
    }

    // Counts are rebuilt from zero on every pass, so calling this twice does not double them.
    // Entries that are not VLogEvent are skipped, as are type codes outside 0 to 9. Example: types
    // 1, 1, 9 and 12 give numInfo 2, numCritical 1 and every other count 0.
    resetCounts();

    VLogEvent evt = null;
    for (int x = 0; x < eventLog.size(); x++) {
      try {
        evt = (VLogEvent) eventLog.elementAt(x);
        // count events by type code
        switch (evt.getType()) {
          case 0:
          numCleared += 1;
          break;
          case 1:
          numInfo += 1;
          break;
          case 2:
          numOkay += 1;
          break;
          case 3:
          numDisabled += 1;
          break;
          case 4:
          numDown += 1;
          break;
          case 5:
          numInterm += 1;
          break;
          case 6:
          numWarn += 1;
          break;
          case 7:
          numMinor += 1;
          break;
          case 8:
          numMajor += 1;
          break;
          case 9:
          numCritical += 1;
          break;
          default:
          break;
        }
      } catch (Exception e) { // ignore
      }
    }
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.parseEventLog()

  /**
    * Respond to changes in property values.
    *
    * @param pce The event to handle.
   **/
   public
   void propertyChange(PropertyChangeEvent pce) {
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.propertyChange(PropertyChangeEvent)

  /**
    * Resets counter for events.
   **/
   protected
   void resetCounts() {
    numCleared = 0;
    numInfo = 0;
    numOkay = 0;
    numDisabled = 0;
    numDown = 0;
    numInterm = 0;
    numWarn = 0;
    numMinor = 0;
    numMajor = 0;
    numCritical = 0;
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.resetCounts()

  /**
    * Set the properties for a panel to listen to.
    *
    * @param properties The properties for the panel to listen to.
   **/
   public 
   void setProperties(VConsoleProperties properties) {
    // Each call registers this pane with the properties given. An object passed earlier is not
    // unregistered and keeps sending its changes here.
    this.properties = properties;
    if (properties != null) {
      properties.addPropertyChangeListener(this);
    }
  } // end of com.sun.management.viper.console.gui.lf.VEventPane.setProperties(VConsoleProperties)

} // end of com.sun.management.viper.console.gui.lf.VEventPane class definition
