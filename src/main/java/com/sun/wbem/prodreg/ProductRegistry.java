package com.sun.wbem.prodreg;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMTransportException;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.UserPrincipal;

import java.util.Vector;

/**
 * <b>ProductRegistry</b> is a facade through which the registry system can be interacted with.
 * The registry services provide a means to deploy new products, modify components of
 * existing products and remove products from the system.
 */

public class ProductRegistry {

	/**
	 * Set by every constructor. All registry work is delegated to it.
	 */
	private ProdRegAPI reg;
	/**
	 * Selectors for getTypeVector. ALL keeps every entry whatever its type.
	 */
	private final int PRODUCT = 0;
	private final int FEATURE = 1;
	private final int ELEMENT = 2;
	private final int ALL = 3;

	/**
	 * Constructs the object with and existing CIMOM connection.
	 *
	 * @param conn an existing CIMOM connection
	 * @exception ProdRegException
	 *
	 */

	public ProductRegistry(CIMClient conn) throws ProdRegException{
		reg = new ProdRegAPI(conn);
	}

	/**
	 * Constructs the object defaulting to the default host with the specified password.
	 *
	 * @param pswd root password
	 * @exception ProdRegException
	 *
	 */

	public ProductRegistry(String pswd) throws ProdRegException{
		// An empty host is replaced by the default namespace host in the two-argument constructor.
		this("", pswd);
	}


	/**
	 * Constructs the object using the host and password specified.
	 *
	 * @param host the host name of existing CIMOM connection
	 * @param pswd root password
	 * @exception ProdRegException
	 *
	 */

	public ProductRegistry(String host, String pswd) throws ProdRegException{
		// When no CIMOM answers the probe, no exception is thrown here and reg is built with a
		// null client.
		CIMClient client = null;
		if (isCimomRunning()) {
			// host must not be null, or equals throws NullPointerException.
			if (host.equals("")) {
				CIMNameSpace tmpns = new CIMNameSpace();
				host = tmpns.getHost();
			}
			try {
				// The namespace is always root/cimv2 and the login is always user root with the
				// given password.
				CIMNameSpace ns = new CIMNameSpace(host, "root/cimv2");
				UserPrincipal p = new UserPrincipal("root");
				PasswordCredential password = new PasswordCredential(pswd);
				client = new CIMClient(ns, p, password, 1);
			}
			catch (CIMException ex) {
				throw new ProdRegException(ProdRegException.PR_ERR_CONNECT_CIMOM);
			}
		}
		reg = new ProdRegAPI(client);
	}
    
    /**
     * Construct a Feature tree structure.
     *
     * @param parent the parent component (a feature)
     * @param child  the child component (an element)
     * @exception ProdRegException
     *
     */

    public void addChild(SoftwareFeature parent, SoftwareElement child) throws ProdRegException{
        // The addChild overloads limit the legal parent and child type pairs at compile time;
        // elements never take children. A result of 0 from reg means failure.
        if (addChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}

    }

    /**
     * Construct a Feature tree structure.
     *
     * @param parent the parent component (a feature)
     * @param child  the child component (a feature)
     * @exception ProdRegException
     *
     */

