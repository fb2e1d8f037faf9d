package com.sun.wbem.cim;

import com.sun.xml.tree.TreeWalker;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This is a CIM value representation class.  Can hold a
 * <code> Object </code>or <code> Vector </code> CIM value instance with
 * data type information
 * Object types are wrappers for the CIM primitive types and String for string and
 * datetime.
 *
 * @see	CIMObjectPath
 * @see	CIMQualifierType
 */

public class CIMValue implements Serializable {

   
   ///////////////////////////////////////////////////////////////////////////
   //
   //  PRIVATE MEMBERS
   //
   ///////////////////////////////////////////////////////////////////////////
  
   private CIMDataType dataType = null;
   private Vector valueVector = null;
   private Object value = null;
   private boolean isArrayVal = false;

   
   ///////////////////////////////////////////////////////////////////////////
   //
   //  PUBLIC CONSTANTS
   //
   ///////////////////////////////////////////////////////////////////////////
   
   /**
    * The CIM equivalent of a <code>boolean</code> {@link java.lang.Boolean}
    *
    * @see CIMDataType
    */
   public static final CIMValue TRUE = new CIMValue(new Boolean("true"));
   
   /**
    * The CIM equivalent of a <code>boolean</code> {@link java.lang.Boolean}
    * 
    * @see CIMDataType
    */
   public static final CIMValue FALSE = new CIMValue(new Boolean("false"));

   
   
   ///////////////////////////////////////////////////////////////////////////
   //
   //  CONSTRUCTORS
   //
   ///////////////////////////////////////////////////////////////////////////

   /**
    * Constructs a new CIM data type value. The two arguments fully specify
    * the value.  The type of the second argument is a
    * {@link CIMDataType}, while the first argument can be one of:
    * <ul>
    * <li>{@link Boolean}</li>
    * <li>{@link Character}</li>
    * <li>{@link Byte}</li>
    * <li>{@link Short}</li>
    * <li>{@link Integer}</li>
    * <li>{@link UnsignedInt8}</li>
    * <li>{@link UnsignedInt16}</li>
    * <li>{@link UnsignedInt32}</li>
    * <li>{@link UnsignedInt64}</li>
    * <li>{@link CIMDateTime}</li>
    * <li>{@link CIMObjectPath}</li>
    * <li>{@link String}</li>
    * </ul>
    *
    * @param value <code>Object</code> representing the CIM value. If the CIM
    *              value is a date, then <code>Object</code> is of type
    *              {@link CIMDateTime}. If the CIM value represents a
    *              reference, then <code>Object</code> is of type
    *              {@link CIMObjectPath}.
    * @param type A {@link CIMDataType}
    *
    * @exception IllegalArgumentException If the value is not
    * representable by the data type.
    */
   public CIMValue(Object value, CIMDataType type) {
      // Overloads resolve on the static type. A Vector held in an Object variable lands here and
      // goes to the scalar initialize, which throws for an array type.
      initialize(value, type);
   }


   /**
    * Constructs a new CIM data type value with a Java wrapper of
    * the type. Actual constructor argument can be one of:
    * <ul>
    * <li>{@link Boolean}</li>
    * <li>{@link Character}</li>
    * <li>{@link Byte}</li>
    * <li>{@link Short}</li>
    * <li>{@link Integer}</li>
    * <li>{@link Long}</li>
    * <li>{@link Float}</li>
    * <li>{@link Double}</li>
    * <li>{@link UnsignedInt8}</li>
    * <li>{@link UnsignedInt16}</li>
    * <li>{@link UnsignedInt32}</li>
    * <li>{@link UnsignedInt64}</li>
    * <li>{@link CIMDateTime}</li>
    * <li>{@link CIMObjectPath}</li>
    * <li>{@link String}</li>
    * <li>{@link Vector}</li>
    * </ul>
    *
    * @param value <code>Object</code> representing the CIM value. If the CIM
    *              value is a date, then <code>Object</code> is of type
    *              {@link CIMDateTime}. If the CIM value represents a
    *              reference, then <code>Object</code> is of type
    *              {@link CIMObjectPath}.
    *
    */
   public CIMValue(Object value) {
      initialize(value);
   }


