package com.sun.management.viper.resources;

import java.util.ListResourceBundle;

public class ExceptionResources extends ListResourceBundle
{
  static final Object [][] contents =
    {
      { "locale_file_version", "1.0" },
      { "Unexpected exception", "Unexpected exception" },
      { "Invalid token", "Invalid security token" },

      { "_end_",                "_end_" },
    };

  public Object[][] getContents() 
    {
      return contents;
    }
}
