package com.sun.management.viperimpl.services;

import java.io.Serializable;

/**
 * Plain serializable record. Every field is public and is assigned straight from the constructor
 * arguments, so fargs holds the caller's array, not a copy.
 */
public class LogRecord implements Serializable
{
  // Initialize all fields in this constructor.
  public LogRecord(String sourceKey,
                   String category,
                   int    severity, // Same as in Viper
                   String sumkey, String detkey,
                   String[] fargs,
                   String resource,
                   String data)
  {
    this.sourceKey = sourceKey;
    this.category = category;
    this.severity = severity;
    this.sumKey = sumkey;
    this.detKey = detkey;
    this.fargs = fargs;
    this.resource = resource;
    this.data = data;
  }

  // Fields: Same as fields in Log
  public String sourceKey; // Element key in the source
  public String category; // LOG_ISSUE_CATEGORIES in Viper
  public int    severity; // Same as in Viper
  public String sumKey, detKey; // Summary and detailed key
  public String[] fargs; // Formatting arguments
  public String resource;
  public String data;
}
