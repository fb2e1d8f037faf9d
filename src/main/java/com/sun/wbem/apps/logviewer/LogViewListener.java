/*
 * Callbacks told of view changes, item presses and sort changes through a LogViewEvent.
 */
package com.sun.wbem.apps.logviewer;

public abstract interface LogViewListener
{
  public abstract void viewChanged(LogViewEvent event);

  public abstract void itemPressed(LogViewEvent event);

  public abstract void sortChanged(LogViewEvent event);
}
