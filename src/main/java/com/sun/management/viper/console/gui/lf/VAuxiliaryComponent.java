package com.sun.management.viper.console.gui.lf;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
  * This interface defines the methods implemented by components to be added
  * to the console left frame auxiliary container. The auxiliary container
  * is designed to provide a place to show helpful information to the user
  * about the current context within the console, such as context help or
  * system events.
  *
  */
public interface VAuxiliaryComponent {

  /**
    * Get the Component implementing this interface.
    *
    * @return The Component implementing this interface.
   **/
   public Component getComponent();

  /**
    * Get the icon for this component.
    *
    * @return The icon for this component.
   **/
   public ImageIcon getIcon();

  /**
    * Get the title for this component.
    *
    * @return The title for this component.
   **/
   public String getTitle();

} // end of com.sun.management.viper.console.gui.lf.VAuxiliaryComponent interface definition
