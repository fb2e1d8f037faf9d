package com.sun.wbem.apps.logviewer;

/**
 * Has only the key constructor, so it carries no parameters and no cause.
 */
public class CorruptDataException extends AdminLogException  {
    
    /** Creates a new instance of CorruptDataException */
    public CorruptDataException(String key) {
      super (key);
    }
    
}
