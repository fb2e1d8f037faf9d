/*
 * Carries a log panel interaction to LogViewListener callbacks: the source panel, click count,
 * view type, sort order and attribute, and the attributes available for sorting. Values are set
 * once at construction; the shorter constructors delegate to the full one with defaults.
 */
package com.sun.wbem.apps.logviewer;

import java.util.Vector;

public class LogViewEvent
{
  private LogPanel source;
  private int clickCount;
  private int viewType;
  private int sortOrder;
  private String sortAttribute;
  private Vector vSortAttributes;

  public LogViewEvent(LogPanel source)
  {
    // Defaults: click count 0, view type 0, sort order LogPanel.NO_SORT, sort attribute
    // LogPanel.DATE_SORT and no available sort attributes.
    this(source, 0, 0, LogPanel.NO_SORT, LogPanel.DATE_SORT, new Vector());
  }

  /**
   * Same defaults as the one-argument form, but with the caller's click count.
   */
  public LogViewEvent(LogPanel source, int clickCount)
  {
    this(source, clickCount, 0, LogPanel.NO_SORT, LogPanel.DATE_SORT, new Vector());
  }

  public LogViewEvent(LogPanel source, int clickCount, int viewType, int sortOrder, String sortAttribute, Vector vSortAttributes)
  {
    this.source = source;
    this.clickCount = clickCount;
    this.viewType = viewType;
    this.sortOrder = sortOrder;
    this.sortAttribute = sortAttribute;
    this.vSortAttributes = vSortAttributes;
  }

  /**
   * Returns the vector given to the constructor itself, so callers share it with the event.
   */
  public Vector getAvailableSortAttributes() {
    return this.vSortAttributes;
  }

  public int getClickCount()
  {
    return this.clickCount;
  }

  public String getSortAttribute()
  {
    return this.sortAttribute;
  }

  public int getSortOrder()
  {
    return this.sortOrder;
  }

  public LogPanel getSource()
  {
    return this.source;
  }

  public int getViewType()
  {
    return this.viewType;
  }
}
