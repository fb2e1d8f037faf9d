package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * A CIM data type. The codes are: the fourteen simple types UINT8 (0) to CHAR16 (13); their
 * arrays, each at its simple code plus 14 (UINT8_ARRAY 14 to CHAR16_ARRAY 27); REFERENCE (28),
 * which names the class it refers to; and NULL (29), the type of nothing known.
 */
public class CIMDataType implements Serializable {

    public static final int UINT8 = 0;
    public static final int SINT8 = 1;
    public static final int UINT16 = 2;
    public static final int SINT16 = 3;
    public static final int UINT32 = 4;
    public static final int SINT32 = 5;
    public static final int UINT64 = 6;
    public static final int SINT64 = 7;
    public static final int STRING = 8;
    public static final int BOOLEAN = 9;
    public static final int REAL32 = 10;
    public static final int REAL64 = 11;
    public static final int DATETIME = 12;
    public static final int CHAR16 = 13;
    public static final int UINT8_ARRAY = 14;
    public static final int SINT8_ARRAY = 15;
    public static final int UINT16_ARRAY = 16;
    public static final int SINT16_ARRAY = 17;
    public static final int UINT32_ARRAY = 18;
    public static final int SINT32_ARRAY = 19;
    public static final int UINT64_ARRAY = 20;
    public static final int SINT64_ARRAY = 21;
    public static final int STRING_ARRAY = 22;
    public static final int BOOLEAN_ARRAY = 23;
    public static final int REAL32_ARRAY = 24;
    public static final int REAL64_ARRAY = 25;
    public static final int DATETIME_ARRAY = 26;
    public static final int CHAR16_ARRAY = 27;
    public static final int REFERENCE = 28;
    public static final int NULL = 29;

    /** The CIM-XML / MOF names of the simple types, by code. */
    static final String[] NAMES = {
	"uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64", "sint64",
	"string", "boolean", "real32", "real64", "datetime", "char16"
    };

    private static final CIMDataType[] PREDEFINED = new CIMDataType[NULL + 1];
    static {
	for (int i = 0; i <= NULL; i++) {
	    PREDEFINED[i] = new CIMDataType(i);
	}
    }

    private final int type;
    private final String refClassName;

    /**
     * @exception IllegalArgumentException for a code that is no type (REFERENCE needs the
     * class name: use CIMDataType(String))
     */
    public CIMDataType(int type) {
	if (type < UINT8 || type > NULL) {
	    throw new IllegalArgumentException("no CIM data type " + type);
	}
	this.type = type;
	this.refClassName = null;
    }

    /** A reference to instances of the named class. */
    public CIMDataType(String refClassName) {
	this.type = REFERENCE;
	this.refClassName = refClassName;
    }

    /** The shared instance of a type given by its code. */
    public static CIMDataType getPredefinedType(int type) {
	if (type < UINT8 || type > NULL) {
	    throw new IllegalArgumentException("no CIM data type " + type);
	}
	return PREDEFINED[type];
    }

    /**
     * The type code for a Java value (Boolean, Character, Byte, Short, Integer, Long, Float,
     * Double, UnsignedInt8/16/32/64, String, CIMDateTime, CIMObjectPath); for a Vector, the array
     * type of its first non-null element. NULL when nothing fits.
     */
    public static int findType(Object o) {
	if (o instanceof Vector) {
	    for (Object e : (Vector) o) {
		if (e != null) {
		    return findArrayType(findType(e));
		}
	    }
	    return NULL;
	}
	if (o instanceof UnsignedInt8) return UINT8;
	if (o instanceof Byte) return SINT8;
	if (o instanceof UnsignedInt16) return UINT16;
	if (o instanceof Short) return SINT16;
	if (o instanceof UnsignedInt32) return UINT32;
	if (o instanceof Integer) return SINT32;
	if (o instanceof UnsignedInt64) return UINT64;
	if (o instanceof Long) return SINT64;
	if (o instanceof String) return STRING;
	if (o instanceof Boolean) return BOOLEAN;
	if (o instanceof Float) return REAL32;
	if (o instanceof Double) return REAL64;
	if (o instanceof CIMDateTime) return DATETIME;
	if (o instanceof Character) return CHAR16;
	if (o instanceof CIMObjectPath) return REFERENCE;
	return NULL;
    }

    /** The array type of a simple type (an array type stays as it is); NULL for others. */
    public static int findArrayType(int simpleType) {
	if (simpleType >= UINT8 && simpleType <= CHAR16) {
	    return simpleType + UINT8_ARRAY;
	}
	if (simpleType >= UINT8_ARRAY && simpleType <= CHAR16_ARRAY) {
	    return simpleType;
	}
	return NULL;
    }

    /** The element type of an array type (a simple type stays as it is); NULL for others. */
    public static int findSimpleType(int arrayType) {
	if (arrayType >= UINT8_ARRAY && arrayType <= CHAR16_ARRAY) {
	    return arrayType - UINT8_ARRAY;
	}
	if (arrayType >= UINT8 && arrayType <= CHAR16) {
	    return arrayType;
	}
	return NULL;
    }

    /**
     * The type for a CIM-XML / MOF type name ("uint16", "string"...), as an array type when
     * array is set; NULL for an unknown name.
     */
    static int findType(String name, boolean array) {
	for (int i = 0; i < NAMES.length; i++) {
	    if (NAMES[i].equalsIgnoreCase(name)) {
		return array ? i + UINT8_ARRAY : i;
	    }
	}
	return NULL;
    }

    public int getType() {
	return type;
    }

    public boolean isArrayType() {
	return type >= UINT8_ARRAY && type <= CHAR16_ARRAY;
    }

    public boolean isReferenceType() {
	return type == REFERENCE;
    }

    /** The class a reference type refers to; null for other types. */
    public String getRefClassName() {
	return refClassName;
    }

    /** The CIM-XML name of the (element) type: "uint16", "string", "reference"; null for NULL. */
    String getTypeName() {
	if (type == REFERENCE) {
	    return "reference";
	}
	int simple = findSimpleType(type);
	return simple == NULL ? null : NAMES[simple];
    }

    public boolean equals(Object o) {
	if (!(o instanceof CIMDataType)) {
	    return false;
	}
	CIMDataType t = (CIMDataType) o;
	return t.type == type && (type != REFERENCE || refClassName == null
	    ? t.refClassName == null : refClassName.equalsIgnoreCase(t.refClassName));
    }

    public int hashCode() {
	return type;
    }

    /** The MOF form; see toString. */
    public String toMOF() {
	return toString();
    }

    /** The MOF form: "uint16", "string[]", "Foo REF"; "null" for NULL. */
    public String toString() {
	if (type == REFERENCE) {
	    return refClassName + " REF";
	}
	if (type == NULL) {
	    return "null";
	}
	return getTypeName() + (isArrayType() ? "[]" : "");
    }
}
