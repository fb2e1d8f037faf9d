/*
 * Handle naming one stored entry; getIDString gives its text form.
 */
package com.sun.management.viper.services;

public interface PersistenceID
{
  public String getIDString();
}
