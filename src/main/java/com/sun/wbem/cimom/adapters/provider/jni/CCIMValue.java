/*
 * Converts a string into a CIMValue of a given CIM data type, and wraps an instance in an
 * indication instance. getCIMValue picks a Java wrapper type by switching on the type code and
 * parses the string with that type's string constructor. Null input, and empty input for any
 * non-string type, give a CIMValue holding null but still carrying the type.
 */
package com.sun.wbem.cimom.adapters.provider.jni;

import java.util.Vector;

import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.cim.UnsignedInt8;

public class CCIMValue {

  public final CIMValue getCIMValue(String str, CIMDataType type) {
    Object cimObj;

    if (str == null) {
      return new CIMValue(null, type);
    }

    // An empty string stays an empty STRING value, but for every other type it becomes null, which
    // keeps "" away from the numeric parsers.
    if (str.equals("") && (type.getType() != CIMDataType.STRING)) {
      return new CIMValue(null, type);
    }
    // The Byte, Short, Integer, Long, Float and Double constructors throw NumberFormatException on
    // text they can't parse, and that exception goes to the caller.
    switch (type.getType()) {
    case CIMDataType.UINT8:
      cimObj = new UnsignedInt8(str);
      break;
    case CIMDataType.SINT8:
      cimObj = new Byte(str);
      break;
    case CIMDataType.UINT16:
      cimObj = new UnsignedInt16(str);
      break;
    case CIMDataType.SINT16:
      cimObj = new Short(str);
      break;
    case CIMDataType.UINT32:
      cimObj = new UnsignedInt32(str);
      break;
    case CIMDataType.SINT32:
      cimObj = new Integer(str);
      break;
    case CIMDataType.UINT64:
      cimObj = new UnsignedInt64(str);
      break;
    case CIMDataType.SINT64:
      cimObj = new Long(str);
      break;
    case CIMDataType.STRING:
      cimObj = str;
      break;
    case CIMDataType.BOOLEAN:
      // new Boolean(str) is true only for "true" in any letter case; any other text gives false.
      cimObj = new Boolean(str);
      break;
    case CIMDataType.REAL32:
      cimObj = new Float(str);
      break;
    case CIMDataType.REAL64:
      cimObj = new Double(str);
      break;
    case CIMDataType.DATETIME:
      cimObj = new CIMDateTime(str);
      break;
    case CIMDataType.CHAR16:
      // Only the first character is kept, e.g. "ab" gives 'a'.
      cimObj = new Character(str.charAt(0));
      break;
    case CIMDataType.REFERENCE:
      cimObj = new CIMObjectPath(str);
      break;
    default:
      // A type code not listed here gives a null value that still carries the type.
      cimObj = null;
    }
    return new CIMValue(cimObj, type);
  }

  /**
   * Builds an instance whose class name is the event name and whose single property,
   * SourceInstance, holds the given instance.
   */
  public static final CIMInstance getCIMIndicationInst(String event,
                                                       CIMInstance inst) {
    
    CIMInstance ind=new CIMInstance();
    ind.setClassName(event);
    CIMProperty p = new CIMProperty();
    p.setName("SourceInstance");
    p.setValue(new CIMValue(inst));
    
    Vector props = new Vector();
    props.addElement(p);
    ind.setProperties(props);
    
    return ind;
  }
}
