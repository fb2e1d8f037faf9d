package com.sun.wbem.solarisprovider.operatingsystem;

import java.io.Serializable;

/**
 * The SwapInfo class holds the system swap space data used by
 * Solaris_OperatingSystem.
 */
public class SwapInfo implements Serializable
{
  /** Double allocated swap space */
  private double  AllocatedSwapSpace;
  /** Double reserved swap space */
  private double  ReservedSwapSpace;
  /** Double used swap space */
  private double  UsedSwapSpace;
  /** Double available swap space */
  private double  AvailableSwapSpace;
  /** Double total swap space */
  private double  TotalSwapSpace;
 

  /** static load of the native library */
  static 
  {
    /* Loading our native library */
    System.loadLibrary("solprov");
  }
  /** Constructor for the SwapInfo class.  It initializes all of the
   * swap data.
   */
  public SwapInfo()
  {
    // The swap fields are zeroed first, so any value the native call does not fill reads 0.0.
    super();
    initialize();
    GetSwapSpaceInfo();
  }

  /** Native method for getting all of the swap data */
  private native void GetSwapSpaceInfo();

  /** Returns double allocated swap space */
  public double getAllocatedSwapSpace() { return AllocatedSwapSpace; }

  /** Returns double available swap space */
  public double getAvailableSwapSpace() { return AvailableSwapSpace; }

  /** Returns double reserved swap space */
  public double getReservedSwapSpace() { return ReservedSwapSpace; }

  /** Returns double total swap space */
  public double getTotalSwapSpace() { return TotalSwapSpace; }

  /** Returns double used swap space */
  public double getUsedSwapSpace() { return UsedSwapSpace; }

  /** Reset all swap data to zero */
  public void initialize()
  { 
    TotalSwapSpace = 0.0;
    ReservedSwapSpace = 0.0;
    AvailableSwapSpace = 0.0;
    AllocatedSwapSpace = 0.0;
    UsedSwapSpace = 0.0;
  }

  /** Refresh all swap data */
  public void refresh()
  {
    // Values are reset before the native read, so a figure the read skips shows as 0.0 rather than
    // the previous value.
    initialize();
    GetSwapSpaceInfo();
  }

  /**
   * Returns a string representation of the object.
   * @return       A string representation of this object
   */
  public String toString()
  {
    // Each of the five fields goes on its own line after the default Object text.
    String s = super.toString() + "\n";
    s += "\t AllocatedSwapSpace: " + AllocatedSwapSpace + "\n";
    s += "\t ReservedSwapSpace: " + ReservedSwapSpace + "\n";
    s += "\t UsedSwapSpace: " + UsedSwapSpace + "\n";
    s += "      AvailableSwapSpace: " + AvailableSwapSpace + "\n";
    s += "      TotalSwapSpace: " +  TotalSwapSpace + "\n";
    return s;
  }

}
