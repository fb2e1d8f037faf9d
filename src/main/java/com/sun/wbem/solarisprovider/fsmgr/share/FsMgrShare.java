package com.sun.wbem.solarisprovider.fsmgr.share;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Data object that stores information about a share in <code>FsMgrShare</code>
 * instances.
 */ 
public class FsMgrShare implements Serializable {

  private String pathname;
  private String resource;
  private String fsType;
  private String options;
  private String description;
  private String rawString;

  /**
   * These switches match the option tokens that FsMgrDfsTable parses.
   */
  private String fsTypeSwitch = "-F";
  private String optionsSwitch = "-o";
  private String descriptionSwitch = "-d";
      
  /** Creates a new <code>FsMgrShare</code> instance. */
  public FsMgrShare( String pathname,
                     String resource,
                     String fsType,
                     String options,
                     String description) 
  {
    this.pathname = pathname;
    this.resource = resource;
    this.fsType = fsType;
    this.options = options;
    this.description = description;
  }
  
  /**
   * Only FsMgrDfsTable sets this. It is the text used to locate the entry's dfstab row.
   */
  public void setRawString(String raw) {
    rawString = raw;
  }
  
  public String getRawString() {
    return rawString;
  }
  
  public String getPathname() {
    return pathname;
  }

  public String getResource() {
    return resource;
  }
  
  public String getFsType() {
    return fsType;
  }
  
  public String getOptions() {
    return options;
  }
  
  public String getDescription() {
    return description;
  }
  
  /**
   * This overloads Object.equals rather than overriding it, so Vector.contains and similar calls
   * do not use it. It compares the pathname only.
   */
  public boolean equals(String rhs) {
    if ( (pathname.equals(rhs)) ) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * The pathname of this instance must be non-null; the other fields may be null. rawString is
   * not compared.
   */
  public boolean equals(FsMgrShare rhs) {
    if ( (pathname.equals(rhs.pathname)) &&
         (Objects.equals(resource, rhs.resource)) &&
         (Objects.equals(fsType, rhs.fsType)) &&
         (Objects.equals(options, rhs.options)) &&
         (Objects.equals(description, rhs.description)) ) {
      return true;
    } else {
      return false;
    }
  }

  /** 
   * Converts instance into an array of string for passing as args
   * of a share command
   * </p>
   * @return returned string array
   * </p>
   */
  public String[] toArray() 
  {
    return toArray(false);
  }
  
  /** 
   * Converts instance into an array of string for passing as args
   * of a share command
   * </p>
   * @param isDfsFormat boolean value. True if string array forms
   *      a single share entry for dfstab format.
   * @return returned string array
   * </p>
   */
  public String[] toArray(boolean isDfsFormat) 
  {
    // The order is command, -F type, -o options, -d description, pathname, resource. A blank
    // fsType or options is omitted, but -d is written whenever description is non-null, even if it
    // is empty.
    String command = "/usr/sbin/share";
    Vector cmdVector = new Vector();
    
    cmdVector.addElement(command);
    
    // fstype
    if ( (fsType != null) && (fsType.trim().length() != 0) ) {
      cmdVector.addElement(fsTypeSwitch);
      cmdVector.addElement(fsType);
    }
    
    // options
    if ( (options != null) && (options.trim().length() != 0) ) {
      cmdVector.addElement(optionsSwitch);
      cmdVector.addElement(options);
    }
    
    // description
    if (description != null) {
      cmdVector.addElement(descriptionSwitch);
      if (isDfsFormat) {
        // The quotes let FsMgrDfsTable rejoin a multi-word description. For exec, each element is
        // already a single argument.
        cmdVector.addElement("\"" + description + "\"");
      } else {
        cmdVector.addElement(description);
      }
    }
    
    cmdVector.addElement(pathname);
    
    // A "-" resource, as FsMgrDfsTable fills in, is non-empty and so is written out.
    if (resource != null && resource.length() != 0) {
      cmdVector.addElement(resource);
    }
    
    // convert to array and return
    String[] ret = new String[cmdVector.size()];
    cmdVector.copyInto(ret);

    return ret;
  }

  public String toString() 
  {
    String temp = "\n\t";
    temp += "pathname: " + pathname + "\n\t";
    temp += "resource: " + resource + "\n\t";
    temp += "fsType: " + fsType + "\n\t";
    temp += "options: " + options + "\n\t";
    temp += "description: " + description + "\n\t";;
    return temp;
  }

  public void print() {
  }

} //End FsMgrShare