   /**
    * Constructs a new CIM value with a Java wrapper that represents the
    * CIM array type. Element of the {@link Vector} array can be one of:
    * <ul>
    * <li>{@link Boolean}</li>
    * <li>{@link Character}</li>
    * <li>{@link Byte}</li>
    * <li>{@link Short}</li>
    * <li>{@link Integer}</li>
    * <li>{@link Long}</li>
    * <li>{@link Float}</li>
    * <li>{@link Double}</li>
    * <li>{@link UnsignedInt8}</li>
    * <li>{@link UnsignedInt16}</li>
    * <li>{@link UnsignedInt32}</li>
    * <li>{@link UnsignedInt64}</li>
    * <li>{@link CIMDateTime}</li>
    * <li>{@link CIMObjectPath}</li>
    * <li>{@link String}</li>
    * </ul>
    *
    * @param valueVector <code>Vector</code> representing the list of objects that represent
    *                   the CIM array.
    * @param type A fully described array data type {@link CIMDataType}.
    *
    * @exception IllegalArgumentException If the array contains values
    * that are not representable by the array's data type.
    */
   public CIMValue(Vector valueVector, CIMDataType type) {
      // The flag must be set here because initialize(Vector, CIMDataType) never sets it. Without
      // it, isArrayValue, size and getValue would treat the array as a scalar.
      isArrayVal = true;
      initialize(valueVector, type);
   }


   /**
    * Constructs a new CIM value from an existing DOM node containing
    * a CIM value. This method should be called by a CIM object that is
    * initializing itself in a DOM tree.
    *
    * <p>The resulting instance will have the proper CIM data type.  For example,
    * a KEYVALUE element with a VALUETYPE="datetime" attribute will initialize
    * the integrated value with be a {@link CIMDateTime} object.
    *
    * <p>Likewise, a single value (VALUE) will be initialized as a
    * primitive object, an array (VALUE.ARRAY) initialized as a
    * {@link Vector}, and a reference (VALUE.REFERENCE) as a {@link CIMObjectPath}
    * object.
    *
    * @param doc A DOM node containing a single value.
    *
    * @param defaultType The default data type to use if the doc doesn't
    * specify one.
    *
    * @exception CIMException If the value is a CIM syntax error.
    */
   public CIMValue(Node doc, String defaultType) throws CIMException {

      Object typedValue = null;

      XmlElement domBuild = new XmlElement();

      TreeWalker walkElements = new TreeWalker(doc);

      Node currentNode = walkElements.getCurrent();

      while (currentNode != null) {

	 String name = currentNode.getNodeName();

	 if (name.equals(XmlGenericId.KEYVALUE)) {

	    String valueType = domBuild.getAttrValue("VALUETYPE",
				       currentNode.getAttributes());

	    // The VALUETYPE attribute picks the conversion. When valueType is null, valueObject keeps
	    // the raw text as a String.
	    typedValue = valueObject(currentNode,  valueType);
	 }
	 else if (name.equals(XmlGenericId.VALUE)) {
	    typedValue = valueObject(currentNode, defaultType);
	 }
	 else if (name.equals(XmlGenericId.VALUE_ARRAY)) {

	    Node arrayNode = currentNode;
	    Vector valueArray = new Vector();

	    // if array type == null, then each element must be strongly typed.
	    currentNode = walkElements.getNextElement(XmlGenericId.VALUE);
	    // Elements are converted with defaultType only. Any per-element type attribute is not
	    // read.
	    while (currentNode != null) {
	      valueArray.addElement(valueObject(currentNode, defaultType));
	      currentNode = walkElements.getNextElement(XmlGenericId.VALUE);
	    }
	    typedValue = valueArray;
	    // The elements read are taken out of the tree, as a single value is below, so a walk
	    // over the tree that holds the array does not read them again.
	    while (arrayNode.getFirstChild() != null) {
	       arrayNode.removeChild(arrayNode.getFirstChild());
	    }

	 }
	 else if (name.equals(XmlGenericId.VALUE_REFERENCE)) {

	   // any of the object path elements
	   Node nextNode = walkElements.getNextElement(null);

	   typedValue = new CIMObjectPath(nextNode);
	 }

	 // After VALUE.ARRAY the inner loop leaves currentNode null and the emptied array element
	 // stays. Otherwise the visited node is removed from the caller's DOM, which changes doc.
	 if (currentNode != null) { walkElements.removeCurrent();}
	 currentNode = walkElements.getNext();
      }
      
      // If several value elements appear, the last one recognized sets typedValue.
      initialize(typedValue);
   }

      
   
