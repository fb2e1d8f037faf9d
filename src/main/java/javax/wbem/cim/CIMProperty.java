package javax.wbem.cim;

import com.sun.wbem.cim.XmlElement;
import com.sun.wbem.cim.XmlGenericId;

import com.sun.xml.tree.TreeWalker;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <P>The CIM property type.</P>
 */

public class CIMProperty extends CIMElement implements Cloneable {

	/** The class this property originates from */
	private String originClass = null;

	/** The data type of the property */
	private CIMDataType type = null;

	/** The size of the property */
	private int size;

	/** The qualifiers of the property, as CIMQualifier objects */
	private Vector qualifiers;

	/** The overriding property name */
	private String op = null;

	/** The value of the property */
	private CIMValue value = null;

	/**
	 * Constructor.
	 */
	public CIMProperty()
	{
		// The empty name lets the Node constructor take its name from a KEYBINDING, because that
		// branch only sets a name while getName() is still empty.
		this("");
	}

	/**
	 * Constructor.
	 *
	 * @param n the unique property name
	 */
	public CIMProperty(String n)
	{
		super(n);
		size = 0;
		// Starts as an empty vector so lookups and additions work on a fresh property.
		// setQualifiers replaces the vector itself.
		qualifiers = new Vector();
		value = null;
	}

	/**
	 * Constructor.
	 *
	 * @param n the unique property name
	 * @param v the value of the property
	 */
	public CIMProperty(String n, CIMValue v)
	{
		this(n);
		value = v;
	}

	/**
	 * Constructor to create CIMProperty from given node.
	 *
	 * @param node holds the property element
	 */
	public CIMProperty(Node node) throws CIMException
	{
		// Runs the name constructor with an empty name, so the KEYBINDING name check below starts
		// true and the qualifier vector exists before any QUALIFIER is added.
		this();
		// This constructor is used for
		// both PROPERTY and KEYBINDING
		NamedNodeMap attrs;
		TreeWalker twalker;
		Node cnode;
		XmlElement xelm;

		xelm = new XmlElement();
		String prop_type = null;
		twalker = new TreeWalker(node);
		// Visits the subtree in document order. A later KEYVALUE, VALUE_REFERENCE or VALUE element
		// overwrites the value set by an earlier one.
		for (cnode = twalker.getCurrent(); cnode != null; cnode = twalker.getNext()) {

			String this_node = cnode.getNodeName();

			if (this_node.equals(XmlGenericId.KEYBINDING)) {
				// take the name from the KEYBINDING only
				// if no name has been set yet
				if (getName().length() == 0) {
					attrs = cnode.getAttributes();
					String name_value = xelm.getAttrValue("NAME", attrs);

					setName(name_value);
				}
			} else if (this_node.equals(XmlGenericId.KEYVALUE)) {
				// No type is known inside a KEYBINDING, so the value is parsed with an empty type
				// string.
				value = new CIMValue(cnode, "");
			} else if (this_node.equals(XmlGenericId.VALUE_REFERENCE)) {
				value = new CIMValue(cnode, "");
			} else if (this_node.startsWith(XmlGenericId.PROPERTY)) {
				// A prefix match, so any element name beginning with the PROPERTY id lands here.
				// The exact-match branches above are tested first.
				attrs = cnode.getAttributes();
				String name = null;
				String class_or = null;	// class origin
				String array_size = null;
				// Defaults to "false", so a missing PROPAGATED attribute counts as not propagated.
				String propagated_tmp = "false";

				String ref_cls_tmp = null;
				for (int j = 0; j < attrs.getLength(); j++) {
					Node attr = attrs.item(j);
					String attr_name = attr.getNodeName();
					if (attr_name.equals("NAME")) {
						name = attr.getNodeValue();
					} else if (attr_name.equals("TYPE")) {
						// Kept across iterations and used when a later VALUE element is parsed.
						// The PROPERTY element must therefore come before its VALUE.
						prop_type = attr.getNodeValue();
					} else if (attr_name.equals("CLASSORIGIN")) {
						class_or = attr.getNodeValue();
					} else if (attr_name.equals("ARRAYSIZE")) {
						array_size = attr.getNodeValue();
					} else if (attr_name.equals("PROPAGATED")) {
						propagated_tmp = attr.getNodeValue();
					} else if (attr_name.equals("REFERENCECLASS")) {
						ref_cls_tmp = attr.getNodeValue();
					}
				}
				if (propagated_tmp.equalsIgnoreCase("true")) {
					// this is a propagated property
					if (class_or == null) {
						// a propagated property without a class
						// origin is left as it is
					}
				}
				// Each setter runs only when its attribute was present, so absent attributes keep
				// the defaults. A NAME here replaces a KEYBINDING name.
				if (name != null) {
					setName(name);
				}
				if (class_or != null) {
					setOriginClass(class_or);
				}
				// A non-numeric ARRAYSIZE makes Integer.parseInt throw NumberFormatException
				// rather than CIMException.
				if (array_size != null) {
					// convert this value to an Integer and
					// set it as the size for this property
					setSize(Integer.parseInt(array_size));
				}
				if (ref_cls_tmp != null) {
					setType(new CIMDataType(ref_cls_tmp));
				} else if (prop_type != null) {
					setType(new CIMDataType(CIMDataType.findType(prop_type,
						this_node.equals(XmlGenericId.PROPERTY_ARRAY))));
				}
			} else if (this_node.equals(XmlGenericId.QUALIFIER)) {
				// Its value element is taken out as it is read, so the walk does not take it
				// for the property's value. A repeated qualifier name makes addQualifier throw.
				addQualifier(new CIMQualifier(cnode));
			} else if (this_node.startsWith(XmlGenericId.VALUE)) {
				// Tested last so the exact VALUE_REFERENCE match above takes precedence over this
				// prefix match.
				value = new CIMValue(cnode, prop_type);
			}
		}
	}

