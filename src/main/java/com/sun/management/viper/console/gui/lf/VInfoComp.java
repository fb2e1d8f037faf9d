package com.sun.management.viper.console.gui.lf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
  * This class represents the individual frames contained in an information
  * container in the GUI.
  *
  */
public class VInfoComp extends JPanel {
  
  protected JPanel emptyPanel = null;
  protected JScrollPane scroller = null;

  protected String title = null;
  protected Icon compIcon = null;
  protected Component comp = null;
  protected int index = 0;  

  protected VInfoContainer container = null;

  /**
    * Constructs a new VInfoComp.
    *
    * @param title The title for the component.
    * @param compIcon The icon for the component.
    * @param comp The Component to hold.
    * @param index The index for this component. 
    * @param container The parent container for this component.
   **/
   public
   VInfoComp(
     String title,
     Icon compIcon,
     Component comp,
     int index,
     VInfoContainer container
   )
   {
    this.title = title;
    this.compIcon = compIcon;
    this.comp = comp;
    this.index = index;
    this.container = container;

    setBorder(new EmptyBorder(0, 0, 0, 0));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    setBackground(Color.white);

    emptyPanel = new JPanel();
    emptyPanel.setBackground(Color.white);

    // A null component is replaced by a blank white panel, so the scroller always has a view.
    if (comp != null) {
      scroller = new JScrollPane(comp);
    } else {
      scroller = new JScrollPane(emptyPanel);
    }
    add(scroller);
    validate();
    repaint();
  } // end of com.sun.management.viper.console.gui.lf.VInfoComp constructor

  /**
    * Get the Component contained in this container.
    *
    * @return The Component contained in this container.
   **/
   public
   Component getComponent() {
    // Returns the component given to the constructor; setContentPane changes only the scroller's
    // view, not this field.
    return (comp);
  } // end of com.sun.management.viper.console.gui.lf.VInfoComp.getComponent()

  /**
    * Get the icon for this component.
    *
    * @return The icon for this component.
   **/
   public
   Icon getIcon() {
    return (compIcon);
  } // end of com.sun.management.viper.console.gui.lf.VInfoComp.getIcon()

  /**
    * Get the minimum component size.
    *
    * @return The minimum size for the component.
   **/
   public
   java.awt.Dimension getMinimumSize() {
    // Zero width lets the container shrink it sideways, while 32 pixels keeps a strip of it
    // visible in height.
    return (new Dimension(0, 32));
  } // end of com.sun.management.viper.console.gui.lf.VInfoComp.getMinimumSize()

  /**
    * Get the title of this component.
    *
    * @return The title of this component.
   **/
   public
   String getTitle() {
    return (title);
  } // end of com.sun.management.viper.console.gui.lf.VInfoComp.getTitle()

  /**
    * Sets a new Component as the content of this container.
    *
    * @param comp The Component to display in this container.
   **/
   public 
   void setContentPane(Component comp) {

    if (comp != null) {
      // The view is swapped inside the existing scroller rather than building a new one; null
      // again shows the blank panel.
      scroller.setViewportView(comp);
    } else {
      scroller.setViewportView(emptyPanel);
    }

    validate();
    repaint();

  } // end of com.sun.management.viper.console.gui.lf.VInfoComp.setContentPane(Component)

} // end of com.sun.management.viper.console.gui.lf.VInfoComp class definition