   ///////////////////////////////////////////////////////////////////////////
   //
   //  PUBLIC INSTANCE METHODS
   //
   ///////////////////////////////////////////////////////////////////////////
   
   /**
    * Returns <code>true</code> if the array contains the specified value.
    * More formally, returns <code>true</code> if and only if this Vector
    * contains at least one object for the value.
    *
    * This method works for strongly typed array and non-array values.
    *
    * @return <code>true</code> if this array contains the specified element.
    *
    * @param obj The object whose equality will be tested.
    *
    * @see java.util.Vector
    */
   public boolean contains(Object obj) {

      if(isArrayValue()) {
	 return valueVector != null && valueVector.contains(obj);
      }

      // non-array type possibly null.
      if(value == null && obj == null) {
	// For a scalar, a null value counts as containing null.
	return true;
      }
      
      return obj != null && obj.equals(value);
   }

   
   /**
    * Describes the CIMValue object in some friendly text form
    * for debugging purposes.
    *
    * @return The CIMValue in the debug form, listing the data type,
    *         the scalar value and the value vector.
    */
   public String debugToString() {
      return new String("DataType\n")
	 .concat(String.valueOf(this.dataType))
	    .concat("\nValue\n")
	       .concat(String.valueOf((this.value == null) ?
	          (Object)"null" : 
		  this.value))
		  .concat("\n")
		  .concat("ValueVector\n")
		  .concat(String.valueOf(this.valueVector))
		  .concat("\n");
   }


   /**
    * Indicates whether two CIM values are equal.  The result is true if and
    * only if the argument is not <code>null</code> and is type and value are
    * equal to this object.
    *
    * @param obj Object to be tested for equality.
    *
    * @return <code>true</code> if the objects are equal;
    *         <code>false</code> otherwise.  If the two objects are not of
    *         the same class, false is returned. This situation may occur,
    *         for example, if a CIMValue object is tested for equality to
    *         a String object.
    */
   public boolean equals(Object obj) {

      if(obj == null) {
	 return false;
      }
      else if(!(obj instanceof CIMValue)) {
	 return false;
      }

      CIMValue toCompare = (CIMValue)obj;

      // dataType may be null
      if(this.dataType == null) {
	 if(toCompare.dataType != null) {
	    return false;
	 }

      } else if(! this.dataType.equals(toCompare.dataType)) {
	 return false;
      }

      // compare scalar values
      if(this.value != null) {
	 // A non-null scalar decides equality from its value alone, since the data types already
	 // matched.
	 return (this.value.equals(toCompare.value));
      }
      // compare array values if not null.
      else if(this.valueVector != null) {
	 
         if(toCompare.valueVector == null) {
	    return false;
	 }
	 // get the vector size and compare
	 if(this.valueVector.size() != toCompare.valueVector.size()) {
	    return false;
	 }
	 
	 // compare elements one by one.
	 for(int i = 0; i < this.valueVector.size(); i++) {
	    // Arrays match only with the same size and element-by-element equality in order. For
	    // example, [1, 2] does not equal [2, 1].
	    if(this.valueVector.elementAt(i) == null ? toCompare.valueVector.elementAt(i) != null : !this.valueVector.elementAt(i).equals(toCompare.valueVector.elementAt(i))) {
	       return false;
	    }
	 }
	 return true;
      }
      else if(toCompare.valueVector != null || toCompare.value != null) {
	 // comparing an empty value to a non-empty value.
	 return false;
      }
      // Reached when neither side holds a value. Two empty values with equal types, or two with no
      // type at all, are equal.
      return true;
   }


   /**
    * Returns the data type that defines this CIM value.
    *
    * @return CIMDataType
    *
    * @see com.sun.wbem.cim.CIMDataType
    */
   public CIMDataType getType()  {
      return this.dataType;
   }