	/**
	 * Adds the given qualifier to this property.
	 *
	 * @param c the qualifier to add
	 *
	 * @exception CIMException if this property already has this qualifier
	 */
	public void addQualifier(CIMQualifier c) throws CIMException
	{
		CIMQualifier cq;

		// Duplicates are found through getQualifier. On a duplicate nothing is added and the
		// vector is unchanged.
		if ((cq = getQualifier(c.getName())) != null) {
			throw new CIMException(new StringBuffer("Property ")
					.append(getName()).append(" already has qualifier ")
					.append(c.getName()).toString());
		}
		qualifiers.addElement(c);
	}

	/**
	 * Creates and returns a copy of this object.
	 *
	 * @return	a clone of this instance
	 */
	public synchronized Object clone()
	{
		CIMProperty x;
		Enumeration e;
		Vector v;

		// type, value and the strings are shared with the original. Qualifiers are cloned one by
		// one because setQualifier changes a stored qualifier in place.
		x = new CIMProperty();
		x.name = name;
		x.identifier = identifier;
		x.type = type;
		x.originClass = originClass;
		x.size = size;
		x.value = value;
		x.op = op;
		// Null only after setQualifiers(null). The copy keeps null in that case.
		if (qualifiers != null) {
			v = new Vector();
			for (e = qualifiers.elements(); e.hasMoreElements(); ) {
				v.addElement(((CIMQualifier)e.nextElement()).clone());
			}
			x.qualifiers = v;
		} else {
			x.qualifiers = null;
		}
		return x;
	}

	/**
	 * Gets the origin class of this property.
	 *
	 * @return the origin class name
	 */
	public String getOriginClass()
	{
		return originClass;
	}

	/**
	 * Gets the name of the overriding property.
	 *
	 * @return the overriding property name, or null if there is none
	 */
	public String getOverridingProperty()
	{
		return op; 
	}

	/**
	 * Gets the qualifier from this property with the given name.
	 *
	 * @return the qualifier, or null if not found
	 */
	public CIMQualifier getQualifier(String n)
	{
		int ix;
		CIMQualifier cq = null;

		if (n == null) {
			return null;
		}
		// Finds the first element equal to a probe qualifier built from the name, so matching
		// follows CIMQualifier.equals.
		if ((ix = qualifiers.indexOf(new CIMQualifier(n)))  >= 0) {
			cq = (CIMQualifier)qualifiers.elementAt(ix);
		}
		return cq;
	}

	/**
	 * Gets all qualifiers from this property.
	 *
	 * @return the qualifiers as a vector of CIMQualifier objects
	 */
	public Vector getQualifiers()
	{
		// Returns the live vector. Additions made through it skip the duplicate check in
		// addQualifier.
		return qualifiers;
	}

	/**
	 * Gets the size of this property.
	 *
	 * @return the size
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Gets the data type of this property.
	 *
	 * @return the type
	 */
	public CIMDataType getType()
	{
		return type;
	}

	/**
	 * Gets the value of this property.
	 *
	 * @return the value
	 */
	public CIMValue getValue()
	{
		return value;
	}

	/**
	 * Gets the key property flag.
	 *
	 * @return true if this property is a key property, else false
	 */
	public boolean isKey()
	{
		CIMQualifier cq;

		// The checks run in order. An overriding property is never a key, and a reference is
		// always a key. A "key" qualifier with a null value counts as true, and any other value
		// except CIMValue.TRUE counts as false.
		if (getOverridingProperty() != null) {
			return false;
		} else if (isReference()) {
			return true;
		} else {
			if ((cq = getQualifier("key")) == null) {
				return false;
			} else if (cq.getValue() != null &&
					!cq.getValue().equals(CIMValue.TRUE)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Gets the reference property flag.
	 *
	 * @return true if this property is a reference property, else false
	 */
	public boolean isReference()
	{
		if (type == null) {
			return false;
		} else {
			// 28 is the reference data type
			return (type.getType() == CIMDataType.REFERENCE);
		}
	}

	/**
	 * Sets the origin class of this property.
	 *
	 * @param c the origin class name
	 */
	public void setOriginClass(String c)
	{
		originClass = c;
	}

	/**
	 * Sets the name of the overriding property.
	 *
	 * @param b the overriding property name
	 */
	public void setOverridingProperty(String b)
	{
		op = b;
	}

	/**
	 * Sets the qualifiers for this property
	 *
	 * @param v a vector of qualifiers as a vector of CIMQualifier objects
	 */
	public void setQualifiers(Vector v)
	{
		// Stores the given vector itself, without checking it for duplicate names.
		qualifiers = v;
	}

	/**
	 * Sets the size of this property
	 *
	 * @param s the size
	 */
	public void setSize(int s)
	{
		size = s;
	}

	/**
	 * Sets the type of this property
	 *
	 * @param t the data type
	 *
	 */
	public void setType(CIMDataType t)
	{
		type = t;
	}

	/**
	 * Sets the value of this property
	 *
	 * @param v the value
	 */
	public void setValue(CIMValue v)
	{
		value = v;
	}

	/**
	 * Returns a string representation of this property in MOF format.
	 *
	 * @return the MOF string
	 */
	public String toMOF()
	{
		return new MOFFormatter().toString(this);
	}

	/**
	 * Returns this property in MOF format.
	 *
	 * @return the MOF string
	 */
	public String toString()
	{
		// Same text as toMOF.
		return toMOF();
	}

}
