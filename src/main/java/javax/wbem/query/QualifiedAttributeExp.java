package javax.wbem.query;

/**
 * A name with the class it belongs to: Class.Property in a query, or the class (with its alias,
 * if any) of a FROM clause.
 */
public class QualifiedAttributeExp extends AttributeExp {

    private final String className;
    private final String alias;

    public QualifiedAttributeExp(String className, String name, String alias) {
	super(name);
	this.className = className;
	this.alias = alias;
    }

    public String getAttrClassName() {
	return className;
    }

    public String toString() {
	return getAttributeName() == null ? className + (alias == null ? "" : " " + alias)
	    : className + "." + getAttributeName();
    }
}