   /**
    * So that base constructors can be more simple, initialize(Object) without
    * the datatype must be supplied.  By this point the value should have
    * been checked.
    *
    * Clone the vector if the array element type is unknown.
    */
   private void initialize(Object value) {

      if(value instanceof Vector) {

	 Vector vval = (Vector)value;

	 if(vval == null) {
	   throw new NullPointerException();
	 }

	 isArrayVal = true;

	 // Type 29 means the element type is unknown (e.g. the vector
	 // is empty); in that case the vector is just copied untyped.
	 if (CIMDataType.findType(vval) != CIMDataType.NULL) {
 	    // A known element type leads to the typed path, which copies and checks each element.
 	    initialize(vval, new CIMDataType(CIMDataType.findType(vval)));
	 }
	 else {
	    // The clone is shallow, so the elements stay shared. dataType stays null, so for an empty
	    // Vector isNullValue is true, isArrayValue is true and size is 0.
	    this.valueVector = (Vector)vval.clone();
	 }
      }
      else {
	 int elementType = CIMDataType.findType(value);

	 // An unknown type (29) leaves the value uninitialized.
	 if (elementType != CIMDataType.NULL) {
	    // A reference takes its data type from the path's object name, not from the element type
	    // code alone.
	    if(value instanceof CIMObjectPath) {
	       initialize(value, 
			new CIMDataType(((CIMObjectPath)value).getObjectName()));
	    }
	    else {
	       initialize(value, new CIMDataType(elementType));
	    }
	 }
      }
   }


   /**
    * Initialize the CIMValue with a scalar value.
    *
    * @param value An Object that represents the scalar value, possibly null.
    * @param type A fully described scalar CIMDataType.
    */
   private void initialize(Object value, CIMDataType type) {

      // Array types are rejected here. They must go through the Vector overload.
      if(type.isArrayType()) {
	 throw new IllegalArgumentException();
      }

      // null value, but has a non-null type.
      if(value == null) {
	 // A null value with a type gives an empty value: isEmpty becomes true and getValue returns
	 // null.
	 this.dataType = type;
	 return;
      }

      // The Java type must map exactly to the declared type code. For example, an Integer with a
      // type of a different code throws.
      if(CIMDataType.findType(value) != type.getType()) {
	 throw new IllegalArgumentException();
      }
      
      this.value = value;
      this.dataType = type;
   }


   /**
    * Initialize the CIMValue with an array value.
    *
    * @param valueVector A Vector that represents the array value, possibly null.
    * @param type A fully described array CIMDataType.
    */
   private void initialize(Vector valueVector, CIMDataType type) {

      if(!type.isArrayType()) {
	 throw new IllegalArgumentException();
      }

      
      if(valueVector == null) {
	 this.dataType = type;
	 return;
      }

      // array type of the value
      int vtype = type.getType();

      // A fresh Vector is built, so later changes to the caller's Vector do not reach this value.
      this.valueVector = new Vector();

      Object thisValue = null;

      for(int i = 0; i < valueVector.size(); i++) {
	thisValue = valueVector.elementAt(i);
	
	// every non-null element must match the array data type.
	if(thisValue == null ||
	   CIMDataType.findArrayType(
	      CIMDataType.findType(thisValue)) == vtype) {
	    // Null elements are always accepted. A non-null element must map, through findArrayType,
	    // to the same array code as type.
	    this.valueVector.addElement(thisValue);
	}
	else {
	  throw new IllegalArgumentException();
	}
      }
      
      // dataType is set only after every element passes the check.
      this.dataType = type;
   }


   /**
    * Indicates whether the integrated type of this instance is an array.
    *
    * @return <code>true</code> if the datatype is an array; <code>false</code>
    *         otherwise.
    */
   public boolean isArrayValue() {

      return this.isArrayVal;
   }


   /**
    * Returns <code>true</code> if this object has a datatype
    * but no value, <code>false</code> otherwise.
    *
    * @return <code>true</code> if this object is empty.
    */
   public boolean isEmpty() {

      return ( 
	 this.value == null &&
	 this.valueVector == null &&
	 this.dataType != null);
   }


   /**
    * Tests if the CIMValue has no CIMDataType.
    *
    * @return <code>true</code> if the data type is not defined.
    */
   public boolean isNullValue() {
      
      return this.dataType == null;
   }


   /**
    * Returns the CIM data type Java value as an Object.
    *
    * @return The CIM value; a copy of the vector for array values.
    */
   public Object getValue() {

      // An empty value returns null even when it is an array type.
      if(this.isEmpty()) {
	return null;
      }

      if(!this.isArrayValue()) {
      	return this.value;
      }

      // The returned Vector is a shallow copy. Adding to or removing from it leaves this value
      // unchanged, but its elements are shared.
      return this.valueVector.clone();
   }


