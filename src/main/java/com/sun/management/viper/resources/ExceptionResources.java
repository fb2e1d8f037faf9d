/*
 * Maps message keys to their display text for the default locale; ListResourceBundle calls
 * getContents to build its lookup table, so each row must hold a key followed by its value.
 */
package com.sun.management.viper.resources;

import java.util.ListResourceBundle;

public class ExceptionResources extends ListResourceBundle
{
  static final Object [][] contents =
    {
      { "locale_file_version", "1.0" },
      { "Unexpected exception", "Unexpected exception" },
      { "Invalid token", "Invalid security token" },
      { "EXM_BMS", "The management scope is malformed: give it as type:/server/domain." },
      { "EXM_MSS", "The management scope names no server followed by a /: give it as type:/server/domain." },

      { "_end_",                "_end_" },
    };

  public Object[][] getContents() 
    {
      return contents;
    }
}
