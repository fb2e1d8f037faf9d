package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.console.gui.VHTMLEditorKit;
import com.sun.management.viper.console.gui.VLinkListener;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Auxiliary component that shows context help. A selection panel on the left names the current
 * scope node and the secondary selection, and the content panel beside it holds the help for
 * whatever is selected. That help comes from a node's own info pane, URL, HTML text or
 * description, or from context help events.
 */
public class VHelpPane extends JPanel
                       implements PropertyChangeListener,
                                  VConsoleActionListener,
                                  VAuxiliaryComponent
{

  protected VConsoleProperties properties = null;

  protected scopeSelPanel selectionPanel = null;

  protected JPanel contentPanel = null;

  protected Vector listeners = null;

  protected Font bodyFont = null;

  protected VScopeNode scopeNode = null;

  protected VLinkListener hLinkListener = null;

  protected String title = null;
  protected ImageIcon icon = null;

  /**
    * Constructs a new help pane.
   **/
   public VHelpPane() {
    super();

    bodyFont = ResourceManager.bodyFont;

    title = ResourceManager.getString("Context Help");

    // If the class lookup or the icon load fails, the icon stays null and the pane is built
    // without one.
    try {
      Class imageClass = Class.forName("com.sun.management.viper.console.gui.lf.VHelpPane");
      icon = ConsoleUtility.loadImageIcon("images/info_sm16.gif", imageClass);
    } catch (Exception e) { // ignore 
    }

    setLayout(new BorderLayout());

    selectionPanel = new scopeSelPanel(this);

    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(2, 5, 2, 2));
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBackground(Color.white);

    add(selectionPanel, BorderLayout.WEST);
    add(contentPanel, BorderLayout.CENTER);

    setBackground(Color.white);

    validate();
    repaint();

    // buildInfoPane attaches this listener to every editor it creates, so it has to exist before
    // the first selection or help event arrives.
    hLinkListener = new VLinkListener();
    hLinkListener.addConsoleActionListener(
                    new com.sun.management.viper.console.VConsoleActionListener() {
                      public void consoleAction(
                                    com.sun.management.viper.console.VConsoleEvent e) {
                        String eventID = e.getID();

                        // Only status updates raised by the link listener are passed on to this
                        // pane's listeners; hyperlink events end here.
                        if (eventID.equals("vconsole.hyperlinkevent")) {
                          // hyperlink events are not relayed
                        } else {
                          if (eventID.equals("vconsole.updatestatus")) {
                            notifyListeners(e);
                          }
                        }
                      }
                    }
                                 );
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane constructor

  /**
    * Add a console action listener for event handling.
    *
    * @param listener The console action listener to add.
   **/
   public
   void addConsoleActionListener(VConsoleActionListener listener) {
    // Duplicates are not filtered, so a listener added twice is notified twice.
    if (listeners == null) {
      listeners = new Vector();
    }

    listeners.addElement(listener);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.addConsoleActionListener(VConsoleActionListener)

  /**
    * Builds the information pane.
    *
    * @return The JEditorPane for the information pane.
   **/
   protected
   JEditorPane buildInfoPane() {
    // Reporting zero minimum and preferred width lets the enclosing layout set the width, instead
    // of the natural width of the HTML content. The preferred height is kept.
    JEditorPane helpMsg = new JEditorPane() {
                                public Dimension getMinimumSize() {
                                  return (new Dimension(0, 0));
                                }

                                public Dimension getPreferredSize() {
                                  return (new Dimension(0,
                                          super.getPreferredSize().height));
                                }
                              };
    helpMsg.setEditable(false);
    // The kit must be registered before setContentType, which picks the kit for the type at that
    // moment. In the other order the editor keeps the default HTML kit.
    helpMsg.setEditorKitForContentType("text/html", new VHTMLEditorKit());
    helpMsg.setContentType("text/html");
    // The link listener is handed each new editor in turn, so it follows the most recently built
    // pane.
    hLinkListener.setEditorPane(helpMsg);
    helpMsg.addHyperlinkListener(hLinkListener);

    return (helpMsg);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.buildInfoPane()

  /**
    * Builds the information pane.
    *
    * @param node The scope node for the information pane.
    * @return The information pane for the given scope node.
   **/
   protected
   java.awt.Component buildInfoPane(com.sun.management.viper.console.VScopeNode node) {
    // Sources are tried in a fixed order: the node's own pane, then its URL, then its HTML text,
    // then its plain description. A null node throws here, and callers catch it.
    if (node.getInfoPane() != null) {
      return (node.getInfoPane());
    }

    if (node.getHTMLUrl() != null) {
      return (buildInfoPane(node.getHTMLUrl()));
    }

    if (node.getHTMLText() != null) {
      return (buildInfoPane(node.getHTMLText()));
    }

    String description = node.getDescription();

    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BorderLayout());

    // The description is wrapped in a minimal HTML page, e.g. "Readers" becomes
    // "<HTML><head><title></title></head><body>Readers</body></html>". A null description gives an
    // empty body.
    if (description != null) {
      description = "<HTML><head><title></title></head><body>" +
                    description +
                    "</body></html>";
    } else {
      description = "<HTML><head><title></title></head><body></body></html>";
    }

    return (buildInfoPane(description));
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.buildInfoPane(com.sun.management.viper.console.VScopeNode)

  /**
    * Builds the information pane.
    *
    * @param text The text for the information pane.
    * @return The JEditorPane for the information pane with the given text.
   **/
   protected
   java.awt.Component buildInfoPane(String text) {
    JEditorPane helpMsg = buildInfoPane();
    helpMsg.setText(text);
    return (helpMsg);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.buildInfoPane(String)

  /**
    * Builds the information pane.
    *
    * @param u The URL for information for the information pane.
    * @return The JEditorPane for the information pane with the contents of the given URL.
   **/
   protected
   Component buildInfoPane(java.net.URL u) {
    JEditorPane helpMsg = buildInfoPane();
  
    // If the page cannot be loaded, a localized error message is shown in place of the page and
    // nothing is thrown.
    try {
      helpMsg.setPage(u);
    } catch (Exception e) {
      helpMsg.setText("<HTML><HEAD><TITLE></TITLE></HEAD><BODY>" +
                      ResourceManager.getString("Error retrieving HTML URL.") +
                      "</BODY></HTML>");
    }

    return (helpMsg);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.buildInfoPane(URL)

  /**
    * Builds the information pane for a multiple selection of scope nodes.
    *
    * @param nodeList The node list to build the information pane for.
    * @return The information pane for the given scope node list.
   **/
   protected 
   Component buildMultiSelectPane(Vector nodeList) {
    JPanel p = new JPanel();
    p.setBackground(Color.white);
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

    com.sun.management.viper.console.VScopeNode node = null;
    JLabel l = null;  

    // One label per node, top to bottom. An exception at any node ends the loop but keeps the
    // labels already added; a null list gives an empty panel.
    if (nodeList != null) {
      try {
        for (int x = 0; x < nodeList.size(); x++) {
          node = (com.sun.management.viper.console.VScopeNode) nodeList.elementAt(x);
          l = new JLabel(node.getText(),
                             node.getSmallIcon(),
                             SwingConstants.LEFT);
          l.setForeground(Color.black);
          l.setFont(bodyFont);
          p.add(l);
        }
      } catch (Exception e) { // ignore
      }
    }

    return (p);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.buildMultiSelectPane(Vector)

  /**
    * Handles console events.
    *
    * @param e The event to handle.
   **/
   public
   void consoleAction(VConsoleEvent e) {
    // The ID must be a non-null String; unrecognised IDs are ignored.
    String eventID = e.getID();

    // display selected scope
    if (eventID.equals("vconsole.prihelpselection")) {
      // reflect primary scope selection
      System.err.println("PRIHELPSELECTION not implemented in VHelpPane!");
    } else {
      if (eventID.equals("vconsole.sechelpselection")) {
        reflectSecHelpSelection(e.getPayload());
      } else {
        if (eventID.equals("vconsole.scopeselected")) {
          // reflect scope selection
          reflectScopeSelection(e.getPayload());
        } else {
          if (eventID.equals("vconsole.setcontexthelp")) {
            try {
              // A Component payload is shown as is, a String is rendered as HTML text and a URL is
              // loaded. Any other payload leaves the content unchanged.
              Object o = e.getPayload();
              if (o instanceof Component) {
                setContentPane((Component) o);
              }
              if (o instanceof String) {
                String help = (String) o;
                setContentPane(buildInfoPane(help));
              }
              if (o instanceof URL) {
                URL u = (URL) o;
                setContentPane(buildInfoPane(u));
              }
            } catch (Exception ex) { // ignore
            }
          } else {
            if (eventID.equals("vconsole.updatescope")) {
              try {
                VScopeNode node = (VScopeNode) e.getPayload();
                // A refresh happens only when the updated node is the very instance currently
                // shown. properties must have been set for the display model lookup; otherwise the
                // exception is swallowed and nothing changes.
                if (scopeNode != null) {
                  if (node != null) {
                    if (node ==  scopeNode) {
                      VDisplayModel dm = (VDisplayModel)
                                             properties.getPropertyObject(
                                               "vconsole.displaymodel"
                                             );
                      reflectSecHelpSelection(dm.getSelectedNodes());
                    }
                  }
                }
              } catch (Exception ex) { // ignore
              }
            }
          }
        }
      }
    }
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.consoleAction(VConsoleEvent)

  /**
    * Get the component implementing the VAuxiliaryComponent interface.
    *
    * @return The component implementing the VAuxiliaryComponent interface.
   **/
   public
   Component getComponent() {
    return (this);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.getComponent()

  /**
    * Get the component's icon.
    *
    * @return The component's icon.
   **/
   public
   ImageIcon getIcon() {
    return (icon);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.getIcon()

  /**
    * Get the title for this component.
    *
    * @return The title for this component.
   **/
   public
   String getTitle() {
    return (title);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.getTitle()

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

    for (int x = 0; x < listeners.size(); x++) {
      l = (VConsoleActionListener) listeners.elementAt(x);
      l.consoleAction(e);
    }
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.notifyListeners(VConsoleEvent)

  /**
    * Responds to property changes for the panel.
    *
    * @param pce The event to handle.
   **/
   public
   void propertyChange(PropertyChangeEvent pce) {
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.propertyChange(PropertyChangeEvent)

  /**
    * Reflects scope selection events.
    *
    * @param payload The event payload.
   **/
   protected
   void reflectScopeSelection(Object payload) {
    try {
      // A payload that is not a VScopeNode throws and is swallowed, leaving the display as it was.
      VScopeNode node = (VScopeNode) payload;
      if (node != null) {
        // setMainSelection also resets the bottom label to its default prompt, so every new scope
        // node clears the secondary selection.
        setMainSelection(node.getLargeIcon(), node.getText());
        setContentPane(buildInfoPane(node));
        scopeNode = node;
      } else {
        // A null payload clears both labels and the content, but scopeNode keeps the previous
        // node.
        setMainSelection(null, null);
        setContentPane(null);
      }
    } catch (Exception e) { // ignore
    }
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.reflectScopeSelection(Object)

  /**
    * Reflects secondary help selection events.
    *
    * @param payload The event payload.
   **/
   protected
   void reflectSecHelpSelection(Object payload) {
    try {
      // Example: three selected nodes show the text "3" followed by the localized " Items
      // selected." with no icon, and each node is listed below.
      Vector selections = (Vector) payload;
      if ((selections != null) && (selections.size() > 0)) {
        if (selections.size() == 1) {
          VScopeNode node = (VScopeNode) selections.elementAt(0);
          setSecSelection(node.getSmallIcon(), node.getText());
          setContentPane(buildInfoPane(node));
        } else {
          setSecSelection(null, selections.size() + ResourceManager.getString(" Items selected."));
          setContentPane(buildMultiSelectPane(selections));
        }
      } else {
        // With no secondary selection the help falls back to the current scope node. If no scope
        // node has been selected yet, building its pane throws and the content is left as it was.
        setSecSelection(null, null);
        setContentPane(buildInfoPane(scopeNode));
      }
    } catch (Exception e) { // ignore 
    }
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.reflectSecHelpSelection(Object)

  /**
    * Set the content pane for the scope selection panel.
    *
    * @param comp The component to set as the content of the scope selection panel.
   **/
   protected
   void setContentPane(Component comp) {
    // A null component empties the content and resets both labels: the top one to no icon or text,
    // the bottom one to its default prompt.
    if (comp != null) {
      contentPanel.removeAll();
      contentPanel.add(comp, BorderLayout.CENTER);
    } else {
      contentPanel.removeAll();
      selectionPanel.setTopSelection(null, null);
      selectionPanel.setBottomSelection(null, null);
    }
    validate();
    repaint();
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.setContentPane(Component)

  /**
    * Set the icon and text for the topmost scope selection panel.
    *
    * @param icon The icon to set for the scope selection panel.
    * @param text The text to set for the scope selection panel.
   **/
   protected
   void setMainSelection(ImageIcon icon, String text) {
    selectionPanel.setTopSelection(icon, text);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.setMainSelection(ImageIcon, String)

  /**
    * Set the properties for a panel to listen to.
    *
    * @param properties The properties for the panel to listen to.
   **/
   public 
   void setProperties(VConsoleProperties properties) { 
    this.properties = properties;
    if (properties != null) {
      properties.addPropertyChangeListener(this);
    }
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.setProperties(VConsoleProperties)

  /**
    * Set the icon and text for the bottommost scope selection panel.
    *
    * @param icon The icon to set for the scope selection panel.
    * @param text The text to set for the scope selection panel.
   **/
   protected
   void setSecSelection(ImageIcon icon, String text) {
    selectionPanel.setBottomSelection(icon, text);
  } // end of com.sun.management.viper.console.gui.lf.VHelpPane.setSecSelection()

  /**
   * Static, so it holds the owning help pane explicitly. It stacks the top label with its icon
   * above the text, a fixed-height color bar, and the bottom label.
   */
  static
  class scopeSelPanel extends JPanel {

    private final VHelpPane helpPane;

    protected JLabel topSel = null;
    protected JLabel botSel = null;
    protected JLabel selLabel = null;

    protected String defaultText = null;

    /**
      * Constructs a new scopeSelPanel object.
     **/
     public
     scopeSelPanel(VHelpPane helpPane) {
      super();
      this.helpPane = helpPane;

      defaultText = ResourceManager.getString("Select an item.");
  
      setLayout(new BorderLayout());
      setBackground(Color.white);

      JPanel compPanel = new JPanel();
      compPanel.setBackground(Color.white);
      compPanel.setLayout(new BorderLayout());

      topSel = new JLabel();
      Font tFont = (new JTextField()).getFont();
      topSel.setFont(tFont);
      topSel.setForeground(Color.black);
      // Places the text centered below the icon.
      topSel.setHorizontalTextPosition(SwingConstants.CENTER);
      topSel.setVerticalTextPosition(SwingConstants.BOTTOM);

      botSel = new JLabel(defaultText);
      botSel.setFont(tFont);
      botSel.setForeground(Color.black);

      topSel.setBorder(new EmptyBorder(5, 5, 2, 2));

      JPanel topPanel = new JPanel();
      topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      topPanel.setBackground(Color.white);
      topPanel.add(topSel);

      compPanel.add(topPanel, BorderLayout.NORTH);

      // Always 4 pixels high, whatever the layout offers. It paints a 2-pixel blue band along the
      // top and a gray band along the bottom that stops 8 pixels short of the right edge.
      JPanel colorBarPanel = new JPanel() {
        public Dimension getMaximumSize() {
          return (new Dimension(super.getMaximumSize().width, 4));
        }
  
        public Dimension getMinimumSize() {
          return (new Dimension(super.getMinimumSize().width, 4));
        }
  
        public Dimension getPreferredSize() {
          return (new Dimension(super.getPreferredSize().width, 4));
        }
  
        public void paint(Graphics g) {
          Dimension d = this.getSize();
          g.setColor(ResourceManager.sunBlue);
          g.fillRect(0, 0, d.width, 2);
          g.setColor(Color.lightGray);
          g.fillRect(0, d.height - 2, d.width - 8, d.height - 1);
        }
      };
  
      compPanel.add(colorBarPanel, BorderLayout.CENTER);
  
      botSel.setBorder(new EmptyBorder(2, 5, 2, 2));

      JPanel botPanel = new JPanel();
      botPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      botPanel.setBackground(Color.white);
      botPanel.add(botSel);

      compPanel.add(botPanel, BorderLayout.SOUTH);

      add(compPanel, BorderLayout.NORTH);
    } // end of com.sun.management.viper.console.gui.lf.VHelpPane.scopeSelPanel constructor

    /**
      * Sets the bottom selection icon and text.
      *
      * @param icon The icon to set for the selection.
      * @param text The text to set for the selection.
     **/
     public
     void setBottomSelection(ImageIcon icon, String text) {
      // Both null restores the "Select an item." prompt. If only one is null, the other is shown
      // as given.
      if ((icon == null) && (text == null)) {
        botSel.setIcon(null);
        botSel.setText(defaultText);
      } else {
        botSel.setIcon(icon);
        botSel.setText(text);
      }
      botSel.invalidate();
      botSel.repaint();
    } // end of com.sun.management.viper.console.gui.lf.VHelpPane.scopeSelPanel.setBottomSelection(ImageIcon, String)

    /**
      * Sets the top selection icon and text.
      *
      * @param icon The icon to set for the selection.
      * @param text The text to set for the selection.
     **/
     public
     void setTopSelection(ImageIcon icon, String text) {
      topSel.setIcon(icon);
      topSel.setText(text);

      // Setting the top selection always resets the bottom to its prompt, so a caller setting both
      // must set the top first.
      setBottomSelection(null, null);
      topSel.invalidate();
      topSel.repaint();
    } // end of com.sun.management.viper.console.gui.lf.VHelpPane.scopeSelPanel.setTopSelection(ImageIcon, String)

  } // end of scopeSelPanel class definition

} // end of com.sun.management.viper.console.gui.lf.VHelpPane class definition