   /**
    * Returns the current size of this array.  If the CIMValue
    * does not contain an array type, return negative one '-1'.
    *
    * @return The size.
    */
   public int size() {
      if(this.isArrayValue()) {
	 // Scalars report -1, so -1 is different from an empty array's 0.
	 return (this.valueVector == null) ? 0 : this.valueVector.size();
      }
      return -1;
   }


   /**
    * Returns the value associated with this object
    * as a string, if it is defined, formatted as MOF.
    *
    * @see java.lang.Object#toString()
    *
    * @return The MOF value
    */
   public String toMOF() {
      return (new MOFFormatter().toString(this));
   }


   /**
    * Returns the value associated with this object
    * if it is defined, as a comma-separated list, if it is
    * an array type.
    *
    * @return The SDS String value.
    */
   public String toSDSString() {

      // return the non-array value
      if(this.value != null) {
	return this.value.toString();
      }
      // return the array value as String
      else if(this.valueVector != null) {
	 // This uses Vector.toString, so elements 1 and 2 give "[1, 2]".
	 return this.valueVector.toString();
      }
      else {
	return null;
      }
   }



   /**
    * Returns the string representation of this CIMValue
    * as a MOF-formatted string.
    *
    * @return The MOF formatted CIMValue.
    *
    * @see java.lang.Object#toString
    */
   public String toString() {
      return this.toMOF();
   }


   /**
    * Returns the string representation of the XML value
    * (without the CIM wrapper) for this object
    * if the integrated value is defined.
    *
    * @return The XML value.
    */
   public String toXml() {
      return (new XmlInstance().toXml(this));
   }


   /**
   * Returns the Object representation of the value text
   * of the given node, converted according to the value type.
   */
   static Object valueObject(Node element, String valueType)
      throws CIMException {

      XmlElement domBuild = new XmlElement();
      Object vObj = null;

      String value = domBuild.getStringValue(element);

      // if valueType == null, representing a string or reference.
      // <VALUE></VALUE>
      if(valueType == null) {
	 // either a ref or a string, which-ever it is.
	 vObj = value;
      }
      else if(valueType.equals("boolean")) {
	 // The Boolean(String) constructor yields true only for "true", ignoring case. Any other text,
	 // including null, gives false.
	 vObj = new Boolean(value);
      }
      else if(valueType.equals("char16")) {
	 // Only the first character is kept, so "abc" becomes 'a'. An empty string throws
	 // StringIndexOutOfBoundsException.
	 vObj = new Character(value.charAt(0));
      }
      else if(valueType.equals("datetime")) {
	 vObj = new CIMDateTime(value);
      }
      else if(valueType.equals("real32")) {
	 // The numeric wrappers throw NumberFormatException, not CIMException, for text they cannot
	 // parse.
	 vObj = new Float(value);
      }
      else if(valueType.equals("real64")) {
	 vObj = new Double(value);
      }
      else if(valueType.equals("sint16")) {
	 vObj = new Short(value);
      }
      else if(valueType.equals("sint32")) {
	 vObj = new Integer(value);
      }
      else if(valueType.equals("sint64")) {
	 vObj = new Long(value);
      }
      else if(valueType.equals("sint8")) {
	 vObj = new Byte(value);
      }
      else if(valueType.equals("string")) {
	 // A null text stays a null String rather than becoming "null".
	 vObj = (value==null) ? (String)null : new String(value);
      }
      else if(valueType.equals("uint16")) {
	 vObj = new UnsignedInt16(value);
      }
      else if(valueType.equals("uint32")) {
	 vObj = new UnsignedInt32(value);
      }
      else if(valueType.equals("uint64")) {
	 vObj = new UnsignedInt64(value);
      }
      else if(valueType.equals("uint8")) {
	 vObj = new UnsignedInt8(value);
      }
      // unrecognized valueType
      else { 
	 // Unspecified types for real and unsigned
	 if (value.indexOf("e") > 0 || value.indexOf("E") > 0 || value.indexOf(".") >= 0) {
	    vObj = new Double(value);
	 }
	 else if (value.startsWith("+") || value.startsWith("-")) {
	    vObj = new Long(value);
	 }
	 else {
	    vObj = new UnsignedInt64(value);
	 }
      }

      return vObj;
   }



}