    public void addChild(SoftwareFeature parent, SoftwareFeature child) throws ProdRegException{
        if (addChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Construct a Product tree structure.
     *
     * @param parent the parent component (a product)
     * @param child  the child component (an element)
     * @exception ProdRegException
     *
     */

    public void addChild(SoftwareProduct parent, SoftwareElement child) throws ProdRegException{
        if (addChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Construct a Product tree structure.
     *
     * @param parent the parent component (a product)
     * @param child  the child component (a feature)
     * @exception ProdRegException
     *
     */

    public void addChild(SoftwareProduct parent, SoftwareFeature child) throws ProdRegException{
        if (addChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Construct a Registry tree.
     *
     * @param parent the parent component
     * @param child  the child component
     * @exception ProdRegException
     *
     */

    public void addChild(SoftwareProduct parent, SoftwareProduct child) throws ProdRegException{
        if (addChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }



    /**
     * Shared path for all addChild overloads; returns reg's result unchanged, with 0 meaning
     * failure.
     */
    private int addChildComponent(RegistryComponent parent, RegistryComponent child) {
        return reg.addChildComponent(parent, child);
    }


	/**
	 * <b>addRequiredComponent</b> associates the specified required component as being required 
	 * by the parent.   The parent component is dependent on the required component.
	 *
	 * @param component  A RegistryComponent
	 * @param reqComponent The component that is required by the parent.
	 *
	 * @exception ProdRegException
	 *
	 */

    public void addRequiredComponent(RegistryComponent component, RegistryComponent reqComponent) throws ProdRegException { 
        // 0 from reg means the link was not made.
        if (reg.addRequiredComponent(component, reqComponent) == 0) { 
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>createElement</b> creates an element in the registry
	 *
	 * @param elem  the element to be added
	 *
	 * @exception ProdRegException
	 *
	 */

    public void createElement(SoftwareElement elem) throws ProdRegException { 
        // register is the same call that setElement uses, so create and set share one path.
        if (reg.register(elem) == 0) { 
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>createFeature</b> creates a feature in the registry
	 *
	 * @param feature  the feature to be added
	 *
	 * @exception ProdRegException
	 *
	 */

    public void createFeature(SoftwareFeature feature) throws ProdRegException { 
		if (reg.register(feature) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}


    }

	/**
	 * <b>createProduct</b> creates a product in the registry
	 *
	 * @param product  the product to be added
	 *
	 * @exception ProdRegException
	 *
	 */

    public void createProduct(SoftwareProduct product) throws ProdRegException { 
        if (reg.register(product) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}


    }

	/**
	 * <b>deleteElement</b> deletes an element from the registry
	 *
	 * @param elem  the element to be deleted
	 *
	 * @exception ProdRegException
	 *
	 */

    public void deleteElement(SoftwareElement elem) throws ProdRegException {

        if (reg.unregister(elem) == 0) { 
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>deleteFeature</b> deletes a feature from the registry
	 *
	 * @param feature  the feature to be deleted
	 *
	 * @exception ProdRegException
	 *
	 */

    public void deleteFeature(SoftwareFeature feature) throws ProdRegException { 
        if (reg.unregister(feature) == 0) { 
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>deleteProduct</b> deletes a product from the registry
	 *
	 * @param product  the product to be deleted
	 *
	 * @exception ProdRegException
	 *
	 */

    public void deleteProduct(SoftwareProduct product) throws ProdRegException { 
        if (reg.unregister(product) == 0) { 
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>getAllElements</b> returns all elements from the registry.
	 *
	 * @return Vector of SoftwareElement(s)
	 */

	public Vector getAllElements() {
		// Each getAll method fetches the whole registry and filters it locally. The result is
		// null, not an empty Vector, when nothing matches.
		return getTypeVector(reg.getAll(), ELEMENT);

	}

	/**
	 * <b>getAllFeatures</b> returns all features from the registry.
	 *
	 * @return Vector of SoftwareFeature(s)
	 */

	public Vector getAllFeatures() {
		return getTypeVector(reg.getAll(), FEATURE);

	}

	/**
	 * <b>getAllProducts</b> returns all products from the registry.
	 *
	 * @return Vector of SoftwareProduct(s)
	 */

	public Vector getAllProducts() {
        return getTypeVector(reg.getAll(), PRODUCT);
	}

	/**
	 * <b>getChildComponents</b> returns all components from the registry which are 
	 * children of the specified parent component.
	 *
	 * @return Vector of RegistryComponent(s)
	 */

	public Vector getChildComponents(RegistryComponent component) {
		// Null when the component has no children.
		return getTypeVector(reg.getChildComponents(component), ALL);
	}

	/**
	 * <b>getComponent</b> returns a component from the registry using the specified 
	 * <b>RegistryQuery</b>.
	 *
	 * @param query  A RegistryQuery object used to determine component from registry
	 * @return RegistryComponent
	 */

	public RegistryComponent getComponent(RegistryQuery query) {
        // The result can be of any component type; the typed getters below narrow it.
        return reg.get(query);
	}

	/**
	 * <b>getDependentComponents</b> returns all components from the registry 
	 * which are dependent on the specified component.
	 *
	 * @return Vector of RegistryComponents
	 */
    
	public Vector getDependentComponents(RegistryComponent component) {
		return getTypeVector(reg.getDependentComponents(component), ALL);
	}

	/**
	 * <b>getElement</b> returns an element from the registry using the specified <b>RegistryQuery</b>
	 *
	 * @param query A RegistryQuery object used to determine component from registry
	 * @return SoftwareElement
	 */

    public SoftwareElement getElement(RegistryQuery query) {
		RegistryComponent comp = getComponent(query);
		// Null both when nothing is found and when the match is of another type.
		if (comp != null && comp instanceof SoftwareElement) {
			return (SoftwareElement)comp;
		}
        return null;
    }

	/**
	 * <b>getFeature</b> returns a feature from the registry using the specified 
	 * <b>RegistryQuery</b>
	 *
	 * @param query A RegistryQuery object used to determine component from registry
	 * @return SoftwareFeature
	 */

    public SoftwareFeature getFeature(RegistryQuery query) {
		RegistryComponent comp = getComponent(query);
		if (comp != null && comp instanceof SoftwareFeature) {
			return (SoftwareFeature)comp;
		}
		return null;
    }

	/**
	 * <b>getParent</b> returns the parent of the specified component.
	 *
	 * @return RegistryComponent
	 */
    
	public RegistryComponent getParent(RegistryComponent component) {
        return reg.getParent(component);
	}

	/**
	 * <b>getProduct</b> returns a product from the registry using the specified <b>RegistryQuery</b>
	 *
	 * @param query A RegistryQuery object used to determine component from registry
	 * @return SoftwareProduct
	 */

    public SoftwareProduct getProduct(RegistryQuery query) { 
		RegistryComponent comp = getComponent(query);
		if (comp != null && comp instanceof SoftwareProduct) {
			return (SoftwareProduct)comp;
		}
        return null;
    }

	/**
	 * <b>getRequiredComponents</b> returns required component(s) for the specified component
	 *
	 * @return  A Vector of RegistryComponent
	 */
    
	public Vector getRequiredComponents(RegistryComponent component) {
		return getTypeVector(reg.getRequiredComponents(component), ALL);
	}

	/**
	 * <b>getTopLevelProducts</b> returns the top level <b>SoftwareProduct</b>(s).
	 *
	 * @return Vector of SoftwareProduct(s)
	 */

	public Vector getTopLevelProducts() {
        // Returned as reg gives it, unlike the other list getters, which pass through
        // getTypeVector and turn empty results into null.
        return reg.getTopLevelProducts();
    }

	// Filters the components by type; returns null when nothing matches.
	private Vector getTypeVector(RegistryComponent[] list, int type) {
		Vector result = new Vector();
		if (list != null) {
			for (int count=0; count < list.length;count++) {
				RegistryComponent comp = list[count];
				// Null entries fail every instanceof test but are kept under ALL. An unknown type
				// keeps nothing, so the result is null.
				switch (type) {
					case PRODUCT:
						if (comp instanceof SoftwareProduct) {
							result.add(comp);
						}
						break;
					case FEATURE:
						if (comp instanceof SoftwareFeature) {
							result.add(comp);
						}
						break;
					case ELEMENT:
						if (comp instanceof SoftwareElement) {
							result.add(comp);
						}
						break;
					// ALL is the last case, so it needs no break; a case added after it would need
					// one.
					case ALL:
						result.add(comp);
				}
			}
		}
		// Callers must check for null rather than for an empty Vector.
		if (result.size() < 1) {
			result = null;
		}
		return result;

	}

    /**
     * Probes by opening a default client; only a transport failure (no object manager) counts as
     * not running, since a refused login means one answered. The probe client is not kept or reused.
     */
    private boolean isCimomRunning() {
        CIMClient conn = null;
        try { 
            conn = new CIMClient();
            conn.close();
        }
        catch (CIMException e) { 
            return !CIMTransportException.NO_CIMOM.equals(e.getID());
        }
        return true;
    }


    /**
     * Deletes the child from the parent specified.
     *
     * @param parent the parent component
     * @param child  the child component
     * @exception ProdRegException
     *
     */

    public void removeChild(SoftwareFeature parent, SoftwareElement child) throws ProdRegException{
        // The removeChild overloads mirror the type pairs that addChild accepts.
        if (removeChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Deletes the child from the parent specified.
     *
     * @param parent the parent component
     * @param child  the child component
     * @exception ProdRegException
     *
     */

    public void removeChild(SoftwareFeature parent, SoftwareFeature child) throws ProdRegException{
        if (removeChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Deletes the child specified from the parent specified.
     *
     * @param parent the parent component
     * @param child  the child component
     * @exception ProdRegException
     *
     */

    public void removeChild(SoftwareProduct parent, SoftwareElement child) throws ProdRegException{
        if (removeChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Deletes the child specified from the parent specified.
     *
     * @param parent the parent component
     * @param child  the child component
     * @exception ProdRegException
     *
     */

    public void removeChild(SoftwareProduct parent, SoftwareFeature child) throws ProdRegException{
        if (removeChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

    /**
     * Deletes the child specified from the parent specified.
     *
     * @param parent the parent component
     * @param child  the child component
     * @exception ProdRegException
     *
     */

    public void removeChild(SoftwareProduct parent, SoftwareProduct child) throws ProdRegException {
        if (removeChildComponent(parent, child) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
	}

    /**
     * Deletes the child specified from the parent specified.
     *
     * @param parent the parent component
     * @param child  the child component
     *
     */

    private int removeChildComponent(RegistryComponent parent, RegistryComponent child) {
        return reg.removeChildComponent(parent, child);
    }

	/**
	 * <b>removeRequiredComponent</b> removes the required component from the specified component.
	 *
	 * @param component  A RegistryComponent
	 * @param reqComponent The component that is required by the parent.
	 *
	 * @exception ProdRegException
	 *
	 */
	
    public void removeRequiredComponent(RegistryComponent component, RegistryComponent reqComponent) throws ProdRegException { 
        // 0 from reg means the link was not removed.
        if (reg.removeRequiredComponent(component, reqComponent) == 0) { 
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>setElement</b> sets the element to the specified element.
	 *
	 * @param el the element to be set
	 * @exception ProdRegException
	 *
	 */
	
    public void setElement(SoftwareElement el) throws ProdRegException { 
        // The set methods call register exactly like the create methods.
        if (reg.register(el) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>setFeature</b> sets the feature to the specified feature.
	 *
	 * @param feat the feature to be set
	 * @exception ProdRegException
	 *
	 */
	
    public void setFeature(SoftwareFeature feat) throws ProdRegException { 
		if (reg.register(feat) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

	/**
	 * <b>setProduct</b> sets the product to the specified product.
	 *
	 * @param p the product to be set
	 * @exception ProdRegException
	 *
	 */
	
    public void setProduct(SoftwareProduct p) throws ProdRegException { 
        if (reg.register(p) == 0) {
			throw new ProdRegException("PR_ERR_FAILED");
		}
    }

}
